package com.rallatia.ccelt.Bean;

/**
 * One notice row: its text and its time.
 */
public class Gongshi_bean {
    private String tongzhi;
    private String time;

    public String getTongzhi() {
        return tongzhi;
    }

    public String getTime() {
        return time;
    }
}
