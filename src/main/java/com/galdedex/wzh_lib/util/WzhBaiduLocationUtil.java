/*
 * Wraps a Baidu LocationClient and helps drive a Baidu map. The constructor stores the client and
 * at once applies a fixed set of location options, after which startLocation and stopLocation turn
 * updates on and off. The map methods work on a BaiduMap passed in by the caller: they draw the
 * given position, recentre the map and add markers. The two static methods hand a route from start
 * to end to an outside navigation app. For Baidu Maps they use the installed app or fall back to
 * web navigation, and for Amap they only show a toast when the app is missing.
 */
package com.galdedex.wzh_lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;

public class WzhBaiduLocationUtil {

    /**
     * The only field, set once in the constructor; the start, stop and configuration calls all act
     * on this same client.
     */
    private LocationClient mLocationClient;

    public WzhBaiduLocationUtil(LocationClient mLocationClient) {
        this.mLocationClient = mLocationClient;
        // Options are applied before any start call, so the first startLocation already uses this
        // configuration; a later setLocOption on the same client from elsewhere would replace it.
        initLocation();
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        mLocationClient.start();
    }

    /**
     * 初始化定位参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02

        //地理坐标系
        //bd09ll: （百度经纬度坐标系）一般用于WEB服务/导航/分享服务等接口，使用百度坐标系的有接口有：地图web服务，web导航
        //gcj02: （国测局经纬度坐标系）应用于安卓/iOS SDK,国内手机自带GPS均使用国测局经纬度坐标系(仅限国内，不适用海外)
        //wgs84:（GPS经纬度坐标系)，一般应用于海外，国内手机自带GPS如使用国测局经纬度坐标系(gcj02)进行百度地图开发的需要将经纬度转为gcj02使用


        int span = 1000;
        // With 1000 ms, a new location request is made every second while the client is started.
        option.setScanSpan(span);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false，设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要


        // The options take effect only when the object is handed to the client here, so every
        // setter above must run before this line.
        mLocationClient.setLocOption(option);
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        mLocationClient.stop();
    }

    /**
     * 移动Location
     *
     * @param baiduMap
     * @param latLng
     */
    public void moveMyLocation(BaiduMap baiduMap, LatLng latLng) {
        //设置定位数据
        baiduMap.setMyLocationEnabled(true);
        MyLocationData.Builder builder = new MyLocationData.Builder();
        builder.latitude(latLng.latitude);
        builder.longitude(latLng.longitude);
        // The accuracy is a constant 50, not read from a real location result, so the same value
        // is shown whatever the true precision is.
        builder.accuracy(50);
        MyLocationData locationData = builder.build();
        baiduMap.setMyLocationData(locationData);

        //移动定位
        movePointLocation(baiduMap, latLng);
    }

    /**
     * 移动地图到指定坐标
     *
     * @param baiduMap
     * @param latLng
     */
    public void movePointLocation(BaiduMap baiduMap, LatLng latLng) {
        // The zoom level is fixed at 18 and the move is animated over 1000 ms, so each call also
        // resets any zoom the user has chosen.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
        baiduMap.animateMapStatus(mapStatusUpdate, 1000);
    }


    /**
     * 地图上点的添加
     *
     * @param baiduMap
     * @param latLng
     * @param img
     */
    public void addMarker(BaiduMap baiduMap, LatLng latLng, int img) {
        MarkerOptions markerOptions = new MarkerOptions();
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(img);
        //构建MarkerOption，用于在地图上添加Marker
        markerOptions.position(latLng).icon(bitmap);
        // Each call adds a new overlay and removes nothing, so repeated calls for the same point
        // stack markers on top of each other.
        baiduMap.addOverlay(markerOptions);
    }


    /**
     * 去百度导航
     *
     * @param mContext
     * @param start
     * @param end
     */
    public static void goToBaiduNavi(Context mContext, LatLng start, LatLng end) {
        // Without the Baidu Maps package, navigation opens on the web with the same start and end
        // points; otherwise the installed app is driven by a deep link.
        if (!WzhSystemUtil.isAppAlreadyInstall("com.baidu.BaiduMap")) {
            NaviParaOption para = new NaviParaOption()
                    .startPoint(start)
                    .endPoint(end);


            BaiduMapNavigation.openWebBaiduMapNavi(para, mContext);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("baidumap://map/direction?origin=")
                    .append(start.latitude)
                    .append(",")
                    .append(start.longitude)
                    .append("&destination=")
                    .append(end.latitude)
                    .append(",")
                    .append(end.longitude)
                    .append("&mode=driving");

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(builder.toString()));
            // Limiting the intent to the Baidu Maps package stops another app from handling the
            // deep link.
            intent.setPackage("com.baidu.BaiduMap");
            mContext.startActivity(intent);
        }
    }


    /**
     * 去高德导航
     *
     * @param mContext
     * @param start
     * @param end
     */
    public static void goToAmapNavi(Context mContext, LatLng start, LatLng end) {
        // Unlike the Baidu branch, there is no web fallback here: a missing Amap app only produces
        // a toast.
        if (!WzhSystemUtil.isAppAlreadyInstall("com.autonavi.minimap")) {
            WzhUiUtil.showToast("当前没有高德地图");
        } else {
            // The start goes into slat/slon and the destination into dlat/dlon, each with a fixed
            // display name; the remaining parameters are constants.
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://route?" +
                    "sourceApplication=softname&" +
                    "slat=" + start.latitude + "+" +
                    "&slon=" + start.longitude +
                    "&sname=从这里开始" +
                    "&dlat=" + end.latitude +
                    "&dlon=" + end.longitude +
                    "&dname=到这里结束" +
                    "&dev=0" +
                    "&m=0" +
                    "&t=0" +
                    "&showType=1"));
            // Limiting the intent to the Amap package makes the route URI open only in that app.
            intent.setPackage("com.autonavi.minimap");
            mContext.startActivity(intent);
        }
    }
}
