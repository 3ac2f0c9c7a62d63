/*
 * Small replacement for CityPicker (com.zaaach.citypicker, not served here). No setting: what
 * the picker reports. position is the row tapped (0 the located city, then the hot cities).
 */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    /**
     * The located-city row was tapped while there is no located city: the app locates again.
     */
    void onLocate();

    /**
     * The picker was closed with back; the app's listener does not need it.
     */
    default void onCancel() {
    }
}
