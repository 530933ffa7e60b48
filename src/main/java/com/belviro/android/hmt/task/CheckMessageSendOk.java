package com.belviro.android.hmt.task;

import android.os.Handler;
import android.os.Looper;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.Map;

/**
 * 发出的消息在 messageCacheMap 里等服务器回执。checkSend 之后每隔 TIMEOUT 检查一次：
 * 发出已超过 TIMEOUT 仍无回执的消息移出缓存，记为发送失败（数据库与打开着的聊天界面）。
 */
public class CheckMessageSendOk {

	private static final long TIMEOUT = 30 * 1000;

	private static Handler handler;

	private static final Runnable CHECK = new Runnable() {
		@Override
		public void run() {
			check();
			handler.postDelayed(this, TIMEOUT);
		}
	};

	/**
	 * 开始定时检查；已在检查时不重复开始
	 */
	public static synchronized void checkSend() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(CHECK, TIMEOUT);
		}
	}

	private static void check() {
		long now = System.currentTimeMillis();
		for (Map.Entry<String, SuperMessage> entry : MyApplication.instance.messageCacheMap.entrySet()) {
			String uuid = entry.getKey();
			SuperMessage message = entry.getValue();
			try {
				if (message.getTime() == null || now - TimeUtils.parseAllDateTime(message.getTime()).getTime() < TIMEOUT) {
					continue;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			MyApplication.instance.messageCacheMap.remove(uuid);
			if (message instanceof SuperGroupMessage) {
				ChatUtils.updateGroupChatDataBase(uuid, message.getTime(), null, false);
				if (GroupChatActivity.mGroupChatActivity != null) {
					GroupChatActivity.mGroupChatActivity.ifMessageSendOk(uuid, message.getTime(), null, false);
				}
			} else {
				ChatUtils.updatePrivateChatDataBase(uuid, message.getTime(), null, false);
				if (PrivateChatActivity.mPrivateActivity != null) {
					PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid, message.getTime(), null, false);
				}
			}
		}
	}
}
