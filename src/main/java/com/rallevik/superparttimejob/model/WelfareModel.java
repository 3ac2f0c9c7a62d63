/*
 * A welfare activity with text, an image, dates and a head count, plus flags for applied,
 * application closed and collected. isApply and isCollect have setters, so a screen can change
 * these flags on an existing instance. isWelfareCollect reads the collect flag as a boolean.
 */
package com.rallevik.superparttimejob.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 公益活动
 */
public class WelfareModel implements Serializable {

    private String id;
    private String title;
    private String content;
    private String img;
    private String createDate;
    private String endDate;
    /**
     * totalNum is a String here, unlike the int counts in PartTimeModel.
     */
    private String totalNum;
    private String isApply;
    private String isApplyEnd;//"1"报名已结束
    private String isCollect;//"1"已收藏，见isWelfareCollect()

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getIsApply() {
        return isApply;
    }

    public void setIsApply(String isApply) {
        this.isApply = isApply;
    }

    public String getIsApplyEnd() {
        return isApplyEnd;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    // 是否被收藏
    public boolean isWelfareCollect() {
        // Null-safe: an unset flag or any value other than "1", such as "0", gives false.
        return TextUtils.equals(isCollect, "1");
    }
}
