/*
 * Just two constants, with WECHAT_TYPE ordinal 0 and ALIPAY_TYPE ordinal 1.
 */
package com.galdedex.wzh_lib.enums;

/**
 * description：支付宝、微信支付类型枚举
 */

public enum WzhPayType {
    WECHAT_TYPE,
    ALIPAY_TYPE
}
