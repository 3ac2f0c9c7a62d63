package com.rallevik.superparttimejob.model;

/**
 * 滚动选择器的一项
 */
public class Pickers {

    private String showConetnt;
    private String showId;

    public Pickers(String showConetnt, String showId) {
        this.showConetnt = showConetnt;
        this.showId = showId;
    }

    public String getShowConetnt() {
        return showConetnt;
    }

    public String getShowId() {
        return showId;
    }
}
