/*
 * Read-only id and display name for one business scope entry.
 */
package com.rallevik.superparttimejob.model;

/**
 * 企业经营范围
 */
public class ComScopeModel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
