/*
 * Provides the part-time worker's helper tab: entries for comments, work state, sign-in,
 * memorandum, custom items, resume, collections, insurance and two server-checked pages. Every tap
 * first requires a login and otherwise opens the login screen. Sign-in runs as a chain: the tap
 * asks for camera and storage permission (request 100), success opens the QR scanner, and the scan
 * result arrives in onActivityResult (request 111). There a "superpt:"-prefixed code has its
 * prefix removed and is posted as the work id. The salary and consultation rows post a check
 * request and open one of two screens with the returned ComAgencyModel.
 */
package com.rallevik.superparttimejob.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.helper.AddPersonalActivity;
import com.rallevik.superparttimejob.activity.helper.AdvanceActivity;
import com.rallevik.superparttimejob.activity.helper.AgencyActivity;
import com.rallevik.superparttimejob.activity.helper.MyCollectActivity;
import com.rallevik.superparttimejob.activity.helper.MyCommentActivity;
import com.rallevik.superparttimejob.activity.helper.WorkMemorandumActivity;
import com.rallevik.superparttimejob.activity.helper.WorkStateActivity;
import com.rallevik.superparttimejob.activity.helper.resume.MyResumeActivity;
import com.rallevik.superparttimejob.activity.main.LoginActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.model.ComAgencyModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.lib.qrcode.QrCodeHelper;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class HelperFragment extends BaseFragment {

  Unbinder unbinder;
  @BindView(R.id.view_status_bar)
  View viewStatusBar;
  @BindView(R.id.ll_title)
  LinearLayout llTitle;
  @BindView(R.id.tv_comment)
  TextView tvComment;
  @BindView(R.id.tv_work_state)
  TextView tvWorkState;
  @BindView(R.id.tv_sign)
  TextView tvSign;
  @BindView(R.id.tv_memorandum)
  TextView tvMemorandum;
  @BindView(R.id.tv_custom)
  TextView tvCustom;
  @BindView(R.id.tv_resume)
  TextView tvResume;
  @BindView(R.id.tv_collection)
  TextView tvCollection;
  @BindView(R.id.tv_insurance)
  TextView tvInsurance;
  @BindView(R.id.rl_salary)
  RelativeLayout rlSalary;
  @BindView(R.id.rl_consultation)
  RelativeLayout rlConsultation;

  @Override
  protected int viewIds() {
    return R.layout.fragment_helper;
  }

  @Override
  protected void initData() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      CommonUtil.setStatusView(llTitle);
    }
  }

  /**
   * 查询后打开对应页面
   *
   * @param type 1 打开 AdvanceActivity，其他打开 AgencyActivity
   */
  private void check(final int type) {
    Map<String, String> map = new HashMap<>();
    CommonUtil.putUserIdWithToken(map);
    WzhWaitDialog.showDialog(getActivity());
    WzhOkHttpManager.getInstance().wzhPost(HttpUrl.CHECK, map, new WzhRequestCallback<ComAgencyModel>() {
      @Override
      public void onResponse(ComAgencyModel response) {
        if (type == 1) {
          // The response object is passed on unchanged to the opened screen.
          AdvanceActivity.start(getContext(), response);
        } else {
          AgencyActivity.start(getContext(), response);
        }
      }

      @Override
      public void onError() {

      }
    });
  }


  /**
   * 签到
   *
   * @param id 扫码的工作id
   */
  private void sign(String id) {
    Map<String, String> map = new HashMap<>();
    CommonUtil.putUserIdWithToken(map);
    map.put("workId", id);
    WzhWaitDialog.showDialog(getActivity());
    WzhOkHttpManager.getInstance().wzhPost(HttpUrl.SCAN_CODE_SIGN, map, new WzhRequestCallback<String>() {
      @Override
      public void onResponse(String response) {
        // Any successful response shows the same tip; the returned string is not read.
        DialogTip.customTip(getContext(), 0, null, "签到成功", null);
      }

      @Override
      public void onError() {
      }
    });
  }

  /**
   * 请求相机权限
   */
  private void requestCamera() {
    // Request code 100 routes the outcome to saoSuccess or saoFail below.
    PermissionGen.needPermission(this, 100, new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    });
  }

  @PermissionSuccess(requestCode = 100)
  public void saoSuccess() {
    // 二维码扫描
    QrCodeHelper.goToQrcodeScanActivity(this);
  }

  @PermissionFail(requestCode = 100)
  public void saoFail() {
    WzhUiUtil.showToast("打开照相机权限已被禁止");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled scans and other request codes are ignored, and so is a null intent.
    if (resultCode == Activity.RESULT_OK && requestCode == 111) {
      if (data != null) {
        String qrContent = data.getStringExtra("qrContent");//扫码完成的回调中，返回了二维码的内容
        // Only content with the "superpt:" prefix is accepted. Null, empty or other text shows the
        // unsupported-code toast.
        if (!TextUtils.isEmpty(qrContent) && qrContent.startsWith("superpt:")) {
          L.i("完整的二维码：" + qrContent);
          // Removes the prefix by its length, so "superpt:abc" becomes "abc". A bare "superpt:"
          // leaves an empty work id.
          String substring = qrContent.substring("superpt:".length(), qrContent.length());
          L.i("处理后的二维码：" + substring);
          sign(substring);
        } else {
          L.i(qrContent);
          WzhUiUtil.showToast("暂不支持此二维码");
        }
      }
    }
  }

  @OnClick({R.id.tv_comment, R.id.tv_work_state, R.id.tv_sign, R.id.tv_memorandum, R.id.tv_custom,
      R.id.tv_resume, R.id.tv_collection, R.id.tv_insurance, R.id.rl_salary, R.id.rl_consultation})
  public void onViewClicked(View view) {
    // The login gate runs before the switch, so it covers every entry, including the insurance
    // placeholder.
    if (!CommonUtil.isLogin()) {
      WzhAppUtil.startActivity(getContext(), LoginActivity.class);
      return;
    }
    switch (view.getId()) {
      case R.id.tv_comment:
        WzhAppUtil.startActivity(getContext(), MyCommentActivity.class);
        break;
      case R.id.tv_work_state:
        WzhAppUtil.startActivity(getContext(), WorkStateActivity.class);
        break;
      case R.id.tv_sign:
        // Scanning starts only after the permission request succeeds.
        requestCamera();
        break;
      case R.id.tv_memorandum:
        WzhAppUtil.startActivity(getContext(), WorkMemorandumActivity.class);
        break;
      case R.id.tv_custom:
        WzhAppUtil.startActivity(getContext(), AddPersonalActivity.class);
        break;
      case R.id.tv_resume:
        WzhAppUtil.startActivity(getContext(), MyResumeActivity.class);
        break;
      case R.id.tv_collection:
        WzhAppUtil.startActivity(getContext(), MyCollectActivity.class);
        break;
      case R.id.tv_insurance:   // 保险理赔
        // Insurance claims only show a coming-soon tip.
        DialogTip.customTip(getContext(), 0, null, "敬请期待", null);
        break;
      case R.id.rl_salary:
        check(1);
        break;
      case R.id.rl_consultation:
        check(2);
        break;
    }
  }
}
