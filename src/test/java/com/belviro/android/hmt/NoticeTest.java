package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.RefundNoticeActivity;
import com.belviro.android.mall.entity.Orders.NotifyOrderEntivity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 退款通知和新订单通知（H11）：离线时的在登录时到达，在线的即时到达；退款通知在会话列表里，点开是退款列表
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private static ShowsItem order(int id, String code) {
        ShowsProductItem tea = new ShowsProductItem();
        tea.setProductName("龙井");
        tea.setAmount(1);
        tea.setProductPrice(19.9);
        ShowsItem order = new ShowsItem();
        order.setId(id);
        order.setCode(code);
        order.setCreateDate(new Date());
        order.setTotalPrice(19.9);
        order.setStoreName("茶叶小店");
        order.setItems(Arrays.asList(tea));
        return order;
    }

    private static String lastNotification(HomeActivity home) {
        List<Notification> all = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : shadowOf(all.get(all.size() - 1)).getContentText().toString();
    }

    @Test
    public void refundAndOrderNoticesArriveOfflineAndOnline() throws Exception {
        Backend backend = TestSupport.start();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.im.refundNotice("alice", "红包退款", "红包24小时未被领完", 8.5);
        backend.im.orderNotice("alice", order(7, "NO7"));

        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() == 1 && "你有1条新订单".equals(lastNotification(home)));

        backend.im.refundNotice("alice", "红包退款", "红包24小时未被领完", 3.0);
        backend.im.orderNotice("alice", order(8, "NO8"));
        waitFor(() -> "2".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contactcount)).getText().toString())
                && "你有2条新订单".equals(lastNotification(home)));
        assertEquals("退款通知", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contactname)).getText().toString());
        List<NotifyOrderEntivity> orders = Dbutils.getInstance().getDM().selector(NotifyOrderEntivity.class).where("userId", "=", "alice").findAll();
        assertEquals(2, orders.size());
        assertEquals("NO8", orders.get(1).getCode());

        list.performItemClick(null, 0, 0);
        RefundNoticeActivity refunds = Robolectric.buildActivity(RefundNoticeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) refunds.findViewById(R.id.lv_refund);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("3.0", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("红包24小时未被领完", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_reason)).getText().toString());
        waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contactcount)).getVisibility() != android.view.View.VISIBLE);
    }
}
