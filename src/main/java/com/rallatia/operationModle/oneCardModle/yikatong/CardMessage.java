/*
 * Holds the data read from a transit card, or about to be written to one, as strings in one
 * serializable object, together with the integer codes other classes use to address those fields.
 * Callers pass an analyze_* code to setCardMessage or getCardMessage, which switch to the matching
 * setter or getter, so parsing code can fill fields by number. Codes 34 to 53 instead fill two
 * ten-slot arrays of repeated records. init clears the state so one instance can be reused between
 * reads. setRequest_Message(int) then builds an outgoing request from fields that must already be
 * filled in.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import java.io.Serializable;

public class CardMessage implements Serializable
{
	/**
	 * Values stored in type. 1 and 2 double as indexes into card_class_tbl, and get_Disp_Type_Name
	 * and setRequest_Message act only when type equals KM_YKT_Card.
	 */
	public static final int KM_YKT_Card=1;
	public static final int KM_JTB_Card=2;
	
	/**
	 * Value-format codes, not read anywhere in this class.
	 */
	public static final int Card_error=0;
	public static final int Card_BCD_HEX=0;
	public static final int Card_gbk=1;
	public static final int Card_int=2;
	public static final int Card_money_int=3;
	public static final int Card_Datetime_hex=4;
	public static final int Card_money_int_UnitCents=5;
	
	public static final int data_in=1;
	public static final int data_out=1;
	
	/**
	 * Field selectors for getCardMessage and setCardMessage. Codes 0 to 33 line up with the labels
	 * in card_msg_name_tbl at the same index, so a caller can print the label for a code next to
	 * its value.
	 */
	public static final int	analyze_CA=0;
	public static final int	analyze_Card_number	=1;
	public static final int	analyze_Start_date	=2;
	public static final int	analyze_Term_of_validity	=3;
	public static final int	analyze_Card_type	=4;
	public static final int	analyze_Cardholder_name	=5;
	public static final int	analyze_Cardholder_Certificate_No	=6;
	public static final int	analyze_money	=7;
	public static final int	analyze_Recharge_record	=8;
	public static final int	analyze_Records_of_consumption	=9;
	public static final int	analyze_Card_1112	=10;
	public static final int	analyze_money_hex	=11;
	/**
	 * Codes 12 to 26 are accepted by setCardMessage, but getCardMessage has no case for them and
	 * returns null; read them through their own getters.
	 */
	public static final int	analyze_Recharge_money 	=12;
	public static final int	analyze_Recharge_type 	=13;
	public static final int	analyze_Recharge_Terminal_number 	=14;
	public static final int	analyze_Recharge_datetime 	=15;
	public static final int	analyze_Recharge_Electronic_wallet_money 	=16;
	public static final int	analyze_Recharge_serial_number 	=17;
	public static final int	analyze_Recharge_TAC 	=18;
	public static final int	analyze_Consume_Mac_Two 	=19;
	public static final int	analyze_Consume_serial_number 	=20;
	public static final int	analyze_Consume_money 	=21;
	public static final int	analyze_Consume_type 	=22;
	public static final int	analyze_Consume_Terminal_number=23;
	public static final int	analyze_Consume_Terminal_serial_number	=24;
	public static final int	analyze_Consume_datetime=25;
	public static final int	analyze_Consume_TAC	=26;
	/**
	 * Codes 27 to 33 hold the raw hex form of the matching recharge or consume value. Like codes
	 * 12 to 26, they can be set by code but only read through their named getters.
	 */
	public static final int	analyze_Recharge_money_Hex=27;
	public static final int	analyze_Recharge_datetime_Hex=28;
	public static final int	analyze_Recharge_Electronic_wallet_money_Hex=29;
	public static final int	analyze_Recharge_serial_number_Hex=30;
	public static final int	analyze_Consume_serial_number_Hex=31;
	public static final int	analyze_Consume_money_Hex=32;
	public static final int	analyze_Consume_datetime_Hex=33;
	/**
	 * Codes 34 to 43 and 44 to 53 must stay consecutive. setCardMessage turns them into array
	 * slots 0 to 9 by subtracting analyze_Recharge_record_again_1 or
	 * analyze_Records_of_consumption_again_1.
	 */
	public static final int	analyze_Recharge_record_again_1=34;
	public static final int	analyze_Recharge_record_again_2=35;
	public static final int	analyze_Recharge_record_again_3=36;
	public static final int	analyze_Recharge_record_again_4=37;
	public static final int	analyze_Recharge_record_again_5=38;
	public static final int	analyze_Recharge_record_again_6=39;
	public static final int	analyze_Recharge_record_again_7=40;
	public static final int	analyze_Recharge_record_again_8=41;
	public static final int	analyze_Recharge_record_again_9=42;
	public static final int	analyze_Recharge_record_again_10=43;
	public static final int	analyze_Records_of_consumption_again_1=44;
	public static final int	analyze_Records_of_consumption_again_2=45;
	public static final int	analyze_Records_of_consumption_again_3=46;
	public static final int	analyze_Records_of_consumption_again_4=47;
	public static final int	analyze_Records_of_consumption_again_5=48;
	public static final int	analyze_Records_of_consumption_again_6=49;
	public static final int	analyze_Records_of_consumption_again_7=50;
	public static final int	analyze_Records_of_consumption_again_8=51;
	public static final int	analyze_Records_of_consumption_again_9=52;
	public static final int	analyze_Records_of_consumption_again_10=53;
	/**
	 * Codes 54 to 57 are the only codes above 11 that both getCardMessage and setCardMessage
	 * handle.
	 */
	public static final int	analyze_success_lose_money=54;
	public static final int	analyze_success_lose_Recharge_record=55;
	public static final int	analyze_success_lose_Records_of_consumption=56;
	public static final int	analyze_success_lose_money_hex=57;
	/**
	 * Codes 58 and 59 are set-only through setCardMessage and have no label in card_msg_name_tbl.
	 */
	public static final int analyze_moneyUnitCents = 58;
	public static final int analyze_Recharge_moneyUnitCents = 59;
	
	/**
	 * Indexed by type. Slot 0 is the "unrecognised" label, and slots 1 and 2 correspond to
	 * KM_YKT_Card and KM_JTB_Card.
	 */
	public static final String[] card_class_tbl={
		"无法识别",
		"昆明一卡通",
		"交通部昆明卡",
	};
	
	/**
	 * Display labels indexed by analyze_* code. The table ends at 33, so a code of 34 or more has
	 * no label and would overflow the array if used as an index. Indexes 7 and 11 share the same
	 * wallet-balance label, one for the decimal value and one for the hex value.
	 */
	public static final String[] card_msg_name_tbl=
		{
			/*0**/	"卡片CA:",
			/*1**/	"卡号:",
			/*2**/	"启用日期:",
			/*3**/	"有效期:",
			/*4**/	"卡型:",
			/*5**/	"持卡人姓名:",
			/*6**/	"持卡人证件号:",
			/*7**/	"电子钱包金额:",
			/*8**/	"充值记录:",
			/*9**/	"消费记录:",
			/*10**/	"1112内容:",
			/*11**/	"电子钱包金额:",
			/*12**/	"充值金额:",
	        /*13**/ "充值类型:",
	        /*14**/ "充值终端编号:",
	        /*15**/ "充值时间:",
	        /*16**/ "充值电子钱包金额:",
	        /*17**/ "充值序列号:",
	        /*18**/ "充值TAC:",
	        /*19**/ "消费Mac_Two:",
	        /*20**/ "消费序列号:",
	        /*21**/ "消费金额:",
	        /*22**/ "消费类型:",
	        /*23**/ "消费终端编号:",
	        /*24**/ "消费终端序列号:",
	        /*25**/ "消费时间:",
	        /*26**/ "消费TAC:",
	        /*27**/ "充值金额Hex:",
	        /*28**/ "充值时间Hex:",
	        /*29**/ "充值电子钱包金额Hex:",
	        /*30**/ "充值序列号Hex:",
	        /*31**/ "消费序列号Hex:",
	        /*32**/ "消费金额Hex:",
	        /*33**/ "消费时间Hex:",
	        
		};
	
	/**
	 * One of the KM_* card constants. init sets it to 0, which card_class_tbl treats as
	 * unrecognised.
	 */
	private int type;
	private String name;
	/**
	 * Plain counters with getters and setters only; init zeroes them and nothing here increments
	 * them.
	 */
	private int read_num;
	private int write_num;
	
	/**
	 * Holds one of the analyze_Run_read_write_type_* states declared at the end of the class. init
	 * does not reset it, so the last state survives a reuse of the instance.
	 */
	private int Run_read_write_type;
	
	/**
	 * Every card value is kept as a string, whether it is text, a decimal amount or hex.
	 * Conversion is left to the callers.
	 */
	private String CA;
	private String Card_number;
	private String Start_date;
	private String Term_of_validity;
	private String Card_type;
	private String Cardholder_name;
	private String Cardholder_Certificate_No;
	private String money;
	/**
	 * Same balance as money, but in cents, matching the cents comment on Recharge_moneyUnitCents.
	 */
	private String moneyUnitCents;
	private String Recharge_record;
	private String Records_of_consumption;
	/**
	 * Card_Id and Card_Disp_Id have no analyze_* code, so they can only be filled through their
	 * own setters. Card_Id is the first piece of the request built by setRequest_Message.
	 */
	private String Card_Id;
	private String Card_Disp_Id;
	private String Card_1112;
	private String money_hex;
	/**
	 * Built by setRequest_Message(int), or assigned directly through the String setter of the same
	 * name.
	 */
	private String Request_Message;
	private String Recharge_money;
	private String Recharge_type;
	private String Recharge_Terminal_number;
	private String Recharge_datetime;
	private String Recharge_Electronic_wallet_money;
	private String Recharge_serial_number;
	private String Recharge_TAC;
	private String Consume_Mac_Two;
	private String Consume_serial_number;
	private String Consume_money;
	private String Consume_type;
	private String Consume_Terminal_number;
	private String Consume_Terminal_serial_number;
	private String Consume_datetime;
	private String Consume_TAC;
	private String Recharge_money_Hex;
	private String Recharge_datetime_Hex;
	private String Recharge_Electronic_wallet_money_Hex;
	private String Recharge_serial_number_Hex;
	private String Consume_serial_number_Hex;
	private String Consume_money_Hex;
	private String Consume_datetime_Hex;
	/**
	 * Success_lose_* fields are addressed by codes 54 to 57 and hold values kept for the
	 * success-or-failure outcome of an operation.
	 */
	private String Success_lose_money;
	private String Success_lose_money_hex;
	private String Success_lose_Recharge_record;
	private String Success_lose_Records_of_consumption;
	/**
	 * Only reachable through its getter and setter; init resets it to null.
	 */
	private String Error_message;
	private String Recharge_moneyUnitCents; // 充值金额(分)
	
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

	public void setRecharge_Electronic_wallet_money(
			String recharge_Electronic_wallet_money) {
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
	
	public void setConsume_Terminal_serial_number(
			String consume_Terminal_serial_number) {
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

	public void setRequest_Message(String request_Message) {
		Request_Message = request_Message;
	}

	public String getMoney_hex() {
		return money_hex;
	}

	public void setMoney_hex(String money_hex) {
		this.money_hex = money_hex;
	}

	public String getCard_1112() {
		return Card_1112;
	}

	public void setCard_1112(String card_1112) {
		Card_1112 = card_1112;
	}

	public String getCard_Disp_Id() {
		return Card_Disp_Id;
	}

	public void setCard_Disp_Id(String card_Disp_Id) {
		Card_Disp_Id = card_Disp_Id;
	}

	public String getCard_Id() {
		return Card_Id;
	}

	public void setCard_Id(String card_Id) {
		Card_Id = card_Id;
	}

	public String getCard_type() {
		return Card_type;
	}

	public void setCard_type(String card_type) {
		Card_type = card_type;
	}

	public String getCA() {
		return CA;
	}

	public String getCard_number() {
		return Card_number;
	}

	public String getStart_date() {
		return Start_date;
	}

	public String getTerm_of_validity() {
		return Term_of_validity;
	}

	public String getCardholder_name() {
		return Cardholder_name;
	}

	public String getCardholder_Certificate_No() {
		return Cardholder_Certificate_No;
	}

	public String getMoney() {
		return money;
	}

	public String getRecharge_record() {
		return Recharge_record;
	}

	public String getRecords_of_consumption() {
		return Records_of_consumption;
	}

	public void setCA(String cA) {
		CA = cA;
	}

	public void setCard_number(String card_number) {
		Card_number = card_number;
	}

	public void setStart_date(String start_date) {
		Start_date = start_date;
	}

	public void setTerm_of_validity(String term_of_validity) {
		Term_of_validity = term_of_validity;
	}

	public void setCardholder_name(String cardholder_name) {
		Cardholder_name = cardholder_name;
	}

	public void setCardholder_Certificate_No(String cardholder_Certificate_No) {
		Cardholder_Certificate_No = cardholder_Certificate_No;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setRecharge_record(String recharge_record) {
		Recharge_record = recharge_record;
	}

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

	/**
	 * Returns the field chosen by which_analyze. Only 16 codes are mapped: 0 to 11 and 54 to 57.
	 * For example, analyze_money (7) returns getMoney(), while analyze_Recharge_money (12) falls
	 * through to null.
	 */
	public String getCardMessage(int which_analyze)
	{
		switch(which_analyze)
		{
		case analyze_CA:
			return getCA();
		case analyze_Card_1112:
			return getCard_1112();
		case analyze_Card_number:
			return getCard_number();
		case analyze_Card_type:
			return getCard_type();
		case analyze_Cardholder_Certificate_No:
			return getCardholder_Certificate_No();
		case analyze_Cardholder_name:
			return getCardholder_name();
		case analyze_Recharge_record:
			return getRecharge_record();
		case analyze_Records_of_consumption:
			return getRecords_of_consumption();
		case analyze_Start_date:
			return getStart_date();
		case analyze_Term_of_validity:
			return getTerm_of_validity();
		case analyze_money:
			return getMoney();
		case analyze_money_hex:
			return getMoney_hex();
		case analyze_success_lose_money:
			return getSuccess_lose_money();
		case analyze_success_lose_money_hex:
			return getSuccess_lose_money_hex();
		case analyze_success_lose_Recharge_record:
			return getSuccess_lose_Recharge_record();
		case analyze_success_lose_Records_of_consumption:
			return getSuccess_lose_Records_of_consumption();
		}
		
		// Unmapped codes, and mapped fields that were never set, both give null, so a caller
		// cannot tell the two apart from the result.
		return null;
	}
	
	/**
	 * Stores msg in the field chosen by which_analyze. A code with no case and outside 34 to 53 is
	 * silently ignored. Codes 34 to 53 match no switch case, so only the range check below acts on
	 * them.
	 */
	public void setCardMessage(int which_analyze,String msg)
	{
		switch(which_analyze)
		{
		case analyze_CA:
			setCA(msg);
			break;
		case analyze_Card_1112:
			setCard_1112(msg);
			break;
		case analyze_Card_number:
			setCard_number(msg);
			break;
		case analyze_Card_type:
			setCard_type(msg);
			break;
		case analyze_Cardholder_Certificate_No:
			setCardholder_Certificate_No(msg);
			break;
		case analyze_Cardholder_name:
			setCardholder_name(msg);
			break;
		case analyze_Recharge_record:
			setRecharge_record(msg);
			break;
		case analyze_Records_of_consumption:
			setRecords_of_consumption(msg);
			break;
		case analyze_Start_date:
			setStart_date(msg);
			break;
		case analyze_Term_of_validity:
			setTerm_of_validity(msg);
			break;
		case analyze_money:
			setMoney(msg);
			break;
		case analyze_money_hex:
			setMoney_hex(msg);
			break;
		case analyze_Recharge_money:
			setRecharge_money(msg);
			break;
		case analyze_Recharge_Terminal_number:
			setRecharge_Terminal_number(msg);
			break;
		case analyze_Recharge_TAC:
			setRecharge_TAC(msg);
			break;
		case analyze_Recharge_type:
			setRecharge_type(msg);
			break;
		case analyze_Recharge_serial_number:
			setRecharge_serial_number(msg);
			break;
		case analyze_Recharge_datetime:
			setRecharge_datetime(msg);
			break;
		case analyze_Recharge_Electronic_wallet_money:
			setRecharge_Electronic_wallet_money(msg);
			break;
		case analyze_Consume_money:
			setConsume_money(msg);
			break;
		case analyze_Consume_datetime:
			setConsume_datetime(msg);
			break;
		case analyze_Consume_serial_number:
			setConsume_serial_number(msg);
			break;
		case analyze_Consume_Terminal_number:
			setConsume_Terminal_number(msg);
			break;
		case analyze_Consume_type:
			setConsume_type(msg);
			break;
		case analyze_Consume_TAC:
			setConsume_TAC(msg);
			break;
		case analyze_Consume_Mac_Two:
			setConsume_Mac_Two(msg);
			break;
		case analyze_Consume_Terminal_serial_number:
			setConsume_Terminal_serial_number(msg);
			break;
		case analyze_success_lose_money:
			setSuccess_lose_money(msg);
			break;
		case analyze_success_lose_Recharge_record:
			setSuccess_lose_Recharge_record(msg);
			break;
		case analyze_success_lose_Records_of_consumption:
			setSuccess_lose_Records_of_consumption(msg);
			break;
		case analyze_success_lose_money_hex:
			setSuccess_lose_money_hex(msg);
			break;
		case analyze_Consume_money_Hex:
			setConsume_money_Hex(msg);
			break;
		case analyze_Consume_datetime_Hex:
			setConsume_datetime_Hex(msg);
			break;
		case analyze_Consume_serial_number_Hex:
			setConsume_serial_number_Hex(msg);
			break;
		case analyze_Recharge_money_Hex:
			setRecharge_money_Hex(msg);
			break;
		case analyze_Recharge_datetime_Hex:
			setRecharge_datetime_Hex(msg);
			break;
		case analyze_Recharge_Electronic_wallet_money_Hex:
			setRecharge_Electronic_wallet_money_Hex(msg);
			break;
		case analyze_Recharge_serial_number_Hex:
			setRecharge_serial_number_Hex(msg);
			break;
		// The cents fields are reachable by code here, but getCardMessage has no case for them.
		case analyze_moneyUnitCents:
			setMoneyUnitCents(msg);
			break;
		case analyze_Recharge_moneyUnitCents:
			setRecharge_moneyUnitCents(msg);
			break;
		}
		
		// Turns a code into a zero-based array slot. For example, analyze_Recharge_record_again_3
		// (36) minus 34 gives slot 2, and analyze_Records_of_consumption_again_10 (53) minus 44
		// gives slot 9.
		if (analyze_Recharge_record_again_1 <= which_analyze && which_analyze <= analyze_Recharge_record_again_10) {
			setRecharge_record_again(which_analyze - analyze_Recharge_record_again_1, msg);
		} else if (analyze_Records_of_consumption_again_1 <= which_analyze && which_analyze <= analyze_Records_of_consumption_again_10) {
			setRecords_of_consumption_again(which_analyze - analyze_Records_of_consumption_again_1, msg);
		}
	}
	
	/**
	 * Ten-slot stores for repeated recharge and consumption records. They are created with the
	 * object, so init and the joiners can index them without a null check.
	 */
	private String[] Recharge_record_again = new String[10];
	private String[] Records_of_consumption_again = new String[10];
	
	/**
	 * num must be 0 to 9; any other value throws ArrayIndexOutOfBoundsException. A later call with
	 * the same num overwrites the earlier record.
	 */
	public void setRecharge_record_again(int num,String Recharge_record_again2) {
		Recharge_record_again[num] = Recharge_record_again2;
	}
	
	public void setRecords_of_consumption_again(int num,String Records_of_consumption_again2) {
		Records_of_consumption_again[num] = Records_of_consumption_again2;
	}
	
	/**
	 * Joins all ten recharge slots in order with "|" between them, giving nine separators. Empty
	 * slots are not skipped. Java string concatenation turns a null slot into the text "null", so
	 * with only slot 0 set to "A" the result is "A|null|null|null|null|null|null|null|null|null".
	 */
	public String getAll_Recharge_record_again()
	{
		// Starts from slot 0 so that the separator goes only between entries and never before the
		// first.
		String msg=Recharge_record_again[0];
		for(int i=1;i<10;i++)
		{
			msg=msg+"|";
			msg=msg+Recharge_record_again[i];
		}
		return msg;
	}
	
	/**
	 * Same joining as getAll_Recharge_record_again, applied to the consumption slots, with the
	 * same "null" text for empty slots.
	 */
	public String getAll_Records_of_consumption_again()
	{
		String msg=Records_of_consumption_again[0];
		for(int i=1;i<10;i++)
		{
			msg=msg+"|";
			msg=msg+Records_of_consumption_again[i];
		}
		return msg;
	}
	
	/**
	 * Builds the outgoing request only for KM_YKT_Card; for any other type Request_Message is left
	 * null. Card_Id, Card_1112, CA and money_hex must be set before calling. A null one is
	 * concatenated as the text "null" rather than causing an error.
	 */
	public void setRequest_Message(int Amount_of_charge)
	{
		// Cleared first so that a stale request from an earlier card is never returned for a card
		// of another type.
		Request_Message=null;
		if(type==KM_YKT_Card)
		{
			// Order of the pieces: card id, 1112 content, CA, six zero characters, the current
			// balance in hex, then the charge amount. Reordering them changes the message layout.
			Request_Message=Card_Id+Card_1112+CA;
			Request_Message+="000000";
			Request_Message+=money_hex;
			// Amount_of_charge is converted by NFCUtil.toIntHexString, whose output width is set
			// by that helper, not here.
			Request_Message+=NFCUtil.toIntHexString(Amount_of_charge);
		}
	}
	
	/**
	 * Resets the instance for the next card: numbers go to 0 and card strings to null, except as
	 * noted below. Run_read_write_type is left untouched.
	 */
	public void init()
	{
		type=0;
		read_num=0;
		write_num=0;
		name=null;
		CA=null;
		Card_number=null;
		Start_date=null;
		Term_of_validity=null;
		Card_type=null;
		Cardholder_name=null;
		Cardholder_Certificate_No=null;
		money=null;
		Recharge_record=null;
		Records_of_consumption=null;
		Card_Id=null;
		Card_Disp_Id=null;
		Card_1112=null;
		money_hex=null;
		Request_Message=null;
		Recharge_money=null;
		Recharge_type=null;
		Recharge_Terminal_number=null;
		Recharge_datetime=null;
		Recharge_Electronic_wallet_money=null;
		Recharge_serial_number=null;
		// Recharge_TAC is the one string field reset to an empty string instead of null. Code that
		// tests it for null will therefore see a value after init.
		Recharge_TAC="";
		Consume_Mac_Two=null;
		Consume_serial_number=null;
		Consume_money=null;
		Consume_type=null;
		Consume_Terminal_number=null;
		Consume_Terminal_serial_number=null;
		Consume_datetime=null;
		Consume_TAC=null;
		Recharge_money_Hex=null;
		Recharge_datetime_Hex=null;
		Recharge_Electronic_wallet_money_Hex=null;
		Recharge_serial_number_Hex=null;
		Consume_serial_number_Hex=null;
		Consume_money_Hex=null;
		Consume_datetime_Hex=null;
		Success_lose_money=null;
		Success_lose_money_hex=null;
		Success_lose_Recharge_record=null;
		Success_lose_Records_of_consumption=null;
		Error_message=null;
		moneyUnitCents = null;
		Recharge_moneyUnitCents = null;
		
		// Clears the array slots in place rather than replacing the arrays, so both stay at length
		// 10.
		for(int i=0;i<10;i++)
		{
			Recharge_record_again[i]=null;
			Records_of_consumption_again[i]=null;
		}
	}
	
	/**
	 * Maps Card_type to a display label, but only when type is KM_YKT_Card; every other type gets
	 * the bare "unrecognised" label.
	 */
	public String get_Disp_Type_Name()
	{
		if(type==KM_YKT_Card)
		{
			// Card_type must be non-null here: a null value with type KM_YKT_Card throws
			// NullPointerException on equals. The codes are compared as exact four-character
			// strings, so "0000" matches but "0" does not. The mapping is: 0000 ordinary, 0200 or
			// 2900 concession, 0300 student, 0400 discount, 1500 staff, 2400 commemorative, 0500
			// airport staff.
			if(Card_type.equals("0000"))
			{
				return "普通卡";
			}
			else if((Card_type.equals("0200"))||(Card_type.equals("2900")))
			{
				return "爱心卡";
			}
			else if(Card_type.equals("0300"))
			{
				return "学生卡";
				
			}else if(Card_type.equals("0400"))
			{
				return "优惠卡";
			}
			else if(Card_type.equals("1500"))
			{
				return "员工卡";
			}
			else if(Card_type.equals("2400"))
			{
				return "纪念卡";
				
			}else if(Card_type.equals("0500"))
			{
				return "机场员工卡";
			}
			else
			{
				// An unknown code is appended to the label for diagnosis. For example, "9900"
				// yields the unrecognised label followed by 9900.
				return "无法识别"+Card_type;
			}
		}
		else
		{
			// A non-KM_YKT_Card type never reads Card_type, so a null Card_type is harmless on
			// this path.
			return "无法识别";
		}
	}

	public String getError_message() {
		return Error_message;
	}

	public void setError_message(String error_message) {
		Error_message = error_message;
	}

	/**
	 * The recharge amount expressed in cents, set through code 59. It is separate from
	 * Recharge_money and Recharge_money_Hex, and nothing here keeps the three in step.
	 */
	public String getRecharge_moneyUnitCents()
	{
		return Recharge_moneyUnitCents;
	}
	public void setRecharge_moneyUnitCents(String recharge_moneyUnitCents)
	{
		Recharge_moneyUnitCents=recharge_moneyUnitCents;
	}
	
	/**
	 * Returns whichever analyze_Run_read_write_type_* value was last stored. This class does not
	 * check that the value is one of those constants.
	 */
	public int getRun_read_write_type() {
		return Run_read_write_type;
	}

	public void setRun_read_write_type(int run_read_write_type) {
		Run_read_write_type = run_read_write_type;
	}

	public String getMoneyUnitCents() {
		return moneyUnitCents;
	}

	public void setMoneyUnitCents(String moneyUnitCents) {
		this.moneyUnitCents = moneyUnitCents;
	}

	public String getSuccess_lose_money() {
		return Success_lose_money;
	}

	public void setSuccess_lose_money(String success_lose_money) {
		Success_lose_money = success_lose_money;
	}

	public String getSuccess_lose_money_hex() {
		return Success_lose_money_hex;
	}

	public void setSuccess_lose_money_hex(String success_lose_money_hex) {
		Success_lose_money_hex = success_lose_money_hex;
	}

	public String getSuccess_lose_Recharge_record() {
		return Success_lose_Recharge_record;
	}

	public void setSuccess_lose_Recharge_record(String success_lose_Recharge_record) {
		Success_lose_Recharge_record = success_lose_Recharge_record;
	}

	public String getSuccess_lose_Records_of_consumption() {
		return Success_lose_Records_of_consumption;
	}

	public void setSuccess_lose_Records_of_consumption(
			String success_lose_Records_of_consumption) {
		Success_lose_Records_of_consumption = success_lose_Records_of_consumption;
	}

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

	public void setRecharge_Electronic_wallet_money_Hex(
			String recharge_Electronic_wallet_money_Hex) {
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
	/**
	 * States stored in Run_read_write_type, numbered 1 to 13. They share values with the analyze_*
	 * field codes, but the two sets are separate and must not be passed to setCardMessage or
	 * getCardMessage.
	 */
	public static final int analyze_Run_read_write_type_Strat=1;
	public static final int analyze_Run_read_write_type_Read=2;
	public static final int analyze_Run_read_write_type_Write=3;
	public static final int analyze_Run_read_write_type_Wait=4;
	public static final int analyze_Run_read_write_type_Send_Msg=5;
	public static final int analyze_Run_read_write_type_Get_Write_Msg=6;
	public static final int analyze_Run_read_write_type_Get_Msg_Lose=7;
	public static final int analyze_Run_read_write_type_Get_Write_Error=8;
	public static final int analyze_Run_read_write_type_Succerss=9;
	public static final int analyze_Run_read_write_type_Lose=10;
	public static final int analyze_Run_read_write_type_WriteSuccerss_ReadLose=11;
	public static final int analyze_Run_read_write_type_WriteSuccerss_Send_Msg=12;
	public static final int analyze_Run_read_write_type_RunLose=13;
}
