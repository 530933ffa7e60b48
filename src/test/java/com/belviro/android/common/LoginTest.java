package com.belviro.android.common;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belviro.android.TestSupport;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.VertifyCodeActivity;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.service.ReconnectService;
import com.belviro.android.common.util.Dbutils;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

/**
 * 登录：账号密码（A1，含密码错、空字段、已保存账号、显示密码），短信验证码（A3）
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Backend backend;
    private Application app;
    private DbManager dm;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        app = RuntimeEnvironment.getApplication();
        dm = Dbutils.getInstance().getDM();
        backend.signIn.register("alice", "abc123", "Alice", "13800000001");
    }

    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.nameEt_news)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEt_news)).setText(password);
    }

    @Test
    public void passwordLoginSavesTheAccountAndCloses() throws Exception {
        LoginActivity login = openLogin();
        type(login, "alice", "abc123");
        login.findViewById(R.id.login_news).performClick();
        waitFor(() -> login.isFinishing());

        assertTrue(MyApplication.instance.isLogin);
        assertEquals("alice", MyApplication.instance.hmtUser.getUserid());
        assertEquals("alice", backend.signIn.userOfTicket(MyApplication.instance.getTicketKey()));
        CurrentUserInfo saved = dm.selector(CurrentUserInfo.class).where("name", "=", "alice").findFirst();
        assertEquals("abc123", saved.getPassword());
        assertEquals("Alice", saved.getNickname());
        assertNull(LoginActivity.SELF);
        assertEquals(LoginActivity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefused() {
        LoginActivity login = openLogin();
        type(login, "alice", "wrong1");
        login.findViewById(R.id.login_news).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.sfProgrssDialog.isShowing());
        assertFalse(MyApplication.instance.isLogin);

        type(login, "alice", "");
        login.findViewById(R.id.login_news).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户密码是必填项！", shadowOf(dialog).getMessage().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedAccountsArePickedAndDeletedAndPasswordShown() throws Exception {
        save("alice", "abc123", new Date(2000));
        save("13900000009", null, new Date(1000));
        LoginActivity login = openLogin();
        EditText name = (EditText) login.findViewById(R.id.nameEt_news);
        EditText password = (EditText) login.findViewById(R.id.passwordEt_news);
        // 最近登录的账号先填好
        assertEquals("alice", name.getText().toString());
        assertEquals("abc123", password.getText().toString());

        login.findViewById(R.id.rl_show_account).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView accounts = (ListView) pop.getContentView().findViewById(R.id.account_listview);
        shadowOf(accounts).populateItems();
        assertEquals(2, accounts.getAdapter().getCount());
        shadowOf(accounts).performItemClick(1);
        assertEquals("13900000009", name.getText().toString());
        assertEquals("", password.getText().toString());
        assertFalse(pop.isShowing());

        // 删除当前填着的账号：输入框清空，本机不再保存它
        login.findViewById(R.id.rl_show_account).performClick();
        shadowOf(accounts).populateItems();
        ((android.view.ViewGroup) accounts.getChildAt(1)).getChildAt(1).performClick();
        assertEquals("", name.getText().toString());
        assertEquals(1, dm.selector(CurrentUserInfo.class).count());
        assertEquals(1, accounts.getAdapter().getCount());

        password.setText("abc123");
        login.findViewById(R.id.rl_see_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        login.findViewById(R.id.rl_see_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forget_password).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.loginBySms).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        VertifyCodeActivity sms = Robolectric.buildActivity(VertifyCodeActivity.class, next).setup().get();

        EditText phone = (EditText) sms.findViewById(R.id.phone_number);
        Button send = (Button) sms.findViewById(R.id.send);
        phone.setText("13800000001");
        send.performClick();
        waitFor(() -> backend.signIn.lastCode("13800000001") != null);
        ShadowLooper.idleMainLooper();
        // 发送后倒计时，按钮暂不可点
        assertFalse(send.isClickable());
        assertTrue(send.getText().toString().endsWith("秒"));

        // 验证码错
        String code = backend.signIn.lastCode("13800000001");
        ((EditText) sms.findViewById(R.id.et_code)).setText("000000".equals(code) ? "111111" : "000000");
        sms.findViewById(R.id.login).performClick();
        waitFor(() -> "验证码错误...".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) sms.findViewById(R.id.et_code)).setText(code);
        sms.findViewById(R.id.login).performClick();
        waitFor(() -> sms.isFinishing());

        assertTrue(MyApplication.instance.isLogin);
        assertEquals("alice", MyApplication.instance.hmtUser.getUserid());
        assertNotNull(dm.selector(CurrentUserInfo.class).where("name", "=", "13800000001").findFirst());
        assertEquals(ReconnectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNull(LoginActivity.SELF);
    }

    private void save(String name, String password, Date date) throws Exception {
        CurrentUserInfo info = new CurrentUserInfo();
        info.setName(name);
        info.setPassword(password);
        info.setDate(date);
        dm.save(info);
    }
}
