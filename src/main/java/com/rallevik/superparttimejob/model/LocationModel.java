/*
 * Mutable address choice passed between screens. It holds names and ids for province, city and
 * district, a free-text address and detail, coordinates as strings, and the picker positions
 * behind the choice. Every field has a getter and a setter. Serializable lets a whole selection
 * travel in an Intent extra or Bundle. Setters do no checks, so ids, names and positions can be
 * set independently and nothing keeps them in step.
 */
package com.rallevik.superparttimejob.model;

import java.io.Serializable;

/**
 * 选择的地址
 */
public class LocationModel implements Serializable {

    private String address;
    private String detailAddress;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    /**
     * Latitude and longitude are kept as text; callers parse them before use.
     */
    private String lat;
    private String lng;
    //选择器的位置，未选择时为-1
    private int provincePosition = -1;
    /**
     * Position 0 is a real first item, so a "not chosen" check has to compare with -1 rather than
     * test for zero.
     */
    private int cityPosition = -1;
    private int districtPosition = -1;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getProvincePosition() {
        return provincePosition;
    }

    /**
     * Any int is accepted here, including values outside the picker's range.
     */
    public void setProvincePosition(int provincePosition) {
        this.provincePosition = provincePosition;
    }

    public int getCityPosition() {
        return cityPosition;
    }

    public void setCityPosition(int cityPosition) {
        this.cityPosition = cityPosition;
    }

    public int getDistrictPosition() {
        return districtPosition;
    }

    public void setDistrictPosition(int districtPosition) {
        this.districtPosition = districtPosition;
    }
}
