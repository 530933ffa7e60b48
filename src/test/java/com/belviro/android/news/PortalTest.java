package com.belviro.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.chci.activity.ChciActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.fragment.HuDieFragment;
import com.belviro.android.common.fragment.YunJiFragment;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.MallActivity;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.news.activity.InfoCenterActivity;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.news.activity.TotalCloudActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.beidou.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 门户首页（N1）：蝴蝶的平台菜单、云集的应用宫格、尊者要先登录、"更多"弹窗、换地区
 */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    @Test
    public void platformMenuGridAndMorePopup() throws Exception {
        TestSupport.start();
        // 门户是桌面入口之一：按启动器的方式从包管理器的 MAIN / LAUNCHER 答复里打开新闻部分的那一个
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String entry = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launch, 0)) {
            entry = info.activityInfo.name.startsWith("com.belviro.android.news.") ? info.activityInfo.name : entry;
        }
        MainActivity main = Robolectric.buildActivity(Class.forName(entry).asSubclass(MainActivity.class),
                launch.setClassName(app, entry)).setup().get();
        ShadowActivity shadow = shadowOf(main);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout);

        // 已在蝴蝶页时点蝴蝶标签：弹出平台菜单，点一项关掉菜单并打开那个平台
        tabs.getTabAt(0).getCustomView().performClick();
        PopupWindow menu = HuDieFragment.huDieFragment.menuPop;
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.rl_news).performClick();
        assertFalse(menu.isShowing());
        assertEquals(InfoCenterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        int[] items = { R.id.rl_mall, R.id.rl_shop, R.id.rl_hangye, R.id.rl_zhongduan };
        Class<?>[] opened = { MallActivity.class, MainMarketActivity.class, TotalCloudActivity.class, ChciActivity.class };
        for (int i = 0; i < items.length; i++) {
            menu.getContentView().findViewById(items[i]).performClick();
            assertEquals(opened[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // 云说要先登录
        menu.getContentView().findViewById(R.id.rl_yunshuo).performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // 云集：宫格里的应用，没装的只提示，云说要登录
        tabs.getTabAt(1).select();
        YunJiFragment yunJi = (YunJiFragment) main.getSupportFragmentManager().getFragments().get(1);
        GridView grid = (GridView) ((PullToRefreshLayout) yunJi.getView()).getPullableView();
        assertEquals(19, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 0);
        assertEquals("您还没有安装该应用", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // 尊者：没登录时去登录，页面回到蝴蝶
        tabs.getTabAt(2).select();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_view)).getCurrentItem());

        // "更多"：弹窗里的消息要先登录，扫一扫直接打开
        main.findViewById(R.id.rl_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        more.getContentView().findViewById(R.id.message).performClick();
        assertFalse(more.isShowing());
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        more.getContentView().findViewById(R.id.scan).performClick();
        assertEquals(MipcaActivityCapture.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // 换地区：选的地区成为应用的地区，标签随之改变
        main.findViewById(R.id.rl_change_address).performClick();
        ShadowActivity.IntentForResult area = shadow.getNextStartedActivityForResult();
        assertEquals(MallChangeAddressActivity.class.getName(), area.intent.getComponent().getClassName());
        shadow.receiveResult(area.intent, Activity.RESULT_OK, new Intent().putExtra("lastName", "洪山区")
                .putExtra("addressUrl", "bbbbbbbbabaaaa").putExtra("areaEntity", new AreaEntity("bbbbbbbbabaaaa", "洪山区", false)));
        assertEquals("bbbbbbbbabaaaa", MyApplication.instance.getAreaEntity().getLayer());
        assertEquals("洪山区", ((TextView) main.findViewById(R.id.id_text)).getText().toString());
    }
}
