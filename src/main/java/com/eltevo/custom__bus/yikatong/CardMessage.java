/*
 * Holds everything read from one transit card, plus the fields of its recharge and consume
 * transactions, as strings on a Serializable bean. A single numeric index ties several pieces
 * together. The analyze_* constants, the labels in card_msg_name_tbl and the cases of
 * setCardMessage and getCardMessage all use the same positions, so a parser can fill fields by
 * number and a display can print each label beside its value. setRequest_Message(int) builds the
 * back-end request by joining fields that must already be filled. init() clears everything so one
 * instance can be reused for the next card.
 */
package com.eltevo.custom__bus.yikatong;

import java.io.Serializable;

public class CardMessage implements Serializable {

    /**
     * Holds one of the card-class codes 0, KM_YKT_Card (1) or KM_JTB_Card (2). These are also the
     * indices into card_class_tbl, and setRequest_Message(int) branches on this value.
     */
    private int type;// 0 无法识别 ，1 一卡通 ，2 交通部卡
    private String name;//卡名
    /**
     * Both counters are only read and written through their own getters and setters, and init()
     * puts them back to 0; nothing else in this class uses them.
     */
    private int read_num;//卡在循环中的条目
    private int write_num;//卡在循环中的条目

    /**
     * The numbers in the trailing notes from here through Records_of_consumption are the indices
     * that setCardMessage, getCardMessage and card_msg_name_tbl use for each field.
     */
    private String CA;//0
    private String Card_number;//1
    private String Start_date;//2
    private String Term_of_validity;//3
    private String Card_type;//4
    private String Cardholder_name;//5 持卡人姓名
    private String Cardholder_Certificate_No;// 6
    private String money; //7
    private String Recharge_record; //8
    private String Records_of_consumption;//9
    /**
     * Has no index, so it is only filled through setCard_Id. It is the first piece of the request
     * string that setRequest_Message(int) joins.
     */
    private String Card_Id;//进行二次请求使用
    /**
     * Has no index and is not part of the request string; only its own getter, setter and init()
     * touch it.
     */
    private String Card_Disp_Id;
    /**
     * Index 10 (analyze_Card_1112), and the second piece of the request string.
     */
    private String Card_1112; //进行二次请求使用
    /**
     * Index 11 (analyze_money_hex), and the piece placed just before the amount in the request
     * string.
     */
    private String money_hex; //进行二次请求使用

    /**
     * Can be filled either as a ready-made string by the public setter or built from the card
     * fields by the package-private int overload.
     */
    private String Request_Message;//获取后台二次数据

    /**
     * Recharge fields take indices 12 to 18 in declaration order, e.g. Recharge_TAC is 18.
     */
    private String Recharge_money;//充值金额
    private String Recharge_type;//充值类型
    private String Recharge_Terminal_number;//终端编号
    private String Recharge_datetime;//时间
    private String Recharge_Electronic_wallet_money;//电子钱包金额
    private String Recharge_serial_number;//充值序列号
    private String Recharge_TAC;//充值TAC

    /**
     * Consume fields take indices 19 to 26 in declaration order, e.g. Consume_Mac_Two is 19 and
     * Consume_TAC is 26.
     */
    private String Consume_Mac_Two;//消费Mac2
    private String Consume_serial_number;//消费序列号
    private String Consume_money;//消费金额
    private String Consume_type;//消费类型
    private String Consume_Terminal_number;//消费终端编号
    private String Consume_Terminal_serial_number;//消费终端序列号
    private String Consume_datetime;//消费时间
    private String Consume_TAC;//消费TAC

    /**
     * These seven fields take indices 27 to 33, each keeping the same order as its plain
     * counterpart above.
     */
    private String Recharge_money_Hex;//充值金额
    private String Recharge_datetime_Hex;//时间
    private String Recharge_Electronic_wallet_money_Hex;//电子钱包金额
    private String Recharge_serial_number_Hex;//充值序列号
    private String Consume_serial_number_Hex;//消费序列号
    private String Consume_money_Hex;//消费金额
    private String Consume_datetime_Hex;//消费时间



    public String getRecharge_Electronic_wallet_money() {
        return Recharge_Electronic_wallet_money;
    }

    public String getRecharge_serial_number() {
        return Recharge_serial_number;
    }

    public String getRecharge_TAC() {
        return Recharge_TAC;
    }

    public String getConsume_Mac_Two() {
        return Consume_Mac_Two;
    }

