package com.rallevik.superparttimejob.model;

import java.io.Serializable;

public class OtherModel implements Serializable {

    private String idCardFileNmae;

    public String getIdCardFileNmae() {
        return idCardFileNmae;
    }

    /**
     * The parameter name differs from the field, but the value is stored in idCardFileNmae.
     */
    public void setIdCardFileNmae(String idCardBackFileNmae) {
        this.idCardFileNmae = idCardBackFileNmae;
    }


}
