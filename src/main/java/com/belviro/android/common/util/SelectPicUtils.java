/*
 * Starts picking images for an Activity, either from the gallery or from the camera, through
 * PhotoPickManger or through system intents. Each method first asks
 * RequestPermissionUtils.hasPermission with the caller's request code and does nothing more when
 * it returns false, so the caller must retry after the permission result. Results come back later,
 * either through the pick manager or in the activity's onActivityResult under the gallery or
 * camera code.
 */
package com.belviro.android.common.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.belviro.android.beidou.util.RequestPermissionUtils;

import java.io.File;

import me.lxz.photopicker.camera.PhotoPickManger;

public class SelectPicUtils {

    /**
     * Camera entry and return count are set on the manager before start, since the picker is
     * launched with them in AS_WEIXIN_IMGCAPTRUE mode.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void selectPicLocal(final Activity activity, int requestPermissionCode, int galleryCode, final PhotoPickManger pickManger, final int returnPicCount, final boolean isShowCamera) {
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE
                , requestPermissionCode);
        if (hasPermission) {
            pickManger.setShowCamera(isShowCamera);
            pickManger.setReturnFileCount(returnPicCount);
            pickManger.start(PhotoPickManger.Mode.AS_WEIXIN_IMGCAPTRUE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void selectPicLocal(Activity activity, int requestPermissionCode, int galleryCode) {
        //判断是否有权限
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE
                , requestPermissionCode);
        if (hasPermission) {
            Intent in;
            // Below API 19 the picker is a generic ACTION_GET_CONTENT limited to image MIME types.
            // From 19 on, it is ACTION_PICK on the external images content URI.
            if (Build.VERSION.SDK_INT < 19) {
                in = new Intent(Intent.ACTION_GET_CONTENT);
                in.setType("image/*");
            } else {
                in = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            activity.startActivityForResult(in, galleryCode);
        }
    }

    /**
     * Needs both CAMERA and WRITE_EXTERNAL_STORAGE, checked in that order with the same request
     * code. The write check only runs once the camera permission is granted.
     */
    public static void openCamera(Activity activity, int requestPermissionCode, int cameraCode, String tempPath, final PhotoPickManger pickManger) {
        //判断是否有权限
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.CAMERA
                , requestPermissionCode);
        if (hasPermission) {
            boolean writeHasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , requestPermissionCode);
            if (writeHasPermission) {
                // The manager's cache is cleared before the system camera starts.
                pickManger.clearCache();
                pickManger.start(PhotoPickManger.Mode.SYSTEM_CAMERA);
            }
        }
    }


    public static void openCamera(Activity activity, int requestPermissionCode, int cameraCode, String tempPath) {
        //判断是否有权限
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.CAMERA
                , requestPermissionCode);
        if (hasPermission) {
            boolean writeHasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , requestPermissionCode);
            if (writeHasPermission) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the photo to tempPath inside the "hongmeng" folder of
                // external storage, where the caller reads it on the cameraCode result. If no
                // activity resolves the capture intent, nothing is launched.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/hongmeng/", tempPath)));
                if (intentFromCapture.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intentFromCapture, cameraCode);
                }
            }
        }
    }
}
