package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.TestSupport.ImUser;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.AddFriendActivity;
import com.belviro.android.hmt.activity.NewFriends;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.hmt.domain.AddFriendMessage;
import com.belviro.hmt.domain.Friend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

/**
 * 找人加好友、对方同意；收到的请求同意一次、拒绝一次（H4）
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private Backend backend;
    private DbManager dm;
    private ImUser bob;
    private ImUser carol;
    private ImUser dave;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        dm = Dbutils.getInstance().getDM();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.signIn.register("bob", "abc123", "鲍勃", "13800000002");
        backend.signIn.register("carol", "abc123", "卡罗", "13800000003");
        backend.signIn.register("dave", "abc123", "戴夫", "13800000004");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        bob = new ImUser(backend, "bob", "abc123");
        carol = new ImUser(backend, "carol", "abc123");
        dave = new ImUser(backend, "dave", "abc123");
    }

    @After
    public void tearDown() {
        bob.close();
        carol.close();
        dave.close();
    }

    private boolean isFriend(String name) {
        try {
            return dm.selector(ContactPersonFriend.class).where("userName", "=", "alice").and("friendName", "=", name).count() > 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void request(ImUser from, String to) {
        Friend f = new Friend();
        f.setFriendname(to);
        from.call("friendAction", "serverAddPrepear", new Class<?>[] { Friend.class }, f);
    }

    @Test
    public void findAddAcceptAndRefuse() throws Exception {
        // 找人：输入账号，打开加好友页，看到对方资料后申请
        SearchPeopleActivity search = Robolectric.buildActivity(SearchPeopleActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_people)).setText("bob");
        search.findViewById(R.id.bt_search_people).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, next).setup().get();
        TextView nick = (TextView) add.findViewById(R.id.tv_nickname);
        waitFor(() -> "鲍勃".equals(nick.getText().toString()));
        ((EditText) add.findViewById(R.id.et_remark)).setText("老鲍");
        add.findViewById(R.id.bt_add_friend).performClick();
        waitFor(add::isFinishing);
        assertEquals("好友请求发送成功", ShadowToast.getTextOfLatestToast());
        Call asked = bob.await("FriendProcessor", "getVerficationInfo");
        assertEquals("alice", ((AddFriendMessage) asked.getParams()[0]).getUsername());

        // 对方同意：联系人里有了他，备注是申请时写的
        Friend accept = new Friend();
        accept.setFriendname("alice");
        bob.call("friendAction", "serverAddFriend", new Class<?>[] { Friend.class }, accept);
        waitFor(() -> isFriend("bob"));
        assertEquals("老鲍", dm.selector(ContactPersonFriend.class).where("friendName", "=", "bob").findFirst().getMarkName());

        // 两个人来请求：新朋友里两条待处理
        request(carol, "alice");
        request(dave, "alice");
        NewFriends newFriends = Robolectric.buildActivity(NewFriends.class).setup().get();
        ListView list = (ListView) newFriends.findViewById(R.id.id_new_friends);
        waitFor(() -> {
            newFriends.disposeStatus();
            return list.getAdapter().getCount() == 2;
        });
        assertEquals("待处理", ((TextView) rowOf(list, "戴夫").findViewById(R.id.yes_or_no)).getText().toString());

        // 同意卡罗
        answer(newFriends, list, "卡罗", R.id.bt_agree);
        waitFor(() -> isFriend("carol"));
        assertEquals("同意成功", ShadowToast.getTextOfLatestToast());
        carol.await("FriendProcessor", "acceptedAddFriend");

        // 拒绝戴夫：记为已拒绝，不成为好友
        answer(newFriends, list, "戴夫", R.id.bt_refuse);
        waitFor(() -> "已拒绝".equals(((TextView) rowOf(list, "戴夫").findViewById(R.id.yes_or_no)).getText().toString()));
        assertFalse(isFriend("dave"));
        assertEquals("已同意", ((TextView) rowOf(list, "卡罗").findViewById(R.id.yes_or_no)).getText().toString());
    }

    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) v.findViewById(R.id.contactname)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** 点新朋友里的一条，在验证页等资料到了再点同意或拒绝 */
    private static void answer(NewFriends newFriends, ListView list, String name, int button) {
        rowOf(list, name).performClick();
        Intent verify = shadowOf(newFriends).getNextStartedActivity();
        assertEquals("verfication", verify.getStringExtra("pageType"));
        AddFriendActivity page = Robolectric.buildActivity(AddFriendActivity.class, verify).setup().get();
        TextView nick = (TextView) page.findViewById(R.id.tv_nickname);
        waitFor(() -> name.equals(nick.getText().toString()));
        page.findViewById(button).performClick();
        waitFor(page::isFinishing);
    }
}
