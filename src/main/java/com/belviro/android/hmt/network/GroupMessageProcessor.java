/*
 * Handles plain text messages in group chats. inMessage acknowledges, stores and surfaces incoming
 * texts, and the sendGroupMessageSucess overloads confirm the user's own sends one UUID at a time.
 * The two no-argument callbacks only write a log line.
 */
package com.belviro.android.hmt.network;

import android.util.Log;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.List;

import org.xutils.DbManager;

public class GroupMessageProcessor {

    private int count;
    private DbManager dm = Dbutils.getInstance().getDM();

    public void sendGroupMessageSucess() {

        Log.e("发送成功", "fasongchengf");
    }

    public void sendGroupMessageFailure() {

        Log.e("发送s失败", "fasongchengf");

    }

    /**
     * count is the unread increment passed to the message list: 1 for another user's text in a
     * group not on screen, and 0 for the user's own texts or for texts to the open group, which
     * are marked HAS_READ before the chat shows them.
     */
    public void inMessage(GroupMessage groupMessage) throws ParseException {

        count = 0;
        if (!groupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			/* 给服务器发送消息收到的反馈 */
            Call call = new Call(EnumClient.ANDRIOD, "groupMessageAction", "feedBackRecevierMessage",
                    new Class[]{String.class}, new Object[]{groupMessage.getUuid()}, MyApplication.instance.getTicketKey());
            // The acknowledgement is sent only while connected, and is not queued otherwise.
            if (Client.INSTANCE.isConnecting())
                Client.INSTANCE.writeObject(call, false);

            NotifyPupSelect.notifySelect(groupMessage);

            count = 1;
        }
        GroupChatText chatText = ChatUtils.saveGroupChatText(groupMessage);
        // A group text carries its group in area (the chat sets only area), so it is matched to the
        // open group by getArea(), as on the send path.
        if (GroupChatActivity.mGroupChatActivity != null
                && GroupChatActivity.mGroupChatActivity.groupId.equals(groupMessage.getArea())) {

            if (GroupChatActivity.mGroupChatActivity != null) {


                chatText.setStatus(EnumMessageStatus.HAS_READ.name());
                GroupChatActivity.mGroupChatActivity.updateGroupMessage(chatText);

            }
            count = 0;
        }

        GroupMessageEntity chatEntity = MessageUtils.getGroupMessageEntity(chatText, count);
        if (MessageFragment.instance != null) {
            MessageFragment.instance.updateChat(chatEntity, count);
        }
    }

    /**
     * Pairs the two lists by index, so listMessageId needs at least as many entries as listUUIDs,
     * and every pair gets the same server time. UUIDs [a, b] with ids [7, 9] confirm a as 7 and b
     * as 9.
     */
    public void sendGroupMessageSucess(List<String> listUUIDs, String time,
                                       List<Integer> listMessageId) {

        for (int i = 0; i < listUUIDs.size(); i++) {
            sendGroupMessageSucess(listUUIDs.get(i), time, listMessageId.get(i));
        }
    }

    /**
     * The cached message is removed first, so a repeated confirmation of one UUID skips both the
     * chat update and the share callback, yet still updates the database and the list.
     */
    public void sendGroupMessageSucess(String UUIDString, String timeString, Integer messageId) {

        SuperMessage superMessage = MyApplication.instance.messageCacheMap.remove(UUIDString);
        GroupMessage groupMessage = (GroupMessage) superMessage;
        if (groupMessage != null && GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(groupMessage.getArea())) {
            GroupChatActivity.mGroupChatActivity.ifMessageSendOk(UUIDString, timeString, messageId, true);
        }
        ChatUtils.updateGroupChatDataBase(UUIDString, timeString, messageId, true);
        try {
            GroupChatText chatText = dm.selector(GroupChatText.class).where("subId", "=", UUIDString).findFirst();
            if (chatText != null)
                chatText.setDate(TimeUtils.parseAllDateTime(timeString));
            // Built with count 0, since a confirmed send adds nothing unread.
            GroupMessageEntity chatEntity = MessageUtils.getGroupMessageEntity(chatText, 0);
            if (MessageFragment.instance != null) {
                MessageFragment.instance.updateChat(chatEntity, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The share screen is told of success with the group's area, only when the message was
        // still cached.
        if (ShareActivity.sendInstance != null && groupMessage != null) {
            ShareActivity.sendInstance.shareSucess("GROUP", groupMessage.getArea());
        }
    }

}
