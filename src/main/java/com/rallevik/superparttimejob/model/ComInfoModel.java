/*
 * Holds one company's profile as plain serializable fields: identity, licence, contact, location,
 * region ids, size, media, score, balances and flags. Getters and setters read and write those
 * fields without checks. Three members do more than plain access: getComView passes the view count
 * through WzhFormatUtil.changeTextNotNull, and isComCollect and isAuth turn the string flags
 * isCollect and comAuth into booleans by exact string match. No method reads any field other than
 * its own, so fields can be set in any order.
 */
package com.rallevik.superparttimejob.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * 企业信息模型
 */
public class ComInfoModel implements Serializable {

    private String id;
    private String comLicence;
    private String comName;
    private String comLegal;
    private String comPhone;
    private String comAddress;
    /**
     * Longitude and latitude are stored as String, not as numbers, so any caller that measures
     * distance or places a map marker has to parse them itself.
     */
    private String comLng;
    private String comLat;
    /**
     * Province, city and district ids are kept as strings and returned unchanged, so each can be
     * null when the record never set it.
     */
    private String comProvId;
    private String comCityId;
    private String comDistId;
    private String comSize;
    private String comScope;
    private String comImgs;
    private String comWeb;
    private String comIntro;
    private String comLogo;
    private String comIsCooperate;
    /**
     * The score is a primitive int, so an unset score reads as 0 rather than null and cannot be
     * told apart from a real zero.
     */
    private int comScore;
    private String comAuth;

    private String createDate;
    private String updateDate;
    /**
     * Both balances are primitive doubles and read as 0.0 when never set; nothing here keeps
     * comUnBalance in any relation to comBalance.
     */
    private double comBalance;//商户余额
    private double comUnBalance;

    private String comView;
    /**
     * Stored as a string code; isComCollect gives the boolean view and getIsCollect gives the raw
     * code.
     */
    private String isCollect;//是否被该用户收藏

    // 浏览量
    public String getComView() {
        // This is the only getter in the class routed through changeTextNotNull; every other
        // getter returns its field as stored, so those can return null.
        return WzhFormatUtil.changeTextNotNull(comView);
    }
    public void setComView(String comView) {
        this.comView = comView;
    }

    // 是否被收藏
    public boolean isComCollect() {
        // TextUtils.equals treats null safely, so an unset isCollect gives false; only the exact
        // string "1" gives true, so "1" returns true while "0", " 1" or null return false.
        return TextUtils.equals(isCollect,"1");
    }

    // 是否已认证
    public boolean isAuth() {
        // Verification is true only when comAuth is exactly "2". For example "2" returns true,
        // while "1", "3" or null return false. Code that needs the other states must read
        // getComAuth.
        return TextUtils.equals(comAuth, "2");
    }

    public String getComAddress() {
        return comAddress;
    }

    public void setComAddress(String comAddress) {
        this.comAddress = comAddress;
    }

    /**
     * Returns the raw status code; use isAuth when only the "2" case matters.
     */
    public String getComAuth() {
        return comAuth;
    }

    public void setComAuth(String comAuth) {
        this.comAuth = comAuth;
    }

    public double getComBalance() {
        return comBalance;
    }

    public void setComBalance(double comBalance) {
        this.comBalance = comBalance;
    }

    public String getComCityId() {
        return comCityId;
    }

    public void setComCityId(String comCityId) {
        this.comCityId = comCityId;
    }

    public String getComDistId() {
        return comDistId;
    }

    public void setComDistId(String comDistId) {
        this.comDistId = comDistId;
    }

    public String getComImgs() {
        return comImgs;
    }

    public void setComImgs(String comImgs) {
        this.comImgs = comImgs;
    }

    public String getComIntro() {
        return comIntro;
    }

    public void setComIntro(String comIntro) {
        this.comIntro = comIntro;
    }

    public String getComIsCooperate() {
        return comIsCooperate;
    }

    public void setComIsCooperate(String comIsCooperate) {
        this.comIsCooperate = comIsCooperate;
    }

    public String getComLat() {
        return comLat;
    }

    public void setComLat(String comLat) {
        this.comLat = comLat;
    }

    public String getComLegal() {
        return comLegal;
    }

    public void setComLegal(String comLegal) {
        this.comLegal = comLegal;
    }

    public String getComLicence() {
        return comLicence;
    }

    public void setComLicence(String comLicence) {
        this.comLicence = comLicence;
    }

    public String getComLng() {
        return comLng;
    }

    public void setComLng(String comLng) {
        this.comLng = comLng;
    }

    public String getComLogo() {
        return comLogo;
    }

    public void setComLogo(String comLogo) {
        this.comLogo = comLogo;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComPhone() {
        return comPhone;
    }

    public void setComPhone(String comPhone) {
        this.comPhone = comPhone;
    }

    public String getComProvId() {
        return comProvId;
    }

    public void setComProvId(String comProvId) {
        this.comProvId = comProvId;
    }

    public String getComScope() {
        return comScope;
    }

    public void setComScope(String comScope) {
        this.comScope = comScope;
    }

    /**
     * Returns the stored int as is; no range is enforced by the setter.
     */
    public int getComScore() {
        return comScore;
    }

    public void setComScore(int comScore) {
        this.comScore = comScore;
    }

    public String getComSize() {
        return comSize;
    }

    public void setComSize(String comSize) {
        this.comSize = comSize;
    }

    public double getComUnBalance() {
        return comUnBalance;
    }

    public void setComUnBalance(double comUnBalance) {
        this.comUnBalance = comUnBalance;
    }

    public String getComWeb() {
        return comWeb;
    }

    public void setComWeb(String comWeb) {
        this.comWeb = comWeb;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Raw flag as stored, possibly null; isComCollect is the boolean form.
     */
    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
