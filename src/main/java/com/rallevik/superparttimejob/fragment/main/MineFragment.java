/*
 * Shows the signed-in user's profile header (avatar, name, gender, verification badge, credit
 * score) above a menu of rows, and routes each tap to a screen or action. initData takes the
 * UserModel from MainApp and draws it. After that, any UserModel posted on EventBus replaces the
 * model and redraws it, including the one this fragment posts after a pull-to-refresh fetch.
 * Customer service opens a chat through RongConnect behind a wait dialog. The EventBus register in
 * initData must stay paired with the unregister in onDestroyView.
 */
package com.rallevik.superparttimejob.fragment.main;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.main.LoginActivity;
import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.activity.mine.AuthenticationActivity;
import com.rallevik.superparttimejob.activity.mine.MyInfoActivity;
import com.rallevik.superparttimejob.activity.mine.SettingActivity;
import com.rallevik.superparttimejob.activity.mine.SuperScoreActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.CenterAuthActivity;
import com.rallevik.superparttimejob.activity.mine.wallet.MyWalletActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.rong.RongConnect;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhCircleImageView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment {
    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.wciv_mine_avatar)
    WzhCircleImageView wcivMineAvatar;
    @BindView(R.id.tv_mine_name)
    TextView tvMineName;
    @BindView(R.id.tv_mine_score)
    TextView tvMineScore;
    @BindView(R.id.rl_mine_wallet)
    RelativeLayout rlMineWallet;
    @BindView(R.id.rl_mine_score)
    RelativeLayout rlMineScore;
    @BindView(R.id.rl_mine_switch)
    RelativeLayout rlMineSwitch;
    @BindView(R.id.rl_mine_service)
    RelativeLayout rlMineService;
    @BindView(R.id.rl_mine_set)
    RelativeLayout rlMineSet;
    @BindView(R.id.rl_mine_msg)
    RelativeLayout rlMineMsg;
    @BindView(R.id.wsrl)
    WzhSwipeRefreshLayout wsrl;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.iv_mine_authentication)
    ImageView ivMineAuthentication;

    @BindView(R.id.iv_gender)
    ImageView ivGender;
    private UserModel mUserModel;
    private RongConnect mRongConnect;

    @Override
    protected int viewIds() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        // Only from API 19 up is llTitle passed to CommonUtil.setStatusView; older versions keep
        // the title bar as laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CommonUtil.setStatusView(llTitle);
        }
        // mUserModel must be non-null from here on, because setData and onViewClicked dereference
        // it without a check.
        mUserModel = MainApp.getUserModel();
        setData();
        // Registered after the first draw, so only posts made from now on reach refresh.
        EventBus.getDefault().register(this);
        wsrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing false makes a successful response redraw this screen instead of opening
                // AuthenticationActivity.
                getUserInfo(false);
            }
        });
    }

    @Subscribe
    public void refresh(UserModel userModel) {
        // A null post is ignored, so the last known model stays on screen.
        if (userModel != null) {
            mUserModel = userModel;
            setData();
        }
    }

    /**
     * An empty id is treated as logged out: score, badge and gender are hidden, the name shows the
     * login/register prompt, and swipe refresh is disabled because there is no user to reload; the
     * other branch re-enables it.
     */
    private void setData() {
        if (TextUtils.isEmpty(mUserModel.getId())) {
            tvMineScore.setVisibility(View.GONE);
            ivMineAuthentication.setVisibility(View.GONE);
            ivGender.setVisibility(View.GONE);
            tvMineName.setText("登录/注册");
            WzhUiUtil.loadImage(getContext(), mUserModel.getAvatar(), wcivMineAvatar, R.mipmap.me_icon_tx2);
            wsrl.setEnabled(false);
        } else {
            wsrl.setEnabled(true);
            // Made visible first because an earlier logged-out draw or gender "0" may have hidden
            // it; "0" hides it again, "1" shows icon_boy, and any other value shows icon_girl.
            ivGender.setVisibility(View.VISIBLE);
            if (mUserModel.getGender().equals("0")) {
                ivGender.setVisibility(View.GONE);
            } else {
                ivGender.setImageResource(mUserModel.getGender().equals("1") ? R.mipmap.icon_boy : R.mipmap.icon_girl);
            }
            ivMineAuthentication.setVisibility(View.VISIBLE);
            // isAuthPass drives both the state label and the badge image, so the two always agree.
            tvState.setText(mUserModel.isAuthPass()?"已认证":"未认证");
            ivMineAuthentication.setImageResource(mUserModel.isAuthPass() ? R.mipmap.icon_yirenzheng : R.mipmap.icon_weirenzheng);
            tvMineScore.setVisibility(View.VISIBLE);
            tvMineScore.setText("超级信用：" + mUserModel.getPerScore());
            tvMineName.setText(mUserModel.getNickname());
            WzhUiUtil.loadImage(getContext(), mUserModel.getAvatar(), wcivMineAvatar, R.mipmap.me_icon_tx2);
        }
    }

    @OnClick({R.id.wciv_mine_avatar, R.id.tv_mine_name, R.id.rl_mine_wallet, R.id.rl_mine_msg, R.id.rl_mine_score, R.id.iv_mine_authentication, R.id.rl_mine_switch, R.id.rl_mine_service, R.id.rl_mine_set})
    public void onViewClicked(View view) {
        // Guard for logged-out users: every bound view goes to LoginActivity before the switch, so
        // no case below runs without an id.
        if (TextUtils.isEmpty(mUserModel.getId())) {
            WzhAppUtil.startActivity(getContext(), LoginActivity.class);
            return;
        }
        switch (view.getId()) {
            case R.id.wciv_mine_avatar:
                WzhAppUtil.startActivity(getContext(), MyInfoActivity.class);
                break;
            case R.id.tv_mine_name:
                WzhAppUtil.startActivity(getContext(), MyInfoActivity.class);
                break;
            case R.id.rl_mine_wallet:
                WzhAppUtil.startActivity(getContext(), MyWalletActivity.class);
                break;
            case R.id.rl_mine_score:
                WzhAppUtil.startActivity(getContext(), SuperScoreActivity.class);
                break;
            case R.id.rl_mine_switch:
                // Three outcomes: company verification passed switches MainActivity via change(4,
                // "center"); personal verification passed without company verification offers
                // CenterAuthActivity; neither offers AuthenticationActivity. In both dialogs,
                // Cancel does nothing.
                if (mUserModel.isComAuthPass()) {
                    ((MainActivity) getActivity()).change(4, "center");
                } else {
                    if (mUserModel.isAuthPass()) {
                        DialogTip.customTip(getContext(), 2, null,
                                "您还没有进行企业认证", "去认证", "取消", false, null, new DialogTip.TipCallback() {
                                    @Override
                                    public void tipCallback(boolean isOk) {
                                        if (isOk) {
                                            WzhAppUtil.startActivity(getContext(), CenterAuthActivity.class);
                                        }
                                    }
                                });
                    } else {
                        DialogTip.customTip(getContext(), 2, null,
                                "您还没有进行个人认证", "去认证", "取消", false, null, new DialogTip.TipCallback() {
                                    @Override
                                    public void tipCallback(boolean isOk) {
                                        if (isOk) {
                                            WzhAppUtil.startActivity(getContext(), AuthenticationActivity.class);
                                        }
                                    }
                                });
                    }

                }
                break;
            case R.id.rl_mine_service:
                goToCustom();
                break;
            case R.id.rl_mine_set:
                WzhAppUtil.startActivity(getContext(), SettingActivity.class);
                break;
            case R.id.rl_mine_msg:
                WzhAppUtil.startActivity(getContext(), AuthenticationActivity.class);
                break;
        }
    }

    /**
     * isAuth only chooses the success follow-up: true opens AuthenticationActivity, false redraws.
     * Both callbacks end the refresh spinner.
     */
    private void getUserInfo(final boolean isAuth) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO, map,
                new WzhRequestCallback<UserModel>() {
                    @Override
                    public void onResponse(UserModel userModel) {
                        // Stopped before the null check so a null body still ends the
                        // pull-to-refresh animation.
                        wsrl.setRefreshing(false);
                        if (userModel != null) {
                            // The model is saved to MainApp and then posted. EventBus's default
                            // mode delivers synchronously on the posting thread, so refresh here
                            // has already replaced mUserModel and redrawn before setData below
                            // runs on the same model.
                            MainApp.saveUserModel(userModel);
                            EventBus.getDefault().post(userModel);
                            if (isAuth) {
                                WzhAppUtil.startActivity(getContext(), AuthenticationActivity.class);
                            } else {
                                setData();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // A failure only stops the spinner; the data already on screen is kept.
                        wsrl.setRefreshing(false);
                    }
                });
    }

    //客服
    private void goToCustom() {
        // A new RongConnect is built on every tap and replaces the field, so the listener below
        // talks to this instance.
        mRongConnect = new RongConnect();
        String rongToken = WzhSpUtil.getSp().getString("rongToken", "");
        // The dialog is hidden in both listener callbacks; any new outcome path must also call
        // hideDialog or the dialog stays up.
        WzhWaitDialog.showDialog(getActivity());
        // The first argument is true exactly when no "rongToken" is stored in shared preferences,
        // telling RongConnect whether a saved token is available.
        mRongConnect.connect(TextUtils.isEmpty(rongToken), rongToken, MainApp.getId(), new RongConnect.IRongConnectListener() {
            @Override
            public void onConnectSuccess(String userId) {
                mRongConnect.startCustomChat(getActivity());
                WzhWaitDialog.hideDialog();
            }

            @Override
            public void onConnectFail() {
                WzhUiUtil.showToast("请求失败");
                WzhWaitDialog.hideDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register in initData so posts no longer reach this fragment's destroyed
        // views.
        EventBus.getDefault().unregister(this);
    }
}
