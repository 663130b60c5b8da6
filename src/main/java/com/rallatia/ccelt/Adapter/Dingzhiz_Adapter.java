package com.rallatia.ccelt.Adapter;

/**
 * The custom-bus grid's adapter (DingZhi_Activity declares one but never makes it).
 */
public class Dingzhiz_Adapter {
}
