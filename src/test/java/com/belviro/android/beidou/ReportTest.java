package com.belviro.android.beidou;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belviro.android.TestSupport;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.beidou.activity.MyReportActivity;
import com.belviro.android.beidou.activity.ShangbaoActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.SplashActivity;
import com.belviro.android.common.service.LoginService;
import com.belviro.backend.Backend;
import com.belviro.backend.Beidou;
import com.belviro.beidou.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 上报：文字加一张图片，上传图片、发布（B5）；我的上报（B9）
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private Backend backend;
    private Beidou beidou;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.start();
        beidou = Beidou.get();
        LoginActivity.SELF = null;
        LoginService.ticketUserVo = null;
        backend.signIn.register("zhang", "pw1234", "张三", null);
        TestSupport.login("zhang", "pw1234");
    }

    @Test
    public void reportWithTextAndPicture() throws Exception {
        TestSupport.locate(30.52, 114.36);
        GeoCoder.setPlace(new LatLng(30.52, 114.36), "武汉市洪山区珞南街道");
        // 启动时定位一次：反查出的地址随上报发出
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_shangbao).performClick();
        ShangbaoActivity report = Robolectric.buildActivity(ShangbaoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(report);

        // 没写内容不能发布
        report.findViewById(R.id.tv_release).performClick();
        assertEquals("上传内容不能为空", ShadowToast.getTextOfLatestToast());

        // 写文字，从相册选一张图片：上传后插进正文
        RichEditor editor = (RichEditor) report.findViewById(R.id.editor);
        editor.setHtml("<p>路口两车相撞</p>");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        report.findViewById(R.id.pic).performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        File photo = new File(report.getCacheDir(), "crash.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> editor.getHtml().contains("<img src=\"" + backend.httpBase + "/beidou/report/"));

        // 发布：服务器存下内容和上报的位置
        report.findViewById(R.id.tv_release).performClick();
        waitFor(report::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        waitFor(() -> beidou.reports.size() == 1);
        Beidou.Report saved = beidou.reports.get(0);
        assertEquals("zhang", saved.user);
        assertEquals(editor.getHtml(), saved.content);
        assertEquals("武汉市洪山区珞南街道", saved.place.address);
        assertEquals(30.52, saved.place.latitude, 1e-9);
        assertEquals(114.36, saved.place.longitude, 1e-9);
    }

    @Test
    public void failedPublishKeepsTheReport() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_shangbao).performClick();
        ShangbaoActivity report = Robolectric.buildActivity(ShangbaoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((RichEditor) report.findViewById(R.id.editor)).setHtml("<p>路口两车相撞</p>");
        // 服务器出错：提示发布失败，编辑页和写的内容还在
        backend.route("/phone/report/upload.do", req -> req.send(500, "text/plain", new byte[0]));
        report.findViewById(R.id.tv_release).performClick();
        waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isFinishing());
    }

    @Test
    public void myReportsNewestFirst() {
        report("zhang", "<b>井盖丢失</b>", "东华门街道");
        report("li", "别人的上报", "珞南街道");
        report("zhang", "路灯不亮", "多福巷社区");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.radiogroup)).check(R.id.rb_wode);
        waitFor(() -> main.findViewById(R.id.rl_release) != null);
        main.findViewById(R.id.rl_release).performClick();
        MyReportActivity mine = Robolectric.buildActivity(MyReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.report_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("路灯不亮", text(first, R.id.tv_report_content));
        assertEquals("多福巷社区", text(first, R.id.tv_report_address));
        assertEquals("井盖丢失", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_report_content));
    }

    /** 设备的媒体库（Robolectric 没有）：相机意图的 file:// 输出由它登记成 content:// */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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

    private void report(String user, String content, String address) {
        Beidou.Report r = new Beidou.Report();
        r.user = user;
        r.content = content;
        r.place = new Beidou.Place(114.36, 30.52, address);
        beidou.reports.add(r);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
