/*
 * Encodes text as a QR code with ZXing and turns the resulting bit matrix into a square bitmap,
 * one pixel per matrix cell.
 */
package com.rendaTro;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images drawn with ZXing.
 */
public class QrUtil {
    /**
     * A black-on-white square QR code of size pixels holding content.
     */
    public static Bitmap createQRCode(int size, String content) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Leaves a quiet margin one module wide around the code; the UTF-8 character set lets
        // non-ASCII content encode.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The pixel array is row-major, so row y starts at y * size, while BitMatrix.get
                // takes x first.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
