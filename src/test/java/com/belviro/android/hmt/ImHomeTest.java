package com.belviro.android.hmt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.hmt.activity.CreateGroupActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.tradecircle.activity.MineNewestActivity;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * IM 首页（H1）：消息、联系人、集群三页，商圈角标，右上角弹出菜单
 */
@RunWith(RobolectricTestRunner.class)
public class ImHomeTest {

    private static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static PopupWindow popup(HomeActivity home) {
        home.findViewById(R.id.top_iv_right).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void pagesBadgeAndPopup() throws Exception {
        Backend backend = TestSupport.start();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.im.setTipsBadge("alice", 15, 30, 60);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView badge = (TextView) home.findViewById(R.id.tab_servic_count);
        TestSupport.waitForRequest();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.tv_reconnect_net).getVisibility());

        ViewPager pages = (ViewPager) home.findViewById(R.id.fl_container);
        TextView title = (TextView) home.findViewById(R.id.top_tv);
        home.findViewById(R.id.tab_contact).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals("联系人", title.getText().toString());

        home.findViewById(R.id.tab_internal).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals("集群", title.getText().toString());
        popup(home).getContentView().findViewById(R.id.rl_personalS).performClick();
        assertEquals(CreateGroupActivity.class.getName(), nextStarted());

        home.findViewById(R.id.tab_rencent).performClick();
        assertEquals(0, pages.getCurrentItem());
        popup(home).getContentView().findViewById(R.id.rl_add).performClick();
        assertEquals(SearchPeopleActivity.class.getName(), nextStarted());

        // 商圈不是一页：打开商圈新动态，角标消失
        home.findViewById(R.id.tab_servic).performClick();
        assertEquals(MineNewestActivity.class.getName(), nextStarted());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, pages.getCurrentItem());
    }
}
