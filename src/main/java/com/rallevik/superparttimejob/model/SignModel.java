/*
 * Read-only record holding the date of one sign-in as a String.
 */
package com.rallevik.superparttimejob.model;

/**
 * 签到记录
 */
public class SignModel {

    private String signDate;//yyyy-MM-dd

    public String getSignDate() {
        return signDate;
    }
}
