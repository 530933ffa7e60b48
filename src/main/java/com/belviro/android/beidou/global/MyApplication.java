/*
 * An Application subclass that publishes itself through the static instance field at startup and
 * initialises the xUtils framework and the Baidu map SDK. The static strings hold base addresses
 * for the app's services. They are public and not final, so any code can replace them at run time.
 */
package com.belviro.android.beidou.global;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so it is null until the application object has been created.
     */
    public static MyApplication instance;
    /*
    * 地址
    * */
    /*前四个参数，登陆，好门通，北斗和救援的，新闻的*/
    public static String LOGIN_HOST = "http://192.168.0.123";
    public static String HMT_HOST = "http://192.168.0.124";
    public static String HMT_ADDREDSS="192.168.0.124";
    public static String NEWS_HOST="http://wap.news.example";
    
    /*信息搜索，商城，资讯图片，新建发布*/
    public static String SEARCH_HOST="http://192.168.0.90:58081";
    public static String MALL_HOST="http://192.168.0.91:8880/api";
    public static String INFO_HOST="http://192.168.0.123:58081";
    public static String NEW_RELEA_HOST="http://192.168.0.123:28089";
    public static String INFO_IMG="http://192.168.0.123:82";
    public static String INFO_DETAIL="http://192.168.0.123:8381";
    public static String MALL_URL = "http://mall.shop.example";//商城原网页地址
    public static String CHCI_MOBILE_HOST = "http://192.168.0.139";
    public static String CHCI_MOBILE_ADMIN_HOST = "http://m.admin.assoc.example";
    /*会展*/
    public static String EXHIBATION_HOST = "http://192.168.0.124:8280";

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        // Both library initialisers receive this application as their context.
        x.Ext.init(this);
        SDKInitializer.initialize(this);
    }

}
