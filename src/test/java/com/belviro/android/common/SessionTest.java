package com.belviro.android.common;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.DialogActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.hmt.activity.PersonalCenter;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;
import com.belviro.tools.Client;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * 登录后的会话：从个人中心退出（A10），保持连接（A9：断网重连、心跳、被踢下线）
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        app = RuntimeEnvironment.getApplication();
        backend.signIn.register("alice", "abc123", "Alice", "13800000001");
        TestSupport.login("alice", "abc123");
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void logOutFromTheAccountCentre() {
        PersonalCenter centre = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        assertEquals("Alice", ((TextView) centre.findViewById(R.id.person_name)).getText().toString());
        String ticket = MyApplication.instance.getTicketKey();
        centre.findViewById(R.id.exit).performClick();
        assertFalse(MyApplication.instance.isLogin);
        assertNull(MyApplication.instance.getTicketKey());
        assertEquals("", GloableVarShareprefrence.getPwd(app));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(centre.isFinishing());
        waitFor(() -> backend.signIn.userOfTicket(ticket) == null);
    }

    @Test
    public void beatAfterAPasswordLogin() {
        // 登录成功 1 秒后心跳，之后每两分钟一次
        assertTrue(NewApplication.instance.handler.hasMessages(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(NewApplication.instance.handler.hasMessages(0));
    }

    @Test
    public void reconnectAfterTheNetworkReturnsThenBeat() throws Exception {
        // 门户主界面接断线通知：重连上后经 LoginService 重新登录
        Robolectric.buildActivity(com.belviro.android.news.activity.MainActivity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        setNetwork(cm, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        setNetwork(cm, true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent login = shadowOf(app).getNextStartedService();
        assertEquals("reconnect", login.getStringExtra("connectType"));
        assertEquals("alice", login.getStringExtra("name"));
        MyApplication.instance.hmtUser = null;
        // 登录时开始的心跳先停下，看重连自己开始的
        NewApplication.instance.handler.removeMessages(0);
        Robolectric.buildIntentService(LoginService.class, login).create().startCommand(0, 1);
        waitFor(() -> MyApplication.instance.hmtUser != null);
        assertEquals("alice", backend.signIn.userOfTicket(MyApplication.instance.getTicketKey()));

        // 重连成功 1 秒后心跳，之后每两分钟一次
        assertTrue(NewApplication.instance.handler.hasMessages(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(NewApplication.instance.handler.hasMessages(0));
    }

    @Test
    public void reconnectAfterTheLineDrops() {
        Robolectric.buildActivity(com.belviro.android.news.activity.MainActivity.class).setup();
        // 连接断了（不是自己退出）：每 3 秒重连一次，连上后经 LoginService 重新登录
        Client.INSTANCE.getMinaClientServer().stop();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("reconnect", shadowOf(app).getNextStartedService().getStringExtra("connectType"));
    }

    @Test
    public void kickedOutByALoginElsewhere() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.ImUser other = new TestSupport.ImUser(backend, "alice", "abc123");
        try {
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent dialog = nextStarted();
            assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
            assertEquals("您已被踢出", dialog.getStringExtra("content"));
            assertFalse(MyApplication.instance.isLogin);
            assertNull(MyApplication.instance.hmtUser);
            DialogActivity shown = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
            shown.findViewById(R.id.dialog_submit).performClick();
            assertTrue(shown.isFinishing());
        } finally {
            other.close();
        }
    }

    private static void setNetwork(ConnectivityManager cm, boolean connected) {
        NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
                        NetworkInfo.State.DISCONNECTED));
    }
}
