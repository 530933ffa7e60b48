package com.belviro.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.belviro.android.beidou.util.BaiduLocUtils;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;

import com.belviro.client.SelfObjectSerializationCodecFactory;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.Friend;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import org.xutils.common.task.AbsTask;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        // 登录页和登录服务的静态引用（上一个测试的登录页、票据）也是进程里的
        LoginActivity.SELF = null;
        LoginService.ticketUserVo = null;
        // 上一个测试没有关掉的聊天页面（静态引用）会把新消息当作已读
        PrivateChatActivity.mPrivateActivity = null;
        GroupChatActivity.mGroupChatActivity = null;
        HomeActivity.homeActivity = null;
        // 应用的数据库是进程里的单例，上一个测试存下的会话、聊天记录清掉
        Dbutils.getInstance().getDM().dropDb();
        // 防连点的上次点击时刻也是进程里的：上一个测试的点击不算进这次
        Field lastClick = NoDoubleClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        return Backend.start().pointApp();
    }

    /** 空转主线程直到条件成立，最多 30 秒（机器忙时类的首次加载也慢） */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /** 等 HttpUtils 最近发出的请求完成（回调已在主线程跑完） */
    public static void waitForRequest() {
        waitFor(() -> !(HttpUtils.iscancle instanceof AbsTask) || ((AbsTask<?>) HttpUtils.iscancle).isFinished());
    }

    /** 在登录页输入账号密码登录（单点登录、IM 连接、loginSuccess），等到应用记下登录 */
    public static void login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.nameEt_news)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEt_news)).setText(password);
        login.findViewById(R.id.login_news).performClick();
        // 登录成功后登录页记下用户并关闭（换账号登录时 isLogin 已经为 true）
        waitFor(() -> login.isFinishing() && MyApplication.instance.isLogin);
    }

    /** 设备报告的任务栈顶（TopActivityUtils 问的是它）：activity 正显示在最前面 */
    public static void showOnTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    /** 设备的位置：定位替身报给应用（BaiduLocUtils 存进 MyApplication，页面自己的定位客户端也收到） */
    public static void locate(double latitude, double longitude) {
        BaiduLocUtils.getInstance().initbaidumap(RuntimeEnvironment.getApplication());
        BDLocation location = new BDLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationClient.setLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /** 两个用户经 IM 服务器成为好友（a 请求，b 同意），a 随后下线；返回仍在线的 b */
    public static ImUser befriend(Backend backend, String a, String b, String password) throws Exception {
        ImUser ua = new ImUser(backend, a, password);
        ImUser ub = new ImUser(backend, b, password);
        Friend request = new Friend();
        request.setFriendname(b);
        ua.call("friendAction", "serverAddPrepear", new Class<?>[] { Friend.class }, request);
        ub.await("FriendProcessor", "getVerficationInfo");
        Friend accept = new Friend();
        accept.setFriendname(a);
        ub.call("friendAction", "serverAddFriend", new Class<?>[] { Friend.class }, accept);
        ua.await("FriendProcessor", "acceptedAddFriend");
        ua.close();
        return ub;
    }

    /**
     * 另一台设备上的用户：Robolectric 里只有一个应用（一个 IM 连接），第二个用户用应用自己的编解码直接连 IM 服务器，
     * 像应用那样先单点登录取 ticket，再写 userAction.loginAction；收到的 Call 依次放进 received
     */
    public static class ImUser extends IoHandlerAdapter {
        public final String ticket;
        public final BlockingQueue<Call> received = new LinkedBlockingQueue<Call>();
        private final NioSocketConnector connector = new NioSocketConnector();
        private final IoSession session;

        public ImUser(Backend backend, String name, String password) throws Exception {
            try (InputStream in = new URL(backend.httpBase + "/ssoJsonLogin.do?username=" + URLEncoder.encode(name, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")).openStream()) {
                String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                ticket = json.replaceAll(".*\"ticketEncryptKey\":\"([^\"]+)\".*", "$1");
            }
            SelfObjectSerializationCodecFactory codec = new SelfObjectSerializationCodecFactory();
            codec.setDecoderMaxObjectSize(Integer.MAX_VALUE);
            codec.setEncoderMaxObjectSize(Integer.MAX_VALUE);
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
            connector.setHandler(this);
            session = connector.connect(new InetSocketAddress("127.0.0.1", backend.imPort)).awaitUninterruptibly().getSession();
            call("userAction", "loginAction");
            await("UserProcessor", "loginSuccess");
        }

        @Override
        public void messageReceived(IoSession s, Object message) {
            received.add((Call) message);
        }

        /** 像应用那样写一个 Call：action.method(types) */
        public void call(String action, String method, Class<?>[] types, Object... params) {
            session.write(new Call(EnumClient.ANDRIOD, action, method, types, params, ticket));
        }

        public void call(String action, String method) {
            call(action, method, new Class<?>[0]);
        }

        /** 等到 processor.method 的 Call（之前收到的别的 Call 丢掉），最多 10 秒 */
        public Call await(String processor, String method) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            for (Call c; (c = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
                if (c.getClassName().equals(processor) && c.getMethodName().equals(method)) {
                    return c;
                }
            }
            fail("no " + processor + "." + method);
            return null;
        }

        /** 下线 */
        public void close() {
            session.closeNow().awaitUninterruptibly();
            connector.dispose();
        }
    }
}
