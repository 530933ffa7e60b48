/*
 * Checks one runtime permission. On API 23 and later, a missing permission is requested and false
 * is returned, so the caller must act again from onRequestPermissionsResult with requestCode.
 * Below API 23 it always returns true.
 */
package com.belviro.android.beidou.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class RequestPermissionUtils {
	/**
	 * 先判断是否有该权限。若没有则申请权限，待授权完成后
	 * 系统会自动回调方法onRequestPermissionsResult
	 */
	public static boolean hasPermission(Activity activity, String permission, int requestCode) {
		boolean hasPermission = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//判断是否有该权限
			int result = activity.checkSelfPermission(permission);
			//若没有权限申请权限
			if (result != PackageManager.PERMISSION_GRANTED) {
				//申请权限
				ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
			}else{
				hasPermission = true;
			}
		}else{
			hasPermission = true;
		}
		return hasPermission;
	}

}
