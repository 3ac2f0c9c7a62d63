/*
 * One of the user's job orders. It holds order, company and work ids, names, a push date, a status
 * code with its display text, and comment and cooperation flags. Only comIsCooperate has a boolean
 * helper; isComment is returned as the raw string.
 */
package com.rallevik.superparttimejob.model;

import android.text.TextUtils;

/**
 * 我的工作状态（订单）
 */
public class WorkStateModel {

    private String id;//订单id
    private String comId;
    private String objectId;//工作id
    private String name;//工作名称
    private String title;
    private String pushDate;
    private String status;
    private String stateStr;//状态文字
    private String isComment;//"1"已评价
    private String comIsCooperate;//"1"签约企业，见isComCooperate()

    public String getId() {
        return id;
    }

    public String getComId() {
        return comId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPushDate() {
        return pushDate;
    }

    public String getStatus() {
        return status;
    }

    public String getStateStr() {
        return stateStr;
    }

    public String getIsComment() {
        return isComment;
    }

    // 是否签约企业
    public boolean isComCooperate() {
        // Null-safe compare: only "1" gives true, and null gives false.
        return TextUtils.equals(comIsCooperate, "1");
    }
}
