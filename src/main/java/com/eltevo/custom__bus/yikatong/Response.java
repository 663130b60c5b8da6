/*
 * Extracts the two trailing status bytes (SW1, SW2) from a card response and compares them with
 * ISO 7816 status-word constants. SetResponseData overwrites the shared data array, and isOkey,
 * equalsSw12 and the getResponse overloads then compare against it. getResponse(byte[]) also
 * records the status as hex in erro_msg when it is not 0x9000.
 */
package com.eltevo.custom__bus.yikatong;

public final class Response {
    public static final int SW_NO_ERROR=0x9000;
    public static final int SW_BYTES_REMAINING_00=0x6100;
    public static final int SW_WRONG_LENGTH=0x6700;
    public static final int SW_SECURITY_STATUS_NOT_SATISFIED=0x6982;
    public static final int SW_FILE_INVALID=0x6983;
    public static final int SW_DATA_INVALID=0x6984;
    public static final int SW_CONDITIONS_NOT_SATISFIED=0x6985;
    public static final int SW_COMMAND_NOT_ALLOWED=0x6986;
    public static final int SW_APPLET_SELECT_FAILED=0x6999;
    public static final int SW_WRONG_DATA=0x6a80;
    public static final int SW_FUNC_NOT_SUPPORTED=0x6a81;
    public static final int SW_FILE_NOT_FOUND=0x6a82;
    public static final int SW_RECORD_NOT_FOUND=0x6a83;
    public static final int SW_FILE_FULL=0x6a84;
    public static final int SW_INCORRECT_P1P2=0x6a86;
    public static final int SW_WRONG_P1P2=0x6b00;
    public static final int SW_CORRECT_LENGTH_00=0x6c00;
    public static final int SW_INS_NOT_SUPPORTED=0x6D00;
    public static final int SW_CLA_NOT_SUPPORTED=0x6E00;
    public static final int SW_UNKNOWN=0x6F00;
    public static final byte[] EMPTY = {};
    public static final byte[] ERROR = {0x6f,0x00};
    public static final int SW_EMPTY = 0;
    private String erro_msg;

    public String getErro_msg() {
        return erro_msg;
    }

    public void setErro_msg(String erro_msg) {
        this.erro_msg = erro_msg;
    }

    /**
     * Always two bytes, overwritten in place by each SetResponseData call; getResByte returns this
     * same array.
     */
    protected byte[] data={0,0};

    public Response(byte[] bytes) {
        this.SetResponseData(bytes);
    }

    public void SetResponseData(byte[] bytes){
        // Null or fewer than two bytes reset the status to 00 00, which getSw12 reports as
        // SW_EMPTY.
        if (bytes == null||bytes.length < 2) {
            data[0]=0;
            data[1]=0;
        } else {
            int n =bytes.length;
            data[0]=bytes[n-2];
            data[1]=bytes[n-1];
        }
    }

    public byte getSw1() {
        return data[0];
    }
    public byte getSw2() {
        return data[1];
    }
    /**
     * Combines SW1 and SW2 into 16 bits: 0x90 and 0x00 give 0x9000. The 0xffff mask drops the sign
     * bits that data[0]<<8 carries from a negative byte.
     */
    public int getSw12() {
        return ((int)((data[0]<<8)|(data[1]&0xff)))&0xffff;
    }
    public boolean isOkey() {
        return equalsSw12(SW_NO_ERROR);

    }
    public boolean equalsSw12(int val) {
        return getSw12() == val;
    }
    public byte[] getResByte(){
        return data;
    }

    public boolean getResponse(byte[] bytes) {
        this.SetResponseData(bytes);
        boolean b=this.isOkey();
        // erro_msg becomes text such as "6A82"; a later success leaves the previous message in
        // place.
        if(!b) this.setErro_msg(NFCUtil.toHexString(this.data));
        return b;
    }

    public boolean getResponse(byte[] bytes,int val) {
        this.SetResponseData(bytes);
        return this.equalsSw12(val);
    }

    public boolean getResponse(byte[] bytes,byte[] val) {
        this.SetResponseData(bytes);
        // Only val[0] and val[1] are compared, so val needs at least two bytes.
        return (this.data[0]==val[0])&&(this.data[1]==val[1]);
    }
}
