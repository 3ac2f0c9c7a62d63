/*
 * Checks a version endpoint and, when the reply carries a higher version code than the installed
 * one, asks the user to update, downloads the apk and hands it to the system installer. Control
 * runs loadUpdate, isNewVersion, showUpdateDialog, downloadApk and then installApk, each step
 * starting from a callback of the one before. The activity given to the constructor is used for
 * every dialog and for starting the installer. mProgressDialog is shared by the download
 * callbacks: it is created at the start and cleared on success or failure. The listener hears only
 * the no-update cases, and the dialog buttons never call it.
 */
package com.galdedex.wzh_lib.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.galdedex.wzh_lib.domain.VersionModel;
import com.galdedex.wzh_lib.http.WzhOkHttp;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.interfaces.INormalDialogListener;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

/**
 * 版本更新：检查版本、下载并安装apk
 * The reply's versionCode is compared with the installed versionCode; only a larger one offers
 * the download. The apk is saved as update.apk in WzhFileUtil.getRootFilePath and installed
 * through the FileProvider with authority "包名.fileprovider" (declared in the manifest).
 */
public class DownloadApkUtil {

    private static final String APK_NAME = "update.apk";

    private Activity mActivity;
    private ProgressDialog mProgressDialog;

    public DownloadApkUtil(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 检查更新
     *
     * @param params                  请求参数
     * @param url                     版本接口地址
     * @param onUpdateVersionListener 没有新版本(或请求失败)时回调
     */
    public void loadUpdate(Map<String, String> params, String url, final OnUpdateVersionListener onUpdateVersionListener) {
        // The check runs in the background, so a failed request shows no toast.
        WzhOkHttpManager.getInstance().wzhPost(url, params, false, new WzhRequestCallback<VersionModel>() {
            @Override
            public void onResponse(VersionModel versionModel) {
                if (isNewVersion(versionModel)) {
                    // The reply arrives asynchronously. If the activity is finishing by then, the
                    // dialog is skipped and the listener is not called either.
                    if (!mActivity.isFinishing()) {
                        showUpdateDialog(versionModel);
                    }
                } else if (onUpdateVersionListener != null) {
                    onUpdateVersionListener.onNoUpdate();
                }
            }

            @Override
            public void onError() {
                if (onUpdateVersionListener != null) {
                    onUpdateVersionListener.onNoUpdate();
                }
            }
        });
    }

    /**
     * 是否有新版本
     * A missing link or a versionCode that is not a number counts as no update.
     */
    private boolean isNewVersion(VersionModel versionModel) {
        // A null reply or an empty link counts as no update before any number is parsed.
        if (versionModel == null || TextUtils.isEmpty(versionModel.getLinkUrl())) {
            return false;
        }
        try {
            // Example: a reply of " 12 " trims to 12 and is newer than an installed 11. An
            // installed code of 0, from a failed package lookup, makes any positive remote code
            // count as newer.
            return Integer.parseInt(versionModel.getVersionCode().trim()) > WzhSystemUtil.getVersionCode(mActivity);
        } catch (NumberFormatException | NullPointerException e) {
            // A null versionCode fails at trim() and lands here, the same as a code that is not a
            // number.
            return false;
        }
    }

    /**
     * 显示更新提示
     */
    private void showUpdateDialog(final VersionModel versionModel) {
        // The title is the fixed text followed by the version name, or by nothing when the name is
        // null or empty. Cancel only closes the dialog.
        WzhDialogUtil.showNormalDialog(mActivity,
                "发现新版本" + WzhFormatUtil.changeTextNotNull(versionModel.getVersionName()),
                versionModel.getContent(), "以后再说", "立即更新", new INormalDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        downloadApk(versionModel.getLinkUrl());
                    }
                });
    }

    /**
     * 下载apk
     */
    private void downloadApk(String linkUrl) {
        // getRootFilePath ends in '/', so this is the app's files root itself. mkdirs runs only
        // when the directory is missing.
        File dir = new File(WzhFileUtil.getRootFilePath(mActivity));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Built from the same directory and name that are passed to wzhDownloadFile, so installApk
        // receives the path the download is written to.
        final File apkFile = new File(dir, APK_NAME);
        WzhUiUtil.showToast("开始下载");
        WzhOkHttpManager.getInstance().wzhDownloadFile(linkUrl, dir.getAbsolutePath(), APK_NAME, new WzhOkHttp.OnDownloadFileListener() {
            @Override
            public void onDownloadStart(Call call) {
                // When the activity is finishing, no dialog is made and mProgressDialog stays
                // null, so the progress and dismiss calls below skip it.
                if (mActivity.isFinishing()) {
                    return;
                }
                mProgressDialog = new ProgressDialog(mActivity);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setTitle("正在下载");
                // A maximum of 100 means the progress value is read as a percentage from 0 to 100.
                mProgressDialog.setMax(100);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

            @Override
            public void onDownloading(Call call, int progress) {
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(progress);
                }
            }

            @Override
            public void onDownloadSuccess(Call call) {
                // The non-cancelable dialog is dismissed before the installer starts, so it is not
                // left covering the activity.
                dismissProgress();
                installApk(apkFile);
            }

            @Override
            public void onDownloadFail(Call call) {
                // WzhOkHttp has already shown "下载失败".
                dismissProgress();
            }
        });
    }

    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when it was not showing, so a later download never refers to an old dialog.
        mProgressDialog = null;
    }

    /**
     * 安装apk
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer activity start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }

    /**
     * 版本检查回调
     */
    public interface OnUpdateVersionListener {
        /**
         * 没有新版本
         */
        void onNoUpdate();
    }
}
