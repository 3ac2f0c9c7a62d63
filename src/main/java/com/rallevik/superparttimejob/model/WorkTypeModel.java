/*
 * A work type id and name, plus a mutable selection flag that starts false; only that flag can
 * change on an instance.
 */
package com.rallevik.superparttimejob.model;

/**
 * 工作类型
 */
public class WorkTypeModel {

    private String id;
    private String name;
    private boolean isSelect;//是否选中

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
