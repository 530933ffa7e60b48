/*
 * Shows nearby medical volunteers and emergency points as map markers, with a list view you can
 * switch to, and can start turn-by-turn navigation to the last tapped marker. initview builds the
 * icons, the reverse geocoder and a location client that reports about once a second. The first
 * fix centres the map, stores the reverse-geocoded address on MyApplication, and sends one request
 * for markers and one for the paged list. After that, each finished pan or zoom requests markers
 * for the visible area again. initOverlay rebuilds all markers, so markerList and mProviderHelpers
 * stay index-aligned for the marker tap handler; onDestroyView releases location, search, icons
 * and map.
 */
package com.belviro.android.beidou.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.bumptech.glide.Glide;
import com.belviro.android.beidou.adapter.ZhiyuanzheAdapter;
import com.belviro.android.beidou.entity.ProviderHelper;
import com.belviro.android.beidou.entity.ProviderHelperEntity;
import com.belviro.android.beidou.http.BaseCallBack;
import com.belviro.android.beidou.http.HttpManager;
import com.belviro.android.beidou.tool.NavigationUtil;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is also the geocoder's result listener, registered in initview; only reverse
 * results are used, and only one is requested, on the first location fix.
 */
public class NavigationFragment extends BaseFragment implements OnGetGeoCoderResultListener {
    private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private static final int authBaseRequestCode = 1;
    private static final int authComRequestCode = 2;
    private static final String[] authBaseArr = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"};
    private static final String[] authComArr = {"android.permission.READ_PHONE_STATE"};

    @Bind(R.id.rl_baidumap)
    RelativeLayout mRlBaidumap;
    @Bind(R.id.ib_position)
    ImageButton mIbPosition;

    @Bind(R.id.iv_menu)
    ImageView mIvMenu;

    @Bind(R.id.ib_change)
    ImageButton mIbChange;

    @Bind(R.id.zyz_tx)
    ImageView mZyzTx;

    @Bind(R.id.tv_name)
    TextView mTvName;

    @Bind(R.id.iv_phone)
    ImageView mIvPhone;

    @Bind(R.id.distance)
    TextView mDistance;

    @Bind(R.id.time)
    TextView mTime;

    @Bind(R.id.startdh)
    Button mStartdh;

    @Bind(R.id.map)
    MapView mMap;
    //定位
    private BaiduMap mBaiduMap;
    //搜索类
    GeoCoder mSearch = null;
    private LocationClient mLocClient;

    @Bind(R.id.xian)
    View mXian;

    @Bind(R.id.zyz_message)
    RelativeLayout mZyzMessage;

    @Bind(R.id.iv_sax)
    ImageView mIvSax;

    @Bind(R.id.tv_type)
    TextView mTvType;

    @Bind(R.id.tv_cost)
    TextView mTvCost;

    private LatLng mLl;
    @Bind(R.id.rb_star)
    RatingBar mRbStar;

    private Marker mMarkerA;
    private Marker mMarkerB;
    private Marker mMarkerC;
    private Marker mMarkerD;

    private String mSDCardPath = null;
    String authinfo = null;
    private boolean hasInitSuccess = false;
    private boolean hasRequestComAuth = false;

    //地图/列表切换状态机 默认地图状态 = 0  列表状态 = 1
    private int state = 0;


    @Override
    protected int setLayout() {
        return R.layout.fragment_daohang;
    }

    @Bind(R.id.rl_top)
    RelativeLayout mRlTop;

    @Bind(R.id.rl_zyzlist)
    RelativeLayout mRlZyzlist;

    @Bind(R.id.recycleview_zyzlist)
    RecyclerView mRecycleviewZyzlist;

    /**
     * The same instance is registered in initview and unregistered in onDestroyView, so both calls
     * refer to one listener object.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Cleared on the first fix and never set back, including in onDestroyView, so a recreated view
     * on the same fragment instance does not re-centre or re-request data.
     */
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Both descriptors belong to the current view: they are created in initview and recycled in
     * onDestroyView, so they must not be used after the view is gone.
     */
    BitmapDescriptor volbd; //定位到志愿者的地图标注
    BitmapDescriptor placebd; //急救现场地图标注


