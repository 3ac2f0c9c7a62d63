/*
 * Static helpers for activity code: reading trimmed text, starting activities with typed extras,
 * hashing a password, reaching app resources, waiting for a view's measured size and turning an
 * image by half a turn and back. They hold no state. getResources works without a Context by going
 * through WzhLibMainApp.getContext().
 */
package com.galdedex.wzh_lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdedex.wzh_lib.WzhLibMainApp;
import com.galdedex.wzh_lib.interfaces.IMeasuredViewListener;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App相关的工具类
 */
public class WzhAppUtil {

    /**
     * 获取TextView(EditText)去掉首尾空格后的内容
     */
    public static String getTextTrimContent(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * 跳转页面
     */
    public static void startActivity(Context context, Class<?> cls) {
        // With all arrays null, no extras are put and only the target class is set.
        startActivity(context, cls, null, null, null, null);
    }

    /**
     * 跳转页面并传值
     *
     * @param keys      普通参数的key，可为null
     * @param values    普通参数的值(String、Integer、Boolean)，与keys一一对应
     * @param serKeys   序列化参数的key，可为null
     * @param serValues 序列化参数的值，与serKeys一一对应
     */
    public static void startActivity(Context context, Class<?> cls, String[] keys, Object[] values,
                                     String[] serKeys, Serializable[] serValues) {
        Intent intent = new Intent(context, cls);
        if (keys != null && values != null) {
            // The loop stops at the shorter array. For example, 3 keys with 2 values put only the
            // first two pairs.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                Object value = values[i];
                // Each value keeps its type, so the target reads it with getIntExtra,
                // getBooleanExtra or getStringExtra.
                if (value instanceof Integer) {
                    intent.putExtra(keys[i], (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(keys[i], (Boolean) value);
                } else {
                    // Any other type is stored as String.valueOf text, so a Long 5 arrives as "5".
                    // A null value is put as a null String extra.
                    intent.putExtra(keys[i], value == null ? null : String.valueOf(value));
                }
            }
        }
        if (serKeys != null && serValues != null) {
            for (int i = 0; i < serKeys.length && i < serValues.length; i++) {
                // Each Serializable is put through the putExtra(String, Serializable) overload, so
                // the target reads it with getSerializableExtra.
                intent.putExtra(serKeys[i], serValues[i]);
            }
        }
        // A context that is not an Activity (e.g. the application) needs a new task.
        if (!(context instanceof Activity)) {
            // An Activity context starts the target in its own task without this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 密码加密
     * SHA-256 of the UTF-8 bytes, as 64 lower-case hex digits; e.g. "123456" gives
     * "8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92".
     */
    public static String getShaPwd(String pwd) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Encoding as UTF-8 keeps the hash the same whatever the device's default charset is.
            byte[] bytes = digest.digest(pwd.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255, so a negative byte prints as two
                // hex digits. For example, -1 becomes ff instead of a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides SHA-256.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 获取Resources
     */
    public static Resources getResources() {
        return WzhLibMainApp.getContext().getResources();
    }

    /**
     * 获取view的宽高
     * The listener is called once, after the next layout pass.
     */
    public static void getViewWidthHeight(final View view, final IMeasuredViewListener iMeasuredViewListener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before reporting, so later layout passes do not call
                // back again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (iMeasuredViewListener != null) {
                    iMeasuredViewListener.onMeasureWH(view.getWidth(), view.getHeight());
                }
            }
        });
    }

    /**
     * 图片旋转至180度
     */
    public static void startRotate180(ImageView imageView) {
        rotate(imageView, 0, 180);
    }

    /**
     * 图片从180度旋转回0度
     */
    public static void endRotate180(ImageView imageView) {
        rotate(imageView, 180, 0);
    }

    private static void rotate(ImageView imageView, float fromDegrees, float toDegrees) {
        // Pivots of 0.5 relative to the image's own size turn it around its centre.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(250);
        // fillAfter keeps the end angle once the 250 ms animation is over. The image stays at 180
        // degrees until endRotate180 animates it back.
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }
}
