/*
 * A global static holder for the payment model, which WzhPayApp writes to.
 */
package com.galdedex.wzh_lib.other;

import com.galdedex.wzh_lib.pay.PayMoneyModel;

/**
 * describe: 存储静态变量
 */
public class WzhStaticVariable {
    public static PayMoneyModel sPayMoneyModel;
}
