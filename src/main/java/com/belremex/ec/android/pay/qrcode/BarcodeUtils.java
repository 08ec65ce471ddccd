/*
 * Builds QR code or Code 128 bitmaps at the requested width and height through BarcodeEncoder,
 * using one shared set of hints: UTF-8 text, the highest error correction level and zero margin.
 * Encoding failures are printed rather than thrown.
 */
package com.belremex.ec.android.pay.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;
import java.util.Map;

public class BarcodeUtils {

    public static Bitmap createQrCode(String contents, int w, int h) {
        return encode(contents, w, h, BarcodeFormat.QR_CODE);
    }

    public static Bitmap createCode128(String contents, int w , int h) {
        return encode(contents, w, h,BarcodeFormat.CODE_128);
    }

    private static Bitmap encode(String contents, int w, int h, BarcodeFormat format) {
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();

        // Stays null when encoding fails, so callers get null instead of an exception and must
        // check for it.
        Bitmap qrcodeBitmap = null;
        try {
            // A fresh hint map is built on every call, so separate calls share no state.
            Map<EncodeHintType, Object> hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");  //设置字符编码
            // 设置QR二维码的纠错级别(H为最高级别)具体级别信息 ，
            hst.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
            // 设置边距
            hst.put(EncodeHintType.MARGIN, 0);
            qrcodeBitmap = barcodeEncoder.encodeBitmap(contents, format, w, h, hst);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrcodeBitmap;
    }
}
