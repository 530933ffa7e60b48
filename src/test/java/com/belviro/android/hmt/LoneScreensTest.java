package com.belviro.android.hmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belviro.android.TestSupport;
import com.belviro.android.hmt.activity.BigPictureActivity;
import com.belviro.android.hmt.activity.DetailInfo;
import com.belviro.android.hmt.activity.ReverseActivity;
import com.belviro.android.hmt.activity.TestSearchActivity;
import com.belviro.beidou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * 没有入口的几个页面（H12）：注册在清单里，按显式意图打开
 */
@RunWith(RobolectricTestRunner.class)
public class LoneScreensTest {

    @Test
    public void openByExplicitIntent() throws Exception {
        // 大图：显示给出的图片，点一下关闭
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigPictureActivity.class).putExtra("path", file.getAbsolutePath());
        BigPictureActivity big = Robolectric.buildActivity(BigPictureActivity.class, intent).setup().get();
        ImageView picture = (ImageView) big.findViewById(R.id.img2);
        assertEquals(30, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        picture.performClick();
        assertTrue(big.isFinishing());

        // 翻转：转过一半时换图
        ReverseActivity reverse = Robolectric.buildActivity(ReverseActivity.class).setup().get();
        ImageView card = (ImageView) reverse.findViewById(R.id.revese);
        card.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.mipmap.demo1, shadowOf(card.getDrawable()).getCreatedFromResId());

        // 搜索页要先登录
        TestSupport.start().signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        TestSupport.login("alice", "abc123");
        assertNotNull(Robolectric.buildActivity(TestSearchActivity.class).setup().get().findViewById(R.id.lv_search));
        assertTrue(Robolectric.buildActivity(DetailInfo.class).setup().get().getWindow().getDecorView().isShown());
    }
}
