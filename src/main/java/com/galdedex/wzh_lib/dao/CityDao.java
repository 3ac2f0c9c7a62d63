/*
 * Copies city.db through WzhFileUtil.copyFileAssets2Data, opens the city.db in the app's files
 * directory, and answers lookups on its province, city and district tables. The constructor must
 * run first, because every query uses the handle it opens. allProvince feeds findCityByProvinceId,
 * whose results feed findDistrictByCityId, so each level's models carry the ids and names of the
 * levels above. Every query reads column 2 as the name and column 3 as the id. The find*Name
 * methods map an id to a name, and the find*Id methods map a name to an id.
 */
package com.galdedex.wzh_lib.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galdedex.wzh_lib.domain.CityModel;
import com.galdedex.wzh_lib.enums.CityType;
import com.galdedex.wzh_lib.util.WzhFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CityDao {

    /**
     * Set only in the constructor and kept open for the DAO's lifetime; all queries share it.
     */
    private SQLiteDatabase mSQLiteDatabase;

    public CityDao(Context mContext) {
        WzhFileUtil.copyFileAssets2Data(mContext, "city.db");
        File filesDir = mContext.getFilesDir();
        String cityFilePath = filesDir.getAbsolutePath() + "/city.db";
        if (!TextUtils.isEmpty(cityFilePath)) {
            mSQLiteDatabase = SQLiteDatabase.openDatabase(cityFilePath,
                    null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    /**
     * Reads every province row in table order. cityType stays null, which CityModel.getCityTitle
     * treats the same as PROVINCE.
     */
    public List<CityModel> allProvince() {
        List<CityModel> infos = new ArrayList<CityModel>();
        String str = "select * from province";
        Cursor cursor = mSQLiteDatabase.rawQuery(str, null);
        while (cursor.moveToNext()) {
            // Fixed column positions: index 2 is the name and index 3 is the id, so reordering the
            // table's columns breaks every query here.
            String provinceName = cursor.getString(2);
            String oneID = cursor.getString(3);
            System.out.println("provinceName:" + provinceName);

            CityModel info = new CityModel();
            info.setProvinceName(provinceName);
            info.setProvinceId(oneID);
            info.setProvinceName(provinceName);
            infos.add(info);
        }
        cursor.close();
        return infos;
    }

    /**
     * Returns the city rows whose twoId equals the given model's province id, so a model from
     * allProvince is the expected input. The province name is copied through getProvinceName, so a
     * missing name becomes "" rather than null.
     */
    public List<CityModel> findCityByProvinceId(CityModel oneCode) {
        List<CityModel> infos = new ArrayList<CityModel>();
        String str = "select * from city where twoId=?";
        Cursor cursor = mSQLiteDatabase.rawQuery(str, new String[]{oneCode.getProvinceId()});
        while (cursor.moveToNext()) {
            String cityName = cursor.getString(2);
            // This id becomes the cityId of the model, and findDistrictByCityId later matches it
            // against district.twoId.
            String twoId = cursor.getString(3);
            System.out.println("cityName:" + cityName);

            CityModel info = new CityModel();
            info.setCityType(CityType.CITY);
            info.setProvinceId(oneCode.getProvinceId());
            info.setProvinceName(oneCode.getProvinceName());
            info.setCityId(twoId);
            info.setCityName(cityName);
            infos.add(info);
        }
        cursor.close();
        return infos;
    }

    /**
     * Returns the district rows whose twoId equals the given model's city id. Each result copies
     * the province and city ids and names from its parent, so one model holds the full path.
     */
    public List<CityModel> findDistrictByCityId(CityModel twoCode) {
        List<CityModel> infos = new ArrayList<CityModel>();
        String str = "select * from district where twoId=?";
        Cursor cursor = mSQLiteDatabase.rawQuery(str, new String[]{twoCode.getCityId()});
        while (cursor.moveToNext()) {
            String districtName = cursor.getString(2);
            String threeId = cursor.getString(3);
            System.out.println("districtName:" + districtName);
            CityModel info = new CityModel();
            info.setCityType(CityType.DISTANCE);
            info.setProvinceId(twoCode.getProvinceId());
            info.setCityId(twoCode.getCityId());
            info.setDistrictId(threeId);
            info.setProvinceName(twoCode.getProvinceName());
            info.setCityName(twoCode.getCityName());
            info.setDistrictName(districtName);
            infos.add(info);
        }
        cursor.close();
        return infos;
    }

    /**
     * Exact match on provinceId. Returns the name from the first row, or null when nothing
     * matches; the cursor is closed on both paths.
     */
    public String findProvinceName(String oneCode) {
        String sql = "select * from province where provinceId=?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{oneCode});
        if (cursor.moveToFirst()) {
            String provinceName = cursor.getString(2);
            cursor.close();
            return provinceName;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Same pattern as findProvinceName, but for the city table keyed by cityId.
     */
    public String findCityName(String twoCode) {
        String sql = "select * from city where cityId=?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{twoCode});
        if (cursor.moveToFirst()) {
            String cityName = cursor.getString(2);
            cursor.close();
            return cityName;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Same pattern for the district table keyed by districtId.
     */
    public String findDistrictName(String threeCode) {
        String sql = "select * from district where districtId=?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{threeCode});
        if (cursor.moveToFirst()) {
            String districtName = cursor.getString(2);
            cursor.close();
            return districtName;
        } else {
            cursor.close();
            return null;
        }
    }
    /**
     * 通过城市Id获取district表中的districtId
     *
     * @param twoId        城市Id
     * @param districtName 大区
     * @return districtId
     */
    public String findDistrictId(String twoId, String districtName) {
        // A blank argument returns "" while a failed match returns null, so callers must treat
        // both as not found.
        if (!TextUtils.isEmpty(twoId) && !TextUtils.isEmpty(districtName)) {
            // LIKE with % on both sides is a substring match. A short name such as "东" can match
            // several districts, and only the first row SQLite returns is used.
            String sql = "select * from district where twoId = ? and district like ?";
            Cursor cursor =
                    mSQLiteDatabase.rawQuery(sql, new String[]{twoId, "%" + districtName + "%"});
            if (cursor.moveToFirst()) {
                String districtId = cursor.getString(3);
                cursor.close();
                return districtId;
            } else {
                cursor.close();
                return null;
            }
        } else {
            return "";
        }
    }

    /**
     * 通过初始化的城市数据，获取城市ID
     *
     * @param cityName 城市名称
     * @return 城市ID
     */
    public String findCityId(String cityName) {
        // Blank input gives "", and no match gives null, as in findDistrictId.
        if (TextUtils.isEmpty(cityName)) {
            return "";
        } else {
            // The search is not limited to a province, so a name present in several provinces
            // yields whichever row comes first.
            String sql = "select * from city where city like ?";
            Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{"%" + cityName + "%"});
            if (cursor.moveToFirst()) {
                String cityId = cursor.getString(3);
                cursor.close();
                return cityId;
            } else {
                cursor.close();
                return null;
            }
        }
    }

    /**
     * 通过省份名称获取省份ID
     *
     * @param cityProvinceName 省份名称(北京、上海)
     * @return 省份ID
     */
    public String findProvinceId(String cityProvinceName) {
        String sql;
        if (TextUtils.isEmpty(cityProvinceName)) {
            return "";
        } else {
            // Drops a trailing 省 before matching: "河北省" becomes "河北" and is searched as "%河北%",
            // while "北京" is used unchanged.
            String endStr = cityProvinceName.substring(cityProvinceName.length() - 1);
            String provinceName;
            if ("省".equals(endStr)) {
                provinceName =
                        cityProvinceName.substring(0, cityProvinceName.length() - 1);
            } else {
                provinceName = cityProvinceName;
            }
            sql = "select * from province where province like ?";
            Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{"%" + provinceName + "%"});
            if (cursor.moveToFirst()) {
                String provinceId = cursor.getString(3);
                cursor.close();
                return provinceId;
            } else {
                cursor.close();
                return null;
            }
        }
    }
}
