/*
 * Re-reads an NFC card tap and confirms it is the same card as an earlier read, returning the
 * freshly parsed CardMessage. It checks the intent action, then the display id derived from the
 * tag id, and then whether the tag supports NfcA or IsoDep. Next it sends each command from
 * kunmingykt over IsoDep and decodes the successful responses into fields using
 * kunmingykt.read_again_data_tbl. Failures are reported by setting an error message on the
 * returned object, which callers test before using the data.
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

public class AgainReadCardUtil {

    /**
     * A fresh CardMessage is created and init() is called on it, so no field is carried over from
     * old_cardmsg except through the comparisons below.
     */
    public static CardMessage ReadCard(Intent intent, CardMessage old_cardmsg) {
        CardMessage cardmsg = new CardMessage();
        cardmsg.init();
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            cardmsg.setError_message("刷卡错误！");
            return cardmsg;
        }
        Boolean can_read_card = false;
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        byte[] tagId = tag.getId();
        String cardid = NFCUtil.toHexString(tagId);
        cardmsg.setCard_Id(cardid);
        // The display id comes from tagId through NFCUtil helpers, with 10 and "0" as the width
        // and fill. A mismatch with the earlier card ends the read before any command is sent.
        cardmsg.setCard_Disp_Id(NFCUtil.rigth_add_char(String.valueOf(NFCUtil.getUnsignedIntt(NFCUtil.toIntR(tagId, 3, 4))), 10, "0"));
        if (!cardmsg.getCard_Disp_Id().equals(old_cardmsg.getCard_Disp_Id())) {
            cardmsg.setError_message("卡号不一致！");
            return cardmsg;
        }
        String[] techList = tag.getTechList();
        // Only NfcA or IsoDep make the card readable; the NfcB, NfcV and NfcF branches change
        // nothing.
        for (int i = 0; i < techList.length; i++) {
            if (techList[i].equals(NfcA.class.getName())) {
                can_read_card = true;
            } else if (techList[i].equals(IsoDep.class.getName())) {
                can_read_card = true;
            } else if (techList[i].equals(NfcB.class.getName())) {
            } else if (techList[i].equals(NfcV.class.getName())) {
            } else if (techList[i].equals(NfcF.class.getName())) {

            }
        }
        if (can_read_card) {
            IsoDep isodep = IsoDep.get(tag);
            try {
                isodep.connect();
                Response response = new Response(null);
                int order_max_number = kunmingykt.get_again_read_order_max_number();

                int isSuccess = 0;
                // Every command is sent in index order even if an earlier one failed. isSuccess
                // counts how many responses passed the status check.
                for (int i = 0; i < order_max_number; i++) {
                    byte resp[] = isodep.transceive(kunmingykt.get_again_read_order(i));
                    // 0x9000: status word of a successful APDU response
                    boolean isRes = response.getResponse(resp, 0x9000);
                    if (isRes) {
                        isSuccess++;
                        int j = 0;
                        // table rows are 7 ints wide, terminated by a row starting with 0
                        while (true) {
                            if (kunmingykt.read_again_data_tbl[j * 7] == 0) {
                                break;
                            }
                            // A row applies when its column 1 equals this command's number.
                            // Columns 3 to 6 then give the start offset, the length, the decoding
                            // type and the target field. For example, row j = 2 uses indices 14 to
                            // 20: [15] is matched, and [17], [18], [19] and [20] supply those four
                            // values.
                            if (kunmingykt.read_again_data_tbl[j * 7 + 1] == kunmingykt.get_again_read_order_number(i)) {
                                int start = kunmingykt.read_again_data_tbl[j * 7 + 3];
                                int len = kunmingykt.read_again_data_tbl[j * 7 + 4];
                                int str_type = kunmingykt.read_again_data_tbl[j * 7 + 5];
                                int field_index = kunmingykt.read_again_data_tbl[j * 7 + 6];
                                // Types 0, 1, 2, 3 and 5 decode as hex, GBK text, integer, money
                                // string and cents string. Any other type leaves the field unset.
                                switch (str_type) {
                                    case 0:
                                        cardmsg.setCardMessage(field_index, NFCUtil.toHexString(resp, start, len));
                                        break;
                                    case 1:
                                        cardmsg.setCardMessage(field_index, NFCUtil.byte_gbk_to_String(resp, start, len));
                                        break;
                                    case 2:
                                        cardmsg.setCardMessage(field_index, String.valueOf(NFCUtil.toInt(resp, start, len)));
                                        break;
                                    case 3:
                                        cardmsg.setCardMessage(field_index, NFCUtil.toMoneyIntString(NFCUtil.toInt(resp, start, len)));
                                        break;
                                    case 5:
                                        cardmsg.setCardMessage(field_index, NFCUtil.toMoneyIntUnitCentsString(NFCUtil.toInt(resp, start, len)));
                                        break;
                                }
                            }
                            j++;
                        }
                    }
                }
                isodep.close();
                //成功读完
                if (isSuccess == order_max_number) {
                    if (cardmsg.getCard_number().equals(old_cardmsg.getCard_number()))
                        return cardmsg;
                    cardmsg.setError_message("卡号不一致！");
                } else
                    cardmsg.setError_message("读卡失败！");
            } catch (Exception e) {
                // Any failure during connect or transceive is reported as a read failure instead
                // of being thrown.
                e.printStackTrace();
                cardmsg.setError_message("读卡失败！");
            } finally {
                try {
                    // Closing in finally releases the connection on both the success and failure
                    // paths.
                    isodep.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else cardmsg.setError_message("读卡失败！");
        return cardmsg;
    }
}
