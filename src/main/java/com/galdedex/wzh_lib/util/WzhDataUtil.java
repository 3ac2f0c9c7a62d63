/*
 * Shared constants: the password length bounds that WzhCheckUtil.pwdError checks, two type tags,
 * and the page size for paged loading.
 */
package com.galdedex.wzh_lib.util;

public class WzhDataUtil {

    //密码最小长度
    public static final int PWD_MIN_LENGTH = 6;
    //密码最大长度
    public static final int PWD_MAX_LENGTH = 16;

    //标记type
    public static final String PHONE = "phone";
    public static final String PWD = "pwd";

    //分页加载页数
    public static final int PAGE_SIZE = 10;
}
