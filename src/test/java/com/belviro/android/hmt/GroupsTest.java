package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.TestSupport.ImUser;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.CreateGroupActivity;
import com.belviro.android.hmt.activity.GroupDetailActivity;
import com.belviro.android.hmt.activity.GroupManagerActivity;
import com.belviro.android.hmt.activity.GroupManagerMemActivity;
import com.belviro.android.hmt.activity.SearchGroupActivity;
import com.belviro.android.hmt.activity.SearchGroupDetailAcitivity;
import com.belviro.android.hmt.activity.ServiceProviderActivity;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;
import com.belviro.enums.EnumGroupNoticeType;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.GroupNotice;
import com.belviro.hmt.vo.Page;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

/**
 * 自建群（H7）：建群，别人找到并申请、群主在群通知里同意，设管理员，移除成员，解散；
 * 应用一方找群、申请、被同意后退群
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private Backend backend;
    private DbManager dm;
    private ImUser bob;
    private ImUser carol;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        dm = Dbutils.getInstance().getDM();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.signIn.register("bob", "abc123", "鲍勃", "13800000002");
        backend.signIn.register("carol", "abc123", "卡罗", "13800000003");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        bob = new ImUser(backend, "bob", "abc123");
        carol = new ImUser(backend, "carol", "abc123");
    }

    @After
    public void tearDown() {
        bob.close();
        carol.close();
    }

    private CustomGroupEntivity myGroup(Integer id) {
        try {
            return dm.selector(CustomGroupEntivity.class).where("userName", "=", "alice").and("groupId", "=", id).findFirst();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void apply(ImUser user, String name) throws Exception {
        Page page = new Page();
        page.setCurrentPage(1);
        page.setPageSize(10);
        user.call("CustomGroupAction", "findGroup", new Class<?>[] { String.class, Page.class }, name, page);
        List<?> found = (List<?>) user.await("CustomGroupProcessor", "findResults").getParams()[0];
        user.call("CustomGroupAction", "applyGroup", new Class<?>[] { Integer.class }, ((CustomGroup) found.get(0)).getId());
        user.await("CustomGroupProcessor", "applySuccess");
    }

    private static GroupNotice notice(ImUser user, EnumGroupNoticeType type) throws Exception {
        while (true) {
            GroupNotice n = (GroupNotice) user.await("CustomGroupProcessor", "inNotice").getParams()[0];
            if (n.getNoticeType() == type) {
                return n;
            }
        }
    }

    private static View rowOf(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (((TextView) v.findViewById(textId)).getText().toString().contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void createLetInManageAndDissolve() throws Exception {
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.ed_group_name)).setText("登山群");
        ((EditText) create.findViewById(R.id.ed_group_summary)).setText("周末爬山");
        create.findViewById(R.id.bt_submit).performClick();
        waitFor(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        CustomGroupEntivity group = dm.selector(CustomGroupEntivity.class).where("groupName", "=", "登山群").findFirst();
        assertEquals("create", group.getUserLimits());
        Integer id = group.getGroupId();

        // 鲍勃和卡罗找到群并申请；群主在群通知里逐个同意
        apply(bob, "登山");
        apply(carol, "登山");
        com.belviro.android.hmt.activity.GroupNotice screen = Robolectric.buildActivity(com.belviro.android.hmt.activity.GroupNotice.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.id_new_friends);
        waitFor(() -> {
            screen.disposeGroupStatus();
            return list.getAdapter().getCount() == 2;
        });
        for (String who : new String[] { "bob", "carol" }) {
            rowOf(list, R.id.contactname, who).performClick();
            ServiceProviderActivity sp = open(screen, ServiceProviderActivity.class);
            TextView nick = (TextView) sp.findViewById(R.id.sp_nickname);
            waitFor(() -> nick.getText().length() > 0);
            sp.findViewById(R.id.sp_agree).performClick();
            waitFor(sp::isFinishing);
            assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        }
        bob.await("CustomGroupProcessor", "beAgreed");
        carol.await("CustomGroupProcessor", "beAgreed");

        // 群详情：三个人
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        detailIntent.putExtra("pageType", "customGroup");
        detailIntent.putExtra("groupId", (int) id);
        detailIntent.putExtra("userLimits", "create");
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, detailIntent).setup().get();
        TextView count = (TextView) detail.findViewById(R.id.tv_group_number);
        waitFor(() -> "3人".equals(count.getText().toString()));

        // 设鲍勃为管理员
        detail.findViewById(R.id.rl_set_group_manager).performClick();
        GroupManagerActivity managers = open(detail, GroupManagerActivity.class);
        managers.findViewById(R.id.add_group_manager).performClick();
        GroupManagerMemActivity choose = open(managers, GroupManagerMemActivity.class);
        ListView members = (ListView) choose.findViewById(R.id.lv_group_delete);
        View bobRow = rowOf(members, R.id.tv_group_member, "bob");
        members.performItemClick(bobRow, indexOf(members, bobRow), 0);
        choose.findViewById(R.id.top_tv_right).performClick();
        waitFor(choose::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("bob", notice(bob, EnumGroupNoticeType.SET_ADMINISTRATOR).getMembername());

        // 移除卡罗
        detail.findViewById(R.id.rl_delete_mem).performClick();
        GroupManagerMemActivity remove = open(detail, GroupManagerMemActivity.class);
        ListView removable = (ListView) remove.findViewById(R.id.lv_group_delete);
        View carolRow = rowOf(removable, R.id.tv_group_member, "carol");
        removable.performItemClick(carolRow, indexOf(removable, carolRow), 0);
        popup().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("carol", notice(carol, EnumGroupNoticeType.REMOVE).getMembername());

        // 解散：本地的群没了，成员收到解散通知
        detail.findViewById(R.id.bt_exit_group).performClick();
        popup().findViewById(R.id.tv_submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals("解散群成功", ShadowToast.getTextOfLatestToast());
        assertNull(myGroup(id));
        notice(bob, EnumGroupNoticeType.DISMISS);
    }

    private static int indexOf(ListView list, View row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_group_member)).getText().toString()
                    .equals(((TextView) row.findViewById(R.id.tv_group_member)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void ownerOpeningDetailWithoutRoleIsAskedToDissolve() throws Exception {
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.ed_group_name)).setText("登山群");
        ((EditText) create.findViewById(R.id.ed_group_summary)).setText("周末爬山");
        create.findViewById(R.id.bt_submit).performClick();
        waitFor(create::isFinishing);
        Integer id = dm.selector(CustomGroupEntivity.class).where("groupName", "=", "登山群").findFirst().getGroupId();

        // 从群聊进详情时可能不带身份：按保存的身份，确认框问的是解散
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        intent.putExtra("pageType", "customGroup");
        intent.putExtra("groupId", (int) id);
        GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        assertEquals("解散群", ((TextView) page.findViewById(R.id.bt_exit_group)).getText().toString());
        page.findViewById(R.id.bt_exit_group).performClick();
        assertEquals("解散群", ((TextView) popup().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void findJoinAndLeave() throws Exception {
        CustomGroup club = new CustomGroup();
        club.setName("读书会");
        club.setGrouptype("500");
        bob.call("CustomGroupAction", "creatGroup", new Class<?>[] { CustomGroup.class }, club);
        Integer id = ((CustomGroup) bob.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId();

        // 找群、看详情、申请
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("读书");
        search.findViewById(R.id.bt_search).performClick();
        ListView found = (ListView) search.findViewById(R.id.lv_search);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
        int row = found.getHeaderViewsCount();
        found.performItemClick(found.getAdapter().getView(row, null, found), row, 0);
        SearchGroupDetailAcitivity detail = open(search, SearchGroupDetailAcitivity.class);
        assertEquals("读书会", ((TextView) detail.findViewById(R.id.tv_group_name)).getText().toString());
        detail.findViewById(R.id.bt_add_group).performClick();
        waitFor(detail::isFinishing);
        assertEquals("请求发送成功", ShadowToast.getTextOfLatestToast());

        // 群主同意：群到了我的群里
        assertEquals("alice", notice(bob, EnumGroupNoticeType.JOIN).getMembername());
        bob.call("CustomGroupAction", "agreeApply", new Class<?>[] { String.class, Integer.class }, "alice", id);
        waitFor(() -> myGroup(id) != null);
        assertEquals("join", myGroup(id).getUserLimits());

        // 退群：详情页按保存的身份退出，群主收到退群通知
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        intent.putExtra("pageType", "customGroup");
        intent.putExtra("groupId", (int) id);
        GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        TextView count = (TextView) page.findViewById(R.id.tv_group_number);
        waitFor(() -> "2人".equals(count.getText().toString()));
        assertEquals("退出群", ((TextView) page.findViewById(R.id.bt_exit_group)).getText().toString());
        page.findViewById(R.id.bt_exit_group).performClick();
        popup().findViewById(R.id.tv_submit).performClick();
        waitFor(page::isFinishing);
        assertNull(myGroup(id));
        assertEquals("alice", notice(bob, EnumGroupNoticeType.EXIT).getMembername());
    }
}