    public String getConsume_serial_number() {
        return Consume_serial_number;
    }

    public String getConsume_money() {
        return Consume_money;
    }

    public String getConsume_type() {
        return Consume_type;
    }

    public String getConsume_Terminal_number() {
        return Consume_Terminal_number;
    }

    public String getConsume_Terminal_serial_number() {
        return Consume_Terminal_serial_number;
    }

    public String getConsume_datetime() {
        return Consume_datetime;
    }

    public String getConsume_TAC() {
        return Consume_TAC;
    }

    public void setRecharge_Electronic_wallet_money(String recharge_Electronic_wallet_money) {
        Recharge_Electronic_wallet_money = recharge_Electronic_wallet_money;
    }

    public void setRecharge_serial_number(String recharge_serial_number) {
        Recharge_serial_number = recharge_serial_number;
    }

    public void setRecharge_TAC(String recharge_TAC) {
        Recharge_TAC = recharge_TAC;
    }

    public void setConsume_Mac_Two(String consume_Mac_Two) {
        Consume_Mac_Two = consume_Mac_Two;
    }

    public void setConsume_serial_number(String consume_serial_number) {
        Consume_serial_number = consume_serial_number;
    }

    public void setConsume_money(String consume_money) {
        Consume_money = consume_money;
    }

    public void setConsume_type(String consume_type) {
        Consume_type = consume_type;
    }

    public void setConsume_Terminal_number(String consume_Terminal_number) {
        Consume_Terminal_number = consume_Terminal_number;
    }

    public void setConsume_Terminal_serial_number(String consume_Terminal_serial_number) {
        Consume_Terminal_serial_number = consume_Terminal_serial_number;
    }

    public void setConsume_datetime(String consume_datetime) {
        Consume_datetime = consume_datetime;
    }

    public void setConsume_TAC(String consume_TAC) {
        Consume_TAC = consume_TAC;
    }

    public String getRecharge_money() {
        return Recharge_money;
    }

    public String getRecharge_type() {
        return Recharge_type;
    }

    public String getRecharge_Terminal_number() {
        return Recharge_Terminal_number;
    }

    public String getRecharge_datetime() {
        return Recharge_datetime;
    }

    public void setRecharge_money(String recharge_money) {
        Recharge_money = recharge_money;
    }

    public void setRecharge_type(String recharge_type) {
        Recharge_type = recharge_type;
    }

    public void setRecharge_Terminal_number(String recharge_Terminal_number) {
        Recharge_Terminal_number = recharge_Terminal_number;
    }

    public void setRecharge_datetime(String recharge_datetime) {
        Recharge_datetime = recharge_datetime;
    }

    public String getRequest_Message() {
        return Request_Message;
    }

    /**
     * Stores the given string as it is, replacing any value the int overload built earlier.
     */
    public void setRequest_Message(String request_Message) {
        Request_Message = request_Message;
    }

    //    0 卡片CA
    public String getCA() {
        return CA;
    }

    //    1 卡号
    public String getCard_number() {
        return Card_number;
    }

    //    2 启用日期
    public String getStart_date() {
        return Start_date;
    }

    //    3 有效期
    public String getTerm_of_validity() {
        return Term_of_validity;
    }


    //    5 持卡人姓名
    public String getCardholder_name() {
        return Cardholder_name;
    }

    //    6  持卡人证件号
    public String getCardholder_Certificate_No() {
        return Cardholder_Certificate_No;
    }

    //    7 电子钱包金额
    public String getMoney() {
        return money;
    }

    //    8 充值记录
    public String getRecharge_record() {
        return Recharge_record;
    }

    //    9 消费记录
    public String getRecords_of_consumption() {
        return Records_of_consumption;
    }

    //    0 卡片CA
    public void setCA(String cA) {
        CA = cA;
    }

    //    1 卡号
    public void setCard_number(String card_number) {
        Card_number = card_number;
    }

    //    2 启用日期
    public void setStart_date(String start_date) {
        Start_date = start_date;
    }

    //    3 有效期
    public void setTerm_of_validity(String term_of_validity) {
        Term_of_validity = term_of_validity;
    }


    //    5 持卡人姓名
    public void setCardholder_name(String cardholder_name) {
        Cardholder_name = cardholder_name;
    }

    //    6  持卡人证件号
    public void setCardholder_Certificate_No(String cardholder_Certificate_No) {
        Cardholder_Certificate_No = cardholder_Certificate_No;
    }

