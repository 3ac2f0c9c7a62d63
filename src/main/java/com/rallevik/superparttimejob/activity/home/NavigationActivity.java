/*
 * Marks a destination, passed in the intent, on a Baidu map and lets the user hand off route
 * guidance to Baidu or Amap navigation. start packs longitude, latitude and address as string
 * extras, and initData reads them back. initData also starts a location request behind a wait
 * dialog. onReceiveLocation keeps the first fix in mBDLocation, stops locating and hides the
 * dialog. The title-bar button then uses that fix as the route start and the parsed extras as the
 * end. The MapView is forwarded the activity's resume, pause and destroy events.
 */
package com.rallevik.superparttimejob.activity.home;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.galdedex.wzh_lib.interfaces.ISelectIosDialogListener;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhBaiduLocationUtil;
import com.galdedex.wzh_lib.util.WzhDialogUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

/**
 * 导航
 */
public class NavigationActivity extends BaseActivity implements BDLocationListener{
	@BindView(R.id.mv_view)
	MapView mvView;
	private String address, longitudeStr, latitudeStr;

	//百度地图
	private BaiduMap mBaiduMap;
	private WzhBaiduLocationUtil mWzhBaiduLocation;
	private BDLocation mBDLocation;

	/**
	 * The extra keys must match those read in initData; coordinates travel as strings and are
	 * parsed only when used.
	 */
	public static void start(Context context, String longitudeStr, String latitudeStr, String address) {
		WzhAppUtil.startActivity(context, NavigationActivity.class,
				new String[]{"longitudeStr", "latitudeStr", "address"},
				new Object[]{longitudeStr, latitudeStr, address},
				null, null);
	}

	@Override
	protected void initTitleBar() {
		tvBaseRight.setVisibility(View.VISIBLE);
		tvBaseRight.setText("导航");
	}

	@Override
	protected int viewId() {
		return R.layout.activity_navigation_location;
	}

	@Override
	protected void initData() {
		address = getIntent().getStringExtra("address");
		longitudeStr = getIntent().getStringExtra("longitudeStr");
		latitudeStr = getIntent().getStringExtra("latitudeStr");
		// The destination address doubles as the screen title.
		tvBaseCenterTitle.setText(address);
		//百度地图
		mBaiduMap = mvView.getMap();
		mvView.showZoomControls(false);
		//初始化定位管理类
		LocationClient locationClient = new LocationClient(this);
		mWzhBaiduLocation = new WzhBaiduLocationUtil(locationClient);
		//注册监听函数
		locationClient.registerLocationListener(this);
		WzhWaitDialog.showDialog(this);
		mWzhBaiduLocation.startLocation();
		//百度地图
		showStoreLocation();
	}

	/**
	 * 显示门店位置
	 */
	private void showStoreLocation() {
		// parseDouble throws NumberFormatException for non-numeric text and NullPointerException
		// if the extra was absent.
		double longitude = Double.parseDouble(longitudeStr);//经度
		double latitude = Double.parseDouble(latitudeStr);//纬度
		// LatLng takes latitude first, the reverse of the longitude-then-latitude order used by
		// start.
		LatLng latLng = new LatLng(latitude, longitude);
		mWzhBaiduLocation.addMarker(mBaiduMap, latLng, R.mipmap.qyxx_icon_diwei);
		mWzhBaiduLocation.movePointLocation(mBaiduMap, latLng);
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_base_right:
				showSelectNaviDialog();
				break;
		}
	}

	private void showSelectNaviDialog() {
		// The route start is the device fix stored by onReceiveLocation, and the end is re-parsed
		// from the destination extras.
		LatLng startLatLng = new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude());
		LatLng endLatLng = new LatLng(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr));
		if (endLatLng == null) {
			WzhUiUtil.showToast("终点位置有误,无法导航");
			return;
		}
		// The first option hands off to Baidu navigation and the second to Amap, both with the
		// same start and end points.
		WzhDialogUtil.showIosSelectDialog(this, "百度地图", "高德地图", new ISelectIosDialogListener() {
			@Override
			public void onFirstSelect() {
				WzhBaiduLocationUtil.goToBaiduNavi(NavigationActivity.this, startLatLng, endLatLng);
			}

			@Override
			public void onSecondSelect() {
				WzhBaiduLocationUtil.goToAmapNavi(NavigationActivity.this, startLatLng, endLatLng);
			}
		});
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Only one fix is used, because location updates are stopped right after it is stored.
		mBDLocation = bdLocation;
		//结束定位
		mWzhBaiduLocation.stopLocation();
		WzhWaitDialog.hideDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时必须调用mMapView.onResume ()
		if (mvView != null) {
			mvView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时必须调用mMapView.onPause ()
		if (mvView != null) {
			mvView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (mvView != null) {
			mvView.onDestroy();
		}
	}
}
