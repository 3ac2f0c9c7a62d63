/*
 * Small replacement for the QrCodeHelper module (com.lib.qrcode, not served here). createQrCode
 * makes a real QR code with zxing core. The scan is a stand-in (no camera): it opens
 * QrCodeScanActivity, driven by the setting stub.qr.image (see there).
 */
package com.lib.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeHelper {
    /** The request code the scan result comes back with. */
    static final int SCAN_REQUEST_CODE = 111;
    /** The result extra holding the scanned text. */
    static final String QR_CONTENT = "qrContent";

    private QrCodeHelper() {
    }

    /**
     * 生成二维码图片，logo 不为空时画在中间（占宽度的五分之一）
     *
     * @return null when the content is empty or does not fit a QR code
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // the highest level, so the code still reads with the logo over its middle
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // zxing never makes the code smaller than its modules need
        width = matrix.getWidth();
        height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            int size = Math.min(width, height) / 5;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }

    /**
     * 打开扫码页，结果以 requestCode 111、extra "qrContent" 回到 fragment 的 onActivityResult
     */
    public static void goToQrcodeScanActivity(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), QrCodeScanActivity.class), SCAN_REQUEST_CODE);
    }
}
