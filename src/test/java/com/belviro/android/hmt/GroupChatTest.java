package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.TestSupport.ImUser;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.vo.SuperMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * 自建群里的群聊（H6）：从会话列表进群，两人互发文字、图片、文件
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    private static final Class<?>[] MESSAGE = { SuperMessage.class };

    private ImUser bob;
    private ActivityController<GroupChatActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        bob.close();
    }

    private static List<GroupChatEntity> rows(ListView list) {
        List<GroupChatEntity> rows = new ArrayList<GroupChatEntity>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                rows.add((GroupChatEntity) list.getAdapter().getItem(i));
            }
        }
        return rows;
    }

    /** 第 row 条消息（跳过列表头）画出的一行 */
    private static View rowView(ListView list, int row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null && row-- == 0) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private static void pick(Activity chat, int button, String action, File file) {
        chat.findViewById(button).performClick();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (ShadowActivity.IntentForResult r; found[0] == null && (r = shadowOf(chat).getNextStartedActivityForResult()) != null;) {
                found[0] = action.equals(r.intent.getAction()) ? r.intent : null;
            }
            return found[0] != null;
        });
        shadowOf(chat).receiveResult(found[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void twoMembersExchangeTextPictureAndFile() throws Exception {
        Backend backend = TestSupport.start();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.signIn.register("bob", "abc123", "鲍勃", "13800000002");
        bob = new ImUser(backend, "bob", "abc123");
        CustomGroup group = new CustomGroup();
        group.setName("徒步群");
        bob.call("CustomGroupAction", "creatGroup", new Class<?>[] { CustomGroup.class }, group);
        Integer groupId = ((CustomGroup) bob.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId();
        bob.call("CustomGroupAction", "inviteMember", new Class<?>[] { Integer.class, List.class }, groupId, Arrays.asList("alice"));
        bob.await("CustomGroupProcessor", "inviteSuccess");

        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView conversations = (ListView) home.findViewById(R.id.lv_message);
        GroupMessage hello = new GroupMessage();
        hello.setContend("周六去爬山");
        hello.setArea(groupId.toString());
        hello.setType(EnumMessageType.GROUP_CHAT);
        hello.setUuid(UUID.randomUUID().toString());
        bob.call("groupMessageAction", "inMessage", MESSAGE, hello);
        // 群通知（被邀请）和群聊各一行
        waitFor(() -> conversations.getAdapter().getCount() == 2 && MessageFragment.instance.getTotalCount() == 2);
        int row = "徒步群".equals(((TextView) conversations.getAdapter().getView(0, null, conversations)
                .findViewById(R.id.contactname)).getText().toString()) ? 0 : 1;
        conversations.performItemClick(null, row, row);
        controller = Robolectric.buildActivity(GroupChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        GroupChatActivity chat = controller.get();
        ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
        waitFor(() -> rows(list).size() == 1 && MessageFragment.instance.getTotalCount() == 1);
        assertEquals("周六去爬山", ((GroupChatText) rows(list).get(0)).getContent());

        ((EditText) chat.findViewById(R.id.input_sms)).setText("我去");
        chat.findViewById(R.id.send_sms).performClick();
        GroupMessage text = (GroupMessage) bob.await("GroupMessageProcessor", "inMessage").getParams()[0];
        assertEquals("我去", text.getContend());
        assertEquals(groupId.toString(), text.getGroupid());
        waitFor(() -> EnumLocalMessageType.IS_SEND_SUCCESS.name().equals(((GroupChatText) rows(list).get(1)).getIsSendOk()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(chat, R.id.send_pic, Intent.ACTION_GET_CONTENT, picture);
        PicGroupMessage pic = (PicGroupMessage) bob.await("PicGroupMessageProcessor", "inMessage").getParams()[0];
        assertEquals(groupId.toString(), pic.getGroupid());
        assertTrue(pic.getBytes().length > 0);

        File plan = new File(Environment.getExternalStorageDirectory(), "plan.txt");
        Files.write(plan.toPath(), "带水".getBytes(StandardCharsets.UTF_8));
        pick(chat, R.id.rl_sendFile, Intent.ACTION_CHOOSER, plan);
        FileGroupMessage file = (FileGroupMessage) bob.await("FileGroupMessageProcessor", "inMessage").getParams()[0];
        assertEquals("plan.txt", file.getOriginalname());
        assertArrayEquals("带水".getBytes(StandardCharsets.UTF_8), file.getBytes());
        // 自己发的文件一行只有文件，没有语音条（点语音条会把文件当语音放）
        waitFor(() -> rows(list).size() == 4);
        View sentFile = rowView(list, 3);
        assertEquals(View.VISIBLE, sentFile.findViewById(R.id.to_file_container).getVisibility());
        assertEquals(View.GONE, sentFile.findViewById(R.id.rl_send_audio).getVisibility());

        PicGroupMessage bobPicture = new PicGroupMessage();
        bobPicture.setBytes(Files.readAllBytes(picture.toPath()));
        bobPicture.setGroupid(groupId.toString());
        bobPicture.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
        bobPicture.setUuid(UUID.randomUUID().toString());
        bob.call("PicGroupMessageAction", "inMessage", MESSAGE, bobPicture);
        FileGroupMessage bobFile = new FileGroupMessage();
        bobFile.setBytes("路线图".getBytes(StandardCharsets.UTF_8));
        bobFile.setOriginalname("route.txt");
        bobFile.setGroupid(groupId.toString());
        bobFile.setType(EnumMessageType.SEND_CUSTOM_GROUP_FILE);
        bobFile.setUuid(UUID.randomUUID().toString());
        bob.call("fileGroupMessageAction", "inMessage", MESSAGE, bobFile);
        waitFor(() -> rows(list).size() == 6);
        GroupChatPic received = (GroupChatPic) rows(list).get(4);
        assertEquals(EnumLocalMessageType.MESSAGE_RECEIEVE.name(), received.getFromOrTo());
        assertTrue(new File(received.getPicture_path()).length() > 0);
        assertEquals("route.txt", ((GroupChatFile) rows(list).get(5)).getFile_title());
    }
}
