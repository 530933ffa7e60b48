package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.BaseMessageEntity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.GroupNoticeMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.RefundNoticeMessageEntity;
import com.belviro.android.hmt.entity.ValidateNoticeMessageEntity;
import com.belviro.enums.EnumGroupType;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.hmt.vo.newest.GroupNewestVo;
import com.belviro.hmt.vo.newest.GroupNoticeNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.RefundNoticeNewestVo;
import com.belviro.hmt.vo.newest.ValidateNewestVo;
import com.belviro.tools.Client;
import com.belviro.tools.NewestVoTools;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 会话列表（消息首页）的数据：每收到或发出一条消息、通知，更新它所在会话的最后一条内容、时间和未读条数，
 * 存进会话自己的表，并同步 BaseMessageEntity 索引表里 subId 相同的一行。
 * count 参数是要加上的未读条数（0 为不提示）。
 */
public class MessageUtils {

	private static DbManager dm = Dbutils.getInstance().getDM();

	//---------------------------------------私聊会话-----------------------------------------

	public static PrivateMessageEntity getPrivateMessageEntity(PrivateChatText chat, int count) {
		return chat == null ? null : savePrivate(chat, chat.getContent(), count);
	}

	public static PrivateMessageEntity getPrivateMessageEntity(PrivateChatPic chat, int count) {
		return chat == null ? null : savePrivate(chat, "[图片]", count);
	}

	public static PrivateMessageEntity getPrivateMessageEntity(PrivateChatAudio chat, int count) {
		return chat == null ? null : savePrivate(chat, "[语音]", count);
	}

	public static PrivateMessageEntity getPrivateMessageEntity(PrivateChatFile chat, int count) {
		return chat == null ? null : savePrivate(chat, "[文件]", count);
	}

	public static PrivateMessageEntity getPrivateMessageEntity(PrivateChatShare chat, int count) {
		return chat == null ? null : savePrivate(chat, "[分享] " + chat.getTitle(), count);
	}

	public static PrivateMessageEntity getPrivateMessageEntity(PrivateChatRedPackets chat, int count) {
		return chat == null ? null : savePrivate(chat, "[鸿蒙红包]", count);
	}

	private static PrivateMessageEntity savePrivate(PrivateChatEntity chat, String content, int count) {
		PrivateMessageEntity entity = findPrivate(chat.getFriendName());
		if (entity.getMarkName() == null || chat.getMarkName() != null) {
			entity.setMarkName(chat.getMarkName());
		}
		if (chat.getHead_pic() != null) {
			entity.setHeadPic(chat.getHead_pic());
		}
		if (chat.getPosition() != null) {
			entity.setPosition(chat.getPosition());
		}
		entity.setContent(content);
		entity.setDate(chat.getDate() != null ? chat.getDate() : now());
		entity.setCount(entity.getCount() + count);
		save(entity);
		return entity;
	}

