/*
 * Handles file messages in private chats in the same shape as the group variant: inMessage
 * acknowledges, stores and surfaces an incoming file, and sendReceiptMessage confirms one of the
 * user's own. The DbManager is static, taken once when the class loads and shared by every
 * instance.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;

import org.xutils.DbManager;

public class FilePrivateMessageProcessor {

	private static DbManager dm = Dbutils.getInstance().getDM();
	private int count;

	/**
	 * For another user's message, count starts at 1 and is later reset to 0 when
	 * updatePrivateMessageChat returns false; the user's own messages always keep 0.
	 */
	public void inMessage(FilePrivateMessage message) throws ParseException {
		count = 0;
		if (!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			/* 给服务器发送消息收到的反馈 */
			Call call = new Call(EnumClient.ANDRIOD, "filePrivateMessageAction", "feedBackRecevierMessage",
					new Class[] { String.class }, new Object[] { message.getUuid() }, MyApplication.instance.getTicketKey());
			if (Client.INSTANCE.isConnecting())
				Client.INSTANCE.writeObject(call, false);

			NotifyPupSelect.notifySelect(message);

			count = 1;
		}
		// An incoming message takes its sender as friendname before it is saved; the user's own
		// messages keep the friendname they already carry.
		if(!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid()))
			message.setFriendname(message.getUsername());
		PrivateChatFile privateChatFile = ChatUtils.savePrivateChatFile(message);
		// The server UUID is set on the returned object after the save call, before it is passed
		// on to the chat and the list.
		privateChatFile.setNetUUid(message.getUuid());
		if (!MessageUtils.updatePrivateMessageChat(privateChatFile, message)) {
			count = 0;
		}

		PrivateMessageEntity chatEntity = MessageUtils.getPrivateMessageEntity(privateChatFile, count);
		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateChat(chatEntity, count);
		}
	}

	/**
	 * Removing from messageCacheMap makes each UUID confirm once. The open private chat is told
	 * only when its friendName matches the cached message. The row found by subId gets the parsed
	 * server time before the list entry is rebuilt with count 0, and errors there are only logged.
	 */
	public void sendReceiptMessage(String UUIDString,
			String timeString, Integer messageId) {
		SuperMessage superMessage = MyApplication.instance.messageCacheMap.remove(UUIDString);
		FilePrivateMessage message = (FilePrivateMessage) superMessage;
		if(message != null && PrivateChatActivity.mPrivateActivity!=null && PrivateChatActivity.mPrivateActivity.friendName.equals(message.getFriendname())){
			PrivateChatActivity.mPrivateActivity.ifMessageSendOk(UUIDString, timeString, messageId, true);
		}
		ChatUtils.updatePrivateChatDataBase(UUIDString, timeString, messageId, true);
		try {
			PrivateChatFile privateChatFile = dm.selector(PrivateChatFile.class).where("subId", "=", UUIDString).findFirst();
			privateChatFile.setDate(TimeUtils.parseAllDateTime(timeString));
			PrivateMessageEntity privateMessageEntity  = MessageUtils.getPrivateMessageEntity(privateChatFile, 0);

			if(MessageFragment.instance!=null){
				MessageFragment.instance.updateChat(privateMessageEntity, 0);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
