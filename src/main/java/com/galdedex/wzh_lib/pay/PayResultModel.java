/*
 * Wraps the map returned by payV2 and keeps only its resultStatus entry. A null map leaves the
 * status null.
 */
package com.galdedex.wzh_lib.pay;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PayResultModel {

    /*结果码，9000为支付成功*/
    private String resultStatus;

    /**
     * @param rawResult payV2 返回的结果map
     */
    public PayResultModel(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
