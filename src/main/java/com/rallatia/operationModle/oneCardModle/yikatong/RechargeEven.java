package com.rallatia.operationModle.oneCardModle.yikatong;

/**
 * 充值
 */
public class  RechargeEven {
}
