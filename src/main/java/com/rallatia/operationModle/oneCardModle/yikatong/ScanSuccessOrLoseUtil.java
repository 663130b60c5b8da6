/*
 * Re-reads a card after a recharge into an existing CardMessage, first checking that the intent is
 * an NFC tech-discovered event and that the tag ID in hex matches the stored Card_Id. Each command
 * from kunmingykt is sent over IsoDep, and replies ending in 9000 are decoded through
 * read_successorlose_data_tbl into card message slots. Every return hands back the same object,
 * with its error message null on full success and set to a failure text otherwise.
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

public class ScanSuccessOrLoseUtil {
	
	public static CardMessage ReadCard(Intent intent, CardMessage old_cardmsg) {
		// Cleared first so an error left from an earlier scan does not remain after a successful
		// read.
		old_cardmsg.setError_message(null);

		String action = intent.getAction();
		if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			old_cardmsg.setError_message("刷卡错误！");
			return old_cardmsg;
		}

		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (!NFCUtil.toHexString(tag.getId()).equals(old_cardmsg.getCard_Id())) {
			old_cardmsg.setError_message("卡号不一致！");
			return old_cardmsg;
		}

		String[] techList = tag.getTechList();

		Boolean haveMifare = false;
		Boolean haveIso14443 = false;

		for (int i = 0; i < techList.length; i++) {
			if (techList[i].equals(NfcA.class.getName())) {
				haveMifare = true;
			} else if (techList[i].equals(IsoDep.class.getName())) {
				haveIso14443 = true;
			} else if (techList[i].equals(NfcB.class.getName())) {
			} else if (techList[i].equals(NfcV.class.getName())) {
			} else if (techList[i].equals(NfcF.class.getName())) {
			}
		}
		if (haveMifare || haveIso14443) {
			IsoDep isoDep = IsoDep.get(tag);
			try {
				isoDep.connect();
				Response resp = new Response(null);
				byte[] cmd = null;
				int num_read_orders_success = 0;
				int num_read_card = kunmingykt.get_recharge_success_read_order_max_number();
				// A reply counts only when its last two bytes equal 0x9000; failed replies are
				// skipped, not retried, and leave the final count short of num_read_card.
				for (int i = 0; i < num_read_card; i++) {
					cmd = kunmingykt.get_recharge_success_read_order(i);
					byte[] resData = isoDep.transceive(cmd);
					if (resp.getResponse(resData, Response.SW_NO_ERROR)) {
						num_read_orders_success++;
						int idx = 0;

						// each table row has 7 entries; a row starting with 0 ends the table
						while (kunmingykt.read_successorlose_data_tbl[idx * 7] != 0) {
							// Row layout: entry 0 nonzero marks a live row, entry 1 must match
							// get_recharge_success_read_order_number(i), entry 3 is the start
							// offset in the reply, 4 the byte length, 5 the decode type and 6 the
							// CardMessage slot. For example, a row with offset 2, length 4 and
							// type 3 turns reply bytes 2 to 5 into an int and then a money string;
							// types other than 0, 1, 2, 3 and 5 store nothing.
							if (kunmingykt.read_successorlose_data_tbl[idx * 7 + 1] == kunmingykt
									.get_recharge_success_read_order_number(i)) {
								int position = kunmingykt.read_successorlose_data_tbl[idx * 7 + 3];
								int data_length = kunmingykt.read_successorlose_data_tbl[idx * 7 + 4];
								int div_type = kunmingykt.read_successorlose_data_tbl[idx * 7 + 5];
								int msg_idx = kunmingykt.read_successorlose_data_tbl[idx * 7+6];
								switch (div_type) {
								case 0:
									old_cardmsg.setCardMessage(msg_idx,
											NFCUtil.toHexString(resData,position, data_length));
									break;
								case 1:
									old_cardmsg.setCardMessage(msg_idx,
											NFCUtil.byte_gbk_to_String(resData,position, data_length));
									break;
								case 2:
									old_cardmsg.setCardMessage(
											msg_idx,
											String.valueOf(NFCUtil.toInt(resData,
													position, data_length)));
									break;
								case 3:
									old_cardmsg.setCardMessage(msg_idx,
											NFCUtil.toMoneyIntString(NFCUtil.toInt(resData,position, data_length)));
									break;
								case 5:
									old_cardmsg.setCardMessage(msg_idx,
											NFCUtil.toMoneyIntUnitCentsString(NFCUtil.toInt(resData,position, data_length)));
									break;
								}
							}
							idx++;
						}
					}
				}
				isoDep.close();
				if (num_read_orders_success == num_read_card) {
					return old_cardmsg;
				}
				old_cardmsg.setError_message("读卡失败！");
				return old_cardmsg;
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
		old_cardmsg.setError_message("读卡失败！");
		return old_cardmsg;

	}

}
