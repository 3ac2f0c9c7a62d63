package com.galdedex.wzh_lib.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class WzhFileUtil {

    /**
     * 将assets中的文件复制到 data/data/包名/files 目录
     * CityDao opens the copy at getFilesDir()/fileName. An existing copy is kept.
     */
    public static void copyFileAssets2Data(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // Because an existing copy is kept, an updated asset does not replace it until the app
        // data is cleared.
        if (file.exists()) {
            return;
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // Only len bytes are written, because the last read usually fills less than the 1 KB
            // buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Failures are only printed; the caller is not told.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取app文件根目录，以"/"结尾
     * The app's external files directory, or its internal files directory when there is no
     * external storage.
     */
    public static String getRootFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The trailing "/" lets callers append names directly, as WzhImgUtil does with
        // "wzh_photo/".
        return dir.getAbsolutePath() + "/";
    }
}
