package com.belviro.android.hmt;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.belviro.android.TestSupport;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.CustomExpressionCollcctActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.backend.Backend;
import com.belviro.beidou.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 自定义表情（H10）：拍一张照片、裁剪后收藏成表情，再选中删除
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionTest {

    private static long stored() throws Exception {
        return Dbutils.getInstance().getDM().selector(LocalCustomExpressions.class).where("userName", "=", "alice")
                .and("type", "=", "oo").count();
    }

    @Test
    public void addFromCameraAndRemove() throws Exception {
        Backend backend = TestSupport.start();
        backend.signIn.register("alice", "abc123", "爱丽丝", "13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.login("alice", "abc123");
        // 聊天首页为新账号写下"添加"格
        Robolectric.buildActivity(HomeActivity.class).setup();
        CustomExpressionCollcctActivity collect = Robolectric.buildActivity(CustomExpressionCollcctActivity.class).setup().get();
        GridView grid = (GridView) collect.findViewById(R.id.id_cate_total);
        assertEquals(1, grid.getAdapter().getCount());

        // 没选中就删：提示
        collect.findViewById(R.id.id_delete_button).performClick();
        assertEquals("请选择要删除的表情", ShadowToast.getTextOfLatestToast());

        // 点"添加"格、拍照：相机把照片写到约定的位置
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_fromcecamera).performClick();
        ShadowActivity shadow = shadowOf(collect);
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        File photo = new File(Environment.getExternalStorageDirectory() + "/hongmeng/" + CustomExpressionCollcctActivity.TMP_PATH);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);

        // 裁剪、确定：上传后格子里多了这个表情
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        CropPictureActivity cropper = Robolectric.buildActivity(CropPictureActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_confirm).performClick();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(1, stored());

        // 选中它、删除
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_icon).performClick();
        collect.findViewById(R.id.id_delete_button).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> {
            try {
                return stored() == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