	/**
	 * 当前用户与 friendName 的会话，没有则新建（未存）
	 */
	private static PrivateMessageEntity findPrivate(String friendName) {
		PrivateMessageEntity entity = null;
		try {
			entity = dm.selector(PrivateMessageEntity.class).where("userName", "=", user())
					.and("friendName", "=", friendName).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (entity == null) {
			entity = new PrivateMessageEntity();
			entity.setUserName(user());
			entity.setFriendName(friendName);
			entity.setSubId(UUID.randomUUID().toString());
			entity.setSubType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
		}
		return entity;
	}

	/**
	 * 收到私聊消息时：正开着与这位好友的聊天界面，就把消息直接加进界面（记为已读）并返回 false，不再提示未读；
	 * 否则返回 true
	 */
	public static boolean updatePrivateMessageChat(PrivateChatText chat, ChatMessage message) {
		return updateOpenChat(chat, message.getFriendname());
	}

	public static boolean updatePrivateMessageChat(PrivateChatPic chat, PicUploadMessage message) {
		return updateOpenChat(chat, message.getFriendname());
	}

	public static boolean updatePrivateMessageChat(PrivateChatAudio chat, RecoderVoiceMessage message) {
		return updateOpenChat(chat, message.getFriendname());
	}

	public static boolean updatePrivateMessageChat(PrivateChatFile chat, FilePrivateMessage message) {
		return updateOpenChat(chat, message.getFriendname());
	}

	public static boolean updatePrivateMessageChat(PrivateChatShare chat, SharePrivateMessage message) {
		return updateOpenChat(chat, message.getFriendname());
	}

	private static boolean updateOpenChat(PrivateChatEntity chat, String friendName) {
		PrivateChatActivity activity = PrivateChatActivity.mPrivateActivity;
		if (activity != null && activity.friendName != null && activity.friendName.equals(friendName)) {
			chat.setStatus(EnumMessageStatus.HAS_READ.name());
			activity.updatePrivateMessage(chat);
			return false;
		}
		return true;
	}

	/**
	 * 从服务器取回的私聊消息（历史或离线）：只在它不比会话里现有的一条旧时更新会话，否则返回 null
	 */
	public static PrivateMessageEntity getLocalPrivateCenterMessage(SuperMessage message, int count) {
		String friendName;
		NewestVo vo;
		if (message instanceof SuperPrivateMessage) {
			friendName = ((SuperPrivateMessage) message).getFriendname();
			vo = NewestVoTools.create((SuperPrivateMessage) message);
		} else if (message instanceof RedPacketsMessage) {
			friendName = ((RedPacketsMessage) message).getFriendname();
			vo = NewestVoTools.create((RedPacketsMessage) message);
		} else {
			return null;
		}
		Date date = parse(message.getTime());
		PrivateMessageEntity entity = findPrivate(friendName);
		if (entity.getDate() != null && date.before(entity.getDate())) {
			return null;
		}
		// 自己发的消息带的是自己的头像、昵称，不用来显示对方
		if (!user().equals(message.getUsername())) {
			if (message.getMarkName() != null) {
				entity.setMarkName(message.getMarkName());
			}
			if (message.getHeadPic() != null) {
				entity.setHeadPic(message.getHeadPic());
			}
			if (message.getPosition() != null) {
				entity.setPosition(message.getPosition());
			}
		}
		entity.setContent(vo.getContend());
		entity.setDate(date);
		entity.setCount(entity.getCount() + count);
		save(entity);
		return entity;
	}

	//---------------------------------------群聊会话-----------------------------------------

	public static GroupMessageEntity getGroupMessageEntity(GroupChatText chat, int count) {
		return chat == null ? null : saveGroup(chat, chat.getContent(), count);
	}

	public static GroupMessageEntity getGroupMessageEntity(GroupChatPic chat, int count) {
		return chat == null ? null : saveGroup(chat, "[图片]", count);
	}

	public static GroupMessageEntity getGroupMessageEntity(GroupChatAudio chat, int count) {
		return chat == null ? null : saveGroup(chat, "[语音]", count);
	}

	public static GroupMessageEntity getGroupMessageEntity(GroupChatFile chat, int count) {
		return chat == null ? null : saveGroup(chat, "[群文件]", count);
	}

	public static GroupMessageEntity getGroupMessageEntity(GroupChatShare chat, int count) {
		return chat == null ? null : saveGroup(chat, "[群分享] " + chat.getTitle(), count);
	}

	public static GroupMessageEntity getGroupMessageEntity(GroupChatRedPackets chat, int count) {
		return chat == null ? null : saveGroup(chat, "[鸿蒙红包]", count);
	}

	private static GroupMessageEntity saveGroup(GroupChatEntity chat, String content, int count) {
		GroupMessageEntity entity = findGroup(chat.getGroupId(), chat.getMessageType());
		if (chat.getGroupName() != null) {
			entity.setGroupName(chat.getGroupName());
		}
		if (chat.getGroupHeadPic() != null) {
			entity.setHeadPic(chat.getGroupHeadPic());
		}
		entity.setContent(content);
		entity.setDate(chat.getDate() != null ? chat.getDate() : now());
		entity.setCount(entity.getCount() + count);
		save(entity);
		return entity;
	}

	/**
	 * 当前用户在群 groupId（地区群或自建群，messageType 区分）的会话，没有则新建（未存）
	 */
	private static GroupMessageEntity findGroup(String groupId, String messageType) {
		GroupMessageEntity entity = null;
		try {
			WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", user()).and("groupId", "=", groupId);
			if (messageType != null) {
				whereBuilder.and("subType", "=", messageType);
			}
			entity = dm.selector(GroupMessageEntity.class).where(whereBuilder).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (entity == null) {
			entity = new GroupMessageEntity();
			entity.setUserName(user());
			entity.setGroupId(groupId);
			entity.setSubId(UUID.randomUUID().toString());
			entity.setSubType(messageType);
		}
		return entity;
	}

	/**
	 * 从服务器取回的群消息（历史）：只在它不比会话里现有的一条旧时更新会话，否则返回 null
	 */
	public static BaseMessageEntity getLocalGroupCenterMessage(SuperMessage message, int count) {
		NewestVo vo;
		String groupId;
		String groupName;
		String groupHeadPic = null;
		if (message instanceof SuperGroupMessage) {
			SuperGroupMessage groupMessage = (SuperGroupMessage) message;
			vo = NewestVoTools.create(groupMessage);
			groupId = groupMessage.getGroupid() != null ? groupMessage.getGroupid() : groupMessage.getArea();
			groupName = groupMessage.getGroupName();
			groupHeadPic = groupMessage.getGroupHeadPic();
		} else if (message instanceof RedPacketsMessage) {
			RedPacketsMessage redPacketsMessage = (RedPacketsMessage) message;
			vo = NewestVoTools.create(redPacketsMessage);
			groupId = redPacketsMessage.getGrouparea();
			groupName = redPacketsMessage.getGroupareaname();
		} else {
			return null;
		}
		if (!(vo instanceof GroupNewestVo) || ((GroupNewestVo) vo).getGroupType() == null) {
			return null;
		}
		String messageType = ((GroupNewestVo) vo).getGroupType() == EnumGroupType.AREA_GROUP
				? EnumLocalMessageType.MESSAGE_AREA_GROUP.name() : EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name();
		Date date = parse(message.getTime());
		GroupMessageEntity entity = findGroup(groupId, messageType);
		if (entity.getDate() != null && date.before(entity.getDate())) {
			return null;
		}
		if (groupName != null) {
			entity.setGroupName(groupName);
		}
		if (groupHeadPic != null) {
			entity.setHeadPic(groupHeadPic);
		}
		entity.setContent(vo.getContend());
		entity.setDate(date);
		entity.setCount(entity.getCount() + count);
		save(entity);
		return entity;
	}

	//---------------------------------------通知会话-----------------------------------------

	public static GroupNoticeMessageEntity saveOrUpdateGroupNotice(GroupNoticeNewestVo vo) {
		GroupNoticeMessageEntity entity = findNotice(GroupNoticeMessageEntity.class, EnumNewestType.GROUP_NOTICE);
		entity.setGroupNoticeName("群通知");
		saveNotice(entity, vo);
		return entity;
	}

	public static ValidateNoticeMessageEntity saveOrUpdateValidateNoticeEntity(ValidateNewestVo vo) {
		ValidateNoticeMessageEntity entity = findNotice(ValidateNoticeMessageEntity.class, EnumNewestType.VALIDATE);
		entity.setValidateNoticeName("新朋友");
		saveNotice(entity, vo);
		return entity;
	}

	public static RefundNoticeMessageEntity saveOrUpdateRefundNoticeEntity(RefundNoticeNewestVo vo) {
		RefundNoticeMessageEntity entity = findNotice(RefundNoticeMessageEntity.class, EnumNewestType.REFUND_NOTICE);
		entity.setRefundNoticeName("退款通知");
		saveNotice(entity, vo);
		return entity;
	}

	/**
	 * 每种通知每个用户只有一个会话
	 */
	private static <T extends BaseMessageEntity> T findNotice(Class<T> type, EnumNewestType newestType) {
		T entity = null;
		try {
			entity = dm.selector(type).where("userName", "=", user()).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (entity == null) {
			try {
				entity = type.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			entity.setUserName(user());
			entity.setSubId(UUID.randomUUID().toString());
			entity.setSubType(newestType.name());
		}
		return entity;
	}

	private static void saveNotice(BaseMessageEntity entity, NewestVo vo) {
		entity.setContent(vo.getContend());
		entity.setDate(parse(vo.getTime()));
		entity.setCount(entity.getCount() + vo.getCount());
		save(entity);
	}

	//---------------------------------------其他-----------------------------------------

	/**
	 * 进入会话后未读清零
	 */
	public static void clearCountDataBase(BaseMessageEntity entity) {
		entity.setCount(0);
		save(entity);
	}

	/**
	 * 撤回的消息是会话里最后一条时，会话内容换成撤回提示
	 */
	public static void updateContentWhenRevoke(PrivateChatEntity chat, boolean isSend) {
		PrivateMessageEntity entity = null;
		try {
			entity = dm.selector(PrivateMessageEntity.class).where("userName", "=", user())
					.and("friendName", "=", chat.getFriendName()).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		updateRevoke(entity, chat, isSend);
	}

	public static void updateContentWhenRevoke(GroupChatEntity chat, boolean isSend) {
		GroupMessageEntity entity = null;
		try {
			entity = dm.selector(GroupMessageEntity.class).where("userName", "=", user())
					.and("groupId", "=", chat.getGroupId()).and("subType", "=", chat.getMessageType()).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		updateRevoke(entity, chat, isSend);
	}

	private static void updateRevoke(BaseMessageEntity entity, ChatEntity chat, boolean isSend) {
		if (entity != null && isLast(entity, chat)) {
			entity.setContent(getRevokeContent(isSend));
			save(entity);
		}
	}

	/**
	 * chat 不早于会话现有的最后一条
	 */
	public static boolean isLast(BaseMessageEntity entity, ChatEntity chat) {
		return entity.getDate() == null || chat.getDate() == null || !chat.getDate().before(entity.getDate());
	}

	public static String getRevokeContent(boolean isSend) {
		return isSend ? "你撤回了一条消息" : "对方撤回了一条消息";
	}

	/**
	 * 存会话自己的表，并同步索引表
	 */
	private static void save(BaseMessageEntity entity) {
		try {
			dm.saveOrUpdate(entity);
			BaseMessageEntity index = dm.selector(BaseMessageEntity.class).where("subId", "=", entity.getSubId()).findFirst();
			if (index == null) {
				index = new BaseMessageEntity();
			}
			index.setUserName(entity.getUserName());
			index.setSubId(entity.getSubId());
			index.setSubType(entity.getSubType());
			index.setDate(entity.getDate());
			index.setCount(entity.getCount());
			index.setContent(entity.getContent());
			dm.saveOrUpdate(index);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private static String user() {
		return MyApplication.instance.hmtUser.getUserid();
	}

	private static Date now() {
		return new Date(Client.INSTANCE.currentTimeMillis());
	}

	private static Date parse(String time) {
		try {
			return time == null ? now() : TimeUtils.parseAllDateTime(time);
		} catch (ParseException e) {
			return now();
		}
	}
}
