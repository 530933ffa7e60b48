package com.belviro.android.news;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.activity.ReleaseActivity;
import com.belviro.android.news.activity.ReleaseListActivity;
import com.belviro.android.news.activity.RichEditActivity;
import com.belviro.android.news.activity.SearchNewsActivity;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.backend.Backend;
import com.belviro.backend.News;
import com.belviro.beidou.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 发布资讯（N3）：美轮美奂要一张图片（相册选、裁剪、上传），标题太短被拒；发布后建索引、搜得到；在"我的发布"里修改
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTest {

    /** 相册：一张图片的文件路径 */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
            cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** 把调用者等着的结果交回去 */
    private static void answer(Activity caller, ShadowActivity.IntentForResult request, Activity callee) {
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void postWithPictureFindItAndEditIt() throws Exception {
        Backend backend = TestSupport.start();
        News news = News.get();
        backend.signIn.register("writer", "pw123456", "写手", "13900000009");
        TestSupport.login("writer", "pw123456");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sakura.jpg");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(release);
        release.findViewById(R.id.top_4).performClick();
        // 分类：时事下的国际
        release.findViewById(R.id.linealayout_classify).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ExpandableListView groups = (ExpandableListView) sorts.getContentView().findViewById(R.id.expandableList);
        groups.getExpandableListAdapter().getChildView(0, 1, true, null, groups).performClick();
        assertEquals("国际", ((TextView) release.findViewById(R.id.relea_classify_text)).getText().toString());
        // 地区：选地区页面的回答
        release.findViewById(R.id.linealayout_address).performClick();
        ShadowActivity.IntentForResult area = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(area.intent, Activity.RESULT_OK,
                new Intent().putExtra("lastName", "珞南街道").putExtra("addressUrl", "bbbbbbbbabaaaaaa"));
        // 正文：编辑框一得到焦点就去富文本编辑
        release.findViewById(R.id.relea_RichEditor_text).getOnFocusChangeListener()
                .onFocusChange(release.findViewById(R.id.relea_RichEditor_text), true);
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        RichEditActivity rich = Robolectric.buildActivity(RichEditActivity.class, edit.intent).setup().get();
        ((RichEditor) rich.findViewById(R.id.rich_editor)).setHtml("<p>满山的樱花</p>");
        rich.findViewById(R.id.tv_rich_release).performClick();
        answer(release, edit, rich);
        // 图片：相册里选一张，裁剪后上传
        release.findViewById(R.id.relea_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_fromcellphone).performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        CropPictureActivity cropper = Robolectric.buildActivity(CropPictureActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_confirm).performClick();
        answer(release, crop, cropper);

        // 标题不到 10 个字：图片传上去以后（之前提示先上传图片）就被拒，什么也不存
        ((EditText) release.findViewById(R.id.relea_abstract)).setText("樱花");
        ((EditText) release.findViewById(R.id.relea_title)).setText("  樱花开了  ");
        waitFor(() -> {
            release.findViewById(R.id.relea_do).performClick();
            return "标题不得小于10个字并且不得大于120个字".equals(ShadowToast.getTextOfLatestToast());
        });
        assertNull(news.item(1));

        ((EditText) release.findViewById(R.id.relea_title)).setText("珞珈山的樱花开了满山都是");
        release.findViewById(R.id.relea_do).performClick();
        waitFor(() -> release.isFinishing());
        Intent mine = shadow.getNextStartedActivity();
        assertEquals(ReleaseListActivity.class.getName(), mine.getComponent().getClassName());
        News.Item posted = news.item(1);
        assertEquals("writer", posted.user);
        assertEquals(4, posted.type);
        assertEquals("<p>满山的樱花</p>", posted.content);
        assertEquals("bbbbbbbbabaaaaaa", posted.kqLayer);
        assertEquals(Integer.valueOf(401), posted.classId);
        assertEquals(Integer.valueOf(412), posted.secondId);
        assertNotNull(posted.imageLink);
        // 发布后建索引，搜索就找得到
        waitFor(() -> news.indexed(1));
        SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_news)).setText("樱花");
        search.findViewById(R.id.tv_search_news).performClick();
        waitFor(() -> NewsCentreTest.titles((ListView) search.findViewById(R.id.lv_classfy)).contains("珞珈山的樱花开了满山都是"));

        // 我的发布：点这一条修改标题
        ReleaseListActivity list = Robolectric.buildActivity(ReleaseListActivity.class, mine).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_release);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult modify = shadowOf(list).getNextStartedActivityForResult();
        ReleaseActivity editor = Robolectric.buildActivity(ReleaseActivity.class, modify.intent).setup().get();
        EditText title = (EditText) editor.findViewById(R.id.relea_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("国际", ((TextView) editor.findViewById(R.id.relea_classify_text)).getText().toString());
        assertEquals("珞南街道", ((TextView) editor.findViewById(R.id.address_text)).getText().toString());
        title.setText("珞珈山的樱花开了满山都是游人");
        editor.findViewById(R.id.relea_do).performClick();
        waitFor(() -> editor.isFinishing());
        assertEquals("珞珈山的樱花开了满山都是游人", news.item(1).title);
        assertEquals(posted.imageLink, news.item(1).imageLink);
        answer(list, modify, editor);
        assertEquals("珞珈山的樱花开了满山都是游人", ((InfoItemObj1) rows.getAdapter().getItem(0)).getTitle());
    }
}
