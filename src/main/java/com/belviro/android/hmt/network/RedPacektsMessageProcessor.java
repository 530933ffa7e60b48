/*
 * Turns an incoming red-packet message into a local chat record, saves it, and refreshes whichever
 * chat or message screen is showing. receiveMessage first posts a notification decision to the UI
 * thread. It then builds a MyChatMessage, lets setContent choose its type and display text, and
 * branches on send type into a private path or a group path. Each path sends the message uuid
 * through CallUtils and looks up an existing row by user, friend or group, and uuid. New rows are
 * written only when none is found and the type is RED_PACEKTS. The count and myChatMessage fields
 * are overwritten on every call.
 */
package com.belviro.android.hmt.network;

import android.app.Activity;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.AppForgroundUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.CurrentPageUtils;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class RedPacektsMessageProcessor {

    /**
     * Taken once from the Dbutils singleton in the constructor and used for every lookup and save.
     */
    private DbManager dm;
    private MessageListener messageListener;
    /**
     * Set to 1, or to 0 when the matching chat screen is open and the record was marked read; it
     * is then passed to MessageFragment.updateChat.
     */
    private int count;
    private MyChatMessage myChatMessage;

    public RedPacektsMessageProcessor() {
        this.dm = Dbutils.getInstance().getDM();
    }

    public void receiveMessage(final RedPacketsMessage redPacketsMessage) throws ParseException {

        // Runs later on the UI thread, so the record building and saving below may happen before
        // or after the notification decision.
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // True when the sender is the logged-in user; in that case no notification is
                    // raised in any of the branches below.
                    Boolean isUser = redPacketsMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid());
                    Activity activity = CurrentPageUtils.getGlobleActivity();
                    // Example: a message from someone else while the app is in the background
                    // notifies with the application context. In the foreground with a different
                    // private chat open, it notifies with that activity.
                    if (!AppForgroundUtils.isAppOnForeground() && !isUser) {//如果应用不可见
                        messageListener = MessageListener.getMessageInstance();
                        messageListener.notifyMessage(NewApplication.instance, redPacketsMessage);
                    } else if (activity instanceof PrivateChatActivity && !isUser) {
                        // Skips the notification when the open private chat is already with this
                        // sender, because the message will appear in that chat.
                        if (!((PrivateChatActivity) activity).friendName.equals(redPacketsMessage.getUsername())) {
                            messageListener = MessageListener.getMessageInstance();
                            messageListener.notifyMessage(activity, redPacketsMessage);
                        }
                    } else if (activity instanceof HomeActivity || isUser) {
                        // On the home screen, or for the user's own messages, the static listener
                        // is cleared instead of notifying.
                        MessageListener.messageListener = null;
                    } else {
                        messageListener = MessageListener.getMessageInstance();
                        messageListener.notifyMessage(activity, redPacketsMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The sender becomes the friend name, so the private-path lookup and the display names in
        // setContent use the sender's name.
        redPacketsMessage.setFriendname(redPacketsMessage.getUsername());
        myChatMessage = new MyChatMessage();
        myChatMessage.setHeadPic(redPacketsMessage.getHeadPic());
        myChatMessage.setUuid(redPacketsMessage.getUuid());
        myChatMessage.setRedPapper_id(redPacketsMessage.getPacektid());
        // A time string that cannot be parsed throws ParseException out of receiveMessage after
        // the UI runnable has already been posted, and nothing is saved.
        myChatMessage.setDate(TimeUtils.parseAllDateTime(redPacketsMessage.getTime()));
        myChatMessage.setPacketsType(redPacketsMessage.getPackettype());
        myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
        myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
        myChatMessage.setMarkName(redPacketsMessage.getMarkName());
        myChatMessage.setNetId(redPacketsMessage.getId());
        /**设置红包及成功领取的信息显示**/
        setContent(redPacketsMessage,myChatMessage);
        // Private path: the uuid is sent to feedBackRecevierPrivateMessage before any local
        // storage.
        if(redPacketsMessage.getSendtype()== EnumSendtype.SELF_SEND){
            CallUtils.sendClientWithNoTools("redPacektsMessageAction", "feedBackRecevierPrivateMessage", new Class[]{String.class}, new Object[]{redPacketsMessage.getUuid()});
            myChatMessage.setFriendname(redPacketsMessage.getFriendname());
            myChatMessage.setPosition(redPacketsMessage.getPosition());
            // Keyed on friend, current user and subId equal to the uuid. A repeated uuid therefore
            // finds the saved row and is not inserted again.
            WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", redPacketsMessage.getFriendname()).and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("subId","=",redPacketsMessage.getUuid());
            PrivateChatRedPackets privateChatRedPackets = null;
            try {
                privateChatRedPackets = dm.selector(PrivateChatRedPackets.class).where(whereBuilder).findFirst();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // For receive-success types a new record is built here but not saved, since only
            // RED_PACEKTS is written to the database.
            if(privateChatRedPackets == null){
                privateChatRedPackets = ChatUtils.getPrivateChatRedpackets(myChatMessage);
                PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
                if(redPacketsMessage.getType() == EnumMessageType.RED_PACEKTS){
                    try {
                        dm.saveOrUpdate(privateChatEntity);
                        dm.saveOrUpdate(privateChatRedPackets);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            count = 1;
            // When the private chat with this friend is open, the record is marked HAS_READ and
            // handed to that screen, and count drops to 0 so the message list adds no unread.
            if (PrivateChatActivity.mPrivateActivity != null && PrivateChatActivity.mPrivateActivity.friendName.equals(redPacketsMessage.getFriendname())) {
                if (PrivateChatActivity.mPrivateActivity != null) {
                    privateChatRedPackets.setStatus(EnumMessageStatus.HAS_READ.name());
                    PrivateChatActivity.mPrivateActivity.updatePrivateMessage(privateChatRedPackets);
                    count=0;
                }
            }
            // Only red-packet messages refresh the message list; receive-success notices only
            // reach an open chat screen.
            if(redPacketsMessage.getType() == EnumMessageType.RED_PACEKTS){
                PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatRedPackets, 1);
                //更新消息界面
                if (MessageFragment.instance != null) {
                    MessageFragment.instance.updateChat(privateMessageEntity,count);
                }
            }
        }else if(redPacketsMessage.getSendtype() == EnumSendtype.GROUP_SEND || redPacketsMessage.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND){
            // Group path, covering both area groups and custom groups; the uuid is sent to
            // feedBackRecevierGroupMessage.
            CallUtils.sendClientWithNoTools("redPacektsMessageAction", "feedBackRecevierGroupMessage", new Class[]{String.class}, new Object[]{redPacketsMessage.getUuid()});
            myChatMessage.setGroupName(redPacketsMessage.getGroupareaname());
            myChatMessage.setGroupId(redPacketsMessage.getGrouparea());
            myChatMessage.setFriendname(redPacketsMessage.getUsername());
            // GROUP_SEND maps to the area-group local type, and CUSTOM_GROUP_SEND maps to the
            // custom-group type.
            if(redPacketsMessage.getSendtype() == EnumSendtype.GROUP_SEND){
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            }else{
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            }
            // Keyed on current user, group id and subId equal to the uuid, which stops a repeated
            // message in the same group from being stored twice.
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("groupId", "=", redPacketsMessage.getGrouparea())
                    .and("subId","=",redPacketsMessage.getUuid());
            GroupChatRedPackets groupChatRedPackets = null;
            try {
                groupChatRedPackets = dm.selector(GroupChatRedPackets.class).where(whereBuilder).findFirst();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if(groupChatRedPackets == null){
                groupChatRedPackets = ChatUtils.getGroupChatRedpackets(myChatMessage);
                GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
                if (redPacketsMessage.getType() == EnumMessageType.RED_PACEKTS) {
                    try {
                        dm.saveOrUpdate(groupChatEntity);
                        dm.saveOrUpdate(groupChatRedPackets);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            count = 1;
            // When the open group chat is this group, the record is shown there as read and count
            // becomes 0.
            if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(redPacketsMessage.getGrouparea())) {
                if (GroupChatActivity.mGroupChatActivity != null) {
                    groupChatRedPackets.setStatus(EnumMessageStatus.HAS_READ.name());
                    GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatRedPackets);
                    count=0;
                }
            }
            // As in the private path, only RED_PACEKTS entries update the message list, with count
            // as the unread increment.
            if (redPacketsMessage.getType() == EnumMessageType.RED_PACEKTS) {
                GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatRedPackets, 1);
                if (MessageFragment.instance != null ) {
                    MessageFragment.instance.updateChat(groupMessageEntity,count);
                }
            }
        }
    }

    /**
     * Sets the message type, local type and text from the incoming type. For RED_PACEKTS with a
     * NORMAL or LUCKY packet, the text is the mark, or the default prompt when the mark is null.
     * Any other packet type gets an empty string. Types outside the three handled cases leave the
     * content unset.
     */
    public static void setContent(RedPacketsMessage redPacketsMessage,MyChatMessage myChatMessage){
        if(redPacketsMessage.getType()==EnumMessageType.RED_PACEKTS){//个人以及群的红包消息
            myChatMessage.setType(EnumMessageType.RED_PACEKTS);
            myChatMessage.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
            if (redPacketsMessage.getPackettype().equals(EnumPacketsType.RED_PACKETS_NORMAL) || redPacketsMessage.getPackettype().equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY)) {
                if(redPacketsMessage.getMark() == null){
                    myChatMessage.setContend("发红包啦，快点拆开看看吧");
                }else{
                    myChatMessage.setContend(redPacketsMessage.getMark());
                }
            } else {
                myChatMessage.setContend("");
            }
        }else if(redPacketsMessage.getType()==EnumMessageType.PACEKTS_OHTER_RECEIVE_SUCESS){
            myChatMessage.setType(EnumMessageType.PACEKTS_OHTER_RECEIVE_SUCESS);
            myChatMessage.setLocalMessageType(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS);
            // Both candidate texts are built up front; receieveRedContent keeps the mark-name
            // version when a mark name exists, otherwise the friend-name version.
            receieveRedContent(redPacketsMessage,checkNameLength(redPacketsMessage.getMarkName())+"领取了",checkNameLength(redPacketsMessage.getFriendname())+"领取了",myChatMessage);
        }else if(redPacketsMessage.getType()==EnumMessageType.PACEKTS_SELF_RECEIVE_SUCESS){
            myChatMessage.setLocalMessageType(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS);
            myChatMessage.setType(EnumMessageType.PACEKTS_SELF_RECEIVE_SUCESS);
            // Same choice for the user's own claim, with the trimmed name placed inside the
            // sentence rather than at its start.
            receieveRedContent(redPacketsMessage,"您领取了"+checkNameLength(redPacketsMessage.getMarkName())+"的",
                    "您领取了"+checkNameLength(redPacketsMessage.getFriendname())+"的",myChatMessage);
        }
    }
    //控制显示名字的长度
    private static String checkNameLength(String name) {
        // Names longer than 8 characters are cut to 7 plus an ellipsis. For example, a
        // 10-character name becomes 7 characters followed by "...", while an 8-character name is
        // kept whole. Null passes through unchanged.
        if (name != null && name.length() > 8) {
            name = name.substring(0, 7) + "...";
            return name;
        }
        return name;
    }

    /**
     * 设置领取红包成功的信息
     */
    private static void receieveRedContent(RedPacketsMessage redPacketsMessage,String content1,String content2,MyChatMessage myChatMessage){
        // The mark name takes precedence over the friend name whenever it is non-null, even if it
        // is empty.
        if (redPacketsMessage.getMarkName() != null) {
            myChatMessage.setContend(content1);
        } else {
            myChatMessage.setContend(content2);
        }
    }
}
