/*
 * Handles file messages in group chats. inMessage stores an incoming file, acknowledges it to the
 * server when another user sent it, and refreshes the open group chat and the message list.
 * sendGroupMessageSucess confirms one of the user's own sent files. count carries the unread
 * increment between the steps of inMessage and is reset to 0 on each call.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;

import org.xutils.DbManager;

public class FileGroupMessageProcessor {

	private int count;
	private DbManager dm = Dbutils.getInstance().getDM();

	/**
	 * count becomes 1 only for another user's message, and falls back to 0 when the message's
	 * group is the one on screen, because it is then marked HAS_READ at once. A peer's file in a
	 * background group gives 1; in the open group it gives 0.
	 */
	public void inMessage(FileGroupMessage message) throws ParseException {
		count = 0;
		if (!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			/* 给服务器发送消息收到的反馈 */
			Call call = new Call(EnumClient.ANDRIOD, "fileGroupMessageAction", "feedBackRecevierMessage",
					new Class[] { String.class }, new Object[] { message.getUuid() }, MyApplication.instance.getTicketKey());
			// The acknowledgement is written only while the client reports a connection; otherwise
			// it is skipped and not retried.
			if (Client.INSTANCE.isConnecting())
				Client.INSTANCE.writeObject(call, false);

			NotifyPupSelect.notifySelect(message);

			count = 1;
		}
		GroupChatFile chatText = ChatUtils.saveGroupChatFile(message);
		if (GroupChatActivity.mGroupChatActivity != null
				&& GroupChatActivity.mGroupChatActivity.groupId.equals(message.getGroupid())) {
			if (GroupChatActivity.mGroupChatActivity != null) {
				chatText.setStatus(EnumMessageStatus.HAS_READ.name());
				GroupChatActivity.mGroupChatActivity.updateGroupMessage(chatText);
			}

			count = 0;
		}

		GroupMessageEntity chatEntity = MessageUtils.getGroupMessageEntity(chatText, count);
		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateChat(chatEntity, count);
		}
	}

	/**
	 * The pending message is removed from messageCacheMap by UUID, so a second confirmation for
	 * the same UUID finds null and skips the chat update, while the database update and list
	 * refresh still run. The stored row is looked up by subId equal to the UUID and given the
	 * server time before the list entry is built with count 0; any failure there, including a
	 * parse error, is only logged.
	 */
	public void sendGroupMessageSucess(String UUIDString,
			String timeString, Integer messageId) {

		SuperMessage superMessage = MyApplication.instance.messageCacheMap.remove(UUIDString);
		FileGroupMessage message = (FileGroupMessage) superMessage;
		if(message != null && GroupChatActivity.mGroupChatActivity!=null && GroupChatActivity.mGroupChatActivity.groupId.equals(message.getGroupid())){
			GroupChatActivity.mGroupChatActivity.ifMessageSendOk(UUIDString, timeString, messageId, true);
		}
		ChatUtils.updateGroupChatDataBase(UUIDString, timeString, messageId, true);
		try {
			GroupChatFile chatText = dm.selector(GroupChatFile.class).where("subId", "=", UUIDString).findFirst();
			chatText.setDate(TimeUtils.parseAllDateTime(timeString));
			GroupMessageEntity chatEntity = MessageUtils.getGroupMessageEntity(chatText, 0);
			if (MessageFragment.instance != null) {
				MessageFragment.instance.updateChat(chatEntity, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
