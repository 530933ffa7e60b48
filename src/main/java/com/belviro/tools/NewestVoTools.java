/*
 * Turns each kind of incoming message or notice into a summary entry of the matching NewestVo
 * subtype, with one overloaded create per source type. Each create fills a fresh entry with the
 * entry kind, a count of 1 and the source's time, then derives the display text from the source's
 * type. For most types that text is a fixed bracketed label, and chat messages use their own text
 * when it is available. Group entries also get a group id and a group type, custom or area, picked
 * from the same type. The methods are static and keep no state.
 */
package com.belviro.tools;

import com.belviro.enums.EnumGroupType;
import com.belviro.enums.EnumNewestType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.AddFriendMessage;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.GroupNotice;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RefundNotice;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.vo.newest.GroupNewestVo;
import com.belviro.hmt.vo.newest.GroupNoticeNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.PrivateNewestVo;
import com.belviro.hmt.vo.newest.RefundNoticeNewestVo;
import com.belviro.hmt.vo.newest.ValidateNewestVo;

public class NewestVoTools {
	
	/**
	 * Builds a private-chat entry keyed by the sender's username, and the message type chooses the
	 * text. A text chat copies its body only when the object is a ChatMessage. Any other
	 * private-chat object gets a generic text placeholder, and any unlisted type gets the
	 * unknown-private-message label.
	 */
	public static NewestVo create(SuperPrivateMessage privateMessage){
		PrivateNewestVo newestVo = new PrivateNewestVo();
		newestVo.setHeadPic(privateMessage.getHeadPic());
		newestVo.setNewestType(EnumNewestType.PRVIVATE);
		newestVo.setCount(1);
		newestVo.setTime(privateMessage.getTime());
		newestVo.setUserid(privateMessage.getUsername());
		switch (privateMessage.getType()) {
		case PRIVATE_CHAT:
			if(privateMessage instanceof ChatMessage){
				ChatMessage chatMsg = (ChatMessage) privateMessage;
				newestVo.setContend(chatMsg.getContend());
			}else{
				newestVo.setContend("[文字聊天消息，点击查看]");
			}
			break;
		case RED_PACEKTS:// 红包消息
			newestVo.setContend("[鸿蒙红包]");
			break;
		case SEND_PIC://发送图片
			newestVo.setContend("[图片]");
			break;
		case SEND_VOICE_MESSAGE://发送语音
			newestVo.setContend("[语音]");
			break;
		case SEND_PRIVATE_FILE://发送文件
			newestVo.setContend("[文件]");
			break;
		case RECEVICE_PRIVATE_FILE_SUCESS://接收文件成功
			newestVo.setContend("[离线文件接收成功]");
			break;
		case SEND_PRIVATE_SHARE://发送分享
			// The cast assumes every SEND_PRIVATE_SHARE message is a SharePrivateMessage, and any
			// other subtype throws ClassCastException here. The title follows the share label
			// after one space, so a title Report ends the text with " Report".
			SharePrivateMessage sharePrivateMessage = (SharePrivateMessage) privateMessage;
			newestVo.setContend("[分享] " + sharePrivateMessage.getTitle());
			break;
		default :
			newestVo.setContend("[未知私聊消息]");
		}
		return newestVo;
	}
	
