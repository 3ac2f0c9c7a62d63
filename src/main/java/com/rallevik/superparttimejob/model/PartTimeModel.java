/*
 * One job posting, used by both list and detail screens. Being Serializable, a whole posting can
 * be handed to another screen in an Intent extra. Most values arrive as Strings holding codes. A
 * few helpers turn them into display text or booleans with null-safe TextUtils.equals, so a
 * missing code reads as false or as the default label. Only userId, status and isApply have
 * setters, so these are the fields a screen can change on an existing instance.
 */
package com.rallevik.superparttimejob.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 兼职（工作）模型，列表与详情共用
 */
public class PartTimeModel implements Serializable {

    private String id;
    private String userId;//发布企业的用户id，即comId
    private String title;
    private String subTitle;//小时工显示在金额处
    private String type;//1日结兼职 2实习 3小时工
    private String status;//-1已取消 1待支付 2招聘中 3工作中 4已结束
    private String createDate;
    private String cityId;
    private String distId;
    private String distance;
    /**
     * Counts are primitive ints, so an absent value reads as 0 rather than null.
     */
    private int applyNum;
    private int totalNum;//与applyNum比较是否报满
    /**
     * Money values such as total and wages stay as text and have to be parsed by callers.
     */
    private String total;//总费用
    private String wages;
    private String address;
    private String addressInfo;
    private String lat;
    private String lng;
    private String comName;
    private String content;
    private String requirement;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String applyEndTime;
    private String gender;//0不限 1男 2女
    private String workTypeStr;//工作类型名称
    private String isApply;//0未报名 1已报名 2取消中 3已取消 4已结束 5已结算
    private String linkMan;
    private String linkPhone;
    private String showTip;
    private String isUp;//"1"置顶，见isUp()
    private String isCooperate;//"1"签约企业，见isCooperate()

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDistId() {
        return distId;
    }

    public String getDistance() {
        return distance;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getTotal() {
        return total;
    }

    public String getWages() {
        return wages;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getComName() {
        return comName;
    }

    public String getContent() {
        return content;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getApplyEndTime() {
        return applyEndTime;
    }

    public String getGender() {
        return gender;
    }

    public String getWorkTypeStr() {
        return workTypeStr;
    }

    public String getIsApply() {
        return isApply;
    }

    public void setIsApply(String isApply) {
        this.isApply = isApply;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getShowTip() {
        return showTip;
    }

    // 性别要求
    public String getGenderStr() {
        // "1" gives 男, "2" gives 女; anything else, including "0", null or an unknown code, gives
        // 不限.
        return TextUtils.equals(gender, "1") ? "男" : TextUtils.equals(gender, "2") ? "女" : "不限";
    }

    // 是否置顶
    public boolean isUp() {
        // Only the exact string "1" counts; null or "0" gives false.
        return TextUtils.equals(isUp, "1");
    }

    // 是否签约企业
    public boolean isCooperate() {
        // Null-safe: an unset flag or any value other than "1" gives false.
        return TextUtils.equals(isCooperate, "1");
    }

    // 是否未报名
    public boolean isNotApplyBoolean() {
        // Tests for "0" exactly, so a null isApply returns false, the same as codes such as "1" or
        // "3".
        return TextUtils.equals(isApply, "0");
    }
}
