/*
 * Handles group share messages in both directions. inMessage takes an incoming share, sends a
 * receipt and a notification when another user sent it, and stores it. It then pushes the share to
 * the open group chat screen and to the message list with an unread count of 1 or 0. The
 * sendGroupMessageSucess overloads confirm the user's own sent shares: each takes the pending
 * message out of the application cache and updates the open chat screen and the database with the
 * server time and id. Each then refreshes the message list and tells the share screen.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.List;

import org.xutils.DbManager;

public class ShareGroupMessageProcessor
{
	private DbManager dm;

	/**
	 * Unread increment for the message being handled, either 0 or 1; it only has meaning within
	 * one inMessage call.
	 */
	private int count;

	public ShareGroupMessageProcessor()
	{
		dm = Dbutils.getInstance().getDM();
	}

	public void inMessage(ShareGroupMessage shareGroupMessage) throws ParseException
	{

		// Only messages from other users get a receipt and a notification. The sender's own echoed
		// share skips both and keeps a zero count.
		count = 0;
		if (!shareGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid()))
		{
			// The receipt names the message by its uuid and is written only while the client
			// reports a connection; when it is not connecting, this method sends no receipt for
			// the share.
			Call call = new Call(EnumClient.ANDRIOD, "shareGroupMessageAction", "feedBackRecevierMessage", new Class[] { String.class }, new Object[] { shareGroupMessage.getUuid() },
					MyApplication.instance.getTicketKey());
			Client client = Client.INSTANCE;

			if (client.isConnecting())
			{
				client.writeObject(call, false);
			}
			NotifyPupSelect.notifySelect(shareGroupMessage);
			count = 1;
		}
		GroupChatShare groupChatShare = ChatUtils.saveGroupChatShare(shareGroupMessage);

		// When the open group chat shows this message's group, the share is marked read and handed
		// to the screen, and count drops back to 0. For example, a share from another user into
		// the open group goes from count 1 to 0, so the message list gains no unread item.
		if(GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(shareGroupMessage.getGroupid()))
		{
			if (GroupChatActivity.mGroupChatActivity != null)
			{
				groupChatShare.setStatus(EnumMessageStatus.HAS_READ.name());
				GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatShare);
			}
			count = 0;
		}

		GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatShare, count);
		if (MessageFragment.instance != null)
		{
			MessageFragment.instance.updateChat(groupMessageEntity, count);
		}
	}

	/**
	 * Entries are paired by index, so listMessageId must hold at least as many ids as listUUIDs;
	 * every uuid gets the same server time.
	 */
	public void sendGroupMessageSucess(List<String> listUUIDs, String time, List<Integer> listMessageId)
	{
		for (int i = 0; i < listUUIDs.size(); i++)
		{
			sendGroupMessageSucess(listUUIDs.get(i), time, listMessageId.get(i));
		}
	}

	public void sendGroupMessageSucess(String uuid, String time, Integer netId)
	{
		// The pending entry leaves the cache here, so a uuid that is no longer cached skips the
		// chat screen and the share screen.
		SuperMessage superMessage = MyApplication.instance.messageCacheMap.remove(uuid);
		ShareGroupMessage shareGroupMessage = (ShareGroupMessage) superMessage;
		if(GroupChatActivity.mGroupChatActivity != null && shareGroupMessage != null && GroupChatActivity.mGroupChatActivity.groupId.equals(shareGroupMessage.getGroupid()))
        {
			GroupChatActivity.mGroupChatActivity.ifMessageSendOk(uuid,time,netId,true);
        }

		// The database row is updated even when the uuid was not in the cache.
		ChatUtils.updateGroupChatDataBase(uuid,time,netId, true);

		try
		{
			// Reloads the stored share by its uuid and stamps it with the server time; a failed
			// lookup or time parse is printed, and the share screen step below still runs.
			GroupChatShare groupChatShare = dm.selector(GroupChatShare.class).where("subId", "=", uuid).findFirst();
			groupChatShare.setDate(TimeUtils.parseAllDateTime(time));
			// Count is 0 because a confirmed send is the user's own message.
			GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatShare, 0);
			if (MessageFragment.instance != null)
			{
				MessageFragment.instance.updateChat(groupMessageEntity, 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (ShareActivity.sendInstance != null && shareGroupMessage != null)
		{
			ShareActivity.sendInstance.shareSucess("GROUP", shareGroupMessage.getGroupid());
		}
	}

}
