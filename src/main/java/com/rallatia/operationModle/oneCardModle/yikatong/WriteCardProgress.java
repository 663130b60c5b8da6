/*
 * Writes a top-up onto an NFC IsoDep card on a background thread, driven as a state machine by the
 * run type stored in resultCardMessage. Card commands from ReadCardMessage are sent in order.
 * Commands with act 18 or 33 hand the card's reply to the listener through get9001Data and poll
 * until setData or setDataNoNet arrives. The server payload is parsed into a follow-up card
 * command. Each exchange is logged in a map that is rewritten in full to a per-order text file,
 * reply fields are decoded into resultCardMessage through a lookup table, and the outcome goes to
 * WriteListenner, with up to max_num retries offered.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class WriteCardProgress {
    private final Activity activity;
    /**
     * Becomes 1 once a server-supplied command finishes with an act other than 18 or 33. After
     * that, a later 18/33 order is skipped by jumping past write_card_ml_21_n, and a run that ends
     * without type 9 is reported as type 11.
     */
    private int is_write_card_ml_21 = 0;//指令21操作
    private int write_card_ml_21_n = 0;//指令21索引
    private final ReadCardMessage m_pReadCardMessage;
    private final CardMessage initCardMessage;
    CardMessage resultCardMessage;
    private final AnalyzeServerMessage analyzeServerMessage;
    private final int max_num = 4;//最多写4次
    /**
     * Keeps counting across runs on the same instance, so four failures get goOnWrite(true, 4..1)
     * and the fifth gets goOnWrite(false, 0).
     */
    private int write_card_number = 0;//已尝试写卡次数
    /**
     * Handoff between the listener's thread and the write thread: 0 means waiting, 1 means server
     * data arrived, 2 means no network. It is volatile so the one-second polling loop sees changes
     * made by the other thread.
     */
    private volatile int isPass = 0;
    private volatile String data = "";
    private String writeOrder = "";
    private String rcvTime = "";
    private String order_id = "";
    /**
     * m_runml_num is the next map key and m_runml_num_m the 1-based exchange number written into
     * entries. m_runml_num_bf is the key saved to rewind to when a later 18/33 order is bypassed,
     * so those entries get overwritten.
     */
    int m_runml_num_bf = 0;
    int m_runml_num;
    int m_runml_num_m;
    /**
     * Keys must stay consecutive from 0, because SavedChipToTextByMap reads them by counting up to
     * size().
     */
    HashMap<Integer, String> map = new HashMap<>();

    public WriteCardProgress(Activity activity, ReadCardMessage m_pReadCardMessage, CardMessage initCardMessage, String order_id, String writeOrder, String rcvTime) {
        this.m_pReadCardMessage = m_pReadCardMessage;
        this.initCardMessage = initCardMessage;
        this.write_card_number = 0;
        analyzeServerMessage = new AnalyzeServerMessage();
        this.activity = activity;

        resultCardMessage = new CardMessage();
        resultCardMessage.init();
        // From here resultCardMessage and initCardMessage are the same object, so the run type set
        // to 1 below is the start state that WriteReadCpuCard_ requires.
        resultCardMessage = initCardMessage;
        initCardMessage.setRun_read_write_type(1);
        this.order_id = order_id;
        this.writeOrder = writeOrder;
        this.rcvTime = rcvTime;
    }

    private Thread thread;

    //启动写卡线程
    public void startWriteCard(final Intent intent, final WriteListenner readerListenner) {
        thread = new Thread() {
            @Override
            public void run() {
                WriteReadCpuCard_(intent, readerListenner);
                super.run();
            }
        };
        thread.start();
    }

    public void resetProgress() {
        // Lets a following startWriteCard run again. write_card_number is not reset, so the retry
        // budget keeps shrinking.
        resultCardMessage.setRun_read_write_type(1);
    }

    public void setData(String data) {
        // data is written before the volatile flag, so once the polling thread reads isPass == 1
        // it also sees this data.
        this.data = data;
        isPass = 1;
    }

    public void setDataNoNet() {
        // Makes the waiting loop stop with type 8, which then goes to the retry branch.
        isPass = 2;
        this.data = "";
    }

    /**
     * 充值成功的读卡命令
     *
     * @param m_cardmesg
     * @param CardType     公交卡类型
     * @param run_order    运行后的指令
     * @param return_order 请求返回的指令
     * @param send_order   请求的指令
     * @return
     */

    private CardMessage recharge_success_readCpuCard(CardMessage m_cardmesg, int CardType, byte[] run_order, byte[] return_order, byte[] send_order) {
        // Only card type 1 is decoded; for any other type the message is returned unchanged.
        if (CardType == 1) {
            // The command's return tag, read as an integer, is the key matched against the first
            // column of each table row.
            int key_number = NFCUtil.toInt(return_order, 0, return_order.length);

            // Each row has 7 ints and the scan stops at a row whose first entry is 0. Every
            // matching row is applied, not just the first. Column 1 picks the source (1 means the
            // card reply, anything else the sent command). Columns 3 and 4 give offset and length,
            // column 5 the format and column 6 the CardMessage field id.
            for (int i = 0; kunmingykt.recharge_data_tbl[i * 7] != 0; i++) {
                if (kunmingykt.recharge_data_tbl[i * 7] == key_number) {
                    int byte_type = kunmingykt.recharge_data_tbl[i * 7 + 1];
                    int byte_start = kunmingykt.recharge_data_tbl[i * 7 + 3];
                    int byte_long = kunmingykt.recharge_data_tbl[i * 7 + 4];
                    int data_type = kunmingykt.recharge_data_tbl[i * 7 + 5];
                    int data_setCardMessage_type = kunmingykt.recharge_data_tbl[i * 7 + 6];
                    // Formats: 0 hex, 1 GBK text, 2 decimal integer, 3 and 5 money strings from an
                    // integer, 4 date-time from hex. Any other format code leaves the field unset.
                    switch (data_type) {
                        case 0:
                            if (byte_type == 1)
                                m_cardmesg.setCardMessage(data_setCardMessage_type, NFCUtil.toHexString(run_order, byte_start, byte_long));
                            else
                                m_cardmesg.setCardMessage(data_setCardMessage_type, NFCUtil.toHexString(send_order, byte_start, byte_long));
                            break;
                        case 1:
                            if (byte_type == 1)
                                m_cardmesg.setCardMessage(data_setCardMessage_type, NFCUtil.byte_gbk_to_String(run_order, byte_start, byte_long));
                            else
                                m_cardmesg.setCardMessage(data_setCardMessage_type, NFCUtil.byte_gbk_to_String(send_order, byte_start, byte_long));
                            break;
                        case 2:
                            if (byte_type == 1)
                                m_cardmesg.setCardMessage(data_setCardMessage_type, String.valueOf(NFCUtil.toInt(run_order, byte_start, byte_long)));
                            else
                                m_cardmesg.setCardMessage(data_setCardMessage_type, String.valueOf(NFCUtil.toInt(send_order, byte_start, byte_long)));
                            break;
                        case 3:
                            if (byte_type == 1)
                                m_cardmesg.setCardMessage(data_setCardMessage_type, NFCUtil.toMoneyIntString(NFCUtil.toInt(run_order, byte_start, byte_long)));
                            else
                                m_cardmesg.setCardMessage(data_setCardMessage_type, NFCUtil.toMoneyIntString(NFCUtil.toInt(send_order, byte_start, byte_long)));
                            break;
                        case 4:
                            if (byte_type == 1)
                                m_cardmesg.setCardMessage(data_setCardMessage_type, NFCUtil.toHexStringDateTime(run_order, byte_start, byte_long));
                            else
                                m_cardmesg.setCardMessage(data_setCardMessage_type, NFCUtil.toHexStringDateTime(send_order, byte_start, byte_long));
                            break;
                        case 5:
                            if (byte_type == 1)
                                m_cardmesg.setCardMessage(data_setCardMessage_type, NFCUtil.toMoneyIntUnitCentsString(NFCUtil.toInt(run_order, byte_start, byte_long)));
                            else
                                m_cardmesg.setCardMessage(data_setCardMessage_type, NFCUtil.toMoneyIntUnitCentsString(NFCUtil.toInt(send_order, byte_start, byte_long)));
                            break;
                    }
                }
            }
        }
        return m_cardmesg;
    }


    /**
     * Performs one step and returns the updated index. When i differs from i_bf it sends order i
     * to the card. When they are equal (the same 18/33 order after the server answered) it sends
     * the command parsed from the server data instead.
     */
    private ReadWrite_Num WriteReadKmYktCard(IsoDep m_isodep, Response res, ReadWrite_Num i, int ml_num) throws IOException {
        byte[] return_byte;
        ReadCardOrder data1;
        // i_bf starts at -1, so the first call runs order 0. After an 18/33 order i is kept and
        // i_bf set equal to it, which routes the next call to the server branch.
        if (i.getI() != i.getI_bf()) {//当前i不等于上一个i否则叠加
            resultCardMessage.setRun_read_write_type(2);
            System.out.println("========================开始写卡");
            ReadCardOrder m_pOrder = m_pReadCardMessage.getReadCardOrder(i.getI());
            Log.e("Nfc_cmd",NFCUtil.toHexString(m_pOrder.getCmd()));
            // Once a server command has completed, an 18/33 order is not sent again. Execution
            // jumps to the order after the one the server step used and rewinds the log key.
            if (m_pOrder.getAct() == 18 || m_pOrder.getAct() == 33) {
                if (is_write_card_ml_21 == 1) {
                    i.setI(write_card_ml_21_n + 1);
                    m_pOrder = m_pReadCardMessage.getReadCardOrder(i.getI());
                    m_runml_num=m_runml_num_bf;
                    Log.e("Nfc_cmd",NFCUtil.toHexString(m_pOrder.getCmd()));
                } else
                    resultCardMessage.setRun_read_write_type(3);

            }

            // The command is logged and the file rewritten before transceive, so the file holds
            // the command even if the card is lost mid-exchange. Each exchange uses two
            // consecutive keys.
            map.put(m_runml_num, "|" + (m_runml_num_m) + "#" + NFCUtil.toHexString(m_pOrder.getReturn_Tag()) + "#" + NFCUtil.toHexString(m_pOrder.getCmd()));
            SavedChipToTextByMap();
            m_runml_num++;
            return_byte = m_isodep.transceive(m_pOrder.getCmd());
            m_runml_num_m++;
            map.put(m_runml_num, "#" + NFCUtil.toHexString(return_byte));
            SavedChipToTextByMap();
            m_runml_num++;
            // A reply that fails the expected-return check sets type 13, which stops the main
            // loop.
            if (!res.getResponse(return_byte, m_pOrder.getCmd_Return())) {
                resultCardMessage.setRun_read_write_type(13);
                return i;
            }
            resultCardMessage = recharge_success_readCpuCard(resultCardMessage, initCardMessage.getType(), return_byte, m_pOrder.getReturn_Tag(), m_pOrder.getCmd());
            m_pReadCardMessage.setReadCardOrderAct_12_Receive(i.getI(), m_pOrder.getNum_subclass());
            i.setI_bf(i.getI());
            // For 18/33 the index stays put. The reply minus its trailing two status bytes becomes
            // the message for the server, and type 5 makes the loop call get9001Data.
            if (m_pOrder.getAct() == 18 || m_pOrder.getAct() == 33) {
                resultCardMessage.setRun_read_write_type(5);
                data1 = m_pReadCardMessage.getReadCardOrder(i.getI());
                data1.setSendMessage(NFCUtil.memcpy_byte(return_byte, 0, return_byte.length - 2));
            } else
                i.setI(i.getI() + 1);
        } else {
            resultCardMessage.setRun_read_write_type(6);//写卡完成，服务器验证中
            // Remembers which order the server step belongs to, so a later 18/33 order can skip
            // past it.
            write_card_ml_21_n = i.getI();
            // A null parse result means no usable command came back, giving type 8.
            data1 = analyzeServerMessage.SetAnalyzeMessageAct12(data);
            if (data1 != null) {
                System.out.println("========================重新写卡");
                map.put(m_runml_num, "|" + (m_runml_num_m) + "#" + NFCUtil.toHexString(data1.getReturn_Tag()) + "#" + NFCUtil.toHexString(data1.getCmd()));
                SavedChipToTextByMap();
                m_runml_num++;
                return_byte = m_isodep.transceive(data1.getCmd());
                m_runml_num_m++;
                map.put(m_runml_num, "#" + NFCUtil.toHexString(return_byte));
                SavedChipToTextByMap();
                m_runml_num++;
                if (!res.getResponse(return_byte, data1.getCmd_Return())) {
                    resultCardMessage.setRun_read_write_type(13);
                    return i;
                }

                resultCardMessage = recharge_success_readCpuCard(resultCardMessage, initCardMessage.getType(), return_byte, data1.getReturn_Tag(), data1.getCmd());
                //判断是否执行新解析的命令
                if (data1.getAct() == 18 || data1.getAct() == 33) {//请求执行新命令
                    resultCardMessage.setRun_read_write_type(5);
                    System.out.println("========================请求21执行新命令");
                    m_pReadCardMessage.getReadCardOrder(i.getI()).setSendMessage(NFCUtil.memcpy_byte(return_byte, 0, return_byte.length - 2));
                } else {
                    // Otherwise the order is finished. The index advances and the current log key
                    // is saved for a later rewind.
                    resultCardMessage.setRun_read_write_type(12);//退出当前执行，执行下次命令
                    System.out.println("========================21执行新命令");
                    i.setI(i.getI() + 1);
                    is_write_card_ml_21 = 1;
                    m_runml_num_bf=m_runml_num;
                }

            } else {
                resultCardMessage.setRun_read_write_type(8);//写卡异常中止，服务器返回错误信息
            }
        }
        // For example, with ml_num 3, finishing order 2 advances i to 3, so the run is marked
        // complete with type 9.
        if (ml_num == i.getI())
            resultCardMessage.setRun_read_write_type(9);//退出当前执行，写卡完成
        return i;
    }

    /**
     * 开始写卡
     *
     * @param intent
     * @param readerListenner
     */
    private void WriteReadCpuCard_(final Intent intent, WriteListenner readerListenner) {
        IsoDep m_isodep;
        resultCardMessage.setError_message(null);
        if (resultCardMessage.getRun_read_write_type() == 10) {//写卡失败
            resultCardMessage.setError_message("写卡失败");
            readerListenner.errorCard(resultCardMessage);
            return;
        }
        // Any type other than 1 means a run is under way or ended without a reset, so it returns
        // quietly.
        if (resultCardMessage.getRun_read_write_type() != 1) {//判断是否开始写卡,写卡进行中断
            resultCardMessage.setError_message("");
            return;
        }
        if (m_pReadCardMessage == null) {
            resultCardMessage.setError_message("没有写卡信息");
            readerListenner.errorCard(resultCardMessage);
            return;
        }
        if (m_pReadCardMessage.getOrdernum() < 1) {
            resultCardMessage.setError_message("没有写卡信息");
            readerListenner.errorCard(resultCardMessage);
            return;
        }

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        // The tag's id must match the card id read earlier, so a different card cannot receive
        // this order's commands.
        if (!NFCUtil.ByteCompareHexString(tag.getId(), initCardMessage.getCard_Id())) {//判断卡号是否正确
            resultCardMessage.setError_message("卡号不一致");
            readerListenner.errorCard(resultCardMessage);
            return;
        }

        readerListenner.start();
        m_isodep = IsoDep.get(tag);
        try {
            m_isodep.connect();
            // The log restarts each run, with keys from 0 and exchange numbers from 1.
            m_runml_num=0;
            map.clear();
            m_runml_num_m=1;
            Response res = new Response(null);
            ReadWrite_Num i = new ReadWrite_Num();
            int ml_num = m_pReadCardMessage.getOrdernum();
            i.setI(0);
            i.setI_bf(-1);
            resultCardMessage.setRun_read_write_type(2);
            // The loop dispatches on the run type. Types 2, 3 and 6 talk to the card, 5 asks the
            // server, 4 waits for the answer, and 8, 9 and 13 stop the loop.
            for (; i.getI() < ml_num; ) {
                boolean me_break = false;
                switch (resultCardMessage.getRun_read_write_type()) {
                    case 2:
                    case 3:
                    case 6:
                        i = WriteReadKmYktCard(m_isodep, res, i, ml_num);
                        break;
                    case 4:
                        if (isPass == 1) {
                            resultCardMessage.setRun_read_write_type(6);//收到服务器下发数据包
                        } else if (isPass == 2) {
                            resultCardMessage.setRun_read_write_type(8);//收到服务器下发错误数据包
                            me_break = true;
                        } else try {
                            System.out.println("========================睡眠");
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5://获取服务器指令
                        // Clearing the flag before the callback stops an earlier server answer
                        // from being taken as the reply to this request.
                        isPass = 0;
                        readerListenner.get9001Data(m_pReadCardMessage.getReadCardOrder(i.getI()).getSendMessage(), m_pReadCardMessage.getReadCardOrder(i.getI()).getCmdIp_AddressIpString(), m_pReadCardMessage.getReadCardOrder(i.getI()).getCmdIp_AddressMaskString(), m_pReadCardMessage.getReadCardOrder(i.getI()).getCmdIp_AddressPortDispString());
                        resultCardMessage.setRun_read_write_type(4);
                        break;
                    case 9://退出当前执行，写卡完成
                    case 13://卡片返回校验失败
                    case 8://写卡异常中止，服务器返回错误信息
                        me_break = true;
                        break;
                    case 12://21执行新命令，继续写卡操作
                        readerListenner.writeSuccess();
                        resultCardMessage.setRun_read_write_type(2);
                        break;
                }
                if (me_break)//判断是否跳出循环
                    break;
            }
            m_isodep.close();
            // After a server command has run, any ending other than 9 becomes 11. For example, a
            // type 8 ending with the flag set is reported through breakReadException.
            if (resultCardMessage.getRun_read_write_type() != 9 && is_write_card_ml_21 == 1)//判断21执行新命令是否完成
                resultCardMessage.setRun_read_write_type(11);//21执行新命令;
        } catch (Exception ex) {
            try {
                m_isodep.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (is_write_card_ml_21 == 1)//判断21执行新命令是否完成
                resultCardMessage.setRun_read_write_type(11);//21执行新命令
        }
        // Types 9 and 11 delete the order's log file. Type 8, type 13 and every other ending offer
        // a retry while the count allows it.
        switch (resultCardMessage.getRun_read_write_type()) {
            case 9://写卡成功
                ErrorFileUpUtil.deleteCorrectFile(order_id + ".txt");
                readerListenner.success(resultCardMessage);
                break;
            case 8://写卡异常中止，服务器返回错误信息
                if (write_card_number < max_num) {
                    readerListenner.goOnWrite(true, max_num - write_card_number, resultCardMessage);
                    write_card_number++;
                } else {
                    readerListenner.goOnWrite(false, max_num - write_card_number, resultCardMessage);
                }
                break;
            case 13://错误
                if (write_card_number < max_num) {
                    readerListenner.goOnWrite(true, max_num - write_card_number, resultCardMessage);
                    write_card_number++;
                } else {
                    readerListenner.goOnWrite(false, max_num - write_card_number, resultCardMessage);
                }
                break;
            case 11://21执行新命令失败
                ErrorFileUpUtil.deleteCorrectFile(order_id + ".txt");
                readerListenner.breakReadException(resultCardMessage);
                break;
            default:
                if (write_card_number < max_num) {
                    readerListenner.goOnWrite(true, max_num - write_card_number, resultCardMessage);
                    write_card_number++;
                } else {
                    readerListenner.goOnWrite(false, max_num - write_card_number, resultCardMessage);
                }
                break;
        }
    }

    /**
     * 存储初始指令
     */
    public void SaveWriteOrderInit() {
        String res = order_id + "|" + rcvTime + "|" + writeOrder;
        SavedChipToText(order_id + ".txt", res, false);
    }

    /**
     * 存储命令
     */
    public void SavedChipToTextByMap() {
        SaveWriteOrderInit();
        // Rewrites the header line, then appends every entry in key order, so the file always
        // mirrors the whole map.
        for (int i = 0; i < map.keySet().size(); i++) {
            String os = map.get(i);
            SavedChipToText(order_id + ".txt", os, true);
        }
    }

    /**
     * 存储记录
     */
    public void SavedChipToText(String FileName, String stringToWrite, boolean is_app) {
        String path = ErrorFileUpUtil.fileDir + "/" + FileName;
        try {
            // With is_app false the file is truncated. Write errors are only logged and never
            // reach the caller.
            FileWriter os = new FileWriter(path, is_app);
            try {
                os.write(stringToWrite);
            } finally {
                os.close();
            }

        } catch (Exception e) {
            Log.e("main_error", "-----write------" + e);
        }
    }

    //当前及上一条指令索引
    public class ReadWrite_Num {
        private int i;
        private int i_bf;

        public int getI() {
            return i;
        }

        public void setI(int i) {
            this.i = i;
        }

        public int getI_bf() {
            return i_bf;
        }

        public void setI_bf(int i_bf) {
            this.i_bf = i_bf;
        }
    }
}
