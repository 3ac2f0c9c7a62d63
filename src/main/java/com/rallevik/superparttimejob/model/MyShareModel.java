/*
 * Read-only title, description and URL for a share action.
 */
package com.rallevik.superparttimejob.model;

/**
 * 分享内容
 */
public class MyShareModel {

    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
