/*
 * Read-only withdrawal record with amount, dates, status and a type code, all Strings.
 */
package com.rallevik.superparttimejob.model;

/**
 * 提现记录
 */
public class WithdrawRecordModel {

    /**
     * amount is text and has to be parsed before any arithmetic.
     */
    private String amount;
    private String createDate;
    private String type;//1支付宝 其他微信
    private String status;
    private String progressDate;
    private String endDate;

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getProgressDate() {
        return progressDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
