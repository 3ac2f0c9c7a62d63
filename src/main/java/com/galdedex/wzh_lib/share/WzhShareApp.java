/*
 * Wraps ShareSDK to share a ShareModel to QQ, QZone, WeChat friends, WeChat Moments, Sina Weibo or
 * any other named platform, and to run third-party login. shareWherePlatformName shows a wait
 * dialog and then, on a worker thread, setShareContent maps the model's non-empty fields onto one
 * ShareParams and calls share. The title, text and share type follow platform-specific rules.
 * threeLogin uses the same dialog-and-thread pattern, but it fetches user info and passes the
 * outcome to the main thread. Both rely on the Activity given to the constructor.
 */
package com.galdedex.wzh_lib.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galdedex.wzh_lib.util.WzhImgUtil;
import com.galdedex.wzh_lib.util.WzhSystemUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;

/**
 * describe: 第三方分享
 */
public class WzhShareApp {
    /**
     * Used to show the wait dialog, and to load and save the app icon when no image is given.
     */
    private Activity mContext;

    public WzhShareApp(Activity context) {
        this.mContext = context;
    }

    /**
     * 设置分享内容
     */
    private void setShareContent(String platformName, ShareModel shareModel, onWzhShareAppListener onWzhShareAppListener) {
        // Needs a non-null model and a non-null platformName; a null name throws on the first
        // equals call.
        if (shareModel == null) {
            throw new IllegalArgumentException("分享的实体不能为空");
        }
        String qqAndZoneTitleUrl = shareModel.getQqAndZoneTitleUrl();
        String shareTitle = shareModel.getShareTitle();
        String qZoneAndWechatUrl = shareModel.getqZoneAndWechatUrl();
        String shareContent = shareModel.getShareContent();
        String shareImgPath = shareModel.getShareImgPath();

        // Each branch builds a fresh ShareParams. Only the WeChat friends and Moments branch also
        // picks a share type, preferring web page over image over text according to which fields
        // are filled.
        Platform.ShareParams sp;
        if (platformName.equals(QQ.NAME)) {
            sp = new Platform.ShareParams();
        } else if (platformName.equals(QZone.NAME)) {
            sp = new Platform.ShareParams();
        } else if (platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME)) {
            sp = new Platform.ShareParams();
            if (!TextUtils.isEmpty(qZoneAndWechatUrl)) {
                sp.setShareType(4);//微信朋友圈、微信好友设置要分享类型（网页）
            } else if (!TextUtils.isEmpty(shareImgPath)) {
                sp.setShareType(2);//微信朋友圈、微信好友设置要分享类型（图片）
            } else {
                sp.setShareType(1);//微信朋友圈、微信好友设置要分享类型（文字）
            }
        } else if (platformName.equals(SinaWeibo.NAME)) {
            sp = new Platform.ShareParams();
        } else {
            sp = new Platform.ShareParams();
        }

        /*qq和微信(针对微信不是朋友圈判断)必填的类型*/
        if (!TextUtils.isEmpty(shareTitle)) {
            boolean isWechatMoment = platformName.equals(WechatMoments.NAME);//是否为微信朋友圈
            /*1.为了区分微信朋友圈，设计成要求1和要求2两种情况*/
            String shareTitleNew = shareTitle;//分享标题最终内容
            // Example: on Moments, title "News" with content "Read more" becomes "(News)Read
            // more"; on other platforms, or with empty content, the title stays "News". The raw
            // title is still used as the site.
            if (isWechatMoment && !TextUtils.isEmpty(shareContent)) {//如果是微信朋友圈也包含分享文字内容，把分享文字内容加入分享标题
                shareTitleNew = "(" + shareTitle + ")" + shareContent;//要求1：微信朋友圈分享内容包含：   (分享标题)分享文字内容
            }
            sp.setTitle(shareTitleNew);

            /*2.兼容qq空间必填*/
            sp.setSite(shareTitle);
        }

        /*qq必填的类型*/
        if (!TextUtils.isEmpty(qqAndZoneTitleUrl)) {
            sp.setTitleUrl(qqAndZoneTitleUrl);
        }

