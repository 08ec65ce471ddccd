/*
 * Turns text into a ZXing BitMatrix and then into an ARGB_8888 Bitmap; encodeBitmap chains
 * encodeMatrix and toBitmap. Any exception other than WriterException raised while encoding is
 * wrapped in a WriterException, so callers handle a single checked type.
 */
package com.belremex.ec.android.pay.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public class BarcodeEncoder {

    public BarcodeEncoder() {
    }

    public Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row by row at index y * width + x. For a width of 200, the cell (3, 2)
        // lands at index 403.
        int[] pixels = new int[width * height];

        for(int y = 0; y < height; ++y) {
            int offset = y * width;

            for(int x = 0; x < width; ++x) {
                // Set cells and unset cells each map to one fixed ARGB value, so the output has
                // exactly two colours.
                pixels[offset + x] = matrix.get(x, y)?-16777216:-1;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Uses width as the stride and writes the whole array from the origin, filling the bitmap
        // exactly.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public Bitmap encodeBitmap(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        BitMatrix result = this.encodeMatrix(contents, format, width, height, hints);
        return this.toBitmap(result);
    }

    public BitMatrix encodeMatrix(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix result = writer.encode(contents, format, width, height, hints);
            return result;
        } catch (WriterException e) {
            // A WriterException is rethrown unchanged, so it is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            // Runtime failures from the writer, such as an IllegalArgumentException for bad
            // arguments, become WriterException here.
            throw new WriterException(e);
        }
    }
}
