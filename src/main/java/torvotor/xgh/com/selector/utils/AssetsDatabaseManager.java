/*
 * Keeps one process-wide instance, created by initManager, that hands out SQLite databases shipped
 * in assets. getDatabase reuses a handle cached by file name while it is still open. Otherwise it
 * copies the asset into the app's database path when no file exists there yet, opens the file
 * read-write and caches the new handle. The copy is written to a .tmp file and renamed into place
 * only after every byte is written, so a failed copy leaves no partial database behind.
 */
package torvotor.xgh.com.selector.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开assets里的数据库：第一次使用时复制到应用的数据库目录，再打开。
 * 使用前先调用initManager(Context)。
 */
public class AssetsDatabaseManager {

    private static final String TAG = "AssetsDatabase";
    /**
     * Null until initManager runs; getManager returns this field as it is.
     */
    private static AssetsDatabaseManager mInstance;

    private Context context;
    //已打开的数据库
    private Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static void initManager(Context context) {
        if (mInstance == null) {
            // The application context is stored, so the manager does not keep an Activity alive;
            // later calls with another context are ignored.
            mInstance = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    public static AssetsDatabaseManager getManager() {
        return mInstance;
    }

    /**
     * @param dbFile assets里的数据库文件名
     * @return 打开的数据库，复制失败时为null
     */
    public SQLiteDatabase getDatabase(String dbFile) {
        SQLiteDatabase db = databases.get(dbFile);
        // DataHelper.Close()会关闭它，关闭后重新打开
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(dbFile);
        // A file already on disk is opened as it is; the asset is copied only when no file exists.
        if (!file.exists() && !copyAssetsToFile(dbFile, file)) {
            return null;
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        databases.put(dbFile, db);
        return db;
    }

    private boolean copyAssetsToFile(String assetsName, File file) {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(assetsName);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy " + assetsName + " failed", e);
            // The partial temporary file is removed so that the next attempt starts from scratch.
            tmp.delete();
            return false;
        }
        // A failed rename also returns false, and getDatabase then returns null.
        return tmp.renameTo(file);
    }
}
