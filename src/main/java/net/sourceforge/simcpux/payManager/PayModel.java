package net.sourceforge.simcpux.payManager;

/** The payment channels. */
public enum PayModel {
    WeChat, AliPay
}
