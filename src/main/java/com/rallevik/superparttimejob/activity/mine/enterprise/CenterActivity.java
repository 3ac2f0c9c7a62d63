/*
 * Enterprise center screen: it shows the company's auth status, credit score, name and logo, and
 * gates company features on passed enterprise auth. It first renders the user model cached in
 * MainApp while getUserInfo fetches a fresh one. Each non-null fetch replaces mUserModel, saves it
 * back to MainApp, broadcasts it on the default EventBus and re-renders, and pull-to-refresh
 * repeats the fetch. Tapping the auth badge fetches before opening CenterAuthActivity, and
 * features that need auth show a prompt leading to that same screen.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.home.job.JobAdminActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.staff.StaffAdminActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.wallet.ComWalletActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhCircleImageView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CenterActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.wciv_mine_avatar)
    WzhCircleImageView wcivMineAvatar;
    @BindView(R.id.tv_mine_authentication)
    TextView tvMineAuthentication;
    @BindView(R.id.tv_mine_name)
    TextView tvMineName;
    @BindView(R.id.tv_mine_score)
    TextView tvMineScore;
    @BindView(R.id.rl_mine_company_info)
    RelativeLayout rlMineCompanyInfo;
    @BindView(R.id.rl_mine_company_job_admin)
    RelativeLayout rlMineCompanyJobAdmin;
    @BindView(R.id.rl_mine_wallet)
    RelativeLayout rlMineWallet;
    @BindView(R.id.rl_mine_admin)
    RelativeLayout rlMineAdmin;
    @BindView(R.id.rl_mine_switch)
    RelativeLayout rlMineSwitch;
    @BindView(R.id.wsrl)
    WzhSwipeRefreshLayout wsrl;

    /**
     * Current user data behind every gate in onViewClicked; it starts as the cached model and is
     * replaced on each non-null fetch.
     */
    private UserModel mUserModel;

    @Override
    protected int viewId() {
        return R.layout.activity_center;
    }

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The fetch starts before the cached model is read and shown, so the screen has content
        // while the request is pending.
        getUserInfo(false);
        mUserModel = MainApp.getUserModel();

        setData();

        wsrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo(false);
            }
        });
    }

    private void setData() {
        tvMineAuthentication.setText(mUserModel.getComAuthStr());
        tvMineAuthentication.setBackgroundResource(mUserModel.isComAuthPass() ? R.mipmap.me_icon_renzheng : R.mipmap.me_icon_weirenzheng);
        tvMineScore.setVisibility(View.VISIBLE);
        // The label shows the company score (getComScore), not the personal one.
        tvMineScore.setText("诚信积分：" + mUserModel.getComScore());
        // An empty company name leaves whatever text the name view already holds.
        if (!TextUtils.isEmpty(mUserModel.getComName())) tvMineName.setText(mUserModel.getComName());
        WzhUiUtil.loadImage(this, mUserModel.getComLogo(), wcivMineAvatar, R.mipmap.me_icon_tx2);
    }

    /**
     * isAuth chooses what follows a successful fetch: true opens CenterAuthActivity with the fresh
     * model already saved, and false re-renders this screen. A null response changes nothing,
     * including the refresh spinner.
     */
    private void getUserInfo(final boolean isAuth) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO, map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                if (response != null) {
                    mUserModel = response;
                    MainApp.saveUserModel(response);
                    // Posts the new model to EventBus subscribers before this screen updates
                    // itself.
                    EventBus.getDefault().post(response);
                    // Stops the swipe spinner after both manual refreshes and the initial load.
                    wsrl.setRefreshing(false);
                    if (isAuth) {
                        WzhAppUtil.startActivity(CenterActivity.this, CenterAuthActivity.class);
                    } else {
                        setData();
                    }

                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_mine_authentication, R.id.rl_mine_company_info, R.id.rl_mine_company_job_admin, R.id.rl_mine_wallet, R.id.rl_mine_admin, R.id.rl_mine_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_mine_authentication:
                // Fetches fresh data first, so the auth screen opens on the saved, up-to-date
                // model; the screen opens only if the fetch returns a model.
                getUserInfo(true);
                break;
            case R.id.rl_mine_company_info:
                // Only the case without passed auth is handled here; with auth passed, a tap has
                // no effect.
                if (!mUserModel.isComAuthPass()) {
                    showDialog();
                }
                break;
            case R.id.rl_mine_company_job_admin:
                // Job admin, wallet and staff admin follow one pattern: without passed enterprise
                // auth the prompt dialog appears; otherwise the feature screen opens.
                if (!mUserModel.isComAuthPass()) {
                    showDialog();
                } else {
                    WzhAppUtil.startActivity(this, JobAdminActivity.class);
                }
                break;
            case R.id.rl_mine_wallet:
                if (!mUserModel.isComAuthPass()) {
                    showDialog();
                } else {
                    WzhAppUtil.startActivity(this, ComWalletActivity.class);
                }
                break;
            case R.id.rl_mine_admin:
                if (!mUserModel.isComAuthPass()) {
                    showDialog();
                } else {
                    WzhAppUtil.startActivity(this, StaffAdminActivity.class);
                }

                break;
            case R.id.rl_mine_switch:
                // Switching leaves this screen with finish, the same as the back button.
                finish();
                break;
        }
    }

    /**
     * Prompts for enterprise auth. Only confirming (onClick true) opens CenterAuthActivity, and it
     * does so directly, without the fetch that the badge tap does first.
     */
    private void showDialog() {
        DialogTip.customTip(this, 2, null, "您还没有进行企业认证", "去认证", "取消", false, null, new DialogTip.TipCallback() {
            @Override
            public void tipCallback(boolean onClick) {
                if (onClick) {
                    WzhAppUtil.startActivity(CenterActivity.this, CenterAuthActivity.class);
                }
            }
        });

    }
}
