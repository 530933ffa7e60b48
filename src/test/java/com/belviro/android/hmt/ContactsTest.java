package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.TestSupport.ImUser;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.hmt.activity.EditGroup;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.FriendGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 联系人（H3）：好友按好友分组列出，在线的亮、下线的灰；手机通讯录里已注册的用户列在“手机联系人”；分组管理建新分组
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private Backend backend;
    private ImUser bob;
    private HomeActivity home;
    private ExpandableListView friends;

    /** 手机通讯录：一个注册过的号码（带 +86 和空格），一个没注册的 */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "卡罗姐", "+86 138 0000 0003", 0, 1 });
            cursor.addRow(new Object[] { "路人", "139 9999 9999", 0, 2 });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.signIn.register("bob", "abc123", "鲍勃", "13800000002");
        backend.signIn.register("carol", "abc123", "卡罗", "13800000003");
        bob = TestSupport.befriend(backend, "alice", "bob", "abc123");
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_contact).performClick();
        friends = (ExpandableListView) home.findViewById(R.id.expandableListView);
    }

    @After
    public void tearDown() {
        bob.close();
    }

    /** 分组头：“组名 在线数/人数”，组里的人名 */
    private String group(int group) {
        ExpandableListAdapter adapter = friends.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        text.append(((TextView) adapter.getGroupView(group, true, null, friends).findViewById(R.id.group_tv)).getText())
                .append(' ').append(((TextView) adapter.getGroupView(group, true, null, friends).findViewById(R.id.id_count)).getText());
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            text.append(' ').append(((TextView) adapter.getChildView(group, i, false, null, friends)
                    .findViewById(R.id.colleague_name)).getText());
        }
        return text.toString();
    }

    @Test
    public void friendsByGroupWithOnlineStateAndPhoneContacts() throws Exception {
        waitFor(() -> friends.getExpandableListAdapter() != null && friends.getExpandableListAdapter().getGroupCount() == 2
                && friends.getExpandableListAdapter().getChildrenCount(1) == 1);
        assertEquals("我的好友 1/1 鲍勃", group(0));
        assertEquals("手机联系人 0/1 卡罗姐", group(1));

        bob.close();
        waitFor(() -> group(0).equals("我的好友 0/1 鲍勃"));
        bob = new ImUser(backend, "bob", "abc123");
        waitFor(() -> group(0).equals("我的好友 1/1 鲍勃"));
    }

    @Test
    public void editGroupAddsAFriendGroup() throws Exception {
        // 长按时去掉分组表的最后一个（手机联系人）：等服务器的分组和它都进了表
        waitFor(() -> friends.getExpandableListAdapter() != null && friends.getExpandableListAdapter().getGroupCount() == 2
                && ContactPersonFragment.mFragment.mFriendGroup.size() == 2);
        friends.getOnItemLongClickListener().onItemLongClick(friends, friends, 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.id_tv).performClick();
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        EditGroup editGroup = Robolectric.buildActivity(EditGroup.class, edit).setup().get();
        ListView groups = (ListView) editGroup.findViewById(R.id.lv_edit_group);
        assertEquals(1, groups.getAdapter().getCount());
        ((EditText) editGroup.findViewById(R.id.et_edit_group_name)).setText("同事");
        editGroup.findViewById(R.id.bt_edit_group_add).performClick();
        waitFor(() -> groups.getAdapter().getCount() == 2);
        assertEquals("同事", ((FriendGroup) groups.getAdapter().getItem(1)).getName());

        // 返回联系人页，重新取好友：新分组在手机联系人前
        editGroup.finish();
        shadowOf(home).receiveResult(edit, 0, null);
        waitFor(() -> friends.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("同事 0/0", group(1));
    }
}
