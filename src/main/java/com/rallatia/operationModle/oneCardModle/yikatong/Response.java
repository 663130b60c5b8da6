package com.rallatia.operationModle.oneCardModle.yikatong;

/**
 * Keeps only the two status bytes (SW1, SW2) taken from the end of a card response. The data bytes
 * before them are dropped.
 */
public final class Response {


    public static final byte[] EMPTY = new byte[0];
    /**
     * Constants for the common result codes: Correct Length, SW2 gives the
     * length of the response
     */
    public static final int SW_CORRECT_LENGTH_00 = 0x6C00;
    /**
     * Constants for the common result codes: SW_BYTES_REMAINING_00 0x61 'xx':
     * SW2 encodes the number of data bytes still available
     */
    public static final int SW_BYTES_REMAINING_00 = 0x6100;
    /**
     * Constants for the common result codes: SW_SECURITY_STATUS_NOT_SATISFIED
     */
    public static final int SW_SECURITY_STATUS_NOT_SATISFIED = 0x6982;
    /**
     * Constants for the common result codes: SW_FILE_INVALID
     */
    public static final int SW_FILE_INVALID = 0x6983;
    /**
     * Constants for the common result codes: SW_DATA_INVALID
     */
    public static final int SW_DATA_INVALID = 0x6984;
    /**
     * Constants for the common result codes: SW_CONDITIONS_NOT_SATISFIED
     */
    public static final int SW_CONDITIONS_NOT_SATISFIED = 0x6985;
    /**
     * Constants for the common result codes: SW_COMMAND_NOT_ALLOWED
     */
    public static final int SW_COMMAND_NOT_ALLOWED = 0x6986;
    /**
     * Constants for the common result codes: SW_APPLET_SELECT_FAILED
     * Applet selection failed
     */
    public static final int SW_APPLET_SELECT_FAILED = 0x6999;
    /**
     * Constants for the common result codes: SW_WRONG_LENGTH
     */
    public static final int SW_WRONG_LENGTH = 0x6700;
    /**
     * Constants for the common result codes: SW_WRONG_DATA
     */
    public static final int SW_WRONG_DATA = 0x6A80;
    /**
     * Constants for the common result codes: SW_FUNC_NOT_SUPPORTED
     */
    public static final int SW_FUNC_NOT_SUPPORTED = 0x6A81;
    /**
     * Constants for the common result codes: SW_FILE_NOT_FOUND
     * File not found
     */
    public static final int SW_FILE_NOT_FOUND = 0x6A82;
    /**
     * Constants for the common result codes: SW_RECORD_NOT_FOUND
     * Record not found
     */
    public static final int SW_RECORD_NOT_FOUND = 0x6A83;
    /**
     * Constants for the common result codes: SW_FILE_FULL
     */
    public static final int SW_FILE_FULL = 0x6A84;
    /**
     * Constants for the common result codes: SW_INCORRECT_P1P2
     */
    public static final int SW_INCORRECT_P1P2 = 0x6A86;
    /**
     * Constants for the common result codes: SW_WRONG_P1P2
     * P1-P2 parameter error
     */
    public static final int SW_WRONG_P1P2 = 0x6B00;
    /**
     * Constants for the common result codes: SW_CLA_NOT_SUPPORTED
     * Check the CLA byte
     **/
    public static final int SW_CLA_NOT_SUPPORTED = 0x6E00;
    /**
     * Constants for the common result codes: SW_INSTRUCTION_NOT_SUPPORTED
     * 0x6D00
     **/
    public static final int SW_INS_NOT_SUPPORTED = 0x6D00;
    /**
     * Constants for the common result codes: SW_NO_ERROR
     */
    public static final int SW_NO_ERROR = 0x9000;
    /**
     * Constants for the common result codes: SW_EMPTY
     */
    public static final int SW_EMPTY = 0x0;
    /**
     * Constants for the common result codes: SW_UNKNOWN
     */
    public static final int SW_UNKNOWN = 0x6F00;
    // STATUS_WORD
    public static final byte[] ERROR = {(byte) 0x6F, (byte) 0x00};
    private String erro_msg;

    public String getErro_msg() {
        return erro_msg;
    }

    public void setErro_msg(String erro_msg) {
        this.erro_msg = erro_msg;
    }

    /**
     * new Response(null) starts at 0x0000, which equals SW_EMPTY, so isOkey is false until real
     * data is set.
     */
    public Response(byte[] resp) {
        SetResponseData(resp);
    }

    public void SetResponseData(byte[] resp) {
        // Anything shorter than the two status bytes counts as 0x0000. The same array is
        // overwritten in place on every call.
        if (resp == null || resp.length < 2) {
            data[0] = 0x00;
            data[1] = 0x00;
        } else {
            int len = resp.length;
            data[0] = resp[len - 2];
            data[1] = resp[len - 1];
        }
    }

    /**
     * Field initializers run before the constructor body, so data already exists when the
     * constructor calls SetResponseData.
     */
    protected byte[] data = {(byte) 0x00, (byte) 0x00};

    /**
     * SW1
     */
    public byte getSw1() {
        return data[0];
    }

    /**
     * SW2
     */
    public byte getSw2() {
        return data[1];
    }


    /**
     * SW12
     */
    public int getSw12() {
        // data[0] is sign-extended by the shift, and the final mask removes that. E.g. 0x90,0x00
        // gives 0xFFFF9000, masked to 0x9000.
        return (((data[0] << 8) | (data[1] & 0xff)) & 0xFFFF);
    }

    /**
     * 成功
     */
    public boolean isOkey() {
        return equalsSw12(SW_NO_ERROR);
    }

    /**
     * 判断SW12是否一致
     */
    public boolean equalsSw12(int sw12) {
        return getSw12() == sw12;
    }

    /**
     * Returns the internal array itself. A later SetResponseData changes what holders of this
     * array see.
     */
    public byte[] getResByte() {
        return data;
    }

    /**
     * 判断返回数据是否成功
     */
    public boolean getResponse(byte[] resp) {
        SetResponseData(resp);
        boolean rreturn = isOkey();
        if (rreturn == false) {
            // Set only on failure, to the two status bytes in hex, e.g. "6A82". A success does not
            // clear an earlier message.
            setErro_msg(NFCUtil.toHexString(data));
        }
        return rreturn;
    }

    /**
     * 判断SW12是否一致
     */
    public boolean getResponse(byte[] resp, int sw12) {
        SetResponseData(resp);
        return equalsSw12(sw12);
    }

    /**
     * 判断SW12是否一致
     */
    public boolean getResponse(byte[] resp, byte[] sw12) {
        SetResponseData(resp);

        // sw12 must hold at least two bytes, and only its first two are compared.
        return data[0] == sw12[0] && data[1] == sw12[1];
    }
}
