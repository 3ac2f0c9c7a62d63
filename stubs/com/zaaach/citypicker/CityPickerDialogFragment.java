/*
 * Small replacement for CityPicker (com.zaaach.citypicker, not served here). No setting: the
 * picker dialog. Row 0 is the located city (or its state), then one row per hot city; a tap
 * reports onPick and closes, a tap on a failed location asks onLocate, back reports onCancel.
 * The located city also follows the app's local broadcast "com.cqh.LocatedCityInfoReceiver"
 * (extra "location", a LocatedCity; a null name means the location failed).
 */
package com.zaaach.citypicker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialogFragment extends DialogFragment {
    static final String ACTION_LOCATED = "com.cqh.LocatedCityInfoReceiver";

    private LocatedCity mLocatedCity;
    private List<HotCity> mHotCities = new ArrayList<>();
    private OnPickListener mOnPickListener;
    private int mAnimStyle;
    private TextView tvLocated;

    private final BroadcastReceiver mLocatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setLocatedCity((LocatedCity) intent.getSerializableExtra("location"));
        }
    };

    void setUp(LocatedCity locatedCity, List<HotCity> hotCities, OnPickListener listener, int animStyle) {
        mLocatedCity = locatedCity;
        mHotCities = hotCities;
        mOnPickListener = listener;
        mAnimStyle = animStyle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mLocatedReceiver, new IntentFilter(ACTION_LOCATED));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);

        list.addView(header(context, "当前定位城市"));
        tvLocated = row(context);
        tvLocated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocatedCity != null && !TextUtils.isEmpty(mLocatedCity.getName())) {
                    pick(0, mLocatedCity);
                } else if (mLocatedCity != null) {
                    // failed: locate again
                    setLocatedCity(null);
                    if (mOnPickListener != null) mOnPickListener.onLocate();
                }
            }
        });
        list.addView(tvLocated);
        showLocated();

        // Only the hot cities follow; CityPicker also lists every city, with a search box and a
        // letter index.
        list.addView(header(context, "热门城市"));
        for (int i = 0; i < mHotCities.size(); i++) {
            final int position = i + 1;
            final HotCity hotCity = mHotCities.get(i);
            TextView tvCity = row(context);
            tvCity.setText(hotCity.getName());
            tvCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(position, hotCity);
                }
            });
            list.addView(tvCity);
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (mAnimStyle != 0) window.setWindowAnimations(mAnimStyle);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnPickListener != null) mOnPickListener.onCancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLocatedReceiver);
    }

    /**
     * 更新定位城市：null 为定位中，名称为空为定位失败
     */
    void setLocatedCity(LocatedCity locatedCity) {
        mLocatedCity = locatedCity;
        showLocated();
    }

    private void showLocated() {
        if (tvLocated == null) return;
        if (mLocatedCity == null) {
            tvLocated.setText("正在定位…");
        } else if (TextUtils.isEmpty(mLocatedCity.getName())) {
            tvLocated.setText("定位失败，点击重新定位");
        } else {
            tvLocated.setText(mLocatedCity.getName());
        }
    }

    private void pick(int position, City city) {
        dismissAllowingStateLoss();
        if (mOnPickListener != null) mOnPickListener.onPick(position, city);
    }

    private static TextView header(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = dp(context, 10);
        tv.setPadding(padding * 2, padding, padding, padding / 2);
        return tv;
    }

    private static TextView row(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(context, 12);
        tv.setPadding(padding * 2, padding, padding, padding);
        return tv;
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
