/*
 * Handles private picture messages: incoming pictures from a friend, and confirmations that the
 * server received pictures this device sent. inMessage acknowledges another user's picture, stores
 * it against the sender as friend, and sets the list prompt. It clears that prompt if updating the
 * conversation entry reports false. sendReceiptMessage removes the pending copy from the shared
 * cache, marks the stored row as sent, and moves the list entry to the server time. It also
 * notifies the open chat screen and share screen where they match. count is per-call state reset
 * at the start of inMessage, and UI screens are reached through static instance fields that may be
 * null.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.List;

import org.xutils.DbManager;

public class PicMessageProcessor{
	/**
	 * Static, so all instances share one DbManager fetched at class load.
	 */
	private static DbManager dm=Dbutils.getInstance().getDM();
	private int count;   //1代表需要消息提示，0代表不提示
	private MessageListener messageListener;
	public void inMessage(PicUploadMessage picUploadMessage) throws ParseException{
		// Cleared on every call so an earlier message's prompt does not leak into this one.
		count=0;
		// Only pictures sent by someone other than the current user are acknowledged and raise a
		// prompt.
		if(!picUploadMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
			Call call=new Call(EnumClient.ANDRIOD, "PicMessageAction", "feedBackRecevierMessage", new Class[]{String.class}, new Object[]{picUploadMessage.getUuid()},
					MyApplication.instance.getTicketKey());
			// The receipt goes out only while the client reports it is connecting.
			if(Client.INSTANCE.isConnecting()){
			      Client.INSTANCE.writeObject(call,false);
			}
			NotifyPupSelect.notifySelect(picUploadMessage);
			count=1; //消息提示
		}
		// An incoming picture is filed under its sender as the friend; own pictures keep their
		// existing friendname.
		if(!picUploadMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
			//好友的增加
			picUploadMessage.setFriendname(picUploadMessage.getUsername());
		}
		
		PrivateChatPic privateChatPic=ChatUtils.savePrivateChatPic(picUploadMessage);
		// Storing happens first; a false result from the conversation update turns the prompt off.
		if(!MessageUtils.updatePrivateMessageChat(privateChatPic, picUploadMessage)){
			count=0;
		}
		PrivateMessageEntity privateMessageEntity=MessageUtils.getPrivateMessageEntity(privateChatPic, count);
		if(MessageFragment.instance!=null){
			MessageFragment.instance.updateChat(privateMessageEntity, count);
		}	
	}

	/**
	 * Index-paired lists: listMessageId must be at least as long as listUUIDs, and one time
	 * applies to all.
	 */
	public void sendReceiptMessage(List<String> listUUIDs, String time, List<Integer> listMessageId) {
		for(int i=0;i<listUUIDs.size();i++){
			sendReceiptMessage(listUUIDs.get(i), time, listMessageId.get(i));
		}

	}
	public void sendReceiptMessage(String uuid,String time,Integer netId) {
		// remove makes a duplicate confirmation find null, skipping the screen updates but not the
		// database update.
		SuperMessage superMessage=MyApplication.instance.messageCacheMap.remove(uuid);
		PicUploadMessage picUploadMessage=(PicUploadMessage)superMessage;
		// Only a chat screen showing the same friend is told that the send succeeded.
		if(PrivateChatActivity.mPrivateActivity!=null&&picUploadMessage!=null&&PrivateChatActivity.mPrivateActivity.friendName.equals(picUploadMessage.getFriendname())){
			PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid, time,netId,true);
		}
		ChatUtils.updatePrivateChatDataBase(uuid, time,netId,true);
		try {
			// Finds the stored picture by its uuid in subId; if none exists, using it fails into
			// the catch below.
			PrivateChatPic privateChatPic=dm.selector(PrivateChatPic.class).where("subId", "=", uuid).findFirst();
			privateChatPic.setDate(TimeUtils.parseAllDateTime(time));
			PrivateMessageEntity privateMessageEntity= MessageUtils.getPrivateMessageEntity(privateChatPic, 0);
			if(MessageFragment.instance!=null){
				MessageFragment.instance.updateChat(privateMessageEntity,0);//0表明无消息提示
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} 
		if(ShareActivity.sendInstance!=null&&picUploadMessage!=null){
			// Tells an open share screen which friend received the picture.
			ShareActivity.sendInstance.shareSucess("PRIVATE",picUploadMessage.getFriendname());
		}
	}
}
