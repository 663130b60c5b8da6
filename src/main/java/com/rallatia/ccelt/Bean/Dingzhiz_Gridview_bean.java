package com.rallatia.ccelt.Bean;

/**
 * A cell of the custom-bus grid (DingZhi_Activity declares a list of them but fills none).
 */
public class Dingzhiz_Gridview_bean {
}
