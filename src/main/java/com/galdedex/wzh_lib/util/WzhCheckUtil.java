/*
 * Validates phone numbers, landline numbers, e-mail addresses and ID numbers with regular
 * expressions. Every pattern goes through isMatcher, which requires a whole-string match and
 * returns false for null or empty input. The phoneError, pwdError and codeError methods wrap these
 * checks for form input: they show a toast with the reason and return true when the value is
 * wrong.
 */
package com.galdedex.wzh_lib.util;

import android.text.TextUtils;

import com.galdedex.wzh_lib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WzhCheckUtil {


    /**
     * 判断手机号码是否合法
     *
     * @param phone
     * @return
     */
    public static boolean isPhone(String phone) {
        // Eleven digits that start with 1, one character from the bracket class, then nine digits;
        // for example, 13812345678 matches and 12812345678 does not.
        String reqExp = "^[1][3,4,5,7,8][0-9]{9}$";
        return isMatcher(reqExp, phone);
    }

    /**
     * 判断座机号码
     *
     * @param fixPhone
     * @return
     */
    public static boolean isFixPhone(String fixPhone) {
        // An optional area prefix (010, 02x, or 0 then 3-9 and two digits) followed by 6 to 8
        // digits; both 01012345678 and a bare 12345678 match.
        String reqExp = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";
        return isMatcher(reqExp, fixPhone);
    }

    /**
     * 判断是否为固定电话或者手机
     * @param phone
     * @return
     */
    public static boolean isFixOrPhone(String phone) {
        return isFixPhone(phone) || isPhone(phone);
    }

    /**
     * 判断邮箱是否合法
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // Because isMatcher uses matches(), the whole string must fit, so text with extra
        // characters before or after the address is rejected.
        String reqExp = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return isMatcher(reqExp, email);
    }

    /**
     * 判断身份证是否合法
     * @param idNum
     * @return
     */
    public static boolean isIdentity(String idNum) {
        // This accepts 15 or 18 characters: 14 or 17 digits followed by one final digit or letter.
        String reqExp = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
        return isMatcher(reqExp, idNum);
    }


    /**
     * 判断内容是否合法
     *
     * @param reqExp
     * @param content
     * @return
     */
    private static boolean isMatcher(String reqExp, String content) {
        boolean match = false;
        // A null or empty pattern or content returns false without compiling anything, so empty
        // input never counts as valid.
        if (!TextUtils.isEmpty(reqExp) && !TextUtils.isEmpty(content)) {
            // The pattern is compiled again on every call; nothing is cached between checks.
            Pattern pattern = Pattern.compile(reqExp);
            Matcher matcher = pattern.matcher(content);
            match = matcher.matches();
        }
        return match;
    }

    /**
     * 判断手机号码是否正确
     *
     * @param phone
     * @return 当为错误的时候，返回true
     */
    public static boolean phoneError(String phone) {
        boolean isError = true;
        // Emptiness is checked first so that a blank field gets its own message instead of the
        // format error.
        if (TextUtils.isEmpty(phone)) {
            WzhUiUtil.showToast(WzhAppUtil.getResources().getString(R.string.phone_null));
        } else if (!isFixOrPhone(phone)) {
            WzhUiUtil.showToast(WzhAppUtil.getResources().getString(R.string.phone_error));
        } else {
            isError = false;
        }
        return isError;
    }

    /**
     * 判断密码是否符合规则
     *
     * @param pwd
     * @return 当为错误的时候，返回true
     */
    public static boolean pwdError(String pwd) {
        boolean isError = true;
        if (TextUtils.isEmpty(pwd)) {
            WzhUiUtil.showToast(WzhAppUtil.getResources().getString(R.string.pwd_null));
        } else if (pwd.length() < WzhDataUtil.PWD_MIN_LENGTH || pwd.length() > WzhDataUtil.PWD_MAX_LENGTH) {
            WzhUiUtil.showToast("密码只能输入6-16个字符");
        } else {
            isError = false;
        }
        return isError;
    }

    /**
     * 判断验证码是否输入，返回yes or No
     *
     * @param code
     * @return 当为错误的时候，返回true
     */
    public static boolean codeError(String code) {
        // Only presence is checked; any non-empty code is accepted, whatever its length or
        // characters.
        boolean isError = false;
        if (TextUtils.isEmpty(code)) {
            WzhUiUtil.showToast(WzhAppUtil.getResources().getString(R.string.code_null));
            isError = true;
        }
        return isError;
    }
}
