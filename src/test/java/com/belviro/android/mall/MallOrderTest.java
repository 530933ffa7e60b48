package com.belviro.android.mall;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.TestSupport.ImUser;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.activity.CommitOrderActivity;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MyWishListActivity;
import com.belviro.android.mall.activity.OrderPayActivity;
import com.belviro.android.mall.activity.ReceiptAddressActivity;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.shopCar.ShopCarFatherEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarProductEntity;
import com.belviro.android.mall.fragment.ShopCarFragment;
import com.belviro.android.mall.view.CustomRadioGroup;
import com.belviro.backend.Backend;
import com.belviro.backend.Mall;
import com.belviro.beidou.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 购物车（M4）、结算到待付款（M5，删掉选中的收货地址后要重选）、验证手机（M7）
 */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {
    private Backend backend;
    private Mall mall;
    private int wuhan;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        mall = Mall.get();
        wuhan = mall.addStore("seller1", "武汉小店", "bbbbbbbbabaa");
    }

    private void loginBuyer(boolean phoneValidated) {
        backend.signIn.register("buyer1", "pw123456", "小买", null).validatestatus =
                phoneValidated ? "ONLY_VALIDATE_MOBLIEPHONE" : "ALL_NO_VALIDATE";
        TestSupport.login("buyer1", "pw123456");
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 商品详情页选数量，点加入购物车或立即购买 */
    private GoodsDetailActivity orderProduct(int productId, String amount, int button) {
        ProductInfo info = new ProductInfo();
        info.setProductId(productId);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("productInfo", info)).setup().get();
        TextView price = (TextView) detail.findViewById(R.id.tv_price);
        waitFor(() -> price.getText().length() > 0);
        ((EditText) detail.findViewById(R.id.ed_amount)).setText(amount);
        detail.findViewById(button).performClick();
        return detail;
    }

    /** 从结算页打开收货地址，新增一个（先试一次不完整的）并选中 */
    private static void addAddress(CommitOrderActivity commit, String detail) {
        commit.findViewById(R.id.rl_select_address).performClick();
        Intent pick = shadowOf(commit).getNextStartedActivity();
        ReceiptAddressActivity address = Robolectric.buildActivity(ReceiptAddressActivity.class, pick).setup().get();
        ((EditText) address.findViewById(R.id.ed_recipient)).setText("小买");
        ((EditText) address.findViewById(R.id.ed_mobile)).setText("13900000001");
        shadowOf(address).callOnActivityResult(11, Activity.RESULT_OK,
                new Intent().putExtra("addressUrl", "bbbbbbbbabaaaaaa").putExtra("lastName", "洪山区"));
        address.findViewById(R.id.bt_add).performClick();
        assertEquals("请填写完整的收货地址", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.ed_detail)).setText(detail);
        address.findViewById(R.id.bt_add).performClick();
        ListView addresses = (ListView) address.findViewById(R.id.lv_address);
        waitFor(() -> addresses.getAdapter().getCount() == 1);
        addresses.performItemClick(null, 0, 0);
        shadowOf(commit).receiveResult(pick, Activity.RESULT_OK, shadowOf(address).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cartChangesAmountDeletesAndChecksOut() {
        int noodles = mall.addProduct(wuhan, "热干面", 6, null, null);
        int duck = mall.addProduct(mall.addStore("seller2", "北京小店", "bbbbbbbbaa"), "烤鸭", 20, null, null);
        loginBuyer(true);
        orderProduct(noodles, "2", R.id.addToCart);
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        orderProduct(duck, "1", R.id.addToCart);
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));

        MainMarketActivity market = Robolectric.buildActivity(MainMarketActivity.class).setup().get();
        market.findViewById(R.id.bottom_ac).performClick();
        ShopCarFragment cart = ShopCarFragment.instance;
        waitFor(() -> cart.shopsCarAdapter != null && cart.shopCarAllList.size() == 4);
        assertEquals("¥32.00", text(market, R.id.id_totalmoney));

        // 加一份热干面：合计马上变，服务器存下后重新取的购物车也是 3 份
        ShopCarFatherEntity before = cart.shopCarAllList.get(1);
        cart.shopsCarAdapter.getView(1, null, null).findViewById(R.id.tv_plus).performClick();
        assertEquals("¥38.00", text(market, R.id.id_totalmoney));
        waitFor(() -> cart.shopCarAllList.get(1) != before);
        assertEquals(3, ((ShopCarProductEntity) cart.shopCarAllList.get(1)).getAmount());

        // 编辑：删掉烤鸭
        market.findViewById(R.id.top_iv_right3).performClick();
        cart.shopsCarAdapter.getView(3, null, null).findViewById(R.id.iv_select).performClick();
        market.findViewById(R.id.id_delete_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
        waitFor(() -> cart.shopCarAllList.size() == 2);
        market.findViewById(R.id.top_iv_right3).performClick();
        ShadowToast.reset();
        market.findViewById(R.id.check_out).performClick();
        waitFor(() -> shadowOf(market).peekNextStartedActivity() != null);
        Intent commit = nextStarted();
        assertEquals(CommitOrderActivity.class.getName(), commit.getComponent().getClassName());
        ConfirmOrderEntity confirm = (ConfirmOrderEntity) commit.getSerializableExtra("confirmOrderEntity");
        assertEquals(18.0, confirm.getResInfo().getTotalPrice(), 0.001);
    }

    @Test
    public void checkoutWithAddressAndCouponReachesTheUnpaidPayScreen() throws Exception {
        int noodles = mall.addProduct(wuhan, "热干面", 30, null, null);
        mall.addCoupon(wuhan, 20, 5);
        mall.addCoupon(wuhan, 100, 30);
        backend.signIn.register("seller1", "pw123456", "小卖", null);
        ImUser seller = new ImUser(backend, "seller1", "pw123456");
        loginBuyer(true);
        GoodsDetailActivity detail = orderProduct(noodles, "1", R.id.order_now);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        CommitOrderActivity commit = Robolectric.buildActivity(CommitOrderActivity.class, nextStarted()).setup().get();

        // 新增收货地址并选中
        addAddress(commit, "珞喻路1号");
        assertEquals("洪山区珞喻路1号", text(commit, R.id.tv_address));

        // 在地址列表里删掉选中的地址：回到选择地址，提交时要求填写
        commit.findViewById(R.id.rl_show_address).performClick();
        Intent again = shadowOf(commit).getNextStartedActivity();
        ReceiptAddressActivity list = Robolectric.buildActivity(ReceiptAddressActivity.class, again).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_address);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        waitFor(() -> rows.getAdapter().getCount() == 0);
        list.finish();
        shadowOf(commit).receiveResult(again, Activity.RESULT_CANCELED, shadowOf(list).getResultIntent());
        commit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写收货地址...", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        addAddress(commit, "珞喻路2号");

        // 只有满 20 减 5 能用，默认选中
        waitFor(() -> "￥25.0".equals(text(commit, R.id.tv_should_pay)));
        // 选支付宝
        ListView goods = (ListView) commit.findViewById(R.id.lv_pay_mode);
        ListAdapter adapter = goods.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, goods);
            CustomRadioGroup payModes = (CustomRadioGroup) row.findViewById(R.id.cus_pay_mode);
            if (payModes != null) {
                payModes.findViewWithTag(1).performClick();
            }
        }
        commit.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, nextStarted()).setup().get();
        assertEquals("￥25.00", text(pay, R.id.tv_should_pay));
        assertEquals(Arrays.asList("NOPAY"), mall.orderStates("buyer1"));
        // 店主收到新订单通知
        ShowsItem notice = (ShowsItem) seller.await("OrderMessageProcessor", "inMessage").getParams()[0];
        assertEquals(25.0, notice.getTotalPrice(), 0.001);
        assertEquals("热干面", notice.getItems().get(0).getProductName());
        seller.close();

        // 付款是计费服务：默认答未付
        pay.findViewById(R.id.bt_pay).performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待支付", text(pay, R.id.tv_pay_state));
        mall.setPayment("buyer1", true);
        pay.findViewById(R.id.bt_pay).performClick();
        waitFor(() -> "已支付".equals(text(pay, R.id.tv_pay_state)));
        assertEquals(Arrays.asList("WAITCONFIRM"), mall.orderStates("buyer1"));
    }

    @Test
    public void phoneVerificationRefusesAWrongCodeAndAcceptsTheSentOne() {
        loginBuyer(false);
        MainMarketActivity market = Robolectric.buildActivity(MainMarketActivity.class).setup().get();
        // 没验证手机的用户进购物车先弹出验证
        market.findViewById(R.id.bottom_ac).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.ed_phone_num)).setText("1390000");
        popup.findViewById(R.id.tv_get_code).performClick();
        assertEquals("手机号码输入不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.ed_phone_num)).setText("13900000002");
        popup.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitForRequest();
        String code = mall.lastCode("13900000002");
        ((EditText) popup.findViewById(R.id.ed_identify_code)).setText(code.equals("000000") ? "111111" : "000000");
        popup.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "验证失败，请重新验证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ALL_NO_VALIDATE", MyApplication.instance.getCurrentUser().getValidatestatus());

        // 心愿单的验证弹窗：验证码对了才进心愿单
        market.findViewById(R.id.top_iv_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ly_wishlist).performClick();
        View wishPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) wishPopup.findViewById(R.id.ed_phone_num)).setText("13900000002");
        wishPopup.findViewById(R.id.tv_get_code).performClick();
        TestSupport.waitForRequest();
        ((EditText) wishPopup.findViewById(R.id.ed_identify_code)).setText(mall.lastCode("13900000002"));
        wishPopup.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> shadowOf(market).peekNextStartedActivity() != null);
        assertEquals(MyWishListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ONLY_VALIDATE_MOBLIEPHONE", MyApplication.instance.getCurrentUser().getValidatestatus());
        assertNotNull(backend.signIn.account("buyer1").phone);
    }
}
