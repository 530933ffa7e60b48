package com.belviro.android;

import static org.junit.Assert.fail;

import android.widget.EditText;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * 测试共用：等主线程上的回调（xUtils 的 HTTP 回调、IM 的处理都发到主线程），经登录页登录。
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * 一次新的启动：应用进程级的状态（MyApplication.instance 是进程里的单例，测试之间会留下）重新开始，
     * 替身后端在本机启动，应用的主机字段指向它
     */
    public static Backend start() throws Exception {
        MyApplication.instance = new MyApplication();
        return Backend.start().pointApp();
    }

    /** 空转主线程直到条件成立，最多 10 秒 */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** 在登录页输入账号密码登录（单点登录、IM 连接、loginSuccess），等到应用记下登录 */
    public static void login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.nameEt_news)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEt_news)).setText(password);
        login.findViewById(R.id.login_news).performClick();
        waitFor(() -> MyApplication.instance.isLogin);
    }
}
