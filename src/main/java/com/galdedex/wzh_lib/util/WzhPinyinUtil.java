/*
 * Converts a string to uppercase pinyin without tones, using pinyin4j. Whitespace is dropped,
 * while ASCII characters and characters that pinyin4j cannot convert are kept as they are. A null
 * or empty input returns an empty string.
 */
package com.galdedex.wzh_lib.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class WzhPinyinUtil {
    /**
     * 将字符串中的中文转化为拼音,其他字符不变
     */
    public static String getPinYin(String hz) {
        // Stays empty when the input is null or empty, so that is what the method returns in that
        // case.
        String py = "";
         /*
         * 首先看是否为空
         * */
        if (!TextUtils.isEmpty(hz)) {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            //拼音输出格式配置
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);// 拼音大小写
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 音标方式


            char[] cHz = hz.toCharArray();//将收到的字符转换为字符数组
            for (int i = 0; i < cHz.length; i++) {
                // Whitespace is removed everywhere, not just trimmed at the ends; "A B" becomes
                // "AB".
                if (Character.isWhitespace(cHz[i])) {
                    //如果字符是空白字符，直接跳过
                    continue;
                }
                // Only characters above 127 are looked up; for example, "中 A1" becomes "ZHONGA1",
                // since 中 maps to ZHONG, the space is dropped and A1 is copied.
                if (cHz[i] > 127) { //判断字符是否为非ASCII字符
                    //如果字符可能是中文
                    try {
                        String[] pys = PinyinHelper.toHanyuPinyinStringArray(cHz[i], format);//给定资源：cHz[i],格式化工具：format
                        //取第一个拼音表示
                        if (pys != null) {
                            // A character with several readings contributes only its first reading
                            // from the array.
                            py += pys[0];
                        } else {
                            // pinyin4j returns null for a character that is not Chinese, such as
                            // full-width punctuation, so that character is copied unchanged.
                            py += cHz[i];
                        }
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        // If the output format is rejected, the stack trace is printed and the
                        // character is kept as it is, so the method never throws.
                        e.printStackTrace();
                        py += cHz[i];
                    }
                } else {
                    //其他字符，继续保持原样
                    py += cHz[i];
                }
            }
        }
        // The result is built by string concatenation, which creates a new string for each
        // character appended.
        return py;
    }
}
