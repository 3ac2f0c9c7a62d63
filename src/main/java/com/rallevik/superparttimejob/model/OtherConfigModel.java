/*
 * Carries app-wide settings as serializable fields: agreement and product texts, a service phone
 * number and two fee ratios, each with a getter and a setter. The three agreement getters route
 * their values through WzhFormatUtil.changeTextNotNull. productInfo, servicePhone and both doubles
 * are returned exactly as stored.
 */
package com.rallevik.superparttimejob.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * 其他配置
 */
public class OtherConfigModel implements Serializable {


    private String applyAgreement;//申请同意书
    private String pushAgreement;//推广条例
    private String productInfo;//产品说明
    private String userAgreement;//用户使用协议
    /**
     * Both ratios are primitive doubles, so they read as 0.0 when unset; the setters accept any
     * value, with no range check.
     */
    private double workFee;//发布兼职金占比
    private double workFeePoint;//兼职积分占比
    private String servicePhone;//客服电话

    public String getApplyAgreement() {
        return WzhFormatUtil.changeTextNotNull(applyAgreement);
    }

    public void setApplyAgreement(String applyAgreement) {
        this.applyAgreement = applyAgreement;
    }

    public String getPushAgreement() {
        return WzhFormatUtil.changeTextNotNull(pushAgreement);
    }

    public void setPushAgreement(String pushAgreement) {
        this.pushAgreement = pushAgreement;
    }

    /**
     * Unlike the agreement getters, this returns the raw field, so an unset product text comes
     * back as null.
     */
    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public double getWorkFee() {
        return workFee;
    }

    public void setWorkFee(double workFee) {
        this.workFee = workFee;
    }
    public double getWorkFeePoint() {
        return workFeePoint;
    }

    public void setWorkFeePoint(double workFeePoint) {
        this.workFeePoint = workFeePoint;
    }
    /**
     * Returned unwrapped, so a missing phone number reaches the caller as null.
     */
    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getUserAgreement() {
        return WzhFormatUtil.changeTextNotNull(userAgreement);
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }
}
