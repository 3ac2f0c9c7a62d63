/*
 * Holds one selected place as province, city and district names and ids, plus a detail address and
 * a CityType marking which level the entry represents. The name getters turn null or empty into
 * "", while getAllAddress and toString read the raw fields. getCityTitle and getCityContent choose
 * display text by level: a CITY entry shows its province name as title and its city name as
 * content.
 */
package com.galdedex.wzh_lib.domain;

import android.text.TextUtils;

import com.galdedex.wzh_lib.enums.CityType;

import java.io.Serializable;

/**
 * description：城市信息实体类
 */

public class CityModel implements Serializable {
    /**
     * Null is treated the same as PROVINCE by the title and content methods.
     */
    private CityType cityType;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String cityId;
    private String provinceId;
    private String districtId;
    private String detailAddress;

    public CityType getCityType() {
        return cityType;
    }

    public void setCityType(CityType cityType) {
        this.cityType = cityType;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * Never returns null, so callers and CityDao can copy or display the value without checks.
     */
    public String getProvinceName() {
        if (TextUtils.isEmpty(provinceName)) {
            return "";
        } else {
            return provinceName;
        }
    }

    public String getCityName() {
        if (TextUtils.isEmpty(cityName)) {
            return "";
        } else {
            return cityName;
        }
    }

    public String getDistrictName() {
        if (TextUtils.isEmpty(districtName)) {
            return "";
        } else {
            return districtName;
        }
    }

    /**
     * Joins the non-empty names with no separator, so province "A", city "B" and no district give
     * "AB". detailAddress is not included.
     */
    public String getAllAddress() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(provinceName)) {
            builder.append(provinceName);
        }
        if (!TextUtils.isEmpty(cityName)) {
            builder.append(cityName);
        }
        if (!TextUtils.isEmpty(districtName)) {
            builder.append(districtName);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values appear as "null". cityType is not printed.
        return "CityInfo{" +
                "provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", districtName='" + districtName + '\'' +
                ", cityId='" + cityId + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", districtId='" + districtId + '\'' +
                ", detailAddress='" + detailAddress + '\'' +
                '}';
    }

    /**
     * Gives the name of the level above the entry: a DISTANCE entry returns its city name, and the
     * top level returns the fixed prompt.
     */
    public String getCityTitle() {
        if (cityType == null || cityType == CityType.PROVINCE) {
            return "选择地区";
        } else if (cityType == CityType.CITY) {
            return getProvinceName();
        } else if (cityType == CityType.DISTANCE) {
            return getCityName();
        } else {
            return "选择地区";
        }
    }

    /**
     * Gives the entry's own name at its level, or "" when that name is unset.
     */
    public String getCityContent() {
        if (cityType == null || cityType == CityType.PROVINCE) {
            return getProvinceName();
        } else if (cityType == CityType.CITY) {
            return getCityName();
        } else if (cityType == CityType.DISTANCE) {
            return getDistrictName();
        } else {
            return "";
        }
    }
}
