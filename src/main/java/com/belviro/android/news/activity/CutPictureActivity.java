package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 裁剪头像：与 CropPictureActivity 相同，裁出的正方形较小（边长不超过 480 像素）。
 */
public class CutPictureActivity extends CropPictureActivity {

    public static void CutstartActivity(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, CutPictureActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int maxSide() {
        return 480;
    }
}
