/*
 * Handles private share messages in both directions. inMessage takes an incoming share and, when
 * another user sent it, sends a receipt and a notification. It records the sender as the
 * conversation partner, stores the share and updates the message list with an unread count of 1 or
 * 0. The sendReceiptMessage overloads confirm the user's own sent shares: each takes the pending
 * message out of the application cache and updates the open chat screen and the database with the
 * server time and id. Each then refreshes the message list and reports success to the share
 * screen.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.List;

import org.xutils.DbManager;

public class SharePrivateMessageProcessor
{
	private int count;
	/**
	 * Shared by all instances and set once, when the class is loaded.
	 */
	private static DbManager dm;
	static{
		dm = Dbutils.getInstance().getDM();
	}

	
	public void inMessage(SharePrivateMessage sharePrivateMessage) throws ParseException
	{
		count = 0;
		if(!sharePrivateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid()))
		{
			// The receipt names the message by its uuid and goes out only while the client reports
			// a connection; otherwise no receipt is sent here.
			Call call = new Call(EnumClient.ANDRIOD, "sharePrivateMessageAction", "feedBackRecevierMessage", new Class[] { String.class }, new Object[] { sharePrivateMessage.getUuid() },
					MyApplication.instance.getTicketKey());
			Client client = Client.INSTANCE;
			if (client.isConnecting())
			{
				client.writeObject(call, false);
			}
			NotifyPupSelect.notifySelect(sharePrivateMessage);
			count = 1;
		}
		// For an incoming share the sender becomes the friend name, so the stored conversation is
		// keyed by the other user; the user's own echoed share keeps the friend name it was sent
		// with.
		if(!sharePrivateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
			sharePrivateMessage.setFriendname(sharePrivateMessage.getUsername());
		}
		PrivateChatShare privateChatShare = ChatUtils.savePrivateChatShare(sharePrivateMessage);
		// The network uuid is set on the stored share before updatePrivateMessageChat sees it.
		privateChatShare.setNetUUid(sharePrivateMessage.getUuid());
		// A false result forces count to 0, so no unread item is added even for a share from
		// another user.
		if(!MessageUtils.updatePrivateMessageChat(privateChatShare,sharePrivateMessage)){
			count = 0;
		}
		PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatShare,count);
		if (MessageFragment.instance != null)
		{
			MessageFragment.instance.updateChat(privateMessageEntity, count);
		}
	}
	
	/**
	 * Entries are paired by index, so listMessageId must hold at least as many ids as listUUIDs;
	 * every uuid gets the same server time.
	 */
	public void sendReceiptMessage(List<String> listUUIDs,String time,List<Integer> listMessageId){
		for (int i = 0; i < listUUIDs.size(); i++) {
			sendReceiptMessage(listUUIDs.get(i),time,listMessageId.get(i));
		}
	}
	
	public void sendReceiptMessage(String uuid, String time, Integer netId)
	{
		// A uuid that is no longer cached skips the chat screen and the share screen.
		SuperMessage superMessage = MyApplication.instance.messageCacheMap.remove(uuid);
		SharePrivateMessage sharePrivateMessage = (SharePrivateMessage) superMessage;
	
        // The open private chat is updated only when it talks to the same friend name the cached
        // message was sent to.
        if(PrivateChatActivity.mPrivateActivity != null && sharePrivateMessage != null && PrivateChatActivity.mPrivateActivity.friendName.equals(sharePrivateMessage.getFriendname()))
        {
        	PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid,time,netId,true);
        }
        // Storage is updated even when the uuid was not in the cache.
        ChatUtils.updatePrivateChatDataBase(uuid,time,netId, true);
		
		try
		{
			// Reloads the stored share by uuid, stamps it with the server time and shows it with
			// count 0 as the user's own message; any failure here is printed and the share screen
			// step still runs.
			PrivateChatShare privateChatShare = dm.selector(PrivateChatShare.class).where("subId", "=", uuid).findFirst();
			privateChatShare.setDate(TimeUtils.parseAllDateTime(time));
			PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatShare, 0);
			if (MessageFragment.instance != null)
			{
				MessageFragment.instance.updateChat(privateMessageEntity,0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if(ShareActivity.sendInstance != null && sharePrivateMessage != null){
			ShareActivity.sendInstance.shareSucess("PRIVATE",sharePrivateMessage.getFriendname());
		}
	}
}
