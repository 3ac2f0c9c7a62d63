/*
 * Small text helpers: replace a null or empty string with a default, pad single-digit numbers with
 * a zero, and limit an EditText to one decimal digit by editing its text after each change.
 */
package com.galdedex.wzh_lib.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 格式化工具类
 */
public class WzhFormatUtil {

    /**
     * null转为""
     */
    public static String changeTextNotNull(String text) {
        return changeTextNotNull(text, "");
    }

    /**
     * 为空时返回默认值
     *
     * @param defaultText text为null或""时返回的内容
     */
    public static String changeTextNotNull(String text, String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    /**
     * 不足两位补0，如 5 -> "05"
     */
    public static String formatterStr(int num) {
        // Values below 10 get a leading zero, so 5 gives "05". Values of 10 and above print as
        // they are, so 12 gives "12".
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * 限制EditText只能输入一位小数
     * e.g. "8.55" becomes "8.5", and a leading "." becomes "0.".
     */
    public static void printf1Point(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int pointIndex = text.indexOf(".");
                if (pointIndex == 0) {
                    // The insert changes the text and runs afterTextChanged again. On that pass
                    // the point is at index 1, so neither branch acts.
                    s.insert(0, "0");
                } else if (pointIndex > 0 && text.length() - pointIndex - 1 > 1) {
                    // Example: in "8.55" the point is at 1, and 4 - 1 - 1 = 2 digits follow it, so
                    // everything from index 3 is deleted, leaving "8.5". The delete runs the
                    // watcher once more, which now finds a single digit and stops.
                    s.delete(pointIndex + 2, text.length());
                }
            }
        });
    }
}
