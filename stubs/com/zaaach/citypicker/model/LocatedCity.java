/*
 * Small replacement for CityPicker (com.zaaach.citypicker, not served here). No setting: the
 * city the device was located in; a null name means the location failed.
 */
package com.zaaach.citypicker.model;

public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
