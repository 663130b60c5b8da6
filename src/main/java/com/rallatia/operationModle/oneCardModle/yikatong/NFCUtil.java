/*
 * Static helpers for NFC card data: they convert between byte arrays, hex strings, big-endian
 * integers, GBK text and money strings. getcard_movement is the one parser. It walks a byte stream
 * of 0xF1-framed records and uses toHexString to slice each record's fields into Movement holders.
 * Within each holder, only one of the three typed slots (Movement_01, Movement_11, Movement_21) is
 * filled. Every encoder shares the uppercase HEX table. No method keeps state between calls, and
 * none checks bounds beyond what Java itself enforces.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * NFC卡数据转换工具类
 */
public class NFCUtil {
    /**
     * Uppercase digit table indexed by a nibble value 0..15, so every hex output from this class
     * is uppercase.
     */
    private static final char[] HEX = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private NFCUtil() {
    }


    /**
     * 内存拷贝（byte数组）
     *
     * @param srcs   源byte数组
     * @param src_no 从第几位开始
     * @param count  数量
     * @return 拷贝出的byte
     */
    public static byte[] memcpy_byte(byte[] srcs, int src_no, int count) {
        // Copies count bytes starting at srcs[src_no]. A range past the end of srcs throws
        // ArrayIndexOutOfBoundsException, and count 0 returns an empty array.
        byte[] _dest = new byte[count];
        int i;
        for (i = 0; i < count; i++) {
            _dest[i] = srcs[i + src_no];
        }
        return _dest;
    }

    /**
     * 内存拷贝
     *
     * @param dest    输出数组
     * @param dest_no 输出至第几位
     * @param src     源byte数组
     * @param no      从第几位开始
     * @param len     数量
     */
    public static void memcpy(byte[] dest,int dest_no, byte[] src,int no,int len) {
        int i;
        for (i = 0; i < len; i++) {
            // Element-by-element copy with no overlap handling, so when dest and src are the same
            // array with dest_no > no, bytes already overwritten are read again.
            dest[i+dest_no] = src[i+no];
        }
    }

    /**
     * 位正序方式byte转int
     *
     * @param byte_data 输入
     * @param start     开始index
     * @param length    长度
     * @return 转换后的int
     */
    public static int toInt(byte[] byte_data, int start, int length) {
        // Big-endian: each byte is shifted in below the previous ones, e.g. {0x01,0x02} gives
        // 0x0102 = 258. With more than 4 bytes, only the last 4 survive the shifts.
        int re = 0;
        int i;
        int end = start + length;
        for (i = start; i < end; i++) {
            re <<= 8;
            // Masking with 0xFF stops a negative byte from sign-extending and filling the high
            // bits with ones.
            re = re | (byte_data[i] & 0XFF);
        }
        return re;
    }

    /**
     * 位反序方式byte转int
     *
     * @param byte_data 输入
     * @param start     开始index
     * @param length    长度
     * @return 转换后的int
     */
    public static int toIntR(byte[] byte_data, int start, int length) {
        int re = 0;
        int i;
        // Here start is the highest index. The loop walks down from it, so byte_data[start]
        // becomes the most significant byte: for {0x01,0x02}, start=1, length=2 gives 0x0201. The
        // loop also stops if the index would go below 0.
        length -= 1;
        for (i = start; i >= 0 & length >= 0; i--, length--) {
            re <<= 8;
            re = re | (byte_data[i] & 0XFF);
        }
        return re;
    }

    /**
     * byte转int
     *
     * @param byte_data 输入
     * @return 转换后的int
     */
    public static int toInt(byte... byte_data) {
        // Varargs form of the big-endian conversion. No arguments give 0, and toInt(toBytes(x))
        // gives back x.
        int re = 0;
        for (byte d : byte_data) {
            re <<= 8;
            re = re | (d & 0XFF);
        }
        return re;
    }

