package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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
import com.belviro.android.hmt.activity.OpenRedpacketActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ReceieveRedPapperActivity;
import com.belviro.android.hmt.activity.RedpacketActivity;
import com.belviro.android.hmt.activity.SelectRedpacketActivity;
import com.belviro.android.hmt.activity.SingleRedRecordActivity;
import com.belviro.android.hmt.activity.WelfareRecord;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.FanRedPackets;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.domain.RedPacketsMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 红包（H8）：未付费时支付密码不对，测试设了余额后余额不足、再发出；对方领取；收到口令红包、口令错一次后领取、看详情；
 * 收到有几个答案的趣味红包，答对一个就领到；两边的钱包
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private Backend backend;
    private ImUser bob;
    private PrivateChatActivity chat;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        backend.signIn.register("bob", "abc123", "鲍勃", "13800000002");
        bob = TestSupport.befriend(backend, "alice", "bob", "abc123");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        waitFor(() -> friend("bob") != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class);
        intent.putExtra("contactPerson", friend("bob"));
        chat = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        bob.close();
    }

    private static ContactPersonFriend friend(String name) {
        try {
            return Dbutils.getInstance().getDM().selector(ContactPersonFriend.class).where("userName", "=", "alice")
                    .and("friendName", "=", name).findFirst();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pay(String password) {
        ((EditText) popup().findViewById(R.id.et_pwd)).setText(password);
        popup().findViewById(R.id.bt_submit).performClick();
    }

    /** 聊天列表里从下往上第一个带某视图的行 */
    private View lastRowWith(int viewId) {
        ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            View row = list.getAdapter().getView(i, null, list);
            View v = row.findViewById(viewId);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void sendClaimAndWallets() throws Exception {
        // 写一个 1.5 元的普通红包
        chat.findViewById(R.id.red_papper).performClick();
        SelectRedpacketActivity select = open(chat, SelectRedpacketActivity.class);
        select.findViewById(R.id.bt_rc1).performClick();
        RedpacketActivity write = open(select, RedpacketActivity.class);
        ((EditText) write.findViewById(R.id.rc_item1).findViewById(R.id.et_content)).setText("1.5");
        write.findViewById(R.id.bt_commit).performClick();

        // 未付费：支付密码不对
        pay("123456");
        waitFor(() -> popup().findViewById(R.id.tv_re_input) != null);

        // 测试设了余额和密码：余额不够时服务器答余额不足
        backend.setWallet("alice", 1.0, "123456");
        popup().findViewById(R.id.tv_re_input).performClick();
        pay("123456");
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        // 余额够了：发出，写红包页关闭，对方收到
        backend.setWallet("alice", 10.0, "123456");
        write.findViewById(R.id.bt_commit).performClick();
        pay("123456");
        waitFor(write::isFinishing);
        RedPacketsMessage sent = (RedPacketsMessage) bob.await("RedPacektsMessageProcessor", "receiveMessage").getParams()[0];
        waitFor(() -> lastRowWith(R.id.to_redpapper_container) != null);

        // 对方领取
        backend.setWallet("bob", 5.0, "654321");
        RedPackets claim = new RedPackets();
        claim.setId(sent.getPacektid());
        bob.call("redPacketsAction", "receiveNormalPackets", new Class<?>[] { RedPackets.class }, claim);
        assertEquals(1.5, (Double) bob.await("RedPacketsProcessor", "receivePacektsSucess").getParams()[1], 0.001);

        // 对方发来口令红包
        PasswordRedPackets gift = new PasswordRedPackets();
        gift.setMoney(2.0);
        gift.setPassword("芝麻开门");
        gift.setFriendname("alice");
        gift.setSendtype(EnumSendtype.SELF_SEND);
        bob.call("redPacketsAction", "sendPackets", new Class<?>[] { RedPackets.class }, gift);
        waitFor(() -> lastRowWith(R.id.from_redpapper_container) != null);

        // 点开：口令页，先输错
        lastRowWith(R.id.from_redpapper_container).performClick();
        popup().findViewById(R.id.open_redpapper).performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        OpenRedpacketActivity word = open(chat, OpenRedpacketActivity.class);
        assertEquals("请输入口令\"芝麻开门\"", ((TextView) word.findViewById(R.id.tv_question)).getText().toString());
        ((EditText) word.findViewById(R.id.et_input)).setText("芝麻关门");
        word.findViewById(R.id.bt_commit).performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        SingleRedRecordActivity wrong = open(chat, SingleRedRecordActivity.class);
        assertEquals("答案不正确！您可以", ((TextView) wrong.findViewById(R.id.answerIsfalse)).getText().toString());

        // 继续抢：口令对了，领到 2 元，看详情
        wrong.findViewById(R.id.continue_open).performClick();
        OpenRedpacketActivity again = open(wrong, OpenRedpacketActivity.class);
        ((EditText) again.findViewById(R.id.et_input)).setText("芝麻开门");
        again.findViewById(R.id.bt_commit).performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        SingleRedRecordActivity got = open(chat, SingleRedRecordActivity.class);
        assertEquals("2.0元", ((TextView) got.findViewById(R.id.text_money_count)).getText().toString());
        got.findViewById(R.id.red_detail_success).performClick();
        ReceieveRedPapperActivity detail = open(got, ReceieveRedPapperActivity.class);
        ListView claims = (ListView) detail.findViewById(R.id.red_histroy_listview);
        waitFor(() -> claims.getAdapter() != null && claims.getAdapter().getCount() > claims.getHeaderViewsCount() + claims.getFooterViewsCount());
        assertEquals("口令红包", ((TextView) detail.findViewById(R.id.type_tv)).getText().toString());

        // 对方发来有两个答案（全角空格分开）的趣味红包：答其中一个就领到
        ListView messages = (ListView) chat.findViewById(R.id.message_chat_listview);
        int before = messages.getAdapter().getCount();
        FanRedPackets fun = new FanRedPackets();
        fun.setMoney(1.0);
        fun.setQuestion("长城哪一段最好？");
        fun.setAnswer("八达岭\u3000慕田峪");
        fun.setFriendname("alice");
        fun.setSendtype(EnumSendtype.SELF_SEND);
        bob.call("redPacketsAction", "sendPackets", new Class<?>[] { RedPackets.class }, fun);
        waitFor(() -> messages.getAdapter().getCount() > before);
        lastRowWith(R.id.from_redpapper_container).performClick();
        popup().findViewById(R.id.open_redpapper).performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        OpenRedpacketActivity guess = open(chat, OpenRedpacketActivity.class);
        assertEquals("长城哪一段最好？", ((TextView) guess.findViewById(R.id.tv_question)).getText().toString());
        ((EditText) guess.findViewById(R.id.et_input)).setText("慕田峪");
        guess.findViewById(R.id.bt_commit).performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals("1.0元", ((TextView) open(chat, SingleRedRecordActivity.class).findViewById(R.id.text_money_count)).getText().toString());

        // 钱包：我 10 - 1.5 + 2 + 1，发出 1.5、收到 3；对方 5 + 1.5 - 2 - 1
        WelfareRecord wallet = Robolectric.buildActivity(WelfareRecord.class).setup().get();
        TextView money = (TextView) wallet.findViewById(R.id.money);
        waitFor(() -> "11.5".equals(money.getText().toString()));
        assertEquals("共发出：1.5元", ((TextView) wallet.findViewById(R.id.button_right)).getText().toString());
        assertEquals("共收到：3.0元", ((TextView) wallet.findViewById(R.id.button_left)).getText().toString());
        bob.call("redPacketsRecordeAction", "getTatalMoney");
        Object[] bobs = bob.await("RedPacketsRecordeProcessor", "totalMoeny").getParams();
        assertEquals(3.5, (Double) bobs[0], 0.001);
        assertEquals(3.0, (Double) bobs[1], 0.001);
        assertEquals(1.5, (Double) bobs[2], 0.001);
    }
}
