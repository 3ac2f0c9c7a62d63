/*
 * Shows the company account centre: the company's logo, name, verification icon and credit score,
 * plus entries to its management screens. On setup it draws the cached UserModel from MainApp
 * right away and also requests fresh user info; pull-to-refresh repeats that request. A successful
 * response replaces mUserModel, saves it to MainApp, posts it on EventBus and redraws the screen.
 * The job admin, wallet, score and staff admin entries all read mUserModel's verification flag,
 * and while it is false they show a prompt instead of navigating. The customer-service entry
 * connects to the RongConnect chat service before opening a chat.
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
import com.rallevik.superparttimejob.activity.home.job.JobAdminActivity;
import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.activity.mine.SettingActivity;
import com.rallevik.superparttimejob.activity.mine.SuperScoreActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.CenterAuthActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.staff.StaffAdminActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.wallet.ComWalletActivity;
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

public class CenterFragment extends BaseFragment {


  @BindView(R.id.view_status_bar)
  View viewStatusBar;
  @BindView(R.id.ll_title)
  LinearLayout llTitle;
  @BindView(R.id.wciv_mine_avatar)
  WzhCircleImageView wcivMineAvatar;
  @BindView(R.id.tv_mine_name)
  TextView tvMineName;
  @BindView(R.id.iv_mine_authentication)
  ImageView ivMineAuthentication;
  @BindView(R.id.tv_mine_authentication)
  TextView tvMineAuthentication;
  @BindView(R.id.tv_mine_score)
  TextView tvMineScore;
  @BindView(R.id.rl_mine_company_info)
  RelativeLayout rlMineCompanyInfo;
  @BindView(R.id.rl_mine_company_job_admin)
  RelativeLayout rlMineCompanyJobAdmin;
  @BindView(R.id.rl_mine_wallet)
  RelativeLayout rlMineWallet;
  @BindView(R.id.rl_mine_score)
  RelativeLayout rlMineScore;
  @BindView(R.id.rl_mine_admin)
  RelativeLayout rlMineAdmin;
  @BindView(R.id.rl_mine_switch)
  RelativeLayout rlMineSwitch;
  /**
   * The pull-to-refresh container. Its spinner is stopped in both request callbacks.
   */
  @BindView(R.id.wsrl)
  WzhSwipeRefreshLayout wsrl;

  /**
   * Replaced with a new instance on every customer-service tap.
   */
  private RongConnect mRongConnect;
  /**
   * Filled from the MainApp cache in initData and replaced by each non-null server response. The
   * click gates read it, so it must be set before any click.
   */
  private UserModel mUserModel;

  @Override
  protected int viewIds() {
    return R.layout.activity_center;
  }

  @Override
  protected void initData() {
    // The request is sent before the cached data is drawn. The cached values show at once and are
    // overwritten when the response arrives.
    getUserInfo(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      CommonUtil.setStatusView(llTitle);
    }
    // Drawing from the app-wide cache keeps the screen filled while the network request is
    // pending.
    mUserModel = MainApp.getUserModel();
    setData();
    wsrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        getUserInfo(false);
      }
    });
  }

  /**
   * 设置数据
   */
  private void setData() {
    // Falls back to the app-wide cache if the field has not been set yet.
    if (mUserModel == null) {
      mUserModel = MainApp.getUserModel();
    }
    ivMineAuthentication.setImageResource(mUserModel.isComAuthPass()?R.mipmap.icon_yirenzheng:R.mipmap.icon_weirenzheng);
    tvMineScore.setVisibility(View.VISIBLE);
    // The score is shown after a fixed label; a score of 80 shows as "超级信用：80".
    tvMineScore.setText("超级信用："+mUserModel.getComScore());
    // An empty company name leaves whatever text the view already had.
    if (!TextUtils.isEmpty(mUserModel.getComName())) {
      tvMineName.setText(mUserModel.getComName());
    }
    WzhUiUtil.loadImage(getContext(),mUserModel.getComLogo(),wcivMineAvatar,R.mipmap.me_icon_tx2);
  }

  /**
   * 获取用户信息
   */
  private void getUserInfo(final boolean isAuth) {
    Map<String, String> map = new HashMap<>();
    CommonUtil.putUserIdWithToken(map);
    WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO, map, new WzhRequestCallback<UserModel>() {
      @Override
      public void onResponse(UserModel response) {
        // Only a non-null response changes any state.
        if (response != null) {
          mUserModel = response;
          // The response is saved app-wide and broadcast on EventBus, so other EventBus
          // subscribers get the new UserModel too.
          MainApp.saveUserModel(response);
          EventBus.getDefault().post(response);
          // The views may be unbound by the time the response arrives, so wsrl is null-checked.
          if (wsrl != null) {
            wsrl.setRefreshing(false);
          }
          if (isAuth) {
            WzhAppUtil.startActivity(getContext(), CenterAuthActivity.class);
          } else if (isAdded()) { // 已离开的页面不再设置
            setData();
          }
        }
      }

      @Override
      public void onError() {
        // On failure only the spinner stops, and the previously drawn data stays.
        if (wsrl != null) {
          wsrl.setRefreshing(false);
        }
      }
    });
  }

  /**
   * 显示对话框
   */
  private void showDialog() {
    // The confirm button opens the verification screen and the cancel button does nothing.
    DialogTip.customTip(getContext(), 2, null, "您还没有进行企业认证", "去认证", "取消", false, null, new DialogTip.TipCallback() {
      @Override
      public void tipCallback(boolean onClick) {
        if (onClick) {
          WzhAppUtil.startActivity(getContext(), CenterAuthActivity.class);
        }
      }
    });
  }


  /**
   * One handler serves every entry. The settings and service rows are handled here even though no
   * fields are bound to them.
   */
  @OnClick({R.id.rl_mine_company_info, R.id.rl_mine_company_job_admin, R.id.rl_mine_wallet,
      R.id.rl_mine_score, R.id.rl_mine_set, R.id.rl_mine_service,
      R.id.rl_mine_admin, R.id.rl_mine_switch
      , R.id.iv_mine_authentication})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_mine_company_info:
        WzhAppUtil.startActivity(getContext(), CenterAuthActivity.class);
        break;
      case R.id.rl_mine_company_job_admin:
        // Job admin, wallet, score and staff admin share this gate. The return skips the
        // navigation when the company is unverified.
        if (!mUserModel.isComAuthPass()) {
          showDialog();
          return;
        }
        WzhAppUtil.startActivity(getContext(), JobAdminActivity.class);
        break;
      case R.id.rl_mine_wallet:
        if (!mUserModel.isComAuthPass()) {
          showDialog();
          return;
        }
        WzhAppUtil.startActivity(getContext(), ComWalletActivity.class);
        break;
      case R.id.rl_mine_score:
        if (!mUserModel.isComAuthPass()) {
          showDialog();
          return;
        }
        SuperScoreActivity.start(getContext(), 2);
        break;
      case R.id.rl_mine_admin:
        if (!mUserModel.isComAuthPass()) {
          showDialog();
          return;
        }
        WzhAppUtil.startActivity(getContext(), StaffAdminActivity.class);
        break;
      case R.id.rl_mine_switch:
        ((MainActivity) getActivity()).change(3, "mine");
        break;
      case R.id.rl_mine_service:   // 客服
        goToCustom();
        break;
      case R.id.rl_mine_set:
        WzhAppUtil.startActivity(getContext(), SettingActivity.class);
        break;
    }
  }

  /**
   * 连接融云并打开客服会话
   */
  private void goToCustom() {
    mRongConnect = new RongConnect();
    // When no chat token is stored, the empty default makes the first argument true.
    String rongToken = WzhSpUtil.getSp().getString("rongToken", "");
    // The wait dialog stays up until one of the two connect callbacks hides it.
    WzhWaitDialog.showDialog(getActivity());
    mRongConnect.connect(TextUtils.isEmpty(rongToken),rongToken, MainApp.getId(), new RongConnect.IRongConnectListener() {
      @Override
      public void onConnectSuccess(String userId) {
        // The chat opens before the wait dialog is hidden.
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

}
