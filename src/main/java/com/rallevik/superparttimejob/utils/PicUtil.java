/*
 * Lets a screen pick an image and upload it. pickIntent asks any app for an image, getPicFile
 * copies the returned content Uri into a uniquely named cache file, and uploadPic posts that file
 * and hands the server's response string to an UploadCallback.
 */
package com.rallevik.superparttimejob.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.rallevik.superparttimejob.http.HttpUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择图片、复制到缓存目录、上传(个人认证、个人资料、企业认证共用)
 */
public class PicUtil {

    public interface UploadCallback {
        void onUpload(String url);
    }

    /**
     * 从相册选图片的Intent
     */
    public static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 把选中的图片复制到缓存目录，用于上传
     */
    public static File getPicFile(Context context, Uri uri) {
        // nanoTime keeps the names distinct, so a new pick does not overwrite an earlier copy that
        // is still waiting to upload.
        File file = new File(context.getCacheDir(), "pic_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; this line sends that case down the same
            // toast-and-null path as a read error.
            if (in == null) throw new IOException("can not open " + uri);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            WzhUiUtil.showToast("图片读取失败");
            // Callers get null on any failure and must check for it before uploading.
            return null;
        }
        return file;
    }

    /**
     * 上传一张图片，返回图片地址
     */
    public static void uploadPic(Activity activity, File file, final UploadCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("file", file);
        WzhWaitDialog.showDialog(activity);
        WzhOkHttpManager.getInstance().wzhPostFile(HttpUrl.UPLOAD_PIC, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String url) {
                // The callback runs only on a successful response.
                callback.onUpload(url);
            }

            @Override
            public void onError() {

            }
        });
    }
}
