/*
 * Writes bitmaps to files under the app root directory or inserts them into the system image
 * gallery. The icon is saved as a PNG for sharing, and other images as JPEGs in a wzh_photo
 * subfolder. Both file writers go through saveBitmap, which compresses at quality 100 and only
 * logs an IOException, so callers get the path back even when the write failed.
 */
package com.galdedex.wzh_lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class WzhImgUtil {

    /**
     * 保存app图标，返回图片路径(分享用)
     */
    public static String getAppIconPath(Context context, Bitmap bitmap) {
        // The file name is fixed, so each call rewrites the same app_icon.png.
        File file = new File(WzhFileUtil.getRootFilePath(context), "app_icon.png");
        saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG);
        return file.getAbsolutePath();
    }

    /**
     * 保存图片到 根目录/wzh_photo/name.jpg
     * EnterpriseInfoActivity looks for a cached copy at the same path.
     */
    public static File saveImgFile(Context context, String name, Bitmap bitmap) {
        // The root path already ends with '/', so appending the folder name gives its subdirectory
        // path.
        File dir = new File(WzhFileUtil.getRootFilePath(context) + "wzh_photo/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The caller's name becomes the file name with .jpg added, so the same name maps to the
        // same file.
        File file = new File(dir, name + ".jpg");
        saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
        return file;
    }

    /**
     * 保存图片到相册
     */
    public static void saveBitmapToAlbum(Context context, String name, Bitmap bitmap) {
        // The name is used as both the title and the description of the gallery entry.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
    }

    private static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Compresses at the highest quality value. PNG is lossless and ignores the value,
            // while JPEG uses it.
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
