/*
 * Lists staff records page by page, filtered by job type, and lets the user select records with
 * status "4" and submit them for settlement. Data enters through getStaffInfo, whose callback
 * fills WzhLoadNetData and StaffAdapter and decides whether the settle button is shown. The
 * adapter asks for further pages through loadMoreData. The isSettlement flag, the type filter, the
 * page counter and the select flag on each StaffModel are state shared by the click handler,
 * checkOut and the EventBus subscriber.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise.staff;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.StaffModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffAdminActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.ll_select_type)
    LinearLayout llSelectType;
    @BindView(R.id.ll_select_all)
    LinearLayout llSelectAll;
    @BindView(R.id.tv_select_staff)
    TextView tvSelectStaff;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.tv_settle_all)
    TextView tvSettleAll;
    /**
     * When empty, no type parameter is sent, so all types are returned. Only "1" lets the settle
     * button appear after a load.
     */
    private String type = "";//类型 1：日常兼职，2：实习就业，3：寒暑假工 为空查询全部
    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<StaffModel> mWzhLoadNetData;
    /**
     * Created in initSuccess and cleared in onDestroy, so it can be null, which is why several
     * methods check it.
     */
    private StaffAdapter adapter;
    /**
     * A new popup is created by each showSelectDialog call. Its item clicks reach setSelectItem,
     * which dismisses it.
     */
    private PopupWindow window;
    /**
     * While true, rows with status "4" show a checkbox. It is reset by a filter change, a
     * successful checkout and an incoming event.
     */
    private boolean isSettlement;

    @Override
    protected int viewId() {
        return R.layout.activity_staff_admin;
    }

    @Override
    protected void initData() {
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadNetData = new WzhLoadNetData<>();
        // Passes this activity as the listener whose loadData, loadResult and initSuccess the
        // loader uses around the flList area.
        mWzhLoadUi.addLoadView(flList, this);
        srlList.setEnabled(true);
        // Lets refresh(StaffModel) receive events. onDestroy undoes this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("员工管理");
        tvBaseRight.setText("结算");
    }

    @Override
    public void loadData() {
        getStaffInfo(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Judges success from the list stored by the first request.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter is built over the list from getRefreshList. Later pages reach it through
        // setRefreshList, which is also given this adapter.
        adapter = new StaffAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 0 and replaces the list instead of appending.
                mWzhLoadNetData.setCurrentNetPage(0);
                getStaffInfo(false);
            }
        });
    }

    private void getStaffInfo(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        // The page index is set to 0 by refresh, filter changes and checkout, and loadMoreData
        // increments it. With 10 items per page, two load-more calls after a refresh ask for page
        // 2, i.e. items 21 to 30.
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_STAFF_LIST, map, new WzhRequestCallback<List<StaffModel>>() {
            @Override
            public void onResponse(List<StaffModel> response) {
                // isLoadMore decides whether the response is appended to the list or replaces it.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
                // If adapter is still null, the title button's visibility is left unchanged.
                if (adapter != null) {
                    // The settle button shows only when the filter is "1" and some loaded row has
                    // status "4". Otherwise both it and the select-all bar are hidden, even under
                    // the empty filter with status "4" rows present.
                    if (type.equals("1") && adapter.getListData().size() >= 0 && hasSettle()) {
                        tvBaseRight.setVisibility(View.VISIBLE);
                    } else {
                        tvBaseRight.setVisibility(View.GONE);
                        llSelectAll.setVisibility(View.GONE);
                    }
                }
                srlList.setRefreshing(false);
            }

            @Override
            public void onError() {
                // The loader is told about the failure and the refresh spinner is stopped, just as
                // on success.
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
                srlList.setRefreshing(false);
            }
        });
    }


    private class StaffAdapter extends WzhBaseAdapter<StaffModel> {
        public StaffAdapter(List<StaffModel> listData) {
            // Rows use item_staff_info. loadMoreData below is the hook the base adapter calls for
            // the next page.
            super(listData, R.layout.item_staff_info, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final StaffModel staffModel, int position) {
            WzhUiUtil.loadImage(StaffAdminActivity.this, staffModel.getAvatar(), (ImageView) holder.getView(R.id.wciv_staff_avatar), R.mipmap.me_icon_tx2);
            holder.setText(R.id.tv_staff_name, staffModel.getName());
            holder.setText(R.id.tv_staff_phone, staffModel.getPhone());
            holder.setText(R.id.tv_staff_work, staffModel.getTitle());

            // Type "2" rows hide the date and show a resume link. Other types show the creation
            // date and no link.
            if (staffModel.getType().equals("2")) {
                holder.getView(R.id.tv_date).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_date).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_date, staffModel.getCreateDate());
            }

            if (staffModel.getType().equals("2")) {
                holder.getView(R.id.tv_staff_resume).setVisibility(View.VISIBLE);

                holder.getView(R.id.tv_staff_resume).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResumeActivity.start(StaffAdminActivity.this, staffModel.getResumeCopyId());
                    }
                });

            } else {
                holder.getView(R.id.tv_staff_resume).setVisibility(View.GONE);

            }

            final CheckBox cbSelect = (CheckBox) holder.getView(R.id.cb_select);

            // The checkbox appears only for status "4" rows in settlement mode. Its state comes
            // from the model's flag, so a recycled row shows its own item's state.
            if (isSettlement && staffModel.getStatus().equals("4")) {
                cbSelect.setVisibility(View.VISIBLE);
                if (staffModel.isSelect()) {
                    cbSelect.setChecked(true);
                } else {
                    cbSelect.setChecked(false);
                }
                // Writes the choice back to the model, where setAll, getJson and checkOut read it.
                cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            cbSelect.setChecked(true);
                            staffModel.setSelect(true);
                        } else {
                            cbSelect.setChecked(false);
                            staffModel.setSelect(false);
                        }
                    }
                });
            } else {
                cbSelect.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClick(View convertView, StaffModel staffModel, int position) {
            // Type "1" opens settlement details and type "2" opens the resume. Other types do
            // nothing on tap.
            if (staffModel.getType().equals("1")){
                StaffSettlementActivity.start(StaffAdminActivity.this, staffModel);
            }else if (staffModel.getType().equals("2")){
                ResumeActivity.start(StaffAdminActivity.this,staffModel.getResumeCopyId());
            }
        }

        @Override
        protected void loadMoreData() {
            // Advances the page before fetching, and the result is then appended.
            mWzhLoadNetData.mCurrentNetPage++;
            getStaffInfo(true);
        }
    }


    @Override
    @OnClick({R.id.ll_select_type, R.id.tv_select_all, R.id.tv_settle_all})
    public void onClick(View view) {
        // One handler serves the title button, filter bar, select-all and settle buttons, and
        // every popup item, since showSelectDialog registers this activity as their listener.
        switch (view.getId()) {
            case R.id.tv_base_right:
                if (isSettlement) {//已经开始结算
                    isSettlement = false;
                    tvBaseRight.setText("结算");
                    if (adapter != null) {
                        // Redrawing hides the checkboxes again. Select flags stay on the models
                        // but are cleared the next time the mode is entered.
                        adapter.notifyDataSetChanged();
                    }
                    llSelectAll.setVisibility(View.GONE);
                } else {//没有结算
                    isSettlement = true;
                    tvBaseRight.setText("取消");
                    // Entering the mode clears earlier selections, and setAll redraws the rows so
                    // the checkboxes appear.
                    setAll(false);
                    llSelectAll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_select_type:
                showSelectDialog();
                break;
            case R.id.tv_select_all:
                setAll(true);
                break;
            case R.id.tv_settle_all:

                //获取结算数据,通过结算接口
                checkOut();
                break;
            // Each filter item stores the code described at the type field, then reloads from page
            // 0.
            case R.id.tv_all:
                type = "";
                tvSelectStaff.setText("全部");
                setSelectItem();
                break;
            case R.id.tv_com:
                type = "1";
                tvSelectStaff.setText("日常兼职");
                setSelectItem();
                break;
            case R.id.tv_weal:
                type = "2";
                tvSelectStaff.setText("实习就业");
                setSelectItem();
                break;
            case R.id.tv_other:
                type = "3";
                tvSelectStaff.setText("寒暑假工");
                setSelectItem();
                break;
            case R.id.view_bg:
                // Tapping the backdrop closes the popup without changing the filter.
                window.dismiss();
                break;

        }
    }

    /**
     * Reached only from popup item clicks, so window is the popup currently shown. The wait dialog
     * covers the reload.
     */
    private void setSelectItem() {
        isSettlement = false;
        tvBaseRight.setText("结算");
        mWzhLoadNetData.setCurrentNetPage(0);
        WzhWaitDialog.showDialog(this);
        getStaffInfo(false);
        window.dismiss();
    }

    /**
     * Returns true at the first row with status "4", and false for an empty list.
     */
    private boolean hasSettle() {
        for (int i = 0; i < adapter.getListData().size(); i++) {
            if (adapter.getListData().get(i).getStatus().equals("4")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing before initSuccess.
     */
    private void setAll(boolean isSelectAll) {
        if (adapter == null) {
            return;
        }

        for (int i = 0; i < adapter.getListData().size(); i++) {
            adapter.getListData().get(i).setSelect(isSelectAll);
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Builds the checkout payload from rows that are both selected and status "4". For example,
     * two such rows give [{"empId":u1,"orderId":o1},{"empId":u2,"orderId":o2}]. An empty string
     * means nothing qualified, and checkOut reads it that way.
     */
    private String getJson() {
        JSONArray jsonArray = new JSONArray();

        try {
            if (adapter == null) {
                return "";
            }

            for (int i = 0; i < adapter.getListData().size(); i++) {
                // Checking status again keeps out flags left on rows whose status has since
                // changed.
                if (adapter.getListData().get(i).isSelect() && adapter.getListData().get(i).getStatus().equals("4")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("empId", adapter.getListData().get(i).getUserId());
                    jsonObject.put("orderId", adapter.getListData().get(i).getId());
                    jsonArray.put(jsonObject);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 未选择员工时返回空串
        if (jsonArray.length() == 0) {
            return "";
        }
        return jsonArray.toString();
    }

    private void checkOut() {

        String json = getJson();
        if (TextUtils.isEmpty(json)) {
            WzhUiUtil.showToast("请选择需要结算的员工");
            return;
        }
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The whole array is sent as a single form field.
        map.put("jsonArr", json);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.CHECK_OUT, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                // On success the mode is left and page 0 is reloaded, so settled rows return with
                // their new status.
                isSettlement = false;
                tvBaseRight.setText("结算");
                mWzhLoadNetData.setCurrentNetPage(0);
                getStaffInfo(false);
                WzhUiUtil.showToast("结算成功");
            }

            @Override
            public void onError() {

            }
        });
    }

    private void showSelectDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_collect_select, null, false);
        TextView tvAll = (TextView) contentView.findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
        TextView tvCom = (TextView) contentView.findViewById(R.id.tv_com);
        tvCom.setText("日常兼职");
        tvCom.setOnClickListener(this);

        TextView tvWeal = (TextView) contentView.findViewById(R.id.tv_weal);
        tvWeal.setText("实习就业");
        tvWeal.setOnClickListener(this);

        TextView tvOther = (TextView) contentView.findViewById(R.id.tv_other);
        tvOther.setVisibility(View.VISIBLE);
        tvOther.setText("寒暑假工");
        tvOther.setOnClickListener(this);

        View viewBg = contentView.findViewById(R.id.view_bg);
        viewBg.setOnClickListener(this);

        // A focusable, full-width popup. The transparent background plus outside-touchable lets
        // taps outside dismiss it.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Below API 24 it drops down from llSelectType, offset by that view's layout height plus
        // 1dp. From API 24 it is placed at srlList's screen y plus the same offset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            window.showAsDropDown(llSelectType, 0, llSelectType.getLayoutParams().height + WzhUiUtil.dip2px(this, 1));
        } else {
            int[] location = new int[2];
            srlList.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            window.showAtLocation(llSelectType, Gravity.NO_GRAVITY, 0, y + llSelectType.getLayoutParams().height + WzhUiUtil.dip2px(this, 1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks and setAll check adapter for null, so clearing it stops their list
        // updates.
        if (adapter != null) {
            adapter = null;
        }

        // Ends the subscription made in initData.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Handles a StaffModel event. The row with the same id gets status "5", settlement mode is
     * left, and the settle button is hidden once no row with status "4" remains.
     */
    @Subscribe
    public void refresh(StaffModel staffModel) {
        if (isSettlement) {//已经开始结算
            isSettlement = false;
            tvBaseRight.setText("结算");
            llSelectAll.setVisibility(View.GONE);
        }

        if (adapter != null) {
            for (int i = 0; i < adapter.getListData().size(); i++) {
                if (adapter.getListData().get(i).getId().equals(staffModel.getId())) {
                    adapter.getListData().get(i).setStatus("5");
                }
            }
            adapter.notifyDataSetChanged();
        }

        if (!hasSettle()) {
            tvBaseRight.setVisibility(View.GONE);
        }
    }
}
