/*
 * Shows a paged list of jobs of one type fetched from GET_WORK_LIST. The WzhLoadUi attached in
 * initData calls back into this listener: loadData starts a fetch, loadResult judges the fetched
 * list, and initSuccess builds the RecyclerView, its adapter and pull-to-refresh. Every fetch
 * hands its result or error to WzhLoadNetData together with the swipe layout and adapter, then
 * calls loadDataFinish. Pull-to-refresh resets the page to 0. Scrolling to load more adds one to
 * the page and asks for another batch.
 */
package com.rallevik.superparttimejob.activity.home;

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
import com.rallevik.superparttimejob.utils.L;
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

/**
 * 日常兼职、实习就业、寒暑假工列表界面
 */
public class DailyPartTimeActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;

    /**
     * Type 1 titles the screen as daily part-time jobs and 2 as internships. Any other value is
     * titled as holiday work. The value is also sent as the request's type parameter.
     */
    private int jobType;
    /**
     * 网络请求数据
     */
    private WzhLoadNetData<PartTimeModel> mWzhLoadNetData;
    /**
     * 加载布局
     */
    private WzhLoadUi mWzhLoadUi;

    private JobAdapter adapter;

    /**
     * The type goes in as an int extra named "type", which initData reads back with a default of
     * 1.
     */
    public static void start(Context context, int type) {
        WzhAppUtil.startActivity(context, DailyPartTimeActivity.class,
                new String[]{"type"},
                new Object[]{type},
                null,
                null);
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        jobType = getIntent().getIntExtra("type", 1);
        tvBaseCenterTitle.setText(jobType == 1 ? "日常兼职" : jobType == 2 ? "实习就业" : "寒暑假工");
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        // Attaches the loading view to flList with this activity as the listener that loads and
        // checks the data.
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    public void loadData() {
        getPartTimeList(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The load outcome is decided from the list kept in mWzhLoadNetData.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        rvList.setLayoutManager(new LinearLayoutManager(DailyPartTimeActivity.this));
        // The adapter is built over the list returned by getRefreshList, the same source
        // setRefreshList is later given.
        adapter = new JobAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 with isLoadMore false reloads the first page.
                mWzhLoadNetData.setCurrentNetPage(0);
                getPartTimeList(false);
            }
        });
    }

    private void getPartTimeList(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        map.put("type", jobType + "");
        // Each location value falls back to an empty string when it isn't in shared preferences.
        map.put("cityId", WzhSpUtil.getSp().getString("cityId", ""));
        L.i(WzhSpUtil.getSp().getString("cityId", ""));
        // The page number comes from the counter that refresh resets and load-more increments;
        // each request asks for 10 items.
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        map.put("lng", WzhSpUtil.getSp().getString("longitude", ""));
        map.put("lat", WzhSpUtil.getSp().getString("latitude", ""));
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WORK_LIST, map, new WzhRequestCallback<List<PartTimeModel>>() {
            @Override
            public void onResponse(List<PartTimeModel> response) {
                // The isLoadMore flag given to getPartTimeList is passed on unchanged.
                // loadDataFinish runs on both success and error so the load view always finishes.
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
        /**
         * Turns the item's city and district ids into names for the address line.
         */
        private DataHelper addressHelper = new DataHelper(DailyPartTimeActivity.this);

        public JobAdapter(List<PartTimeModel> listData) {
            super(listData, R.layout.item_new_part_time, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder,
                                      final PartTimeModel bean, int position) {
            holder.setText(R.id.tv_store_name, bean.getTitle());
            holder.setText(R.id.tv_push_date, bean.getCreateDate());
            if (bean.isUp()) {
                holder.getView(R.id.tv_top).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_top).setVisibility(View.GONE);
            }
            // Type "2" shows a monthly wage. Type "3" shows the subtitle if there is one and an
            // hourly wage if not. Any other type shows a daily wage: wages 150 gives "¥150元/天".
            // Each case also picks its own icon.
            if (bean.getType().equals("2")) {
                holder.setText(R.id.tv_money, "¥" + bean.getWages() + "元/月");
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_shixi);
            } else if (bean.getType().equals("3")) {
                if (TextUtils.isEmpty(bean.getSubTitle())) {
                    holder.setText(R.id.tv_money, "¥" + bean.getWages() + "元/小时");
                } else {
                    holder.setText(R.id.tv_money, "¥" + bean.getSubTitle());
                }
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jiagong);
            } else {
                holder.setText(R.id.tv_money, "¥" + bean.getWages() + "元/天");
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jianzhi);
            }
            holder.getView(R.id.tv_sign_enterprise).setVisibility(bean.isCooperate() ? View.VISIBLE : View.GONE);
            // City name and district name are joined, then "/" and the distance, all in one line.
            holder.setText(R.id.tv_address, addressHelper.getCityName(bean.getCityId()) + addressHelper.getDistrictName(bean.getDistId()) + "/" + bean.getDistance());
            // For example, 3 applicants out of 10 places shows "3/10人".
            holder.setText(R.id.tv_num_total, bean.getApplyNum() + "/" + bean.getTotalNum() + "人");
        }

        @Override
        protected void onItemClick(View view, PartTimeModel bean, int position) {
            // Opens the job detail with the job id, the poster's user id and false as the third
            // argument.
            JobDetailActivity2.start(DailyPartTimeActivity.this, bean.getId(), bean.getUserId(), false);
        }

        @Override
        protected void loadMoreData() {
            // The page counter field is raised directly before fetching with isLoadMore true,
            // while a refresh sets it back to 0.
            mWzhLoadNetData.mCurrentNetPage++;
            getPartTimeList(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter reference is dropped after the base class's onDestroy runs.
        if (adapter != null) {
            adapter = null;
        }
    }
}
