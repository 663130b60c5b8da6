package com.Appication;

/**
 * Settings shared across screens while the app runs: the QR pay mode last asked for (-1 until a
 * screen sets one) and the home advert.
 */
public class Configure {
    private static final Configure configure = new Configure();
    private int payMode = -1;
    private String ad;
    private String adLink;

    public static Configure getConfigure() {
        return configure;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }
}
