/*
 * Holds one account's profile as plain fields, split into a personal block (per-prefixed) and a
 * company block (com-prefixed), with login, balance and date data kept as the strings or numbers
 * the server sends. Most getters return the field unchanged. A few pass text through
 * WzhFormatUtil.changeTextNotNull before returning it. Derived getters turn the coded status and
 * gender strings into Chinese display labels, test whether either verification block has reached
 * status "2", and build a masked phone number from the username. Being Serializable, an instance
 * can be passed whole between components, and no call order is needed beyond setting fields before
 * reading derived values.
 */
package com.rallevik.superparttimejob.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.File;
import java.io.Serializable;

public class UserModel implements Serializable {

	private String id;

	public boolean isNeedRefreshList() {
		return isNeedRefreshList;
	}

	public void setNeedRefreshList(boolean needRefreshList) {
		isNeedRefreshList = needRefreshList;
	}

	/**
	 * Flag carried with the model and touched only by setNeedRefreshList and isNeedRefreshList; no
	 * other method here reads it, and it starts false.
	 */
	private boolean isNeedRefreshList;

	private String userNo;

	private String username;

	private String password;
	/**
	 * Kept apart from password with its own getter and setter; nothing in this class relates the
	 * two values.
	 */
	private String passwordPay;

	private String nickname;

	//头像路径,从服务器接口取到的
	private String avatar;

	//性别 0保密1男2女
	private String gender;

	/**
	 * Numeric fields default to 0 or 0.0 when the server or a setter never fills them, so a zero
	 * cannot be told apart from an absent value.
	 */
	private double revenue;

	private String qqOpenid;

	private String wxOpenid;

	//个人信息

	//认证状态
	private String perAuth;

	private int perScore;

	private double perBalance;

	private String perName;

	private String perPhone;

	private String perIdcard;

	private String perSchool;

	private String perEducation;

	private String perIdcardFront;

	private String perIdcardBack;

	//企业信息

	//认证状态
	private String comAuth;

	//是否已合作
	private String comIsCooperate;

	/**
	 * Company score and balances mirror perScore and perBalance but are stored separately, so
	 * setting one block never changes the other.
	 */
	private int comScore;

	private double comBalance;

	private double comUnBalance;

	//logo，从服务器接口取到的
	private String comLogo;

	private String comName;

	private String comLegal;

	private String comPhone;

	private String comScope;

	private String comSize;

	/**
	 * Region codes are kept as strings and are never parsed or checked here.
	 */
	private String comProvId;

	private String comCityId;

	private String comDistId;

	private String comAddress;

	private String comWeb;

	private String comIntro;

	private String comLicence;

	private String loginStatus;

	/**
	 * Dates stay as strings exactly as set; no parsing or formatting happens in this class.
	 */
	private String updateDate;

	private String createDate;

	/**
	 * Coordinates and the image list are strings whose getters wrap them with changeTextNotNull,
	 * in the same way as username, nickname, comName and comLicence.
	 */
	private String comLng;
	private String comLat;
	private String comImgs;
	/**
	 * Independent of avatar, which holds the server path; no method here copies one into the
	 * other.
	 */
	private File avatarFile;//本地头像传回的图片

	public String getComLng() {
		return WzhFormatUtil.changeTextNotNull(comLng);
	}

	public void setComLng(String comLng) {
		this.comLng = comLng;
	}

	public String getComLat() {
		return WzhFormatUtil.changeTextNotNull(comLat);
	}

	public void setComLat(String comLat) {
		this.comLat = comLat;
	}

	public String getComImgs() {
		return WzhFormatUtil.changeTextNotNull(comImgs);
	}

	public void setComImgs(String comImgs) {
		this.comImgs = comImgs;
	}

	public File getAvatarFile() {
		return avatarFile;
	}

	public void setAvatarFile(File avatarFile) {
		this.avatarFile = avatarFile;
	}

	//个人信息是否已经认证
	public boolean isAuthPass() {
		// Only the exact string "2" counts as passed; TextUtils.equals returns false for a null
		// perAuth, so an unset status reads as not passed.
		return TextUtils.equals(perAuth, "2");
	}

	//企业信息是否已经认证
	public boolean isComAuthPass() {
		// Same test as isAuthPass, applied to comAuth, so personal and company verification are
		// checked independently.
		return TextUtils.equals(comAuth, "2");
	}

	public String getId() {
		return id;
	}

