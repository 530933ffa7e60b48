package com.belviro.android.beidou;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.beidou.activity.CallVolActivity;
import com.belviro.android.beidou.activity.InformationActivity;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.beidou.activity.ServiceActivity;
import com.belviro.android.beidou.activity.ShangbaoActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.backend.Backend;
import com.belviro.backend.Beidou;
import com.belviro.beidou.R;
import com.zhy.view.CircleMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 北斗主页面：四个标签和要登录的"我的"、上报（B1），圆盘菜单和长按呼救（B2），紧急电话（B3）
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Backend backend;
    private MainActivity main;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        LoginActivity.SELF = null;
        LoginService.ticketUserVo = null;
        backend.signIn.register("zhang", "pw1234", "张三", "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(main);
    }

    private String next() {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsAndTheLoginGates() {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radiogroup);
        assertEquals(R.id.rb_beidou, tabs.getCheckedRadioButtonId());
        assertTrue(main.findViewById(R.id.id_menulayout).isShown());

        tabs.check(R.id.rb_jinji);
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.gridview).isShown());
        assertFalse(main.findViewById(R.id.id_menulayout).isShown());

        // 没登录："我的"和上报都去登录，页面回到北斗
        tabs.check(R.id.rb_wode);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.rb_beidou, tabs.getCheckedRadioButtonId());
        assertTrue(main.findViewById(R.id.id_menulayout).isShown());
        main.findViewById(R.id.ib_shangbao).performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // 登录回来转到"我的"，显示昵称；上报打开上报页
        TestSupport.login("zhang", "pw1234");
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.rb_wode, tabs.getCheckedRadioButtonId());
        TextView name = (TextView) main.findViewById(R.id.username);
        assertTrue(name.isShown());
        assertEquals("张三", name.getText().toString());
        main.findViewById(R.id.ib_shangbao).performClick();
        assertEquals(ShangbaoActivity.class.getName(), next());
    }

    @Test
    public void circleMenuAreaAndCallForHelp() throws Exception {
        CircleMenuLayout menu = (CircleMenuLayout) main.findViewById(R.id.id_menulayout);
        // 0 是中间的呼救，1-6 是菜单项：三个网站、云说（要登录）、购物、服务
        menu.getChildAt(1).performClick();
        Intent site = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.aqyjw.com/", site.getDataString());
        menu.getChildAt(4).performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        menu.getChildAt(5).performClick();
        assertEquals(MainMarketActivity.class.getName(), next());
        menu.getChildAt(6).performClick();
        assertEquals(ServiceActivity.class.getName(), next());
        main.findViewById(R.id.iv_entermsg).performClick();
        assertEquals(InformationActivity.class.getName(), next());

        // 换地区：选好的地区成为全局地区并显示
        main.findViewById(R.id.rl_change_address).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(MallChangeAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        AreaEntity area = new AreaEntity("bbbbbbbbabaa", "武汉市", false);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("areaEntity", area));
        assertEquals("武汉市", ((TextView) main.findViewById(R.id.id_text)).getText().toString());
        assertEquals("bbbbbbbbabaa", MyApplication.instance.getAreaEntity().getLayer());

        // 短按只提示；长按呼救，没登录时去登录
        menu.getChildAt(0).performClick();
        assertEquals("请长按呼救！", ShadowToast.getTextOfLatestToast());
        menu.getChildAt(0).performLongClick();
        Intent call = shadow.getNextStartedActivity();
        assertEquals(CallVolActivity.class.getName(), call.getComponent().getClassName());
        CallVolActivity refused = Robolectric.buildActivity(CallVolActivity.class, call).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());

        // 登录后呼救：服务器记下求助的位置，推给附近的志愿者
        Beidou beidou = Beidou.get();
        backend.signIn.register("li", "pw1234", "李医生", "13800000002");
        beidou.apply("li", "李四", "bbbbbbbbaaaaaa", "110101199001011234", "/a.jpg", "/b.jpg");
        beidou.locate("li", 116.404, 39.915, "天安门");
        TestSupport.login("zhang", "pw1234");
        TestSupport.locate(39.92, 116.40);
        menu.getChildAt(4).performClick();
        assertEquals(HomeActivity.class.getName(), next());
        menu.getChildAt(0).performLongClick();
        CallVolActivity caller = Robolectric.buildActivity(CallVolActivity.class, shadow.getNextStartedActivity()).setup().get();
        TextView state = (TextView) caller.findViewById(R.id.tv_callvol_state);
        waitFor(() -> state.getText().toString().equals("已向附近的志愿者发出求助，请等待回应"));
        assertEquals(39.92, beidou.calls.get("zhang").place.latitude, 1e-9);
        assertEquals(116.40, beidou.calls.get("zhang").place.longitude, 1e-9);
    }

    @Test
    public void emergencyNumbersAddAndCall() {
        ((RadioGroup) main.findViewById(R.id.radiogroup)).check(R.id.rb_jinji);
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("+ 添加", text(grid, 3));

        // 添加：备注和号码都要填
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        Dialog add = ShadowDialog.getLatestDialog();
        EditText name = (EditText) add.findViewById(R.id.dialog_et_name);
        EditText number = (EditText) add.findViewById(R.id.dialog_et_number);
        add.findViewById(R.id.dialog_ok).performClick();
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("家");
        add.findViewById(R.id.dialog_ok).performClick();
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        number.setText("13912345678");
        add.findViewById(R.id.dialog_ok).performClick();
        assertFalse(add.isShowing());
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("家", text(grid, 3));
        assertEquals("+ 添加", text(grid, 4));

        // 呼叫：先要拨号权限，授权后拨出
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13912345678", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(1, new String[] { Manifest.permission.CALL_PHONE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
    }

    private static String text(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_number)).getText().toString();
    }
}
