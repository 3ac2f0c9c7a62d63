/*
 * Wraps one collected item; callers tell its kind apart by which getter returns non-null.
 */
package com.rallevik.superparttimejob.model;

/**
 * 收藏：企业或公益，只有一个不为空
 */
public class CollectModel {

    private ComInfoModel com;
    private WelfareModel weal;

    public ComInfoModel getCom() {
        return com;
    }

    public WelfareModel getWeal() {
        return weal;
    }
}