	/**
	 * Builds a group entry whose groupId comes from getArea. Types come in pairs that give the
	 * same text but a different group type. GROUP_CHAT and the CUSTOM_ types set CUSTOM_GROUP, and
	 * the AREA_ types set AREA_GROUP. For example, SEND_AREA_GROUP_PIC gives AREA_GROUP with the
	 * picture label.
	 */
	public static NewestVo create(SuperGroupMessage groupMessage){
		GroupNewestVo newestVo = new GroupNewestVo();
		newestVo.setHeadPic(groupMessage.getHeadPic());
		newestVo.setNewestType(EnumNewestType.GROUP);
		newestVo.setCount(1);
		newestVo.setTime(groupMessage.getTime());
		newestVo.setGroupId(groupMessage.getArea());
		switch (groupMessage.getType()) {
		case GROUP_CHAT:
			// Only GroupMessage objects carry chat text, and other group-chat objects show the
			// generic text placeholder.
			if(groupMessage instanceof GroupMessage){
				GroupMessage groupChatMsg = (GroupMessage) groupMessage;
				newestVo.setContend(groupChatMsg.getContend());
			}else{
				newestVo.setContend("[文字聊天消息，点击查看]");
			}
			newestVo.setGroupType(EnumGroupType.CUSTOM_GROUP);
			break;
		case AREA_GROUP_CHAT:
			if(groupMessage instanceof GroupMessage){
				GroupMessage groupChatMsg = (GroupMessage) groupMessage;
				newestVo.setContend(groupChatMsg.getContend());
			}else{
				newestVo.setContend("[文字聊天消息，点击查看]");
			}
			newestVo.setGroupType(EnumGroupType.AREA_GROUP);
			break;
		case CUSTOM_GROUP_RED_PACEKTS:
			newestVo.setGroupType(EnumGroupType.CUSTOM_GROUP);
			newestVo.setContend("[鸿蒙红包]");
			break;
		case AREA_GROUP_RED_PACEKTS:
			newestVo.setGroupType(EnumGroupType.AREA_GROUP);
			newestVo.setContend("[鸿蒙红包]");
			break;
		case SEND_CUSTOM_GROUP_PIC:
			newestVo.setGroupType(EnumGroupType.CUSTOM_GROUP);
			newestVo.setContend("[图片]");
			break;
		case SEND_AREA_GROUP_PIC:
			newestVo.setGroupType(EnumGroupType.AREA_GROUP);
			newestVo.setContend("[图片]");
			break;
		case SEND_CUSTOM_GROUP_VOICE:
			newestVo.setGroupType(EnumGroupType.CUSTOM_GROUP);
			newestVo.setContend("[语音]");
			break;
		case SEND_AREA_GROUP_VOICE:
			newestVo.setGroupType(EnumGroupType.AREA_GROUP);
			newestVo.setContend("[语音]");
			break;
		case SEND_CUSTOM_GROUP_FILE:
			newestVo.setGroupType(EnumGroupType.CUSTOM_GROUP);
			newestVo.setContend("[群文件]");
			break;
		case SEND_AREA_GROUP_FILE:
			newestVo.setGroupType(EnumGroupType.AREA_GROUP);
			newestVo.setContend("[群文件]");
			break;
		case SEND_CUSTOM_GROUP_SHARE:
			// Both share cases assume a ShareGroupMessage, and another subtype throws
			// ClassCastException.
			ShareGroupMessage shareGroupMessage = (ShareGroupMessage) groupMessage;
			newestVo.setGroupType(EnumGroupType.CUSTOM_GROUP);
			newestVo.setContend("[群分享] " + shareGroupMessage.getTitle());
			break;
		case SEND_AREA_GROUP_SHARE:
			ShareGroupMessage shareAreaMessage = (ShareGroupMessage) groupMessage;
			newestVo.setGroupType(EnumGroupType.AREA_GROUP);
			newestVo.setContend("[群分享] " + shareAreaMessage.getTitle());
			break;
		// An unlisted type sets only the unknown-group-message text and leaves the group type
		// unset.
		default :
			newestVo.setContend("[未知群聊消息]");
		}
		return newestVo;
	}
	
	/**
	 * Picks the entry kind from the send type, not the message type. SELF_SEND gives a private
	 * entry keyed by username, and CUSTOM_GROUP_SEND gives a custom-group entry. Every other
	 * value, null included because == is used, gives an area-group entry. Both group branches take
	 * groupId from getGrouparea, and all three set the same red-packet label.
	 */
	public static NewestVo create(RedPacketsMessage redPacketMessage){
		NewestVo newsetVo = null;
		if(redPacketMessage.getSendtype() == EnumSendtype.SELF_SEND){
			PrivateNewestVo privateNewestVo = new PrivateNewestVo();
			privateNewestVo.setHeadPic(redPacketMessage.getHeadPic());
			privateNewestVo.setNewestType(EnumNewestType.PRVIVATE);
			privateNewestVo.setCount(1);
			privateNewestVo.setTime(redPacketMessage.getTime());
			privateNewestVo.setUserid(redPacketMessage.getUsername());
			privateNewestVo.setContend("[鸿蒙红包]");
			newsetVo=privateNewestVo;
		}else if(redPacketMessage.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND){
			GroupNewestVo groupNewestVo = new GroupNewestVo();
			groupNewestVo.setHeadPic(redPacketMessage.getHeadPic());
			groupNewestVo.setNewestType(EnumNewestType.GROUP);
			groupNewestVo.setCount(1);
			groupNewestVo.setGroupType(EnumGroupType.CUSTOM_GROUP);
			groupNewestVo.setTime(redPacketMessage.getTime());
			groupNewestVo.setGroupId(redPacketMessage.getGrouparea());
			groupNewestVo.setContend("[鸿蒙红包]");
			newsetVo = groupNewestVo;
		}else{
			GroupNewestVo groupNewestVo = new GroupNewestVo();
			groupNewestVo.setHeadPic(redPacketMessage.getHeadPic());
			groupNewestVo.setNewestType(EnumNewestType.GROUP);
			groupNewestVo.setCount(1);
			groupNewestVo.setTime(redPacketMessage.getTime());
			groupNewestVo.setGroupId(redPacketMessage.getGrouparea());
			groupNewestVo.setGroupType(EnumGroupType.AREA_GROUP);
			groupNewestVo.setContend("[鸿蒙红包]");
			newsetVo = groupNewestVo;
		}
		return newsetVo;
	}
	
