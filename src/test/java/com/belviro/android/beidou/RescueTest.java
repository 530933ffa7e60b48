package com.belviro.android.beidou;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.belviro.android.TestSupport;
import com.belviro.android.beidou.activity.ApplyVolunteerActivity;
import com.belviro.android.beidou.activity.BNDemoGuideActivity;
import com.belviro.android.beidou.activity.CallVolActivity;
import com.belviro.android.beidou.activity.InformationActivity;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.beidou.activity.ReceiveHelp;
import com.belviro.android.beidou.activity.ReceiveRequest;
import com.belviro.android.beidou.activity.ShootActivity;
import com.belviro.android.beidou.db.DBHelper;
import com.belviro.android.beidou.db.RequestHelpInfoDao;
import com.belviro.android.beidou.entity.RequestHelpInfo;
import com.belviro.android.beidou.tool.NavigationUtil;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.SplashActivity;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.backend.Backend;
import com.belviro.backend.Beidou;
import com.belviro.beidou.R;
import com.j256.ormlite.table.TableUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 救援：消息中心里的求助（B6），推来的求助和回应（B7），申请成为志愿者（B8）
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RescueTest.PhotoCamera.class)
public class RescueTest {
    private Backend backend;
    private Beidou beidou;
    private Application app;
    private ShadowApplication device;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        beidou = Beidou.get();
        app = RuntimeEnvironment.getApplication();
        device = shadowOf(app);
        LoginActivity.SELF = null;
        LoginService.ticketUserVo = null;
        backend.signIn.register("zhang", "pw1234", "张三", null);
        backend.signIn.register("li", "pw1234", "李医生", null);
        backend.signIn.register("wang", "pw1234", "王大妈", null);
        // 本地库的连接是进程里的单例，上一个测试收到的求助还在
        TableUtils.clearTable(DBHelper.getInstance(app).getConnectionSource(), RequestHelpInfo.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        device.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** 本设备上登录为 user，位置由登录后的坐标登记交给服务器 */
    private void loginHere(String user, double lat, double lng) {
        TestSupport.locate(lat, lng);
        TestSupport.login(user, "pw1234");
        waitFor(() -> beidou.places.containsKey(user));
    }

    private Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = device.getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    @Test
    public void messageCentreDismissAndAccept() {
        beidou.apply("li", "李四", "bbbbbbbbaaaaaa", "110101199001011234", "/a.jpg", "/b.jpg");
        loginHere("li", 39.92, 116.40);
        beidou.callForHelp("zhang", new Beidou.Place(116.41, 39.93, "东华门"));
        started(ReceiveRequest.class);
        beidou.callForHelp("wang", new Beidou.Place(116.42, 39.93, "多福巷"));
        started(ReceiveRequest.class);

        InformationActivity centre = Robolectric.buildActivity(InformationActivity.class).setup().get();
        NavigationUtil.getInStance(centre).init();
        assertTrue(centre.findViewById(R.id.iv_nolook).isShown());
        centre.findViewById(R.id.rl_rescuemsg).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) centre.findViewById(R.id.recyclerview_msglist);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("张三", text(row(list, 0), R.id.tv_name));
        assertEquals("多福巷", text(row(list, 1), R.id.tv_address));

        // 不管张三的求助：确认后从列表和本地库里去掉
        row(list, 0).findViewById(R.id.iv_cancel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("王大妈", text(row(list, 0), R.id.tv_name));

        // 接受王大妈的求助（按昵称）：服务器记下，开始导航
        row(list, 0).findViewById(R.id.iv_accept).performClick();
        started(BNDemoGuideActivity.class);
        assertEquals("li", beidou.calls.get("wang").helpers.get(0));

        // 求助已结束：提示对方已取消
        beidou.calls.remove("wang");
        row(list, 0).findViewById(R.id.iv_accept).performClick();
        waitFor(() -> "对方已取消求救".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushedRequestIsAccepted() {
        beidou.apply("li", "李四", "bbbbbbbbaaaaaa", "110101199001011234", "/a.jpg", "/b.jpg");
        loginHere("li", 39.92, 116.40);
        // 5 公里外的呼救不推给李四
        beidou.callForHelp("wang", new Beidou.Place(116.60, 39.92, "远处"));
        beidou.callForHelp("zhang", new Beidou.Place(116.41, 39.93, "东华门"));
        ReceiveRequest request = Robolectric.buildActivity(ReceiveRequest.class, started(ReceiveRequest.class)).setup().get();
        NavigationUtil.getInStance(request).init();
        assertEquals("张三", text(request.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("东华门", text(request.getWindow().getDecorView(), R.id.address));

        request.findViewById(R.id.ok).performClick();
        assertTrue(request.isFinishing());
        Robolectric.buildActivity(BNDemoGuideActivity.class, started(BNDemoGuideActivity.class)).setup();
        assertEquals("li", beidou.calls.get("zhang").helpers.get(0));
        assertTrue(beidou.calls.get("wang").helpers.isEmpty());

        // 导航中：新的求助只存下，不打开求助页
        beidou.callForHelp("wang", new Beidou.Place(116.40, 39.91, "附近"));
        RequestHelpInfoDao stored = new RequestHelpInfoDao(app);
        waitFor(() -> stored.queryAll("li").size() == 2);
        assertNull(device.getNextStartedActivity());

        // 没有标题的推送：不理会
        JPushInterface.deliverCustomMessage(app, null, "{}");
        ShadowLooper.idleMainLooper();
        assertEquals(2, stored.queryAll("li").size());
    }

    @Test
    public void helperAnswerClosesTheCall() {
        loginHere("zhang", 39.93, 116.41);
        // 启动时定位一次：反查出的地址随求助发出
        GeoCoder.setPlace(new LatLng(39.93, 116.41), "北京市东城区东华门街道");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.id_menulayout)).getChildAt(0).performLongClick();
        CallVolActivity call = Robolectric.buildActivity(CallVolActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> beidou.calls.containsKey("zhang"));
        assertEquals("北京市东城区东华门街道", beidou.calls.get("zhang").place.address);

        // 李四在另一台设备上接受：回应推到这里
        beidou.apply("li", "李四", "bbbbbbbbaaaaaa", "110101199001011234", "/a.jpg", "/b.jpg");
        beidou.accept("li", new Beidou.Place(116.40, 39.92, "协和医院"), "zhang");
        ReceiveHelp help = Robolectric.buildActivity(ReceiveHelp.class, started(ReceiveHelp.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(call.isFinishing());
        assertEquals("李四", text(help.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("协和医院", text(help.getWindow().getDecorView(), R.id.receive_help_address));
        NavigationUtil.getInStance(help).init();
        help.findViewById(R.id.ok).performClick();
        started(BNDemoGuideActivity.class);
    }

    @Test
    public void applyAsVolunteer() {
        loginHere("li", 39.92, 116.40);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.radiogroup)).check(R.id.rb_wode);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_applyvol).performClick();
        ApplyVolunteerActivity apply = Robolectric.buildActivity(ApplyVolunteerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(apply);

        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals("请完善以上信息", ShadowToast.getTextOfLatestToast());

        ((EditText) apply.findViewById(R.id.et_name)).setText("李四");
        ((EditText) apply.findViewById(R.id.et_idnumber)).setText("110101199001011234");
        apply.findViewById(R.id.rl_applyvol_area).performClick();
        ShadowActivity.IntentForResult area = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(area.intent, Activity.RESULT_OK, new Intent().putExtra("addressUrl", "bbbbbbbbaaaaaa")
                .putExtra("areaEntity", new AreaEntity("bbbbbbbbaaaaaa", "东城区", false)));
        assertEquals("东城区", text(apply.getWindow().getDecorView(), R.id.tv_applyvol_address));
        // 第一次用相机：先问权限，授权后拍的是点了的那一张（反面）
        device.denyPermissions(Manifest.permission.CAMERA);
        apply.findViewById(R.id.iv_camera2).performClick();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        device.grantPermissions(Manifest.permission.CAMERA);
        apply.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        String back = shoot(apply);
        apply.findViewById(R.id.iv_camera).performClick();
        String front = shoot(apply);

        apply.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> beidou.volunteers.containsKey("li"));
        Beidou.Volunteer v = beidou.volunteers.get("li");
        assertEquals("李四", v.realname);
        assertEquals("bbbbbbbbaaaaaa", v.layer);
        assertEquals("110101199001011234", v.idNumber);
        assertEquals(front, v.photoFront);
        assertEquals(back, v.photoBack);
    }

    /** 在打开的拍照页拍一张、上传，把结果交回申请页；返回上传后的地址 */
    private static String shoot(ApplyVolunteerActivity apply) {
        ShadowActivity.IntentForResult open = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(ShootActivity.class.getName(), open.intent.getComponent().getClassName());
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, open.intent).setup().get();
        shoot.findViewById(R.id.iv_camera_shoot).performClick();
        assertTrue(shoot.findViewById(R.id.rl_shoot_finish).isShown());
        shoot.findViewById(R.id.iv_camera_finish).performClick();
        waitFor(shoot::isFinishing);
        Intent result = shadowOf(shoot).getResultIntent();
        assertTrue(result.getStringExtra("netpath").startsWith(Backend.get().httpBase + "/beidou/report/"));
        shadowOf(apply).receiveResult(open.intent, shadowOf(shoot).getResultCode(), result);
        return result.getStringExtra("netpath");
    }

    /** 设备的相机：拍到一张小 JPEG（Robolectric 的相机只给空数据） */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
