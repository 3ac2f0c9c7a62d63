/*
 * Offers a bottom share sheet with WeChat, WeChat Moments and QQ targets, built once and reused.
 * Each target's click passes the matching ShareSDK platform NAME and the ShareModel given at
 * construction to WzhShareApp, then dismisses the sheet. The content shared is fixed for each
 * instance.
 */
package com.rallevik.superparttimejob.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.rallevik.superparttimejob.R;
import com.galdedex.wzh_lib.share.ShareModel;
import com.galdedex.wzh_lib.share.WzhShareApp;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class ShareDialog implements View.OnClickListener {
    private Dialog mShareDialog;
    private Activity mActivity;
    private ShareModel mShareModel;
    private WzhShareApp mWzhShareApp;
    public ShareDialog(Activity activity,ShareModel shareModel) {
        mActivity=activity;
        mShareModel=shareModel;
        // The share helper is created once per dialog with the activity and reused for every
        // platform.
        mWzhShareApp = new WzhShareApp(activity);
    }


    public void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mActivity, R.style.DialogBlackBgStyle);
            View view= WzhUiUtil.getContentView(mActivity, R.layout.dialog_share);
            mShareDialog.setContentView(view);
            Window window = mShareDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WzhUiUtil.getScreenWidth();
            window.setAttributes(lp);
            TextView tv_dialog_wechat = (TextView) view.findViewById(R.id.tv_dialog_wechat);
            TextView tv_dialog_friend = (TextView) view.findViewById(R.id.tv_dialog_friend);
            TextView tv_dialog_qq = (TextView) view.findViewById(R.id.tv_dialog_qq);
// 具体点击事件
            tv_dialog_wechat.setOnClickListener(this);
            tv_dialog_friend.setOnClickListener(this);
            tv_dialog_qq.setOnClickListener(this);
        }
        mShareDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each view id maps to one platform: tv_dialog_wechat to Wechat, tv_dialog_friend to
        // WechatMoments and tv_dialog_qq to QQ.
        switch (v.getId()) {
            case R.id.tv_dialog_wechat:
                share(Wechat.NAME);
                break;
            case R.id.tv_dialog_friend:
                share(WechatMoments.NAME);
                break;
            case R.id.tv_dialog_qq:
                share(QQ.NAME);
                break;
            default:
                break;
        }
    }
    /**
     * The sheet is dismissed right after the share starts, without waiting for a result. The
     * success callback does nothing.
     */
    private void share(String platformName) {
        mWzhShareApp.shareWherePlatformName(platformName, mShareModel, new WzhShareApp.onWzhShareAppListener() {
            @Override
            public void onShareSuccess() {

            }
        });
        mShareDialog.dismiss();
    }
}
