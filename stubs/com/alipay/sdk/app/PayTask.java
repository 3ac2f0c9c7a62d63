/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, not served here); there is no billing service.
 * No setting: payV2 answers unpaid, resultStatus "6001" (the payment was not made), or "4000"
 * for an empty order. Only a test's own call to stubPayNext() makes the next payV2 answer paid
 * ("9000"), once.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {
    private static final AtomicBoolean sPayNext = new AtomicBoolean(false);

    /**
     * The activity is ignored here, whereas Alipay's PayTask shows its pay page over it.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Tests only: the next payV2 call answers paid.
     */
    public static void stubPayNext() {
        sPayNext.set(true);
    }

    /**
     * 支付：返回 resultStatus、result、memo（调用方在子线程调用）
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息为空");
            result.put("result", "");
        } else if (sPayNext.getAndSet(false)) {
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "未支付");
            result.put("result", "");
        }
        return result;
    }
}
