/*
 * Shows the company's operating balance and a paged list of frozen and thawed amounts. The header
 * value comes from the cached user model, and the eye icon swaps it with a mask. The list is
 * driven by WzhLoadUi, which gets this activity as its ILoadUiListener. loadData fetches the first
 * page, loadResult judges the list held by WzhLoadNetData, and initSuccess builds the adapter over
 * that list. Later pages come from the adapter's loadMoreData, which bumps the page counter and
 * fetches with isLoadMore set to true.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise.wallet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.AmountMoneyModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行金额
 */
public class AmountMoneyActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_hide)
    ImageView ivHide;
    @BindView(R.id.tv_wages_tip)
    TextView tvWagesTip;
    @BindView(R.id.tv_wages)
    TextView tvWages;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_withdrawals)
    TextView tvWithdrawals;
    @BindView(R.id.ll_recharge_withdrawal)
    LinearLayout llRechargeWithdrawal;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    /**
     * Stays null until initSuccess runs; onDestroy drops it.
     */
    private MoneyAdapter adapter;
    private WzhLoadUi mWzhLoadUi;
    /**
     * Holds the accumulated records and the current page number that the request and the adapter
     * share.
     */
    private WzhLoadNetData<AmountMoneyModel> mWzhLoadNetData;

    @Override
    protected void initData() {
        tvTitle.setText("运行金额");
        tvWagesTip.setText("运营金额（元）");
        // The recharge and withdrawal row is hidden because this screen only displays amounts.
        llRechargeWithdrawal.setVisibility(View.GONE);
        // Read from the cached user model; nothing on this screen refreshes it.
        tvWages.setText(MainApp.getUserModel().getComUnBalance() + "");
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadNetData = new WzhLoadNetData<>();
        // 初始化页面加载view
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    protected void initTitleBar() {
        // The base title bar is hidden because this layout has its own back button and title.
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_amount_money;
    }

    @OnClick({R.id.iv_back, R.id.iv_hide})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_hide:
                setMoneyStatus();
                break;
        }
    }

    @Override
    public void loadData() {
        // The first load is never a load-more, so the response is applied as a refresh.
        getThawingInfo(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The list held by mWzhLoadNetData decides which page state WzhLoadUi shows.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter is built over the list held by mWzhLoadNetData, with a plain vertical
        // layout.
        adapter = new MoneyAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
    }

    /**
     * 获取可用，待解冻金额信息
     */
    private void getThawingInfo(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The page comes from mWzhLoadNetData, so loadMoreData must bump the counter before
        // calling; the page size is fixed at 10.
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_LOG_FREE, map, new WzhRequestCallback<List<AmountMoneyModel>>() {
            @Override
            public void onResponse(List<AmountMoneyModel> response) {
                // Passes along the isLoadMore flag that this call captured, together with the
                // refresh layout and the adapter.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                // loadDataFinish runs after both success and error, so the loading view always
                // gets a finish signal.
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
    }

    private void setMoneyStatus() {
        // The icon's selected state is the "hidden" flag; unmasking re-reads the cached balance
        // instead of a stored copy.
        if (ivHide.isSelected()) {
            ivHide.setSelected(false);
            tvWages.setText(String.valueOf(MainApp.getUserModel().getComUnBalance()));
        } else {
            ivHide.setSelected(true);
            tvWages.setText("****");
        }
    }

    /**
     * 可用，待解冻金额明细
     */
    private class MoneyAdapter extends WzhBaseAdapter<AmountMoneyModel> {

        public MoneyAdapter(List<AmountMoneyModel> listData) {
            super(listData, R.layout.item_thawing_money_info, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, AmountMoneyModel amountMoneyModel, int position) {
            // Each amount is printed exactly as returned, with only the text label and ¥ sign in
            // front of it.
            holder.setText(R.id.tv_cw_tb_thawing, "待解冻金额：¥" + amountMoneyModel.getUnBalance());
            holder.setText(R.id.tv_com_wallet_date, amountMoneyModel.getCreateDate());
            holder.setText(R.id.tv_cw_thawing, "解冻金额：¥" + amountMoneyModel.getBalance());
            holder.setText(R.id.tv_cw_pay_staff, "支付员工薪金：¥" + amountMoneyModel.getTotalWages());
            holder.setText(R.id.tv_cw_pay_fee, "支付平台费用：¥" + amountMoneyModel.getFee());
        }

        @Override
        protected void onItemClick(View view, AmountMoneyModel amountMoneyModel, int position) {

        }

        @Override
        protected void loadMoreData() {
            // The counter is bumped before the fetch, so page 1 leads to a request for page 2.
            mWzhLoadNetData.mCurrentNetPage++;
            getThawingInfo(true);
        }
    }
}
