/*
 * Sends text to chat friends or groups over the shared Client connection, recording each message
 * locally first. Each builder saves the text and conversation rows through the xUtils DbManager
 * and pushes the new entry into MessageFragment when it exists. It also caches the outgoing
 * message in messageCacheMap under its UUID. The send methods wrap one message, or a list of them,
 * in a Call to "inMessage" on MessageAction or groupMessageAction, carrying the login ticket key.
 * They write it only when Client reports a live connection. Because building happens before that
 * check, a message is stored and shown locally even when it is never sent.
 */
package com.belviro.android.common.tool;

import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class TextMessageTools extends SendMessageTools{

    public final static String TEXT="text";

    public static void sendPrivateMessage(ShareActivity activity, String contend, ContactPersonFriend contactPersonFriend) {
        // Called before building, unlike in the batch methods.
        sendMessageInit(activity);
        ChatMessage chatMessage = getPrivateMessage(contend, contactPersonFriend);
        // The declared parameter class is SuperMessage. The batch variant declares List for the
        // same method name.
        Call call = new Call(EnumClient.ANDRIOD, "MessageAction", "inMessage", new Class[]{SuperMessage.class}, new Object[]{chatMessage}, MyApplication.instance.getTicketKey());
        // When offline, a toast says the server connection is lost and the activity's progress
        // dialog is hidden. Nothing is queued for retry here.
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
            activity.sfProgrssDialog.hideCustomProgressDialog();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    public static void sendPriateMessages(ShareActivity activity, String contend, Collection<ContactPersonFriend> contactPersonFriends) {
        List<ChatMessage> lists = new ArrayList<ChatMessage>();
        // Each friend gets its own ChatMessage, local record and cache entry, yet all are sent in
        // one Call. An empty collection still builds a Call with an empty list.
        for(ContactPersonFriend contactPersonFriend : contactPersonFriends){
            ChatMessage chatMessage = getPrivateMessage(contend, contactPersonFriend);
            lists.add(chatMessage);
        }
        Call call = new Call(EnumClient.ANDRIOD, "MessageAction", "inMessage", new Class[]{List.class}, new Object[]{lists}, MyApplication.instance.getTicketKey());

        // Unlike the single-send path, the progress dialog is left as it is when offline.
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
    }


    public static void sendGroupMessage(ShareActivity activity, String contend, GroupEntivity groupEntivity) {
        sendMessageInit(activity);
        GroupMessage groupMessage = getGroupMessage(contend, groupEntivity);
        // Same flow as sendPrivateMessage, but aimed at groupMessageAction.
        Call call = new Call(EnumClient.ANDRIOD, "groupMessageAction", "inMessage", new Class[]{SuperMessage.class}, new Object[]{groupMessage}, MyApplication.instance.getTicketKey());
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
            activity.sfProgrssDialog.hideCustomProgressDialog();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    public static void sendGroupMessages(ShareActivity activity, String contend, Collection<GroupEntivity> groupEntivitys) {
        List<GroupMessage> lists = new ArrayList<>();
        for(GroupEntivity groupEntivity : groupEntivitys){
            GroupMessage groupMessage = getGroupMessage(contend, groupEntivity);
            lists.add(groupMessage);
        }
        Call call = new Call(EnumClient.ANDRIOD, "groupMessageAction", "inMessage", new Class[]{List.class}, new Object[]{lists}, MyApplication.instance.getTicketKey());

        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    private static GroupMessage getGroupMessage(String contend, GroupEntivity groupEntivity) {
        DbManager dm = Dbutils.getInstance().getDM();
        // getMyChatMessage comes from SendMessageTools. Its UUID and date are reused for the
        // outgoing message, so the local copy and the sent one share one key.
        MyChatMessage myChatMessage = getMyChatMessage(groupEntivity);
        myChatMessage.setContend(contend);
        myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);

        GroupChatText groupChatText = ChatUtils.getGroupChatText(myChatMessage);
        GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
        // A DbException is only printed. The message is still shown, cached and returned for
        // sending.
        try {
            dm.saveOrUpdate(groupChatText);
            dm.saveOrUpdate(groupChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }

        GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatText, 0);
        if (MessageFragment.instance != null) {
            MessageFragment.instance.updateChat(groupMessageEntity, 0);
        }

        GroupMessage groupMessage = new GroupMessage();
        groupMessage.setContend(contend);
        groupMessage.setGroupName(groupEntivity.getGroupName());
        // The group id fills both area and groupid.
        groupMessage.setArea(groupEntivity.getGroupId());
        groupMessage.setGroupid(groupEntivity.getGroupId());
        // The group type string is matched against enum names. Area groups become AREA_GROUP_CHAT.
        // Custom groups become GROUP_CHAT and also carry the group picture. Any other type leaves
        // type and headPic unset.
        if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())){
            groupMessage.setType(EnumMessageType.AREA_GROUP_CHAT);
        }else if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
            groupMessage.setType(EnumMessageType.GROUP_CHAT);
            groupMessage.setHeadPic(groupEntivity.getGroupPic());
        }
        groupMessage.setUuid(myChatMessage.getUuid());
        groupMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
        // Stored before the Call is written, so the cache entry exists even if the send never
        // happens.
        MyApplication.instance.messageCacheMap.put(groupMessage.getUuid(),groupMessage);

        return groupMessage;
    }

    private static ChatMessage getPrivateMessage(String contend, ContactPersonFriend contactPersonFriend) {
        DbManager dm = Dbutils.getInstance().getDM();
        MyChatMessage myChatMessage = getMyChatMessage(contactPersonFriend);
        myChatMessage.setContend(contend);
        myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);

        PrivateChatText privateChatText = ChatUtils.getPrivateChatText(myChatMessage);
        PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
        try {

            // saveBindingId, unlike saveOrUpdate, inserts the row and writes the generated id back
            // onto privateChatText. privateChatText is then passed to getPrivateMessageEntity.
            dm.saveBindingId(privateChatText);
            dm.saveOrUpdate(privateChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatText, 0);
        if (MessageFragment.instance != null) {
            MessageFragment.instance.updateChat(privateMessageEntity, 0);//这里显示自己发送的消息
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContend(contend);
        chatMessage.setFriendname(contactPersonFriend.getFriendName());
        chatMessage.setUuid(myChatMessage.getUuid());
        chatMessage.setMarkName(contactPersonFriend.getMarkName());
        // The sent time is formatted from the local record's date, so both copies carry the same
        // moment.
        chatMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
        MyApplication.instance.messageCacheMap.put(chatMessage.getUuid(),chatMessage);
        return chatMessage;
    }


}
