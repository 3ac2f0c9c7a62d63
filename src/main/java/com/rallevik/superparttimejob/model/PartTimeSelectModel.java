/*
 * Mutable holder of job-list filter values, all Strings. Screens set each filter on its own, and a
 * value stays null until its setter is called.
 */
package com.rallevik.superparttimejob.model;

/**
 * 兼职列表的筛选条件
 */
public class PartTimeSelectModel {

    private String address;//区域id
    /**
     * gender, partTimeType, workType and workTypeMore hold whatever strings callers pass; nothing
     * is checked or converted here.
     */
    private String gender;
    private String partTimeType;
    private String rank;//排序
    private String workTime;
    private String workType;
    private String workTypeMore;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPartTimeType() {
        return partTimeType;
    }

    public void setPartTimeType(String partTimeType) {
        this.partTimeType = partTimeType;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Stores the work time filter value exactly as given.
     */
    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkTypeMore() {
        return workTypeMore;
    }

    public void setWorkTypeMore(String workTypeMore) {
        this.workTypeMore = workTypeMore;
    }
}
