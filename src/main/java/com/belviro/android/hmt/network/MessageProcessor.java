/*
 * Handles private text chat messages in two directions: incoming ones from the server, and
 * confirmations that the server received messages this device sent. For an incoming message,
 * inMessage acknowledges it, stores it, decides whether the message list should show a new-message
 * prompt, and pushes the result to whichever UI screens are currently alive. For an outgoing
 * message, sendReceiptMessage takes the pending copy out of the shared message cache and marks the
 * stored row as sent. It then refreshes the open chat screen, the message list and the share
 * screen. Screens are reached through static instance fields that are null when the screen is
 * absent.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.List;

import org.xutils.DbManager;

public class MessageProcessor{
	/**
	 * Static, so every instance shares the one DbManager fetched when the class is first loaded.
	 */
	private static DbManager dm=Dbutils.getInstance().getDM();
	/**
	 * Prompt flag handed to the message list: 1 shows a new-message prompt, 0 does not.
	 */
	private int count;
	private MessageListener messageListener;
	public void inMessage(ChatMessage message) throws ParseException {
		// Reset on every call so a value left by the previous message cannot carry over.
		count=0;
		// A message whose username equals the current user's id gets no receipt and no prompt;
		// only messages from someone else are acknowledged.
		if(!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
			Call call=new Call(EnumClient.ANDRIOD, "MessageAction", "feedBackRecevierMessage", new Class[]{String.class}, new Object[]{message.getUuid()},
					MyApplication.instance.getTicketKey());
			// The receipt is only written while the client reports it is connecting; otherwise
			// nothing is sent from here.
			if(Client.INSTANCE.isConnecting()){
			Client.INSTANCE.writeObject(call,false);
			}
			NotifyPupSelect.notifySelect(message);
			count=1;
		}
		// For incoming messages the conversation partner is the sender, so friendname is set to it
		// before saving; own messages keep the friendname they arrived with.
		if(!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
			//好友的增加
			message.setFriendname(message.getUsername());
		}

		PrivateChatText privateChatText=ChatUtils.savePrivateChatText(message);
		// Saving comes first; if updating the conversation entry returns false, the prompt is
		// suppressed even for an incoming message.
		if(!MessageUtils.updatePrivateMessageChat(privateChatText,message)){
			count=0;
		}
		// Ties the entry to the message uuid, the same value sendReceiptMessage later matches
		// against the subId column.
		privateChatText.setSubId(message.getUuid());
		PrivateMessageEntity privateMessageEntity=MessageUtils.getPrivateMessageEntity(privateChatText,count);
		if(MessageFragment.instance!=null){
			 MessageFragment.instance.updateChat(privateMessageEntity,count);
		}	
		if(ContactPersonFragment.mFragment!=null){
			ContactPersonFragment.mFragment.updateRemark(privateMessageEntity);
		}
	}
	/**
	 * Pairs the lists by index, so listMessageId must hold at least as many entries as listUUIDs;
	 * every message gets the same time.
	 */
	public void sendReceiptMessage(List<String> listUUIDs, String time, List<Integer> listMessageId) {
		for(int i=0;i<listUUIDs.size();i++){
			sendReceiptMessage(listUUIDs.get(i), time, listMessageId.get(i));
		}
		 
	}
	public void sendReceiptMessage(String uuid,String time,Integer netId) {
		// remove, not get: a second confirmation for the same uuid finds null and skips the chat
		// and share screens, though the database update still runs.
		SuperMessage superMessage=MyApplication.instance.messageCacheMap.remove(uuid);
		ChatMessage chatMessage=(ChatMessage)superMessage;
		// The open chat screen is only told when it shows the same friend the message was sent to.
		if(PrivateChatActivity.mPrivateActivity!=null&&chatMessage!=null&&PrivateChatActivity.mPrivateActivity.friendName.equals(chatMessage.getFriendname())){
			PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid, time,netId, true);	
		}
		ChatUtils.updatePrivateChatDataBase(uuid,time,netId, true);	
		//更新消息首页
		try {
			PrivateChatText privateChatText=dm.selector(PrivateChatText.class).where("subId", "=", uuid).findFirst();
			// The list entry's date becomes the server-supplied time rather than the local send
			// time.
			if(privateChatText!=null)
			  privateChatText.setDate(TimeUtils.parseAllDateTime(time));
			
			PrivateMessageEntity privateMessageEntity=MessageUtils.getPrivateMessageEntity(privateChatText, 0);//0表明无消息提示
			if(MessageFragment.instance!=null){
				MessageFragment.instance.updateChat(privateMessageEntity, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tells an open share screen which friend the private share reached.
		if(ShareActivity.sendInstance!=null&&chatMessage!=null){
			ShareActivity.sendInstance.shareSucess("PRIVATE",chatMessage.getFriendname());
		}
	}
}
