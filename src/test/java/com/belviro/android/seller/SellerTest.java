package com.belviro.android.seller;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.mall.activity.GoodsJudgeActivity;
import com.belviro.android.mall.activity.JudgeDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MyWishListActivity;
import com.belviro.android.mall.fragment.MineFragment;
import com.belviro.android.seller.activity.ApplyShopActivity;
import com.belviro.android.seller.activity.ReviewingActivity;
import com.belviro.android.seller.activity.SellerOrderDetailActivity;
import com.belviro.android.seller.activity.SellerWishActivity;
import com.belviro.android.seller.activity.UpLoadApplyImgActivity;
import com.belviro.android.seller.fragment.MineSellFragment;
import com.belviro.android.seller.fragment.SellerWishFragment;
import com.belviro.backend.Backend;
import com.belviro.backend.Mall;
import com.belviro.backend.SignIn;
import com.belviro.beidou.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 卖家：申请开店（L1，含买家和卖家的切换）、处理订单（L2）和买家随后的评价（M6）、求购信息（L3）
 */
@RunWith(RobolectricTestRunner.class)
public class SellerTest {
    private Backend backend;
    private Mall mall;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        mall = Mall.get();
        SignIn.Account seller = backend.signIn.register("seller1", "pw123456", "小卖", "13900000009");
        seller.validatestatus = "ONLY_VALIDATE_MOBLIEPHONE";
        // CHCI 身份由 CHCI 平台授予：只有这样的用户能切换成卖家
        seller.identifys.add("CHCI");
        backend.signIn.register("buyer1", "pw123456", "小买", "13900000001").validatestatus = "ONLY_VALIDATE_MOBLIEPHONE";
    }

    private static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static <T extends Fragment> T fragment(MainMarketActivity market, Class<T> type) {
        for (Fragment f : market.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getName());
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ListView wishList(SellerWishActivity seller, int type) {
        for (Fragment f : seller.getSupportFragmentManager().getFragments()) {
            if (f instanceof SellerWishFragment && f.getArguments().getInt("type") == type) {
                return (ListView) f.getView().findViewById(R.id.lv_wish);
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void applyForAShopWithDocumentsFormAndSmsCode() throws Exception {
        TestSupport.login("seller1", "pw123456");
        MainMarketActivity market = Robolectric.buildActivity(MainMarketActivity.class).setup().get();
        market.findViewById(R.id.bottom_ia).performClick();
        market.findViewById(R.id.ly_order).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals("您还没有开店，是否申请开店？", ((TextView) latestPopup().findViewById(R.id.tv_prompt)).getText().toString());
        latestPopup().findViewById(R.id.bt_submit).performClick();

        // 证件照
        UpLoadApplyImgActivity docs = Robolectric.buildActivity(UpLoadApplyImgActivity.class, nextStarted(market)).setup().get();
        docs.findViewById(R.id.id_button).performClick();
        assertEquals("请上传所有证件照", ShadowToast.getTextOfLatestToast());
        File photo = new File(docs.getCacheDir(), "crop.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        for (int slot = 10; slot <= 14; slot++) {
            shadowOf(docs).callOnActivityResult(slot, Activity.RESULT_OK, new Intent().putExtra("crop_image", photo.getPath()));
        }
        waitFor(() -> Arrays.asList("门面照上传成功", "营业执照上传成功", "身份证正面照上传成功", "身份证反面照上传成功", "手持身份证上传成功")
                .stream().allMatch(ShadowToast::showedToast));
        docs.findViewById(R.id.id_button).performClick();

        // 表单和短信验证码
        ApplyShopActivity form = Robolectric.buildActivity(ApplyShopActivity.class, nextStarted(docs)).setup().get();
        form.findViewById(R.id.id_accept).performClick();
        form.findViewById(R.id.id_submit).performClick();
        assertEquals("请填写以上带*的必填信息", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit1, "武汉小店");
        type(form, R.id.edit2, "张三");
        form.findViewById(R.id.id_industry).performClick();
        ListView industries = (ListView) form.findViewById(R.id.indus_list);
        industries.getAdapter().getView(4, null, industries).performClick();
        shadowOf(form).callOnActivityResult(11, Activity.RESULT_OK,
                new Intent().putExtra("lastName", "洪山区").putExtra("addressUrl", "bbbbbbbbabaaaaaa"));
        type(form, R.id.edit7, "珞喻路1号");
        type(form, R.id.edit8, "13900000009");
        form.findViewById(R.id.verification_code_button).performClick();
        TestSupport.waitForRequest();
        String code = mall.lastCode("13900000009");
        type(form, R.id.edit9, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.id_submit).performClick();
        waitForToast("短信验证码错误");
        type(form, R.id.edit9, code);
        form.findViewById(R.id.id_submit).performClick();
        waitForToast("提交成功");
        assertEquals(ReviewingActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertTrue(docs.isFinishing());

        // 审核中，再切换时进审核页；平台通过后切换成卖家
        market.findViewById(R.id.ly_order).performClick();
        assertEquals(ReviewingActivity.class.getName(), nextStarted(market).getComponent().getClassName());
        mall.reviewStore("seller1", true, null);
        market.findViewById(R.id.ly_order).performClick();
        ViewPager pages = (ViewPager) market.findViewById(R.id.viewPager);
        waitFor(() -> pages.getCurrentItem() == MainMarketActivity.SELLER);
    }

    @Test
    public void sellerShipsRefusesAndConfirmsOrdersThenTheBuyerRates() {
        int store = mall.addStore("seller1", "武汉小店", "bbbbbbbbabaa");
        int noodles = mall.addProduct(store, "热干面", 6, null, null);
        int first = mall.placeOrder("buyer1", noodles, 2, "bbbbbbbbabaaaaaa", "珞喻路1号");
        int second = mall.placeOrder("buyer1", noodles, 1, "bbbbbbbbabaaaaaa", "珞喻路2号");
        TestSupport.login("seller1", "pw123456");
        MainMarketActivity market = Robolectric.buildActivity(MainMarketActivity.class).setup().get();
        market.findViewById(R.id.bottom_ia).performClick();
        market.findViewById(R.id.ly_order).performClick();
        ListView orders = (ListView) fragment(market, MineSellFragment.class).getView().findViewById(R.id.lv_orders);
        waitFor(() -> orders.getAdapter().getCount() == 2);
        // 新的在前：第二行是第一个订单
        orders.performItemClick(null, 1, 1);
        Intent open = nextStarted(market);
        assertEquals(first, open.getIntExtra("orderId", -1));

        SellerOrderDetailActivity detail = Robolectric.buildActivity(SellerOrderDetailActivity.class, open).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_recipients)).getText().length() > 0);
        assertEquals("发货", ((TextView) detail.findViewById(R.id.bt1)).getText().toString());
        detail.findViewById(R.id.bt1).performClick();
        waitForToast("发货成功");
        assertEquals("DELIVERED", shadowOf(detail).getResultIntent().getStringExtra("orderState"));

        SellerOrderDetailActivity arrive = Robolectric.buildActivity(SellerOrderDetailActivity.class, open).setup().get();
        waitFor(() -> "确认送达".equals(((TextView) arrive.findViewById(R.id.bt2)).getText().toString()));
        arrive.findViewById(R.id.bt2).performClick();
        waitForToast("确认送达成功");

        SellerOrderDetailActivity refuse = Robolectric.buildActivity(SellerOrderDetailActivity.class,
                new Intent().putExtra("orderId", second)).setup().get();
        waitFor(() -> "不接单".equals(((TextView) refuse.findViewById(R.id.bt2)).getText().toString()));
        refuse.findViewById(R.id.bt2).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View reasons = latestPopup();
        reasons.findViewById(R.id.tv_confirm).performClick();
        assertEquals("您还没选择取消订单原因", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) reasons.findViewById(R.id.lv_cancel_reason);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        reasons.findViewById(R.id.tv_confirm).performClick();
        waitForToast("取消订单成功");
        assertEquals(Arrays.asList("GOODSARRIVE", "REJECTORDER"), mall.orderStates("buyer1"));

        // 买家评价送达的那件
        TestSupport.login("buyer1", "pw123456");
        MainMarketActivity buyerMarket = Robolectric.buildActivity(MainMarketActivity.class).setup().get();
        buyerMarket.findViewById(R.id.bottom_ia).performClick();
        buyerMarket.findViewById(R.id.ly_order).performClick();
        assertEquals("你还不是CHCI用户", ShadowToast.getTextOfLatestToast());
        MineFragment mine = fragment(buyerMarket, MineFragment.class);
        ListView items = (ListView) mine.getView().findViewById(R.id.lv_orders);
        waitFor(() -> items.getAdapter().getCount() == 2);
        View refusedRow = items.getAdapter().getView(0, null, items);
        assertEquals(View.GONE, refusedRow.findViewById(R.id.tv_judge).getVisibility());
        items.getAdapter().getView(1, null, items).findViewById(R.id.tv_judge).performClick();
        GoodsJudgeActivity judge = Robolectric.buildActivity(GoodsJudgeActivity.class, nextStarted(buyerMarket)).setup().get();
        judge.findViewById(R.id.adress_finish).performClick();
        assertEquals("请选择星星", ShadowToast.getTextOfLatestToast());
        ((RatingBar) judge.findViewById(R.id.judge_number)).setRating(4);
        judge.findViewById(R.id.adress_finish).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        type(judge, R.id.edit_comment, "很好吃");
        judge.findViewById(R.id.adress_finish).performClick();
        waitForToast("评论成功");
        Intent result = shadowOf(judge).getResultIntent();
        assertEquals(JudgeDetailActivity.class.getName(), result.getComponent().getClassName());
        JudgeDetailActivity shown = Robolectric.buildActivity(JudgeDetailActivity.class, result).setup().get();
        waitFor(() -> "很好吃".equals(((TextView) shown.findViewById(R.id.tv_comment)).getText().toString()));
        assertEquals(4f, ((RatingBar) shown.findViewById(R.id.judge_number)).getRating(), 0.01);
        assertEquals(Arrays.asList("COMMENT", "REJECTORDER"), mall.orderStates("buyer1"));
    }

    @Test
    public void buyersWishIsRepliedByASeller() {
        mall.addStore("seller1", "武汉小店", "bbbbbbbbabaa");
        TestSupport.login("buyer1", "pw123456");
        MyWishListActivity wishes = Robolectric.buildActivity(MyWishListActivity.class).setup().get();
        wishes.findViewById(R.id.bt_submit).performClick();
        assertEquals("请填写求购的商品和说明", ShadowToast.getTextOfLatestToast());
        type(wishes, R.id.ed_title, "新鲜莲藕");
        type(wishes, R.id.ed_content, "要十斤");
        wishes.findViewById(R.id.bt_submit).performClick();
        waitForToast("发布成功");

        TestSupport.login("seller1", "pw123456");
        ActivityController<SellerWishActivity> screen = Robolectric.buildActivity(SellerWishActivity.class).setup();
        SellerWishActivity seller = screen.get();
        ListView all = wishList(seller, 0);
        waitFor(() -> all.getAdapter().getCount() == 1);
        assertTrue(all.getAdapter().getItem(0).toString().contains("小买：新鲜莲藕"));
        all.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("有货，十元一斤");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("操作成功");
        // "已回复"页
        ((TabLayout) seller.findViewById(R.id.tablayout)).getTabAt(1).select();
        ListView replied = wishList(seller, 1);
        waitFor(() -> replied.getAdapter().getCount() == 1);
        assertTrue(replied.getAdapter().getItem(0).toString().endsWith("回复：有货，十元一斤"));

        // 转屏重建后，恢复的页面照样取到求购，选页刷新的也是页面上的那一页
        ((TabLayout) seller.findViewById(R.id.tablayout)).getTabAt(0).select();
        SellerWishActivity turned = screen.recreate().get();
        ListView allAgain = wishList(turned, 0);
        waitFor(() -> allAgain.getAdapter().getCount() == 1);
        ((TabLayout) turned.findViewById(R.id.tablayout)).getTabAt(1).select();
        ListView repliedAgain = wishList(turned, 1);
        waitFor(() -> repliedAgain.getAdapter().getCount() == 1);
    }
}
