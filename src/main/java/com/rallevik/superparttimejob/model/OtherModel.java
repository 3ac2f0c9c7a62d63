/*
 * Serializable holder for a single string, idCardFileNmae, with a plain getter and setter.
 */
package com.rallevik.superparttimejob.model;

import java.io.Serializable;

public class OtherModel implements Serializable {

    private String idCardFileNmae;

    public String getIdCardFileNmae() {
        return idCardFileNmae;
    }

    public void setIdCardFileNmae(String idCardFileNmae) {
        this.idCardFileNmae = idCardFileNmae;
    }


}
