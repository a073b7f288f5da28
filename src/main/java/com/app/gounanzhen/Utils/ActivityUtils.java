/*
 * Two static helpers for screens that share no state with each other. setup copies the platform's
 * status bar height into AppConfig.statusBarHeight, and leaves the earlier value in place when
 * that resource does not exist. createQRCodeBitmap encodes text with ZXing and paints each module
 * of the result into an ARGB bitmap of the requested size.
 */
package com.app.gounanzhen.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.app.gounanzhen.base.AppConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class ActivityUtils {

    /**
     * Stores the status bar's height in AppConfig.statusBarHeight, which the screens give their
     * statusBarView.
     */
    public static void setup(Activity activity) {
        // getIdentifier answers 0 when no such resource exists, which the check below relies on to
        // skip the read.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            AppConfig.statusBarHeight = activity.getResources().getDimensionPixelSize(id);
        }
    }

    /**
     * A width x height QR code of content in the two colours; null for empty content or a failed
     * encode. characterSet, errorCorrection ("L", "M", "Q", "H") and margin may be empty.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack, int colorWhite) {
        // TextUtils.isEmpty counts null as empty, so both null and "" return null before any
        // encoding is tried.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // A hint goes in only for a non-empty argument, so ZXing uses its own default for every
        // hint that is left out.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        if (!TextUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        if (!TextUtils.isEmpty(errorCorrection)) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        }
        if (!TextUtils.isEmpty(margin)) {
            // ZXing reads the margin back from its string form, so a value that is not a number
            // fails the encode and ends in the catch below.
            hints.put(EncodeHintType.MARGIN, margin);
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: with width 100, the module at x=3, y=2 lands
                    // at index 2*100+3 = 203, and a set module takes colorBlack.
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
