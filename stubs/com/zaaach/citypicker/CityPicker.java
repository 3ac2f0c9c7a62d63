/*
 * Small replacement for CityPicker (com.zaaach.citypicker, not served here). No setting: a real
 * dialog (CityPickerDialogFragment) listing the located city and the hot cities it is given.
 */
package com.zaaach.citypicker;

import android.support.v4.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * A single shared picker collects the settings, and each show() builds a new dialog from them,
 * passing animation style 0 unless animation is enabled. locateComplete keeps the city only for
 * state 132, otherwise an empty LocatedCity, and updates the last dialog shown.
 */
public class CityPicker {
    private static final String TAG = "CityPicker";
    /** The state the app passes to locateComplete for a successful location. */
    private static final int LOCATE_SUCCESS = 132;

    private static CityPicker sInstance;

    private FragmentManager mFragmentManager;
    private boolean mEnableAnim;
    private int mAnimStyle;
    private LocatedCity mLocatedCity;
    private List<HotCity> mHotCities = new ArrayList<>();
    private OnPickListener mOnPickListener;
    private CityPickerDialogFragment mDialog;

    private CityPicker() {
    }

    public static CityPicker getInstance() {
        if (sInstance == null) {
            sInstance = new CityPicker();
        }
        return sInstance;
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        mEnableAnim = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int style) {
        mAnimStyle = style;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity locatedCity) {
        mLocatedCity = locatedCity;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        mHotCities = hotCities == null ? new ArrayList<HotCity>() : hotCities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
        return this;
    }

    public void show() {
        mDialog = new CityPickerDialogFragment();
        mDialog.setUp(mLocatedCity, mHotCities, mOnPickListener, mEnableAnim ? mAnimStyle : 0);
        mDialog.show(mFragmentManager, TAG);
    }

    /**
     * 定位结束后刷新弹窗中的定位城市
     */
    public void locateComplete(LocatedCity city, int state) {
        mLocatedCity = state == LOCATE_SUCCESS ? city : new LocatedCity(null, null, null);
        if (mDialog != null) {
            mDialog.setLocatedCity(mLocatedCity);
        }
    }
}
