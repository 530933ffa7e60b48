package com.belviro.android.hmt.util;

import android.app.ActivityManager;
import android.content.Context;

import com.belviro.android.common.activity.NewApplication;

import java.util.List;

/**
 * 本应用是否在前台
 */
public class AppForgroundUtils {

	public static boolean isAppOnForeground() {
		Context context = NewApplication.instance;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (context.getPackageName().equals(process.processName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
