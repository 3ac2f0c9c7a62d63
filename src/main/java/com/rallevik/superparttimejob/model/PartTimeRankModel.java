/*
 * Read-only pair of a nickname and that user's revenue, the revenue kept as a String.
 */
package com.rallevik.superparttimejob.model;

/**
 * 收入排行
 */
public class PartTimeRankModel {

    private String nickname;
    private String revenue;

    public String getNickname() {
        return nickname;
    }

    public String getRevenue() {
        return revenue;
    }
}
