package com.belviro.android.beidou.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belviro.android.common.activity.MyApplication;

/**
 * 百度定位：启动后持续定位，把每次定位到的经纬度存到MyApplication，供导航、求助和救援使用
 */
public class BaiduLocUtils {

    private static BaiduLocUtils instance;
    private LocationClient mLocationClient;

    private BaiduLocUtils() {
    }

    public static synchronized BaiduLocUtils getInstance() {
        if (instance == null) {
            instance = new BaiduLocUtils();
        }
        return instance;
    }

    /**
     * 只启动一次定位客户端；定位结果在主线程回调
     */
    public synchronized void initbaidumap(Context context) {
        if (mLocationClient != null) {
            return;
        }
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                MyApplication.instance.setLatitude(location.getLatitude());
                MyApplication.instance.setLongitude(location.getLongitude());
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
        mLocationClient.start();
    }
}
