/*
 * Part of the Yunmai ID-card OCR stand-in (com.yunmai.cc.idcard): what the camera read, as the SDK gives
 * it: the fields as GBK-encoded JSON ({"Name":{"value":..},"Num":..,"Issue":..,"Valid":..}) and the
 * path of the card's picture.
 */
package com.yunmai.cc.idcard.vo;

import java.io.Serializable;

public class IdCardInfo implements Serializable {

    private final byte[] charInfo;
    private final String imgPath;

    public IdCardInfo(byte[] charInfo, String imgPath) {
        this.charInfo = charInfo;
        this.imgPath = imgPath;
    }

    public byte[] getCharInfo() {
        return charInfo;
    }

    public String getImgPath() {
        return imgPath;
    }
}
