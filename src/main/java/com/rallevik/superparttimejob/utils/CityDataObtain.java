/*
 * Reads every province, then each province's cities and each city's districts, through the
 * selector library's DataHelper. It rebuilds the three static lists in CommonUtil so that index i
 * in each list belongs to the same province, and cityList.get(i).get(j) pairs with
 * districtList.get(i).get(j).
 */
package com.rallevik.superparttimejob.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import torvotor.xgh.com.selector.model.CitySelectModel;
import torvotor.xgh.com.selector.utils.DataHelper;

/**
 * 从city.db读取省市区，填充CommonUtil的三级列表
 */
public class CityDataObtain {

    public static void getCityData(Context context) {
        DataHelper helper = new DataHelper(context);
        // Clearing first lets the method be run again without appending duplicate provinces.
        CommonUtil.provinceList.clear();
        CommonUtil.cityList.clear();
        CommonUtil.districtList.clear();
        ArrayList<CitySelectModel> provinces = helper.GetProvinceList();
        for (CitySelectModel province : provinces) {
            ArrayList<CitySelectModel> cities = helper.HaveCitySelectModel(province.getId());
            ArrayList<List<CitySelectModel>> districts = new ArrayList<>();
            for (CitySelectModel city : cities) {
                districts.add(helper.HaveDistrictSelectModel(city.getId()));
            }
            CommonUtil.provinceList.add(province);
            CommonUtil.cityList.add(cities);
            CommonUtil.districtList.add(districts);
        }
    }
}
