/*
 * Read-only id and name pair; being Serializable, it can be put into an Intent extra or Bundle.
 */
package com.rallevik.superparttimejob.model;

import java.io.Serializable;

/**
 * 当前所在企业
 */
public class ComAgencyModel implements Serializable {

    private String comId;
    private String comName;

    public String getComId() {
        return comId;
    }

    public String getComName() {
        return comName;
    }
}
