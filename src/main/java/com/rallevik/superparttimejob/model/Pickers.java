/*
 * Pair of the text shown in a scroll picker and the id behind it, both set once in the constructor
 * and readable only through getters.
 */
package com.rallevik.superparttimejob.model;

/**
 * 滚动选择器的一项
 */
public class Pickers {

    private String showContent;
    private String showId;

    public Pickers(String showContent, String showId) {
        this.showContent = showContent;
        this.showId = showId;
    }

    public String getShowContent() {
        return showContent;
    }

    public String getShowId() {
        return showId;
    }
}
