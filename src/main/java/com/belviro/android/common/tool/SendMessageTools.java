package com.belviro.android.common.tool;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.enums.EnumMessageStatus;

import java.util.Date;
import java.util.UUID;

/**
 * 分享、转发时在聊天界面以外发消息的共用部分（文字、图片、分享各自的工具类继承它）：
 * 与聊天界面发消息时一样，先做一条“发送中”的本地消息
 */
public class SendMessageTools {

	/**
	 * 开始发送：显示进度条，发送结果回来时由界面关掉
	 */
	protected static void sendMessageInit(BaseActivity activity) {
		activity.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(activity);
		activity.sfProgrssDialog.showCustomProgrssDialog("");
	}

	/**
	 * 发给好友的一条新消息
	 */
	protected static MyChatMessage getMyChatMessage(ContactPersonFriend friend) {
		MyChatMessage message = getMyChatMessage();
		message.setMarkName(friend.getMarkName());
		message.setHeadPic(friend.getImgUrl());
		message.setFriendname(friend.getFriendName());
		message.setPosition(friend.getPosition());
		return message;
	}

	/**
	 * 发到群里的一条新消息
	 */
	protected static MyChatMessage getMyChatMessage(GroupEntivity group) {
		MyChatMessage message = getMyChatMessage();
		message.setGroupName(group.getGroupName());
		message.setGroupId(group.getGroupId());
		if (EnumLocalMessageType.MESSAGE_AREA_GROUP.name().equals(group.getGroupType())) {
			message.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
		} else if (EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name().equals(group.getGroupType())) {
			message.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
			message.setGroupHeadPic(group.getGroupPic());
		}
		return message;
	}

	private static MyChatMessage getMyChatMessage() {
		MyChatMessage message = new MyChatMessage();
		message.setUuid(UUID.randomUUID().toString());
		message.setStatus(EnumMessageStatus.HAS_READ);
		message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
		message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
		message.setDate(new Date());
		return message;
	}
}
