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
import com.belviro.android.TestSupport.ImUser;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.RefundNoticeActivity;
import com.belviro.android.mall.entity.Orders.NotifyOrderEntivity;
import com.belviro.backend.Backend;
import com.belviro.backend.Mall;
import com.belviro.beidou.R;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.RedPackets;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 退款通知和新订单通知（H11）：服务器发现红包过了 24 小时没领完时退款并通知发红包的人，买家下单时通知店主；
 * 离线时的在登录时到达，在线的即时到达；退款通知在会话列表里，点开是退款列表
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** 发一个给 bob 的普通红包，返回它的 id */
    private static int sendPacket(ImUser sender, double money) throws Exception {
        RedPackets packet = new RedPackets();
        packet.setMoney(money);
        packet.setFriendname("bob");
        packet.setSendtype(EnumSendtype.SELF_SEND);
        sender.call("redPacketsAction", "sendPackets", new Class<?>[] { RedPackets.class }, packet);
        return ((RedPackets) sender.await("RedPacketsProcessor", "sendPacektsSucess").getParams()[0]).getId();
    }

    /** bob 来领一个红包：过期的领不到 */
    private static void claim(ImUser bob, int packetId) throws Exception {
        RedPackets packet = new RedPackets();
        packet.setId(packetId);
        bob.call("redPacketsAction", "receiveNormalPackets", new Class<?>[] { RedPackets.class }, packet);
        bob.await("RedPacketsProcessor", "receivePacektsFailture");
    }

    private static String lastNotification(HomeActivity home) {
        List<Notification> all = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : shadowOf(all.get(all.size() - 1)).getContentText().toString();
    }

    @Test
    public void refundAndOrderNoticesArriveOfflineAndOnline() throws Exception {
        Backend backend = TestSupport.start();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.signIn.register("bob", "abc123", "鲍勃", "13800000002");
        ImUser bob = TestSupport.befriend(backend, "alice", "bob", "abc123");
        backend.setWallet("alice", 20.0, "123456");
        // alice 在另一台设备上发两个红包，没人领，过了一天
        ImUser otherDevice = new ImUser(backend, "alice", "abc123");
        int first = sendPacket(otherDevice, 8.5);
        int second = sendPacket(otherDevice, 3.0);
        bob.await("RedPacektsMessageProcessor", "receiveMessage");
        otherDevice.close();
        // 服务器知道她已下线（好友收到下线通知）之后的通知才留到她下次登录
        bob.await("FriendProcessor", "offLine");
        backend.wallet.backdate(first, DAY + 1000);
        backend.wallet.backdate(second, DAY + 1000);
        Mall mall = Mall.get();
        int tea = mall.addProduct(mall.addStore("alice", "茶叶小店", "bbbbbbbbabaa"), "龙井", 19.9, null, null);
        claim(bob, first);
        mall.placeOrder("bob", tea, 1, "bbbbbbbbabaaaaaa", "珞喻路1号");

        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() == 1 && "你有1条新订单".equals(lastNotification(home)));

        claim(bob, second);
        int order = mall.placeOrder("bob", tea, 2, "bbbbbbbbabaaaaaa", "珞喻路1号");
        waitFor(() -> "2".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contactcount)).getText().toString())
                && "你有2条新订单".equals(lastNotification(home)));
        assertEquals("退款通知", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contactname)).getText().toString());
        List<NotifyOrderEntivity> orders = Dbutils.getInstance().getDM().selector(NotifyOrderEntivity.class).where("userId", "=", "alice").findAll();
        assertEquals(2, orders.size());
        assertEquals(order, (int) orders.get(1).getOrderId());
        // 每个过期红包只退一次
        claim(bob, first);
        assertEquals(20.0, backend.wallet.balance("alice"), 0.001);

        list.performItemClick(null, 0, 0);
        RefundNoticeActivity refunds = Robolectric.buildActivity(RefundNoticeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) refunds.findViewById(R.id.lv_refund);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("3.0", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("红包24小时未被领完", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_reason)).getText().toString());
        waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contactcount)).getVisibility() != android.view.View.VISIBLE);
        bob.close();
    }
}
