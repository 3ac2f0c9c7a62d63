/*
 * Shows the wallet balance, lets the user mask it, opens the recharge and withdrawal screens, and
 * embeds a bill list fragment. The balance is first taken from the user model cached in MainApp,
 * then replaced by a user-info request. That request runs again whenever a PayMoneyModel event
 * arrives on EventBus, which is how a finished recharge or withdrawal updates this screen.
 * Registration happens in initData and is undone in onDestroy.
 */
package com.rallevik.superparttimejob.activity.mine.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.fragment.mine.wallet.BillFragment;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.pay.PayMoneyModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyWalletActivity extends BaseActivity {
    @BindView(R.id.tv_wages_tip)
    TextView tvWagesTip;
    @BindView(R.id.tv_wages)
    TextView tvWages;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_withdrawals)
    TextView tvWithdrawals;
    @BindView(R.id.ll_bill_root)
    LinearLayout llBillRoot;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_hide)
    ImageView ivHide;

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Starts the server refresh; when its response arrives it overwrites the cached balance
        // written below and updates MainApp's cache too.
        getUserInfo();
        tvWagesTip.setText("我的余额（元）");
        tvWages.setText(String.valueOf(MainApp.getUserModel().getPerBalance()));
        // Paired with unregister in onDestroy; EventBus throws if the same object registers twice,
        // so this must stay in a method that runs once per instance.
        EventBus.getDefault().register(this);
        setBillFragment();
    }

    @Subscribe
    public void refresh(PayMoneyModel payMoneyModel) { // 支付成功后接收到的信息
        // The event's contents are ignored; the balance is re-read from the server instead.
        getUserInfo();
    }

    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO, map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                // A null response leaves both the cache and the label unchanged.
                if (response != null) {
                    MainApp.saveUserModel(response);
                    // Re-broadcasts the new UserModel so other subscribers get the updated user.
                    EventBus.getDefault().post(response);
                    tvWages.setText(String.valueOf(response.getPerBalance()));
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 设置账单列表
     */
    private void setBillFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        BillFragment fragment = new BillFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.ll_bill_root, fragment).commit();
    }

    /**
     * 设置显示隐藏的状态
     */
    private void setMoneyStatus() {
        // The icon's selected state is the only record of masking. Selected means hidden ("****").
        // Unhiding reads the balance from MainApp's cache rather than the server.
        if (ivHide.isSelected()){
            ivHide.setSelected(false);
            tvWages.setText(String.valueOf(MainApp.getUserModel().getPerBalance()));
        }else {
            ivHide.setSelected(true);
            tvWages.setText("****");
        }
    }

    /**
     * xml
     */
    @Override
    protected int viewId() {
        return R.layout.activity_my_wallet;
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_back, R.id.tv_recharge, R.id.tv_withdrawals, R.id.iv_hide})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_recharge:
                // "1" is the userType that RechargeActivity uses to pick the personal balance over
                // the company one.
                RechargeActivity.start(MyWalletActivity.this, RechargeActivity.TYPE_RECHARGE, "1");
                break;
            case R.id.tv_withdrawals:
                RechargeActivity.start(MyWalletActivity.this, RechargeActivity.TYPE_WITHDRAWALS, "1");
                break;
            case R.id.iv_hide:
                setMoneyStatus();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
