/*
 * Stand-in for ShareSDK (cn.sharesdk, not served here); the share and sign-in services of QQ,
 * WeChat and Weibo are not rebuilt. Setting: system property stub.share.account = the account id
 * a third-party sign-in returns, read at each showUser. Results are posted to the listener on the
 * main looper:
 * - share: onComplete when the params carry something to share (title, text, image or link),
 *   else onError;
 * - showUser (sign-in): onComplete with getDb() holding the account when the setting is given,
 *   else onError.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void share(ShareParams params) {
        final boolean hasContent = params != null && params.hasContent();
        // Posted to the main looper here, whereas ShareSDK calls the listener on a worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l == null) return;
                if (hasContent) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share to " + name));
                }
            }
        });
    }

    /**
     * 授权并获取用户信息（账号来自 stub.share.account）
     */
    public void showUser(String account) {
        // The account argument is ignored here and the setting decides, whereas ShareSDK's
        // showUser looks up that user, or the signed-in one for null.
        final String signedIn = System.getProperty("stub.share.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (TextUtils.isEmpty(signedIn)) {
                    if (l != null) l.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException("no " + name + " account signed in"));
                    return;
                }
                db.setAccount(signedIn);
                if (l != null) l.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
            }
        });
    }

    /**
     * 移除授权：清空已登录的账号
     */
    public void removeAccount(boolean removeCookie) {
        db.setAccount(null);
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String site;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String imagePath;
        private String siteUrl;
        private String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        boolean hasContent() {
            return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(text) || !TextUtils.isEmpty(imageUrl)
                    || !TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(url) || !TextUtils.isEmpty(titleUrl)
                    || !TextUtils.isEmpty(siteUrl) || !TextUtils.isEmpty(site);
        }
    }
}
