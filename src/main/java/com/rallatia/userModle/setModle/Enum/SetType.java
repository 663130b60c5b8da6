package com.rallatia.userModle.setModle.Enum;

/**
 * 设置页面分类
 */
public enum SetType {
    /**
     * 开关
     */
    CHECK,
    /**
     * 点击
     */
    CLICK,
    /**
     * 空格
     */
    SPACE,
}
