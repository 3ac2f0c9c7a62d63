/*
 * Runs the app's home screen: a headline ticker and an image banner filled by two chained POST
 * requests, a short nearby-job list for logged-in users, and a city chooser fed by the Baidu
 * location client. initData sets up the views, starts a thread that attaches the scroll,
 * banner-click and pull-to-refresh listeners, loads the index list, whose response then requests
 * the banner list, and asks for permissions. Granted permissions start location. The location
 * callback stores coordinates in shared preferences, broadcasts the located city and loads the job
 * list, which sends those stored coordinates. EventBus events of type UserModel and PersonalModel
 * also reload the list; the fragment registers in onCreate and unregisters in onDestroy.
 */
package com.rallevik.superparttimejob.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import torvotor.xgh.com.selector.utils.DataHelper;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.home.DailyPartTimeActivity;
import com.rallevik.superparttimejob.activity.home.IndexSearchActivity;
import com.rallevik.superparttimejob.activity.home.RankActivity;
import com.rallevik.superparttimejob.activity.home.headline.HeadlineActivity;
import com.rallevik.superparttimejob.activity.home.job.JobAdminActivity;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity2;
import com.rallevik.superparttimejob.activity.home.personal.PersonalActivity;
import com.rallevik.superparttimejob.activity.home.welfare.PublicWelfareActivity;
import com.rallevik.superparttimejob.activity.main.LoginActivity;
import com.rallevik.superparttimejob.activity.mine.AuthenticationActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.CenterAuthActivity;
import com.rallevik.superparttimejob.activity.web.WebViewActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.model.IndexListModel;
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.model.PartTimeRankModel;
import com.rallevik.superparttimejob.model.PersonalModel;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.model.WorkTimeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.view.MyScrollView;
import com.rallevik.superparttimejob.view.VerticalTextview;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhBaiduLocationUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements BDLocationListener so the LocationClient built in getLocation delivers its fixes to
 * onReceiveLocation.
 */
