/*
 * Stand-in for the camera scan screen of the QrCodeHelper module (com.lib.qrcode, not served
 * here); there is no camera. Setting: system property stub.qr.image = path of an image file,
 * read when the screen opens. The screen decodes the QR code in that image with zxing and
 * finishes with RESULT_OK and its text as the extra "qrContent"; with no setting, or an image
 * that cannot be read or holds no QR code, it finishes with RESULT_CANCELED (the user backing
 * out of a scan that found nothing).
 * Declared in AndroidManifest.xml.
 */
package com.lib.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class QrCodeScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(System.getProperty("stub.qr.image"));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(QrCodeHelper.QR_CONTENT, text);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * @return the text of the QR code in the image, or null
     */
    private static String decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binary, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
