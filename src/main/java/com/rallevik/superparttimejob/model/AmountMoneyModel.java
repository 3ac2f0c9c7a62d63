/*
 * Read-only record of an enterprise's funds: balance, unBalance, fee, total wages and creation
 * date, each a String.
 */
package com.rallevik.superparttimejob.model;

/**
 * 企业资金流水
 */
public class AmountMoneyModel {

    /**
     * Amounts are held as text, so a caller has to parse them before doing any arithmetic.
     */
    private String balance;
    private String unBalance;
    private String fee;
    private String totalWages;
    private String createDate;

    public String getBalance() {
        return balance;
    }

    public String getUnBalance() {
        return unBalance;
    }

    public String getFee() {
        return fee;
    }

    public String getTotalWages() {
        return totalWages;
    }

    public String getCreateDate() {
        return createDate;
    }
}
