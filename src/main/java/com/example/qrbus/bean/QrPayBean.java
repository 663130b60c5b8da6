/*
 * Tracks one digit slot of a password display. It keeps the entered digit and switches the slot's
 * ImageView between a filled circle and an empty circle.
 */
package com.example.qrbus.bean;

import android.text.TextUtils;
import android.widget.ImageView;

import com.example.qrbus.R;

/**
 * 数字键盘辅助类
 */

public class QrPayBean {
    /**
     * Empty means the slot has no digit; isClicked reads only this field.
     */
    String passWord = "";
    ImageView imageView = null;

    /**
     * 构造方法，传入每一个显示密码的ImageView
     * @param imageView
     */
    public QrPayBean(ImageView imageView) {
        this.imageView =  imageView;
        this.imageView.setSelected(false);
    }

    /**
     * 设置密码
     * @param passWord
     */
    public void setPassWord(String passWord) {
        this.passWord = passWord;
        this.imageView.setImageResource(R.drawable.qr_pay_black_circle);
        this.imageView.setSelected(true);
    }

    /**
     * 清空密码
     */
    public void clearPassWord() {
        this.passWord = "";
        this.imageView.setImageResource(R.drawable.qr_pay_white_circle);
        this.imageView.setSelected(false);
    }

    /**
     * 设置等待输入状态
     */
    public void setWaitEditState() {
        this.passWord = "";
        this.imageView.setImageResource(R.drawable.qr_pay_white_circle);
        // Unlike clearPassWord, this keeps the view selected while the empty circle is shown.
        this.imageView.setSelected(true);
    }
    /**
     * True once setPassWord has stored a non-empty digit; both clearing methods reset it to false.
     */
    public boolean isClicked() {
        if (TextUtils.isEmpty(passWord)) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取密码
     * @return passWord
     */
    public String getPassWord() {
        return passWord;
    }
}
