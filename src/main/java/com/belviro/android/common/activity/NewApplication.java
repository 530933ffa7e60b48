/*
 * Serves as the application entry point. onCreate installs the crash handler, publishes the static
 * instance, reads the persisted auto-login flag, and then initialises xUtils, the image loader,
 * the location service, the vibrator, the map SDK and push messaging. Screens can register
 * themselves through addActivity and removeActivity. The handler sends a chat-server heartbeat and
 * re-posts itself while the network and client connection stay up.
 */
package com.belviro.android.common.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belviro.android.beidou.service.LocationService;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.CrashHandler;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.tools.Client;

import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

/**
 * 应用入口
 */
public class NewApplication extends MultiDexApplication {

    /**
     * Not synchronized. remove drops only the first matching entry, so an activity added twice
     * leaves one entry behind after a single removal.
     */
    private List<Activity> activitys = new LinkedList<Activity>();
    /**
     * Null until onCreate runs. MyApplication.clearUser and the heartbeat handler read it.
     */
    public static NewApplication instance;
    public boolean isAutoLogin;

    /**
     * 百度地图定位服务
     */
    public LocationService locationService;
    public Vibrator mVibrator;


    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        // Assigned before the library setup below, so any code those steps reach can already use
        // NewApplication.instance.
        instance = this;
        SharedPreferences preference_login = getSharedPreferences("preference_login", Context.MODE_PRIVATE);
        // Defaults to false when the key was never written. clearUser writes false to it on
        // logout.
        isAutoLogin = preference_login.getBoolean("isAutoLogin", false);
        // xUtils must be initialised before x.image() or its cookie store is used, which
        // RegeistActivity and clearUser both do.
        x.Ext.init(this);
        //关闭调试日志
        x.Ext.setDebug(false);

        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(this);
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);

        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        // The map SDK has to be initialised with the application context before map components are
        // used.
        SDKInitializer.initialize(this);

        //极光推送   调试模式
        JPushInterface.setDebugMode(true);
        //初始化
        JPushInterface.init(this);
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        activitys.add(activity);
    }

    // 从容器中移除Activity
    public void removeActivity(Activity activity) {
        activitys.remove(activity);
    }

    // 心跳包：网络可用且已连接时每两分钟发送一次
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Checked on every message. If the network is down or the client is not connecting,
            // nothing is re-posted, so the beat stops until some caller posts a new message; this
            // class never posts the first one.
            if (CheckNetwork.isNetworkAvailableByContext(instance) && Client.INSTANCE.isConnecting()) {
                CallUtils.sendClientWithNoTools("HeartBeatAction", "beat", 
                        new Class[]{}, new Object[]{});
                // 2 * 60 * 1000 = 120000 ms, so the next beat comes two minutes later.
                handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
                Log.i("beatttttt", "跳");
            } else {
                Log.i("beatttttt", "不跳了");
            }
        }
    };
}