    //    7 电子钱包金额
    public void setMoney(String money) {
        this.money = money;
    }

    //    8 充值记录
    public void setRecharge_record(String recharge_record) {
        Recharge_record = recharge_record;
    }

    //    9 消费记录
    public void setRecords_of_consumption(String records_of_consumption) {
        Records_of_consumption = records_of_consumption;
    }


    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getRead_num() {
        return read_num;
    }

    public int getWrite_num() {
        return write_num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    public void setWrite_num(int write_num) {
        this.write_num = write_num;
    }

    public String getCard_type() {
        return Card_type;
    }

    public void setCard_type(String card_type) {
        Card_type = card_type;
    }

    /**
     * Reads a field back by the same index that setCardMessage uses, but only 0 to 11 are handled.
     * Any other index returns null, which looks the same as a field that was never set. For
     * example, getCardMessage(7) returns money and getCardMessage(12) returns null even after
     * setCardMessage(12, v).
     */
    public String getCardMessage(int index) {
        switch (index) {
            case 0:
                return getCA();
            case 1:
                return getCard_number();
            case 2:
                return getStart_date();
            case 3:
                return getTerm_of_validity();
            case 4:
                return getCard_type();
            case 5:
                return getCardholder_name();
            case 6:
                return getCardholder_Certificate_No();
            case 7:
                return getMoney();
            case 8:
                return getRecharge_record();
            case 9:
                return getRecords_of_consumption();
            case 10:
                return getCard_1112();
            case 11:
                return getMoney_hex();
            default:
                return null;
        }
    }

    /**
     * Stores a value into the field at the given index, using the analyze_* numbers. An index
     * outside 0 to 33 falls to the default case and the value is silently dropped. For example,
     * setCardMessage(analyze_money_hex, v), where analyze_money_hex is 11, puts v in money_hex,
     * which the request string later uses.
     */
    public void setCardMessage(int index, String value) {

        switch (index) {
            case 0:
                setCA(value);
                break;
            case 1:
                setCard_number(value);
                break;
            case 2:
                setStart_date(value);
                break;
            case 3:
                setTerm_of_validity(value);
                break;
            case 4:
                setCard_type(value);
                break;
            case 5:
                setCardholder_name(value);
                break;
            case 6:
                setCardholder_Certificate_No(value);
                break;
            case 7:
                setMoney(value);
                break;
            case 8:
                setRecharge_record(value);
                break;
            case 9:
                setRecords_of_consumption(value);
                break;
            case 10:
                setCard_1112(value);
                break;
            case 11:
                setMoney_hex(value);
                break;
            case 12:
                setRecharge_money(value);
                break;
            case 13:
                setRecharge_type(value);
                break;
            case 14:
                setRecharge_Terminal_number(value);
                break;
            case 15:
                setRecharge_datetime(value);
                break;
            case 16:
                setRecharge_Electronic_wallet_money(value);
                break;
            case 17:
                setRecharge_serial_number(value);
                break;
            case 18:
                setRecharge_TAC(value);
                break;
            case 19:
                setConsume_Mac_Two(value);
                break;
            case 20:
                setConsume_serial_number(value);
                break;
            case 21:
                setConsume_money(value);
                break;
            case 22:
                setConsume_type(value);
                break;
            case 23:
                setConsume_Terminal_number(value);
                break;
            case 24:
                setConsume_Terminal_serial_number(value);
                break;
            case 25:
                setConsume_datetime(value);
                break;
            case 26:
                setConsume_TAC(value);
                break;
            case 27:
                setRecharge_money_Hex(value);
                break;
            case 28:
                setRecharge_datetime_Hex(value);
                break;
            case 29:
                setRecharge_Electronic_wallet_money_Hex(value);
                break;
            case 30:
                setRecharge_serial_number_Hex(value);
                break;
            case 31:
                setConsume_serial_number_Hex(value);
                break;
            case 32:
                setConsume_money_Hex(value);
                break;
            case 33:
                setConsume_datetime_Hex(value);
                break;
            default:
                break;
        }
    }

    /**
     * Holds 34 labels, one per index from 0 to 33, in the same order as the analyze_* constants.
     * That way card_msg_name_tbl[i] names the field that setCardMessage(i, value) fills. Adding a
     * field means appending at the same position here, in the constants and in the switch. Entries
     * 7 and 11 carry the same label text.
     */
    public static final String[] card_msg_name_tbl = {"卡片CA:", "卡号:", "启用日期:",
            "有效期:", "卡型:", "持卡人姓名:", "持卡人证件号:", "电子钱包金额:", "充值记录:", "消费记录:","1112内容:",
            "电子钱包金额:","充值金额:","充值类型:","充值终端编号:","充值时间:","充值电子钱包金额:","充值序列号:",
            "充值TAC:","消费Mac_Two:","消费序列号:","消费金额:","消费类型:","消费终端编号:","消费终端序列号:","消费时间:","消费TAC:",
            "充值金额Hex:","充值时间Hex:","充值电子钱包金额Hex:","充值序列号Hex:","消费序列号Hex:","消费金额Hex:","消费时间Hex:"
    };

    /**
     * Indexed by type: 0 for an unrecognized card, 1 for KM_YKT_Card and 2 for KM_JTB_Card.
     */
    public static final String[] card_class_tbl = {"无法识别", "昆明一卡通", "交通部昆明卡"};

    public static final int Card_error = 0;
    /**
     * Codes 0 to 4 name how a raw field is turned into text, as the trailing notes describe;
     * nothing in this class reads them.
     */
    public static final int Card_BCD_HEX = 0; //BCDHex转字符串
    public static final int Card_gbk = 1;//gbk转字符串
    public static final int Card_int = 2;//整型
    public static final int Card_money_int = 3;//金额（元）
    public static final int Card_Datetime_hex = 4; //YYYY:MM:DDHEX 转 YYYY/MM/DD格式


    public static final int data_in = 1;
    public static final int data_out = 1;

    /**
     * These are the values stored in type. setRequest_Message(int) builds a request only for
     * KM_YKT_Card.
     */
    public static final int KM_YKT_Card = 1;//昆明一卡通
    public static final int KM_JTB_Card = 2;//交通部


    /**
     * Each constant is the index passed to setCardMessage and getCardMessage and the position of
     * the field's label in card_msg_name_tbl.
     */
    public static final int analyze_CA = 0;
    public static final int analyze_Card_number = 1;
    public static final int analyze_Start_date = 2;
    public static final int analyze_Term_of_validity = 3;
    public static final int analyze_Card_type = 4;
    public static final int analyze_Cardholder_name = 5;
    public static final int analyze_Cardholder_Certificate_No = 6;
    public static final int analyze_money = 7;
    public static final int analyze_Recharge_record = 8;
    public static final int analyze_Records_of_consumption = 9;
    public static final int analyze_Card_1112 = 10;
    public static final int analyze_money_hex = 11;
    public static final int analyze_Recharge_money = 12;
    public static final int analyze_Recharge_type = 13;
    public static final int analyze_Recharge_Terminal_number = 14;
    public static final int analyze_Recharge_datetime  = 15;
    public static final int analyze_Recharge_Electronic_wallet_money = 16;
    public static final int analyze_Recharge_serial_number = 17;
    public static final int analyze_Recharge_TAC  = 18;
    public static final int analyze_Consume_Mac_Two = 19;
    public static final int analyze_Consume_serial_number = 20;
    public static final int analyze_Consume_money  = 21;
    public static final int analyze_Consume_type = 22;
    public static final int analyze_Consume_Terminal_number  = 23;
    public static final int analyze_Consume_Terminal_serial_number = 24;
    public static final int analyze_Consume_datetime = 25;
    public static final int analyze_Consume_TAC = 26;

    /**
     * getCardMessage returns null for all of these indices, so code that needs these values uses
     * the named getters below.
     */
    public static final int analyze_Recharge_money_Hex = 27;
    public static final int analyze_Recharge_datetime_Hex  = 28;
    public static final int analyze_Recharge_Electronic_wallet_money_Hex = 29;
    public static final int analyze_Recharge_serial_number_Hex = 30;
    public static final int analyze_Consume_serial_number_Hex = 31;
    public static final int analyze_Consume_money_Hex  = 32;
    public static final int analyze_Consume_datetime_Hex = 33;

    public String getRecharge_money_Hex() {
        return Recharge_money_Hex;
    }

    public void setRecharge_money_Hex(String recharge_money_Hex) {
        Recharge_money_Hex = recharge_money_Hex;
    }

    public String getRecharge_datetime_Hex() {
        return Recharge_datetime_Hex;
    }

    public void setRecharge_datetime_Hex(String recharge_datetime_Hex) {
        Recharge_datetime_Hex = recharge_datetime_Hex;
    }

    public String getRecharge_Electronic_wallet_money_Hex() {
        return Recharge_Electronic_wallet_money_Hex;
    }

    public void setRecharge_Electronic_wallet_money_Hex(String recharge_Electronic_wallet_money_Hex) {
        Recharge_Electronic_wallet_money_Hex = recharge_Electronic_wallet_money_Hex;
    }

    public String getRecharge_serial_number_Hex() {
        return Recharge_serial_number_Hex;
    }

    public void setRecharge_serial_number_Hex(String recharge_serial_number_Hex) {
        Recharge_serial_number_Hex = recharge_serial_number_Hex;
    }

    public String getConsume_serial_number_Hex() {
        return Consume_serial_number_Hex;
    }

    public void setConsume_serial_number_Hex(String consume_serial_number_Hex) {
        Consume_serial_number_Hex = consume_serial_number_Hex;
    }

    public String getConsume_money_Hex() {
        return Consume_money_Hex;
    }

    public void setConsume_money_Hex(String consume_money_Hex) {
        Consume_money_Hex = consume_money_Hex;
    }

    public String getConsume_datetime_Hex() {
        return Consume_datetime_Hex;
    }

    public void setConsume_datetime_Hex(String consume_datetime_Hex) {
        Consume_datetime_Hex = consume_datetime_Hex;
    }

    public String getCard_Id() {
        return Card_Id;
    }

    public void setCard_Id(String card_Id) {
        Card_Id = card_Id;
    }

    /**
     * Package-private overload that builds the request instead of storing a given string. It
     * clears Request_Message first, so for any type other than KM_YKT_Card the result is null.
     * Because Java string concatenation writes an unset field as the text "null", Card_Id,
     * Card_1112, CA and money_hex must all be set before this is called with a KM_YKT_Card.
     */
    void setRequest_Message(int Amount_of_charge) {
        Request_Message = null;
        if (type == KM_YKT_Card) {
            // Example: with Card_Id "A", Card_1112 "B", CA "C" and money_hex "D", the result is
            // "ABC000000D" followed by the text NFCUtil.toIntHexString returns for the amount.
            Request_Message = Card_Id + Card_1112 + CA + "000000" + money_hex + NFCUtil.toIntHexString(Amount_of_charge);
        } else if (type == KM_JTB_Card) {

        }
    }

    public String getCard_Disp_Id() {
        return Card_Disp_Id;
    }

    public void setCard_Disp_Id(String card_Disp_Id) {
        Card_Disp_Id = card_Disp_Id;
    }

    public String getCard_1112() {
        return Card_1112;
    }

    public void setCard_1112(String card_1112) {
        Card_1112 = card_1112;
    }

    public String getMoney_hex() {
        return money_hex;
    }

    public void setMoney_hex(String money_hex) {
        this.money_hex = money_hex;
    }

    /**
     * Returns every field to its freshly constructed state: type 0 (card_class_tbl[0]), both
     * counters 0 and every string null. Call it before reading a new card so that values from the
     * previous card, including a built Request_Message, do not carry over into the next one.
     */
    public void init() {
        type = 0;
        read_num = 0;
        write_num = 0;
        name = null;
        CA = null;
        Card_number = null;
        Start_date = null;
        Term_of_validity = null;
        Card_type = null;
        Cardholder_name = null;
        Cardholder_Certificate_No = null;
        money = null;
        Recharge_record = null;
        Records_of_consumption = null;
        Card_Id = null;
        Card_Disp_Id = null;
        Card_1112 = null;
        money_hex = null;
        Request_Message = null;
        Recharge_money = null;
        Recharge_type = null;
        Recharge_Terminal_number = null;
        Recharge_datetime = null;
        Recharge_Electronic_wallet_money = null;
        Recharge_serial_number = null;
        Recharge_TAC = null;
        Consume_Mac_Two = null;
        Consume_serial_number = null;
        Consume_money = null;
        Consume_type = null;
        Consume_Terminal_number = null;
        Consume_Terminal_serial_number = null;
        Consume_datetime = null;
        Consume_TAC = null;
        Recharge_money_Hex = null;
        Recharge_datetime_Hex = null;
        Recharge_Electronic_wallet_money_Hex = null;
        Recharge_serial_number_Hex = null;
        Consume_serial_number_Hex = null;
        Consume_money_Hex = null;
        Consume_datetime_Hex = null;
    }
}
