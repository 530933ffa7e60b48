package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belviro.android.TestSupport;
import com.belviro.android.TestSupport.ImUser;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.activity.ShareToFriendActivity;
import com.belviro.android.hmt.activity.ShareToGroupActivity;
import com.belviro.android.hmt.adapter.ShareFriendListViewAdapter;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.vo.SuperMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 转发和分享（H9）：聊天里的文字转发到群、图片转发给好友；外面分享来的文字发给好友、图片发到群
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Backend backend;
    private ImUser bob;
    private ImUser carol;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.signIn.register("bob", "abc123", "鲍勃", "13800000002");
        backend.signIn.register("carol", "abc123", "卡罗", "13800000003");
        bob = TestSupport.befriend(backend, "alice", "bob", "abc123");
        carol = TestSupport.befriend(backend, "alice", "carol", "abc123");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        // 鲍勃建群并拉我进来
        CustomGroup group = new CustomGroup();
        group.setName("同学群");
        group.setGrouptype("500");
        bob.call("CustomGroupAction", "creatGroup", new Class<?>[] { CustomGroup.class }, group);
        Integer id = ((CustomGroup) bob.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId();
        bob.call("CustomGroupAction", "inviteMember", new Class<?>[] { Integer.class, java.util.List.class }, id,
                Collections.singletonList("alice"));
        waitFor(() -> count(CustomGroupEntivity.class, "groupName", "同学群") > 0);
    }

    @After
    public void tearDown() {
        bob.close();
        carol.close();
    }

    private static long count(Class<?> table, String column, String value) {
        try {
            return Dbutils.getInstance().getDM().selector(table).where("userName", "=", "alice").and(column, "=", value).count();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** 发送框的确认 */
    private static void confirm() {
        popup().findViewById(R.id.share_to_confirm).performClick();
    }

    /** 选群页：选第一个群并确认 */
    private static Activity toGroup(ShareToChooseActivity choose) {
        choose.findViewById(R.id.share_choose_group).performClick();
        ShareToGroupActivity groups = open(choose, ShareToGroupActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.share_group_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        confirm();
        return groups;
    }

    /** 选好友页：选卡罗并确认 */
    private static Activity toCarol(ShareToChooseActivity choose) {
        choose.findViewById(R.id.share_choose_friend).performClick();
        ShareToFriendActivity friends = open(choose, ShareToFriendActivity.class);
        ExpandableListView list = (ExpandableListView) friends.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ShareFriendListViewAdapter adapter = (ShareFriendListViewAdapter) list.getExpandableListAdapter();
        list.expandGroup(0);
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            if ("carol".equals(adapter.getChild(0, i).getFriendVo().getFriend().getFriendname())) {
                list.performItemClick(adapter.getChildView(0, i, false, null, list), i + 1, 0);
            }
        }
        confirm();
        return friends;
    }

    /** 转发：服务器确认后提示转发成功，选择页都关掉 */
    private static void forwarded(Activity picker) {
        waitFor(picker::isFinishing);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
    }

    /** 分享：服务器确认后弹出成功框，点"返回"关掉选择页 */
    private static void shared(Activity picker) {
        waitFor(() -> popup().findViewById(R.id.share_sucess_return) != null);
        popup().findViewById(R.id.share_sucess_return).performClick();
        assertTrue(picker.isFinishing());
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** 收到的一条与鲍勃的聊天记录 */
    private static PrivateChatEntity stored(Class<? extends PrivateChatEntity> type) throws Exception {
        return Dbutils.getInstance().getDM().selector(type).where("userName", "=", "alice").and("friendName", "=", "bob").findFirst();
    }

    private static <T extends SuperMessage> T received(ImUser user, String processor) throws Exception {
        @SuppressWarnings("unchecked")
        T m = (T) user.await(processor, "inMessage").getParams()[0];
        return m;
    }

    @Test
    public void forwardChatTextToGroupAndPictureToFriend() throws Exception {
        ChatMessage text = new ChatMessage();
        text.setUuid(UUID.randomUUID().toString());
        text.setFriendname("alice");
        text.setContend("晚上聚餐");
        bob.call("MessageAction", "inMessage", new Class<?>[] { SuperMessage.class }, text);
        PicUploadMessage pic = new PicUploadMessage();
        pic.setUuid(UUID.randomUUID().toString());
        pic.setFriendname("alice");
        pic.setType(EnumMessageType.SEND_PIC);
        pic.setBytes(png());
        bob.call("PicMessageAction", "inMessage", new Class<?>[] { SuperMessage.class }, pic);
        waitFor(() -> count(PrivateChatText.class, "friendName", "bob") > 0 && count(PrivateChatPic.class, "friendName", "bob") > 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class);
        intent.putExtra("contactPerson", Dbutils.getInstance().getDM().selector(ContactPersonFriend.class)
                .where("userName", "=", "alice").and("friendName", "=", "bob").findFirst());
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
        // 长按菜单的"转发"把这一行交给 forward
        PrivateChatEntity textRow = stored(PrivateChatText.class);
        PrivateChatEntity picRow = stored(PrivateChatPic.class);

        // 文字转发到群：群里的人收到
        chat.forward(textRow);
        Activity picker = toGroup(open(chat, ShareToChooseActivity.class));
        GroupMessage inGroup = received(bob, "GroupMessageProcessor");
        forwarded(picker);
        assertEquals("晚上聚餐", inGroup.getContend());
        assertEquals("alice", inGroup.getUsername());

        // 图片转发给卡罗：她收到一张存在服务器上的图
        chat.forward(picRow);
        picker = toCarol(open(chat, ShareToChooseActivity.class));
        PicUploadMessage toCarol = received(carol, "PicMessageProcessor");
        forwarded(picker);
        assertEquals("alice", toCarol.getUsername());
        assertNotNull(toCarol.getUrl());
    }

    @Test
    public void shareTextToFriendAndPictureToGroup() throws Exception {
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareToChooseActivity.class);
        share.putExtra("transferObj", new ShareTools.ShareUrlModel("明天见", "text"));
        Activity picker = toCarol(Robolectric.buildActivity(ShareToChooseActivity.class, share).setup().get());
        ChatMessage toCarol = received(carol, "MessageProcessor");
        assertEquals("明天见", toCarol.getContend());
        shared(picker);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        Intent sharePic = new Intent(RuntimeEnvironment.getApplication(), ShareToChooseActivity.class);
        sharePic.putExtra("transferObj", new ShareTools.ShareUrlModel(file.getAbsolutePath(), "pic"));
        picker = toGroup(Robolectric.buildActivity(ShareToChooseActivity.class, sharePic).setup().get());
        PicGroupMessage inGroup = received(bob, "PicGroupMessageProcessor");
        assertEquals("alice", inGroup.getUsername());
        assertNotNull(inGroup.getUrl());
        shared(picker);
    }
}
