/*
 * Processes incoming private voice messages and send confirmations in the same steps as the group
 * voice processor. Messages from others get an acknowledgement and a notification, then the path
 * is checked, the audio file and database record are saved, and the chat screen and message list
 * are updated. It differs in recording the sender as the friend name and in leaving the open-chat
 * update to MessageUtils.
 */
package com.belviro.android.hmt.network;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileTools;

/**
 * 私聊
 *
 */
public class VoiceMessageProcessor {

	private MessageListener messageListener;
	/**
	 * count is reset at the start of each call, so a message from yourself is counted as 0.
	 */
	private int count;

	/**
	 * Requires hmtUser to be set; the sender is compared against its user id twice.
	 */
	public void inMessage(final RecoderVoiceMessage rvm) {

		String strFileName = null;
		count = 0;

		// 如果消息不是自己发来的，反馈已接收并提示
		if (!rvm.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {

			Call call = new Call(EnumClient.ANDRIOD,
					"voiceMessageAction", "feedBackRecevierMessage",
					new Class<?>[] { String.class },
					new Object[] { rvm.getUuid() }, MyApplication.instance.getTicketKey());

			if (Client.INSTANCE.isConnecting()) {

				Client.INSTANCE.writeObject(call, false);
			}

			NotifyPupSelect.notifySelect(rvm);
			count = 1;
		}

		// 获取语音文件名
		if (!rvm.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			// Messages from others get their sender copied into friendname before the audio record
			// is built from this message.
			rvm.setFriendname(rvm.getUsername());
		}
		strFileName = rvm.getFileName();

		String smrPath = Environment.getExternalStorageDirectory()
				+ "/hmt_recorder_audios/";

		// A null name, or one that resolves outside the folder, stops here after the
		// acknowledgement has already gone out.
		if (!isInFolder(smrPath, strFileName)) {
			return;
		}

		// 创建语音文件夹
		FileTools.createFolder(smrPath);

		// 把语音写入到存储卡中
		ChatUtils.saveAudio(rvm.getBytes(), smrPath, strFileName);

		PrivateChatAudio chatAudio = ChatUtils.savePrivateChatAudio(rvm);

		// 如果在聊天界面，更新聊天数据
		if (!MessageUtils.updatePrivateMessageChat(chatAudio, rvm)) {
			count = 0;
		}

		// 保存消息到消息列表中
		PrivateMessageEntity messageEntity = MessageUtils
				.getPrivateMessageEntity(chatAudio, count);
		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateChat(messageEntity, count);
		}

	}

	/**
	 * 语音消息发送成功
	 *
	 * @param key
	 * @param receviedate
	 * @param reciprocateId
	 */
	public void sendReceiptMessage(String key, String receviedate,
			Integer reciprocateId) {
		// The same three steps as the group send confirmation: clear the cache entry, tell the
		// open private chat, and mark the stored record as sent.
		MyApplication.instance.messageCacheMap.remove(key);
		if (PrivateChatActivity.mPrivateActivity != null) {
			PrivateChatActivity.mPrivateActivity.ifMessageSendOk(key,
					receviedate, reciprocateId, true);
		}
		ChatUtils.updatePrivateChatDataBase(key, receviedate, reciprocateId,
				true);

	}

	private static boolean isInFolder(String folder, String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			// The same canonical-path check as in the group processor: the resolved file must sit
			// under the folder, so a name like ../a.amr is refused.
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
