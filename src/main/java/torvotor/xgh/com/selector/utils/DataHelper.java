/*
 * Reads and writes a province, city and district lookup held in the SQLite database city.db. The
 * constructor takes the query handle from AssetsDatabaseManager and also creates an SqliteHelper
 * for the same name. The list methods turn rows into CitySelectModel objects, taking the name from
 * column 2 and the id from column 3. The child lookups filter on the parent id stored in twoId,
 * and the name and id lookups translate between the two. Close shuts both handles, so it must be
 * the last call on an instance.
 */
package torvotor.xgh.com.selector.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import torvotor.xgh.com.selector.model.CitySelectModel;

import java.util.ArrayList;

public class DataHelper {

    /**
     * DB_VERSION goes only to the SqliteHelper; the database that queries use comes from the asset
     * manager.
     */
    private static int DB_VERSION = 2;
    private static String DB_NAME = "city.db";
    /**
     * All queries and inserts go through this handle, and SaveProvinceSelectModel replaces it with
     * the helper's writable database.
     */
    private SQLiteDatabase db;
    private SqliteHelper dbHelper;

    public DataHelper(Context context) {
        dbHelper = new SqliteHelper(context, DB_NAME, null, DB_VERSION);
        db = AssetsDatabaseManager.getManager().getDatabase(DB_NAME);
    }

    public void Close() {
        db.close();
        dbHelper.close();
    }

    public ArrayList<CitySelectModel> GetProvinceList() {
        ArrayList<CitySelectModel> mCities = new ArrayList<>();
        String order = "id DESC";
        Cursor cur = db.query("province", null, null, null, null, null, order);
        cur.moveToFirst();
        // Rows come in descending id order, and reading stops at the first row whose column 1 is
        // null, so rows after it are dropped. An empty table gives an empty list, because a failed
        // moveToFirst leaves the cursor after the last row.
        while (!cur.isAfterLast() && (cur.getString(1) != null)) {
            CitySelectModel city = new CitySelectModel();
            city.setName(cur.getString(2));
            city.setId(cur.getString(3));
            mCities.add(city);
            cur.moveToNext();
        }
        cur.close();
        return mCities;
    }

    public ArrayList<CitySelectModel> GetCityList() {
        ArrayList<CitySelectModel> mCities = new ArrayList<>();
        String order = "id DESC";
        Cursor cur = db.query("city", null, null, null, null, null, order);
        cur.moveToFirst();
        // Same row rules as GetProvinceList, applied to the whole city table.
        while (!cur.isAfterLast() && (cur.getString(1) != null)) {
            CitySelectModel city = new CitySelectModel();
            city.setName(cur.getString(2));
            city.setId(cur.getString(3));
            mCities.add(city);
            cur.moveToNext();
        }
        cur.close();
        return mCities;
    }

    public ArrayList<CitySelectModel> GetDistrictList() {
        ArrayList<CitySelectModel> mCities = new ArrayList<>();
        String order = "id DESC";
        Cursor cur = db.query("district", null, null, null, null, null, order);
        cur.moveToFirst();
        // Same row rules as GetProvinceList, applied to the whole district table.
        while (!cur.isAfterLast() && (cur.getString(1) != null)) {
            CitySelectModel city = new CitySelectModel();
            city.setName(cur.getString(2));
            city.setId(cur.getString(3));
            mCities.add(city);
            cur.moveToNext();
        }
        cur.close();
        return mCities;
    }

    public ArrayList<CitySelectModel> HaveCitySelectModel(String provinceID) {
        ArrayList<CitySelectModel> mCities = new ArrayList<>();
        // Returns the cities whose twoId equals the given province id. With no ORDER BY the order
        // is whatever SQLite returns, and the stop at a null column 1 still applies.
        Cursor cur = db.query("city", null, "twoId=?", new String[] { provinceID }, null,
                null, null);
        cur.moveToFirst();
        while (!cur.isAfterLast() && (cur.getString(1) != null)) {
            CitySelectModel city = new CitySelectModel();
            city.setName(cur.getString(2));
            city.setId(cur.getString(3));
            mCities.add(city);
            cur.moveToNext();
        }
        cur.close();
        return mCities;
    }

    public ArrayList<CitySelectModel> HaveDistrictSelectModel(String cityID) {
        ArrayList<CitySelectModel> mCities = new ArrayList<>();
        // Returns the districts whose twoId equals the given city id, under the same rules as
        // HaveCitySelectModel.
        Cursor cur = db.query("district", null, "twoId=?", new String[] { cityID }, null,
                null, null);
        cur.moveToFirst();
        while (!cur.isAfterLast() && (cur.getString(1) != null)) {
            CitySelectModel city = new CitySelectModel();
            city.setName(cur.getString(2));
            city.setId(cur.getString(3));
            mCities.add(city);
            cur.moveToNext();
        }
        cur.close();
        return mCities;
    }

