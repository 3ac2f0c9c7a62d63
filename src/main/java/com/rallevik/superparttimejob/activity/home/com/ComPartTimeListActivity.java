/*
 * Lists the other part-time jobs posted by one company, ten per page, using the same
 * loading-frame, refresh and load-more flow as the comment list. Requests carry the company id,
 * the page from mWzhLoadNetData and the coordinates stored in shared preferences. The adapter
 * turns each PartTimeModel into a row: title, date, a pinned badge, a wage whose unit depends on
 * the job type, a type icon, a partner badge, city and district names with distance, and
 * applied-over-total counts. Tapping a row opens JobDetailActivity2 for that job.
 */
package com.rallevik.superparttimejob.activity.home.com;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import torvotor.xgh.com.selector.utils.DataHelper;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity2;
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComPartTimeListActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;

    private String comId;
    private JobAdapter adapter;
    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<PartTimeModel> mWzhLoadNetData;

    public static void start(Context context, String comId) {
        // Passes comId under the "comId" key that initData reads.
        WzhAppUtil.startActivity(context, ComPartTimeListActivity.class, new String[]{"comId"}, new Object[]{comId}, null, null);
    }

    @Override
    protected void initData() {
        comId = getIntent().getStringExtra("comId");
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("其他兼职");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    public void loadData() {
        getPartTimeList(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new JobAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 0 so a pull-to-refresh always reloads from the first page.
                mWzhLoadNetData.setCurrentNetPage(0);
                getPartTimeList(false);
            }
        });
    }

    /**
     * Unlike the comment request, no user id or token is added here; location is sent instead.
     */
    private void getPartTimeList(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        map.put("comId", comId);
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        // Coordinates come from shared preferences under "longitude" and "latitude" and are sent
        // as empty strings when never saved.
        map.put("lng", WzhSpUtil.getSp().getString("longitude", ""));
        map.put("lat", WzhSpUtil.getSp().getString("latitude", ""));
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_COM_WORK_LIST, map, new WzhRequestCallback<List<PartTimeModel>>() {
            @Override
            public void onResponse(List<PartTimeModel> response) {
                // Success and error both end the loading state through loadDataFinish; isLoadMore
                // is forwarded to setRefreshList.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    private class JobAdapter extends WzhBaseAdapter<PartTimeModel> {

        public JobAdapter(List<PartTimeModel> listData) {
            super(listData, R.layout.item_new_part_time, true);
        }

        /**
         * Created once per adapter and reused by every row to turn city and district ids into
         * names.
         */
        private DataHelper addressHelper = new DataHelper(ComPartTimeListActivity.this);

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, PartTimeModel partTimeModel, int position) {
            holder.setText(R.id.tv_store_name, partTimeModel.getTitle());
            holder.setText(R.id.tv_push_date, partTimeModel.getCreateDate());
            // Pinned jobs show the tv_top badge; the else branch hides it again because row views
            // are recycled.
            if (partTimeModel.isUp()) {
                holder.getView(R.id.tv_top).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_top).setVisibility(View.GONE);
            }
            // Type "2" shows a monthly wage, type "3" an hourly one, and any other type a daily
            // one; type "1" with wages 100 shows "¥100元/天".
            if (partTimeModel.getType().equals("2")) {
                //实习
                holder.setText(R.id.tv_money, "\u00A5" + partTimeModel.getWages() + "元/月");
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_shixi);
            } else if (partTimeModel.getType().equals("3")) {
                // Type "3" shows the subtitle after the ¥ sign when one is set, otherwise the
                // hourly wage, such as "¥20元/小时" for wages 20.
                if (TextUtils.isEmpty(partTimeModel.getSubTitle())) {
                    holder.setText(R.id.tv_money, "\u00A5" + partTimeModel.getWages() + "元/小时");
                } else {
                    holder.setText(R.id.tv_money, "\u00A5" + partTimeModel.getSubTitle());
                }
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jiagong);
            } else {
                holder.setText(R.id.tv_money, "\u00A5" + partTimeModel.getWages() + "元/天");
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jianzhi);
            }
            // Partner companies show the tv_sign_enterprise badge; it is hidden otherwise so a
            // recycled row does not keep it.
            if (partTimeModel.isCooperate()) {
                holder.getView(R.id.tv_sign_enterprise).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_sign_enterprise).setVisibility(View.GONE);
            }
            // Joins city name and district name, then a slash and the distance, e.g. city +
            // district + "/" + distance.
            holder.setText(R.id.tv_address, addressHelper.getCityName(partTimeModel.getCityId()) + addressHelper.getDistrictName(partTimeModel.getDistId()) + "/" + partTimeModel.getDistance());
            // Shows applied over total with the 人 suffix, such as "3/10人".
            holder.setText(R.id.tv_num_total, partTimeModel.getApplyNum() + "/" + partTimeModel.getTotalNum() + "人");
        }

        @Override
        protected void onItemClick(View view, PartTimeModel partTimeModel, int position) {
            // Opens the detail screen with the job id and the poster's user id.
            JobDetailActivity2.start(ComPartTimeListActivity.this, partTimeModel.getId(), partTimeModel.getUserId(), false);
        }

        @Override
        protected void loadMoreData() {
            // Advances the shared page counter, then requests that page as a load-more.
            mWzhLoadNetData.mCurrentNetPage++;
            getPartTimeList(true);
        }
    }
}
