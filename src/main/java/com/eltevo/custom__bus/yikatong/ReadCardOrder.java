/*
 * Holds one order's fields as raw byte arrays, together with num, num_subclass, type and a receive
 * flag, and builds hex and display strings from them through NFCUtil. Setters store the given
 * array reference, so later changes to a caller's array show up here. setSendMessage reads
 * CmdIp_Head, CmdIp_Len and CmdIp_Token, so those must be set before it is called.
 */
package com.eltevo.custom__bus.yikatong;

public class ReadCardOrder {
    private  byte     Act;
    private  byte[]   Device;
    private  byte[]   CmdIp_AddressIp;
    private  byte[]   CmdIp_AddressMask;
    private  byte[]   CmdIp_AddressPort;
    private  byte[]   CmdIp_Head;
    private  byte[]   CmdIp_Len;
    private  byte[]   CmdIp_Token;
    private  byte[]   Return_Tag;
    private  byte[]   Cmd_Return;
    private  byte[]   Cmd;
    private  int      type;
    private  int      num;
    private  String   SendMessage;
    /**
     * Starts at 0; ReadCardMessage sets it to 1 on the order matching num and num_subclass.
     */
    private  int      Act_12_Receive=0;     //12是否收到
    private  int   num_subclass=0;

    private String Card_Id;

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

    public String getSendMessage() {
        return SendMessage;
    }

    public String getCard_Id(){
        return Card_Id;
    }
    public void setCard_Id(String s){
        Card_Id =s;
    }
    public byte getAct() {
        return Act;
    }

    public byte[] getDevice() {
        return Device;
    }
    public byte[] getCmdIp_AddressIp() {
        return CmdIp_AddressIp;
    }

    /**
     * Hex text of the raw bytes, unlike the dotted decimal form from getCmdIp_AddressIpDispString.
     */
    public String getCmdIp_AddressIpString() {
        return NFCUtil.toHexString(CmdIp_AddressIp);
    }
    public String getDispIp(byte[] b){
        int[] n = new int[4];
        String s;
        for(int i=0;i<4;i++){
            // Without the 0xff mask a byte such as 0xC0 would print as -64.
            n[i]=b[i]&0xff;
        }
        s=Integer.toString(n[0])+"."+Integer.toString(n[1])
                +"."+Integer.toString(n[2])+"."+Integer.toString(n[3]);
        return s;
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
     * Reads the first two port bytes big-endian: {0x1F,0x90} gives "8080".
     */
    public String getCmdIp_AddressPortDispString() {
        int n=NFCUtil.toInt(CmdIp_AddressPort,0,2);
        return Integer.toString(n);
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

    public void setAct(byte act) {
        Act = act;
    }

    public void setDevice(byte[] device) {
        Device = device;
    }

    public void setCmdIp_AddressIp(byte[] cmdIp_AddressIp) {
        CmdIp_AddressIp = cmdIp_AddressIp;
    }

    public void setCmdIp_AddressMask(byte[] cmdIp_AddressMask) {
        CmdIp_AddressMask = cmdIp_AddressMask;
    }

    public void setCmdIp_AddressPort(byte[] cmdIp_AddressPort) {
        CmdIp_AddressPort = cmdIp_AddressPort;
    }

    public void setCmdIp_Head(byte[] cmdIp_Head) {
        CmdIp_Head = cmdIp_Head;
    }

    public void setCmdIp_Len(byte[] cmdIp_Len) {
        CmdIp_Len = cmdIp_Len;
    }

    public void setCmdIp_Token(byte[] cmdIp_Token) {
        CmdIp_Token = cmdIp_Token;
    }

    public void setReturn_Tag(byte[] return_Tag) {
        Return_Tag = return_Tag;
    }

    public void setCmd_Return(byte[] cmd_Return) {
        Cmd_Return = cmd_Return;
    }

    public void setCmd(byte[] cmd) {
        Cmd = cmd;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * SendMessage becomes the hex of head, length and token followed by order_returnd, with no
     * separators; each array must be non-null because toHexString reads its length.
     */
    public void setSendMessage(byte[] order_returnd){
        SendMessage=NFCUtil.toHexString(this.CmdIp_Head)+NFCUtil.toHexString(this.CmdIp_Len)
                +NFCUtil.toHexString(this.CmdIp_Token)+NFCUtil.toHexString(order_returnd);
    }

}
