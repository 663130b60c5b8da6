/*
 * Turns hex-string frames from the server into ReadCardOrder commands. Each parser converts the
 * string with NFCUtil.HexStringToByte and checks a header: at least 11 bytes, first byte 0xB1 or
 * 0xA1, second byte 2, a count whose value times 8 equals the byte length minus 4, and a type byte
 * of 0x53. It then walks the command records and decodes each one by its function code.
 * SetAnalyzeMessage stores type, message and card id and dispatches by type to
 * AnalyzeKmYktMessage, which fills the internal ReadCardMessage. The two SetAnalyzeMessageAct12
 * overloads either append to a caller's ReadCardMessage or return only the first command. Failures
 * leave an error text in DispMessage.
 */
package com.eltevo.custom__bus.yikatong;

/**
* 功能描述:解析服务器数据
 */
public class AnalyzeServerMessage {
    /**
     * Copied into every decoded order; SetAnalyzeMessage also dispatches on it (1 or 2).
     */
    private int type; //卡类型[kmYktCard,kmJtbCard]
    /**
     * AnalyzeKmYktMessage parses this field rather than a parameter, so it must be set before that
     * method is called directly.
     */
    private String Message;
    private String Card_Id;
    /**
     * Holds the orders decoded by AnalyzeKmYktMessage; SetAnalyzeMessage calls InitReadCardOrder
     * on it before each dispatch.
     */
    private ReadCardMessage m_pReadCardMessage=new ReadCardMessage();
    /**
     * Error text for the last failed parse; reset to null at the start of SetAnalyzeMessage and
     * the list-filling overload.
     */
    private String DispMessage;
    /**
     * Set true only once a frame has passed its header checks and its command loop has ended.
     */
    private boolean is_Write;

    public ReadCardMessage getM_pReadCardMessage() {
        return m_pReadCardMessage;
    }

    public int getType() {
        return type;
    } //卡类型

    public String getMessage() {
        return Message;
    }

