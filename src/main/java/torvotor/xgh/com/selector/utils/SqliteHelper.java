/*
 * Passes the name, factory and version straight to SQLiteOpenHelper; because onCreate and
 * onUpgrade are empty, opening a missing file yields a database without tables, and a version
 * change leaves the schema unchanged.
 */
package torvotor.xgh.com.selector.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * city.db的读写帮助类。表和数据来自assets里的city.db（版本已是2），这里不建表也不升级。
 */
public class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
