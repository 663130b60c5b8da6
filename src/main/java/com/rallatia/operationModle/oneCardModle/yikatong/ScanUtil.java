/*
 * Reads a newly presented NFC card into a fresh CardMessage. After checking for a tech-discovered
 * intent, it connects through IsoDep when NfcA or IsoDep is listed, sends each read command from
 * kunmingykt, and decodes every reply ending in 9000 through read_data_tbl while adding text to
 * desc_str. It returns null for a non-NFC intent, for a tag with neither technology, or when the
 * exchange throws.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

public class ScanUtil {
	
	public static CardMessage scanCard(Intent intent) {
		String action = intent.getAction();
		// Left null on every failure path, so callers get null whenever the exchange does not
		// finish.
		CardMessage rear_card = null;
		if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			return null;
		}

		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		String desc_str = "卡片ID："+NFCUtil.toHexString(tag.getId()) + "\n";
		String[] techList = tag.getTechList();

		Boolean haveMifare = false;
		Boolean haveIso14443 = false;

		for (int i = 0; i < techList.length; i++) {
			if (techList[i].equals(NfcA.class.getName())) {
				desc_str += "支持：NfcA\n";
				haveMifare = true;
			} else if (techList[i].equals(IsoDep.class.getName())) {
				desc_str += "支持：IsoDep\n";
				haveIso14443 = true;
			} else if (techList[i].equals(NfcB.class.getName())) {
				desc_str += "支持：NfcB\n";
			} else if (techList[i].equals(NfcV.class.getName())) {
				desc_str += "支持：NfcV\n";
			} else if (techList[i].equals(NfcF.class.getName())) {
				desc_str += "支持：NfcF\n";
			}
		}
		if (haveMifare || haveIso14443) {
			IsoDep isoDep = IsoDep.get(tag);
			try {
				isoDep.connect();
				CardMessage new_card = new CardMessage();
				Response resp = new Response(null);
				byte[] cmd = null;
				int num_read_orders_success = 0;
				new_card.init();

				int num_read_card = kunmingykt.get_read_card_number();
				for (int i = 0; i < num_read_card; i++) {/* 读协议卡 */
					cmd = kunmingykt.get_read_order(i);
					byte[] resData = isoDep.transceive(cmd);
					if (resp.getResponse(resData, Response.SW_NO_ERROR)) {
						num_read_orders_success++;
						int idx = 0;

						// each table row has 7 entries; a row starting with 0 ends the table
						while (kunmingykt.read_data_tbl[idx * 7] != 0) {
							// Unlike the post-recharge reader, rows are matched on the loop index
							// i itself, so entry 1 of a read_data_tbl row must equal the command's
							// position in the kunmingykt read order list.
							if (kunmingykt.read_data_tbl[idx * 7 + 1] == i) {
								int position = kunmingykt.read_data_tbl[idx * 7 + 3];
								int data_length = kunmingykt.read_data_tbl[idx * 7 + 4];
								int div_type = kunmingykt.read_data_tbl[idx * 7 + 5];
								int msg_idx = kunmingykt.read_data_tbl[idx * 7+6];
								switch (div_type) {
								case 0:
									new_card.setCardMessage(msg_idx,
											NFCUtil.toHexString(resData,position, data_length));
									desc_str += CardMessage.card_msg_name_tbl[msg_idx]+new_card.getCardMessage(msg_idx)+"\n";
									break;
								case 1:
									new_card.setCardMessage(msg_idx,
											NFCUtil.byte_gbk_to_String(resData,position, data_length));
									desc_str += CardMessage.card_msg_name_tbl[msg_idx]+new_card.getCardMessage(msg_idx)+"\n";
									break;
								case 2:
									new_card.setCardMessage(
											msg_idx,
											String.valueOf(NFCUtil.toInt(resData,
													position, data_length)));
									desc_str += CardMessage.card_msg_name_tbl[msg_idx]+new_card.getCardMessage(msg_idx)+"\n";
									break;
								case 3:
									new_card.setCardMessage(msg_idx,
											NFCUtil.toMoneyIntString(NFCUtil.toInt(resData,position, data_length)));
									desc_str += CardMessage.card_msg_name_tbl[msg_idx]+new_card.getCardMessage(msg_idx)+"\n";
									break;
								// Decode type 5 stores the value but, unlike types 0 to 3, adds no
								// line to desc_str.
								case 5:
									new_card.setCardMessage(msg_idx,
											NFCUtil.toMoneyIntUnitCentsString(NFCUtil.toInt(resData,position, data_length)));
									break;
								}
							}
							idx++;
						}
					}
				}

				// Only when every command succeeded does the card get type 1, its hex ID and a
				// display number; otherwise new_card is still returned below, without those
				// values.
				if (num_read_orders_success == num_read_card) {

					new_card.setType(1);
					new_card.setCard_Id(NFCUtil.toHexString(tag.getId()));
					// Takes offset 3 and length 4 of the tag ID through NFCUtil.toIntR, turns that
					// into an unsigned value, and pads its decimal text to 10 characters with "0"
					// through rigth_add_char.
					String Text_CardNumber = String.valueOf(NFCUtil.getUnsignedIntt(NFCUtil.toIntR(tag.getId(), 3,4)));
					Text_CardNumber = NFCUtil.rigth_add_char(Text_CardNumber,10, "0");
					new_card.setCard_Disp_Id(Text_CardNumber);
					
					desc_str += CardMessage.card_class_tbl[new_card.getType()]+"\n";
					
				}
				
				isoDep.close();
				rear_card = new_card;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					isoDep.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		
		
		return rear_card;

	}

}
