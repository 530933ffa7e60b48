package com.belviro.android.mall.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.beidou.R;

/**
 * 新订单的通知栏提醒：count 为已提醒过的新订单数，每来一个加一，通知里显示累计的条数，点开进商城
 */
public class NotifyOrderUtils {

	/**
	 * 订单通知的 id，与聊天的通知（1）分开
	 */
	private static final int NOTIFY_ID = 2;

	public static int count;

	public static void notification(Activity activity) {
		count++;
		String text = "你有" + count + "条新订单";
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(activity, MainMarketActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, NOTIFY_ID, intent, 0);
		Notification notify = new Notification.Builder(activity)
				.setSmallIcon(R.mipmap.hmt_notification)
				.setTicker(text)
				.setContentTitle("蝴蝶云")
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setWhen(System.currentTimeMillis())
				.getNotification();
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(NOTIFY_ID, notify);
	}
}
