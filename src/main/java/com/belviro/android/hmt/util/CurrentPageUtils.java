package com.belviro.android.hmt.util;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 当前显示着的（未暂停的）Activity，取自 ActivityThread 记录的各个 Activity；取不到时为 null
 */
public class CurrentPageUtils {

	public static Activity getGlobleActivity() {
		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
			for (Object record : activities.values()) {
				Class<?> recordClass = record.getClass();
				Field pausedField = recordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(record)) {
					Field activityField = recordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(record);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
