package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.TestSupport.ImUser;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.NewFriends;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.vo.SuperMessage;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 会话列表（H2）：离线时收到的消息和好友请求在下次登录时到达，显示未读条数和最后一条，打开即清零；长按删除会话
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /** 会话列表里名字为 name 的一行 */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(list, i, R.id.contactname))) {
                return i;
            }
        }
        return -1;
    }

    private static void say(ImUser from, String to, String text) throws Exception {
        ChatMessage message = new ChatMessage();
        message.setContend(text);
        message.setFriendname(to);
        message.setUuid(UUID.randomUUID().toString());
        from.call("MessageAction", "inMessage", new Class<?>[] { SuperMessage.class }, message);
        from.await("MessageProcessor", "sendReceiptMessage");
    }

    @Test
    public void offlineMessagesArriveAtLoginCountedAndClearedOnOpening() throws Exception {
        Backend backend = TestSupport.start();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.signIn.register("bob", "abc123", "鲍勃", "13800000002");
        backend.signIn.register("carol", "abc123", "卡罗", "13800000003");
        ImUser bob = TestSupport.befriend(backend, "alice", "bob", "abc123");
        ImUser carol = new ImUser(backend, "carol", "abc123");
        // 爱丽丝不在线：鲍勃发来两条，卡罗请求加好友
        say(bob, "alice", "明天见");
        say(bob, "alice", "带伞");
        Friend request = new Friend();
        request.setFriendname("alice");
        carol.call("friendAction", "serverAddPrepear", new Class<?>[] { Friend.class }, request);
        carol.await("FriendProcessor", "sendRequestSucess");

        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView list = (ListView) home.get().findViewById(R.id.lv_message);
        waitFor(() -> row(list, "鲍勃") >= 0 && row(list, "新朋友") >= 0
                && "2".equals(text(list, row(list, "鲍勃"), R.id.contactcount)));
        assertEquals("2", text(list, row(list, "鲍勃"), R.id.contactcount));
        assertEquals("带伞", text(list, row(list, "鲍勃"), R.id.contacthistroy));
        assertEquals("1", text(list, row(list, "新朋友"), R.id.contactcount));

        // 在线时再来一条：同一行条数加一，换成最新一条，排在最前（时间只到秒：晚于好友请求的那一秒）
        Thread.sleep(1000);
        say(bob, "alice", "七点出发");
        waitFor(() -> "3".equals(text(list, 0, R.id.contactcount)));
        assertEquals("七点出发", text(list, 0, R.id.contacthistroy));
        assertEquals(4, MessageFragment.instance.getTotalCount());

        list.performItemClick(null, row(list, "鲍勃"), 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(3, chat.getIntExtra("count", 0));
        Robolectric.buildActivity(PrivateChatActivity.class, chat).setup().pause().stop().destroy();
        waitFor(() -> "".equals(text(list, row(list, "鲍勃"), R.id.contactcount)));

        list.performItemClick(null, row(list, "新朋友"), 0);
        assertEquals(NewFriends.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> MessageFragment.instance.getTotalCount() == 0);

        // 长按删除鲍勃的会话；重新进首页也不再有
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "鲍勃"), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(-1, row(list, "鲍勃"));
        home.pause().stop().destroy();
        ListView again = (ListView) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.lv_message);
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("新朋友", text(again, 0, R.id.contactname));
        bob.close();
        carol.close();
    }
}