    @Override
    public void initview() {
        // Both icons must exist before any marker is drawn, because initOverlay picks one of them
        // for every marker.
        volbd = BitmapDescriptorFactory
                .fromResource(R.mipmap.map_vol_icon);
        placebd = BitmapDescriptorFactory
                .fromResource(R.mipmap.map_place_icon);
        //初始化搜索类
        mSearch = GeoCoder.newInstance();
        // The listener has to be set before the first fix calls reverseGeoCode, or that single
        // result would have nowhere to go.
        mSearch.setOnGetGeoCodeResultListener(this);


        mBaiduMap = mMap.getMap();
        // Turns on the my-location layer; without it the setMyLocationData calls in the listener
        // would draw nothing.
        mBaiduMap.setMyLocationEnabled(true);

        //初始化 定位
        mLocClient = new LocationClient(activity);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // A 1000 ms span gives a fix about every second; later fixes only move the position dot,
        // since the rest of the work is guarded by isFirstLoc.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map hides the detail panel that initVOlDetail shows.
                mZyzMessage.setVisibility(View.GONE);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        //对覆盖物点击事件的监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //查找被点击的覆盖物
                for (int i = 0; i < markerList.size(); i++) {
                    if (markerList.get(i) == marker) {
                        initVOlDetail(i);
                    }
                }
                return true;
            }
        });
        mRecycleviewZyzlist.setLayoutManager(new LinearLayoutManager(activity));
        mZhiyuanzheAdapter = new ZhiyuanzheAdapter(activity);
        mRecycleviewZyzlist.setAdapter(mZhiyuanzheAdapter);
        //导航/列表状态机
        mIbChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 is map mode with the locate button and state 1 is list mode; the button
                // icon is switched to show the mode a tap would change to.
                if (state == 0) {
                    mIbPosition.setVisibility(View.GONE);
                    mRlBaidumap.setVisibility(View.GONE);
                    mRlZyzlist.setVisibility(View.VISIBLE);
                    mIbChange.setImageResource(R.mipmap.change_map);
                    state = 1;
                } else if (state == 1) {
                    mIbPosition.setVisibility(View.VISIBLE);
                    mRlBaidumap.setVisibility(View.VISIBLE);
                    mRlZyzlist.setVisibility(View.GONE);
                    mIbChange.setImageResource(R.mipmap.change_list);
                    state = 0;
                }

            }
        });
        mStartdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the navigation SDK is not initialised the tap does nothing; the target is the
                // latitude/longitude last stored by initVOlDetail.
                if (BaiduNaviManager.isNaviInited()) {
                    Toast.makeText(activity, "正在规划路径...", Toast.LENGTH_SHORT).show();
                    NavigationUtil.getInStance(activity)
                            .starNavi(latitude, longitude, activity);
                }
            }
        });
        mIbPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recentres on mLl, which is set only on the first fix, not on the latest
                // location.
                MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(mLl);
                mBaiduMap.setMapStatus(u1);

            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                //地图坐标 -》地图中心点(target)，地图边框，地图缩放级别
                //地图中心点经纬度
                double longitude = mapStatus.target.longitude;
                double latitude = mapStatus.target.latitude;
                double r;
                //距离
                LatLng ne = mapStatus.bound.northeast;
                LatLng sw = mapStatus.bound.southwest;
                // r is the corner-to-corner distance of the visible area in metres, sent as radius
                // in kilometres, e.g. a 2500 m diagonal becomes "2.5".
                r = DistanceUtil.getDistance(ne, sw);
                // mapParams is shared with the first-fix request, so it is cleared and refilled so
                // that only the current centre and radius are sent.
                mapParams.clear();
                mapParams.put("longitude", longitude + "");
                mapParams.put("latitude", latitude + "");
                mapParams.put("radius", r / 1000 + "");
                getMapData(mapParams);
            }
        });

        mIvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPop();
            }
        });


    }

    //地图覆盖物总个数
    private List<LatLng> latlngList = new ArrayList<>();
    //地图覆盖物的总类型个数
    private List<String> typeList = new ArrayList<>();
    //志愿者集合
    private List<ProviderHelper> mProviderHelpers;
    //列表集合
    private List<ProviderHelper> mListProviderHelpers;
    //地图上已添加的覆盖物
    private List<Marker> markerList = new ArrayList<>();

    /**
     * Replaces every marker with one per entry of providerHelpers, keeping markerList in the same
     * order as the list passed in.
     */
    private void initOverlay(List<ProviderHelper> providerHelpers) {
        //先清除覆盖物在说
        for (Marker oldMarker : markerList) {
            // Old markers are taken off the map first; clearing only the list would leave them
            // drawn and untappable through markerList.
            oldMarker.remove();
        }
        markerList.clear();
        latlngList.clear();
        typeList.clear();
        for (ProviderHelper providerHelper : providerHelpers) {
            Double latitude = providerHelper.getCoordinate().getLatitude();
            Double longitude = providerHelper.getCoordinate().getLongitude();
            String type = providerHelper.getCoordinate().getType();
            // typeList and latlngList are filled in step, so index i in both refers to the same
            // entry.
            typeList.add(type);

            latlngList.add(new LatLng(latitude, longitude));

        }
        for (int i = 0; i < latlngList.size(); i++) {
            //定义Maker坐标点
            LatLng point = latlngList.get(i);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(point)
                    .icon(typeList.get(i).equals("#people#") ? volbd : placebd).zIndex(9);
            //在地图上添加Marker，并显示
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            markerList.add(marker);
        }

    }

    @Override
    public void initData() {

    }


    /**
     * 定位监听，首次定位时移动地图并请求周边数据
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMap == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // 如果是首次定位
            if (isFirstLoc) {
                isFirstLoc = false;
                // 更新当前定位
                mLl = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // 移动屏幕到当前定位
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 17 is applied only on the first fix; later camera moves come from the user
                // or the locate button.
                builder.target(mLl).zoom(17.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
                //定位成功去搜索地址成功点
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLl));
                //--------------------------------------------------
                //更新地图覆盖物
                mapParams.clear();
                mapParams.put("longitude", location.getLongitude() + "");
                mapParams.put("latitude", location.getLatitude() + "");
                // The first marker request uses a fixed 2 km radius; later ones use the radius
                // derived from the visible bounds.
                mapParams.put("radius", "2");
                getMapData(mapParams);
                //---------------------------------------------------
                //更新志愿者列表

                listParams.clear();
                //定位监听第一次到达 去请求网络
                listParams.put("longitude", location.getLongitude() + "");
                listParams.put("latitude", location.getLatitude() + "");
                // The list is requested only here, page 1 with 20 entries, so map panning never
                // refreshes it.
                listParams.put("currentPage", "1");
                listParams.put("pageSize", "20");
                getListParams(listParams);


            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }


    //逆地理编码查询
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On a null result or any error the stored address keeps its previous value.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        MyApplication.instance.setAddress(reverseGeoCodeResult.getAddress());
    }

    private String getMapUrl = MyApplication.BEIDOU + "/phone/volunteer/arounds.do";
    private Map<String, String> mapParams = new HashMap<>();

    /**
     * 因为涉及到地图覆盖物的更新，所以必须绑定在地图策略类，即地图初始化方法完毕后实现这个方法，
     * 每次完成地图的缩放，拖动后则会自动更新地图覆盖物，
     *
     * @param params 请求参数
     */
    private void getMapData(Map<String, String> params) {
        // onFailure does nothing, so the markers and mProviderHelpers from the last successful
        // response stay in place.
        HttpManager.getInstance().post(getMapUrl, params, new BaseCallBack<ProviderHelperEntity>() {
            @Override
            public void onFailure(int code, Exception e) {

            }

            @Override
            public void onSuccess(ProviderHelperEntity providerHelperEntity) {
                // The response can arrive after onDestroyView; returning here keeps initOverlay
                // away from the destroyed map and recycled icons.
                if (getView() == null) {
                    return;
                }
                // mProviderHelpers is replaced at the same moment the markers are rebuilt, which
                // keeps marker indices valid for initVOlDetail.
                mProviderHelpers = providerHelperEntity.getResInfo().getProviderHelpers();
                initOverlay(mProviderHelpers);
            }
        });

    }

    //显示地图上点击覆盖物的弹窗数据，包括志愿者详情和经纬度信息
    private double latitude;
    private double longitude;

    private void initVOlDetail(int position) {
        // position is a markerList index, valid because both lists come from the same response.
        ProviderHelper providerHelper = mProviderHelpers.get(position);
        latitude = providerHelper.getCoordinate().getLatitude();
        longitude = providerHelper.getCoordinate().getLongitude();

        // Distance is measured from the position held by MyApplication, not from mLl or the map
        // centre.
        double distance = DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(
                MyApplication.instance.getLatitude(), MyApplication.instance.getLongitude()));
        // Assumes 90 m per minute, so 1800 m gives 20 minutes.
        double time = distance / 90.0;
        //显示弹窗 如果是志愿者显示志愿者信息，如果是急救现场显示急救现场信息
        //设置名字
        if (providerHelper != null) {
            if (providerHelper.getVolunteer() != null) {
                mTvName.setText(providerHelper.getVolunteer().getName());
            } else {
                mTvName.setText("李四");
            }
            if (providerHelper.getVolunteer() != null) {
                String headpicUrl = MyApplication.instance.LOGIN_HOST + providerHelper.getVolunteer()
                        .getHeadPic();
                Glide.with(activity).load(headpicUrl).error(R.mipmap.zyz_tx).into(mZyzTx);
                mRbStar.setRating(providerHelper.getVolunteer().getLevel());
            } else {
                Glide.clear(mZyzTx);
                mZyzTx.setImageResource(R.mipmap.zyz_tx);
                mRbStar.setRating(0);
            }

        }
        // Above 1000 m the distance shows in kilometres to two places, e.g. 1234.567 becomes
        // "1.23公里"; at or below, 850.456 becomes "850.46米". Above 10,000,000 m the kilometre text
        // is overwritten with "未知".
        if (distance > 1000) {
            mDistance.setText(new BigDecimal(distance / 1000 + "").setScale(2, BigDecimal.ROUND_HALF_UP) + "公里");
            if (distance > 10000000) {
                mDistance.setText("未知");
            }
        } else {
            mDistance.setText(new BigDecimal(distance + "").setScale(2, BigDecimal.ROUND_HALF_UP) + "米");
        }
        // Rounded half-up to whole minutes, e.g. 1234.567 / 90 = 13.72 shows "14分钟".
        mTime.setText(new BigDecimal(time + "").setScale(0, BigDecimal.ROUND_HALF_UP) + "分钟");
        // Uses the same "#people#" test as initOverlay, so the label matches the marker icon.
        mTvType.setText(providerHelper.getCoordinate().getType().equals("#people#") ? "医疗志愿者" : "紧急救援点");

        // The panel stays visible until a map tap hides it.
        mZyzMessage.setVisibility(View.VISIBLE);


    }

    private ZhiyuanzheAdapter mZhiyuanzheAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // MapView must follow the fragment lifecycle, so resume and pause are forwarded.
        mMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMap.onPause();
    }

    //列表的Url和参数
    private String getListUrl = MyApplication.BEIDOU + "/phone/volunteer/aroundByPage.do";
    /**
     * Kept apart from mapParams so the list request and marker requests don't overwrite each
     * other's keys.
     */
    private Map<String, String> listParams = new HashMap<>();

    /**
     * Posts the paged request and hands the returned entries to the adapter; failures leave the
     * list as it was.
     */
    private void getListParams(Map<String, String> listParams) {
        HttpManager.getInstance().post(getListUrl, listParams, new BaseCallBack<ProviderHelperEntity>() {
            @Override
            public void onFailure(int code, Exception e) {

            }

            @Override
            public void onSuccess(ProviderHelperEntity providerHelperEntity) {
                // mListProviderHelpers is separate from mProviderHelpers, so marker taps always
                // read the marker response, never the list.
                mListProviderHelpers = providerHelperEntity.getResInfo().getProviderHelpers();
                mZhiyuanzheAdapter.setdata(mListProviderHelpers);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Location is stopped first so no further fix reaches setMyLocationData on the map that is
        // destroyed below.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        // Releases the geocoder created in initview; initview creates a new one for the next view.
        mSearch.destroy();
        // The descriptors are recycled here; the next initview builds fresh ones.
        volbd.recycle();
        placebd.recycle();
        // The map is destroyed after the icons are recycled and before the base class releases the
        // view.
        mMap.onDestroy();
        super.onDestroyView();
    }

    private void initPop() {
        View popview = View.inflate(activity, R.layout.pop_navifrgmt, null);
        // A new focusable, wrap-content popup is built on each menu tap and nothing keeps a
        // reference to it.
        PopupWindow popupWindow = new PopupWindow(popview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // The background drawable is set so that, together with outside-touchable, a touch outside
        // the popup closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(mIvMenu);
    }

}
