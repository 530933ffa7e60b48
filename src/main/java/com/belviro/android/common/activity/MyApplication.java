/*
 * Keeps process-wide settings and login session state in one static instance. Other screens build
 * request URLs by appending paths to the public host strings, for example the registration screen
 * adds its paths to LOGIN_HOST. Login code fills the ticket, user, chat credentials and login
 * flags. clearUser wipes all of them together, along with the saved credentials, the auto-login
 * flag, cookies, a notification and the launcher badge. The area and user getters never return
 * null; they build a default object on demand. clearUser reaches the Android context through
 * NewApplication.instance, so it needs that application's onCreate to have run.
 */
package com.belviro.android.common.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.belviro.android.common.entity.User;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.SuperMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.xutils.http.cookie.DbCookieStore;

public class MyApplication {
    /**
     * Created eagerly when the class loads. Nothing stops other instances from being made, but
     * clearUser always writes through this static instance rather than through the object it is
     * called on.
     */
    public static MyApplication instance = new MyApplication();

    /**
     * 字体大小
     */
    public static int mFontSize = 14;

    /**
     * The host strings are public static and not final, so any code can reassign them. Strings
     * built from them, such as RegeistActivity's regeistUrl field initializer, keep the value the
     * host had at the moment they were built.
     */
    public static String LOGIN_HOST = "http://sso.portal.example";
    public static String HMT_HOST = "http://im.chat.example";
    public static String HMT_ADDREDSS = "im.chat.example";
    public static String NEWS_HOST = "http://wap.portal.example";
    public static String MALL_HOST = "http://api.shop.example";
    public static String INFO_HOST = "http://cn.info.example";
    public static String NEW_RELEA_HOST = "http://office.info.example";
    public static String INFO_IMG = "http://img.media.example/";
    public static String INFO_DETAIL = "http://www.portal.example";

    public static String MALL_URL = "http://mall.store.example";//地址管理商城地址
    //搜索服务器地址
    public static String SEARCH_HOST = "http://203.0.113.55:28980";
    public static String CHCI_MOBILE_HOST = "http://m.expo.example";
    public static String CHCI_MOBILE_ADMIN_HOST = "http://m.admin.expo.example";//管理中心环境
    public static String EXHIBATION_HOST = "http://bc.expo.example";
    public static String BEIDOU = "http://bd.expo.example";
    //志愿者申请地址
    public static String VOLUNTEER_HOST = "http://192.168.0.177";


    /**
     * hmt服务器端口号
     */
    public static int port = 5567;
    /**
     * 每次获取离线消息的条数
     **/
    public static int offlineMsgCount = 15;

    /**
     * 记录时间
     */
    public long lastTime = System.currentTimeMillis();



    /*
    是否检查过版本更新
     */
    public static boolean isCheckVersion = false;
    /**
     * Road, Latitude and Longitude are plain holders with accessors. The two doubles read 0.0
     * until a setter is called.
     */
    private String Road;
    private double Latitude;
    private double Longitude;

    //登录时的ticket
    private String ticketKey;

    //当前登录用户实体
    private User currentUser;

    //地址管理实体
    private AreaEntity areaEntity;
    //商城地址管理实体
    private AreaEntity mallAreaEntity;

    //存放line key用户名密码
    public UserInfo hmtUser;

    //　客户端是否连接过hmt服务器
    public boolean isConnecthmt;

    //连接状态
    public boolean isLogin;

    /**
     * Public, and also written by setPwd. clearUser resets it to null.
     */
    public String pwd;

    //网络状态
    private ConnectivityManager manager;

    /**
     * 记录已经发送的消息
     */
    public Map<String, SuperMessage> messageCacheMap = new ConcurrentHashMap<String, SuperMessage>();

    /**
     * 锁屏页面用到的信息
     */
    public UserInfo lockUserInfo = new UserInfo();

    /**
     * 北斗定位的地址
     */
    public String address;

    public String getRoad() {
        return Road;
    }

    public void setRoad(String road) {
        Road = road;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getTicketKey() {
        return ticketKey;
    }

    public void setTicketKey(String ticketKey) {
        this.ticketKey = ticketKey;
    }

    /**
     * Builds a default root area on the first call and keeps it, so later calls return the same
     * object until setAreaEntity replaces it. Calling setAreaEntity(null) makes the next call
     * build a fresh default.
     */
    public AreaEntity getAreaEntity() {
        if (areaEntity == null) {
            areaEntity = new AreaEntity();
            areaEntity.setName("中国");
            areaEntity.setLayer("bbbbbbbb");
            areaEntity.setFatherLayer(null);
            areaEntity.setIsLast(false);
        }
        return areaEntity;
    }

    public void setAreaEntity(AreaEntity areaEntity) {
        this.areaEntity = areaEntity;
    }

    /**
     * Never returns null. After clearUser nulls currentUser, the next call returns a new empty
     * User, so a null check cannot tell whether anyone is logged in; isLogin carries that state.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            currentUser = new User();
        }
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * 清掉用户信息方法
     */
    public void clearUser() {
        // The in-memory session is reset first: connection and login flags, chat credentials,
        // user, password and ticket.
        MyApplication.instance.isConnecthmt = false;
        MyApplication.instance.isLogin = false;
        MyApplication.instance.hmtUser = null;
        MyApplication.instance.currentUser = null;
        MyApplication.instance.pwd = null;
        MyApplication.instance.ticketKey = null;
        // The stored password and user name are overwritten with empty strings, not removed.
        GloableVarShareprefrence.savePwd(NewApplication.instance, "");
        GloableVarShareprefrence.saveUserName(NewApplication.instance, "");
        SharedPreferences sp = NewApplication.instance.getSharedPreferences("preference_login", Context.MODE_PRIVATE);
        // commit() writes to disk synchronously. NewApplication.onCreate reads this same
        // "isAutoLogin" key on the next start, so auto-login stays off from then on.
        sp.edit().putBoolean("isAutoLogin", false).commit();
        // At most one ticket holder is cleared. It is the login screen's field when that screen
        // exists, otherwise the service's static field, but only if a service instance exists. If
        // neither exists, no ticket is touched here.
        if (LoginActivity.SELF != null) {
            LoginActivity.SELF.ticketUserVo = null;
        } else if (LoginService.instance != null) {
            LoginService.ticketUserVo = null;
        }

        //清除cookie
        DbCookieStore.INSTANCE.removeAll();
        //清除通知
        NotificationManager notificationManager = (NotificationManager) NewApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification with id 1; notifications with other ids stay.
        notificationManager.cancel(1);
        ShortcutBadger.removeCount(NewApplication.instance);
    }

    public AreaEntity getMallAreaEntity() {
        // Until a mall-specific area is set, the mall screens share the general area, including
        // its lazily built default.
        return mallAreaEntity != null ? mallAreaEntity : getAreaEntity();
    }

    public void setMallAreaEntity(AreaEntity mallAreaEntity) {
        this.mallAreaEntity = mallAreaEntity;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