	/**
	 * Friend-request entries get no head picture and no user id. The text is the requester's mark
	 * name followed by a fixed request phrase, so a null mark name shows as the word null.
	 */
	public static NewestVo create(AddFriendMessage addFriendMessage){
		ValidateNewestVo newsetVo = new ValidateNewestVo();
		newsetVo.setNewestType(EnumNewestType.VALIDATE);
		newsetVo.setCount(1);
		newsetVo.setTime(addFriendMessage.getTime());
		newsetVo.setContend(addFriendMessage.getMarkName() + "...请求您添加好友");
		return newsetVo;
	}
	
	/**
	 * Refund entries hold only the kind, the count, the time and a fixed refund-notice text, and
	 * no refund details are copied.
	 */
	public static NewestVo create(RefundNotice refundNotice){
		RefundNoticeNewestVo refundNoticeNewestVo = new RefundNoticeNewestVo();
		refundNoticeNewestVo.setNewestType(EnumNewestType.REFUND_NOTICE);
		refundNoticeNewestVo.setCount(1);
		refundNoticeNewestVo.setTime(refundNotice.getTime());
		refundNoticeNewestVo.setContend("退款通知");
		return refundNoticeNewestVo;
	}
	
	/**
	 * DISMISS and EXIT name the member, REMOVE names both the member and the acting user, and the
	 * other listed types name the acting user from getDealname. A null notice type throws
	 * NullPointerException at the switch, and an unlisted type leaves the text unset.
	 */
	public static NewestVo create(GroupNotice groupNotice){
		GroupNoticeNewestVo groupNoticeNewestVo = new GroupNoticeNewestVo();
		groupNoticeNewestVo.setNewestType(EnumNewestType.GROUP_NOTICE);
		groupNoticeNewestVo.setCount(1);
		groupNoticeNewestVo.setTime(groupNotice.getTime());
		switch (groupNotice.getNoticeType()) {
		case DISMISS: groupNoticeNewestVo.setContend( groupNotice.getMembername() + " 已被群主解散");break;
		case EXIT: groupNoticeNewestVo.setContend(groupNotice.getMembername() +"退出 " +  groupNotice.getGroupName());break;
		case JOIN: groupNoticeNewestVo.setContend(groupNotice.getDealname() + "申请加入 " + groupNotice.getGroupName());break;
		case REMOVE:{
				// If the removed member's name equals the notice's username, the text is worded as
				// "you"; otherwise it names the member. getMembername must be non-null, since
				// equals is called on it. Each branch breaks, so nothing falls through to
				// SET_ADMINISTRATOR.
				if(groupNotice.getMembername().equals(groupNotice.getUsername())){
					groupNoticeNewestVo.setContend("你已被" + groupNotice.getDealname() +"移出 " +  groupNotice.getGroupName());break;
				}else{
					groupNoticeNewestVo.setContend(groupNotice.getMembername() + "已被" +groupNotice.getDealname() +"移出 " +  groupNotice.getGroupName());break;
				}
			}
		case SET_ADMINISTRATOR: groupNoticeNewestVo.setContend(groupNotice.getDealname() + "已将你设置为 " +  groupNotice.getGroupName() + " 管理员");break;
		case REMOVE_ADMINISTRATOR: groupNoticeNewestVo.setContend(groupNotice.getDealname() +"将你移除 " +  groupNotice.getGroupName() + " 管理员");break;
		case INVITE: groupNoticeNewestVo.setContend(groupNotice.getDealname() +"邀请你加入 " + groupNotice.getGroupName());break;
		default:break;
		}
		return groupNoticeNewestVo;
	}
	
	public static void main(String[] args) {
		String mes = "http://shop.example/product/detail/0";
		System.out.println(mes.split("http://shop.example/product/detail/")[1]);
	}

}