    /**
     * byte数组转String，正序
     *
     * @param data   输入
     * @param start  开始
     * @param length 长度
     * @return 字符串转换
     */
    public static String toHexString(byte[] data, int start, int length) {
        char buf[] = new char[length * 2];
        int j = 0;

        for (int i = start, end = start + length; i < end; i++) {
            // The byte is sign-extended here, but both nibble lookups mask with 0x0F, so 0xAB
            // still yields "AB".
            int k = data[i];
            buf[j++] = HEX[(k >> 4) & 0x0F];
            buf[j++] = HEX[k & 0x0F];
        }
        return new String(buf);
    }

    /**
     * byte数组转String，正序
     *
     * @param data 输入data，start=0，count=data.length；
     * @return 字符串转
     */
    public static String toHexString(byte[] data) {
        // Convenience form covering the whole array; a null array throws on data.length.
        return toHexString(data, 0, data.length);
    }

    public static String toHexStringR(byte[] data) {
        return toHexStringR(data, 0, data.length);
    }

    // 右对齐，左侧补足字符
    public static String rigth_add_char(String amount, int len, String add) {
        // Prepends len - amount.length() copies of add, e.g. ("5", 3, "0") gives "005". A string
        // already len or longer is returned unchanged, and a multi-character add repeats whole
        // copies, so the result can exceed len.
        String re = "";
        int len_a = amount.length();
        int i;
        if (len_a >= len)
            return amount;
        int count = len - len_a;
        for (i = 0; i < count; i++) {
            re = re + add;
        }
        re = re + amount;
        return re;
    }

    public static String toMoneyIntString(int money) {
        // Splits a cent amount into units and cents. For example, 1234 gives "12.34" and 1205
        // gives "12.05"; the else branch pads single-digit cents with a leading zero.
        int Y = money / 100;
        int f = money % 100;
        String re = String.valueOf(Y) + ".";
        if (f > 9)
            re = re + String.valueOf(f);
        else {
            re = re + "0" + String.valueOf(f);
        }

        return re;
    }

    public static String toMoneyIntUnitCentsString(int money) {
        int auser_balance = money;
        // Returns the cent amount as a plain decimal string with no scaling, e.g. 1205 gives
        // "1205".
        String re = String.valueOf(auser_balance);

        return re;
    }


    /**
     * byte数组转String，反序
     *
     * @param data   输入
     * @param start  开始
     * @param length 长度
     * @return 字符串
     */
    public static String toHexStringR(byte[] data, int start, int length) {
        char buf[] = new char[length * 2];
        int j = 0;

        // Reverses the byte order but not the nibble order inside each byte: {0x12,0x34} gives
        // "3412".
        for (int i = start + length - 1; i >= start; i--) {
            int k = data[i];
            buf[j++] = HEX[(k >> 4) & 0x0F];
            buf[j++] = HEX[k & 0x0F];
        }
        return new String(buf);
    }

    public static int parseInt(String num, int i, int j) {
        try {
            // i is the radix and j is the fallback. parseInt("1A", 16, -1) gives 26, while any
            // parse failure (e.g. "zz") returns the j passed in.
            j = (int) Integer.valueOf(num, i);
        } catch (Exception e) {

        }
        return j;
    }

    public static byte[] HexStringToByte(String val_string) {
        char[] chars = val_string.toCharArray();
        int _len_char = chars.length;
        int _len_byte = (_len_char / 2);
        if (_len_char % 2 == 1)
            _len_byte += 1;

        // Two characters fill one byte, high nibble first. An odd-length string leaves the last
        // byte with only its high nibble set: "ABC" gives {0xAB, 0xC0}. Both cases are accepted.
        byte[] re = new byte[_len_byte];
        int i, iter;
        int data;
        for (i = 0, iter = 0; i < _len_char; i++) {
            if (chars[i] >= '0' & chars[i] <= '9') {
                data = chars[i] - '0';
            } else if (chars[i] >= 'a' & chars[i] <= 'f') {
                data = chars[i] - 'a' + 10;
            } else if (chars[i] >= 'A' & chars[i] <= 'F') {
                data = chars[i] - 'A' + 10;
            } else {
                data = 0;// 随便输入赋0
            }

            // Even positions start a new byte from the high nibble; odd positions OR in the low
            // nibble and then advance iter.
            if (i % 2 == 0)
                re[iter] = (byte) ((data << 4) & 0XF0);
            else {
                re[iter] = (byte) ((data & 0XF) | re[iter]);
                iter++;
            }
        }
        return re;
    }

