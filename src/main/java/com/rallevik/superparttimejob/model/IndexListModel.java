/*
 * Read-only entry with a title, content, image and the company and work ids it links to;
 * isParttime turns the raw flag into a boolean.
 */
package com.rallevik.superparttimejob.model;

import android.text.TextUtils;

/**
 * 首页头条与轮播
 */
public class IndexListModel {

    private String title;
    private String content;
    private String img;
    private String comId;
    private String workId;
    private String isParttime;//"1"为兼职，点击打开workId的工作，见isParttime()

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getComId() {
        return comId;
    }

    public String getWorkId() {
        return workId;
    }

    // 是否为兼职
    public boolean isParttime() {
        // TextUtils.equals is null-safe, so a missing flag gives false; only the exact string "1"
        // gives true, and "01" gives false.
        return TextUtils.equals(isParttime, "1");
    }
}
