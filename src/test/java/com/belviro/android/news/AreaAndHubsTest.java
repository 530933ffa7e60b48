package com.belviro.android.news;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.chci.activity.ChciActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Const;
import com.belviro.android.news.activity.SelectAddressActivity;
import com.belviro.android.news.activity.ThreeRuralActivity;
import com.belviro.android.news.activity.TotalCloudActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.tradecircle.activity.ExhibitionActivity;
import com.belviro.beidou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 选地区（N4）；综合云、三农活动、展会、CHCI 这些入口（N5）
 */
@RunWith(RobolectricTestRunner.class)
public class AreaAndHubsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    private static String names(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            s.append(((AreaEntity) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        return s.toString().trim();
    }

    private static void pick(ListView list, String name, String next) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((AreaEntity) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                waitFor(() -> names(list).equals(next));
                return;
            }
        }
        throw new AssertionError(name + " not in " + names(list));
    }

    @Test
    public void pickAreaDownAndBack() {
        SelectAddressActivity picker = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.address_listview);
        TextView current = (TextView) picker.findViewById(R.id.adress_name);
        waitFor(() -> names(list).equals("北京市 湖北省 广东省"));
        assertEquals("中国", current.getText().toString());

        pick(list, "湖北省", "武汉市 宜昌市");
        assertEquals("湖北省", current.getText().toString());
        assertEquals("上一级", ((TextView) picker.findViewById(R.id.address_text)).getText().toString());
        // 上一级：回到湖北省和它的同级
        picker.findViewById(R.id.back_news).performClick();
        waitFor(() -> names(list).equals("北京市 湖北省 广东省"));
        assertEquals("中国", current.getText().toString());
        assertFalse(picker.isFinishing());

        pick(list, "湖北省", "武汉市 宜昌市");
        pick(list, "武汉市", "洪山区");
        pick(list, "洪山区", "珞南街道");
        pick(list, "珞南街道", "桂子山社区");
        pick(list, "桂子山社区", "");
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.lastpage_img).getVisibility());

        picker.findViewById(R.id.confirm).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("bbbbbbbbabaaaaaaaa", MyApplication.instance.getAreaEntity().getLayer());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("桂子山社区", ((AreaEntity) result.getSerializableExtra(Const.KEY_SELECT_ADDRESS)).getName());
    }

    @Test
    public void linkHubsOpenTheirPages() {
        TotalCloudActivity cloud = Robolectric.buildActivity(TotalCloudActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(cloud);
        cloud.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.id_four).getVisibility());
        assertEquals(View.GONE, cloud.findViewById(R.id.more).getVisibility());
        cloud.findViewById(R.id.rarul_10).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://pc.portal-three.example/", web.getDataString());

        cloud.findViewById(R.id.rarul_1).performClick();
        Intent rural = shadow.getNextStartedActivity();
        assertEquals(ThreeRuralActivity.class.getName(), rural.getComponent().getClassName());
        ThreeRuralActivity three = Robolectric.buildActivity(ThreeRuralActivity.class, rural).setup().get();
        // 没登录时显示登录按钮
        assertEquals(View.VISIBLE, three.findViewById(R.id.button).getVisibility());
        three.findViewById(R.id.button).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(three).getNextStartedActivityForResult().intent.getComponent().getClassName());
        three.findViewById(R.id.ll_9).performClick();
        Intent expo = shadowOf(three).getNextStartedActivity();
        assertEquals(ExhibitionActivity.class.getName(), expo.getComponent().getClassName());
        ExhibitionActivity exhibition = Robolectric.buildActivity(ExhibitionActivity.class, expo).setup().get();
        assertEquals(MyApplication.EXHIBATION_HOST + "/index.htm",
                shadowOf((WebView) exhibition.findViewById(R.id.web_view)).getLastLoadedUrl());

        ChciActivity chci = Robolectric.buildActivity(ChciActivity.class).setup().get();
        assertEquals(MyApplication.CHCI_MOBILE_HOST + "/index.htm",
                shadowOf((WebView) chci.findViewById(R.id.web_view)).getLastLoadedUrl());
        chci.findViewById(R.id.iv_web_back).performClick();
        assertTrue(chci.isFinishing());
    }
}
