package com.belviro.android.hmt.network;

import android.os.Environment;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.GroupMessageId;
import com.belviro.android.hmt.entity.GroupNoticeMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.PrivateMessageId;
import com.belviro.android.hmt.entity.RefundNoticeMessageEntity;
import com.belviro.android.hmt.entity.ValidateNoticeMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotificationUtils;
import com.belviro.enums.EnumGroupType;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.hmt.vo.newest.GroupNewestVo;
import com.belviro.hmt.vo.newest.GroupNoticeNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.PrivateNewestVo;
import com.belviro.hmt.vo.newest.RefundNoticeNewestVo;
import com.belviro.hmt.vo.newest.ValidateNewestVo;
import com.belviro.tools.FileTools;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class NewestProcessor {

	private String friendName;
	private String groupId;

	/**
	 * 最新信息数量
	 * @param newestInfoListSize
	 */
	public void newestInfoCount(Integer newestInfoListSize) {
		NotificationUtils.notification(MainActivity.mainActivity, newestInfoListSize);
		ShortcutBadger.applyCount(NewApplication.instance, ShortcutBadger.count + newestInfoListSize);
	}


	/**
	 * 同步数据
	 * @param listFs
	 * @param listGs
	 * @param creates
	 * @param admins
	 * @param joins
	 */
	public void synchronizeDataBase(List<FriendVo> listFs, List<FriendGroup> listGs,
                                    List<CustomGroup> creates, List<CustomGroup> admins, List<CustomGroup> joins) {


		FriendProcessor fp = new FriendProcessor();
		fp.insertDatabase(listFs, listGs);

		CustomGroupProcessor customGroupProcessor = new CustomGroupProcessor();
		customGroupProcessor.myGroup(creates, admins, joins);
	}

	/**
	 * 最新信息处理
	 * @param cacheMap
	 * @throws ParseException
	 */
	public void newestInfo(final Map<EnumNewestType, List<NewestVo>> cacheMap) throws ParseException {
		synchronized (MyApplication.instance.lockUserInfo) {
			CustomGroupProcessor customGroupProcessor = new CustomGroupProcessor();

			int newestInfoListSize = 0;//所有最新消息数量
			for (Map.Entry<EnumNewestType, List<NewestVo>> entry : cacheMap.entrySet()) {
				List<NewestVo> lists = entry.getValue();
				for (NewestVo newestVo : lists) {
					newestInfoListSize += newestVo.getCount();
				}
			}
			newestInfoCount(newestInfoListSize);//最新消息数量显示

			for (Map.Entry<EnumNewestType, List<NewestVo>> entry : cacheMap.entrySet()) {
				EnumNewestType enumNewestType = entry.getKey();

				/**
				 * 私聊
				 */
				if (enumNewestType == EnumNewestType.PRVIVATE) {
					updateOffLinePrivateMessage(entry);
				}
				/**
				 * 群聊
				 */
				if (enumNewestType == EnumNewestType.GROUP) {
					updateOffLineGroupMessage(entry);
				}

				/**
				 * 群通知
				 */
				if (enumNewestType == EnumNewestType.GROUP_NOTICE) {
					groupNotice(entry.getValue().get(0));
					NewestVo newestVo = entry.getValue().get(0);
					GroupNoticeMessageEntity groupNoticeMessageEntity = MessageUtils
							.saveOrUpdateGroupNotice(((GroupNoticeNewestVo) newestVo));
					if (MessageFragment.instance != null) {
						MessageFragment.instance.updateSystem(newestVo, groupNoticeMessageEntity);
					}
				}
				/**
				 * 验证信息
				 */
				if (enumNewestType == EnumNewestType.VALIDATE) {
					validate(entry.getValue().get(0));
					NewestVo newestVo = entry.getValue().get(0);
					ValidateNoticeMessageEntity validateNoticeMessageEntity = MessageUtils
							.saveOrUpdateValidateNoticeEntity(((ValidateNewestVo) newestVo));
					if (MessageFragment.instance != null) {
						MessageFragment.instance.updateSystem(newestVo, validateNoticeMessageEntity);
					}
				}

				/**
				 * 退费通知
				 */
				if (enumNewestType == EnumNewestType.REFUND_NOTICE) {
					refundNotice(entry.getValue().get(0));
					NewestVo newestVo = entry.getValue().get(0);
					RefundNoticeMessageEntity refundNoticeMessageEntity = MessageUtils
							.saveOrUpdateRefundNoticeEntity(((RefundNoticeNewestVo) newestVo));
					if (MessageFragment.instance != null) {
						MessageFragment.instance.updateSystem(newestVo, refundNoticeMessageEntity);
					}
				}
			}
		}
	}

	/**
	 * 更新私聊信息
	 *
	 * @param entry
	 * @throws ParseException
	 */
	private void updateOffLinePrivateMessage(Map.Entry<EnumNewestType, List<NewestVo>> entry) throws ParseException {
		List<NewestVo> privateList = entry.getValue();
		DbManager dm = Dbutils.getInstance().getDM();
		for (NewestVo newestVo : privateList) {
			List<SuperMessage> superList = (List<SuperMessage>) newestVo.getInitMessages();
			savePrivateMessageId(dm, newestVo, superList);//保存最新未读消息记录
			updatePrivateMessageFragment(newestVo);//更新私聊信息

			if(!superList.isEmpty()){
				SuperMessage superMessage = superList.get(0);
				if (PrivateChatActivity.mPrivateActivity != null && PrivateChatActivity.mPrivateActivity.friendName.equals(superMessage.getUsername())) {
					PrivateChatActivity.mPrivateActivity.clearUI();//清空UI界面
				}
			}

			for (SuperMessage superMessage : superList) {
				switch (superMessage.getType()) {
					// 私聊文字
					case PRIVATE_CHAT: {
						ChatMessage chatMessage = (ChatMessage) superMessage;
						chatMessage.setFriendname(chatMessage.getUsername());
						chatMessage.setHeadPic(newestVo.getHeadPic());
						PrivateChatText privateChatText = ChatUtils.savePrivateChatText(chatMessage);
						friendName = chatMessage.getFriendname();
						if (PrivateChatActivity.mPrivateActivity != null
								&& PrivateChatActivity.mPrivateActivity.friendName.equals(chatMessage.getFriendname())) {
							// 状态修改已读
							if (PrivateChatActivity.mPrivateActivity != null) {
								privateChatText.setStatus(EnumMessageStatus.HAS_READ.name());
								PrivateChatActivity.mPrivateActivity.updatePrivateMessage(privateChatText);
							}
						}
						break;
					}
					// 私聊图片
					case SEND_PIC: {
						PicUploadMessage picUploadMessage = (PicUploadMessage) superMessage;
						picUploadMessage.setFriendname(picUploadMessage.getUsername());
						picUploadMessage.setHeadPic(newestVo.getHeadPic());
						PrivateChatPic privateChatPic = ChatUtils.savePrivateChatPic(picUploadMessage);
						friendName = picUploadMessage.getFriendname();
						if ((PrivateChatActivity.mPrivateActivity != null
								&& PrivateChatActivity.mPrivateActivity.friendName.equals(picUploadMessage.getUsername()))
								|| picUploadMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
							// 状态修改已读
							if (PrivateChatActivity.mPrivateActivity != null) {
								privateChatPic.setStatus(EnumMessageStatus.HAS_READ.name());
								picUploadMessage.setStatus(EnumMessageStatus.HAS_READ);
								PrivateChatActivity.mPrivateActivity.updatePrivateMessage(privateChatPic);
							}
						}
						break;
					}
					// 私聊红包
					case RED_PACEKTS: {
						RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
						redPacketsMessage.setFriendname(redPacketsMessage.getUsername());
						redPacketsMessage.setHeadPic(newestVo.getHeadPic());
						ChatEntity chatEntity = ChatUtils.saveChatRedPackets(redPacketsMessage);
						if (chatEntity != null) {
							PrivateChatRedPackets privateChatRedPackets = (PrivateChatRedPackets) chatEntity;
							if (PrivateChatActivity.mPrivateActivity != null && PrivateChatActivity.mPrivateActivity.friendName.equals(redPacketsMessage.getFriendname())) {
								if (PrivateChatActivity.mPrivateActivity != null) {// 状态修改已读
									privateChatRedPackets.setStatus(EnumMessageStatus.HAS_READ.name());
									PrivateChatActivity.mPrivateActivity.updatePrivateMessage(privateChatRedPackets);
								}
							}
						}
						friendName = redPacketsMessage.getFriendname();
						break;
					}
					// 私聊音频
					case SEND_VOICE_MESSAGE: {
						RecoderVoiceMessage voiceMessage = (RecoderVoiceMessage) superMessage;
						voiceMessage.setFriendname(voiceMessage.getUsername());
						voiceMessage.setHeadPic(newestVo.getHeadPic());
						String strFileName = voiceMessage.getFileName();
						String dir = Environment.getExternalStorageDirectory() + "/hmt_recorder_audios/";
						FileTools.createFolder(dir);
						ChatUtils.saveAudio(voiceMessage.getBytes(), dir, strFileName);
						PrivateChatAudio privateChatAudio = ChatUtils.savePrivateChatAudio(voiceMessage);
						if ((PrivateChatActivity.mPrivateActivity != null
								&& PrivateChatActivity.mPrivateActivity.friendName.equals(voiceMessage.getUsername()))
								|| voiceMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
							// 状态修改已读
							if (PrivateChatActivity.mPrivateActivity != null) {
								privateChatAudio.setStatus(EnumMessageStatus.HAS_READ.name());
								voiceMessage.setStatus(EnumMessageStatus.HAS_READ);
								PrivateChatActivity.mPrivateActivity.updatePrivateMessage(privateChatAudio);
							}
						}
						friendName = voiceMessage.getFriendname();
						break;
					}
					// 私聊文件
					case SEND_PRIVATE_FILE: {
						FilePrivateMessage filePrivateMessage = (FilePrivateMessage) superMessage;
						filePrivateMessage.setFriendname(filePrivateMessage.getUsername());
						filePrivateMessage.setHeadPic(newestVo.getHeadPic());
						PrivateChatFile privateChatFile = ChatUtils.savePrivateChatFile(filePrivateMessage);
						if ((PrivateChatActivity.mPrivateActivity != null
								&& PrivateChatActivity.mPrivateActivity.friendName.equals(filePrivateMessage.getUsername()))
								|| filePrivateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
							// 状态修改已读
							if (PrivateChatActivity.mPrivateActivity != null) {
								privateChatFile.setStatus(EnumMessageStatus.HAS_READ.name());
								filePrivateMessage.setStatus(EnumMessageStatus.HAS_READ);
								PrivateChatActivity.mPrivateActivity.updatePrivateMessage(privateChatFile);
							}
						}
						friendName = filePrivateMessage.getFriendname();
						break;
					}
					// 私聊分享
					case SEND_PRIVATE_SHARE: {
						SharePrivateMessage sharePrivateMessage = (SharePrivateMessage) superMessage;
						sharePrivateMessage.setFriendname(sharePrivateMessage.getUsername());
						sharePrivateMessage.setHeadPic(newestVo.getHeadPic());
						PrivateChatShare privateChatShare = ChatUtils.savePrivateChatShare(sharePrivateMessage);
						if ((PrivateChatActivity.mPrivateActivity != null
								&& PrivateChatActivity.mPrivateActivity.friendName.equals(sharePrivateMessage.getUsername()))
								|| sharePrivateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
							// 状态修改已读
							if (PrivateChatActivity.mPrivateActivity != null) {
								privateChatShare.setStatus(EnumMessageStatus.HAS_READ.name());
								sharePrivateMessage.setStatus(EnumMessageStatus.HAS_READ);
								PrivateChatActivity.mPrivateActivity.updatePrivateMessage(privateChatShare);
							}
						}
						friendName = sharePrivateMessage.getFriendname();
						break;
					}
					default:
						break;
				}
			}
		}
	}

	/**
	 * 更新私聊最新信息
	 * @param newestVo
	 * @throws ParseException
	 */
	private void updatePrivateMessageFragment(NewestVo newestVo) throws ParseException {
		final PrivateNewestVo privateNewestVo = ((PrivateNewestVo) newestVo);
		PrivateChatText privateChatText = new PrivateChatText();
		privateChatText.setFriendName(privateNewestVo.getUserid());
		privateChatText.setContent(privateNewestVo.getContend());
		privateChatText.setMarkName(privateNewestVo.getMarkName());
		privateChatText.setDate(TimeUtils.parseAllDateTime(privateNewestVo.getTime()));
		privateChatText.setHead_pic(privateNewestVo.getHeadPic());
		privateChatText.setSubType(EnumLocalMessageType.TEXT.name());
		privateChatText.setUserName(MyApplication.instance.hmtUser.getUserid());
		privateChatText.setStatus(EnumMessageStatus.NOT_READ.name());
		privateChatText.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
		privateChatText.setPosition(privateNewestVo.getPosition());
		String tempName = privateNewestVo.getUserid();
		// 当前正在聊天未读清零
		if (PrivateChatActivity.mPrivateActivity != null && PrivateChatActivity.mPrivateActivity.friendName.equals(tempName)) {
			newestVo.setCount(0);
		}
		PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatText, privateNewestVo.getCount());
		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateSystem(newestVo, privateMessageEntity);
		}

	}

	/**
	 * 保存私聊未读消息记录
	 *
	 * @param dm
	 * @param newestVo
	 * @param superList
	 * @throws ParseException
	 */
	private void savePrivateMessageId(DbManager dm, NewestVo newestVo, List<SuperMessage> superList) throws ParseException {
		try {
			if (newestVo.getCount() - superList.size() > 0) {
				PrivateNewestVo privateNewestVo = (PrivateNewestVo) newestVo;
				PrivateMessageId privateMessageId = new PrivateMessageId();
				privateMessageId.setNetMessageId(superList.get(superList.size() - 1).getId());
				privateMessageId.setIsFirst(true);
				privateMessageId.setUserName(MyApplication.instance.hmtUser.getUserid());
				privateMessageId.setCount(newestVo.getCount() - superList.size());
				privateMessageId.setFriendName(privateNewestVo.getUserid());
				privateMessageId.setDate(TimeUtils.parseAllDateTime(superList.get(superList.size() - 1).getTime()));
				dm.saveOrUpdate(privateMessageId);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取消息所属群ID
	 *
	 * @param superMessage
	 * @return
	 */
	private String getGroupId(SuperMessage superMessage) {
		String groupId = "";
		if (superMessage.getType() == EnumMessageType.AREA_GROUP_CHAT
				|| superMessage.getType() == EnumMessageType.GROUP_CHAT
				|| superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_PIC
				|| superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_PIC
				|| superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE
				|| superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VOICE
				|| superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_FILE
				|| superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_FILE
				|| superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_SHARE
				|| superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_SHARE
				) {
			SuperGroupMessage superGroupMessage = (SuperGroupMessage) superMessage;
			groupId = superGroupMessage.getGroupid();
		} else if (superMessage.getType() == EnumMessageType.RED_PACEKTS) {
			RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
			groupId = redPacketsMessage.getGrouparea();
		}
		return groupId;
	}

	/**
	 * 更新群消息
	 *
	 * @param entry
	 * @throws ParseException
	 */
	private void updateOffLineGroupMessage(Map.Entry<EnumNewestType, List<NewestVo>> entry) throws ParseException {
		List<NewestVo> groupList = entry.getValue();
		DbManager dm = Dbutils.getInstance().getDM();
		for (NewestVo newestVo : groupList) {
			List<SuperMessage> superList = (List<SuperMessage>) newestVo.getInitMessages();
			saveGroupMessageId(dm, newestVo, superList); //保存最新未读消息记录
			updateGroupMessageFragment(newestVo);//更新群消息

			if(!superList.isEmpty()){
				SuperMessage superMessage = superList.get(0);
				String goupId = getGroupId(superMessage);
				if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(goupId)) {
					GroupChatActivity.mGroupChatActivity.clearUI();//清空UI
				}
			}


			for (SuperMessage superMessage : superList) {
				// 群文字
				if (superMessage.getType() == EnumMessageType.AREA_GROUP_CHAT
						|| superMessage.getType() == EnumMessageType.GROUP_CHAT) {
					GroupMessage groupMessage = (GroupMessage) superMessage;
					GroupChatText groupChatText = ChatUtils.saveGroupChatText(groupMessage);
					if ((GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(groupMessage.getArea()))
							|| groupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
						if (GroupChatActivity.mGroupChatActivity != null) {// 状态修改已读
							groupChatText.setStatus(EnumMessageStatus.HAS_READ.name());
							GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatText);
						}
					}
					groupId = groupMessage.getGroupid();
				} else if (superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_PIC
						|| superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_PIC) {
					// 区域群图片
					// 自建群图片
					PicGroupMessage picGroupMessage = (PicGroupMessage) superMessage;
					GroupChatPic groupChatPic = ChatUtils.saveGroupChatPic(picGroupMessage);
					if ((GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(picGroupMessage.getGroupid()))
							|| picGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
						// 状态修改已读
						if (GroupChatActivity.mGroupChatActivity != null) {
							groupChatPic.setStatus(EnumMessageStatus.HAS_READ.name());
							GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatPic);
						}
					}
					groupId = picGroupMessage.getGroupid();
				} else if (superMessage.getType() == EnumMessageType.RED_PACEKTS) {
					// 群红包
					RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
					ChatEntity chatEntity = ChatUtils.saveChatRedPackets(redPacketsMessage);// 保存数据
					if (chatEntity != null) {
						GroupChatRedPackets groupChatRedPackets = (GroupChatRedPackets) chatEntity;
						if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(redPacketsMessage.getGrouparea())) {
							if (GroupChatActivity.mGroupChatActivity != null) {// 状态修改已读
								groupChatRedPackets.setStatus(EnumMessageStatus.HAS_READ.name());
								GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatRedPackets);
							}
						}
					}
					groupId = redPacketsMessage.getGrouparea();
				} else if (superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE
						|| superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VOICE) {
					// 区域群语音
					// 自建群语音
					VoiceGroupMessage voiceGroupMessage = (VoiceGroupMessage) superMessage;
					String strFileName = voiceGroupMessage.getFilename();
					String dir = Environment.getExternalStorageDirectory() + "/hmt_recorder_audios/";
					FileTools.createFolder(dir);
					ChatUtils.saveAudio(voiceGroupMessage.getBytes(), dir, strFileName);
					GroupChatAudio groupChatAudio = ChatUtils.saveGroupChatAudio(voiceGroupMessage);
					if ((GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(voiceGroupMessage.getGroupid()))
							|| voiceGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
						// 状态修改已读
						if (GroupChatActivity.mGroupChatActivity != null) {
							groupChatAudio.setStatus(EnumMessageStatus.HAS_READ.name());
							GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatAudio);
						}
					}
					groupId = voiceGroupMessage.getGroupid();
				} else if (superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_FILE
						|| superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_FILE) {
					// 区域群文件
					// 自建群文件
					FileGroupMessage fileGroupMessage = (FileGroupMessage) superMessage;
					GroupChatFile groupChatFile = ChatUtils.saveGroupChatFile(fileGroupMessage);
					if ((GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(fileGroupMessage.getGroupid()))
							|| fileGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
						// 状态修改已读
						if (GroupChatActivity.mGroupChatActivity != null) {
							groupChatFile.setStatus(EnumMessageStatus.HAS_READ.name());
							GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatFile);
						}
					}
					groupId = fileGroupMessage.getGroupid();
				}else if (superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_SHARE
						|| superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_SHARE) {
					// 区域群分享
					// 自建群分享
					ShareGroupMessage shareGroupMessage = (ShareGroupMessage) superMessage;
					GroupChatShare groupChatShare= ChatUtils.saveGroupChatShare(shareGroupMessage);
					if ((GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(shareGroupMessage.getGroupid()))
							|| shareGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
						// 状态修改已读
						if (GroupChatActivity.mGroupChatActivity != null) {
							groupChatShare.setStatus(EnumMessageStatus.HAS_READ.name());
							GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatShare);
						}
					}
					groupId = shareGroupMessage.getGroupid();
				}
			}
		}
	}

	/**
	 * 更新群聊最新信息
	 *
	 * @param newestVo
	 * @throws ParseException
	 */
	private void updateGroupMessageFragment(NewestVo newestVo) throws ParseException {
			final GroupNewestVo groupNewestVo = (GroupNewestVo) newestVo;
			GroupChatText groupChatText = new GroupChatText();
			groupChatText.setGroupName(groupNewestVo.getGroupName());
			groupChatText.setGroupId(groupNewestVo.getGroupId());
			groupChatText.setContent(groupNewestVo.getContend());
			groupChatText.setDate(TimeUtils.parseAllDateTime(groupNewestVo.getTime()));
			groupChatText.setSubType(EnumLocalMessageType.TEXT.name());
			groupChatText.setUserName(MyApplication.instance.hmtUser.getUserid());
			groupChatText.setStatus(EnumMessageStatus.NOT_READ.name());
			if (groupNewestVo.getGroupType() == EnumGroupType.AREA_GROUP) {// 区域群组
				groupChatText.setMessageType(EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
			} else if (groupNewestVo.getGroupType() == EnumGroupType.CUSTOM_GROUP) {// 自建群组
				groupChatText.setMessageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
				groupChatText.setHead_pic(groupNewestVo.getHeadPic());

			}
			String groupId = groupNewestVo.getGroupId();
			// 当前正在聊天未读清零
			if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(groupId)) {
				newestVo.setCount(0);
			}
			GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatText,groupNewestVo.getCount());
			if (MessageFragment.instance != null) {
				MessageFragment.instance.updateSystem(newestVo,groupMessageEntity);
		}
	}

	/**
	 * 保存群消息记录
	 *
	 * @param dm
	 * @param newestVo
	 * @param superList
	 * @throws ParseException
	 */
	private void saveGroupMessageId(DbManager dm, NewestVo newestVo, List<SuperMessage> superList) throws ParseException {
		try {
			/**
			 * 存储最新未读群聊信息记录
			 */
			if (newestVo.getCount() - superList.size() > 0) {
				GroupMessageId groupMessageId = new GroupMessageId();
				GroupNewestVo groupNewestVo = (GroupNewestVo) newestVo;
				groupMessageId.setNetMessageId(superList.get(superList.size() - 1).getId());
				groupMessageId.setIsFirst(true);
				groupMessageId.setUserName(MyApplication.instance.hmtUser.getUserid());
				groupMessageId.setCount(newestVo.getCount() - superList.size());
				groupMessageId.setGroupId(groupNewestVo.getGroupId());
				groupMessageId.setDate(TimeUtils.parseAllDateTime(superList.get(superList.size() - 1).getTime()));
				dm.saveOrUpdate(groupMessageId);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 群通知信息
	 *
	 * @param newestVo
	 */
	@SuppressWarnings("unchecked")
	public void groupNotice(NewestVo newestVo) {
		final CustomGroupProcessor customGroupProcessor = new CustomGroupProcessor();
		//离线通知
		customGroupProcessor.offlineInnotice((List) newestVo.getInitMessages());
	}

	/**
	 * 验证信息
	 *
	 * @param newestVo
	 */
	@SuppressWarnings("unchecked")
	public void validate(NewestVo newestVo) {
		final FriendProcessor friendProcessor = new FriendProcessor();
		friendProcessor.offLineRequestAdd((List) newestVo.getInitMessages());
	}

	/**
	 * 退费通知
	 *
	 * @param newestVo
	 */
	@SuppressWarnings("unchecked")
	public void refundNotice(NewestVo newestVo) {
		final RefundNoticeProcessor refundNoticeProcessor = new RefundNoticeProcessor();
		refundNoticeProcessor.offLineNotice((List) newestVo.getInitMessages());
	}

}
