/*
 * Small replacement for CityPicker (com.zaaach.citypicker, not served here). No setting: a city
 * of the picker's hot list.
 */
package com.zaaach.citypicker.model;

public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
