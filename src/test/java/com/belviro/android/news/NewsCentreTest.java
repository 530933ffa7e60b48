package com.belviro.android.news;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belviro.android.TestSupport;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.news.activity.InfoCenterActivity;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.activity.SearchNewsActivity;
import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.fragment.InfoFragment;
import com.belviro.backend.News;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 资讯中心（N2）：头条和各类别的列表、轮播图、美轮美奂，打开一条资讯；资讯搜索：按分类、按关键字
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCentreTest {
    private News news;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        news = News.get();
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof InfoItemObj1) {
                titles.add(((InfoItemObj1) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    static void click(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof InfoItemObj1 && title.equals(((InfoItemObj1) item).getTitle())) {
                list.performItemClick(adapter.getView(i, null, list), i, 0);
                return;
            }
        }
    }

    @Test
    public void listsCarouselAndAnItem() {
        int dragon = news.post("alice", 1, "武汉今天举办端午龙舟比赛", "龙舟", "<p>东湖龙舟</p>", "bbbbbbbbabaa", null);
        news.post("bob", 3, "广州天河区开通一条新的地铁", "地铁", "<p>地铁</p>", "bbbbbbbbacaaaa", "/news/upload/metro.jpg");
        news.post("bob", 4, "珞珈山的樱花开了满山都是", "樱花", "<p>樱花</p>", "bbbbbbbbabaaaaaa", "/news/upload/sakura.jpg");

        InfoCenterActivity centre = Robolectric.buildActivity(InfoCenterActivity.class).setup().get();
        InfoFragment headline = (InfoFragment) centre.getSupportFragmentManager().getFragments().get(0);
        // 头条：所有类别，新的在前；轮播图是有图片的两条
        waitFor(() -> titles(headline.lvInformation).size() == 3);
        assertEquals("珞珈山的樱花开了满山都是", titles(headline.lvInformation).get(0));
        ViewPager carousel = (ViewPager) headline.getView().findViewById(R.id.news_vp);
        waitFor(() -> carousel.getAdapter() != null);
        assertEquals(2, carousel.getAdapter().getCount());

        click(headline.lvInformation, "武汉今天举办端午龙舟比赛");
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        assertEquals(MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=" + dragon + "&type=1",
                shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());

        // "更多"弹窗：没登录时"我的发布"先去登录
        centre.findViewById(R.id.iv_more_operate).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        more.getContentView().findViewById(R.id.ly_my_release).performClick();
        assertFalse(more.isShowing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(centre).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // 第 3 页是鸡犬相闻（类别 1），第 6 页是美轮美奂的图片墙，第 7 页是云终端动态
        ViewPager pages = (ViewPager) centre.findViewById(R.id.vp_info);
        assertEquals(7, ((TabLayout) centre.findViewById(R.id.tab)).getTabCount());
        assertEquals("云终端动态", pages.getAdapter().getPageTitle(6));
        pages.setCurrentItem(2);
        InfoFragment hotNews = (InfoFragment) ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(2);
        waitFor(() -> hotNews.lvInformation != null && titles(hotNews.lvInformation).size() == 1);
        assertEquals("武汉今天举办端午龙舟比赛", titles(hotNews.lvInformation).get(0));
        pages.setCurrentItem(5);
        RecyclerView gallery = (RecyclerView) centre.findViewById(R.id.rc_fasc);
        waitFor(() -> gallery != null && gallery.getAdapter() != null);
        assertEquals(1, gallery.getAdapter().getItemCount());
    }

    @Test
    public void searchByCategoryAndByKeyword() {
        int dragon = news.post("alice", 1, "武汉今天举办端午龙舟比赛", "龙舟", "<p>东湖龙舟</p>", "bbbbbbbbabaa", null);
        int metro = news.post("bob", 3, "广州天河区开通一条新的地铁", "地铁", "<p>地铁</p>", "bbbbbbbbacaaaa", null);
        news.index(dragon);
        news.index(metro);
        InfoCenterActivity centre = Robolectric.buildActivity(InfoCenterActivity.class).setup().get();
        centre.findViewById(R.id.iv_search_info).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(SearchNewsActivity.class.getName(), open.getComponent().getClassName());
        SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class, open).setup().get();

        // 分类列表的第 2 项是街谈巷议，六个分类的最后一个是终端动态
        ListView classes = (ListView) search.findViewById(R.id.lv_classfy);
        assertEquals("终端动态", ((ClassfyEntity) classes.getAdapter().getItem(6)).getTitle());
        int row = 2;
        classes.performItemClick(classes.getAdapter().getView(row, null, classes), row, 0);
        waitFor(() -> titles((ListView) search.findViewById(R.id.lv_classfy)).size() == 1);
        ListView results = (ListView) search.findViewById(R.id.lv_classfy);
        assertEquals("广州天河区开通一条新的地铁", titles(results).get(0));

        ((EditText) search.findViewById(R.id.et_search_news)).setText("龙舟");
        search.findViewById(R.id.tv_search_news).performClick();
        waitFor(() -> titles(results).contains("武汉今天举办端午龙舟比赛"));
        assertEquals(1, titles(results).size());
        click(results, "武汉今天举办端午龙舟比赛");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(dragon + "", detail.getStringExtra("infoId"));
        assertEquals("1", detail.getStringExtra("type"));

        ((EditText) search.findViewById(R.id.et_search_news)).setText("火星");
        search.findViewById(R.id.tv_search_news).performClick();
        waitFor(() -> titles(results).isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ly_nothing_search).getVisibility());
    }
}
