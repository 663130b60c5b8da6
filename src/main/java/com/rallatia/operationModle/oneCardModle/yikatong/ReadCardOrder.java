/*
 * Holds the byte-array pieces of a card command and its network settings, filled through plain
 * setters that keep the given arrays by reference. Getters return those arrays as is, or as text:
 * hex through NFCUtil, dotted decimal for the IP and mask via getDispIp, and a decimal number for
 * the port. setSendMessage joins the header, length and token fields with a supplied reply into
 * one hex string, so those three fields must be set before it is called.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

public class ReadCardOrder {

	private byte[] CmdIp_Head;
	private byte[] CmdIp_Len;
	private byte[] CmdIp_Token;
	private byte Act;
	private byte[] Cmd_Return;
	private byte[] Cmd;
	private byte[] Return_Tag;
	private byte[] Device;
	private byte[] CmdIp_AddressIp;
	private byte[] CmdIp_AddressMask;
	private byte[] CmdIp_AddressPort;
	private String SendMessage;

	public int getNum_subclass() {
		return num_subclass;
	}

	public int getAct_12_Receive() {
		return Act_12_Receive;
	}

	public void setNum_subclass(int num_subclass) {
		this.num_subclass = num_subclass;
	}

	public void setAct_12_Receive(int act_12_Receive) {
		Act_12_Receive = act_12_Receive;
	}

	private int Act_12_Receive;
	private int num_subclass;

	public String getSendMessage() {
		return SendMessage;
	}

	public String getCard_Id() {
		return Card_Id;
	}

	public void setCard_Id(String card_Id) {
		Card_Id = card_Id;
	}

	private String Card_Id;

	private int num;
	private int type;

	public byte getAct() {
		return Act;
	}

	public byte[] getDevice() {
		return Device;
	}

	public byte[] getCmdIp_AddressIp() {
		return CmdIp_AddressIp;
	}

	public String getCmdIp_AddressIpString() {
		return NFCUtil.toHexString(CmdIp_AddressIp);
	}

	/**
	 * Reads only the first four bytes, so CmdIp must hold at least four or an
	 * ArrayIndexOutOfBoundsException is thrown. Each byte is masked with 0xFF because Java bytes
	 * are signed: the byte 0xC8 is -56 as a byte, and -56 & 0xFF gives 200, so that part prints as
	 * 200 rather than -56.
	 */
	public String getDispIp(byte[] CmdIp) {
		int[] ip_disp = new int[4];
		ip_disp[0] = CmdIp[0] & 0x00FF;
		ip_disp[1] = CmdIp[1] & 0x00FF;
		ip_disp[2] = CmdIp[2] & 0x00FF;
		ip_disp[3] = CmdIp[3] & 0x00FF;
		return Integer.toString(ip_disp[0]) + "." + Integer.toString(ip_disp[1]) + "."
				+ Integer.toString(ip_disp[2]) + "." + Integer.toString(ip_disp[3]);
	}

	public String getCmdIp_AddressIpDispString() {
		return getDispIp(CmdIp_AddressIp);
	}

	public byte[] getCmdIp_AddressMask() {
		return CmdIp_AddressMask;
	}

	public String getCmdIp_AddressMaskDispString() {
		return getDispIp(CmdIp_AddressMask);
	}

	public String getCmdIp_AddressMaskString() {
		return NFCUtil.toHexString(CmdIp_AddressMask);
	}

	/**
	 * Passes offset 0 and length 2 to NFCUtil.toInt, so only the first two bytes of the port array
	 * become the number shown.
	 */
	public String getCmdIp_AddressPortDispString() {
		int disp_port = NFCUtil.toInt(CmdIp_AddressPort, 0, 2);
		return Integer.toString(disp_port);
	}

	public byte[] getCmdIp_AddressPort() {
		return CmdIp_AddressPort;
	}

	public String getCmdIp_AddressPortString() {
		return NFCUtil.toHexString(CmdIp_AddressPort);
	}

	public byte[] getCmdIp_Head() {
		return CmdIp_Head;
	}

	public byte[] getCmdIp_Len() {
		return CmdIp_Len;
	}

	public byte[] getCmdIp_Token() {
		return CmdIp_Token;
	}

	public byte[] getReturn_Tag() {
		return Return_Tag;
	}

	public byte[] getCmd_Return() {
		return Cmd_Return;
	}

	public byte[] getCmd() {
		return Cmd;
	}

	public int getNum() {
		return num;
	}

	public int getType() {
		return type;
	}

	public void setAct(byte Act) {
		this.Act = Act;
	}

	public void setDevice(byte[] Device) {
		this.Device = Device;
	}

	public void setCmdIp_AddressIp(byte[] CmdIp_AddressIp) {
		this.CmdIp_AddressIp = CmdIp_AddressIp;
	}

	public void setCmdIp_AddressMask(byte[] CmdIp_AddressMask) {
		this.CmdIp_AddressMask = CmdIp_AddressMask;
	}

	public void setCmdIp_AddressPort(byte[] CmdIp_AddressPort) {
		this.CmdIp_AddressPort = CmdIp_AddressPort;
	}

	public void setCmdIp_Head(byte[] CmdIp_Head) {
		this.CmdIp_Head = CmdIp_Head;
	}

	public void setCmdIp_Len(byte[] CmdIp_Len) {
		this.CmdIp_Len = CmdIp_Len;
	}

	public void setCmdIp_Token(byte[] CmdIp_Token) {
		this.CmdIp_Token = CmdIp_Token;
	}

	public void setReturn_Tag(byte[] Return_Tag) {
		this.Return_Tag = Return_Tag;
	}

	public void setCmd_Return(byte[] Cmd_Return) {
		this.Cmd_Return = Cmd_Return;
	}

	public void setCmd(byte[] Cmd) {
		this.Cmd = Cmd;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The string is built from the fields as they are at call time, in the fixed order header,
	 * length, token, then order_Return, with no separators; setting any of those three fields
	 * afterwards does not change SendMessage.
	 */
	public void setSendMessage(byte[] order_Return) {

		this.SendMessage = NFCUtil.toHexString(CmdIp_Head) + NFCUtil.toHexString(CmdIp_Len)
				+ NFCUtil.toHexString(CmdIp_Token) + NFCUtil.toHexString(order_Return);
	}
}
