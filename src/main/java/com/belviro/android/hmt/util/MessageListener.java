package com.belviro.android.hmt.util;

import android.content.Context;

import com.belviro.hmt.vo.SuperMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * 不在消息页时收到消息的通知栏提醒：记下自上次看过消息页以来的消息条数和发来消息的人数，
 * 只有一个人发来时通知显示这条消息、点开即进入聊天，否则显示汇总。
 * 进入消息页或聊天界面时把 messageListener 置空，计数从头开始。
 */
public class MessageListener {

	public static MessageListener messageListener;

	private int messageCount;
	private Set<String> senders = new HashSet<String>();

	public static MessageListener getMessageInstance() {
		if (messageListener == null) {
			messageListener = new MessageListener();
		}
		return messageListener;
	}

	public void notifyMessage(Context context, SuperMessage superMessage) {
		messageCount++;
		senders.add(superMessage.getUsername());
		NotificationUtils.OnlineNotify(context, messageCount, senders.size(), superMessage, senders.size() == 1);
	}
}
