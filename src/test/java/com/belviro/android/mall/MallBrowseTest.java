package com.belviro.android.mall;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.mall.activity.AboutActivity;
import com.belviro.android.mall.activity.AccurateCountActivity;
import com.belviro.android.mall.activity.CommitOrderActivity;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.SearchActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.backend.Backend;
import com.belviro.backend.Mall;
import com.belviro.beidou.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 商城的浏览：首页和各页（M1）、更多商品（M2）、商品详情（M3）、切换地区（M8）；"关于"页的版本检查（A11）
 */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {
    private Backend backend;
    private Mall mall;
    private int wuhan;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        mall = Mall.get();
        wuhan = mall.addStore("seller1", "武汉小店", "bbbbbbbbabaa");
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mallPagesShowTheAreasProductsAndStores() {
        mall.addProduct(wuhan, "热干面", 6, null, null);
        mall.addProduct(wuhan, "莲藕", 3.5, null, null);
        MainMarketActivity market = Robolectric.buildActivity(MainMarketActivity.class).setup().get();
        // 定位权限的请求被打断（请求码 1）：结果是空的，页面照常
        market.onRequestPermissionsResult(1, new String[0], new int[0]);
        // 精打细算：便宜的在前
        LinearLayout cheap = (LinearLayout) market.findViewById(R.id.ly_accurate);
        waitFor(() -> cheap.getChildCount() == 2);
        assertEquals("莲藕", ((TextView) cheap.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString());

        market.findViewById(R.id.bottom_sp).performClick();
        ListView stores = (ListView) market.findViewById(R.id.lv_stores);
        waitFor(() -> stores.getAdapter().getCount() == 1);
        assertTrue(stores.getAdapter().getItem(0).toString().startsWith("武汉小店"));
        market.findViewById(R.id.top_iv_right2).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("store", search.getStringExtra("pageType"));

        // 购物车要先登录
        market.findViewById(R.id.bottom_ac).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ac", login.getStringExtra("clickPosition"));
    }

    @Test
    public void moreProductsPageThroughTheList() {
        for (int i = 1; i <= 13; i++) {
            mall.addProduct(wuhan, "商品" + i, i, null, null);
        }
        AccurateCountActivity more = Robolectric.buildActivity(AccurateCountActivity.class,
                new Intent().putExtra("pageType", 0)).setup().get();
        GridView grid = (GridView) more.findViewById(R.id.gv_scroll_content);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);
        // 新品在前
        assertEquals("商品13", ((ProductInfo) grid.getAdapter().getItem(0)).getName());
        more.onLoadMore();
        waitFor(() -> grid.getAdapter().getCount() == 13);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productDetailAddsToCartAndBuysNow() {
        int noodles = mall.addProduct(wuhan, "热干面", 6, Arrays.asList("红", "白"), null);
        backend.signIn.register("buyer1", "pw123456", "小买", "13900000001").validatestatus = "ONLY_VALIDATE_MOBLIEPHONE";
        TestSupport.login("buyer1", "pw123456");
        ProductInfo info = new ProductInfo();
        info.setProductId(noodles);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("productInfo", info)).setup().get();
        TextView price = (TextView) detail.findViewById(R.id.tv_price);
        waitFor(() -> price.getText().length() > 0);
        assertEquals("￥6.00", price.getText().toString());

        EditText amount = (EditText) detail.findViewById(R.id.ed_amount);
        amount.setText("");
        detail.findViewById(R.id.addToCart).performClick();
        assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());
        amount.setText("2");
        detail.findViewById(R.id.addToCart).performClick();
        // 请求还没回来时改了数量：购物车按加入的 2 件计
        amount.setText("");
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", ((TextView) detail.findViewById(R.id.shopcart_count)).getText().toString());
        amount.setText("2");

        detail.findViewById(R.id.ll_save).performClick();
        waitFor(() -> shadowOf(((android.widget.ImageView) detail.findViewById(R.id.saveShop)).getDrawable())
                .getCreatedFromResId() == R.mipmap.goods_save_yes);

        detail.findViewById(R.id.order_now).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent commit = nextStarted();
        assertEquals(CommitOrderActivity.class.getName(), commit.getComponent().getClassName());
        assertEquals("goodDetail", commit.getStringExtra("pageType"));
        assertEquals("" + noodles, commit.getStringExtra("shopCarIds"));
    }

    @Test
    public void changeAreaDownToTheLastLevel() {
        MallChangeAddressActivity change = Robolectric.buildActivity(MallChangeAddressActivity.class,
                new Intent().putExtra("needType", "needLast")).setup().get();
        ListView areas = (ListView) change.findViewById(R.id.area_list);
        String[] path = {"湖北省", "武汉市", "洪山区", "珞南街道", "桂子山社区"};
        for (String name : path) {
            waitFor(() -> indexOf(areas, name) >= 0);
            if ("洪山区".equals(name)) {
                // 还没选到最后一级
                change.findViewById(R.id.adress_finish).performClick();
                assertEquals("请选择最详细的地址哦", ShadowToast.getTextOfLatestToast());
            }
            int i = indexOf(areas, name);
            areas.performItemClick(areas.getChildAt(i), i, i);
        }
        waitFor(() -> {
            change.findViewById(R.id.adress_finish).performClick();
            return change.isFinishing();
        });
        Intent result = shadowOf(change).getResultIntent();
        assertEquals("bbbbbbbbabaaaaaaaa", result.getStringExtra("addressUrl"));
        assertEquals("桂子山社区", result.getStringExtra("lastName"));
    }

    @Test
    public void updateCheckOffersTheServersVersionAndRefusesAForeignPackage() throws Exception {
        AboutActivity same = Robolectric.buildActivity(AboutActivity.class).setup().get();
        waitFor(() -> same.findViewById(R.id.id_upde_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, same.findViewById(R.id.id_new_pic).getVisibility());

        byte[] apk = "no signed package".getBytes("UTF-8");
        mall.setAppVersion("2.0", "修复了一些问题", apk);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        waitFor(() -> about.findViewById(R.id.id_new_pic).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.id_verson_introduced).performClick();
        assertEquals("修复了一些问题", nextStarted().getStringExtra("VersonDescribe"));
        about.findViewById(R.id.id_verson_upde).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 下载完成，但安装包的签名与安装的应用不同：不安装（安装前要等 3 秒，这里等过这段时间）
        File downloaded = new File(SdcardTool.getDiskCacheDir(NewApplication.instance), "updata.apk");
        waitFor(() -> downloaded.length() == apk.length);
        long end = System.currentTimeMillis() + 3500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNull(nextStarted());
    }

    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
