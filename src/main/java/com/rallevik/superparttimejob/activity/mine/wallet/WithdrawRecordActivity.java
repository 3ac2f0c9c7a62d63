/*
 * Lists the user's past withdrawals ten at a time, with pull-to-refresh and load-more. WzhLoadUi
 * gets the frame and this activity as its listener, which supplies loadData, loadResult and
 * initSuccess. Each response goes to WzhLoadNetData along with a flag saying whether it is a
 * further page. The adapter is built on WzhLoadNetData's list. Refresh resets the page to 0 and
 * load-more advances it before requesting. Tapping a record opens a WithdrawProDialog for it.
 */
package com.rallevik.superparttimejob.activity.mine.wallet;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.dialog.WithdrawProDialog;
import com.rallevik.superparttimejob.model.WithdrawRecordModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现记录
 */
public class WithdrawRecordActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.rv_list)
    RecyclerView rvList; // 列表
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList; // 刷新
    @BindView(R.id.fl_list)
    FrameLayout flList; // 加载画面

    private WzhLoadUi mWzhLoadUi; // 加载画面管理
    private WzhLoadNetData<WithdrawRecordModel> mWzhLoadNetData; // 刷新与加载

    /**
     * Received from the recharge screen and sent with every page request.
     */
    private String userType;
    /**
     * 启动
     */
    public static void start(Context context, String userType) {
        WzhAppUtil.startActivity(context,
                WithdrawRecordActivity.class,
                new String[]{"userType"},
                new Object[]{userType},
                null,
                null);
    }
    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        userType = getIntent().getStringExtra("userType");
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadNetData = new WzhLoadNetData<>();
        // Passing this activity registers it as the listener whose callbacks below drive loading.
        mWzhLoadUi.addLoadView(flList, this);
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("提现记录");
    }

    /**
     * xml
     */
    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    public void loadData() {
        // A plain load at whatever page WzhLoadNetData currently holds.
        loadWithdrawRecord(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Hands the list collected so far to WzhLoadUi to decide which result state to show.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    private WithdrawRecordAdapter adapter;
    @Override
    public void initSuccess() {
        // Built on the same list object that getRefreshList returns and loadResult checks.
        adapter = new WithdrawRecordAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 0 before reloading.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadWithdrawRecord(false);
            }
        });
    }

    private class WithdrawRecordAdapter extends WzhBaseAdapter<WithdrawRecordModel> {

        public WithdrawRecordAdapter(List<WithdrawRecordModel> list) {
            super(list, R.layout.item_withdraw_record, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder wzhBaseViewHolder, WithdrawRecordModel withdrawRecordModel, int position) {
            ImageView ivIcon = (ImageView) wzhBaseViewHolder.getView(R.id.iv_icon);
            // Type "1" shows as Alipay; any other value shows as WeChat.
            ivIcon.setImageResource(withdrawRecordModel.getType().equals("1") ? R.mipmap.xixian_icon_zfb : R.mipmap.xixian_icon_wechat);
            wzhBaseViewHolder.setText(R.id.tv_title, "提现到" + (withdrawRecordModel.getType().equals("1") ? "支付宝" : "微信"));
            wzhBaseViewHolder.setText(R.id.tv_date, withdrawRecordModel.getCreateDate());
            // Adds the yuan sign, so an amount of "20.00" shows as ¥20.00.
            wzhBaseViewHolder.setText(R.id.tv_money, "\u00a5" + withdrawRecordModel.getAmount());
        }

        @Override
        protected void onItemClick(View view, WithdrawRecordModel withdrawRecordModel, int position) {
            WithdrawProDialog dialog= new WithdrawProDialog(WithdrawRecordActivity.this, withdrawRecordModel);
            dialog.showDialog();
        }

        @Override
        protected void loadMoreData() {
            // Advances the page field directly, so each load-more asks for the next page of ten.
            mWzhLoadNetData.mCurrentNetPage++;
            loadWithdrawRecord(true);
        }
    }

    /**
     * 获取提现记录
     */
    private void loadWithdrawRecord(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("userType", userType);
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_FETCH_LIST, map, new WzhRequestCallback<List<WithdrawRecordModel>>() {
            @Override
            public void onResponse(List<WithdrawRecordModel> response) {
                // The isLoadMore flag tells WzhLoadNetData whether this is a further page or a
                // fresh load.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // Both this and the success path call loadDataFinish, so the loading view ends
                // whichever way the request goes.
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }
}
