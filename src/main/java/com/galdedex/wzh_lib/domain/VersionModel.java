/*
 * Holds the version reply that DownloadApkUtil reads: a version code kept as text and parsed
 * there, a display name, the apk link and the update notes. There are only getters, so the fields
 * are filled by the JSON parsing of the reply.
 */
package com.galdedex.wzh_lib.domain;

/**
 * 版本信息
 * resultData of publicApiController/getVersion.
 */
public class VersionModel {

    /*版本号，与已安装的versionCode比较*/
    private String versionCode;
    /*版本名称*/
    private String versionName;
    /*下载地址*/
    private String linkUrl;
    /*更新内容*/
    private String content;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getContent() {
        return content;
    }
}
