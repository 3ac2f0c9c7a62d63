/*
 * One applicant row for an employer: order, user and work ids, contact details, the job and a
 * status code. Being Serializable, it can be passed in Intent extras. Only status and isSelect can
 * change on an existing instance.
 */
package com.rallevik.superparttimejob.model;

import java.io.Serializable;

/**
 * 员工（报名者）
 */
public class StaffModel implements Serializable {

    private String id;//订单id
    private String userId;//员工id
    private String objectId;//工作id
    private String name;
    private String phone;
    private String avatar;
    private String title;
    private String type;//工作类型
    private String status;//4可结算 5已结算
    private String createDate;
    private String resumeCopyId;
    /**
     * A primitive boolean, so it starts false until setSelect is called.
     */
    private boolean isSelect;//是否选中

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Lets a screen update the status code on an existing row without reloading it.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getResumeCopyId() {
        return resumeCopyId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
