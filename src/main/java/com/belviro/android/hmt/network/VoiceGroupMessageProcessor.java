/*
 * Processes incoming group voice messages and confirmations of sent ones. For a message from
 * another user it acknowledges receipt to the server when connected and raises a notification. It
 * then writes the audio under hmt_recorder_audios on external storage, stores a record, and
 * updates the open group chat and the message list. The count field carries the unread increment
 * from the sender check through to the message list update.
 */
package com.belviro.android.hmt.network;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileTools;

/**
 * 群聊语音消息
 *
 */
public class VoiceGroupMessageProcessor {

	private MessageListener messageListener;
	/**
	 * count is reset at the start of each call, so a message from yourself is counted as 0.
	 */
	private int count;

	/**
	 * Requires hmtUser to be set, since the sender is compared against its user id.
	 */
	public void inMessage(final VoiceGroupMessage vm) {

		String strFileName = null;
		count = 0;

		// 如果消息不是自己发来的，反馈已接收并提示
		if (!vm.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {

			Call call = new Call(EnumClient.ANDRIOD,
					"voiceGroupMessageAction", "feedBackRecevierMessage",
					new Class<?>[] { String.class },
					new Object[] { vm.getUuid() }, MyApplication.instance.getTicketKey());

			// The acknowledgement is sent only while Client reports a connection; otherwise it is
			// dropped, but the notification still fires.
			if (Client.INSTANCE.isConnecting()) {

				Client.INSTANCE.writeObject(call, false);
			}

			NotifyPupSelect.notifySelect(vm);
			count = 1;
		}

		// 获取语音文件名
		strFileName = vm.getFilename();

		String smrPath = Environment.getExternalStorageDirectory() + "/hmt_recorder_audios/";

		// A null name, or one that resolves outside the folder, ends processing here, after the
		// acknowledgement has already been sent.
		if (!isInFolder(smrPath, strFileName)) {
			return;
		}

		// 创建语音文件夹
		FileTools.createFolder(smrPath);

		// 把语音写入到存储卡中
		ChatUtils.saveAudio(vm.getBytes(), smrPath, strFileName);

		GroupChatAudio chatAudio = ChatUtils.saveGroupChatAudio(vm);

		// 如果在聊天界面，更新聊天数据
		if (GroupChatActivity.mGroupChatActivity != null
				&& GroupChatActivity.mGroupChatActivity.groupId.equals(vm
				.getGroupid())) {

			if (GroupChatActivity.mGroupChatActivity != null) {
				chatAudio.setStatus(EnumMessageStatus.HAS_READ.name());
				GroupChatActivity.mGroupChatActivity.updateGroupMessage(chatAudio);
			}
			count = 0;
		}

		// 保存消息到消息列表中
		GroupMessageEntity messageEntity = MessageUtils.getGroupMessageEntity(
				chatAudio, count);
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
	public void sendGroupMessageSucess(String key, String receviedate,
			Integer reciprocateId) {
		// Drops the pending-send cache entry, updates the open chat screen if there is one, then
		// marks the stored record as sent.
		MyApplication.instance.messageCacheMap.remove(key);
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.ifMessageSendOk(key,
					receviedate, reciprocateId, true);
		}
		ChatUtils.updateGroupChatDataBase(key, receviedate, reciprocateId, true);

	}

	private static boolean isInFolder(String folder, String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			// Example: folder /sdcard/hmt_recorder_audios/ with name a.amr resolves to
			// .../hmt_recorder_audios/a.amr and passes, while ../a.amr resolves to /sdcard/a.amr
			// and fails. Appending the separator also rejects a sibling folder such as
			// hmt_recorder_audios2.
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