public class HomeFragment extends BaseFragment implements BDLocationListener {
    /**
     * Outer scroll view; its scroll position decides whether setTitleBar paints the title area
     * solid or transparent.
     */
    @BindView(R.id.nsv_root)
    MyScrollView nsvRoot;
    /**
     * Top banner pager; setMiddleList fills it from middleList, and the click listener maps each
     * page position back to the same index in that list.
     */
    @BindView(R.id.avp_ha_content)
    WzhAutoScrollViewPager avpHaContent;
    @BindView(R.id.iv_home_address)
    ImageView ivHomeAddress;
    @BindView(R.id.tv_home_address)
    TextView tvHomeAddress;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_ha_dot)
    LinearLayout llHaDot;
    @BindView(R.id.view_bg)
    View viewBg;
    /**
     * Headline ticker; setIndexList fills it with the titles of the index list.
     */
    @BindView(R.id.vtv_headline)
    VerticalTextview vtvHeadline;
    @BindView(R.id.tv_home_job)
    TextView tvHomeJob;
    @BindView(R.id.iv_home_job)
    ImageView ivHomeJob;
    /**
     * Status label over the job list; it shows the log-in prompt, loading, network-error or
     * no-data text, and tapping it opens login only when logged out.
     */
    @BindView(R.id.tv_not_login)
    TextView tvNotLogin;
    @BindView(R.id.srl_root)
    SwipeRefreshLayout srlRoot;
    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.avp_ha_content2)
    WzhAutoScrollViewPager avpHaContent2;
    @BindView(R.id.ll_ha_dot2)
    LinearLayout llHaDot2;
    @BindView(R.id.ll_head_home_part_time)
    LinearLayout llHeadHomePartTime;
    @BindView(R.id.ll_head_home_job)
    LinearLayout llHeadHomeJob;
    @BindView(R.id.ll_head_home_employment)
    LinearLayout llHeadHomeEmployment;
    @BindView(R.id.ll_head_home_welfare)
    LinearLayout llHeadHomeWelfare;
    @BindView(R.id.rl_head_home_rank)
    RelativeLayout rlHeadHomeRank;
    @BindView(R.id.rl_head_home_customized)
    RelativeLayout rlHeadHomeCustomized;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    //网络定位
    private LocationClient locationClient;
    /**
     * Wraps locationClient; onReceiveLocation stops it after the first callback, so each start
     * yields one fix.
     */
    private WzhBaiduLocationUtil mWzhBaiduLocationUtil;
    /**
     * Set to true only by a fix whose city is non-empty; selectCity reads it to decide whether to
     * push an empty located city to the picker.
     */
    private boolean isLocateSuccess;

    /**
     * Name of the city the user has chosen, read from the "location" preference in onCreate;
     * onReceiveLocation compares it with the located city to decide whether to offer a switch.
     */
    private String location;
    private String cityId;
    /**
     * City from the last successful fix, null until then; handed to the CityPicker as its located
     * city and reused by onLocate.
     */
    private LocatedCity lc;
    /**
     * Created lazily the first time a located-city broadcast is sent.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * The last fix's coordinates; requests do not use these fields but read the
     * "longitude"/"latitude" preference strings written in onReceiveLocation.
     */
    private double longitude;
    private double latitude;
    /**
     * Headline items; replaced only by a non-null response and cleared before a pull-to-refresh
     * reload.
     */
    private List<IndexListModel> indexList;
    /**
     * Banner items; page i of avpHaContent shows getImg() of element i, so the click handler can
     * index this list by page position.
     */
    private List<IndexListModel> middleList;
    /**
     * Maps city names to ids and ids to city and district names; each use site creates it lazily
     * if still null.
     */
    private DataHelper helper;
    /**
     * Created on the first non-empty job list and refreshed in place afterwards; set to null in
     * onDestroy.
     */
    private PersonalAdapter adapter;

    @Override
    protected int viewIds() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views exist so initUi can show the saved city on the address label.
        location = WzhSpUtil.getSp().getString("location", "");
        cityId = WzhSpUtil.getSp().getString("cityId", "");
        // Needed for the two @Subscribe refresh methods; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // initUi runs first so the ticker already holds an empty list when setIndexList later
        // replaces it; requestLocation comes last because its result path loads the job list.
        initUi();
        // A Thread can be started only once, so a second start() on this field would throw
        // IllegalThreadStateException.
        thread.start();
        getIndexList();
        requestLocation();
    }

    /**
     * With isShow true, the title area and status-bar view take the app color and the address and
     * job labels lose their background; with false, the bar is transparent and both labels get the
     * alpha_black_bg drawable.
     */
    private void setTitleBar(boolean isShow) {
        viewBg.setBackgroundColor(isShow ? getResources().getColor(R.color.appColor) : Color.TRANSPARENT);
        viewStatusBar.setBackgroundColor(isShow ? getResources().getColor(R.color.appColor) : Color.TRANSPARENT);
        // A resource id of 0 removes the background.
        tvHomeAddress.setBackgroundResource(isShow ? 0 : R.drawable.alpha_black_bg);
        tvHomeJob.setBackgroundResource(isShow ? 0 : R.drawable.alpha_black_bg);
    }

    private void initUi() {
        srlRoot.setColorSchemeResources(R.color.blue_text, R.color.deep_blue, R.color.blue);
        // CommonUtil.setStatusView is applied to the title layout only on API 19 (KitKat) and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CommonUtil.setStatusView(llTitle);
        }
        setTitleBar(false);
        // Falls back to the generic region label when no city has been saved yet.
        if (TextUtils.isEmpty(location)) {
            tvHomeAddress.setText("地区");
        } else {
            tvHomeAddress.setText(location);
        }
        vtvHeadline.setTextList(new ArrayList<>());
        vtvHeadline.setText(16.0F, 5, getResources().getColor(R.color.textColor));
        // Each headline stays for 3000 ms, with a 300 ms animation between headlines.
        vtvHeadline.setTextStillTime(3000L);
        vtvHeadline.setAnimTime(300L);
        vtvHeadline.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WzhAppUtil.startActivity(getContext(), HeadlineActivity.class);
            }
        });
    }


    /**
     * Its run method only installs listeners on bound views; it fetches nothing.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            nsvRoot.setScrollListener(new MyScrollView.ScrollListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // The bar turns solid once the content scrolls past the banner minus the title
                    // height, e.g. banner 400 px and title 100 px switch it at scrollY above 300.
                    if (nsvRoot.getScrollY() > avpHaContent.getHeight() - llTitle.getHeight()) {
                        setTitleBar(true);
                    } else {
                        setTitleBar(false);
                    }
                }
            });
            avpHaContent.setOnAutoScrollPagerItemClickListener(new WzhAutoScrollViewPager.OnAutoScrollPagerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Guards taps before the banner list has arrived or after a refresh has
                    // cleared it.
                    if (middleList != null && middleList.size() > 0) {
                        // Non-part-time entries open a web page with the entry's title and
                        // content; part-time entries open job details with the work id and company
                        // id.
                        if (!middleList.get(position).isParttime()) {
                            WebViewActivity.start(getContext(), middleList.get(position).getTitle(), middleList.get(position).getContent());
                        } else {
                            JobDetailActivity2.start(getContext(), middleList.get(position).getWorkId(), middleList.get(position).getComId(), false);
                        }
                    }
                }
            });
            srlRoot.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is stopped at once; the request callbacks also call
                    // setRefreshing(false).
                    srlRoot.setRefreshing(false);

                    // Both lists are emptied before reloading; the null checks cover a refresh
                    // before the first response.
                    if (indexList != null && indexList.size() > 0) {
                        indexList.clear();
                    }
                    if (middleList != null && middleList.size() > 0) {
                        middleList.clear();
                    }

                    getIndexList();
                    // The job list needs a logged-in user id; without one only the log-in prompt
                    // is shown.
                    if (TextUtils.isEmpty(MainApp.getId())) {
                        tvNotLogin.setVisibility(View.VISIBLE);
                        tvNotLogin.setText("请登录后查看");
                    } else {
                        getPersonalList();
                    }
                }
            });
        }
    });

    /**
     * Requests the first page (page 0, 10 rows) of the earnings ranking and passes the result to
     * setRankList; errors are ignored.
     */
    private void getRankList() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "0");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_RANK_LIST, map, new WzhRequestCallback<List<PartTimeRankModel>>() {
            @Override
            public void onResponse(List<PartTimeRankModel> response) {
                setRankList(response);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Formats each entry as nickname, three spaces, "¥" and revenue, e.g. nickname "A" with
     * revenue 12.5 gives "A   ¥12.5"; a null or empty response yields an empty list.
     */
    private void setRankList(List<PartTimeRankModel> response) {
        ArrayList<String> list = new ArrayList<>();
        if (response != null && response.size() > 0) {
            for (int i = 0; i < response.size(); i++) {
                list.add(response.get(i).getNickname() + "   ¥" + response.get(i).getRevenue());
            }
        }
    }

    /**
     * Builds a new client on each call and registers this fragment as its listener; called from
     * locationSuccess after the permissions are granted.
     */
    private void getLocation() {
        locationClient = new LocationClient(getContext());
        locationClient.registerLocationListener(this);
        mWzhBaiduLocationUtil = new WzhBaiduLocationUtil(locationClient);
        mWzhBaiduLocationUtil.startLocation();
    }

    @Subscribe
    public void refresh(UserModel userModel) {
        // Acts only on events flagged for a list refresh; an empty id means logged out, so the
        // list is hidden and the adapter is emptied.
        if (userModel.isNeedRefreshList()) {
            if (TextUtils.isEmpty(userModel.getId())) {
                tvNotLogin.setVisibility(View.VISIBLE);
                tvNotLogin.setText("请登录后查看");
                rvList.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.refreshListData(new ArrayList<>());
                }
            } else {
                rvList.setVisibility(View.VISIBLE);
                getPersonalList();
            }
        }
    }

    @Subscribe
    public void refresh(PersonalModel personalModel) {
        // Reloads the job list for any PersonalModel event, without checking login state.
        rvList.setVisibility(View.VISIBLE);
        getPersonalList();
    }


    //获取热门城市
    private List<HotCity> getHotCity() {
        // Fixed set of hot cities shown at the top of the picker; the codes are passed through as
        // given.
        List<HotCity> hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京", "北京", "101010100"));
        hotCities.add(new HotCity("上海", "上海", "101020100"));
        hotCities.add(new HotCity("广州", "广东", "101280101"));
        hotCities.add(new HotCity("深圳", "广东", "101280601"));
        hotCities.add(new HotCity("杭州", "浙江", "101210101"));
        return hotCities;
    }

    //添加历史定位地点到sp中
    private void addLocationHistory(City data) {
        StringBuilder sb = new StringBuilder();
        sb.append(data.getName());
        sb.append("-");
        sb.append(data.getProvince());
        sb.append("-");
        sb.append(data.getCode());

        //获取历史定位记录
        String historyStr = WzhSpUtil.getSp().getString("location_history", "");
        if (!TextUtils.isEmpty(historyStr)) {
            String[] history = historyStr.split(",");
            StringBuilder newSb = new StringBuilder();
            for (int i = 0; i < history.length; i++) {
                // Names match when either contains the other, so "广州" and "广州市" count as one city.
                // Example: history "广州-广东-x,北京-北京-y" and a new pick of 广州 keep only the 北京 entry
                // behind the new one.
                if (!(history[i].split("-")[0].contains(data.getName()) || data.getName().contains(history[i].split("-")[0]))) {
                    newSb.append(history[i].toString());
                    if (i < history.length) {
                        newSb.append(",");
                    }
                }
            }
            sb.append(",");
            sb.append(newSb.toString());
            WzhSpUtil.putSp("location_history", sb.toString());
        } else {
            // With no history the new entry alone is stored, with no comma.
            WzhSpUtil.putSp("location_history", sb.toString());
        }
    }

    // 打开城市选择器
    private void selectCity() {
        // lc may still be null here when no fix has succeeded yet.
        CityPicker.getInstance()
                .setFragmentManager(getFragmentManager())
                .enableAnimation(true)
                .setAnimationStyle(R.style.DefaultCityPickerAnimation)
                .setLocatedCity(lc)
                .setHotCities(getHotCity())
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // A pick updates the label, the location field, the
                        // "location"/"provinceName" preferences and the history, then stores the
                        // city id and posts WorkTimeModel so other EventBus subscribers can react.
                        if (data != null) {
                            tvHomeAddress.setText(data.getName());
                            location = data.getName();
                            WzhSpUtil.putSp("location", data.getName());
                            WzhSpUtil.putSp("provinceName", data.getProvince());
                            addLocationHistory(data);
                            if (helper == null) {
                                helper = new DataHelper(getContext());
                            }
                            // The id comes from DataHelper's lookup by city name.
                            WzhSpUtil.putSp("cityId", helper.getCityId(data.getName()));
                            EventBus.getDefault().post(new WorkTimeModel());
                        }
                    }

                    @Override
                    public void onLocate() {
                        if (lc != null) {
                            // 132: located successfully
                            CityPicker.getInstance().locateComplete(lc, 132);
                        } else {
                            // Without an earlier fix the permission request runs again; if
                            // granted, it leads to a new fix and broadcast.
                            requestLocation();
                        }
                    }
                }).show();

        // Without a successful fix, an empty LocatedCity is sent 200 ms later on the same
        // broadcast action onReceiveLocation uses.
        if (!isLocateSuccess) {
            L.i("failure");
            MainApp.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.cqh.LocatedCityInfoReceiver");
                    intent.putExtra("location", new LocatedCity(null, null, null));
                    if (localBroadcastManager == null) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
                    }
                    localBroadcastManager.sendBroadcast(intent);
                }
            }, 200);
        }
    }

    /**
     * Requests page 0 with 5 rows; on success it chains getMiddleList and then fills the ticker,
     * so the banner request is sent only after this one succeeds.
     */
    private void getIndexList() {
        WzhWaitDialog.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("page", "0");
        map.put("pageSize", "5");
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_INDEX_LIST, map, new WzhRequestCallback<List<IndexListModel>>() {
            @Override
            public void onResponse(List<IndexListModel> response) {
                // A null response keeps the previous indexList, while setIndexList still receives
                // null and clears the ticker.
                if (response != null) {
                    indexList = response;
                }
                getMiddleList();
                setIndexList(response);
            }

            @Override
            public void onError() {
                // On error only the spinner is stopped; the banner list is not requested.
                srlRoot.setRefreshing(false);
            }
        });
    }

    /**
     * Sends no parameters; the response becomes middleList even when null, and setMiddleList then
     * gets an empty image list.
     */
    private void getMiddleList() {
        WzhWaitDialog.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_MIDDLE_LIST, map, new WzhRequestCallback<List<IndexListModel>>() {
            @Override
            public void onResponse(List<IndexListModel> response) {
                srlRoot.setRefreshing(false);
                middleList = response;
                setMiddleList(response);
            }

            @Override
            public void onError() {
                srlRoot.setRefreshing(false);
            }
        });
    }

    /**
     * Returns one image entry per item in response order, or an empty list for null, keeping pager
     * page i aligned with middleList.get(i).
     */
    private List<String> getImgList(List<IndexListModel> response) {
        List<String> list;
        if (response == null) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < response.size(); i++) {
                list.add(response.get(i).getImg());
            }
        }
        return list;
    }

    /**
     * Shows each item's title in the ticker; null or empty input gives an empty ticker.
     */
    private void setIndexList(List<IndexListModel> response) {
        ArrayList<String> list = new ArrayList<>();
        if (response != null && response.size() > 0) {
            for (int i = 0; i < response.size(); i++) {
                list.add(response.get(i).getTitle());
            }
        }
        vtvHeadline.setTextList(list);
    }

    private void setMiddleList(List<IndexListModel> response) {
        // The bound view can be null when this runs after the views are gone; the pager gets the
        // home_banner image, the image list, the dot drawable and llHaDot as the dot container,
        // then starts scrolling.
        if (avpHaContent != null) {
            avpHaContent.setDePgId(R.mipmap.home_banner);
            avpHaContent.setImageIds(getImgList(response));
            avpHaContent.setChangeDotImgIds(R.drawable.circle_10_wg);
            avpHaContent.setLinearLayout(llHaDot);
            avpHaContent.startAutoScrollPager();
        }
    }

    /**
     * Shows loading text and hides the list, then requests 3 rows with the user id and token; lng
     * and lat come from preferences and are empty strings before any fix has been stored.
     */
    private void getPersonalList() {
        tvNotLogin.setVisibility(View.VISIBLE);
        tvNotLogin.setText("正在加载......");
        rvList.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("page", "0");
        map.put("pageSize", "3");
        map.put("lng", WzhSpUtil.getSp().getString("longitude", ""));
        map.put("lat", WzhSpUtil.getSp().getString("latitude", ""));
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_PERSONAL_LIST, map, new WzhRequestCallback<List<PartTimeModel>>() {
            @Override
            public void onResponse(List<PartTimeModel> response) {
                setPersonalList(response);
            }

            @Override
            public void onError() {
                // On failure the list stays hidden under the network-error text.
                tvNotLogin.setText("网络异常");
            }
        });
    }

    private void setPersonalList(List<PartTimeModel> list) {
        // Null or empty data keeps the list hidden (getPersonalList hid it) and shows the no-data
        // text.
        if (list == null || list.size() == 0) {
            tvNotLogin.setText("暂无数据");
        } else {
            tvNotLogin.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
            if (helper == null) {
                helper = new DataHelper(getContext());
            }
            if (adapter == null) {
                // The layout manager reports no vertical scrolling, so the list does not scroll by
                // itself inside nsvRoot.
                rvList.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                adapter = new PersonalAdapter(list);
                rvList.setAdapter(adapter);
            } else {
                adapter.refreshListData(list);
            }
        }
    }

    /**
     * Binds job rows into item_new_part_time2 and uses the fragment's shared DataHelper for the
     * place names.
     */
    private class PersonalAdapter extends WzhBaseAdapter<PartTimeModel> {

        public PersonalAdapter(List<PartTimeModel> listData) {
            super(listData, R.layout.item_new_part_time2, false);
            if (helper == null) {
                helper = new DataHelper(getContext());
            }
        }

        @Override
        protected void updateItemView( WzhBaseViewHolder holder, PartTimeModel partTimeModel, int position) {
            holder.setText(R.id.tv_store_name, partTimeModel.getTitle());
            holder.setText(R.id.tv_push_date, partTimeModel.getCreateDate());
            holder.getView(R.id.tv_top).setVisibility(View.GONE);
            // Type "2" shows wages per month, type "3" shows wages per hour or the subtitle, and
            // any other type shows wages per day, e.g. type "1" with wages 100 gives "¥100元/天".
            if (partTimeModel.getType().equals("2")) {
                holder.setText(R.id.tv_money, "¥" + partTimeModel.getWages() + "元/月");
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_shixi);
            } else if (partTimeModel.getType().equals("3")) {
                // For type "3" a non-empty subtitle replaces the wage figure.
                if (TextUtils.isEmpty(partTimeModel.getSubTitle())) {
                    holder.setText(R.id.tv_money, "¥" + partTimeModel.getWages() + "元/小时");
                } else {
                    holder.setText(R.id.tv_money, "¥" + partTimeModel.getSubTitle());
                }

                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jiagong);
            } else {
                holder.setText(R.id.tv_money, "¥" + partTimeModel.getWages() + "元/天");
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jianzhi);
            }
            holder.getView(R.id.tv_sign_enterprise).setVisibility(partTimeModel.isCooperate() ? View.VISIBLE : View.GONE);
            // Address text is the city name, then the district name, "/" and the distance, with
            // both names looked up from ids.
            holder.setText(R.id.tv_address, helper.getCityName(partTimeModel.getCityId()) + helper.getDistrictName(partTimeModel.getDistId()) + "/" + partTimeModel.getDistance());
            holder.setText(R.id.tv_num_total, partTimeModel.getApplyNum() + "/" + partTimeModel.getTotalNum() + "人");
            // The divider is hidden only on the last row.
            if (position != getListData().size() - 1) {
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.line).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClick(View view, PartTimeModel partTimeModel, int position) {
            // Opens job details with the item's id and its posting user's id.
            JobDetailActivity2.start(getContext(), partTimeModel.getId(), partTimeModel.getUserId(), false);
        }

        @Override
        protected void loadMoreData() {

        }

    }

    /**
     * Fetches the user, saves it and posts it on EventBus, then routes: both checks passed opens
     * JobAdminActivity, personal check not passed offers AuthenticationActivity, and personal
     * passed but company not offers CenterAuthActivity.
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO, map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                if (response != null) {
                    MainApp.saveUserModel(response);
                    // This fragment's own refresh(UserModel) also receives the event, and reloads
                    // only if the model is flagged for a refresh.
                    EventBus.getDefault().post(response);
                    if (response.isAuthPass() && response.isComAuthPass()) {
                        WzhAppUtil.startActivity(getContext(), JobAdminActivity.class);
                    } else if (!response.isAuthPass()) {
                        DialogTip.customTip(getContext(), 2, null, "您还没有进行个人认证", "去认证", "取消", false, null, new DialogTip.TipCallback() {
                            @Override
                            public void tipCallback(boolean onClick) {
                                if (onClick) {
                                    WzhAppUtil.startActivity(getContext(), AuthenticationActivity.class);
                                }
                            }
                        });
                    } else if (response.isAuthPass() && !response.isComAuthPass()) {
                        DialogTip.customTip(getContext(), 2, null, "您还没有进行企业认证", "去认证", "取消", false, null, new DialogTip.TipCallback() {
                            @Override
                            public void tipCallback(boolean onClick) {
                                if (onClick) {
                                    WzhAppUtil.startActivity(getContext(), CenterAuthActivity.class);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Request code 200 ties this request to locationSuccess and locationFail; phone-state and
     * storage permissions are requested together with location.
     */
    public void requestLocation() {
        PermissionGen.needPermission(this, 200,
                new String[]{"android.permission.READ_PHONE_STATE",
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                });
    }

    @PermissionSuccess(requestCode = 200)
    public void locationSuccess() {
        getLocation();
    }

    /**
     * On denial a logged-in user still gets the job list, sending whatever coordinates are already
     * stored.
     */
    @PermissionFail(requestCode = 200)
    public void locationFail() {
        WzhUiUtil.showToast("位置权限已被拒绝");
        if (TextUtils.isEmpty(MainApp.getId())) {
            tvNotLogin.setVisibility(View.VISIBLE);
            tvNotLogin.setText("请登录后查看");
        } else {
            getPersonalList();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Coordinates are copied before the city check, so a fix with no city still updates them.
        latitude = bdLocation.getLatitude();
        longitude = bdLocation.getLongitude();
        mWzhBaiduLocationUtil.stopLocation();
        // An empty city counts as a failed fix: an empty LocatedCity is broadcast, a toast is
        // shown and the job list is still loaded for logged-in users.
        if (TextUtils.isEmpty(bdLocation.getCity())) {
            isLocateSuccess = false;
            Intent intent = new Intent("com.cqh.LocatedCityInfoReceiver");
            intent.putExtra("location", new LocatedCity(null, null, null));
            if (localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            }
            localBroadcastManager.sendBroadcast(intent);
            WzhUiUtil.showToast("定位失败");
            if (TextUtils.isEmpty(MainApp.getId())) {
                tvNotLogin.setVisibility(View.VISIBLE);
                tvNotLogin.setText("请登录后查看");
            } else {
                getPersonalList();
            }
        } else {
            isLocateSuccess = true;
            if (helper == null) {
                helper = new DataHelper(getContext());
            }
            String cityName = bdLocation.getCity();
            // Drops the last character, e.g. "杭州市" becomes "杭州", so the name matches the picker's
            // city names and DataHelper's lookup.
            if (cityName.contains("市")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
            // lc uses the trimmed name, so its id comes from the same lookup that is stored below.
            lc = new LocatedCity(cityName, bdLocation.getProvince(), helper.getCityId(cityName));
            Intent intent = new Intent("com.cqh.LocatedCityInfoReceiver");
            intent.putExtra("location", lc);
            if (localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            }
            localBroadcastManager.sendBroadcast(intent);

            // Located values use separate "new_" keys; "location", "provinceName" and "cityId"
            // change only when the user confirms the switch or picks a city.
            WzhSpUtil.putSp("new_provinceName", bdLocation.getProvince());
            WzhSpUtil.putSp("new_location", cityName);
            WzhSpUtil.putSp("new_cityId", helper.getCityId(cityName));
            // Stored as strings because getPersonalList sends them straight from preferences.
            WzhSpUtil.putSp("longitude", bdLocation.getLongitude() + "");
            WzhSpUtil.putSp("latitude", bdLocation.getLatitude() + "");
            L.i("lng---->" + bdLocation.getLongitude());
            L.i("lat---->" + bdLocation.getLatitude());

            if (TextUtils.isEmpty(MainApp.getId())) {
                tvNotLogin.setVisibility(View.VISIBLE);
                tvNotLogin.setText("请登录后查看");
            } else {
                getPersonalList();
            }

            // When the located city differs from the chosen one, the user is asked to switch;
            // confirming updates the label and preferences and asks the fragment tagged "partTime"
            // to refresh.
            if (!TextUtils.equals(location, cityName)) {
                // The inner callback needs an effectively final copy because cityName was
                // reassigned above.
                String finalCityName = cityName;
                DialogTip.customTip(getContext(), 2, "", "请问是否切换到当前城市：" + cityName, new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean onClick) {
                        if (onClick) {
                            CommonUtil.setIsChangeLocation(true);
                            tvHomeAddress.setText(finalCityName);
                            WzhSpUtil.putSp("provinceName", bdLocation.getProvince());
                            WzhSpUtil.putSp("location", finalCityName);
                            WzhSpUtil.putSp("cityId", helper.getCityId(finalCityName));
                            PartTimeFragment fragment = (PartTimeFragment) getFragmentManager().findFragmentByTag("partTime");
                            if (fragment != null) {
                                fragment.locationChangeRefresh();
                            }
                        } else {
                            WzhWaitDialog.hideDialog();
                        }
                    }
                });
            } else {
                // With the same city the change-location flag is still set, without a dialog.
                CommonUtil.setIsChangeLocation(true);

            }
        }
    }


    /**
     * The banner scrolls between onStart and onStop; the null check covers calls before the views
     * are bound.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (avpHaContent != null) {
            avpHaContent.startAutoScrollPager();
        }
    }

    /**
     * The ticker starts in onResume and stops in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (vtvHeadline != null) {
            vtvHeadline.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (avpHaContent != null) {
            avpHaContent.stopAutoScrollPager();
        }
        if (vtvHeadline != null) {
            vtvHeadline.stopAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter = null;
        }
    }

    /**
     * The address icon and label both open the city picker; the three category entries pass type
     * codes 1, 3 and 2 to DailyPartTimeActivity.
     */
    @OnClick({R.id.iv_home_address, R.id.tv_home_address, R.id.ll_search, R.id.tv_home_job, R.id.iv_home_job, R.id.ll_head_home_part_time, R.id.ll_head_home_job, R.id.ll_head_home_employment, R.id.ll_head_home_welfare, R.id.rl_head_home_rank, R.id.rl_head_home_customized, R.id.tv_not_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_address:
            case R.id.tv_home_address:
                selectCity();
                break;
            case R.id.ll_search:
                WzhAppUtil.startActivity(getContext(), IndexSearchActivity.class);
                break;
            case R.id.tv_home_job:
                // The job entry checks login with CommonUtil.isLogin, while the customized entry
                // checks MainApp.getId.
                if (CommonUtil.isLogin()) {
                    getUserInfo();
                } else {
                    WzhAppUtil.startActivity(getContext(), LoginActivity.class);
                }
                break;
            case R.id.ll_head_home_part_time:
                DailyPartTimeActivity.start(getContext(), 1);
                break;
            case R.id.ll_head_home_job:
                DailyPartTimeActivity.start(getContext(), 3);
                break;
            case R.id.ll_head_home_employment:
                DailyPartTimeActivity.start(getContext(), 2);
                break;
            case R.id.ll_head_home_welfare:
                WzhAppUtil.startActivity(getContext(), PublicWelfareActivity.class);
                break;
            case R.id.rl_head_home_rank:
                WzhAppUtil.startActivity(getContext(), RankActivity.class);
                break;
            case R.id.rl_head_home_customized:
                if (TextUtils.isEmpty(MainApp.getId())) {
                    WzhAppUtil.startActivity(getContext(), LoginActivity.class);
                } else {
                    WzhAppUtil.startActivity(getContext(), PersonalActivity.class);
                }
                break;
            case R.id.tv_not_login:
                // Taps on the status label do nothing for a logged-in user, e.g. while it shows
                // the loading or no-data text.
                if (!CommonUtil.isLogin()) {
                    WzhAppUtil.startActivity(getContext(), LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }
}