    public Long SaveProvinceSelectModel(CitySelectModel city) {

        // Later calls on this instance also use this writable handle. Provinces store an empty
        // twoId. insert returns the new row id, or -1 when it fails.
        db = dbHelper.getWritableDatabase();
        ContentValues cValue = new ContentValues();
        cValue.put("province", city.getName());
        cValue.put("provinceId", city.getId());
        cValue.put("twoId", "");
        return db.insert("province", null, cValue);
    }

    public Long SaveCitySelectModel(CitySelectModel city, String twoId) {
        ContentValues cValue = new ContentValues();
        cValue.put("city", city.getName());
        cValue.put("cityId", city.getId());
        // twoId links the city to its parent province id, which HaveCitySelectModel filters on.
        cValue.put("twoId", twoId);
        return db.insert("city", null, cValue);
    }

    public Long SaveDistrictSelectModel(CitySelectModel city, String twoId) {
        ContentValues cValue = new ContentValues();
        cValue.put("district", city.getName());
        cValue.put("districtId", city.getId());
        // twoId links the district to its parent city id, which HaveDistrictSelectModel filters
        // on.
        cValue.put("twoId", twoId);
        return db.insert("district", null, cValue);
    }

    public int DelCitySelectModel(String districtId) {
        // Removes rows from the district table matching districtId and returns how many were
        // deleted, which is 0 when none match.
        int id = db.delete("district", "districtId=?", new String[] { districtId });
        Log.e("DelCitySelectModel", id + "");
        return id;
    }

    public String getProvinceId(String provinceName) {
        // Names shorter than three characters give null. Matching then uses only the first two
        // characters as a prefix, so a name starting with XY is searched as XY%, and column 3 of
        // the first matching row is returned.
        if (TextUtils.isEmpty(provinceName) || provinceName.length() < 3){
            return null;
        }
        String province = provinceName.substring(0, 2);
        String provinceId;
        Cursor cursor = db.rawQuery("select * from province where province like ?",new String[]{province+"%"});
        cursor.moveToFirst();
        try {
            provinceId = cursor.getString(3);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            return null;
        }
        return provinceId;
    }

    public String getCityId(String cityName) {
        // Here two characters are enough, and the prefix is still the first two, so a
        // two-character name is matched whole as a prefix.
        if (TextUtils.isEmpty(cityName) || cityName.length() < 2){
            return null;
        }
        String city = cityName.substring(0, 2);
        String cityId;
        Cursor cursor = db.rawQuery("select * from city where city like ?",new String[]{city+"%"});
        cursor.moveToFirst();
        try {
            cityId = cursor.getString(3);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            return null;
        }
        return cityId;
    }

    public String getDistrictId(String districtName) {
        // District names need at least three characters and are matched on a three-character
        // prefix.
        if (TextUtils.isEmpty(districtName) || districtName.length() <3){
            return null;
        }
        String district = districtName.substring(0, 3);
        String districtId;
        Cursor cursor = db.rawQuery("select * from district where district like ?",new String[]{district+"%"});
        cursor.moveToFirst();
        try {
            districtId = cursor.getString(3);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            return null;
        }
        return districtId;
    }

    public String getProvinceName(String provinceId) {
        String provinceName = "";
        if (!TextUtils.isEmpty(provinceId)) {
            // Matches provinceId exactly. With no matching row, getString throws, the exception is
            // swallowed and the empty string is returned. An empty or null id returns the empty
            // string without a query.
            Cursor cursor = db.rawQuery("select province from province where provinceId=?", new String[]{provinceId});
            try {
                cursor.moveToFirst();
                provinceName = cursor.getString(0);
                if (TextUtils.isEmpty(provinceId)) {
                    provinceName = "";
                }
            } catch (Exception ignored) {}
            cursor.close();
        }
        return provinceName;
    }

    public String getCityName(String cityId) {
        String cityName = "";
        if (!TextUtils.isEmpty(cityId)) {
            // Same rules as getProvinceName, applied to the city table.
            Cursor cursor = db.rawQuery("select city from city where cityId=?", new String[]{cityId});
            cursor.moveToFirst();
            try {
                cityName = cursor.getString(0);
                if (TextUtils.isEmpty(cityId)) {
                    cityName = "";
                }
            } catch (Exception ignored) {}
            cursor.close();

        }
        return cityName;
    }

    public String getDistrictName(String districtId) {
        String districtName = "";
        if (!TextUtils.isEmpty(districtId)) {
            // Same rules as getProvinceName, applied to the district table.
            Cursor cursor = db.rawQuery("select district from district where districtId=?", new String[]{districtId});
            cursor.moveToFirst();
            try {
                districtName = cursor.getString(0);
                if (TextUtils.isEmpty(districtId)) {
                    districtName = "";
                }
            } catch (Exception ignored) {}
            cursor.close();

        }
        return districtName;
    }

}
