package com.belviro.android.common.tool;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.news.entity.AreaEntity;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

/**
 * 定位当前所在的地区：百度定位得到经纬度，反查出地址，再沿服务器的地区树（virtualHost/areaHost.do）
 * 从"中国"往下逐级找名称出现在地址里的地区，最深的一级即当前地区，通过 MapLocationInterface 交给调用方。
 */
public class MapUtils {

    private static final String ROOT_LAYER = "bbbbbbbb";
    private static final String ROOT_NAME = "中国";

    private static MapUtils instance;
    private LocationClient locationClient;
    private Gson gson = new Gson();

    public static synchronized MapUtils getInstance() {
        if (instance == null) {
            instance = new MapUtils();
        }
        return instance;
    }

    /**
     * 定位一次：得到第一个位置后停止定位
     */
    public void onCurrentLocationOnce(Context context, final MapLocationInterface callback) {
        final LocationClient client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                findArea(location, callback);
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
        client.setLocOption(option());
        client.start();
    }

    /**
     * 持续定位：位置每次变化都重新查出地区交给 callback；再次调用时换成新的 callback
     */
    public void onCurrentLocation(Context context, final MapLocationInterface callback) {
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                findArea(location, callback);
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
        locationClient.setLocOption(option());
        locationClient.start();
    }

    private LocationClientOption option() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        return option;
    }

    private void findArea(BDLocation location, final MapLocationInterface callback) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                String address = result == null ? null : result.getAddress();
                if (address == null || address.isEmpty()) {
                    callback.onLocationError("无法获取当前位置的地址");
                    return;
                }
                MyApplication.instance.setAddress(address);
                matchChild(new AreaEntity(ROOT_LAYER, ROOT_NAME, false), address, callback);
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    /**
     * 取 area 的下级列表，找名称出现在 address 里的一个往下走；没有时 area 就是当前地区
     */
    private void matchChild(final AreaEntity area, final String address, final MapLocationInterface callback) {
        RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/virtualHost/areaHost.do");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", area.getLayer());
        params.setConnectTimeout(8000);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AddressEntity entity = gson.fromJson(result, AddressEntity.class);
                List<AddressChildHost> children = entity.getResInfo().getChildHots();
                if (children != null) {
                    for (AddressChildHost child : children) {
                        if (child.getText() != null && !child.getText().isEmpty()
                                && address.contains(child.getText())) {
                            AreaEntity next = new AreaEntity(child.getLayer(), child.getText(), false);
                            next.setFatherLayer(area.getLayer());
                            next.setDetailName(area.getDetailName() == null
                                    ? child.getText() : area.getDetailName() + "-" + child.getText());
                            matchChild(next, address, callback);
                            return;
                        }
                    }
                }
                if (ROOT_LAYER.equals(area.getLayer())) {
                    callback.onLocationError("当前位置不在已知的地区里：" + address);
                    return;
                }
                area.setIsLast(children == null || children.isEmpty());
                callback.onLocationSuccess(area);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onLocationError(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
