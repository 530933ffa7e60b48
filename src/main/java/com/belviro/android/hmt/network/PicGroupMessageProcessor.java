/*
 * Handles group picture messages: incoming ones from the server, and confirmations that the server
 * received pictures this device sent to a group. inMessage acknowledges and stores a picture from
 * another member. If the group's chat screen is open it shows the picture there as read; otherwise
 * it marks the message-list entry with a prompt. sendGroupMessageSucess takes the pending copy out
 * of the shared cache, marks the stored row as sent with the server time, and refreshes the chat
 * screen, the message list and the share screen. count is per-call state, reset at the start of
 * inMessage.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.List;

import org.xutils.DbManager;

public class PicGroupMessageProcessor{
	private DbManager dm=Dbutils.getInstance().getDM();
	private int count;  //1代表需要消息提示，0代表不提示
	public void inMessage(PicGroupMessage picGroupMessage) throws ParseException{
		// Reset so a prompt from the previous message cannot carry over.
		count=0;
		// Pictures posted by the current user get no receipt and no prompt.
		if(!picGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
			Call call=new Call(EnumClient.ANDRIOD, "picGroupMessageAction", "feedBackRecevierMessage", new Class[]{String.class}, new Object[]{picGroupMessage.getUuid()},
					MyApplication.instance.getTicketKey());
			// The receipt is written only while the client reports it is connecting.
			if(Client.INSTANCE.isConnecting()){
			     Client.INSTANCE.writeObject(call,false);
			}
			NotifyPupSelect.notifySelect(picGroupMessage);
			count=1; //消息提示
		}
		GroupChatPic groupChatPic=ChatUtils.saveGroupChatPic(picGroupMessage);
		// When the chat screen for this same group is open, the picture appears there at once and
		// is stored as read, so the list shows no prompt.
		if(GroupChatActivity.mGroupChatActivity!=null&&GroupChatActivity.mGroupChatActivity.groupId.equals(picGroupMessage.getGroupid())){
			if(GroupChatActivity.mGroupChatActivity!=null){
				groupChatPic.setStatus(EnumMessageStatus.HAS_READ.name());  //标记为已读
			    GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatPic);
			}
			count=0; //无消息提示
		}
		
		// Built after the override above, so an open group screen always yields 0 here.
		GroupMessageEntity groupMessageEntity=MessageUtils.getGroupMessageEntity(groupChatPic,count);
		if(MessageFragment.instance!=null){
			MessageFragment.instance.updateChat(groupMessageEntity,count);
		}
		
	}
	/**
	 * Pairs the lists by index; listMessageId needs at least as many entries as listUUIDs, and all
	 * share one time.
	 */
	public void sendGroupMessageSucess(List<String> listUUIDs,String time,List<Integer> listMessageId){
		for(int i=0;i<listUUIDs.size();i++){
			sendGroupMessageSucess(listUUIDs.get(i), time, listMessageId.get(i));
		}
	}
	public void sendGroupMessageSucess(String uuid,String time,Integer netId){
		// remove makes a repeated confirmation find null, which skips the chat and share screens
		// while still updating the database.
		SuperMessage superMessage=MyApplication.instance.messageCacheMap.remove(uuid);
		PicGroupMessage picGroupMessage=(PicGroupMessage)superMessage;
		// The chat screen is only told if it shows the group the picture was sent to.
		if(GroupChatActivity.mGroupChatActivity!=null&&picGroupMessage!=null&&GroupChatActivity.mGroupChatActivity.groupId.equals(picGroupMessage.getGroupid())){
			GroupChatActivity.mGroupChatActivity.ifMessageSendOk(uuid,time,netId,true);
		}
		ChatUtils.updateGroupChatDataBase(uuid, time,netId,true);
		try {
			GroupChatPic groupChatPic=dm.selector(GroupChatPic.class).where("subId", "=", uuid).findFirst();
			// The list entry takes the server time; if no row matches the uuid, the failure lands
			// in the catch below.
			groupChatPic.setDate(TimeUtils.parseAllDateTime(time));
			GroupMessageEntity groupMessageEntity= MessageUtils.getGroupMessageEntity(groupChatPic, 0);
			if(MessageFragment.instance!=null){
				MessageFragment.instance.updateChat(groupMessageEntity, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		if(ShareActivity.sendInstance!=null&&picGroupMessage!=null){
			// Reports the share as done for this group id.
			ShareActivity.sendInstance.shareSucess("GROUP",picGroupMessage.getGroupid());
		}
	}
}
