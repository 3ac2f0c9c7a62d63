/*
 * Company wallet screen that shows the company balance and links to the operating-amount,
 * bill-detail, recharge and withdrawal screens. The balance is fetched from the server on open, on
 * pull-to-refresh, and whenever a PayMoneyModel event arrives. getUserInfo saves the fetched
 * UserModel into MainApp and re-posts it on EventBus, so the cached model that setMoneyStatus
 * reads matches what is shown. The hide icon's selected state masks the balance, and refreshes
 * respect it. Registering with EventBus in initData is paired with unregistering in onDestroy.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise.wallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.mine.wallet.RechargeActivity;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.pay.PayMoneyModel;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ComWalletActivity extends BaseActivity {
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
    @BindView(R.id.rl_com_wallet_run_money)
    RelativeLayout rlComWalletRunMoney;
    @BindView(R.id.rl_com_wallet_payments)
    RelativeLayout rlComWalletPayments;
    @BindView(R.id.wsrl)
    WzhSwipeRefreshLayout wsrl;

    @Override
    protected void initData() {
        // The request is asynchronous, so the cached balance set below shows first and is
        // overwritten when the response arrives.
        getUserInfo();
        tvTitle.setText("企业钱包");
        tvWagesTip.setText("我的余额（元）");
        tvWages.setText(MainApp.getUserModel().getComBalance() + "");
        // Registration is required for the @Subscribe refresh method to get events; it is undone
        // in onDestroy.
        EventBus.getDefault().register(this);

        wsrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    /**
     * 充值成功后刷新余额
     */
    @Subscribe
    public void refresh(PayMoneyModel payMoneyModel) {
        getUserInfo();
    }

    @Override
    protected int viewId() {
        return R.layout.activity_com_wallet;
    }

    @OnClick({R.id.iv_back, R.id.rl_com_wallet_run_money, R.id.rl_com_wallet_payments, R.id.iv_hide, R.id.tv_recharge, R.id.tv_withdrawals})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_com_wallet_run_money:
                WzhAppUtil.startActivity(this, AmountMoneyActivity.class);
                break;
            case R.id.rl_com_wallet_payments:
                WzhAppUtil.startActivity(this, WagesDetailActivity.class);
                break;
            case R.id.iv_hide:
                setMoneyStatus();
                break;
            case R.id.tv_recharge:
                // 1.充值，2.提现
                RechargeActivity.start(this, RechargeActivity.TYPE_RECHARGE, "2");
                break;
            case R.id.tv_withdrawals:
                // Same screen as recharge, opened with the withdrawal type and the same "2"
                // argument.
                RechargeActivity.start(this, RechargeActivity.TYPE_WITHDRAWALS, "2");
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO, map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                // A null response leaves the cache, the text and the refresh indicator untouched.
                if (response != null) {
                    // The model is saved before posting, so subscribers that read MainApp see the
                    // new data.
                    MainApp.saveUserModel(response);
                    EventBus.getDefault().post(response);
                    wsrl.setRefreshing(false);
                    // A refresh does not undo masking; the real balance appears only after the
                    // icon is toggled.
                    if (ivHide.isSelected()) {
                        tvWages.setText("****");
                    } else {
                        tvWages.setText(String.valueOf(response.getComBalance()));
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void setMoneyStatus() {
        // Unmasking reads the cached model, which getUserInfo keeps up to date.
        if (ivHide.isSelected()) {
            ivHide.setSelected(false);
            tvWages.setText(String.valueOf(MainApp.getUserModel().getComBalance()));
        } else {
            ivHide.setSelected(true);
            tvWages.setText("****");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the destroyed activity from receiving PayMoneyModel or other events.
        EventBus.getDefault().unregister(this);
    }
}