	public String getPerAuthStr(){
		String result = "";
		// Null is mapped to "" before the switch because switching on a null String throws
		// NullPointerException. Any code outside "0" to "3" falls through to the empty result. For
		// example, perAuth "1" yields 认证中, while "5" or null yields "".
		switch (perAuth == null ? "" : perAuth) {
			case "0":
				result = "未认证";
				break;
			case "1":
				result = "认证中";
				break;
			case "2":
				result = "已认证";
				break;
			case "3":
				result = "认证失败";
				break;
		}
		return result;
	}
	public String getComAuthStr(){
		String result = "";
		// Same mapping as getPerAuthStr applied to comAuth; keep both switches in step if a status
		// code is added.
		switch (comAuth == null ? "" : comAuth) {
			case "0":
				result = "未认证";
				break;
			case "1":
				result = "认证中";
				break;
			case "2":
				result = "已认证";
				break;
			case "3":
				result = "认证失败";
				break;
		}
		return result;
	}
	public String getGenderCn() {
		String result = "";
		// Code "0" gives "", the same as null or an unknown code, so only "1" and "2" produce a
		// visible label; getGender still returns the raw code.
		switch (gender == null ? "" : gender) {
			case "0":
				result = "";
				break;
			case "1":
				result = "男";
				break;
			case "2":
				result = "女";
				break;
		}
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getUsername() {
		// Wrapped getters like this one differ from plain ones such as getPerName, which return
		// null for an unset field, so callers of the plain getters must handle null themselves.
		return WzhFormatUtil.changeTextNotNull(username);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordPay() {
		return passwordPay;
	}

	public void setPasswordPay(String passwordPay) {
		this.passwordPay = passwordPay;
	}

	public String getNickname() {
		return WzhFormatUtil.changeTextNotNull(nickname);
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		// Returns the raw server path, possibly null; getRongUserInfo in RongConnect turns an
		// empty value into a null Uri instead of parsing it.
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public double getRevenue() {
		return revenue;
	}

	public void setRevenue(double revenue) {
		this.revenue = revenue;
	}

	public String getQqOpenid() {
		return qqOpenid;
	}

	public void setQqOpenid(String qqOpenid) {
		this.qqOpenid = qqOpenid;
	}

	public String getWxOpenid() {
		return wxOpenid;
	}

	public void setWxOpenid(String wxOpenid) {
		this.wxOpenid = wxOpenid;
	}

	public String getPerAuth() {
		return perAuth;
	}

	public void setPerAuth(String perAuth) {
		this.perAuth = perAuth;
	}

	public int getPerScore() {
		return perScore;
	}

	public void setPerScore(int perScore) {
		this.perScore = perScore;
	}

	public double getPerBalance() {
		return perBalance;
	}

	public void setPerBalance(double perBalance) {
		this.perBalance = perBalance;
	}

	public String getPerName() {
		return perName;
	}

	public void setPerName(String perName) {
		this.perName = perName;
	}

	public String getPerPhone() {
		return perPhone;
	}

	public void setPerPhone(String perPhone) {
		this.perPhone = perPhone;
	}

	public String getPerIdcard() {
		return perIdcard;
	}

	public void setPerIdcard(String perIdcard) {
		this.perIdcard = perIdcard;
	}

	public String getPerSchool() {
		return perSchool;
	}

	public void setPerSchool(String perSchool) {
		this.perSchool = perSchool;
	}

	public String getPerEducation() {
		return perEducation;
	}

	public void setPerEducation(String perEducation) {
		this.perEducation = perEducation;
	}

	public String getPerIdcardFront() {
		return perIdcardFront;
	}

	public void setPerIdcardFront(String perIdcardFront) {
		this.perIdcardFront = perIdcardFront;
	}

	public String getPerIdcardBack() {
		return perIdcardBack;
	}

	public void setPerIdcardBack(String perIdcardBack) {
		this.perIdcardBack = perIdcardBack;
	}

	public String getComAuth() {
		return comAuth;
	}

	public void setComAuth(String comAuth) {
		this.comAuth = comAuth;
	}

	public String getComIsCooperate() {
		return comIsCooperate;
	}

	public void setComIsCooperate(String comIsCooperate) {
		this.comIsCooperate = comIsCooperate;
	}

	public int getComScore() {
		return comScore;
	}

	public void setComScore(int comScore) {
		this.comScore = comScore;
	}

	public double getComBalance() {
		return comBalance;
	}

	public void setComBalance(double comBalance) {
		this.comBalance = comBalance;
	}

	public double getComUnBalance() {
		return comUnBalance;
	}

	public void setComUnBalance(double comUnBalance) {
		this.comUnBalance = comUnBalance;
	}

	public String getComLogo() {
		return comLogo;
	}

	public void setComLogo(String comLogo) {
		this.comLogo = comLogo;
	}

	public String getComName() {
		return WzhFormatUtil.changeTextNotNull(comName);
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getComLegal() {
		return comLegal;
	}

	public void setComLegal(String comLegal) {
		this.comLegal = comLegal;
	}

	public String getComPhone() {
		return comPhone;
	}

	public void setComPhone(String comPhone) {
		this.comPhone = comPhone;
	}

	public String getComScope() {
		return comScope;
	}

	public void setComScope(String comScope) {
		this.comScope = comScope;
	}

	public String getComSize() {
		return comSize;
	}

	public void setComSize(String comSize) {
		this.comSize = comSize;
	}

	public String getComProvId() {
		return comProvId;
	}

	public void setComProvId(String comProvId) {
		this.comProvId = comProvId;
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

	public String getComAddress() {
		return comAddress;
	}

	public void setComAddress(String comAddress) {
		this.comAddress = comAddress;
	}

	public String getComWeb() {
		return comWeb;
	}

	public void setComWeb(String comWeb) {
		this.comWeb = comWeb;
	}

	public String getComIntro() {
		return comIntro;
	}

	public void setComIntro(String comIntro) {
		this.comIntro = comIntro;
	}

	public String getComLicence() {
		return WzhFormatUtil.changeTextNotNull(comLicence);
	}

	public void setComLicence(String comLicence) {
		this.comLicence = comLicence;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getHidePhone() {
		// Only an 11-character username is masked: characters 0 to 2 and 7 to 10 are kept around
		// four asterisks, so "13812345678" becomes "138****5678". Any other length, including an
		// empty username, returns "".
		return getUsername().length() == 11 ? getUsername().substring(0, 3)
				+ "****" + getUsername().subSequence(7, 11) : "";
	}
}
