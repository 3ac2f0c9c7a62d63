/*
 * Read-only pair of a date string and the hours worked that day; hour is a double, so values such
 * as 7.5 fit.
 */
package com.rallevik.superparttimejob.model;

/**
 * 工作备忘：每天的工作时长
 */
public class WorkTimeModel {

    private String date;//yyyy-MM-dd
    private double hour;

    public String getDate() {
        return date;
    }

    public double getHour() {
        return hour;
    }
}
