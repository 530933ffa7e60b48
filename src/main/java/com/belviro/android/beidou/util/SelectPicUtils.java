/*
 * Starts picking an image from storage or taking a photo, each only after its permissions are
 * granted through RequestPermissionUtils. When a permission is missing, a method only requests it
 * and returns, so the caller must call again after the grant. The PhotoPickManger overloads hand
 * the work to the picker. The others start plain intents whose results return through
 * onActivityResult with galleryCode or cameraCode.
 */
package com.belviro.android.beidou.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import me.lxz.photopicker.camera.PhotoPickManger;

public class SelectPicUtils {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void selectPicLocal(Activity activity, int requestPermissionCode, int galleryCode, PhotoPickManger pickManger, int returnPicCount, boolean isShowCamera) {
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, requestPermissionCode);
        if (hasPermission) {
            pickManger.setShowCamera(isShowCamera);
            pickManger.setReturnFileCount(returnPicCount);
            // returnPicCount limits how many files the picker returns, and isShowCamera adds a
            // camera entry to it.
            pickManger.start(PhotoPickManger.Mode.AS_WEIXIN_IMGCAPTRUE);
        }
    }

    /**
     * 本地选择照片
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void selectPicLocal(Activity activity, int requestPermissionCode, int galleryCode) {
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, requestPermissionCode);
        if (hasPermission) {
            Intent intent;
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            activity.startActivityForResult(intent, galleryCode);
        }
    }

    /**
     * Capture goes through the picker after its cache is cleared; cameraCode and tempPath are not
     * read in this overload.
     */
    public static void openCamera(Activity activity, int requestPermissionCode, int cameraCode, String tempPath, PhotoPickManger pickManger) {
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.CAMERA, requestPermissionCode);
        if (hasPermission) {
            // Both checks share requestPermissionCode, and storage is checked only once the camera
            // is granted. With both missing, the first call requests only CAMERA, and a second
            // call requests storage.
            boolean writeHasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermissionCode);
            if (writeHasPermission) {
                pickManger.clearCache();
                pickManger.start(PhotoPickManger.Mode.SYSTEM_CAMERA);
            }
        }
    }

    public static void openCamera(Activity activity, int requestPermissionCode, int cameraCode, String tempPath) {
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.CAMERA, requestPermissionCode);
        if (hasPermission) {
            boolean writeHasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermissionCode);
            if (writeHasPermission) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 存储照片文件
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/hongmeng/", tempPath)));
                // resolveActivity returns null when no app can capture images, and then nothing is
                // started.
                if (intentFromCapture.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intentFromCapture, cameraCode);
                }
            }
        }
    }
}
