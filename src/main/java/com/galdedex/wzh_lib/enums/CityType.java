/*
 * The three levels of a place entry; CityModel picks its display text from them.
 */
package com.galdedex.wzh_lib.enums;

public enum CityType {
    PROVINCE,
    CITY,
    DISTANCE
}