    public String getCard_Id() {
        return Card_Id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setCard_Id(String card_Id) {
        Card_Id = card_Id;
    }
    /**
     * 功能描述:解析读写卡消息
     * return true：解析消息正确 false：解析消息错误
     */
    public boolean SetAnalyzeMessage(int type, String Card_Id, String Message){
        // Both results are reset first, so a failed parse never reports an earlier call's success
        // or message.
        setIs_Write(false);
        setDispMessage(null);
        setType(type);
        setMessage(Message);
        setCard_Id(Card_Id);
        m_pReadCardMessage.InitReadCardOrder();
        // Only type 1 reaches code that sets is_Write; any other type keeps the false from the
        // reset above, so false is returned.
        switch(type){
            case 1: //一卡通
                AnalyzeKmYktMessage();
                break;
            case 2: //街淘卡
                AnalyzeKmJtbMessage();
                break;
            default:
                break;
        }
        return isIs_Write();
    }
    /**
     * 功能描述:解析读写卡消息  数据量较大  用下面的函数方法
     * param  m_RCM 返回的接收消息
     * param type ===1一卡通   type ===2街淘卡
     * param Card_Id 卡逻辑编号
     * param Message 服务器下发的消息
     * param num 消息接收时的号码，与发送消息号码要相对应
     * param num_subclass 大中类接收命令号码
     * return false: 解析数据错误  true: 正常解析出读写卡命令，存入m_RCM中
     */
    public boolean SetAnalyzeMessageAct12(ReadCardMessage m_RCM,int type, String Card_Id,String Message,int num,int num_subclass){
        // n is the receive number given to every order in this frame, and n_subclass is a running
        // sub-number. Orders are appended to m_RCM without clearing it. Any orders appended before
        // a later length error stay there even though false is returned.
        int i=0,m=0,n=0,n_subclass=0;
        setIs_Write(false);
        setDispMessage(null);
        setType(type);
        setMessage(Message);
        setCard_Id(Card_Id);
        byte[] buf= NFCUtil.HexStringToByte(Message);
        int length=buf.length;
        // Frames shorter than 11 bytes are rejected here, before any fixed-offset read.
        if(length>=11&&((buf[0]==(byte)0xB1&&buf[1]==2)||(buf[0]==(byte)0xA1&&buf[1]==2))){ //数据头控制字第二位代表功能标识 01代表外网透传 02 代表局域网透传
            i+=2;
            int Msgnum=NFCUtil.toIntR(buf,3,2); //命令条数
            // Example: a 20-byte frame passes only if the count read here is 2, because 2*8 =
            // 20-4.
            if(Msgnum*8!=length-4){	//长度不够
                setDispMessage("数据长度出错！");
                return false;
            }
            i+=2;	//跳过长度
            int Msglen=NFCUtil.toIntR(buf,7,4); //消息长度
            i+=4;
            // Offsets 2, 2 and 4 have been skipped, so the type byte is read from index 8 and
            // parsing continues at index 9.
            int MsgType=buf[i]&0xff;
            i++;
            if(MsgType!=0x53)	//判断是否按键状态命令
            {
                setDispMessage("命令错误！");
                return false;
            }
            n=num;
            n_subclass=num_subclass;
            // Incremented before the loop, so the first decoded order gets num_subclass+1.
            n_subclass++;
            while(i<length){
                // An 0xA1 frame holds one record whose length is the value read at offset 7 minus
                // one. In an 0xB1 frame each record carries its own length and overrides this.
                int msg_len=Msglen-1;
                if(buf[0]==(byte)0xB1){
                    // Each 0xB1 record starts with a 0xF1 marker and a one-byte length. The loop
                    // stops when the marker is missing or fewer than three bytes remain.
                    if(i+2<length&&buf[i]==(byte)0xF1){
                        i++;	//功能标识
                    }else{
                        break;
                    }
                    // The length counts from the function code onward. Example: F1 0A followed by
                    // ten bytes gives 1 code, 2 device, 2 tag, 2 cmd_return and 10-7 = 3 data
                    // bytes.
                    msg_len=buf[i]&0xff;
                    i++;
                }
                ReadCardOrder m_ReadCardOrder=new ReadCardOrder();
                m=0;
                m_ReadCardOrder.setAct((byte)(buf[i]&0xff)); //功能代码
                m++;
                // Must run before the fixed-offset copies; otherwise a short msg_len gives a
                // negative data length, or a long one reads past buf.
                if(!commandFits(buf,i,msg_len,m_ReadCardOrder.getAct())){
                    setDispMessage("数据长度出错！");
                    return false;
                }
                switch(m_ReadCardOrder.getAct()){
                    // Fields sit at fixed offsets from the function-code byte at index i.
                    case 0x11:
                    case 0x01: //开关命令
                        m_ReadCardOrder.setDevice(NFCUtil.memcpy_byte(buf, i+1, 2));//设备编号
                        m+=2;
                        m_ReadCardOrder.setReturn_Tag(NFCUtil.memcpy_byte(buf, i+3,2));//命令标签
                        m+=2;
                        m_ReadCardOrder.setCmd_Return(NFCUtil.memcpy_byte(buf, i+5, 2));//指令类型 01 传值01固定附加
                        m+=2;
                        // The data runs to the end of the record, which is index i+msg_len.
                        m_ReadCardOrder.setCmd(NFCUtil.memcpy_byte(buf, i+7, msg_len-7));//下发数据
                        m+=msg_len-7;
                        m_ReadCardOrder.setNum(n); //消息接收号
                        m_ReadCardOrder.setAct_12_Receive(0); //只为接收消息用
                        m_ReadCardOrder.setNum_subclass(n_subclass);
                        m_ReadCardOrder.setType(getType());
                        m_ReadCardOrder.setCard_Id(getCard_Id());
                        m_RCM.setList_rcmsg(m_ReadCardOrder);
                        // Only recognized codes append an order and advance the sub-number.
                        n_subclass++;
                        break;
                    case 0x12:
                    case 0x21: //网络配置命令 21的包含网络配置命令消息的发送
                    {
                        m_ReadCardOrder.setDevice(NFCUtil.memcpy_byte(buf, i+1, 2));//设备编号
                        m+=2;
                        m_ReadCardOrder.setCmdIp_AddressIp(NFCUtil.memcpy_byte(buf, i+3, 4));//本地IP地址
                        m+=4;
                        m_ReadCardOrder.setCmdIp_AddressMask(NFCUtil.memcpy_byte(buf, i+7,4));//子网掩码
                        m+=4;
                        m_ReadCardOrder.setCmdIp_AddressPort(NFCUtil.memcpy_byte(buf, i+11,2));//端口
                        m+=2;
                        m_ReadCardOrder.setCmdIp_Head(NFCUtil.memcpy_byte(buf, i+13,4));//本地IP服务器地址
                        m+=4;
                        m_ReadCardOrder.setCmdIp_Len(NFCUtil.memcpy_byte(buf, i+17, 4));//网关
                        m+=4;
                        m_ReadCardOrder.setCmdIp_Token(NFCUtil.memcpy_byte(buf, i+21, 4));//密钥
                        m+=4;
                        m_ReadCardOrder.setReturn_Tag(NFCUtil.memcpy_byte(buf, i+25,2));//命令标签
                        m+=2;
                        m_ReadCardOrder.setCmd_Return(NFCUtil.memcpy_byte(buf, i+27, 2));//指令类型 21 传值01固定附加
                        m+=2;
                        // Example: msg_len 33 leaves 33-29 = 4 data bytes starting at i+29.
                        m_ReadCardOrder.setCmd(NFCUtil.memcpy_byte(buf, i+29, msg_len-29));//下发数据
                        m+=msg_len-29;
                        m_ReadCardOrder.setNum(n); //消息接收号
                        m_ReadCardOrder.setType(getType());
                        m_ReadCardOrder.setCard_Id(getCard_Id());
                        m_ReadCardOrder.setAct_12_Receive(0);
                        m_ReadCardOrder.setNum_subclass(n_subclass);
                        m_RCM.setList_rcmsg(m_ReadCardOrder);
                        n_subclass++;
                        break;
                    }
                    // Unknown codes add no order, but their record is still skipped by msg_len
                    // below.
                    default: //不能识别
                        break;
                }
                // Moves to the next record; for an 0xB1 frame this is the next 0xF1 marker.
                i+=msg_len;
                // An 0xA1 frame carries a single command, so parsing stops after it.
                if(buf[0]==(byte)0xA1){
                    break;
                }
            }
            // Also reached when an 0xB1 loop stops on a missing marker, in which case the records
            // before it count as success.
            setIs_Write(true);
            return isIs_Write();
        }else{
            setDispMessage("接收消息错误！");
            return false;
        }
    }
    /**
    * 功能描述:解析一卡通命令
    */
    public void AnalyzeKmYktMessage(){
        // Uses the same frame layout as SetAnalyzeMessageAct12, but reads the Message field and
        // appends to m_pReadCardMessage. n counts the decoded orders and also gives each its Num
        // (0, 1, 2 …), while num_subclass is always 0. The method does not reset is_Write or
        // DispMessage; SetAnalyzeMessage does that before calling it.
        int i=0,m=0,n=0;
        byte[] buf= NFCUtil.HexStringToByte(Message);
        int length=buf.length;
        if(length>=11&&((buf[0]==(byte)0xB1&&buf[1]==2)||(buf[0]==(byte)0xA1&&buf[1]==2))){ //数据头控制字第二位代表功能标识 01代表外网透传 02 代表局域网透传
            i+=2;
            int Msgnum=NFCUtil.toIntR(buf,3,2); //命令条数
            // Example: 28 bytes pass only with a count of 3 (3*8 = 28-4).
            if(Msgnum*8!=length-4){	//长度不够
                setDispMessage("数据长度出错！");
                return;
            }
            i+=2;	//跳过长度
            int Msglen=NFCUtil.toIntR(buf,7,4); //消息长度
            i+=4;
            int MsgType=buf[i]&0xff;
            i++;
            if(MsgType!=0x53)	//判断是否按键状态命令
            {
                setDispMessage("命令错误！");
                return;
            }
            while(i<length){
                int msg_len=Msglen-1;
                if(buf[0]==(byte)0xB1){
                    // Needs the marker plus at least two more bytes, the length byte and the
                    // function code.
                    if(i+2<length&&buf[i]==(byte)0xF1){
                        i++;	//功能标识
                    }else{
                        break;
                    }
                    msg_len=buf[i]&0xff;
                    i++;
                }
                ReadCardOrder m_ReadCardOrder=new ReadCardOrder();
                m=0;
                m_ReadCardOrder.setAct((byte)(buf[i]&0xff)); //功能代码
                m++;
                // On this early return the order count is not stored and is_Write keeps its prior
                // value, but orders already appended remain in m_pReadCardMessage.
                if(!commandFits(buf,i,msg_len,m_ReadCardOrder.getAct())){
                    setDispMessage("数据长度出错！");
                    return;
                }
                switch(m_ReadCardOrder.getAct()){
                    case 0x11:
                    case 0x01: //开关命令
                        m_ReadCardOrder.setDevice(NFCUtil.memcpy_byte(buf, i+1, 2));//设备编号
                        m+=2;
                        m_ReadCardOrder.setReturn_Tag(NFCUtil.memcpy_byte(buf, i+3,2));//命令标签
                        m+=2;
                        m_ReadCardOrder.setCmd_Return(NFCUtil.memcpy_byte(buf, i+5, 2));//指令类型 01 传值01固定附加
                        m+=2;
                        m_ReadCardOrder.setCmd(NFCUtil.memcpy_byte(buf, i+7, msg_len-7));//下发数据
                        m+=msg_len-7;
                        m_ReadCardOrder.setNum(n); //消息接收号
                        m_ReadCardOrder.setAct_12_Receive(0); //只为接收消息用
                        m_ReadCardOrder.setNum_subclass(0);
                        m_ReadCardOrder.setType(getType());
                        m_ReadCardOrder.setCard_Id(getCard_Id());
                        m_pReadCardMessage.setList_rcmsg(m_ReadCardOrder);
                        // Only recognized codes advance n, so Num values stay consecutive and the
                        // final count excludes unknown codes.
                        n++;
                        break;
                    case 0x12:
                    case 0x21: //网络配置命令 21的包含网络配置命令消息的发送
                    {
                        m_ReadCardOrder.setDevice(NFCUtil.memcpy_byte(buf, i+1, 2));//设备编号
                        m+=2;
                        m_ReadCardOrder.setCmdIp_AddressIp(NFCUtil.memcpy_byte(buf, i+3, 4));//本地IP地址
                        m+=4;
                        m_ReadCardOrder.setCmdIp_AddressMask(NFCUtil.memcpy_byte(buf, i+7,4));//子网掩码
                        m+=4;
                        m_ReadCardOrder.setCmdIp_AddressPort(NFCUtil.memcpy_byte(buf, i+11,2));//端口
                        m+=2;
                        m_ReadCardOrder.setCmdIp_Head(NFCUtil.memcpy_byte(buf, i+13,4));//本地IP服务器地址
                        m+=4;
                        m_ReadCardOrder.setCmdIp_Len(NFCUtil.memcpy_byte(buf, i+17, 4));//网关
                        m+=4;
                        m_ReadCardOrder.setCmdIp_Token(NFCUtil.memcpy_byte(buf, i+21, 4));//密钥
                        m+=4;
                        m_ReadCardOrder.setReturn_Tag(NFCUtil.memcpy_byte(buf, i+25,2));//命令标签
                        m+=2;
                        m_ReadCardOrder.setCmd_Return(NFCUtil.memcpy_byte(buf, i+27, 2));//指令类型 21 传值01固定附加
                        m+=2;
                        m_ReadCardOrder.setCmd(NFCUtil.memcpy_byte(buf, i+29, msg_len-29));//下发数据
                        m+=msg_len-29;
                        m_ReadCardOrder.setNum(n); //消息接收号
                        m_ReadCardOrder.setType(getType());
                        m_ReadCardOrder.setCard_Id(getCard_Id());
                        m_ReadCardOrder.setAct_12_Receive(0);
                        m_ReadCardOrder.setNum_subclass(0);
                        m_pReadCardMessage.setList_rcmsg(m_ReadCardOrder);
                        n++;
                        break;
                    }
                    default: //不能识别
                        break;
                }
                i+=msg_len;
                // An 0xA1 frame carries a single command.
                if(buf[0]==(byte)0xA1){
                    break;
                }
            }
            //设置发回命令条目数
            m_pReadCardMessage.setOrdernum(n);
            // Success is flagged only after the order count has been stored.
            setIs_Write(true);
        }else{
            setDispMessage("接收消息错误！");
        }
    }

    /**
     * 功能描述:解析街淘币命令
     */
    public void AnalyzeKmJtbMessage(){

    }
    public String getDispMessage() {
        return DispMessage;
    }

    public void setDispMessage(String dispMessage) {
        DispMessage = dispMessage;
    }

    public boolean isIs_Write() {
        return is_Write;
    }

    public void setIs_Write(boolean is_Write) {
        this.is_Write = is_Write;
    }

    public ReadCardOrder SetAnalyzeMessageAct12(String Message){
        // Decodes only the first command of a frame and returns it. It does not update the
        // Message, type or card id fields, so the order takes type and card id from the last
        // SetAnalyzeMessage or setter call, and Num and num_subclass are left unset.
        int i=0,m=0;
        ReadCardOrder m_ReadCardOrder=null;
        byte[] buf= NFCUtil.HexStringToByte(Message);
        int length=buf.length;
        if(length>=11&&((buf[0]==(byte)0xB1&&buf[1]==2)||(buf[0]==(byte)0xA1&&buf[1]==2))){ //数据头控制字第二位代表功能标识 01代表外网透传 02 代表局域网透传
            i+=2;
            int Msgnum=NFCUtil.toIntR(buf,3,2); //命令条数
            // Returns null here because no order has been created yet.
            if(Msgnum*8!=length-4){	//长度不够
                setDispMessage("数据长度出错！");
                return m_ReadCardOrder;
            }
            i+=2;	//跳过长度
            int Msglen=NFCUtil.toIntR(buf,7,4); //消息长度
            i+=4;
            int MsgType=buf[i]&0xff;
            i++;
            if(MsgType!=0x53)	//判断是否按键状态命令
            {
                setDispMessage("命令错误！");
                return m_ReadCardOrder;
            }
            // Created only after the header checks pass, so header failures return null while the
            // cases below return this object.
            m_ReadCardOrder=new ReadCardOrder();
            // If nothing follows the type byte, the returned order has no fields set.
            if(i<length){ //可以存放下一个命令
                int msg_len=Msglen-1;
                if(buf[0]==(byte)0xB1){
                    if(i+2<length&&buf[i]==(byte)0xF1){
                        i++;	//功能标识
                    }else{
                        // An 0xB1 frame without the marker also returns the order with no fields
                        // set, not null.
                        return m_ReadCardOrder;
                    }
                    msg_len=buf[i]&0xff;
                    i++;
                }
                m=0;
                m_ReadCardOrder.setAct((byte)(buf[i]&0xff)); //功能代码
                m++;
                // Unlike the empty-order returns above, a record too short or too long for its
                // code returns null.
                if(!commandFits(buf,i,msg_len,m_ReadCardOrder.getAct())){
                    setDispMessage("数据长度出错！");
                    return null;
                }
                switch(m_ReadCardOrder.getAct()){
                    case 0x11:
                    case 0x01: //开关命令
                        m_ReadCardOrder.setDevice(NFCUtil.memcpy_byte(buf, i+1, 2));//设备编号
                        m+=2;
                        m_ReadCardOrder.setReturn_Tag(NFCUtil.memcpy_byte(buf, i+3,2));//命令标签
                        m+=2;
                        m_ReadCardOrder.setCmd_Return(NFCUtil.memcpy_byte(buf, i+5, 2));//指令类型 01 传值01固定附加
                        m+=2;
                        m_ReadCardOrder.setCmd(NFCUtil.memcpy_byte(buf, i+7, msg_len-7));//下发数据
                        m+=msg_len-7;
                        m_ReadCardOrder.setAct_12_Receive(0); //只为接收消息用
                        m_ReadCardOrder.setType(getType());
                        m_ReadCardOrder.setCard_Id(getCard_Id());
                        break;
                    case 0x12:
                    case 0x21: //网络配置命令 21的包含网络配置命令消息的发送
                    {
                        m_ReadCardOrder.setDevice(NFCUtil.memcpy_byte(buf, i+1, 2));//设备编号
                        m+=2;
                        m_ReadCardOrder.setCmdIp_AddressIp(NFCUtil.memcpy_byte(buf, i+3, 4));//本地IP地址
                        m+=4;
                        m_ReadCardOrder.setCmdIp_AddressMask(NFCUtil.memcpy_byte(buf, i+7,4));//子网掩码
                        m+=4;
                        m_ReadCardOrder.setCmdIp_AddressPort(NFCUtil.memcpy_byte(buf, i+11,2));//端口
                        m+=2;
                        m_ReadCardOrder.setCmdIp_Head(NFCUtil.memcpy_byte(buf, i+13,4));//本地IP服务器地址
                        m+=4;
                        m_ReadCardOrder.setCmdIp_Len(NFCUtil.memcpy_byte(buf, i+17, 4));//网关
                        m+=4;
                        m_ReadCardOrder.setCmdIp_Token(NFCUtil.memcpy_byte(buf, i+21, 4));//密钥
                        m+=4;
                        m_ReadCardOrder.setReturn_Tag(NFCUtil.memcpy_byte(buf, i+25,2));//命令标签
                        m+=2;
                        m_ReadCardOrder.setCmd_Return(NFCUtil.memcpy_byte(buf, i+27, 2));//指令类型 21 传值01固定附加
                        m+=2;
                        m_ReadCardOrder.setCmd(NFCUtil.memcpy_byte(buf, i+29, msg_len-29));//下发数据
                        m+=msg_len-29;
                        m_ReadCardOrder.setType(getType());
                        m_ReadCardOrder.setCard_Id(getCard_Id());
                        m_ReadCardOrder.setAct_12_Receive(0);
                        break;
                    }
                    default: //不能识别
                        // An unknown code returns the order with only its function code set.
                        break;
                }
                i+=msg_len;
            }
        }else{
            // m_ReadCardOrder is still null on this path.
            setDispMessage("接收消息错误！");
        }
        return m_ReadCardOrder;
    }

    /**
     * Checks that a record of len bytes starting at off holds every fixed field for its code and
     * lies inside buf. That is 7 bytes for 0x01/0x11 (code, device, tag, cmd_return) and 29 for
     * 0x12/0x21. Writing the bound as len <= buf.length-off avoids the int overflow off+len could
     * cause. Unknown codes pass because callers read nothing but the code for them. Example: buf
     * length 20 and off 9 accept len 10 (10 <= 11) but reject len 12.
     */
    private static boolean commandFits(byte[] buf, int off, int len, int act){
        int min;
        switch(act){
            case 0x11:
            case 0x01:
                min=7;
                break;
            case 0x12:
            case 0x21:
                min=29;
                break;
            default:
                return true;
        }
        return len>=min&&off>=0&&len<=buf.length-off;
    }

}
