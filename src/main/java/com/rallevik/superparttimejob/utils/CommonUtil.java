/*
 * Groups app-wide static helpers: province/city/district tables filled by CityDataObtain, with
 * name-to-index searches over them; login and request-parameter helpers backed by MainApp; status
 * bar and title bar setup; a send-SMS-code call that turns its button into a 60-second countdown;
 * Glide image loading; and a reflective change to TabLayout tab widths. The city tables are shared
 * mutable state, so the index lookups only give real results after CityDataObtain.getCityData has
 * run.
 */
package com.rallevik.superparttimejob.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.http.HttpUrl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvotor.xgh.com.selector.model.CitySelectModel;

/**
 * 公共方法
 */
public class CommonUtil {

    //省市区数据，由CityDataObtain填充
    public static ArrayList<CitySelectModel> provinceList = new ArrayList<>();
    /**
     * Parallel to provinceList: entry i holds the cities of province i.
     */
    public static ArrayList<ArrayList<CitySelectModel>> cityList = new ArrayList<>();
    /**
     * Entry i, j holds the districts of city j in province i.
     */
    public static ArrayList<ArrayList<List<CitySelectModel>>> districtList = new ArrayList<>();

    //是否已切换（确认）城市
    private static boolean isChangeLocation;

    public static ArrayList<ArrayList<CitySelectModel>> getCityList() {
        return cityList;
    }

    public static ArrayList<ArrayList<List<CitySelectModel>>> getDistrictList() {
        return districtList;
    }

    /**
     * 省份在列表中的位置，名称互相包含即可（"广东省"与"广东"），找不到为0
     */
    public static int getProvinceIndex(String provinceName) {
        if (!TextUtils.isEmpty(provinceName)) {
            for (int i = 0; i < provinceList.size(); i++) {
                String name = provinceList.get(i).getName();
                // Matches in either direction, so "广东省" finds the entry "广东" and the reverse also
                // works; the first entry that matches wins.
                if (provinceName.contains(name) || name.contains(provinceName)) {
                    return i;
                }
            }
        }
        // Null, empty and unmatched names all fall back to the first province, so a caller cannot
        // tell a miss from a real hit at index 0.
        return 0;
    }

    /**
     * 城市在该省城市列表中的位置，找不到为0
     */
    public static int getCityIndex(int provinceIndex, String cityName) {
        // An index past the end skips the search and yields 0, as happens while the tables are
        // still empty.
        if (!TextUtils.isEmpty(cityName) && provinceIndex < cityList.size()) {
            List<CitySelectModel> cities = cityList.get(provinceIndex);
            for (int i = 0; i < cities.size(); i++) {
                String name = cities.get(i).getName();
                if (cityName.contains(name) || name.contains(cityName)) {
                    return i;
                }
            }
        }
        return 0;
    }

    // 请求参数加上用户id和token
    public static void putUserIdWithToken(Map<String, String> map) {
        map.put("userId", MainApp.getId());
        map.put("tokenAPP", MainApp.getToken());
    }

    // 是否已登录
    public static boolean isLogin() {
        return !TextUtils.isEmpty(MainApp.getUserModel().getId());
    }

    public static boolean isIsChangeLocation() {
        return isChangeLocation;
    }

    public static void setIsChangeLocation(boolean isChangeLocation) {
        CommonUtil.isChangeLocation = isChangeLocation;
    }

    /**
     * 沉浸式状态栏下，标题栏让出状态栏的高度
     */
    public static void setStatusView(LinearLayout llTitle) {
        llTitle.setPadding(llTitle.getPaddingLeft(), WzhUiUtil.getStatusBarHeight(),
                llTitle.getPaddingRight(), llTitle.getPaddingBottom());
    }

    /**
     * 透明状态栏
     *
     * @param isDarkFont 状态栏文字是否为深色
     */
    public static void setStatusBar(Activity activity, boolean isDarkFont) {
        Window window = activity.getWindow();
        // From API 21 the status bar is made fully transparent and the layout extends under it,
        // which is why setStatusView pads the title bar by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Dark status bar icons exist only from API 23, so on API 21 and 22 the icons stay
            // light whatever isDarkFont says.
            if (isDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 发送短信验证码，成功后按钮倒计时60秒
     *
     * @param type 2修改密码 3支付密码 4绑定手机
     */
    public static void sendCode(Activity activity, final TextView btn, String phone, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", type);
        // Disabled at once so repeated taps cannot send several requests; onError enables it
        // again.
        btn.setEnabled(false);
        WzhWaitDialog.showDialog(activity);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.SMS_CODE, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String respond) {
                // Captured before the countdown overwrites the label so that onFinish can restore
                // it.
                final CharSequence text = btn.getText();
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds up so the label never reads 0s before onFinish: with 59,400 ms
                        // left it shows (59400 + 999) / 1000 = 60s, and with 1 ms left it shows
                        // 1s.
                        btn.setText((millisUntilFinished + 999) / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        btn.setText(text);
                        btn.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onError() {
                btn.setEnabled(true);
            }
        });
    }

    public static void loadImg(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 缩短TabLayout的指示线：给每个tab加左右边距（反射取内部的tab容器，取不到时不变）
     */
    public static void setTabLine(TabLayout tabLayout, int left, int right) {
        LinearLayout tabStrip = null;
        // 旧版本字段名为mTabStrip，28.0.0为slidingTabIndicator
        for (String name : new String[]{"mTabStrip", "slidingTabIndicator"}) {
            // A missing field, a failed read or a value that is not a LinearLayout lands in the
            // catch, and the next name is tried; the break stops at the first name that works.
            try {
                Field field = TabLayout.class.getDeclaredField(name);
                field.setAccessible(true);
                tabStrip = (LinearLayout) field.get(tabLayout);
                break;
            } catch (Exception ignored) {
            }
        }
        // If neither field can be read, the tabs are left untouched.
        if (tabStrip == null) {
            return;
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the strip evenly among the tabs, and then the
            // margins are taken off each tab.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }
}
