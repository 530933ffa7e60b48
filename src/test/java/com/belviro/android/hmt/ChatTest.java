package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.TestSupport.ImUser;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.DownLoadFileActivity;
import com.belviro.android.hmt.activity.FriendDetailActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.vo.SuperMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 私聊（H5）：两人互发文字和表情、图片、文件，收到的文件下载下来；空消息不发；
 * 历史分页、复制、删除、撤回；标题栏打开好友资料
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final Class<?>[] MESSAGE = { SuperMessage.class };

    private Backend backend;
    private ImUser bob;
    private ActivityController<PrivateChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.signIn.register("bob", "abc123", "鲍勃", "13800000002");
        bob = TestSupport.befriend(backend, "alice", "bob", "abc123");
    }

    @After
    public void tearDown() {
        // 打开着的聊天是静态的（收到的消息按它分派），留给下一个测试会串
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        bob.close();
    }

    /** 应用的起点登录，进 IM 首页 */
    private HomeActivity openHome() {
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private PrivateChatActivity open(Intent intent) {
        controller = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup();
        return controller.get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 联系人页点好友进私聊 */
    private PrivateChatActivity openChatFromContacts() {
        HomeActivity home = openHome();
        home.findViewById(R.id.tab_contact).performClick();
        ExpandableListView friends = (ExpandableListView) home.findViewById(R.id.expandableListView);
        waitFor(() -> friends.getExpandableListAdapter() != null && friends.getExpandableListAdapter().getChildrenCount(0) == 1);
        friends.expandGroup(0);
        friends.performItemClick(null, 1, 0);
        return open(nextStarted());
    }

    /** 聊天里的消息（去掉下拉刷新的头和尾） */
    private static List<PrivateChatEntity> rows(ListView list) {
        List<PrivateChatEntity> rows = new ArrayList<PrivateChatEntity>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                rows.add((PrivateChatEntity) list.getAdapter().getItem(i));
            }
        }
        return rows;
    }

    private static View rowView(ListView list, int row, int id) {
        return list.getAdapter().getView(row + 1, null, list).findViewById(id);
    }

    /** 等到 activity 以 startActivityForResult 打开 action 或 target 类的界面 */
    private static Intent startedForResult(Activity activity, String actionOrClass) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (ShadowActivity.IntentForResult r; found[0] == null && (r = shadowOf(activity).getNextStartedActivityForResult()) != null;) {
                if (actionOrClass.equals(r.intent.getAction())
                        || (r.intent.getComponent() != null && actionOrClass.equals(r.intent.getComponent().getClassName()))) {
                    found[0] = r.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** 点按钮打开系统的选择界面（相册或文件），选回 file */
    private static void pick(Activity chat, int button, String action, File file) {
        chat.findViewById(button).performClick();
        shadowOf(chat).receiveResult(startedForResult(chat, action), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** 长按消息，点弹出菜单的一项 */
    private static void menu(View message, String item) {
        message.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) {
                items.getChildAt(i).performClick();
            }
        }
    }

    private static File picture() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File document(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void bobSays(String text) throws Exception {
        ChatMessage message = new ChatMessage();
        message.setContend(text);
        message.setFriendname("alice");
        message.setUuid(UUID.randomUUID().toString());
        bob.call("MessageAction", "inMessage", MESSAGE, message);
        bob.await("MessageProcessor", "sendReceiptMessage");
    }

    @Test
    public void twoUsersExchangeTextEmojiPictureAndFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        PrivateChatActivity chat = openChatFromContacts();
        ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);

        bobSays("在吗");
        waitFor(() -> rows(list).size() == 1);
        assertEquals("在吗", ((PrivateChatText) rows(list).get(0)).getContent());

        // 表情面板点第一个表情，连同文字发出
        chat.findViewById(R.id.image_face).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.face_viewpager)).getChildAt(0);
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        ((EditText) chat.findViewById(R.id.input_sms)).append("在的");
        chat.findViewById(R.id.send_sms).performClick();
        ChatMessage text = (ChatMessage) bob.await("MessageProcessor", "inMessage").getParams()[0];
        assertEquals("#[ex1]#在的", text.getContend());
        assertEquals(EnumMessageType.PRIVATE_CHAT, text.getType());
        waitFor(() -> EnumLocalMessageType.IS_SEND_SUCCESS.name().equals(((PrivateChatText) rows(list).get(1)).getIsSendOk()));

        pick(chat, R.id.send_pic, Intent.ACTION_GET_CONTENT, picture());
        PicUploadMessage picture = (PicUploadMessage) bob.await("PicMessageProcessor", "inMessage").getParams()[0];
        assertEquals("alice", picture.getUsername());
        assertTrue(picture.getBytes().length > 0);

        pick(chat, R.id.rl_sendFile, Intent.ACTION_CHOOSER, document("plan.txt", "明天九点出发"));
        FilePrivateMessage file = (FilePrivateMessage) bob.await("FilePrivateMessageProcessor", "inMessage").getParams()[0];
        assertEquals("plan.txt", file.getOriginalname());
        assertArrayEquals("明天九点出发".getBytes(StandardCharsets.UTF_8), file.getBytes());

        // 鲍勃回一张图片和一个文件
        PicUploadMessage bobPicture = new PicUploadMessage();
        bobPicture.setBytes(Files.readAllBytes(picture().toPath()));
        bobPicture.setFriendname("alice");
        bobPicture.setUuid(UUID.randomUUID().toString());
        bobPicture.setType(EnumMessageType.SEND_PIC);
        bob.call("PicMessageAction", "inMessage", MESSAGE, bobPicture);
        FilePrivateMessage bobFile = new FilePrivateMessage();
        bobFile.setBytes("路线图".getBytes(StandardCharsets.UTF_8));
        bobFile.setOriginalname("notes.txt");
        bobFile.setFilesize(9);
        bobFile.setFriendname("alice");
        bobFile.setUuid(UUID.randomUUID().toString());
        bobFile.setType(EnumMessageType.SEND_PRIVATE_FILE);
        bob.call("filePrivateMessageAction", "inMessage", MESSAGE, bobFile);
        waitFor(() -> rows(list).size() == 6);
        PrivateChatPic received = (PrivateChatPic) rows(list).get(4);
        assertEquals(EnumLocalMessageType.MESSAGE_RECEIEVE.name(), received.getFromOrTo());
        assertTrue(new File(received.getPicture_path()).length() > 0);
        PrivateChatFile receivedFile = (PrivateChatFile) rows(list).get(5);
        assertEquals("notes.txt", receivedFile.getFile_title());

        // 点收到的文件，下载下来
        rowView(list, 5, R.id.from_file_container).performClick();
        DownLoadFileActivity download = Robolectric.buildActivity(DownLoadFileActivity.class, nextStarted()).setup().get();
        download.findViewById(R.id.bt_download_file).performClick();
        File saved = new File(download.getExternalCacheDir() + "/hongmeng/file/notes.txt");
        waitFor(() -> saved.length() == 9);
        assertEquals("路线图", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void emptyMessageIsRefusedAndTitleOpensFriendDetail() throws Exception {
        PrivateChatActivity chat = openChatFromContacts();
        chat.findViewById(R.id.send_sms).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(MyApplication.instance.messageCacheMap.isEmpty());
        assertEquals(0, rows((ListView) chat.findViewById(R.id.message_chat_listview)).size());

        // 标题栏右边：服务器确认是好友，打开好友资料
        chat.findViewById(R.id.top_iv_right).performClick();
        Intent detail = startedForResult(chat, FriendDetailActivity.class.getName());
        FriendDetailActivity friend = Robolectric.buildActivity(FriendDetailActivity.class, detail).setup().get();
        assertEquals("bob", ((TextView) friend.findViewById(R.id.tv_friend_detail_account)).getText().toString());
    }

    @Test
    public void everyPullOnAnEmptyChatAnswers() throws Exception {
        PrivateChatActivity chat = openChatFromContacts();
        int shown = ShadowToast.shownToastCount();
        chat.onRefresh();
        chat.onRefresh();
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendFileGoesOnToTheFileChooserOnceStorageIsAllowed() throws Exception {
        PrivateChatActivity chat = openChatFromContacts();
        chat.findViewById(R.id.rl_sendFile).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(chat).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void moreThanOnePageOfSavedExpressionsOpens() throws Exception {
        List<LocalCustomExpressions> saved = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            LocalCustomExpressions expression = new LocalCustomExpressions();
            expression.setUserName("alice");
            expression.setType("oo");
            saved.add(expression);
        }
        Dbutils.getInstance().getDM().save(saved);
        try {
            PrivateChatActivity chat = openChatFromContacts();
            chat.findViewById(R.id.tab_expre).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ViewPager pager = (ViewPager) chat.findViewById(R.id.custom_viewpager);
            // 一个格子放下全部 9 个，只占一页
            assertEquals(1, pager.getChildCount());
            assertEquals(9, ((GridView) pager.getChildAt(0)).getAdapter().getCount());
        } finally {
            Dbutils.getInstance().getDM().delete(LocalCustomExpressions.class, WhereBuilder.b("userName", "=", "alice"));
        }
    }

    @Test
    public void historyPagesCopyDeleteAndRevoke() throws Exception {
        // 爱丽丝不在线时鲍勃发来 20 条，登录后从会话列表进聊天：先显示最新的 15 条，下拉取回更早的 5 条
        for (int i = 1; i <= 20; i++) {
            bobSays("第" + i + "条");
        }
        HomeActivity home = openHome();
        ListView conversations = (ListView) home.findViewById(R.id.lv_message);
        waitFor(() -> conversations.getAdapter().getCount() == 1);
        conversations.performItemClick(null, 0, 0);
        PrivateChatActivity chat = open(nextStarted());
        ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
        waitFor(() -> rows(list).size() == 15);
        assertEquals("第6条", ((PrivateChatText) rows(list).get(0)).getContent());
        chat.onRefresh();
        waitFor(() -> rows(list).size() == 20);
        for (int i = 0; i < 20; i++) {
            assertEquals("第" + (i + 1) + "条", ((PrivateChatText) rows(list).get(i)).getContent());
        }

        menu(rowView(list, 19, R.id.chatfrom_content), "复制");
        assertEquals("第20条", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        menu(rowView(list, 19, R.id.chatfrom_content), "删除");
        assertEquals(19, rows(list).size());

        ((EditText) chat.findViewById(R.id.input_sms)).setText("发错了");
        chat.findViewById(R.id.send_sms).performClick();
        String uuid = ((ChatMessage) bob.await("MessageProcessor", "inMessage").getParams()[0]).getUuid();
        waitFor(() -> ((PrivateChatText) rows(list).get(19)).getLocalNetMessageId() != null);
        menu(rowView(list, 19, R.id.chatto_content), "撤回");
        assertEquals(uuid, bob.await("SuperPrivateMessageProcessor", "revoke").getParams()[0]);
        waitFor(() -> rows(list).size() == 19);
        assertEquals("你成功撤回了一条消息", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals("你撤回了一条消息", ((TextView) conversations.getAdapter().getView(0, null, conversations)
                .findViewById(R.id.contacthistroy)).getText().toString());
    }
}
