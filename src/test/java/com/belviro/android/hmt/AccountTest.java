package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.belviro.android.TestSupport;
import com.belviro.android.TestSupport.ImUser;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.AccountManagement;
import com.belviro.android.hmt.activity.AccountSwitches;
import com.belviro.android.hmt.activity.ChangeHeadPic;
import com.belviro.android.hmt.activity.PersonalCenter;
import com.belviro.android.hmt.activity.Settings;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.news.activity.CutPictureActivity;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.vo.SuperMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

/**
 * 个人中心（A10）：改资料、换头像（服务器的头像、拍照裁剪上传），设置（声音、清空消息列表、清空聊天记录），切换账号
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;
    private DbManager dm;
    private PersonalCenter center;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        dm = Dbutils.getInstance().getDM();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.signIn.register("carol", "abc123", "卡罗", "13800000003");
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void openCenter() {
        center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String serverHead() {
        return Backend.get().signIn.account("alice").info.getHeadpic();
    }

    @Test
    public void editProfileAndChangeHeadPicture() throws Exception {
        TestSupport.login("alice", "abc123");
        openCenter();

        // 改昵称和签名：服务器和本机都记下
        center.findViewById(R.id.modify_self_data).performClick();
        AccountManagement profile = open(center, AccountManagement.class);
        ((EditText) profile.findViewById(R.id.nick_edit)).setText("小爱");
        ((EditText) profile.findViewById(R.id.Remark_edit)).setText("天天向上");
        profile.findViewById(R.id.top_iv_right).performClick();
        assertTrue(profile.isFinishing());
        waitFor(() -> "小爱".equals(backend.signIn.account("alice").info.getNickname()));
        assertEquals("天天向上", backend.signIn.account("alice").info.getRemark());
        assertEquals("小爱", dm.selector(CurrentUserInfo.class).where("name", "=", "alice").findFirst().getNickname());

        // 换头像：从服务器的头像里选一个
        center.findViewById(R.id.replace_head_pic).performClick();
        ChangeHeadPic head = open(center, ChangeHeadPic.class);
        GridView pics = (GridView) head.findViewById(R.id.change_headpic_gridview);
        waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() > 1);
        String chosen = (String) pics.getAdapter().getItem(1);
        pics.performItemClick(pics.getAdapter().getView(1, null, pics), 1, 1);
        head.findViewById(R.id.right_now_text).performClick();
        waitFor(head::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(chosen, serverHead());
        assertEquals(chosen, MyApplication.instance.hmtUser.getHeadpic());
        assertEquals(chosen, dm.selector(CurrentUserInfo.class).where("name", "=", "alice").findFirst().getHeadpic());

        // 拍照、裁剪、上传：头像是上传的那张
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        center.findViewById(R.id.replace_head_pic).performClick();
        head = open(center, ChangeHeadPic.class);
        head.findViewById(R.id.head_pic).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        ShadowActivity shadow = shadowOf(head);
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        File photo = new File(Environment.getExternalStorageDirectory() + "/hongmeng/" + ChangeHeadPic.TMP_PATH);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        CutPictureActivity cutter = Robolectric.buildActivity(CutPictureActivity.class, crop.intent).setup().get();
        cutter.findViewById(R.id.crop_confirm).performClick();
        shadow.receiveResult(crop.intent, shadowOf(cutter).getResultCode(), shadowOf(cutter).getResultIntent());
        head.findViewById(R.id.right_now_text).performClick();
        ChangeHeadPic cropped = head;
        waitFor(cropped::isFinishing);
        assertTrue(serverHead().startsWith("/head_pic/custom/"));
        assertEquals(serverHead(), MyApplication.instance.hmtUser.getHeadpic());
    }

    @Test
    public void settingsAndAccountSwitch() throws Exception {
        // 这台手机上卡罗登录过，在设置里退出了
        TestSupport.login("carol", "abc123");
        openCenter();
        center.findViewById(R.id.settings).performClick();
        Settings carolSettings = open(center, Settings.class);
        carolSettings.findViewById(R.id.exit).performClick();
        confirm();
        assertTrue(carolSettings.isFinishing());
        assertFalse(MyApplication.instance.isLogin);
        waitFor(() -> backend.signIn.userOfTicket(MyApplication.instance.getTicketKey()) == null);
        TestSupport.login("alice", "abc123");
        // 鲍勃发来一句话
        backend.signIn.register("bob", "abc123", "鲍勃", "13800000002");
        ImUser bob = new ImUser(backend, "bob", "abc123");
        ChatMessage hello = new ChatMessage();
        hello.setUuid(UUID.randomUUID().toString());
        hello.setFriendname("alice");
        hello.setContend("你好");
        bob.call("MessageAction", "inMessage", new Class<?>[] { SuperMessage.class }, hello);
        waitFor(() -> count(PrivateChatText.class) == 1 && count(PrivateMessageEntity.class) == 1);
        bob.close();

        openCenter();
        center.findViewById(R.id.settings).performClick();
        Settings settings = open(center, Settings.class);

        // 声音开关记在偏好里
        ToggleButton sound = (ToggleButton) settings.findViewById(R.id.tog_sound);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(settings.getSharedPreferences("notifySetting", Context.MODE_PRIVATE).getBoolean("sound_open", true));

        // 清空消息列表：会话没了，聊天记录还在
        settings.findViewById(R.id.message).performClick();
        confirm();
        assertEquals(0, count(PrivateMessageEntity.class));
        assertEquals(1, count(PrivateChatText.class));

        // 清空聊天记录：记录没了，记下被删的消息
        settings.findViewById(R.id.chat).performClick();
        confirm();
        assertEquals(0, count(PrivateChatText.class));
        assertEquals(1, dm.selector(RemoveMessageEntity.class).count());

        // 切换账号：点卡罗，退出当前账号、用保存的密码登录卡罗
        settings.findViewById(R.id.item_person).performClick();
        AccountSwitches switches = open(settings, AccountSwitches.class);
        ListView accounts = (ListView) switches.findViewById(R.id.account_list);
        int carol = -1;
        for (int i = 0; i < accounts.getAdapter().getCount() - accounts.getFooterViewsCount(); i++) {
            if ("carol".equals(((CurrentUserInfo) accounts.getAdapter().getItem(i)).getName())) {
                carol = i;
            }
        }
        accounts.performItemClick(accounts.getAdapter().getView(carol, null, accounts), carol, carol);
        assertFalse(MyApplication.instance.isLogin);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LoginService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(LoginService.class, service).create().startCommand(0, 1);
        waitFor(() -> MyApplication.instance.hmtUser != null && "carol".equals(MyApplication.instance.hmtUser.getUserid()));
        waitFor(() -> shadowOf(switches).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(switches).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(backend.signIn.userOfTicket(MyApplication.instance.getTicketKey()));
    }

    private long count(Class<?> table) {
        try {
            return dm.selector(table).where("userName", "=", "alice").count();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void confirm() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.settings_submit)
                .performClick();
    }
}
