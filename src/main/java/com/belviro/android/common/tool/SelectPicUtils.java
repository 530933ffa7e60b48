/*
 * Launches the system image picker or the camera for a result, but only after
 * RequestPermissionUtils reports the needed permissions as granted. Both methods pass the caller's
 * request codes straight through. The caller's onActivityResult therefore gets the picked image
 * under the gallery code and the photo under the camera code.
 */
package com.belviro.android.common.tool;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.belviro.android.beidou.util.RequestPermissionUtils;
import com.belviro.android.news.tool.SdcardTool;

import java.io.File;

/**
 * 使用图片选择器
 */
public class SelectPicUtils {

    /**
     * 使用手机内容管理打开
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void selectPicLocal(final Activity activity, int requestPermissionCode, int gallery) {
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, requestPermissionCode);
        // When the check returns false, nothing is started here.
        if (hasPermission) {
            Intent intent = null;
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            activity.startActivityForResult(intent, gallery);
        }
    }

    /**
     * 打开拍照
     */
    public static void openCamera(final Activity activity, int requestPermissionCode, int cameraFlag
            , String tempPath) {
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.CAMERA, requestPermissionCode);
        if (hasPermission) {
            // Uses the same requestPermissionCode as the camera check. Writing needs its own
            // grant, and the capture starts only when both checks return true.
            boolean whasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermissionCode);
            if (whasPermission) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                SdcardTool.checkCacheDirectory(Environment.getExternalStorageDirectory() + "/hongmeng");
                // The photo is written to tempPath inside the hongmeng folder on external storage,
                // so the caller reads it from there once the result arrives. SdcardTool checks
                // that folder just before.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/hongmeng/", tempPath)));
                // If no installed app can take the capture intent, the method returns without any
                // message.
                if (intentFromCapture.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intentFromCapture, cameraFlag);
                }
            }
        }
    }

}
