/*
 * A serializable bean that holds what to share: a title, body text, an image path and two
 * click-through URLs. One URL is read for QQ and QZone; the other is used for WeChat and QZone and
 * is appended to Weibo text. WzhShareApp applies only the non-empty fields. The image path may be
 * a web URL or a local file; when it is empty, the app icon is shared instead.
 */
package com.galdedex.wzh_lib.share;

import java.io.Serializable;

/**
 * describe: 分享实体类
 */
public class ShareModel implements Serializable {
    /*分享标题*/
    private String shareTitle;
    /*分享点击url，用在qq和qq空间*/
    private String qqAndZoneTitleUrl;
    /*分享网络文字内容*/
    private String shareContent;
    /*分享点击url，用在微信和qq空间*/
    private String qZoneAndWechatUrl;
    /*分享图片路径*/
    private String shareImgPath;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getQqAndZoneTitleUrl() {
        return qqAndZoneTitleUrl;
    }

    public void setQqAndZoneTitleUrl(String qqAndZoneTitleUrl) {
        this.qqAndZoneTitleUrl = qqAndZoneTitleUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImgPath() {
        return shareImgPath;
    }

    public void setShareImgPath(String shareImgPath) {
        this.shareImgPath = shareImgPath;
    }

    public String getqZoneAndWechatUrl() {
        return qZoneAndWechatUrl;
    }

    public void setqZoneAndWechatUrl(String qZoneAndWechatUrl) {
        this.qZoneAndWechatUrl = qZoneAndWechatUrl;
    }
}
