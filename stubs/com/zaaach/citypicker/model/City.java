/*
 * Small replacement for CityPicker (com.zaaach.citypicker, not served here). No setting: a city
 * shown in the picker, with its province and code.
 */
package com.zaaach.citypicker.model;

import java.io.Serializable;

public class City implements Serializable {
    private final String name;
    private final String province;
    private final String code;

    public City(String name, String province, String code) {
        this.name = name;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCode() {
        return code;
    }
}
