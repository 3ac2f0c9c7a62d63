/*
 * Shows a paged list of part-time job postings that the user narrows through a drop-down menu with
 * a district tab, a sort tab and a filter panel. Every query goes through getPartTimeList, which
 * builds a form from the stored city and coordinates plus any non-empty choices held in
 * mPartTimeSelectModel, posts it, and hands the reply to mWzhLoadNetData together with the
 * adapter. After a successful list load, getWorkType fetches the work types once; its success
 * fills the district list and builds the menu through initMenu. Each filter choice writes into the
 * shared select model and reloads. Reaching the end of the list raises the page number and appends
 * the next page.
 */
package com.rallevik.superparttimejob.fragment.main;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import torvotor.xgh.com.selector.model.CitySelectModel;
import torvotor.xgh.com.selector.utils.DataHelper;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity2;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.model.PartTimeSelectModel;
import com.rallevik.superparttimejob.model.WorkTypeModel;
import com.rallevik.superparttimejob.utils.CityDataObtain;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.view.DropDownMenu;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the load-UI listener so that mWzhLoadUi, attached to flList in initData, can call
 * back into loadData, loadResult and initSuccess.
 */
public class PartTimeFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.iv_address)
    ImageView ivAddress;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.iv_rank)
    ImageView ivRank;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.rl_rank)
    RelativeLayout rlRank;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.rl_type)
    RelativeLayout rlType;
    @BindView(R.id.iv_screen)
    ImageView ivScreen;
    @BindView(R.id.tv_screen)
    TextView tvScreen;
    @BindView(R.id.rl_screen)
    RelativeLayout rlScreen;
    Unbinder unbinder;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    /**
     * Filter panel controls, looked up in initMenu; they stay null until the menu has been built,
     * so setGender, setPtType, reset and confirm depend on initMenu having run.
     */
    private TextView tvGenderNo, tvGenderMan, tvGenderWomen, tvPt, tvDay, tvHoliday, tvInter;
    private TextView tvMorning, tvAfternoon, tvNight;
    private DisAdapter disAdapter;
    private TypeAdapter typeAdapter;
    /**
     * Districts of the current city, refilled by the work-type success callback and by
     * locationChangeRefresh; initMenu then puts an "all districts" entry at index 0.
     */
    private ArrayList<CitySelectModel> disList = new ArrayList<>();
    /**
     * Tab titles in order; popupViews must be filled in the same order (district list, sort list,
     * filter panel) so each tab opens its own view.
     */
    private String[] headers = {"地区", "综合排序", "筛选"};
    /**
     * Sort options; the position of the chosen entry is sent as "sort", and position 0 is left out
     * of the request.
     */
    private String[] rank = {"综合排序", "工资最高", "最新发布", "距离最近"};
    private List<View> popupViews = new ArrayList<>();
    private WzhLoadUi mWzhLoadUi;
    /**
     * Holds the current page number and the list the job adapter is built over; both the refresh
     * and load-more paths go through it.
     */
    private WzhLoadNetData<PartTimeModel> mWzhLoadNetData;
    private JobAdapter adapter;
    /**
     * Null until the first filter action; any adapter click or confirm creates it, and
     * getPartTimeList sends only its non-empty fields.
     */
    private PartTimeSelectModel mPartTimeSelectModel;
    private RecyclerView rvWorkType;
    /**
     * Null until the work-type request succeeds; getWorkType skips the request while this list has
     * items. Its isSelect flags are the filter panel's multi-select state.
     */
    private List<WorkTypeModel> workTypeModelList;

    @Override
    protected int viewIds() {
        return R.layout.fragment_part_time;
    }

    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(getContext());
        mWzhLoadUi.addLoadView(flList, this);
        // CommonUtil.setStatusView is only applied to the title bar on API 19 (KitKat) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CommonUtil.setStatusView(llTitle);
        }
    }

    @Override
    public void loadData() {
        // Initial load: fetches the page currently held by mWzhLoadNetData and treats the result
        // as a refresh, not an append.
        getPartTimeList(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Checks the same list that initSuccess later wraps in JobAdapter, so the load state
        // reflects what the first request returned.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // 初始化RecyclerView
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built over the list from getRefreshList, the same list mWzhLoadNetData is
        // given in each response.
        adapter = new JobAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the page to 0 before fetching, so the reply is handled as
                // a fresh first page with isLoadMore false.
                mWzhLoadNetData.setCurrentNetPage(0);
                getPartTimeList(false);
            }
        });
    }


    /**
     * Renders one posting per row. Its loadMoreData hook advances the shared page counter and asks
     * for an appended page.
     */
    private class JobAdapter extends WzhBaseAdapter<PartTimeModel> {

        /**
         * Turns the city and district ids of a posting into names for the address line.
         */
        private DataHelper addressHelper = new DataHelper(getContext());

        public JobAdapter(List<PartTimeModel> listData) {
            super(listData, R.layout.item_new_part_time, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, PartTimeModel partTimeModel, int position) {
            //企业名称
            holder.setText(R.id.tv_store_name, partTimeModel.getTitle());
            //发布日期
            holder.setText(R.id.tv_push_date, partTimeModel.getCreateDate());
            //是否置顶
            if (partTimeModel.isUp()) {
                holder.getView(R.id.tv_top).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_top).setVisibility(View.GONE);
            }
            //是否是实习
            if (partTimeModel.getType().equals("2")) {
                holder.setText(R.id.tv_money, "¥" + partTimeModel.getWages() + "元/月");
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_shixi);
            } else if (partTimeModel.getType().equals("3")) { // 是否是加工
                // For type "3" a non-empty subtitle replaces the wage and unit, so it is shown
                // right after the "¥" sign as it stands.
                if (TextUtils.isEmpty(partTimeModel.getSubTitle())) {
                    holder.setText(R.id.tv_money, "¥" + partTimeModel.getWages() + "元/小时");
                } else {
                    holder.setText(R.id.tv_money, "¥" + partTimeModel.getSubTitle());
                }
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jiagong);
            } else { // 否则是兼职
                holder.setText(R.id.tv_money, "¥" + partTimeModel.getWages() + "元/天");
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jianzhi);
            }
            holder.getView(R.id.tv_sign_enterprise).setVisibility(partTimeModel.isCooperate() ? View.VISIBLE : View.GONE);
            // Address line is city name, district name, "/", then the distance as sent by the
            // server.
            holder.setText(R.id.tv_address, addressHelper.getCityName(partTimeModel.getCityId()) + addressHelper.getDistrictName(partTimeModel.getDistId()) + "/" + partTimeModel.getDistance());
            // Applicants over capacity; e.g. 3 applied of 10 shows "3/10人".
            holder.setText(R.id.tv_num_total, partTimeModel.getApplyNum() + "/" + partTimeModel.getTotalNum() + "人");
        }

        @Override
        protected void onItemClick(View view, PartTimeModel partTimeModel, int position) {
            // Opens the detail screen with the posting id and the publisher's user id.
            JobDetailActivity2.start(getContext(), partTimeModel.getId(), partTimeModel.getUserId(), false);
        }

        @Override
        protected void loadMoreData() {
            // The page field is raised before the request, and getPartTimeList reads it from
            // mWzhLoadNetData, so the new page number is the one sent.
            mWzhLoadNetData.mCurrentNetPage++;
            getPartTimeList(true);
        }
    }

    /**
     * get part time list
     *
     * @param isLoadMore 是否是加载更多
     */
    private void getPartTimeList(final boolean isLoadMore) {
        // Builds the request form. City, page, page size and coordinates are sent on every call;
        // filter keys are added only when they have a value.
        Map<String, String> map = new HashMap<>();
        String cityId = WzhSpUtil.getSp().getString("cityId", "");
        // Without a stored city id the fixed id "198" is sent.
        if (TextUtils.isEmpty(cityId)) {
            map.put("cityId", "198");
        } else {
            map.put("cityId", cityId);
        }
        // Page comes from mWzhLoadNetData, which refresh paths reset to 0 and load-more raises;
        // page size is fixed at 10.
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        if (mPartTimeSelectModel != null) {
            if (!TextUtils.isEmpty(mPartTimeSelectModel.getPartTimeType())) {
                map.put("type", mPartTimeSelectModel.getPartTimeType());
            }
            // workType joins the single id chosen in single-pick mode with the comma-joined names
            // from the filter panel; e.g. "5" and "A,B" give "5,A,B", only one of them is sent
            // alone, and with neither no key is added.
            if (!TextUtils.isEmpty(mPartTimeSelectModel.getWorkType()) && !TextUtils.isEmpty(mPartTimeSelectModel.getWorkTypeMore())) {
                map.put("workType", mPartTimeSelectModel.getWorkType() + "," + mPartTimeSelectModel.getWorkTypeMore());
            } else if (TextUtils.isEmpty(mPartTimeSelectModel.getWorkType()) && !TextUtils.isEmpty(mPartTimeSelectModel.getWorkTypeMore())) {
                map.put("workType", mPartTimeSelectModel.getWorkTypeMore());
            } else if (!TextUtils.isEmpty(mPartTimeSelectModel.getWorkType()) && TextUtils.isEmpty(mPartTimeSelectModel.getWorkTypeMore())) {
                map.put("workType", mPartTimeSelectModel.getWorkType());
            }
            if (!TextUtils.isEmpty(mPartTimeSelectModel.getAddress())) {
                // An empty address, as locationChangeRefresh sets, leaves distId out so the whole
                // city is listed.
                map.put("distId", mPartTimeSelectModel.getAddress());
            }
            // Rank "0" is the default order and is not sent; choosing position 2 of the sort list
            // sends sort=2.
            if (!TextUtils.equals(mPartTimeSelectModel.getRank(), "0") && !TextUtils.isEmpty(mPartTimeSelectModel.getRank())) {
                map.put("sort", mPartTimeSelectModel.getRank());
            }
            if (!TextUtils.isEmpty(mPartTimeSelectModel.getGender())) {
                map.put("gender", mPartTimeSelectModel.getGender());
            }
        }
        // Coordinates are always sent, as empty strings when none are stored.
        map.put("lng", WzhSpUtil.getSp().getString("longitude", ""));
        map.put("lat", WzhSpUtil.getSp().getString("latitude", ""));

        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WORK_LIST, map, new WzhRequestCallback<List<PartTimeModel>>() {

            @Override
            public void onResponse(List<PartTimeModel> response) {
                // The load-more flag lets mWzhLoadNetData decide how the reply goes into the list
                // and adapter; the load UI is then finished and the work-type fetch runs.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
                // Called after every successful list load, but it only posts a request while
                // workTypeModelList is null or empty.
                getWorkType();
            }

            @Override
            public void onError() {
                // The load UI is finished on failure too, so it does not stay in the loading
                // state; no work-type request is made here.
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    /**
     * get work type
     */
    private void getWorkType() {
        // An empty or failed reply leaves the list null or empty, so the next successful list load
        // tries again.
        if (workTypeModelList == null || workTypeModelList.size() <= 0) {
            Map<String, String> map = new HashMap<>();
            CommonUtil.putUserIdWithToken(map);
            WzhWaitDialog.showDialog(getActivity());
            WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WORK_TYPE, map, new WzhRequestCallback<List<WorkTypeModel>>() {

                @Override
                public void onResponse(List<WorkTypeModel> response) {
                    // Loads the city data first when the province list is empty, since the index
                    // lookups below read it.
                    if (CommonUtil.provinceList.size() == 0) {
                        CityDataObtain.getCityData(getContext());
                    }
                    // The menu is enabled only after work types arrive and disabled when the
                    // request fails.
                    dropDownMenu.setEnabled(true);
                    workTypeModelList = response;
                    //初始化筛选
                    String provinceName = WzhSpUtil.getSp().getString("provinceName", "");
                    L.i(provinceName);
                    // With no stored province name the lookup uses "广东" and "广州"; otherwise the
                    // province comes from "provinceName" and the city from "location". The two
                    // indices then select the district list via
                    // getDistrictList().get(province).get(city).
                    int provinceIndex = CommonUtil.getProvinceIndex(TextUtils.isEmpty(provinceName) ? "广东" : provinceName);
                    L.i("provinceIndex：" + provinceIndex);
                    int cityIndex = CommonUtil.getCityIndex(provinceIndex, TextUtils.isEmpty(provinceName) ? "广州" : WzhSpUtil.getSp().getString("location", ""));
                    L.i("cityIndex：" + cityIndex);
                    L.i(WzhSpUtil.getSp().getString("location", ""));
                    // Cleared before filling so repeated calls replace the districts rather than
                    // stacking them.
                    disList.clear();
                    disList.addAll(CommonUtil.getDistrictList().get(provinceIndex).get(cityIndex));
                    // workTypeModelList was set just above, so initMenu passes its null check
                    // here.
                    initMenu();
                }

                @Override
                public void onError() {
                    dropDownMenu.setEnabled(false);
                }
            });
        }
    }

    /**
     * Builds the three popup views in header order and installs them in dropDownMenu; it returns
     * early while the work types are not loaded yet.
     */
    private void initMenu() {
        if (workTypeModelList == null || disList == null) {
            return;
        }
        // Prepends an "all districts" entry that only has a name, at position 0 of the district
        // list.
        CitySelectModel cm = new CitySelectModel();
        cm.setName("全部地区");
        disList.add(0, cm);
        //初始化filer_content视图
        popupViews.clear();
        // Old tabs are removed and popupViews cleared first, so a rebuild after a location change
        // does not add a second set.
        if (dropDownMenu != null) {
            dropDownMenu.reMoveTabView();
        }
        disAdapter = new DisAdapter(disList);
        RecyclerView rvDis = new RecyclerView(getContext());
        rvDis.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvDis.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDis.setAdapter(disAdapter);
        popupViews.add(rvDis);

        RecyclerView rvRank = new RecyclerView(getContext());
        rvRank.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvRank.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row's position becomes the sort value in RankAdapter's click handler.
        rvRank.setAdapter(new RankAdapter(Arrays.asList(rank)));
        popupViews.add(rvRank);

        View screenView = getLayoutInflater().inflate(R.layout.view_screen, null);
        rvWorkType = screenView.findViewById(R.id.rv_work_type);

        // 职位种类
        rvWorkType.setLayoutManager(new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Type 2 puts the adapter in multi-select mode: taps toggle the isSelect flags and nothing
        // is applied until confirm.
        typeAdapter = new TypeAdapter(workTypeModelList, R.layout.item_type_tv, 2);
        rvWorkType.setAdapter(typeAdapter);
        RelativeLayout rl = screenView.findViewById(R.id.rl_work_root);
        // All panel controls send their clicks to this fragment's onClick, which switches on the
        // view id.
        rl.setOnClickListener(this);
        TextView tvReset = screenView.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);
        TextView tvConfirm = screenView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        // 性别筛选
        tvGenderNo = screenView.findViewById(R.id.tv_no);
        tvGenderNo.setOnClickListener(this);
        tvGenderMan = screenView.findViewById(R.id.tv_man);
        tvGenderMan.setOnClickListener(this);
        tvGenderWomen = screenView.findViewById(R.id.tv_women);
        tvGenderWomen.setOnClickListener(this);
        // 兼职类型
        tvPt = screenView.findViewById(R.id.tv_flag);
        tvPt.setOnClickListener(this);
        tvDay = screenView.findViewById(R.id.tv_day);
        tvDay.setOnClickListener(this);
        tvHoliday = screenView.findViewById(R.id.tv_holiday);
        tvHoliday.setOnClickListener(this);
        tvInter = screenView.findViewById(R.id.tv_inter);
        tvInter.setOnClickListener(this);

        popupViews.add(screenView);

        // Installs the tab titles and popups, with an empty TextView passed as the content view.
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, new TextView(getContext()));
        // The list's top margin is set to the tab bar height, read after setDropDownMenu, so the
        // list starts below the tabs.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) srlList.getLayoutParams();
        lp.setMargins(0, dropDownMenu.getTabLayoutHeight(), 0, 0);
        L.i("height：" + dropDownMenu.getTabLayoutHeight());
    }

    /**
     * Joins the names of the selected work types with commas and drops the trailing comma; e.g. A
     * and C selected give "A,C", none gives "".
     */
    private String getWorkTypeString() {
        String s = "";
        if (workTypeModelList != null && workTypeModelList.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < workTypeModelList.size(); i++) {
                if (workTypeModelList.get(i).isSelect()) {
                    sb.append(workTypeModelList.get(i).getName());
                    sb.append(",");
                }
            }
            s = sb.toString().length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
        }
        return s;
    }

    /**
     * Selects only the view whose id matches; reset passes 0, which matches none of the three, so
     * all are cleared.
     */
    private void setGender(int id) {
        tvGenderNo.setSelected(id == R.id.tv_no);
        tvGenderMan.setSelected(id == R.id.tv_man);
        tvGenderWomen.setSelected(id == R.id.tv_women);
    }

    /**
     * Same rule as setGender for the part-time type chips; 0 clears all four.
     */
    private void setPtType(int id) {
        tvPt.setSelected(id == R.id.tv_flag);
        tvDay.setSelected(id == R.id.tv_day);
        tvHoliday.setSelected(id == R.id.tv_holiday);
        tvInter.setSelected(id == R.id.tv_inter);
    }

    /**
     * Maps morning, afternoon and night selections to the numbers 1, 2 and 3 joined in ascending
     * order; e.g. morning and night give "1,3", nothing selected gives "".
     */
    private String getTime() {
        return (tvMorning.isSelected() && tvAfternoon.isSelected() && tvNight.isSelected()) ? "1,2,3" :
                (tvMorning.isSelected() && tvAfternoon.isSelected() && !tvNight.isSelected()) ? "1,2" :
                        (tvMorning.isSelected() && !tvAfternoon.isSelected() && !tvNight.isSelected()) ? "1" :
                                (!tvMorning.isSelected() && tvAfternoon.isSelected() && !tvNight.isSelected()) ? "2" :
                                        (!tvMorning.isSelected() && !tvAfternoon.isSelected() && tvNight.isSelected()) ? "3" :
                                                (!tvMorning.isSelected() && tvAfternoon.isSelected() && tvNight.isSelected()) ? "2,3" :
                                                        (tvMorning.isSelected() && !tvAfternoon.isSelected() && tvNight.isSelected()) ? "1,3" : "";
    }

    /**
     * Clears the panel's gender, type and work-type choices in the views and in the model, but
     * keeps district, sort and single work type, and does not reload; a later confirm applies the
     * cleared state.
     */
    private void reset() {
        setGender(0);
        setPtType(0);
        if (workTypeModelList != null && workTypeModelList.size() > 0) {
            for (int i = 0; i < workTypeModelList.size(); i++) {
                workTypeModelList.get(i).setSelect(false);
            }
            if (typeAdapter != null) {
                typeAdapter.refreshListData(workTypeModelList);
            }
        }
        if (mPartTimeSelectModel != null) {
            mPartTimeSelectModel.setGender("");
            mPartTimeSelectModel.setPartTimeType("");
            mPartTimeSelectModel.setWorkTypeMore("");
            mPartTimeSelectModel.setWorkTime("");
        }
    }

    /**
     * Copies the panel state into the model and reloads from page 0. Gender maps to "0", "1" or
     * "2". Day, holiday and intern map to "1", "3" and "2"; tv_flag, like no choice, gives "", so
     * no type filter is sent.
     */
    private void confirm() {
        if (mPartTimeSelectModel == null) {
            mPartTimeSelectModel = new PartTimeSelectModel();
        }
        mPartTimeSelectModel.setGender(tvGenderNo.isSelected() ? "0" : tvGenderMan.isSelected() ? "1" : tvGenderWomen.isSelected() ? "2" : "");
        mPartTimeSelectModel.setPartTimeType(tvDay.isSelected() ? "1" : tvHoliday.isSelected() ? "3" : tvInter.isSelected() ? "2" : "");
        mPartTimeSelectModel.setWorkTypeMore(getWorkTypeString());
        dropDownMenu.closeMenu();
        mWzhLoadNetData.setCurrentNetPage(0);
        getPartTimeList(false);
    }

    /**
     * Serves two modes chosen by type: 1 is a single-pick list that applies at once, any other
     * value is the toggle grid of the filter panel.
     */
    private class TypeAdapter extends WzhBaseAdapter<WorkTypeModel> {

        private int type;

        public TypeAdapter(List<WorkTypeModel> listData, int layoutId, int type) {
            super(listData, layoutId);
            this.type = type;
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, WorkTypeModel o, int position) {
            // Single-pick rows use the tv_select label; grid rows use tv_type and reflect isSelect
            // as the view's selected state.
            if (type == 1) {
                holder.setText(R.id.tv_select, o.getName());
            } else {
                holder.setText(R.id.tv_type, o.getName());
                if (o.isSelect()) {
                    holder.getView(R.id.tv_type).setSelected(true);
                } else {
                    holder.getView(R.id.tv_type).setSelected(false);
                }
            }
        }

        @Override
        protected void onItemClick(View view, WorkTypeModel o, int position) {
            // Single-pick: stores the work type id, shows its name on the open tab, closes the
            // menu and reloads.
            if (type == 1) {
                if (mPartTimeSelectModel == null) {
                    mPartTimeSelectModel = new PartTimeSelectModel();
                    mPartTimeSelectModel.setWorkType(o.getId());
                } else {
                    mPartTimeSelectModel.setWorkType(o.getId());
                }
                dropDownMenu.setTabText(o.getName());
                dropDownMenu.closeMenu();
                getPartTimeList(false);
            } else {
                // Toggles the tapped chip and updates the flag in both workTypeModelList and the
                // adapter's list at that position, so getWorkTypeString sees the choice and a
                // rebound row shows the same state.
                if (o.isSelect()) {
                    view.setSelected(false);
                    workTypeModelList.get(position).setSelect(false);
                    getListData().get(position).setSelect(false);
                } else {
                    view.setSelected(true);
                    workTypeModelList.get(position).setSelect(true);
                    getListData().get(position).setSelect(true);
                }
            }
        }

        @Override
        protected void loadMoreData() {

        }
    }

    /**
     * District picker: a tap stores the district id as the address filter, shows the name on the
     * tab and reloads from page 0.
     */
    private class DisAdapter extends WzhBaseAdapter<CitySelectModel> {

        public DisAdapter(List<CitySelectModel> listData) {
            super(listData, R.layout.item_select_tv);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, CitySelectModel o, int position) {
            holder.setText(R.id.tv_select, o.getName());
        }

        @Override
        protected void onItemClick(View view, CitySelectModel o, int position) {
            if (mPartTimeSelectModel == null) {
                mPartTimeSelectModel = new PartTimeSelectModel();
                mPartTimeSelectModel.setAddress(o.getId());
            } else {
                mPartTimeSelectModel.setAddress(o.getId());
            }
            dropDownMenu.setTabText(o.getName());
            dropDownMenu.closeMenu();
            mWzhLoadNetData.setCurrentNetPage(0);
            getPartTimeList(false);
        }

        @Override
        protected void loadMoreData() {

        }
    }

    /**
     * Sort picker: a tap stores the row position as the rank filter, shows the label on the tab
     * and reloads from page 0.
     */
    private class RankAdapter extends WzhBaseAdapter<String> {

        public RankAdapter(List<String> listData) {
            super(listData, R.layout.item_select_tv);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, String o, int position) {
            holder.setText(R.id.tv_select, o);
        }

        @Override
        protected void onItemClick(View view, String o, int position) {
            if (mPartTimeSelectModel == null) {
                mPartTimeSelectModel = new PartTimeSelectModel();
                mPartTimeSelectModel.setRank(position + "");
            } else {
                mPartTimeSelectModel.setRank(position + "");
            }
            dropDownMenu.setTabText(o);
            dropDownMenu.closeMenu();
            mWzhLoadNetData.setCurrentNetPage(0);
            getPartTimeList(false);
        }

        @Override
        protected void loadMoreData() {

        }
    }

    /**
     * Rebuilds the districts for the stored province and location using the same defaults as the
     * work-type callback, drops the district filter, rebuilds the menu and reloads the list from
     * page 0.
     */
    public void locationChangeRefresh() {
        String provinceName = WzhSpUtil.getSp().getString("provinceName", "");
        L.i(provinceName);
        int provinceIndex = CommonUtil.getProvinceIndex(TextUtils.isEmpty(provinceName) ? "广东" : provinceName);
        L.i("provinceIndex：" + provinceIndex);
        int cityIndex = CommonUtil.getCityIndex(provinceIndex, TextUtils.isEmpty(provinceName) ? "广州" : WzhSpUtil.getSp().getString("location", ""));
        L.i("cityIndex：" + cityIndex);
        L.i(WzhSpUtil.getSp().getString("location", ""));
        disList.clear();
        disList.addAll(CommonUtil.getDistrictList().get(provinceIndex).get(cityIndex));
        if (mPartTimeSelectModel != null) mPartTimeSelectModel.setAddress(""); // 旧城市的区不再筛选
        initMenu();
        mWzhLoadNetData.setCurrentNetPage(0);
        getPartTimeList(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment closes any open drop-down; showing it offers to fetch the current
        // location when CommonUtil reports that the location has not been changed.
        super.onHiddenChanged(hidden);
        if (hidden) {
            dropDownMenu.closeMenu();
        } else {
            if (!CommonUtil.isIsChangeLocation()) {
                DialogTip.customTip(getContext(), 2, "", "是否获取当前定位", new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean onClick) {
                        if (onClick) {
                            WzhWaitDialog.showDialog(getActivity());
                            // The fragment tagged "home" must be a HomeFragment for this cast;
                            // when none is found, the wait dialog is shown but no location request
                            // is made.
                            HomeFragment fragment = (HomeFragment) getFragmentManager().findFragmentByTag("home");
                            if (fragment != null) {
                                fragment.requestLocation();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; then the id picks a type chip, a gender chip, confirm,
        // reset or the work-type header.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_flag:
                setPtType(R.id.tv_flag);
                break;
            case R.id.tv_day:
                setPtType(R.id.tv_day);
                break;
            case R.id.tv_holiday:
                setPtType(R.id.tv_holiday);
                break;
            case R.id.tv_inter:
                setPtType(R.id.tv_inter);
                break;
            case R.id.tv_confirm:
                confirm();
                break;
            case R.id.tv_no:
                setGender(R.id.tv_no);
                break;
            case R.id.tv_man:
                setGender(R.id.tv_man);
                break;
            case R.id.tv_women:
                setGender(R.id.tv_women);
                break;
            case R.id.rl_work_root:
                // Tapping the work-type header shows or hides the grid.
                rvWorkType.setVisibility(rvWorkType.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_reset:
                reset();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
    }
}
