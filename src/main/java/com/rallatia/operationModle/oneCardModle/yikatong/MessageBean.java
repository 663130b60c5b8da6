package com.rallatia.operationModle.oneCardModle.yikatong;

/**
 * what and arg1 of a handler Message, kept after the Message is recycled.
 */
public class MessageBean {
    private int what;
    private int arg1;

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }
}
