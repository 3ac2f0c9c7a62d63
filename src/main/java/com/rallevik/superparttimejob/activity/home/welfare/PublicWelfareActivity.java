/*
 * Shows one unpaged list of public welfare entries inside a WzhLoadUi load-state wrapper. loadData
 * and pull-to-refresh both call loadWelfare, which posts an empty parameter map and stores the
 * response in list. initSuccess builds the adapter over that list, and tapping an item opens the
 * detail screen with the tapped model.
 */
package com.rallevik.superparttimejob.activity.home.welfare;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.WelfareModel;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicWelfareActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener{

    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;

    private WzhLoadUi mWzhLoadUi;
    private WelfareAdapter adapter;
    /**
     * Null until the first successful response. It is replaced whole on each success and left
     * unchanged on error, so loadResult then judges the last list that was received.
     */
    private List<WelfareModel> list;

    @Override
    protected void initData() {
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("社会公益");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    public void loadData() {
        loadWelfare();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(list);
    }

    @Override
    public void initSuccess() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Later responses reach this adapter through refreshListData, not by building a new one.
        adapter = new WelfareAdapter(list);
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWelfare();
            }
        });
    }

    private class WelfareAdapter extends WzhBaseAdapter<WelfareModel> {

        public WelfareAdapter(List<WelfareModel> listData) {
            super(listData, R.layout.item_public_welfare);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, WelfareModel welfareModel, int position) {
            WzhUiUtil.loadImage(PublicWelfareActivity.this, welfareModel.getImg(), (ImageView) holder.getView(R.id.iv_pic), R.drawable.default_bg);
            holder.setText(R.id.tv_name, welfareModel.getTitle());
            holder.setText(R.id.tv_date, welfareModel.getCreateDate());
        }

        @Override
        protected void onItemClick(View view, WelfareModel welfareModel, int position) {
            PublicWelfareDetailActivity.start(PublicWelfareActivity.this, welfareModel);
        }

        /**
         * loadWelfare sends no page parameter, so nothing further is requested here.
         */
        @Override
        protected void loadMoreData() {

        }
    }

    private void loadWelfare() {
        Map<String, String> map = new HashMap<>();
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WEAL_LIST, map, new WzhRequestCallback<List<WelfareModel>>() {
            @Override
            public void onResponse(List<WelfareModel> response) {
                list = response;
                // The adapter is still null before initSuccess has run, so the first response only
                // stores the list for loadResult and initSuccess.
                if (adapter != null) {
                    adapter.refreshListData(list);
                }
                // The spinner is stopped on both paths, so a failed pull-to-refresh doesn't keep
                // it showing.
                srlList.setRefreshing(false);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                srlList.setRefreshing(false);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }
}
