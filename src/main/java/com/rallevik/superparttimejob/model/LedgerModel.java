/*
 * Read-only bill record. Every value, including amount, total and the type, mark, money type, pay
 * type and status codes, is a String exposed only through a getter. Callers compare codes as
 * strings and parse amounts themselves.
 */
package com.rallevik.superparttimejob.model;

/**
 * 账单
 */
public class LedgerModel {

    private String title;
    private String content;
    private String createDate;
    /**
     * amount and total stay as text; formatting or parsing is left to the caller.
     */
    private String amount;
    private String total;
    private String type;
    private String mark;//1兼职收支 2提现 3预支
    private String moneyType;
    private String payType;
    private String status;
    private String progressDate;
    private String endDate;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public String getMark() {
        return mark;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public String getPayType() {
        return payType;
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
