package com.belviro.android.common;

import static com.belviro.android.TestSupport.waitFor;
import static com.belviro.android.TestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.belviro.android.TestSupport;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.RegeistActivity;
import com.belviro.android.common.activity.RegeistAgreeMentsActivity;
import com.belviro.android.common.activity.RegeistSecondActivity;
import com.belviro.android.common.activity.RegeistSuccessActivity;
import com.belviro.android.common.activity.SeekPasswordActivity;
import com.belviro.android.common.activity.VertifyCodeActivity;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.ChangeHeadPic;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 注册和找回密码：手机号注册（A2）、找回密码（A4）、服务条款（A5）、带头像和地区的注册表单（A6）
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13700000007";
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

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 验证码页：填手机号，发验证码，填服务器发出的验证码，下一步 */
    private void verifyPhone(ActivityController<VertifyCodeActivity> controller) {
        VertifyCodeActivity page = controller.get();
        type(page, R.id.phone_number, PHONE);
        click(page, R.id.send);
        waitFor(() -> backend.signIn.lastCode(PHONE) != null);
        type(page, R.id.et_code, backend.signIn.lastCode(PHONE));
        click(page, R.id.login);
        waitFor(page::isFinishing);
        // 结束的页面随即销毁（注销它的广播接收者）
        controller.pause().stop().destroy();
    }

    /** 地区弹窗里逐级点名字，点到没有下级为止，再确定 */
    private void pickArea(PopupWindow pop, String... names) {
        ListView list = (ListView) pop.getContentView().findViewById(R.id.address_listview);
        for (String name : names) {
            waitFor(() -> list.getAdapter() != null && position(list, name) >= 0);
            shadowOf(list).performItemClick(position(list, name));
        }
        // 点到最后一级后"确定"才可点
        View confirm = pop.getContentView().findViewById(R.id.confirm_address);
        waitFor(confirm::isClickable);
        confirm.performClick();
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (name.equals(item instanceof AddressChildHost ? ((AddressChildHost) item).getText() : item)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void registerByPhoneThenLogInNow() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.regesit_news);
        verifyPhone(Robolectric.buildActivity(VertifyCodeActivity.class, nextStarted()).setup());

        Intent second = nextStarted();
        assertEquals(PHONE, second.getStringExtra("phone"));
        RegeistSecondActivity form = Robolectric.buildActivity(RegeistSecondActivity.class, second).setup().get();
        type(form, R.id.name, "carol01");
        type(form, R.id.password, "abc123");
        click(form, R.id.change_area);
        pickArea(shadowOf(app).getLatestPopupWindow(), "湖北省", "宜昌市");
        assertEquals("宜昌市", ((TextView) form.findViewById(R.id.area_name)).getText().toString());
        click(form, R.id.accept_check);
        // 密码只有数字：不合规则
        type(form, R.id.password, "123456");
        Thread.sleep(1000);
        click(form, R.id.regeist);
        assertEquals("密码不符合规则", ShadowToast.getTextOfLatestToast());
        type(form, R.id.password, "abc123");
        Thread.sleep(1000);
        click(form, R.id.regeist);
        waitFor(form::isFinishing);
        assertEquals(PHONE, backend.signIn.account("carol01").phone);
        assertEquals("宜昌市", backend.signIn.account("carol01").info.getAreaName());

        RegeistSuccessActivity success = Robolectric.buildActivity(RegeistSuccessActivity.class, nextStarted()).setup().get();
        TestSupport.showOnTop(success);
        click(success, R.id.login_now);
        assertTrue(login.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(LoginService.class, service).create().startCommand(0, 1);
        waitFor(() -> MyApplication.instance.isLogin);
        assertEquals("carol01", MyApplication.instance.hmtUser.getUserid());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        CurrentUserInfo saved = Dbutils.getInstance().getDM().selector(CurrentUserInfo.class).where("name", "=", "carol01").findFirst();
        assertEquals("abc123", saved.getPassword());
    }

    @Test
    public void phoneFieldUnlocksWhenTheServerCannotBeReached() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.regesit_news);
        VertifyCodeActivity page = Robolectric.buildActivity(VertifyCodeActivity.class, nextStarted()).setup().get();
        backend.stop();
        type(page, R.id.phone_number, PHONE);
        click(page, R.id.send);
        EditText phone = (EditText) page.findViewById(R.id.phone_number);
        assertFalse(phone.isEnabled());
        waitForRequest();
        // 没有倒计时在走：号码可以改了再发
        assertTrue(phone.isEnabled());
    }

    @Test
    public void recoverPassword() throws Exception {
        backend.signIn.register("dave", "old123", null, PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_password);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.seekPassword).performClick();
        verifyPhone(Robolectric.buildActivity(VertifyCodeActivity.class, nextStarted()).setup());

        Intent next = nextStarted();
        SeekPasswordActivity reset = Robolectric.buildActivity(SeekPasswordActivity.class, next).setup().get();
        assertEquals("dave", ((TextView) reset.findViewById(R.id.name)).getText().toString());
        assertEquals("137****0007", ((TextView) reset.findViewById(R.id.phone)).getText().toString());
        type(reset, R.id.password, "new456");
        type(reset, R.id.confirm_password, "new457");
        click(reset, R.id.next);
        assertEquals("两次输入密码不一致...", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.confirm_password, "new456");
        click(reset, R.id.next);
        waitFor(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new456", backend.signIn.account("dave").password);
    }

    @Test
    public void termsPageOpensFromTheForm() {
        RegeistSecondActivity form = Robolectric.buildActivity(RegeistSecondActivity.class,
                new Intent().putExtra("phone", PHONE)).setup().get();
        click(form, R.id.agreeMents);
        Intent terms = nextStarted();
        assertEquals(RegeistAgreeMentsActivity.class.getName(), terms.getComponent().getClassName());
        RegeistAgreeMentsActivity page = Robolectric.buildActivity(RegeistAgreeMentsActivity.class, terms).setup().get();
        WebView web = (WebView) page.findViewById(R.id.home_webview);
        assertEquals(MyApplication.LOGIN_HOST + "/mobile_agreements.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void registrationFormWithHeadPictureAndArea() throws Exception {
        RegeistActivity form = Robolectric.buildActivity(RegeistActivity.class).setup().get();

        click(form, R.id.change_pic);
        Intent pick = nextStarted();
        ChangeHeadPic pics = Robolectric.buildActivity(ChangeHeadPic.class, pick).setup().get();
        GridView grid = (GridView) pics.findViewById(R.id.change_headpic_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(2);
        click(pics, R.id.right_now_text);
        String headPic = (String) grid.getAdapter().getItem(2);
        assertEquals(headPic, shadowOf(pics).getResultIntent().getStringExtra("headPic"));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(pics).getResultIntent());

        click(form, R.id.select_area);
        Intent area = nextStarted();
        MallChangeAddressActivity picker = Robolectric.buildActivity(MallChangeAddressActivity.class, area).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.area_list);
        for (String name : new String[] { "广东省", "深圳市" }) {
            waitFor(() -> position(list, name) >= 0);
            shadowOf(list).performItemClick(position(list, name));
        }
        // 服务器答出深圳市没有下级后才能确定
        waitFor(() -> {
            click(picker, R.id.adress_finish);
            return picker.isFinishing();
        });
        shadowOf(form).receiveResult(area, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("深圳市", ((TextView) form.findViewById(R.id.select_area)).getText().toString());

        type(form, R.id.userName, "erin02");
        type(form, R.id.nickName, "Erin");
        type(form, R.id.passWord, "abc");
        click(form, R.id.accept_check);
        click(form, R.id.regeist);
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.passWord, "abc123");
        click(form, R.id.regeist);
        waitFor(form::isFinishing);
        assertEquals(RegeistSuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(headPic, backend.signIn.account("erin02").info.getHeadpic());
        assertEquals("深圳市", backend.signIn.account("erin02").info.getAreaName());
    }
}