        /*所有必填的类型之一*/
        if (!TextUtils.isEmpty(shareContent)) {
            /*由于微博只能: 标题和图片分开，所以这里视微博为特例*/
            if (platformName.equals(SinaWeibo.NAME) && !TextUtils.isEmpty(qZoneAndWechatUrl)) {
                // The two are joined with no separator: content "Hi" and URL "u" give "Hiu".
                sp.setText(shareContent + qZoneAndWechatUrl);//要求3：微博内容设置为：   文字分享内容  微信朋友圈url
            } else {
                sp.setText(shareContent);//要求3：其他平台内容设置为：   文字分享内容
            }
        }
        boolean isHasImgPath = !TextUtils.isEmpty(shareImgPath);//是否包含图片源
        if (isHasImgPath) {/*有图片*/
            //网络上的图片
            if (shareImgPath.contains("http://") || shareImgPath.contains("https://")) {
                sp.setImageUrl(shareImgPath);//要求5-1：分享图片网络路径（**sp.setImagePath(sImgUrl);图片如果是网络图片调用这个方法是无效的**）
            } else {
                sp.setImagePath(shareImgPath);//要求5-1：分享图片本地路径
            }
        } else {
            //分享当前app图标
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    WzhSystemUtil.getAppIcon(mContext));
            String appIconPath = WzhImgUtil.getAppIconPath(mContext, bitmap);
            System.out.println("appIconPath:" + appIconPath);
            sp.setImagePath(appIconPath);
        }

        /*扩展说明*/
        if (!TextUtils.isEmpty(qZoneAndWechatUrl)) {
            /*1.针对微信分享朋友圈，得点击这个事件进入微信（兼容qq空间）*/
            sp.setSiteUrl(qZoneAndWechatUrl);
            /*2.针对微信分享好友（兼容qq空间）*/
            sp.setUrl(qZoneAndWechatUrl);
        }
        //分享
        Platform pf = ShareSDK.getPlatform(platformName);
        /*分享结果回调*/
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                WzhUiUtil.showToast("已分享");
                if (onWzhShareAppListener != null)
                    onWzhShareAppListener.onShareSuccess();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                System.out.println("throwable:" + throwable);
                WzhUiUtil.showToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        pf.share(sp);
    }

    /**
     * 分享到相应的平台
     */
    public void shareWherePlatformName(String platformName, ShareModel shareModel, onWzhShareAppListener onWzhShareAppListener) {
        // Checked here as well, so the exception is thrown on the caller's thread before the
        // dialog appears.
        if (shareModel == null) {
            throw new IllegalArgumentException("分享的实体不能为空");
        }
        WzhWaitDialog.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                setShareContent(platformName, shareModel, onWzhShareAppListener);
                WzhWaitDialog.hideDialog();
            }
        }.start();
    }

    /**
     * 第三方登录
     */
    public void threeLogin(String platformName, onWzhThreeLoginListener onWzhThreeLoginListener) {
        // Shows the wait dialog, then registers a listener on a worker thread and asks the
        // platform for user info. Each outcome hides the dialog and forwards to the caller's
        // listener on the main thread through WzhUiUtil.postMainThread.
        WzhWaitDialog.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                final Platform platform = ShareSDK.getPlatform(platformName);
                platform.setPlatformActionListener(new PlatformActionListener() {

                    /*成功走这个方法*/
                    @Override
                    public void onComplete(Platform platform, int i, final HashMap<String, Object> hashMap) {
                        //对成功结果的处理
                        WzhWaitDialog.hideDialog();
                        WzhUiUtil.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (onWzhThreeLoginListener != null)
                                    onWzhThreeLoginListener.onThreeLoginComplete(platform, hashMap);
                            }
                        });
                    }

                    /*失败走这个方法*/
                    @Override
                    public void onError(Platform platform, int i, final Throwable throwable) {
                        //对失败结果的处理
                        WzhWaitDialog.hideDialog();
                        WzhUiUtil.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (onWzhThreeLoginListener != null)
                                    onWzhThreeLoginListener.onThreeLoginError(platform, i, throwable);
                            }
                        });
                    }

                    /*取消走这个方法*/
                    @Override
                    public void onCancel(Platform platform, int i) {
                        //对用户取消之后的处理
                        WzhWaitDialog.hideDialog();
                        WzhUiUtil.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (onWzhThreeLoginListener != null)
                                    onWzhThreeLoginListener.onThreeLoginCancel(platform, i);
                            }
                        });
                    }
                });
                // The listener is registered above, before showUser, because showUser reports its
                // result through it.
                platform.showUser(null);//调用获取用户信息接口
                platform.removeAccount(true);//移除授权
            }
        }.start();
    }


    /**
     * 分享成功回调
     */
    public interface onWzhShareAppListener {
        /**
         * Called only from a share's onComplete; failures and cancellations are not reported
         * through this interface.
         */
        void onShareSuccess();
    }

    /**
     * 第三方登录回调
     */
    public interface onWzhThreeLoginListener {
        /**
         * Receives the platform and the user-info map exactly as ShareSDK's onComplete delivered
         * them.
         */
        void onThreeLoginComplete(Platform platform, HashMap<String, Object> hashMap);

        /**
         * The int is the action code passed through unchanged from ShareSDK's onError.
         */
        void onThreeLoginError(Platform platform, int i, Throwable throwable);

        void onThreeLoginCancel(Platform platform, int i);
    }
}
