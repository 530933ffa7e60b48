package com.belviro.android.common;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.common.activity.LoadingActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.ScanCodeActivity;
import com.belviro.android.common.tool.ShareTools.ShareUrlModel;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.mall.activity.AboutActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.backend.Backend;
import com.belviro.backend.Mall;
import com.belviro.beidou.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * 从外面进来的事：扫码确认电脑登录（A7）、别的应用分享进来（A8）、门户启动时的版本检查（A11）
 */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        app = RuntimeEnvironment.getApplication();
        backend.signIn.register("alice", "abc123", "Alice", "13800000001");
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** 电脑上显示的二维码内容 */
    private String qrCode(String key) {
        return MyApplication.LOGIN_HOST + "/mobile/qrLogin.do?k=" + key;
    }

    private ScanCodeActivity scan(String key) {
        ScanCodeActivity page = Robolectric.buildActivity(ScanCodeActivity.class,
                new Intent().putExtra("url", qrCode(key))).setup().get();
        // 扫描结果的回答到了页面（isResult 置上）才能确认或取消
        waitFor(() -> backend.signIn.qrState(key) != null && scanned(page));
        return page;
    }

    private static boolean scanned(ScanCodeActivity page) {
        try {
            Field isResult = ScanCodeActivity.class.getDeclaredField("isResult");
            isResult.setAccessible(true);
            return isResult.getBoolean(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void confirmOrCancelAComputerLogin() {
        TestSupport.login("alice", "abc123");

        ScanCodeActivity confirm = scan("k1");
        confirm.findViewById(R.id.confirm).performClick();
        waitFor(confirm::isFinishing);
        assertEquals("AUTHORIZED:alice", backend.signIn.qrState("k1"));

        ScanCodeActivity cancel = scan("k2");
        cancel.findViewById(R.id.cancle).performClick();
        assertTrue(cancel.isFinishing());
        waitFor(() -> "FAILED".equals(backend.signIn.qrState("k2")));

        // 用过的二维码失效
        ScanCodeActivity again = Robolectric.buildActivity(ScanCodeActivity.class,
                new Intent().putExtra("url", qrCode("k1"))).setup().get();
        TextView title = (TextView) again.findViewById(R.id.confirm_login);
        waitFor(() -> "二维码已失效".equals(title.getText().toString()));
        again.findViewById(R.id.confirm).performClick();
        assertTrue(again.isFinishing());
        assertEquals("AUTHORIZED:alice", backend.signIn.qrState("k1"));
    }

    @Test
    public void sharedTextWaitsForLoginThenGoesToChooser() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "晚上七点集合");
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, send).setup();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestSupport.login("alice", "abc123");
        shadowOf(controller.get()).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent choose = nextStarted();
        assertEquals(ShareToChooseActivity.class.getName(), choose.getComponent().getClassName());
        ShareUrlModel model = (ShareUrlModel) choose.getSerializableExtra("transferObj");
        assertEquals("text", model.getType());
        assertEquals("晚上七点集合", model.getTitle());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void sharedNewsPictureIsUploadedFirst() throws Exception {
        TestSupport.login("alice", "abc123");
        File picture = File.createTempFile("news", ".png");
        Files.write(picture.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))
                .putExtra(Intent.EXTRA_TEXT, "防汛通知")
                .putExtra("url", "http://news.example/1");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, send).setup().get();
        waitFor(loading::isFinishing);
        ShareUrlModel model = (ShareUrlModel) nextStarted().getSerializableExtra("transferObj");
        assertEquals("NEWS", model.getShareType());
        assertEquals("防汛通知", model.getTitle());
        assertTrue(model.getPicUrl().startsWith(MyApplication.HMT_HOST + "/share/"));
    }

    @Test
    public void sharedStoreLinkOpensTheStore() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("belviro://share?type=showStore&params=%7B%22storeId%22%3A%2212%22%7D"));
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, view).setup().get();
        Intent store = nextStarted();
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("12", store.getStringExtra("storeId"));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void newerVersionIsOfferedOnceAtStart() {
        Mall.get().setAppVersion("9.9", "修复了定位的问题", null);
        MyApplication.isCheckVersion = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了定位的问题", shadowOf(dialog).getMessage().toString());
        assertFalse(MyApplication.isCheckVersion);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
