/*
 * Applies group message results to local storage and to the screens that are open. noCheckMessage
 * is the main path: for each message not recorded as deleted, it updates the message list on the
 * UI thread. It then saves a chat row of the matching kind (text, picture, red packet, voice, file
 * or share), collects it and hands the collected rows to the open group chat screen.
 * lastSizeMessage clears that screen and reuses this path when the batch belongs to the group on
 * screen. Other methods pass forward, revoke and picture-share results to the share and group chat
 * screens. All database access goes through one DbManager taken in the constructor.
 */
package com.belviro.android.hmt.network;

import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.BaseMessageEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.FileTools;
import com.belviro.tools.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SuperGroupMessageProcessor implements PlatformActionListener {
	private String groupId;
	/**
	 * Each noCheckMessage call appends to this field and passes the whole list on, so rows added
	 * by earlier calls on the same instance are passed again.
	 */
	private List<GroupChatEntity> groupChatEntityList = new ArrayList<>();
	private DbManager dm;

	public SuperGroupMessageProcessor() {
		dm = Dbutils.getInstance().getDM();
	}

	public void forwardSucess(SuperGroupMessage branchMessage) {
		if (ShareActivity.sendInstance != null) ShareActivity.sendInstance.forwardSucess(branchMessage);
	}

	public void forwardSucess(List<SuperGroupMessage> branchMessages) {
		if (ShareActivity.sendInstance != null) ShareActivity.sendInstance.forwardGroupSucess(branchMessages);
	}

	public void sharePicFailture(String result) {
		if (ShareActivity.sendInstance != null) ToastTools.show(ShareActivity.sendInstance, result);
	}

	/**
	 * MORE opens the system share sheet with text built from the host and the returned path, and
	 * only while a group chat screen is open to launch it from; any other platform value goes to
	 * ShareTools.sharePic with this object as the result listener.
	 */
	public void sharePicSucess(String returnURL, String sharePlatForm) {
		if ("MORE".equals(sharePlatForm)) {
			if (GroupChatActivity.mGroupChatActivity != null)
				ShareTools.shareSystem(GroupChatActivity.mGroupChatActivity, "【图片】 " + MyApplication.HMT_HOST + returnURL + " (分享@蝴蝶云客户端)");
		} else {
			ShareTools.sharePic(sharePlatForm, MyApplication.HMT_HOST + returnURL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
	}

	@Override
	public void onCancel(Platform platform, int i) {
	}

	/**
	 * Messages are handled in list order; for every saved type, the groupId field ends up holding
	 * the group of the last message saved.
	 */
	public void noCheckMessage(List<SuperMessage> lists) throws ParseException {
		for (SuperMessage superMessage : lists) {
			// A message whose net id has a group-type removal record for the current user is
			// skipped entirely, neither listed nor saved.
			boolean isMessageDelete = isMessageDelete(superMessage.getId());
			if (isMessageDelete) continue;
			BaseMessageEntity baseMessageEntity = MessageUtils.getLocalGroupCenterMessage(superMessage, 0);
			if (baseMessageEntity != null && MessageFragment.instance != null) {
				// updateChat runs on the activity's UI thread; the entity is captured by the
				// Runnable, so it must stay effectively final.
				MessageFragment.instance.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						MessageFragment.instance.updateChat(baseMessageEntity, baseMessageEntity.getCount());
					}
				});
			}
			// A type that no branch matches still reaches the message list above, but adds no chat
			// row.
			if (superMessage.getType() == EnumMessageType.AREA_GROUP_CHAT || superMessage.getType() == EnumMessageType.GROUP_CHAT) {
				GroupMessage groupMessage = (GroupMessage) superMessage;
				GroupChatText groupChatText = ChatUtils.saveGroupChatText(groupMessage);
				groupId = groupMessage.getGroupid();
				groupChatEntityList.add(groupChatText);
			} else if (superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_PIC || superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_PIC) {
				PicGroupMessage picGroupMessage = (PicGroupMessage) superMessage;
				GroupChatPic groupChatPic = ChatUtils.saveGroupChatPic(picGroupMessage);
				groupId = picGroupMessage.getGroupid();
				groupChatEntityList.add(groupChatPic);
			} else if (superMessage.getType() == EnumMessageType.RED_PACEKTS) {
				RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
				// The red packet is looked up first, so a packet already stored is reused rather
				// than saved again.
				GroupChatRedPackets groupChatRedPackets = getChatRedPackets(redPacketsMessage);
				groupId = redPacketsMessage.getGrouparea();
				groupChatEntityList.add(groupChatRedPackets);
			} else if (superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE || superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VOICE) {
				VoiceGroupMessage voiceGroupMessage = (VoiceGroupMessage) superMessage;
				String strFileName = voiceGroupMessage.getFilename();
				// Voice bytes are written to this folder only when the file name resolves directly
				// inside it; the chat row is saved either way.
				String dir = Environment.getExternalStorageDirectory() + "/hmt_recorder_audios/";
				FileTools.createFolder(dir);
				if (isFileInFolder(dir, strFileName)) {
					ChatUtils.saveAudio(voiceGroupMessage.getBytes(), dir, strFileName);
				}
				GroupChatAudio groupChatAudio = ChatUtils.saveGroupChatAudio(voiceGroupMessage);
				groupId = voiceGroupMessage.getGroupid();
				groupChatEntityList.add(groupChatAudio);
			} else if (superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_FILE || superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_FILE) {
				FileGroupMessage fileGroupMessage = (FileGroupMessage) superMessage;
				groupId = fileGroupMessage.getGroupid();
				GroupChatFile groupChatFile = ChatUtils.saveGroupChatFile(fileGroupMessage);
				groupChatEntityList.add(groupChatFile);
			} else if (superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_SHARE || superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_SHARE) {
				ShareGroupMessage shareGroupMessage = (ShareGroupMessage) superMessage;
				groupId = shareGroupMessage.getGroupid();
				GroupChatShare groupChatShare = ChatUtils.saveGroupChatShare(shareGroupMessage);
				groupChatEntityList.add(groupChatShare);
			}
		}
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.updateWhenLoadMessage(groupChatEntityList);
		}
	}

	/**
	 * Returns the stored red packet row for this user, group and uuid, or builds and saves a new
	 * one. A found row only gets the message's net id set in memory. A new row takes its direction
	 * from whether the sender is the current user, starts as not read, and is saved together with
	 * its group chat entry. A database failure is printed, and the object is still returned.
	 */
	public GroupChatRedPackets getChatRedPackets(RedPacketsMessage redPacketsMessage) throws ParseException {
		GroupChatRedPackets groupChatRedPackets = null;
		WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", redPacketsMessage.getGrouparea()).and("subId", "=",
				redPacketsMessage.getUuid());
		try {
			groupChatRedPackets = dm.selector(GroupChatRedPackets.class).where(whereBuilder).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (groupChatRedPackets != null) {
			groupChatRedPackets.setLocalNetMessageId(redPacketsMessage.getId());
		} else {
			MyChatMessage myChatMessage = new MyChatMessage();
			myChatMessage.setHeadPic(redPacketsMessage.getHeadPic());
			myChatMessage.setUuid(redPacketsMessage.getUuid());
			myChatMessage.setRedPapper_id(redPacketsMessage.getPacektid());
			myChatMessage.setDate(TimeUtils.parseAllDateTime(redPacketsMessage.getTime()));
			myChatMessage.setPacketsType(redPacketsMessage.getPackettype());
			if (MyApplication.instance.hmtUser.getUserid().equals(redPacketsMessage.getUsername())) {
				myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
			} else {
				myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
			}

			myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
			myChatMessage.setMarkName(redPacketsMessage.getMarkName());
			myChatMessage.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
			// 设置红包内容
			RedPacektsMessageProcessor.setContent(redPacketsMessage, myChatMessage);
			myChatMessage.setGroupName(redPacketsMessage.getGroupareaname());
			myChatMessage.setGroupId(redPacketsMessage.getGrouparea());
			myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
			myChatMessage.setNetId(redPacketsMessage.getId());
			myChatMessage.setFriendname(redPacketsMessage.getUsername());
			groupChatRedPackets = ChatUtils.getGroupChatRedpackets(myChatMessage);
			GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
			try {
				dm.saveOrUpdate(groupChatEntity);
				dm.saveOrUpdate(groupChatRedPackets);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return groupChatRedPackets;
	}

	/**
	 * The three revoke paths share ifRevokeSuccess. Here it gets success, the uuid and true;
	 * revokeFailture passes the failure text in the uuid slot, and revoke passes false as the last
	 * flag. Both success paths also update storage through revokeGroupMessageSuccess with the same
	 * flag.
	 */
	public void revokeSucess(String uuid) {
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.ifRevokeSuccess(true, uuid, true);
		}
		ChatUtils.revokeGroupMessageSuccess(uuid, true);
	}

	public void revokeFailture(String result) {
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.ifRevokeSuccess(false, result, true);
		}
	}

	public void revoke(String uuid) {
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.ifRevokeSuccess(true, uuid, false);
		}
		ChatUtils.revokeGroupMessageSuccess(uuid, false);
	}

	/**
	 * The batch must not be empty, and only its first message decides the group. Nothing happens
	 * unless that group is the one on screen; then the screen is cleared before the batch is
	 * reloaded through noCheckMessage.
	 */
	public void lastSizeMessage(List<SuperMessage> lists) throws ParseException {
		if (GroupChatActivity.mGroupChatActivity != null) {
			String groupId = GroupChatActivity.mGroupChatActivity.groupId;
			SuperMessage superMessage = lists.get(0);
			String msgGroupId = getGroupId(superMessage);
			if (msgGroupId.equals(groupId)) {
				GroupChatActivity.mGroupChatActivity.clearUI();
				noCheckMessage(lists);
			}
		}
	}

	/**
	 * Returns the empty string for any type outside the two branches, and lastSizeMessage then
	 * compares that with the group id on screen.
	 */
	private String getGroupId(SuperMessage superMessage) {
		String groupId = "";
		if (superMessage.getType() == EnumMessageType.AREA_GROUP_CHAT || superMessage.getType() == EnumMessageType.GROUP_CHAT || superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_PIC
				|| superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_PIC || superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE || superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VOICE
				|| superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_FILE || superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_FILE || superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_SHARE
				|| superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_SHARE) {
			SuperGroupMessage superGroupMessage = (SuperGroupMessage) superMessage;
			groupId = superGroupMessage.getGroupid();
		} else if (superMessage.getType() == EnumMessageType.RED_PACEKTS) {
			RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
			groupId = redPacketsMessage.getGrouparea();
		}
		return groupId;
	}

	/**
	 * Canonical paths resolve dot segments and links, and the target's parent must then equal the
	 * folder. For example a.amr passes, while ../a.amr or sub/a.amr has a different parent and
	 * fails. A null name or an I/O error while resolving returns false.
	 */
	private boolean isFileInFolder(String dir, String fileName) {
		if (fileName == null) return false;
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A lookup failure is printed and reported as not deleted, so the message is still processed.
	 */
	private boolean isMessageDelete(Integer neId) {
		boolean isDelete = false;
		WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("localNetMessageId", "=", neId).and("type", "=", RemoveMessageEntity.GROUP_TYPE);

		try {
			RemoveMessageEntity removeMessageEntity = dm.selector(RemoveMessageEntity.class).where(whereBuilder).findFirst();
			if (removeMessageEntity != null) {
				isDelete = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isDelete;
	}
}
