/*
 * Builds status-bar notifications for incoming messages. notification posts an unread-count
 * summary only while MainActivity is on top. OnlineNotify turns one SuperMessage into a label by
 * its concrete type, then shows either that label with a tap intent into the matching chat or a
 * summary of contact and message counts. getMsgIntent builds the private or group chat Intent with
 * its extras, and imageToText replaces emoji codes in text with image spans loaded from assets.
 * Both notify methods post under id 1, so each new notification replaces the previous one.
 */
package com.belviro.android.hmt.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.RemoteViews;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.TopActivityUtils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.beidou.R;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.AddFriendMessage;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RefundNotice;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.SuperMessage;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationUtils {

    /**
     * 通知栏——系统通知信息
     */
    public static void notification(Context context, int systemNumber) {
        // A null context posts nothing.
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("page", 0);
            // Request code 0 with flags 0 means a later call with an equal intent gets back the
            // existing PendingIntent, whose extras are kept.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.hmt_notification_content);
            rv.setTextViewText(R.id.tv_content, "你有" + systemNumber + "条消息未读");
            // hh is the 12-hour clock with no AM/PM marker, so 13:05 shows as 01:05.
            SimpleDateFormat simTime = new SimpleDateFormat("hh:mm");
            String time = simTime.format(new Date());
            rv.setTextViewText(R.id.tv_time, time);
            Notification notify = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.hmt_notification)
                    .setTicker("你有" + systemNumber + "条消息未读")
                    .setContentTitle("蝴蝶云")
                    .setContentText("你有" + systemNumber + "条消息未读")
                    .setContentIntent(pendingIntent)
                    // 创建时间
                    .setWhen(System.currentTimeMillis())
                    .getNotification();
            // 点击后自动消失
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            // 如果还在主页面
            if (TopActivityUtils.isTopActivy(context, MainActivity.class.getName())) {
                // Id 1 is also used by OnlineNotify, so this replaces any chat notification
                // currently shown.
                manager.notify(1, notify);
            }
        }
    }


    /**
     * 通知栏——在线状态的通知信息
     */
    public static void OnlineNotify(Context context, int chatNumber, int ContactNumber, SuperMessage superMessage, boolean type) {

        // 自己发的消息不通知
        if (superMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
            return;
        }

        // 声音设置，默认打开
        SharedPreferences sharedPreferences = context.getSharedPreferences("notifySetting", Context.MODE_PRIVATE);
        boolean soundOpen = sharedPreferences.getBoolean("sound_open", true);

        String showLabel = "";
        try {

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("page", 0);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            Notification notify;

            String content = "";
            // These checks are separate ifs rather than else-if. When a message is an instance of
            // more than one listed type, the later check sets the final label.
            if (superMessage instanceof ChatMessage) {
                content = ((ChatMessage) superMessage).getContend();
                showLabel = superMessage.getMarkName() + ":" + imageToText(content);

            }

            if (superMessage instanceof AddFriendMessage) {
                showLabel = superMessage.getUsername() + "请求添加您为好友";
            }

            if (superMessage instanceof RefundNotice) {
                showLabel = "您有退款通知";
            }

            //++++++++++ 以下是群聊 ++++++++++
            if (superMessage instanceof GroupMessage) {
                showLabel = ((GroupMessage) superMessage).getGroupName() + "(" + superMessage.getUsername() + ")：" + ((GroupMessage) superMessage).getContend();
            }

            if (superMessage instanceof RecoderVoiceMessage) {
                showLabel = superMessage.getUsername() + ":[语音消息]";
            }

            if (superMessage instanceof SharePrivateMessage) {
                showLabel = superMessage.getUsername() + ":[分享]" + ((SharePrivateMessage) superMessage).getTitle();
            }

            if (superMessage instanceof ShareGroupMessage) {
                showLabel = ((ShareGroupMessage) superMessage).getGroupName() + "(" + ((ShareGroupMessage) superMessage).getUsername() + "):[分享]" + ((ShareGroupMessage) superMessage).getTitle();
            }

            if (superMessage instanceof VoiceGroupMessage) {
                showLabel = ((VoiceGroupMessage) superMessage).getGroupName() + "(" + ((VoiceGroupMessage) superMessage).getUsername() + "):[语音消息]";
            }

            if (superMessage instanceof FilePrivateMessage) {
                showLabel = superMessage.getUsername() + ":[文件消息]";
            }

            if (superMessage instanceof FileGroupMessage) {
                showLabel = ((FileGroupMessage) superMessage).getGroupName() + "(" + ((FileGroupMessage) superMessage).getUsername() + "):[文件消息]";
            }

            if (superMessage instanceof PicGroupMessage) {
                showLabel = ((PicGroupMessage) superMessage).getGroupName() + "(" + ((PicGroupMessage) superMessage).getUsername() + "):[图片消息]";
            }

            if (superMessage instanceof PicUploadMessage) {
                showLabel = superMessage.getUsername() + ":[图片消息]";
            }

            if (superMessage instanceof RecoderVoiceMessage) {
                showLabel = superMessage.getUsername() + ":[语音消息]";
            }

            //红包
            if (superMessage instanceof RedPacketsMessage) {
                RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
                // SELF_SEND red packets are labelled like private messages with just the sender.
                // Any other send type also shows the group area name.
                if (redPacketsMessage.getSendtype() == EnumSendtype.SELF_SEND) {
                    showLabel = redPacketsMessage.getUsername() + ":[鸿蒙红包]";
                } else {
                    showLabel = redPacketsMessage.getGroupareaname() + "(" + redPacketsMessage.getUsername() + "):[鸿蒙红包]";
                }
            }

            String chatInfo = "";
            // When type is true, this message's label is shown and, if getMsgIntent finds a
            // target, a tap opens that chat. When false, the HomeActivity intent is kept and
            // counts are shown; e.g. 3 contacts and 7 messages gives "有3个联系人给你发来7条消息".
            if (type) {
                chatInfo = showLabel;

                Intent chatIntent = getMsgIntent(superMessage, context);
                if (chatIntent != null) {
                    // FLAG_UPDATE_CURRENT with request code 0 overwrites the extras of any pending
                    // intent still held, so a tap opens the latest chat.
                    pendingIntent = PendingIntent.getActivity(context, 0, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

            } else {

                chatInfo = "有" + ContactNumber + "个联系人给你发来" + chatNumber + "条消息";

            }

            notify = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.hmt_notification)
                    .setTicker(showLabel)
                    .setContentTitle("蝴蝶云")
                    .setContentText(chatInfo)
                    .setContentIntent(pendingIntent)
                    // 创建时间
                    .setWhen(System.currentTimeMillis())
                    .getNotification();
            // The pattern starts at once, then vibrates 100 ms, pauses 200 ms and vibrates 300 ms.
            long[] vibratePt = {0, 100, 200, 300};
            // The sound_open setting governs vibration too. With it off, this code sets neither
            // sound nor vibration.
            if (soundOpen) {
                notify.vibrate = vibratePt;
                notify.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
            }

            // 点击后自动消失
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            // Id 1 again, so this replaces whatever notification is showing.
            manager.notify(1, notify);
        } catch (Exception e) {
            // Failures, including a NumberFormatException thrown from getMsgIntent, are printed,
            // and no notification is posted.
            e.printStackTrace();
        }

    }

    /**
     * Chooses the chat screen from the message's class and fills in the extras for that screen.
     * Returns null for messages matching none of the three checks, and the caller then keeps its
     * fallback intent. A message matching more than one check gets the Intent from the last one.
     */
    public static Intent getMsgIntent(SuperMessage superMessage, Context context) {
        Intent chatIntent = null;
        if (superMessage instanceof SuperPrivateMessage) {
            SuperPrivateMessage chatMessage = (SuperPrivateMessage) superMessage;
            chatIntent = new Intent(context, PrivateChatActivity.class);
            ContactPersonFriend personFriend = new ContactPersonFriend(chatMessage.getHeadPic(), chatMessage.getMarkName(), chatMessage.getUsername());
            chatIntent.putExtra("contactPerson", personFriend);
        }

        if (superMessage instanceof SuperGroupMessage) {
            chatIntent = new Intent(context, GroupChatActivity.class);
            SuperGroupMessage groupMessage = (SuperGroupMessage) superMessage;
            // 区域
            if (groupMessage.getType() == EnumMessageType.AREA_GROUP_CHAT || groupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_FILE
                    || groupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_PIC || groupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE
                    || groupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_SHARE) {
                // Area-group chats pass the user's area crowd and whether its layer equals the
                // message's group id. If the user has no area crowd, isNeedJoin stays false.
                chatIntent.putExtra("groupType", EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
                AreaGroupCrowd areaGroupCrowd = MyApplication.instance.hmtUser.getAreaCrowd();
                chatIntent.putExtra("areaCrowd", areaGroupCrowd);
                boolean isNeedJoin = false;
                if (areaGroupCrowd != null) {
                    isNeedJoin = areaGroupCrowd.getArealayer().equals(groupMessage.getGroupid());
                }
                chatIntent.putExtra("isNeedJoin", isNeedJoin);
                chatIntent.putExtra("groupName", groupMessage.getGroupName());
                chatIntent.putExtra("groupId", groupMessage.getGroupid());
            } else {
                chatIntent.putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
                chatIntent.putExtra("groupName", groupMessage.getGroupName());
                // Custom groups pass groupId as an int, so a non-numeric id throws
                // NumberFormatException here. Area groups pass the id as the raw String.
                chatIntent.putExtra("groupId", Integer.parseInt(groupMessage.getGroupid()));
                chatIntent.putExtra("groupPic", groupMessage.getHeadPic());
            }

        }

        if (superMessage instanceof RedPacketsMessage) {
            RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
            if (redPacketsMessage.getSendtype() == EnumSendtype.SELF_SEND) {
                chatIntent = new Intent(context, PrivateChatActivity.class);
                ContactPersonFriend personFriend = new ContactPersonFriend(redPacketsMessage.getHeadPic(), redPacketsMessage.getMarkName(), redPacketsMessage.getUsername());
                chatIntent.putExtra("contactPerson", personFriend);
            } else {
                chatIntent = new Intent(context, GroupChatActivity.class);
                // GROUP_SEND red packets go to the area group; any other non-self send type goes
                // to a custom group.
                if (redPacketsMessage.getSendtype() == EnumSendtype.GROUP_SEND) {
                    chatIntent.putExtra("groupType", EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
                    AreaGroupCrowd areaGroupCrowd = MyApplication.instance.hmtUser.getAreaCrowd();
                    chatIntent.putExtra("areaCrowd", areaGroupCrowd);
                    boolean isNeedJoin = false;
                    if (areaGroupCrowd != null) {
                        isNeedJoin = areaGroupCrowd.getArealayer().equals(redPacketsMessage.getGrouparea());
                    }
                    chatIntent.putExtra("isNeedJoin", isNeedJoin);
                    chatIntent.putExtra("groupName", redPacketsMessage.getGroupareaname());
                    chatIntent.putExtra("groupId", redPacketsMessage.getGrouparea());
                } else {
                    chatIntent.putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
                    chatIntent.putExtra("groupName", redPacketsMessage.getGroupareaname());
                    // Parsed to int like the custom-group branch above, so a non-numeric area
                    // string throws here.
                    chatIntent.putExtra("groupId", Integer.parseInt(redPacketsMessage.getGrouparea()));
                    chatIntent.putExtra("groupPic", redPacketsMessage.getHeadPic());
                }
            }
        }


        if (chatIntent != null) {
            // Adds isMessageNotify=true to every intent built above. A null result is returned
            // unchanged.
            chatIntent.putExtra("isMessageNotify", true);
        }

        return chatIntent;

    }


    /**
     * 通知栏——图片转为文字显示
     */
    public static SpannableStringBuilder imageToText(String smile) {
        // The matcher runs on smile while spans go on this copy, so match positions line up with
        // the builder's text.
        SpannableStringBuilder sb = new SpannableStringBuilder(smile);
        // Matches codes like #[ex12]#. In "hi#[ex12]#" the match covers positions 2 to 10 (end
        // exclusive) and loads face/png/ex12.png.
        String regex = "\\#\\[ex\\d+\\]\\#";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(smile);
        while (m.find()) {
            String tempText = m.group();
            // Takes the text between "#[" and "]#", e.g. "ex12", which names the asset file.
            String replaceConted = tempText.substring(tempText.indexOf("#[") + 2, tempText.indexOf("]#"));
            String png = "face/png/" + replaceConted + ".png";
            Bitmap bitmap;
            try {
                InputStream in = NewApplication.instance.getAssets().open(png);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the image
                // span.
                sb.setSpan(new ImageSpan(NewApplication.instance, bitmap), m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                // A missing or unreadable asset leaves its code as plain text. The loop still goes
                // on to the next code.
                e.printStackTrace();
            }
        }

        return sb;

    }


}
