/*
 * Lets the user pick a province, city and district from a three-level picker and type a detail
 * address, then geocodes it with Baidu's GeoCoder and returns the LocationModel under the result
 * key "location". An incoming "locationModel" extra prefills the text fields and the picker
 * positions. Without one, the picker starts at the province and city taken from saved preferences.
 * Pressing save runs checkData, then requestLocation (permission request code 200), then
 * locationSuccess, then getLocation, and getLocation's geocode callback sets the result and
 * finishes the activity. The picker and the onOptionsSelect listener both index the shared
 * CommonUtil province, city and district lists, so those lists must stay aligned by position.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import torvotor.xgh.com.selector.OptionsPickerView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.LocationModel;
import com.rallevik.superparttimejob.utils.CityDataObtain;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 地址选择
 */

public class LocationSelectActivity extends BaseActivity {

    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rl_com_address)
    RelativeLayout rlComAddress;
    @BindView(R.id.et_com_detail_address)
    EditText etComDetailAddress;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Built once in initData through initOptionPicker, so it already exists when rl_com_address is
     * tapped.
     */
    private OptionsPickerView pvOptions;

    /**
     * Set in initData and not reset after that; it collects the picker choice, detail address and
     * coordinates, and it is the object handed back to the caller.
     */
    private LocationModel mLocationModel;

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("地址选择");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_location_select;
    }

    @Override
    protected void initData() {
        // The caller passes its earlier result under "locationModel", while the result goes back
        // under "location".
        mLocationModel = (LocationModel) getIntent().getSerializableExtra("locationModel");
        if (mLocationModel == null) {
            mLocationModel = new LocationModel();
        } else {
            // The three names are joined with no separator, just as the picker builds the address
            // text.
            tvAddress.setText(mLocationModel.getProvinceName() + mLocationModel.getCityName()
                    + mLocationModel.getDistrictName());
            etComDetailAddress.setText(mLocationModel.getDetailAddress());
        }
        // Must run after mLocationModel is set, because initOptionPicker reads its saved
        // positions.
        initOptionData();
    }

    @OnClick({R.id.rl_com_address, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_com_address:
                // With no district data loaded the tap does nothing, which avoids showing an empty
                // picker.
                if (CommonUtil.districtList.size() > 0) {
                    pvOptions.show();
                }
                break;
            case R.id.btn_save:
                checkData();
                break;
        }
    }

    private void initOptionData() {
        // City data is requested only while the static province list is empty, so later visits
        // reuse the lists already loaded.
        if (CommonUtil.provinceList.size() == 0) {
            CityDataObtain.getCityData(this);
        }
        initOptionPicker();
    }

    private void initOptionPicker() {
        int provincePosition = 0, cityPosition = 0, districtPosition = 0;
        // A province position of -1 means there is no earlier selection. The picker then starts at
        // the province named by the "provinceName" preference and the city named by "location",
        // with district 0.
        if (mLocationModel.getProvincePosition() == -1){
            provincePosition = CommonUtil.getProvinceIndex(WzhSpUtil.getSp().getString("provinceName", ""));
            cityPosition = CommonUtil.getCityIndex(provincePosition,WzhSpUtil.getSp().getString("location", ""));
        }else{
            provincePosition = mLocationModel.getProvincePosition();
            cityPosition = mLocationModel.getCityPosition();
            districtPosition = mLocationModel.getDistrictPosition();
        }
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Options are nested indices: cityList.get(p) holds the cities of province p, and
                // districtList.get(p).get(c) holds the districts of city c. For example, (2, 0, 3)
                // joins province 2, its first city and that city's fourth district.
                String address = CommonUtil.provinceList.get(options1).getName()
                        + CommonUtil.cityList.get(options1).get(options2).getName()
                        + CommonUtil.districtList.get(options1).get(options2).get(options3).getName();

                mLocationModel.setProvinceName(CommonUtil.provinceList.get(options1).getName());
                mLocationModel.setCityName(CommonUtil.cityList.get(options1).get(options2).getName());
                mLocationModel.setDistrictName(CommonUtil.districtList.get(options1).get(options2).get(options3).getName());

                mLocationModel.setProvinceId(CommonUtil.provinceList.get(options1).getId());
                mLocationModel.setCityId(CommonUtil.cityList.get(options1).get(options2).getId());
                mLocationModel.setDistrictId(CommonUtil.districtList.get(options1).get(options2).get(options3).getId());

                mLocationModel.setAddress(address);

                tvAddress.setText(address);

                // Stored so that the next time this model is passed in, the picker reopens at the
                // same three positions.
                mLocationModel.setProvincePosition(options1);
                mLocationModel.setCityPosition(options2);
                mLocationModel.setDistrictPosition(options3);
            }
        })
                .setSubCalSize(18)
                .setLineSpacingMultiplier(1.5f)
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(getResources().getColor(R.color.textColor))
                .setContentTextSize(20)
                .setSelectOptions(provincePosition,cityPosition,districtPosition)
                .isDialog(true)
                .build();

        // The three lists are passed together so that scrolling the province column changes the
        // city and district columns.
        pvOptions.setPicker(CommonUtil.provinceList, CommonUtil.cityList, CommonUtil.districtList);
    }

    private void checkData() {
        // For a new model the address stays empty until a picker choice is made, and the detail
        // address must be non-empty after trimming.
        if (TextUtils.isEmpty(mLocationModel.getAddress())) {
            WzhUiUtil.showToast("请选择地址");
        }else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etComDetailAddress))){
            WzhUiUtil.showToast("请输入详细地址");
        }else{
            // The trimmed detail address is stored before the permission request, so it is already
            // on the model when geocoding returns.
            mLocationModel.setDetailAddress(WzhAppUtil.getTextTrimContent(etComDetailAddress));
            requestLocation();
        }
    }

    /**
     * 获取用户输入地址的经纬度
     */
    private void getLocation(){
        // The wait dialog is hidden in both branches of onGetGeoCodeResult.
        WzhWaitDialog.showDialog(this);
        // Kept in a field so onDestroy can release the GeoCoder.
        geocode = GeoCoder.newInstance();
        // The search is limited to the picked city name and uses the trimmed detail text as the
        // address.
        GeoCodeOption geoOption = new GeoCodeOption()
                .city(mLocationModel.getCityName())
                .address(WzhAppUtil.getTextTrimContent(etComDetailAddress));
        geocode.geocode(geoOption);
        geocode.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            //获取经纬度
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A null result or any error code shows a failure toast and leaves the activity
                // open, so the user can edit the address and save again.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    WzhWaitDialog.hideDialog();
                    WzhUiUtil.showToast("获取经纬度失败");
                } else {
                    System.out.println("地理编码查询结果" + result.getLocation());
                    // The coordinates are stored as strings by concatenating with "", so 116.4
                    // becomes "116.4".
                    mLocationModel.setLng(result.getLocation().longitude + "");
                    mLocationModel.setLat(result.getLocation().latitude + "");
                    Intent intent = new Intent();
                    intent.putExtra("location",mLocationModel);
                    setResult(RESULT_OK,intent);
                    finish();
                    WzhWaitDialog.hideDialog();
                    WzhUiUtil.showToast("保存成功");
                }
            }
            //根据经纬度获取名字
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });
    }

    private void requestLocation() {
        // Results for request code 200 go to the methods annotated with that code, locationSuccess
        // or locationFail.
        PermissionGen
                .needPermission(this,
                        200,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @PermissionSuccess(requestCode = 200)
    public void locationSuccess() {
        getLocation();
    }

    @PermissionFail(requestCode = 200)
    public void locationFail() {
        // On denial the user only sees a toast; no result is set and the activity stays open.
        WzhUiUtil.showToast("位置权限已被拒绝");
    }

    private GeoCoder geocode;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // geocode stays null if the user never got as far as geocoding, so the check avoids
        // destroying a GeoCoder that was never created.
        if (geocode != null) {
            geocode.destroy();
        }
    }
}
