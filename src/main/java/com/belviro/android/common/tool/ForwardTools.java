/*
 * Forwards chat messages to friends and groups. sendLocalMessage copies the payload from a source
 * message into a branch message of the same kind and passes it to the matching processor's
 * inMessage. The send*Forward methods map the chat entity's local subtype to a server message type
 * through the get*ForwardMessageType methods and wrap each target in a ForwardVo. They then call
 * forwardAction, picking the method name by whether the source is a group or a private chat
 * entity. The group variants first show a progress dialog and store it on the ShareActivity.
 */
package com.belviro.android.common.tool;

import android.app.Activity;

import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.network.FileGroupMessageProcessor;
import com.belviro.android.hmt.network.FilePrivateMessageProcessor;
import com.belviro.android.hmt.network.GroupMessageProcessor;
import com.belviro.android.hmt.network.MessageProcessor;
import com.belviro.android.hmt.network.PicGroupMessageProcessor;
import com.belviro.android.hmt.network.PicMessageProcessor;
import com.belviro.android.hmt.network.ShareGroupMessageProcessor;
import com.belviro.android.hmt.network.SharePrivateMessageProcessor;
import com.belviro.android.hmt.network.VoiceGroupMessageProcessor;
import com.belviro.android.hmt.network.VoiceMessageProcessor;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.ForwardVo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ForwardTools {

	/**
	 * The branch type picks the cast, so the source must be the same class; a mismatch throws
	 * ClassCastException, which is not caught here. For example, SEND_AREA_GROUP_PIC copies the
	 * PicGroupMessage bytes and hands the branch to PicGroupMessageProcessor.
	 */
	public static void sendLocalMessage(SuperGroupMessage sourceMessage, SuperGroupMessage branchMessage) {
		try {
			switch (branchMessage.getType()) {
			// Custom and area group text share one path; only the content is copied.
			case GROUP_CHAT:
			case AREA_GROUP_CHAT:
				GroupMessage newGroupMessage = (GroupMessage) branchMessage;
				newGroupMessage.setContend(((GroupMessage) sourceMessage).getContend());
				new GroupMessageProcessor().inMessage(newGroupMessage);
				break;
			case SEND_CUSTOM_GROUP_PIC:
			case SEND_AREA_GROUP_PIC:
				PicGroupMessage newPicGroupMessage = (PicGroupMessage) branchMessage;
				newPicGroupMessage.setBytes(((PicGroupMessage) sourceMessage).getBytes());
				new PicGroupMessageProcessor().inMessage(newPicGroupMessage);
				break;
			case SEND_CUSTOM_GROUP_VOICE:
			case SEND_AREA_GROUP_VOICE:
				VoiceGroupMessage newVoiceGroupMessage = (VoiceGroupMessage) branchMessage;
				newVoiceGroupMessage.setBytes(((VoiceGroupMessage) sourceMessage).getBytes());
				new VoiceGroupMessageProcessor().inMessage(newVoiceGroupMessage);
				break;
			case SEND_CUSTOM_GROUP_FILE:
			case SEND_AREA_GROUP_FILE:
				FileGroupMessage newFileGroupMessage = (FileGroupMessage) branchMessage;
				newFileGroupMessage.setBytes(((FileGroupMessage) sourceMessage).getBytes());
				new FileGroupMessageProcessor().inMessage(newFileGroupMessage);
				break;
			case SEND_CUSTOM_GROUP_SHARE:
			case SEND_AREA_GROUP_SHARE:
				ShareGroupMessage newShareGroupMessage = (ShareGroupMessage) branchMessage;
				newShareGroupMessage.setText(((ShareGroupMessage) sourceMessage).getText());
				new ShareGroupMessageProcessor().inMessage(newShareGroupMessage);
				break;
			// Any other type is ignored, and nothing is processed.
			default:
				break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When a contact is given, its mark name and image URL go onto the branch before dispatch, so
	 * the processed message shows the friend's display data.
	 */
	public static void sendLocalMessage(SuperPrivateMessage sourceMessage, SuperPrivateMessage branchMessage, ContactPersonFriend contactPersonFriend) {
		if(contactPersonFriend != null) {
			branchMessage.setMarkName(contactPersonFriend.getMarkName());
			branchMessage.setHeadPic(contactPersonFriend.getImgUrl());
		}
		try {
			switch (branchMessage.getType()) {
			case SEND_PIC:
				PicUploadMessage newPicUploadMessage = (PicUploadMessage) branchMessage;
				newPicUploadMessage.setBytes(((PicUploadMessage) sourceMessage).getBytes());
				new PicMessageProcessor().inMessage(newPicUploadMessage);
				break;
			case PRIVATE_CHAT:
				ChatMessage newChatMessage = (ChatMessage) branchMessage;
				newChatMessage.setContend(((ChatMessage) sourceMessage).getContend());
				// Text, voice, file and share branches are cast again at the call, but they are
				// the same objects as the typed locals above.
				new MessageProcessor().inMessage((ChatMessage) branchMessage);
				break;
			case SEND_VOICE_MESSAGE:
				RecoderVoiceMessage newRecodeVoiceMessage = (RecoderVoiceMessage) branchMessage;
				newRecodeVoiceMessage.setBytes(((RecoderVoiceMessage) sourceMessage).getBytes());
				new VoiceMessageProcessor().inMessage((RecoderVoiceMessage) branchMessage);
				break;
			case SEND_PRIVATE_FILE:
				FilePrivateMessage newFilePrivateMessage = (FilePrivateMessage) branchMessage;
				newFilePrivateMessage.setBytes(((FilePrivateMessage) sourceMessage).getBytes());
				new FilePrivateMessageProcessor().inMessage((FilePrivateMessage) branchMessage);
				break;
			case SEND_PRIVATE_SHARE:
				SharePrivateMessage newSharePrivateMessage = (SharePrivateMessage) branchMessage;
				newSharePrivateMessage.setText(((SharePrivateMessage) sourceMessage).getText());
				new SharePrivateMessageProcessor().inMessage((SharePrivateMessage) branchMessage);
				break;
			default:
				break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is sent when the subtype has no private mapping (getForwardVo has already shown a
	 * toast) or when the entity is neither a group nor a private chat entity.
	 */
	public static void sendPrivateForward(Activity activity, ContactPersonFriend contactPersonFriend, ChatEntity chatEntity) {
		ForwardVo forwardVo = getForwardVo(activity, contactPersonFriend, chatEntity);
		if (forwardVo != null) {
			if (chatEntity instanceof GroupChatEntity) {
				CallUtils.sendClient("forwardAction", "groupForwardPrivate", new Class<?>[] { ForwardVo.class }, new Object[] { forwardVo }, activity);
			} else if (chatEntity instanceof PrivateChatEntity) {
				CallUtils.sendClient("forwardAction", "privateForwardPrivate", new Class<?>[] { ForwardVo.class }, new Object[] { forwardVo }, activity);
			}
		}
	}
	
	/**
	 * EnumLocalMessageType.valueOf throws IllegalArgumentException for an unknown subtype name and
	 * NullPointerException for null; neither is caught here.
	 */
	private static ForwardVo getForwardVo(Activity activity, ContactPersonFriend contactPersonFriend, ChatEntity chatEntity) {
		ForwardVo forwardVo;
		EnumMessageType messageType = getPrivateForwardMessageType(chatEntity.getSubType());
		if (messageType == null) {
			ToastTools.show(activity, "转发的消息类型不能为空");
			return null;
		}
		forwardVo = new ForwardVo();
		forwardVo.setOldMessageId(chatEntity.getLocalNetMessageId());// 旧消息id
		// For private targets the token is the friend's name.
		forwardVo.setNewForwardToken(contactPersonFriend.getFriendName());// 目标好友token
		forwardVo.setNewMessageType(messageType.name());
		forwardVo.setOldMessageType(chatEntity.getMessageType());
		return forwardVo;
	}

	/**
	 * The mapping depends only on the chat entity, so either every friend gets a ForwardVo or none
	 * does. With three friends and an unsupported subtype, three toasts appear and an empty list
	 * is still sent.
	 */
	public static void sendPrivateForwards(Activity activity, Collection<ContactPersonFriend> contactPersonFriends, ChatEntity chatEntity) {
		List<ForwardVo> lists = new ArrayList<>();
		for (ContactPersonFriend contactPersonFriend: contactPersonFriends) {
			ForwardVo forwardVo = getForwardVo(activity, contactPersonFriend, chatEntity);
			if(forwardVo != null) {
				lists.add(forwardVo);
			}
		}
		// A list is sent here, so the server receives a List parameter rather than the single
		// ForwardVo that sendPrivateForward sends.
		if (chatEntity instanceof GroupChatEntity) {
			CallUtils.sendClient("forwardAction", "groupForwardPrivate", new Class<?>[] { List.class }, new Object[] { lists }, activity);
		} else if (chatEntity instanceof PrivateChatEntity) {
			CallUtils.sendClient("forwardAction", "privateForwardPrivate", new Class<?>[] { List.class }, new Object[] { lists }, activity);
		}
	}

	/**
	 * The progress dialog is created and shown before the ForwardVo is built, and it is stored on
	 * the activity's field; it is hidden again when there is nothing to send.
	 */
	public static void sendGroupForward(ShareActivity activity, GroupEntivity groupEntivity, ChatEntity chatEntity) {
		activity.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(activity);
		activity.sfProgrssDialog.showCustomProgrssDialog("");
		ForwardVo forwardVo = getForwardVo(activity, groupEntivity, chatEntity);
		if (forwardVo != null) {
			// 群组消息
			if (chatEntity instanceof GroupChatEntity) {
				CallUtils.sendClient("forwardAction", "groupForwardGroup", new Class<?>[] { ForwardVo.class }, new Object[] { forwardVo }, activity);
			} else if (chatEntity instanceof PrivateChatEntity) {
				CallUtils.sendClient("forwardAction", "privateForwardGroup", new Class<?>[] { ForwardVo.class }, new Object[] { forwardVo }, activity);
			}
		} else {
			// Nothing is sent, so no answer will close the dialog.
			activity.sfProgrssDialog.hideCustomProgressDialog();
		}
	}
	
	/**
	 * Unlike the private batch, the mapping here also uses each group's type, so a mixed selection
	 * can be partly skipped. An area group and a custom group both map TEXT, but a group of any
	 * other type yields null: it gets a toast and is left out of the list.
	 */
	public static void sendGroupForwards(ShareActivity activity, Collection<GroupEntivity> groupEntivitys, ChatEntity chatEntity) {
		activity.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(activity);
		activity.sfProgrssDialog.showCustomProgrssDialog("");
		List<ForwardVo> lists = new ArrayList<>();
		for (GroupEntivity groupEntivity : groupEntivitys) {
			ForwardVo forwardVo = getForwardVo(activity, groupEntivity, chatEntity);
			if (forwardVo != null) {
				lists.add(forwardVo);
			}
		}
		// 群组消息
		if (chatEntity instanceof GroupChatEntity) {
			CallUtils.sendClient("forwardAction", "groupForwardGroup", new Class<?>[] { List.class }, new Object[] { lists }, activity);
		} else if (chatEntity instanceof PrivateChatEntity) {
			CallUtils.sendClient("forwardAction", "privateForwardGroup", new Class<?>[] { List.class }, new Object[] { lists }, activity);
		}
	}
	
	/**
	 * The mapping takes both the group type and the subtype; the token is the group id.
	 */
	private static ForwardVo getForwardVo(ShareActivity activity, GroupEntivity groupEntivity, ChatEntity chatEntity) {
		ForwardVo forwardVo;
		EnumMessageType messageType = getGroupForwardMessageType(groupEntivity.getGroupType(),chatEntity.getSubType());
		// 不支持的消息类型不转发
		if (messageType == null) {
			ToastTools.show(activity, "转发的消息类型不能为空");
			return null;
		}
		forwardVo = new ForwardVo();
		forwardVo.setOldMessageId(chatEntity.getLocalNetMessageId());// 旧消息id
		forwardVo.setNewForwardToken(groupEntivity.getGroupId());// 目标群id
		forwardVo.setNewMessageType(messageType.name());
		forwardVo.setOldMessageType(chatEntity.getMessageType());
		return forwardVo;
	}
	
	/**
	 * Only groups whose type equals the name MESSAGE_AREA_GROUP or MESSAGE_CUSTOM_GROUP get a
	 * type; any other group type, and any subtype outside the five cases, returns null. For
	 * example, PIC with MESSAGE_CUSTOM_GROUP gives SEND_CUSTOM_GROUP_PIC. A null groupType throws
	 * on equals.
	 */
	public static EnumMessageType getGroupForwardMessageType(String groupType, String oldMessageType) {
		EnumMessageType newMessageType = null;
		EnumLocalMessageType type = EnumLocalMessageType.valueOf(oldMessageType);
		switch (type) {
		case TEXT:
			if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
				newMessageType = EnumMessageType.AREA_GROUP_CHAT;
			} else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				newMessageType = EnumMessageType.GROUP_CHAT;
			}
			break;
		case AUDIO:
			if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
				newMessageType = EnumMessageType.SEND_AREA_GROUP_VOICE;
			} else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				newMessageType = EnumMessageType.SEND_CUSTOM_GROUP_VOICE;
			}
			break;
		case FILE:
			if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
				newMessageType = EnumMessageType.SEND_AREA_GROUP_FILE;
			} else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				newMessageType = EnumMessageType.SEND_CUSTOM_GROUP_FILE;
			}
			break;
		case SHARE:
			if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
				newMessageType = EnumMessageType.SEND_AREA_GROUP_SHARE;
			} else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				newMessageType = EnumMessageType.SEND_CUSTOM_GROUP_SHARE;
			}
			break;
		case PIC:
			if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
				newMessageType = EnumMessageType.SEND_AREA_GROUP_PIC;
			} else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				newMessageType = EnumMessageType.SEND_CUSTOM_GROUP_PIC;
			}
			break;
		default:
			break;
		}
		return newMessageType;
	}

	/**
	 * There is one private type per subtype: TEXT gives PRIVATE_CHAT, AUDIO gives
	 * SEND_VOICE_MESSAGE, and so on. Other subtypes return null, and an unknown name throws from
	 * valueOf.
	 */
	public static EnumMessageType getPrivateForwardMessageType(String oldMessageType) {
		EnumMessageType newMessageType = null;
		EnumLocalMessageType type = EnumLocalMessageType.valueOf(oldMessageType);
		switch (type) {
		case TEXT:
			newMessageType = EnumMessageType.PRIVATE_CHAT;
			break;
		case AUDIO:
			newMessageType = EnumMessageType.SEND_VOICE_MESSAGE;
			break;
		case FILE:
			newMessageType = EnumMessageType.SEND_PRIVATE_FILE;
			break;
		case SHARE:
			newMessageType = EnumMessageType.SEND_PRIVATE_SHARE;
			break;
		case PIC:
			newMessageType = EnumMessageType.SEND_PIC;
			break;
		default:
			break;
		}
		return newMessageType;
	}

}
