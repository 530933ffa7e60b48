package com.belviro.android.common;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.belviro.android.TestSupport;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.GuideActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.SplashActivity;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * 启动（S1）：首次进入引导页，之后 3 秒后进主界面，链接参数带过去，定位一次当前地区；
 * 启动时用最近保存的账号自动登录（S2）
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideOnce() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowLooper.idleMainLooper();
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        Robolectric.buildActivity(GuideActivity.class, guide).setup().get().findViewById(R.id.start_now).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("false", app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).getString("guide_activity", null));
    }

    @Test
    public void laterRunOpensMainAfterThreeSecondsWithLinkAndArea() {
        app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
        BDLocation here = new BDLocation();
        here.setLatitude(30.52);
        here.setLongitude(114.36);
        LocationClient.setLocation(here);
        GeoCoder.setPlace(new LatLng(30.52, 114.36), "湖北省武汉市洪山区珞南街道珞喻路152号");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("belviro://beidou?type=addShopcar&params=%7B%22pid%22%3A%227%22%7D"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(nextStarted());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        StartEnttiy start = (StartEnttiy) main.getSerializableExtra("startEnttiy");
        assertEquals("addShopcar", start.getType());
        assertEquals("7", start.parsParams().get("pid"));

        waitFor(() -> "珞南街道".equals(MyApplication.instance.getAreaEntity().getName()));
        AreaEntity area = MyApplication.instance.getAreaEntity();
        assertEquals("bbbbbbbbabaaaaaa", area.getLayer());
        assertEquals(EnumLocationStatus.AUTO, area.getEnumLocationStatus());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(nextStarted());
    }

    @Test
    public void startLogsInWithTheNewestSavedAccount() throws Exception {
        backend.signIn.register("olduser", "abc123", null, null);
        backend.signIn.register("newuser", "xyz789", null, null);
        save("olduser", "abc123", new Date(1000));
        save("newuser", "xyz789", new Date(2000));

        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent login = shadowOf(app).getNextStartedService();
        assertEquals(LoginService.class.getName(), login.getComponent().getClassName());
        Robolectric.buildIntentService(LoginService.class, login).create().startCommand(0, 1);

        waitFor(() -> MyApplication.instance.isLogin);
        assertEquals("newuser", MyApplication.instance.hmtUser.getUserid());
        assertEquals(backend.signIn.userOfTicket(MyApplication.instance.getTicketKey()), "newuser");
    }

    private static void save(String name, String password, Date date) throws Exception {
        CurrentUserInfo info = new CurrentUserInfo();
        info.setName(name);
        info.setPassword(password);
        info.setDate(date);
        Dbutils.getInstance().getDM().save(info);
    }
}
