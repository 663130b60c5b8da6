/*
 * Static helpers for turning card and reader bytes into hex text, integers and amounts and back,
 * plus a parser that splits a byte stream of framed messages into movement objects.
 * getcard_movement walks frames that start with the byte 0xf1, reads a length byte and a type
 * byte, and slices each body into fixed-width hex fields with toHexString. Each parsed body is
 * wrapped in a Movement that holds one of the three detail types. The other methods keep no state
 * and can be called in any order, and every hex formatter draws on the shared uppercase HEX table.
 */
package com.eltevo.custom__bus.yikatong;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class NFCUtil {
    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private NFCUtil() {
    }
    /**
     * Splits an int into four bytes, most significant first: 0x12345678 gives
     * {0x12,0x34,0x56,0x78}.
     */
    public static byte[] toBytes(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) (i >>> 24);
        result[1] = (byte) (i >>> 16);
        result[2] = (byte) (i >>> 8);
        result[3] = (byte) (i);
        return result;
    }

    /**
     * Returns a new array holding n bytes of b starting at index s; s+n must not exceed b.length
     * or indexing throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] memcpy_byte(byte[] b,int s,int n){
        byte[] des = new byte[n];
        for(int i=0;i<n;i++){
            des[i]=b[i+s];
        }
        return des;
    }

    /**
     * Copies l bytes from scr starting at s_s into des starting at d_s, in ascending index order;
     * both ranges must lie inside their arrays.
     */
    public static void memcpy(byte[] des,int d_s,byte[] scr,int s_s,int l){
        for(int i=0;i<l;i++){
            des[i+d_s]=scr[i+s_s];
        }
    }
    /**
     * Reads n bytes from s as a big-endian unsigned value: {0x01,0x02} gives 258. With n above 4
     * the earlier bytes are shifted out and only the last four remain; with n of 0 the result is
     * 0.
     */
    public static int toInt(byte[] b,int s,int n){
        int ret=0;
        for(int i=s,e=s+n;i<e;i++){
            ret<<=8;
            // Masking with 0xff stops a negative byte from sign-extending over the bits already
            // collected.
            ret|=b[i]&0xff;
        }
        return ret;
    }
    /**
     * Reads up to n bytes walking downward from index s, so the byte at s ends up most
     * significant: b={0x34,0x12}, s=1, n=2 yields 0x1234. The loop also stops at index 0, so
     * asking for more bytes than exist below s returns fewer.
     */
    public static int toIntR(byte[] b,int s,int n){   //高底位倒顺转换
        int ret=0;
        for(int i=s;i>=0&&n>0;i--,n--){
            ret<<=8;
            ret|=b[i]&0xff;
        }
        return ret;
    }

    /**
     * Widens through a long mask so a negative int reads as its unsigned value: -1 becomes
     * 4294967295.
     */
    public static long getUnsignedIntt(int data)      //将int转为无符号数
    {
        return data&0xFFFFFFFFL;
    }
    /**
     * Varargs form of toInt that packs the given bytes big-endian, e.g. bytes 0x01 and 0x00 give
     * 256.
     */
    public static int toInt(byte...b){
        int ret=0;
        for(byte i:b){
            ret<<=8;
            ret|=i&0xff;
        }
        return ret;
    }
    /**
     * Uppercase digit table indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX ={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    /**
     * Writes two characters per byte, high nibble first, for n bytes from s: {0x0A,0xFF} gives
     * "0AFF". The 0x0F mask after v>>4 discards the sign extension of negative bytes.
     */
    public static String toHexString(byte[] d,int s,int n){
        char[] ret = new char[n*2];
        int x = 0;
        byte v;
        for(int i = s,e=s+n;i<e;i++){
            v = d[i];
            ret[x++] = HEX[0x0F & (v>>4)];
            ret[x++] = HEX[0x0F & v];
        }
        return new String(ret);
    }
    public static String toHexString(byte[] d){
        return toHexString(d,0,d.length);
    }
    /**
     * Same hex text as toHexString but with the byte order reversed, via the three-argument form.
     */
    public static String toHexStringR(byte[] d){
        return toHexStringR(d,0,d.length);
    }

    /**
     * Prepends s once for every character str is short of len, and returns str unchanged if it
     * already reaches len: ("7",3,"0") gives "007". If s has more than one character the result is
     * longer than len.
     */
    public static String rigth_add_char(String str,int len,String s){
        int l=str.length();
        if(l<len){
            String scr="";
            int n=len-l;
            for(int i=0;i<n;i++){
                scr+=s;
            }
            scr+=str;
            str = scr;
        }
        return str;
    }

    /**
     * Formats an amount held in hundredths for non-negative n: 1234 gives "12.34" and 105 gives
     * "1.05", the else branch adding the leading zero of the hundredths.
     */
    public static String toMoneyIntString(int n){
        int m_y = n/100;
        int m_f = n%100;
        String s = String.valueOf(m_y)+".";
        if(m_f>9){
            s+=String.valueOf(m_f);
        }
        else{
            s+="0"+String.valueOf(m_f);
        }
        return s;
    }

    /**
     * Emits the n bytes from s in reverse order, last byte first, each as two hex digits:
     * {0x12,0x34} gives "3412".
     */
    public static String toHexStringR(byte[] d,int s,int n){ //高低位互转
        char[] ret = new char[n*2];
        int x = 0;
        byte v;
        for(int i = (s+n-1); i>=s;i--){
            v = d[i];
            ret[x++] = HEX[0x0F & (v>>4)];
            ret[x++] = HEX[0x0F & v];
        }
        return new String(ret);
    }

    /**
     * Returns def instead of throwing when txt is not a valid number in radix, which includes null
     * txt and values outside the int range.
     */
    public static int parseInt(String txt, int radix, int def) {
        int ret;
        try {
            ret = Integer.valueOf(txt,radix);
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }
    /**
     * Converts hex text to bytes, two characters per byte; an odd length adds one byte whose low
     * nibble stays 0, so "ABC" gives {0xAB,0xC0}. Characters that are not hex digits count as 0.
     */
    public static byte[] HexStringToByte(String txt){
        char[] scr =txt.toCharArray();
        int l =scr.length;
        int j =0;
        int m=l/2;
        if(l%2==1){
            m+=1;
        }
        byte[] bb = new byte[m];

        // From here on m holds the current digit's value, after having sized the array.
        for (int i=0;i<l;i++){
            switch (scr[i])
            {
                case '0':m=0;break;
                case '1':m=1;break;
                case '2':m=2;break;
                case '3':m=3;break;
                case '4':m=4;break;
                case '5':m=5;break;
                case '6':m=6;break;
                case '7':m=7;break;
                case '8':m=8;break;
                case '9':m=9;break;
                case 'a':m=10;break;
                case 'b':m=11;break;
                case 'c':m=12;break;
                case 'd':m=13;break;
                case 'e':m=14;break;
                case 'f':m=15;break;
                case 'A':m=10;break;
                case 'B':m=11;break;
                case 'C':m=12;break;
                case 'D':m=13;break;
                case 'E':m=14;break;
                case 'F':m=15;break;
                default:m=0;break;
            }
            // Even positions start a fresh byte with the high nibble; odd positions OR in the low
            // nibble and move j to the next byte.
            if(i%2==0){
                bb[j]=(byte) ((m<<4)&0xf0);

            }
            else{
                bb[j]|=m&0xf;
                j+=1;
            }
        }
        return bb;
    }

    /**
     * Accumulates hex digits into an int four bits at a time: "1A" gives 26. Non-hex characters
     * count as 0, and only the last eight digits survive the shifts.
     */
    public static int HexStringToInt(String txt){
        char[] scr =txt.toCharArray();
        int l =scr.length;
        int ret=0;
        int m;
        for (int i=0;i<l;i++){

            if((scr[i]>='0')&&(scr[i]<= '9'))
                m=scr[i]-'0';
            else if((scr[i]>='a')&&(scr[i]<= 'f'))
                m=scr[i]-'a'+10;
            else if((scr[i]>='A')&&(scr[i]<= 'F'))
                m=scr[i]-'A'+10;
            else
                m=0;
            ret<<=4;
            ret|=m&0xf;
        }

        return ret;
    }


    /**
     * String.format uses the default locale, so the decimal separator can differ from a dot.
     */
    public static String toAmountString(float value) {
        return String.format("%.2f", value);
    }
    /**
     * Eight lowercase hex digits, zero padded; negative values show their two's-complement bits,
     * so -1 gives "ffffffff".
     */
    public static String toIntHexString(int n){
        return String.format("%08x",n);
    }

    /**
     * getcard_movement sets exactly one of the three detail fields on each instance it builds and
     * leaves the other two null, so readers find the kind by which getter is non-null.
     */
    public static class Movement {
        private Movement_11 movement_11 = null;
        private Movement_01 movement_01 = null;
        private Movement_21 movement_21 = null;
        public Movement_21 getMovement_21() {
            return movement_21;
        }
        public void setMovement_21(Movement_21 movement_21) {
            this.movement_21 = movement_21;
        }
        public Movement_01 getMovement_01() {
            return movement_01;
        }
        public void setMovement_01(Movement_01 movement_01) {
            this.movement_01 = movement_01;
        }
        public Movement_11 getMovement_11() {
            return movement_11;
        }
        public void setMovement_11(Movement_11 movement_11) {
            this.movement_11 = movement_11;
        }
    }
    /**
     * Fields from a type 0x21 frame body, each held as uppercase hex text; the six CmdIP fields
     * are four bytes (eight characters) each, and device, Returnd_Tag and Cmd_Return are two bytes
     * each.
     */
    public static class Movement_21 {
        private String device;
        private String CmdIP_AddressIP;
        private String CmdIP_AddressMask;
        private String CmdIP_AddressPort;
        private String CmdIP_Head;
        private String CmdIP_Len;
        private String CmdIP_Token;
        private String Returnd_Tag;
        private String Cmd_Return;
        private String Cmd;

        public String getDevice() {
            return device;
        }

        public String getCmdIP_AddressIP() {
            return CmdIP_AddressIP;
        }

        public String getCmdIP_AddressMask() {
            return CmdIP_AddressMask;
        }

        public String getCmdIP_AddressPort() {
            return CmdIP_AddressPort;
        }

        public String getCmdIP_Head() {
            return CmdIP_Head;
        }

        public String getCmdIP_Len() {
            return CmdIP_Len;
        }

        public String getCmdIP_Token() {
            return CmdIP_Token;
        }

        public String getReturnd_Tag() {
            return Returnd_Tag;
        }

        public String getCmd_Return() {
            return Cmd_Return;
        }

        public String getCmd() {
            return Cmd;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setCmdIP_AddressIP(String CmdIP_AddressIP) {
            this.CmdIP_AddressIP = CmdIP_AddressIP;
        }

        public void setCmdIP_AddressMask(String CmdIP_AddressMask) {
            this.CmdIP_AddressMask = CmdIP_AddressMask;
        }

        public void setCmdIP_AddressPort(String CmdIP_AddressPort) {
            this.CmdIP_AddressPort = CmdIP_AddressPort;
        }

        public void setCmdIP_Head(String CmdIP_Head) {
            this.CmdIP_Head = CmdIP_Head;
        }

        public void setCmdIP_Len(String CmdIP_Len) {
            this.CmdIP_Len = CmdIP_Len;
        }

        public void setCmdIP_Token(String CmdIP_Token) {
            this.CmdIP_Token = CmdIP_Token;
        }

        public void setReturnd_Tag(String Returnd_Tag) {
            this.Returnd_Tag = Returnd_Tag;
        }

        public void setCmd_Return(String Cmd_Return) {
            this.Cmd_Return = Cmd_Return;
        }

        public void setCmd(String Cmd) {
            this.Cmd = Cmd;
        }


    }
    /**
     * Fields of a type 0x11 frame: three two-byte hex fields, then the rest of the body as Cmd.
     */
    public static class Movement_11 {
        private String device;
        private String Return_Tag;
        private String Cmd_Return;
        private String Cmd;

        public String getDevice() {
            return device;
        }

        public String getReturn_Tag() {
            return Return_Tag;
        }

        public String getCmd_Return() {
            return Cmd_Return;
        }

        public String getCmd() {
            return Cmd;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setReturn_Tag(String Return_Tag) {
            this.Return_Tag = Return_Tag;
        }

        public void setCmd_Return(String Cmd_Return) {
            this.Cmd_Return = Cmd_Return;
        }

        public void setCmd(String Cmd) {
            this.Cmd = Cmd;
        }
    }
    /**
     * Same layout as Movement_11, filled from frames whose type byte is 0x01.
     */
    public static class Movement_01 {
        private String device;
        private String Return_Tag;
        private String Cmd_Return;
        private String Cmd;

        public String getDevice() {
            return device;
        }

        public String getReturn_Tag() {
            return Return_Tag;
        }

        public String getCmd_Return() {
            return Cmd_Return;
        }

        public String getCmd() {
            return Cmd;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setReturn_Tag(String Return_Tag) {
            this.Return_Tag = Return_Tag;
        }

        public void setCmd_Return(String Cmd_Return) {
            this.Cmd_Return = Cmd_Return;
        }

        public void setCmd(String Cmd) {
            this.Cmd = Cmd;
        }
    }
    /**
     * Parses consecutive frames laid out as 0xf1, a length byte, then a body of that many bytes
     * beginning with a type byte, and stops at the end of b or at the first position not holding
     * 0xf1. Example: f1 09 11 AA BB CC DD EE FF 12 34 gives one Movement_11 with device "AABB",
     * Return_Tag "CCDD", Cmd_Return "EEFF" and Cmd "1234", and i ends at 11.
     */
    public static List<Movement> getcard_movement(byte[] b){
        List<Movement> list_movement = new ArrayList<Movement>();
        byte com_H=(byte)0xf1;
        byte com_H_B=(byte)0x11;
        byte com_H_C=(byte)0x21;
        byte com_H_D=(byte)0x01;
        int msg_max=b.length;
        int i,msg_len;
        String st;
        i=0;
        while(i<msg_max&&b[i]==com_H){
            i++;
            // The length counts the body from the type byte onward, so each Cmd slice is msg_len
            // minus the bytes taken by the type byte and the fixed fields.
            msg_len=b[i]&0xff;
            i++;
            // A zero length reads no body; i has already moved past the length byte, so the loop
            // tests the byte after it for 0xf1.
            if(msg_len>0){
                if(b[i]==com_H_B) {
                    Movement_11 movement_11 = new Movement_11();
                    st=NFCUtil.toHexString(b,(i+1),2);
                    movement_11.setDevice(st);
                    st=NFCUtil.toHexString(b,(i+3),2);
                    movement_11.setReturn_Tag(st);
                    st=NFCUtil.toHexString(b,(i+5),2);
                    movement_11.setCmd_Return(st);
                    st=NFCUtil.toHexString(b,(i+7),msg_len-7);
                    movement_11.setCmd(st);

                    Movement movement = new Movement();
                    movement.setMovement_11(movement_11);
                    list_movement.add(movement);
                }
                else if(b[i]==com_H_D){
                    Movement_01 movement_01 = new Movement_01();
                    st=NFCUtil.toHexString(b,(i+1),2);
                    movement_01.setDevice(st);
                    st=NFCUtil.toHexString(b,(i+3),2);
                    movement_01.setReturn_Tag(st);
                    st=NFCUtil.toHexString(b,(i+5),2);
                    movement_01.setCmd_Return(st);
                    st=NFCUtil.toHexString(b,(i+7),msg_len-7);
                    movement_01.setCmd(st);

                    Movement movement = new Movement();
                    movement.setMovement_01(movement_01);
                    list_movement.add(movement);
                }
                else if(b[i]==com_H_C){
                    Movement_21 movement_21 = new Movement_21();
                    st=NFCUtil.toHexString(b,(i+1),2);
                    movement_21.setDevice(st);
                    st=NFCUtil.toHexString(b,(i+3),4);
                    movement_21.setCmdIP_AddressIP(st);
                    st=NFCUtil.toHexString(b,(i+7),4);
                    movement_21.setCmdIP_AddressMask(st);
                    st=NFCUtil.toHexString(b,(i+11),4);
                    movement_21.setCmdIP_AddressPort(st);
                    st=NFCUtil.toHexString(b,(i+15),4);
                    movement_21.setCmdIP_Head(st);
                    st=NFCUtil.toHexString(b,(i+19),4);
                    movement_21.setCmdIP_Len(st);
                    st=NFCUtil.toHexString(b,(i+23),4);
                    movement_21.setCmdIP_Token(st);
                    st=NFCUtil.toHexString(b,(i+27),2);
                    movement_21.setReturnd_Tag(st);
                    st=NFCUtil.toHexString(b,(i+29),2);
                    movement_21.setCmd_Return(st);
                    // A 0x21 body has 31 bytes before Cmd: the type byte, the 2-byte device, six
                    // 4-byte fields and two 2-byte tags.
                    st=NFCUtil.toHexString(b,(i+31),msg_len-31);
                    movement_21.setCmd(st);
                    Movement movement = new Movement();
                    movement.setMovement_21(movement_21);
                    list_movement.add(movement);

                }
                // Jumps from the type byte past the whole body to the next frame marker; bodies
                // with any other type byte are skipped this way and add nothing to the list.
                i=i+msg_len;

            }
        }

        return list_movement;
    }

    /**
     * Formats n bytes from s as hex digit pairs, joining the first two pairs and prefixing each
     * later pair with '-', '-', ' ', ':', ':' in turn; bytes 12 34 56 78 9A BC DE give "1234-56-78
     * 9A:BC:DE".
     */
    public static String toHexStringDateTime(byte[] d,int s,int n){ //年月日格式化赋值运算
        final char[] bc_char_fh_tbl = {'-','-',' ',':',':'};
        char[] ret;
        // The buffer holds two characters per byte plus one separator for each byte after the
        // second, capped at five separators: n of 7 gives 19 characters.
        int l = n-1;
        if(l>5)
            ret = new char[n*2+5];
        else
            ret = new char[n*2+l-1];
        int x = 0;
        byte v;
        int m=0;
        for(int i = s,e=s+n;i<e;i++){
            // separators start after the first two bytes (the year)
            if((i>(s+1))){
                // Bytes after the seventh get no separator because the table has only five
                // entries.
                if(m<5){
                    ret[x++] = bc_char_fh_tbl[m];
                }
                m++;
            }
            v = d[i];
            ret[x++] = HEX[0x0F & (v>>4)];
            ret[x++] = HEX[0x0F & v];

        }
        return new String(ret);
    }

    /**
     * Decodes up to len bytes from s as GBK text, shortening len when it would run past the end of
     * b. Returns null if the platform lacks the GBK charset.
     */
    public static String byte_gbk_to_String(byte[] b,int s,int len){     //中文转码
        int l = b.length;
        int n = len;
        if(s+len>l)
        {n=l-s;}
        int m = s+n;
        byte[] bb = new byte[n];
        n=0;
        for(int i=s;i<m;i++){
            bb[n++]=b[i];
        }
        String s_s;
        try {
            s_s = new String(bb,"GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            s_s = null;
        }
        return s_s;
    }

    /**
     * True only when b holds exactly the bytes HexStringToByte makes from s, so "0a0B" matches
     * {0x0A,0x0B} in either letter case; odd-length text gains a zero low nibble before the length
     * check.
     */
    public static boolean ByteCompareHexString(byte[] b,String s){  //定值比较
        boolean ret=false;
        byte[] sb;
        sb=NFCUtil.HexStringToByte(s);
        if(sb.length!=b.length)   return ret;
        int l = sb.length;
        for(int i=0;i<l;i++){
            if(sb[i]!=b[i]){
                return ret;
            }
        }
        ret =true;
        return ret;
    }

}
