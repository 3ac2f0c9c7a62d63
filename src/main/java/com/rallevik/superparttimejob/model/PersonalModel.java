/*
 * Read-only personal preferences: area ids at province, city and district level, plus work types
 * and work scopes.
 */
package com.rallevik.superparttimejob.model;

/**
 * 个人定制
 */
public class PersonalModel {

    private String id;
    private String provId;
    private String cityId;
    private String distId;
    private String workType;//工作类型名称，逗号分隔
    /**
     * Split on "," to get single entries; for example "a,b" gives two.
     */
    private String workScope;//逗号分隔

    public String getId() {
        return id;
    }

    public String getProvId() {
        return provId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDistId() {
        return distId;
    }

    public String getWorkType() {
        return workType;
    }

    public String getWorkScope() {
        return workScope;
    }
}