    public static int HexStringToInt(String val_string) {
        char[] chars = val_string.toCharArray();
        int _len_char = chars.length;
        int re = 0;
        int i;
        int data;
        // 整型的溢出没有做处理
        for (i = 0; i < _len_char; i++) {
            if (chars[i] >= '0' & chars[i] <= '9') {
                data = chars[i] - '0';
            } else if (chars[i] >= 'a' & chars[i] <= 'f') {
                data = chars[i] - 'a' + 10;
            } else if (chars[i] >= 'A' & chars[i] <= 'F') {
                data = chars[i] - 'A' + 10;
            } else {
                data = 0;// 随便输入赋0
            }

            // Each character shifts in one nibble, e.g. "1F" gives 31. Characters beyond eight
            // push the earliest digits out of the 32 bits.
            re = re << 4;
            re = re | (data & 0XFF);
        }
        return re;
    }

    public static String toAmountString(float amount) {
        // Formats with two decimal places, using the default locale's decimal separator.
        return String.format("%.2f", amount);
    }

    /**
     * @param amount 输入整数
     * @return 8位16进制字符串，不足补零
     */
    public static String toIntHexString(int amount) {
        // Lowercase, zero-padded, two's complement for negatives: 255 gives "000000ff", -1 gives
        // "ffffffff".
        return String.format("%08x", amount);
    }

    public static String byte_gbk_to_String(byte[] body, int start, int len) {
        // len is clamped so the slice ends at body's end. For example, body length 10, start 8,
        // len 5 decodes only 2 bytes.
        int body_len = body.length;
        if ((start + len) > body_len)
            len = (body_len - start);

        int los_recv = start;
        int end = los_recv + len;
        byte[] by_re = new byte[len];
        int enposition = 0;
        for (int i = los_recv; i < end; i++, enposition++) {
            by_re[enposition] = body[i];
        }

        try {
            return new String(by_re, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the GBK charset is unavailable, so callers get null instead of an
        // exception.
        return null;
    }

    public static List<Movement> getcard_movement(byte[] body) {
        List<Movement> list_re = new ArrayList<Movement>();
        Movement data_m = null;
        int body_len = body.length;
        int los_recv = 0;
        int end = body_len;
        // Each record is a 0xF1 marker, a one-byte length msg_len, then msg_len bytes starting
        // with a type byte. The loop stops at the first position not holding 0xF1, so trailing
        // bytes are ignored.
        while (los_recv < end) {
            if (body[los_recv] != (byte) 0XF1) {
                break;
            }
            ++los_recv;

            // Unsigned length read, so 0x80..0xFF give 128..255 instead of negative values.
            int msg_len = (body[los_recv] & 0XFF);
            ++los_recv;
            // A zero-length record adds nothing, and the next byte is read as the next marker.
            if (msg_len > 0) {

                if (body[los_recv] == (byte) 0X11) {
                    Movement_11 data_11 = new Movement_11();
                    // Type 0x11 layout after the type byte: device (2), return tag (2), command
                    // return (2), then the command in the remaining bytes. For example, msg_len 10
                    // leaves a 3-byte command at offsets 7..9.
                    data_11.setDevice(toHexString(body, los_recv + 1, 2));

                    data_11.setReturn_Tag(toHexString(body, los_recv + 3, 2));

                    data_11.setCmd_Return(toHexString(body, los_recv + 5, 2));

                    data_11.setCmd(toHexString(body, los_recv + 7, msg_len - 7 /*命令1字节，设备码2，返回标识2，命令返回2*/));

                    data_m = new Movement();
                    data_m.setMovement_11(data_11);
                    list_re.add(data_m);
                } else if (body[los_recv] == (byte) 0X01) {
                    Movement_01 data_01 = new Movement_01();
                    data_01.setDevice(toHexString(body, los_recv + 1, 2));

                    data_01.setReturn_Tag(toHexString(body, los_recv + 3, 2));

                    data_01.setCmd_Return(toHexString(body, los_recv + 5, 2));

                    data_01.setCmd(toHexString(body, los_recv + 7, msg_len - 7 /*命令1字节，设备码2，返回标识2，命令返回2*/));

                    data_m = new Movement();
                    data_m.setMovement_01(data_01);
                    list_re.add(data_m);
                } else if (body[los_recv] == (byte) 0X21) {
                    Movement_21 data_21 = new Movement_21();
                    data_21.setDevice(toHexString(body, los_recv + 1, 2));

                    // Six 4-byte fields fill offsets 3..26, the return tag and command return take
                    // 27..30, and the command starts at 31.
                    data_21.setCmdIP_AddressIP(toHexString(body, los_recv + 3, 4));
                    data_21.setCmdIP_AddressMask(toHexString(body, los_recv + 7, 4));
                    data_21.setCmdIP_AddressPort(toHexString(body, los_recv + 11, 4));
                    data_21.setCmdIP_Head( toHexString(body, los_recv + 15, 4));
                    data_21.setCmdIP_Len(  toHexString(body, los_recv + 19, 4));
                    data_21.setCmdIP_Token(toHexString(body, los_recv + 23, 4));

                    data_21.setReturnd_Tag( toHexString(body, los_recv + 27, 2));
                    data_21.setCmd_Return(  toHexString(body, los_recv + 29, 2));
                    data_21.setCmd( toHexString(body, los_recv + 31, msg_len - 31 /*命令1字节，设备码2，IP参数24，返回标识2，命令返回2*/));

                    data_m = new Movement();
                    data_m.setMovement_21(data_21);
                    list_re.add(data_m);
                }

                // Advances past the whole record body whatever the type byte, so unknown types are
                // skipped without being added.
                los_recv += msg_len;
            }
        }

        return list_re;
    }
    /*
     * 输出
     * yyyy-mm-dd hh:mm:ss hex
     * 注意输入不要越界
     */

    public static String toHexStringDateTime(byte[] data, int start, int length) {

        // Separators go before the 3rd through 7th byte, so the first two bytes print together. 7
        // bytes give 14 hex digits plus 5 separators = 19 characters, in the layout "YYYY-MM-DD
        // hh:mm:ss".
        char separa_chars[] = {'-', '-', ' ', ':', ':'};

        char buf[];
        // With more than 6 bytes, five separators are the maximum (extra bytes follow with none).
        // Otherwise a length of n gets n - 2 separators, e.g. 4 bytes give 8 + 2 = 10 characters.
        if ((length - 1) > 5) {
            buf = new char[length * 2 + 5];
        } else {
            buf = new char[length * 2 + length - 1 - 1];
        }

        int j = 0;
        int y = 0;
        for (int i = start, end = start + length; i < end; i++) {
            if (i > start + 1) {

                if (y < 5) {
                    buf[j] = separa_chars[y];
                    j++;
                }
                ++y;
            }

            int k = data[i];
            buf[j++] = HEX[(k >> 4) & 0x0F];
            buf[j++] = HEX[k & 0x0F];
        }
        return new String(buf);
    }

    public static boolean ByteCompareHexString(byte[] b_data, String s_data) {
        // The hex side is parsed case-insensitively, so "0a0B" matches {0x0A, 0x0B}. A length
        // difference returns false before any byte compare.
        byte[] s_data_b = HexStringToByte(s_data);
        if (s_data_b.length != b_data.length)
            return false;
        int i;
        int len = s_data_b.length;
        for (i = 0; i < len; i++) {
            if (s_data_b[i] != b_data[i])
                return false;
        }
        return true;
    }

    /**
     * int转unsigned int
     *
     * @param data,要转的data
     */
    public static long getUnsignedIntt(int data) {      //将int类型的数据转换为unsigned int 类型    0xffffffffL
        // Widens to long and keeps the low 32 bits, so -1 gives 4294967295.
        return ((long) data & 0xffffffffL);
    }

    /**
     * Result holder for getcard_movement; the parser sets exactly one of the three fields, and the
     * others stay null.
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
     * Fields for a type 0x01 record, each stored as an uppercase hex string.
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

        public void setReturn_Tag(String return_Tag) {
            Return_Tag = return_Tag;
        }

        public void setCmd_Return(String cmd_Return) {
            Cmd_Return = cmd_Return;
        }

        public void setCmd(String cmd) {
            Cmd = cmd;
        }
    }

    /**
     * Fields for a type 0x11 record; same layout and hex-string form as Movement_01.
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

        public void setReturn_Tag(String return_Tag) {
            Return_Tag = return_Tag;
        }

        public void setCmd_Return(String cmd_Return) {
            Cmd_Return = cmd_Return;
        }

        public void setCmd(String cmd) {
            Cmd = cmd;
        }
    }

    /**
     * Fields for a type 0x21 record: the Movement_01 fields plus six 4-byte fields, all as hex
     * strings.
     */
    public static class Movement_21 {
        private String device;
        private String CmdIP_AddressIP;// 4
        private String CmdIP_AddressMask;// 4
        private String CmdIP_AddressPort;// 4
        private String CmdIP_Head;// 4
        private String CmdIP_Len;// 4
        private String CmdIP_Token; // 4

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

        public void setCmdIP_AddressIP(String cmdIP_AddressIP) {
            CmdIP_AddressIP = cmdIP_AddressIP;
        }

        public void setCmdIP_AddressMask(String cmdIP_AddressMask) {
            CmdIP_AddressMask = cmdIP_AddressMask;
        }

        public void setCmdIP_AddressPort(String cmdIP_AddressPort) {
            CmdIP_AddressPort = cmdIP_AddressPort;
        }

        public void setCmdIP_Head(String cmdIP_Head) {
            CmdIP_Head = cmdIP_Head;
        }

        public void setCmdIP_Len(String cmdIP_Len) {
            CmdIP_Len = cmdIP_Len;
        }

        public void setCmdIP_Token(String cmdIP_Token) {
            CmdIP_Token = cmdIP_Token;
        }

        public void setReturnd_Tag(String returnd_Tag) {
            Returnd_Tag = returnd_Tag;
        }

        public void setCmd_Return(String cmd_Return) {
            Cmd_Return = cmd_Return;
        }


        public void setCmd(String cmd) {
            Cmd = cmd;
        }
    }




    public static byte[] toBytes(int i) {
        byte[] result = new byte[4];
        // Big-endian split, e.g. 0x01020304 gives {1, 2, 3, 4}. The unsigned shift with 0xFF mask
        // keeps negative inputs' bytes intact.
        result[0] = (byte) ((i >>> 24) & 0xFF);// 将i右移24位，然后将高24位全部置为0
        result[1] = (byte) ((i >>> 16) & 0xFF);// 将i右移16位，然后将高16位全部置为0
        result[2] = (byte) ((i >>> 8) & 0xFF);// 将i右移8位，然后将高8位全部置为0
        result[3] = (byte) (i & 0xFF);
        return result;
    }

}
