/*
 * Moves chat messages between incoming message objects, an intermediate MyChatMessage and local
 * xUtils database rows, and handles the saves, send-status updates, deletions and revocations for
 * private and group chats. An incoming message is first looked up by its uuid, stored as subId. On
 * a hit, only the server id is recorded. On a miss, a MyChatMessage is filled in, and a get*
 * builder turns it into two rows: an index row (PrivateChatEntity or GroupChatEntity) holding
 * subId and subType, and a content row in the table for that subtype. The update and revoke
 * methods later read the index row's subType to decide which content table holds the same subId.
 * All database work goes through one shared static DbManager, and rows are scoped to the logged-in
 * user id read from MyApplication; the class also turns emoticon tokens into image spans and
 * writes thumbnails and audio files to storage.
 */
package com.belviro.android.hmt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.BaseMessageEntity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.gif.AnimatedGifDrawable;
import com.belviro.android.hmt.network.RedPacektsMessageProcessor;
import com.belviro.android.hmt.tool.DateUtils;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileTools;
import com.belviro.tools.TimeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Holds only static members, so callers never instantiate it; every method reads the current user
 * from MyApplication.instance.hmtUser, which must be set before any builder or save method runs.
 */
public class ChatUtils {
    /**
     * Obtained once, when the class is first loaded, so Dbutils must be usable by then. Every
     * select, save, update and delete in this class goes through this single shared manager.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();
    /**
     * Process-wide map from string keys to decoded bitmaps. It keeps strong references, so a
     * bitmap stays in memory until its entry is removed.
     */
    public static Map<String, Bitmap> imgMap = new HashMap<>();


    /**
     * Builds the index row for a private message. It carries no message body, only the
     * subId/subType pair that update and revoke use to find the content row, plus date, direction,
     * friend, owner and server id. getLocalMessageType and getIsFromOrTO must be non-null because
     * name() is called on them.
     */
    public static PrivateChatEntity getPrivateChatEntity(MyChatMessage myChatMessage) {
        PrivateChatEntity privateChatEntity = new PrivateChatEntity();
        privateChatEntity.setSubId(myChatMessage.getUuid());
        privateChatEntity.setSubType(myChatMessage.getLocalMessageType().name());
        privateChatEntity.setDate(myChatMessage.getDate());
        privateChatEntity.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        privateChatEntity.setFriendName(myChatMessage.getFriendname());
        privateChatEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
        privateChatEntity.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        privateChatEntity.setLocalNetMessageId(myChatMessage.getNetId());
        return privateChatEntity;
    }

    /**
     * Builds the text content row. subType is fixed to TEXT whatever the message's local type is,
     * so it always matches the TEXT branch of updatePrivateChatDataBase and
     * revokePrivateMessageSuccess. The direction, send-state and status getters must all be
     * non-null.
     */
    public static PrivateChatText getPrivateChatText(MyChatMessage myChatMessage) {
        PrivateChatText privateChatText = new PrivateChatText();
        privateChatText.setFriendName(myChatMessage.getFriendname());
        privateChatText.setContent(myChatMessage.getContend());
        privateChatText.setDate(myChatMessage.getDate());
        privateChatText.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        privateChatText.setHead_pic(myChatMessage.getHeadPic());

        // 文本只存这一个
        privateChatText.setSubType(EnumLocalMessageType.TEXT.name());

        privateChatText.setSubId(myChatMessage.getUuid());
        privateChatText.setUserName(MyApplication.instance.hmtUser.getUserid());
        privateChatText.setIsSendOk(myChatMessage.getIsSendOk().name());
        privateChatText.setStatus(myChatMessage.getStatus().name());
        privateChatText.setMarkName(myChatMessage.getMarkName());
        privateChatText.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        privateChatText.setLocalNetMessageId(myChatMessage.getNetId());
        privateChatText.setPosition(myChatMessage.getPosition());
        return privateChatText;
    }

    /**
     * 私人图片
     *
     * @param message
     * @return
     */
    public static PrivateChatPic getPrivateChatPic(MyChatMessage message) {
        PrivateChatPic privateChatPic = new PrivateChatPic();
        privateChatPic.setFromOrTo(message.getIsFromOrTO().name());
        privateChatPic.setDate(message.getDate());
        privateChatPic.setFriendName(message.getFriendname());
        privateChatPic.setIsSendOk(message.getIsSendOk().name());
        privateChatPic.setREAL_PICTURE_PATH(message.getReal_picture_path());
        privateChatPic.setPicture_path(message.getThum_picture_path());
        privateChatPic.setUserName(MyApplication.instance.hmtUser.getUserid());
        privateChatPic.setSubId(message.getUuid());
        privateChatPic.setSubType(EnumLocalMessageType.PIC.name());
        privateChatPic.setStatus(message.getStatus().name());
        privateChatPic.setHead_pic(message.getHeadPic());
        privateChatPic.setMarkName(message.getMarkName());
        privateChatPic.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        privateChatPic.setLocalNetMessageId(message.getNetId());
        privateChatPic.setPosition(message.getPosition());
        return privateChatPic;
    }


    /**
     * Unlike the text and picture builders, this one copies no send state. It adds the red-packet
     * id and the packet type name, so getPacketsType must be non-null. subType comes from the
     * message's local type, which saveChatRedPackets sets to REDPACKETS.
     */
    public static PrivateChatRedPackets getPrivateChatRedpackets(MyChatMessage myChatMessage) {
        PrivateChatRedPackets privateChatRedPackets = new PrivateChatRedPackets();
        privateChatRedPackets.setFriendName(myChatMessage.getFriendname());
        privateChatRedPackets.setContent(myChatMessage.getContend());
        privateChatRedPackets.setDate(myChatMessage.getDate());
        privateChatRedPackets.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        privateChatRedPackets.setHead_pic(myChatMessage.getHeadPic());
        privateChatRedPackets.setSubType(myChatMessage.getLocalMessageType().name());
        privateChatRedPackets.setSubId(myChatMessage.getUuid());
        privateChatRedPackets.setUserName(MyApplication.instance.hmtUser.getUserid());
        privateChatRedPackets.setStatus(myChatMessage.getStatus().name());
        privateChatRedPackets.setMarkName(myChatMessage.getMarkName());
        privateChatRedPackets.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        privateChatRedPackets.setRED_PAPPER_ID(myChatMessage.getRedPapper_id());
        privateChatRedPackets.setRED_PAPPER_TYPE(myChatMessage.getPacketsType().name());
        privateChatRedPackets.setLocalNetMessageId(myChatMessage.getNetId());
        privateChatRedPackets.setPosition(myChatMessage.getPosition());

        return privateChatRedPackets;
    }

    /**
     * subType is copied from the message, so it can be FILE or RECEIEVE_FILE depending on how
     * savePrivateChatFile classified the message. The update and revoke methods only have a branch
     * for FILE.
     */
    public static PrivateChatFile getPrivateChatFile(MyChatMessage message) {
        PrivateChatFile privateChatFile = new PrivateChatFile();
        privateChatFile.setFromOrTo(message.getIsFromOrTO().name());
        privateChatFile.setDate(message.getDate());
        privateChatFile.setFriendName(message.getFriendname());
        privateChatFile.setIsSendOk(message.getIsSendOk().name());
        privateChatFile.setUserName(MyApplication.instance.hmtUser.getUserid());
        privateChatFile.setSubId(message.getUuid());
        privateChatFile.setSubType(message.getLocalMessageType().name());
        privateChatFile.setStatus(message.getStatus().name());
        privateChatFile.setHead_pic(message.getHeadPic());
        privateChatFile.setMarkName(message.getMarkName());
        privateChatFile.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        privateChatFile.setLocalNetMessageId(message.getNetId());
        privateChatFile.setPosition(message.getPosition());
        privateChatFile.setFile_size(message.getFile_size());
        privateChatFile.setFile_title(message.getFile_title());
        privateChatFile.setFile_status(message.getFile_status());
        privateChatFile.setFILE_PATH(message.getFilePath());
        return privateChatFile;
    }

    /**
     * Copies the six share fields (url, image url, title, title url, text and share type) on top
     * of the usual private-row fields. subType comes from the message's local type, which the save
     * path sets to SHARE.
     */
    public static PrivateChatShare getPrivateShare(MyChatMessage message) {
        PrivateChatShare privateChatFile = new PrivateChatShare();
        privateChatFile.setFromOrTo(message.getIsFromOrTO().name());
        privateChatFile.setDate(message.getDate());
        privateChatFile.setFriendName(message.getFriendname());
        privateChatFile.setIsSendOk(message.getIsSendOk().name());
        privateChatFile.setUserName(MyApplication.instance.hmtUser.getUserid());
        privateChatFile.setSubId(message.getUuid());
        privateChatFile.setSubType(message.getLocalMessageType().name());
        privateChatFile.setStatus(message.getStatus().name());
        privateChatFile.setHead_pic(message.getHeadPic());
        privateChatFile.setMarkName(message.getMarkName());
        privateChatFile.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        privateChatFile.setLocalNetMessageId(message.getNetId());
        privateChatFile.setPosition(message.getPosition());
        privateChatFile.setUrl(message.getUrl());
        privateChatFile.setImageurl(message.getImageurl());
        privateChatFile.setTitle(message.getTitle());
        privateChatFile.setTitleurl(message.getTitleurl());
        privateChatFile.setText(message.getText());
        privateChatFile.setSharetype(message.getSharetype());
        return privateChatFile;
    }

    /**
     * 处理字符串
     */
    public static SpannableStringBuilder handler(final TextView gifTextView, String content,
                                                 Context context, Map<String, AnimatedGifDrawable> animatedGifDrawableMap, Map<String, Bitmap> staticDrawableMap) {
        // Builds the result over the original text and only attaches spans, never replacing
        // characters. Offsets found by the matcher in content therefore stay valid in sb. Text
        // that does not match the token pattern stays plain.
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        /**判断真表情 （#[ex0]#）*/
        String regex = "\\#\\[ex\\d+\\]\\#";
        // The pattern matches tokens of the form "#[ex" followed by one or more digits and "]#",
        // for example "#[ex12]#".
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        /**循环遍历所有的表情*/
        while (m.find()) {
            // tempText is the whole matched token; m.start() and m.end() give its range in both
            // content and sb.
            String tempText = m.group();
            try {
                // For "#[ex12]#", indexOf("]#") is 6, so substring(2, 6) yields "ex12".
                String replaceConted = tempText.substring("#[".length(), tempText.indexOf("]#"));

                String temp = "|" + content + "|";
                String[] aa = temp.split(regex);
                int count = aa.length - 1;

                // assets 下的静态表情图片路径
                String png = "face/png/" + replaceConted + ".png";
                // For "ex12" the asset path is "face/png/ex12.png". cacheStaticEmotion returns
                // true only when no cache map was passed; either way the loop goes on to the next
                // token.
                boolean result = cacheStaticEmotion(context, staticDrawableMap, sb, m, png);
                if (result) {
                    continue;
                }
            } catch (Exception e) {
                // Reached when opening or decoding the first asset path throws, such as a missing
                // asset. This retries with the bare code between "#[" and "]#" as the asset path:
                // for "#[ex12]#", the length 8 minus 2 gives substring(2, 6) = "ex12".
                String png = tempText.substring("#[".length(), tempText.length() - "]#".length());
                boolean result = false;
                try {
                    // If this second attempt also throws, its trace is printed and the token is
                    // left as plain text.
                    result = cacheStaticEmotion(context, staticDrawableMap, sb, m, png);
                    if (result) {
                        continue;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // Prints the first failure as well, then goes on with the next match.
                e.printStackTrace();
                continue;
            }
        }
        // Every matched token whose asset could be opened now carries an ImageSpan. The caller
        // sets this builder on the TextView.
        return sb;
    }

    /**
     * Attaches one ImageSpan over the matched token, covering m.start() to m.end(). With a null
     * map, the bitmap is decoded fresh on every call and the method returns true. With a map, a
     * cached bitmap keyed by asset path is reused, or a new one is decoded and stored, and the
     * method returns false. An IOException from the asset open reaches the caller's catch in
     * handler.
     */
    private static boolean cacheStaticEmotion(Context context, Map<String, Bitmap> staticDrawableMap, SpannableStringBuilder sb, Matcher m, String png) throws IOException {
        if (staticDrawableMap == null) {
            Bitmap bitmap = decodeAsset(context, png);
            ImageSpan imageSpan = new ImageSpan(context, bitmap);
            // SPAN_EXCLUSIVE_EXCLUSIVE stops text later inserted at either edge of the token from
            // being drawn inside the image span.
            sb.setSpan(imageSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return true;
        } else {
            // The key is the full asset path, so the same emoticon in many messages decodes only
            // once per map.
            Bitmap bitmap = staticDrawableMap.get(png);
            if (bitmap != null) {
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                sb.setSpan(imageSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                bitmap = decodeAsset(context, png);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                sb.setSpan(imageSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Stored after the span is attached. A failed decode throws before this put, so
                // only bitmaps that decoded without an exception get cached.
                staticDrawableMap.put(png, bitmap);
            }
        }
        return false;
    }

    /**
     * Opens the asset and decodes it. The finally block closes the stream even when decoding
     * throws. BitmapFactory.decodeStream returns null rather than throwing for data it cannot
     * decode.
     */
    private static Bitmap decodeAsset(Context context, String png) throws IOException {
        InputStream is = context.getAssets().open(png);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }

    /**
     * Writes every column of an existing row back to the database. Used when a duplicate message
     * arrives, to store its server id. A DbException is printed and swallowed, so the caller still
     * returns the row as if the update had succeeded.
     */
    private static void saveNetId(Object entity) {
        try {
            dm.update(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a message time for display from the result of DateUtils.isYeaterday, comparing the
     * date against the clock from Client.INSTANCE. A result of -1 gives just the short time, 0
     * gives the same short time after the prefix "昨天 ", and any other value gives the full date
     * and time.
     */
    public static String getTime(Date date) {
        String time = null;
        try {
            int istoday = DateUtils.isYeaterday(date, new Date(Client.INSTANCE.currentTimeMillis()));
            if (istoday == -1) {
                time = TimeUtils.getSimTime(date);
            } else if (istoday == 0) {
                time = "昨天 " + TimeUtils.getSimTime(date);
            } else {
                time = TimeUtils.getAllDateTime(date);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stays null when the comparison throws ParseException, so callers must accept a null
        // label.
        return time;
    }

    //---------------------------------------GroupChatEntity-----------------------------------------
    public static GroupChatEntity getGroupChatEntity(MyChatMessage myChatMessage) {
        // Builds the group index row. messageType comes from the message, area or custom group, so
        // getMesssageType must already be set. memberName takes friendname, which the group save
        // methods fill with the sender's username.
        GroupChatEntity groupChatEntity = new GroupChatEntity();
        groupChatEntity.setSubId(myChatMessage.getUuid());
        groupChatEntity.setSubType(myChatMessage.getLocalMessageType().name());
        groupChatEntity.setDate(myChatMessage.getDate());
        groupChatEntity.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        groupChatEntity.setGroupId(myChatMessage.getGroupId());
        groupChatEntity.setGroupName(myChatMessage.getGroupName());
        groupChatEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
        groupChatEntity.setMessageType(myChatMessage.getMesssageType().name());
        groupChatEntity.setLocalNetMessageId(myChatMessage.getNetId());
        groupChatEntity.setMemberName(myChatMessage.getFriendname());
        return groupChatEntity;
    }

    /**
     * Builds the group text content row. Like the private version, subType is fixed to TEXT, and
     * messageType must be set before this call because name() is called on it.
     */
    public static GroupChatText getGroupChatText(MyChatMessage myChatMessage) {
        GroupChatText groupChatText = new GroupChatText();
        groupChatText.setGroupName(myChatMessage.getGroupName());
        groupChatText.setGroupId(myChatMessage.getGroupId());
        groupChatText.setContent(myChatMessage.getContend());
        groupChatText.setDate(myChatMessage.getDate());
        groupChatText.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        groupChatText.setHead_pic(myChatMessage.getHeadPic());
        // Only custom groups carry a group avatar; area-group rows leave it unset.
        if (myChatMessage.getMesssageType() == EnumLocalMessageType.MESSAGE_CUSTOM_GROUP) {
            groupChatText.setGroupHeadPic(myChatMessage.getGroupHeadPic());
        }
        // 文本只存这一个
        groupChatText.setSubType(EnumLocalMessageType.TEXT.name());

        groupChatText.setSubId(myChatMessage.getUuid());
        groupChatText.setUserName(MyApplication.instance.hmtUser.getUserid());
        groupChatText.setIsSendOk(myChatMessage.getIsSendOk().name());
        groupChatText.setStatus(myChatMessage.getStatus().name());
        groupChatText.setMessageType(myChatMessage.getMesssageType().name());
        groupChatText.setMarkName(myChatMessage.getMarkName());
        groupChatText.setLocalNetMessageId(myChatMessage.getNetId());
        groupChatText.setMemberName(myChatMessage.getFriendname());
        return groupChatText;
    }

    /**
     * Group counterpart of getPrivateShare, with subType fixed to SHARE and the group avatar kept
     * only for custom groups.
     */
    public static GroupChatShare getGroupChatShare(MyChatMessage myChatMessage) {
        GroupChatShare groupChatShare = new GroupChatShare();
        groupChatShare.setGroupName(myChatMessage.getGroupName());
        groupChatShare.setGroupId(myChatMessage.getGroupId());
        groupChatShare.setTitle(myChatMessage.getTitle()); //标题
        groupChatShare.setText(myChatMessage.getText()); //描述
        groupChatShare.setTitleurl(myChatMessage.getTitleurl());  //标题链接
        groupChatShare.setUrl(myChatMessage.getUrl()); //描述链接
        groupChatShare.setImageurl(myChatMessage.getImageurl()); //图片链接
        groupChatShare.setSharetype(myChatMessage.getSharetype());  //分享类型
        groupChatShare.setDate(myChatMessage.getDate());
        groupChatShare.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        groupChatShare.setHead_pic(myChatMessage.getHeadPic());
        if (myChatMessage.getMesssageType() == EnumLocalMessageType.MESSAGE_CUSTOM_GROUP) {
            groupChatShare.setGroupHeadPic(myChatMessage.getGroupHeadPic());
        }
        // Fixed to SHARE, so the row always matches the SHARE branches of the group update and
        // revoke methods.
        groupChatShare.setSubType(EnumLocalMessageType.SHARE.name());

        groupChatShare.setSubId(myChatMessage.getUuid());
        groupChatShare.setUserName(MyApplication.instance.hmtUser.getUserid());
        groupChatShare.setIsSendOk(myChatMessage.getIsSendOk().name());
        groupChatShare.setStatus(myChatMessage.getStatus().name());
        groupChatShare.setMessageType(myChatMessage.getMesssageType().name());
        groupChatShare.setMarkName(myChatMessage.getMarkName());
        groupChatShare.setLocalNetMessageId(myChatMessage.getNetId());
        groupChatShare.setMemberName(myChatMessage.getFriendname());
        return groupChatShare;
    }

    /**
     * Same picture layout as the private version: the full-size location goes into
     * REAL_PICTURE_PATH and the local thumbnail path into picture_path, plus group id, name, type
     * and sender.
     */
    public static GroupChatPic getGroupChatPic(MyChatMessage message) {
        GroupChatPic groupChatPic = new GroupChatPic();
        groupChatPic.setFromOrTo(message.getIsFromOrTO().name());
        groupChatPic.setDate(message.getDate());
        groupChatPic.setGroupName(message.getGroupName());
        groupChatPic.setGroupId(message.getGroupId());
        groupChatPic.setIsSendOk(message.getIsSendOk().name());
        groupChatPic.setREAL_PICTURE_PATH(message.getReal_picture_path());
        groupChatPic.setPicture_path(message.getThum_picture_path());
        groupChatPic.setUserName(MyApplication.instance.hmtUser.getUserid());
        groupChatPic.setSubId(message.getUuid());
        groupChatPic.setSubType(EnumLocalMessageType.PIC.name());
        groupChatPic.setStatus(message.getStatus().name());
        groupChatPic.setHead_pic(message.getHeadPic());
        if (message.getMesssageType() == EnumLocalMessageType.MESSAGE_CUSTOM_GROUP) {
            groupChatPic.setGroupHeadPic(message.getGroupHeadPic());
        }
        groupChatPic.setMarkName(message.getMarkName());
        groupChatPic.setMessageType(message.getMesssageType().name());
        groupChatPic.setLocalNetMessageId(message.getNetId());
        groupChatPic.setMemberName(message.getFriendname());
        return groupChatPic;
    }


    /**
     * Unlike getPrivateChatFile, subType is always FILE here, so every group file row matches the
     * FILE branches of updateGroupChatDataBase and revokeGroupMessageSuccess.
     */
    public static GroupChatFile getGroupChatFile(MyChatMessage message) {
        GroupChatFile groupChatFile = new GroupChatFile();
        groupChatFile.setFromOrTo(message.getIsFromOrTO().name());
        groupChatFile.setDate(message.getDate());
        groupChatFile.setGroupName(message.getGroupName());
        groupChatFile.setGroupId(message.getGroupId());
        groupChatFile.setIsSendOk(message.getIsSendOk().name());
        groupChatFile.setUserName(MyApplication.instance.hmtUser.getUserid());
        groupChatFile.setSubId(message.getUuid());
        groupChatFile.setSubType(EnumLocalMessageType.FILE.name());
        groupChatFile.setStatus(message.getStatus().name());
        groupChatFile.setHead_pic(message.getHeadPic());
        if (message.getMesssageType() == EnumLocalMessageType.MESSAGE_CUSTOM_GROUP) {
            groupChatFile.setGroupHeadPic(message.getGroupHeadPic());
        }
        groupChatFile.setMarkName(message.getMarkName());
        groupChatFile.setMessageType(message.getMesssageType().name());
        groupChatFile.setLocalNetMessageId(message.getNetId());
        groupChatFile.setMemberName(message.getFriendname());
        groupChatFile.setFile_size(message.getFile_size());
        groupChatFile.setFile_title(message.getFile_title());
        groupChatFile.setFile_status(message.getFile_status());
        groupChatFile.setFILE_PATH(message.getFilePath());
        return groupChatFile;
    }


    /**
     * Builds the group red-packet row from the fields saveChatRedPackets fills in. The group
     * avatar is copied only for custom groups, and memberName holds the sender's username.
     */
    public static GroupChatRedPackets getGroupChatRedpackets(MyChatMessage myChatMessage) {
        GroupChatRedPackets groupChatRedPackets = new GroupChatRedPackets();
        groupChatRedPackets.setGroupName(myChatMessage.getGroupName());
        groupChatRedPackets.setGroupId(myChatMessage.getGroupId());
        groupChatRedPackets.setContent(myChatMessage.getContend());
        groupChatRedPackets.setDate(myChatMessage.getDate());
        groupChatRedPackets.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        groupChatRedPackets.setHead_pic(myChatMessage.getHeadPic());
        groupChatRedPackets.setSubType(myChatMessage.getLocalMessageType().name());
        groupChatRedPackets.setSubId(myChatMessage.getUuid());
        groupChatRedPackets.setUserName(MyApplication.instance.hmtUser.getUserid());
        groupChatRedPackets.setStatus(myChatMessage.getStatus().name());
        groupChatRedPackets.setMarkName(myChatMessage.getMarkName());
        groupChatRedPackets.setMessageType(myChatMessage.getMesssageType().name());
        groupChatRedPackets.setHead_pic(myChatMessage.getHeadPic());
        if (EnumLocalMessageType.MESSAGE_CUSTOM_GROUP == myChatMessage.getMesssageType()) {
            groupChatRedPackets.setGroupHeadPic(myChatMessage.getGroupHeadPic());
        }
        groupChatRedPackets.setRED_PAPPER_ID(myChatMessage.getRedPapper_id());
        groupChatRedPackets.setRED_PAPPER_TYPE(myChatMessage.getPacketsType().name());
        groupChatRedPackets.setLocalNetMessageId(myChatMessage.getNetId());
        groupChatRedPackets.setMemberName(myChatMessage.getFriendname());
        return groupChatRedPackets;
    }


    //---------------------------------------------------------本业务所需的保存操作开始--------------------------------------------------------------

    /**
     * 收到文字消息
     */
    public static PrivateChatText savePrivateChatText(ChatMessage message) throws ParseException {
        // Three-field key for duplicate detection: the friend, the current user and the message
        // uuid. If a row already matches, the message is already stored and only needs its server
        // id.
        WhereBuilder whereBuilder = WhereBuilder
                .b("friendName", "=", message.getFriendname())
                .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("subId", "=", message.getUuid());
        // If the select below throws, this stays null and the message is handled as new, so a
        // failed lookup leads to an insert attempt.
        PrivateChatText privateChatText = null;
        try {
            privateChatText=dm.selector(PrivateChatText.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Duplicate branch: only the content row receives the server id. The index row and all
        // other fields are left as they are.
        if (privateChatText != null) {
            privateChatText.setLocalNetMessageId(message.getId());
            saveNetId(privateChatText);
        } else {

            // New-message branch: MyChatMessage gathers the fields, so the same builders used for
            // outgoing messages produce the stored rows.
            MyChatMessage myChatMessage = new MyChatMessage();
            myChatMessage.setUuid(message.getUuid());
            myChatMessage.setContend(message.getContend());
            // A ParseException here leaves the method before any row is written; the exception
            // reaches the caller through the throws clause.
            myChatMessage.setDate(TimeUtils.parseAllDateTime(message.getTime()));
            myChatMessage.setFriendname(message.getFriendname());
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            // The sender's username is compared with the current user id. Any other sender marks
            // the message as received; the user's own id marks it as sent. getUsername must be
            // non-null.
            if (!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }
            //消息阅读状态
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            // NOT_READ is stored for both received and sent messages at this point.
            myChatMessage.setMarkName(message.getMarkName());
            myChatMessage.setHeadPic(message.getHeadPic());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
            myChatMessage.setPosition(message.getPosition());
            // The server id goes into localNetMessageId on both rows built below.
            myChatMessage.setNetId(message.getId());
            privateChatText = ChatUtils.getPrivateChatText(myChatMessage);
            // Both rows share the uuid as subId and the TEXT subtype, which later lets the update
            // and revoke methods find the content row from the index row.
            PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
            try {
                // The index row is saved first. If it throws, the content save below is skipped
                // because both are in one try, and the returned object is never persisted.
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatText);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Returns either the existing row with its new server id or the newly built row, which may
        // be unsaved if the database threw.
        return privateChatText;
    }


    /**
     * 收到分享消息
     */
    public static PrivateChatShare savePrivateChatShare(SharePrivateMessage message) throws ParseException {

        // Same three-field duplicate check as the text path, against the share table.
        WhereBuilder whereBuilder = WhereBuilder
                .b("friendName", "=", message.getFriendname())
                .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("subId", "=", message.getUuid());
        PrivateChatShare privateChatshare = null;
        try {
            privateChatshare = dm.selector(PrivateChatShare.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Duplicate branch: only the server id is stored on the existing share row.
        if (privateChatshare != null) {
            privateChatshare.setLocalNetMessageId(message.getId());
            saveNetId(privateChatshare);
        } else {

            MyChatMessage myChatMessage = new MyChatMessage();
            myChatMessage.setLocalMessageType(EnumLocalMessageType.SHARE);

            myChatMessage.setTitle(message.getTitle()); //标题
            myChatMessage.setText(message.getText()); //描述
            // Both the title link and the description link are filled from the message's single
            // url field.
            myChatMessage.setTitleurl(message.getUrl());  //标题链接
            myChatMessage.setUrl(message.getUrl()); //描述链接
            myChatMessage.setImageurl(message.getImageurl()); //图片链接
            // name() is called on the share type, so messages without one fail here with an
            // exception that is not caught in this method.
            myChatMessage.setSharetype(message.getSharetype().name());  //分享类型
            myChatMessage.setUuid(message.getUuid());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(message.getTime()));
            myChatMessage.setFriendname(message.getFriendname());
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if (!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }
            //消息阅读状态
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(message.getMarkName());
            myChatMessage.setHeadPic(message.getHeadPic());
            myChatMessage.setPosition(message.getPosition());
            myChatMessage.setNetId(message.getId());
            privateChatshare = ChatUtils.getPrivateShare(myChatMessage);
            PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatshare);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Returns the existing row or the new one; a swallowed DbException can leave the new one
        // unsaved.
        return privateChatshare;
    }




    /**
     * 接受图片消息
     *
     * @param picUploadMessage
     * @return
     * @throws ParseException
     */
    public static PrivateChatPic savePrivateChatPic(PicUploadMessage picUploadMessage) throws ParseException {
        // Duplicate check on friend, owner and uuid. A hit only stores the server id, so image
        // bytes for an already-stored message are never written to disk again.
        WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", picUploadMessage.getFriendname())
                .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("subId", "=", picUploadMessage.getUuid());
        PrivateChatPic privateChatPic = null;
        try {
            privateChatPic=dm.selector(PrivateChatPic.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (privateChatPic != null) {
            privateChatPic.setLocalNetMessageId(picUploadMessage.getId());
            saveNetId(privateChatPic);
        } else {

            // 外部存储缩略图
            String extDir = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
           // Makes sure the "hongmeng" cache folder exists under the app's external cache
           // directory before any image is written there.
           SdcardTool.checkCacheDirectory(extDir + "/hongmeng/");
            // Hands the whole message and cache root to BitmapUtils.saveRealPic; the row below
            // still points its full-size path at the server url, not at a local file.
            BitmapUtils.saveRealPic(picUploadMessage, extDir);
           // The message bytes are decoded into a bitmap here, and the thumbnail written next is
           // made from it.
           Bitmap thumReceieveBitmap =  BitmapUtils.Bytes2Bimap(picUploadMessage.getBytes());
            // Returns the local thumbnail path that goes into picture_path.
            String thumPicPath = BitmapUtils.saveThumPicwhenReceieve(thumReceieveBitmap, extDir);
            // The decoded bitmap is only needed to write the thumbnail, so its pixel memory is
            // released straight away instead of waiting for garbage collection.
            if(!thumReceieveBitmap.isRecycled()){
                thumReceieveBitmap.recycle();
            }
            MyChatMessage myChatMessage = new MyChatMessage();
            myChatMessage.setUuid(picUploadMessage.getUuid());

            // A ParseException here leaves the method after the image files are already written,
            // so those files remain with no rows pointing at them.
            myChatMessage.setDate(TimeUtils.parseAllDateTime(picUploadMessage.getTime()));
            myChatMessage.setFriendname(picUploadMessage.getFriendname());

            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if (!picUploadMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(picUploadMessage.getMarkName());
            myChatMessage.setHeadPic(picUploadMessage.getHeadPic());
            myChatMessage.setThum_picture_path(thumPicPath);

            // The full-size location is the host prefix followed by the server-relative url.
            myChatMessage.setReal_picture_path(MyApplication.HMT_HOST
                    + picUploadMessage.getUrl());

            myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
            myChatMessage.setPosition(picUploadMessage.getPosition());
            myChatMessage.setNetId(picUploadMessage.getId());
            privateChatPic = ChatUtils.getPrivateChatPic(myChatMessage);
            // Marks the row as coming from the network, as opposed to one built while sending.
            privateChatPic.setIsGetNet("YES");
            PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatPic);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // Returns the existing row or the newly built one; DbExceptions during the save are only
        // printed.
        return privateChatPic;

    }


    /**
     * 发送并接受红包
     */
    public static ChatEntity saveChatRedPackets(RedPacketsMessage redPacketsMessage) throws ParseException {
        // Stays null when the send type is neither self, group nor custom group, or when a
        // database write throws; in both cases the caller gets null.
        ChatEntity returnChatEntity = null;

        try {
            // 收到的都是别人发的
            MyChatMessage myChatMessage = new MyChatMessage();
            // No duplicate lookup is done here, unlike the other save methods; saveOrUpdate
            // decides between insert and update by the entities' own identity.
            myChatMessage.setHeadPic(redPacketsMessage.getHeadPic());
            myChatMessage.setUuid(redPacketsMessage.getUuid());
            myChatMessage.setRedPapper_id(redPacketsMessage.getPacektid());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(redPacketsMessage.getTime()));
            myChatMessage.setPacketsType(redPacketsMessage.getPackettype());
            // Direction is always received, whatever the sender.
            myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(redPacketsMessage.getMarkName());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
            // The displayed content is filled in by RedPacektsMessageProcessor from the incoming
            // message, not copied directly.
            RedPacektsMessageProcessor.setContent(redPacketsMessage, myChatMessage);
            myChatMessage.setNetId(redPacketsMessage.getId());
            // Private branch: the conversation key is the message's friendname.
            if (redPacketsMessage.getSendtype() == EnumSendtype.SELF_SEND) {

                myChatMessage.setFriendname(redPacketsMessage.getFriendname());

                myChatMessage.setNetId(redPacketsMessage.getId());
                PrivateChatRedPackets privateChatRedPackets = ChatUtils.getPrivateChatRedpackets(myChatMessage);
                PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatRedPackets);
                returnChatEntity = privateChatRedPackets;

            } else if (redPacketsMessage.getSendtype() == EnumSendtype.GROUP_SEND || redPacketsMessage.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND) {
                // Group branch: the group id and name come from the grouparea fields, and the
                // local message type is chosen from the send type below.
                myChatMessage.setGroupName(redPacketsMessage.getGroupareaname());
                myChatMessage.setGroupId(redPacketsMessage.getGrouparea());
                if (redPacketsMessage.getSendtype() == EnumSendtype.GROUP_SEND) {
                    myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
                } else if (redPacketsMessage.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND) {
                    myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
                }
                // In groups, friendname holds the sender's username, which the group builders copy
                // into memberName.
                myChatMessage.setFriendname(redPacketsMessage.getUsername());

                GroupChatRedPackets groupChatRedPackets = ChatUtils.getGroupChatRedpackets(myChatMessage);
                GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
                // Index row first, then content. If the first write throws, the second is skipped
                // and null is returned.
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatRedPackets);
                returnChatEntity = groupChatRedPackets;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return returnChatEntity;
    }

    /**
     * 收到私聊文件消息
     *
     * @param filePrivateMessage
     * @throws ParseException
     */
    public static PrivateChatFile savePrivateChatFile(FilePrivateMessage filePrivateMessage) throws
            ParseException {
        // Same friend, owner and uuid duplicate check as the other private saves, against the file
        // table.
        WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", filePrivateMessage.getFriendname())
                .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("subId", "=", filePrivateMessage.getUuid());
        PrivateChatFile privateChatFile = null;
        try {
            privateChatFile=dm.selector(PrivateChatFile.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Duplicate branch: only the server id changes; the file path and status stay as stored.
        if (privateChatFile != null) {
            privateChatFile.setLocalNetMessageId(filePrivateMessage.getId());
            saveNetId(privateChatFile);
        } else {

            MyChatMessage myChatMessage = new MyChatMessage();
            myChatMessage.setUuid(filePrivateMessage.getUuid());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(filePrivateMessage.getTime()));
            myChatMessage.setFriendname(filePrivateMessage.getFriendname());
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if (!filePrivateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(filePrivateMessage.getMarkName());
            myChatMessage.setHeadPic(filePrivateMessage.getHeadPic());
            // Like pictures, the stored file path is the host prefix plus the server url, not a
            // local file.
            myChatMessage.setFilePath(MyApplication.HMT_HOST
                    + filePrivateMessage.getUrl());
            // SEND_PRIVATE_FILE becomes FILE and RECEVICE_PRIVATE_FILE_SUCESS becomes
            // RECEIEVE_FILE. Any other type leaves the local type unset, and the builders below
            // then throw when calling name() on it; that exception is not caught here.
            if (EnumMessageType.SEND_PRIVATE_FILE == filePrivateMessage.getType()) {
                myChatMessage.setLocalMessageType(EnumLocalMessageType.FILE);
            } else if (EnumMessageType.RECEVICE_PRIVATE_FILE_SUCESS == filePrivateMessage.getType()) {
                myChatMessage.setLocalMessageType(EnumLocalMessageType.RECEIEVE_FILE);
            }
            myChatMessage.setPosition(filePrivateMessage.getPosition());
            myChatMessage.setNetId(filePrivateMessage.getId());
            myChatMessage.setFile_size(filePrivateMessage.getFilesize());
            myChatMessage.setFile_title(filePrivateMessage.getOriginalname());
            // The file starts in the NOT_READ state, stored as the enum's name string.
            myChatMessage.setFile_status(EnumMessageStatus.NOT_READ.name());
            privateChatFile = ChatUtils.getPrivateChatFile(myChatMessage);
            // Marks the row as coming from the network, matching the picture path.
            privateChatFile.setIsGetNet("YES");
            PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatFile);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Returns the existing row or the newly built one.
        return privateChatFile;

    }


    /**
     * Writes the byte array to a file at the given path. It returns the File even when the write
     * fails part-way, so the file may be empty or incomplete, and it returns null only when the
     * path itself could not be turned into a File, for example a null path.
     */
    public static File getFileFromBytes(byte[] b, String outputFile) {

        File ret = null;
        BufferedOutputStream stream = null;
        try {
            // new File with a null path throws NullPointerException, which the catch below turns
            // into a null return.
            ret = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(ret);
            stream = new BufferedOutputStream(fstream);
            // Writes the whole array at once. An empty array produces an empty file.
            stream.write(b);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and closes the underlying FileOutputStream.
            // It is null only if opening the file failed, and then there is nothing to close.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        // A File object describing the path, not a guarantee that the bytes reached disk.
        return ret;
    }

    /**
     * 收到文字
     *
     * @param groupMessage
     * @return
     * @throws ParseException
     */
    public static GroupChatText saveGroupChatText(GroupMessage groupMessage) throws ParseException {

        // Group duplicate check: the current user, the group id and the uuid. Group rows carry no
        // friend name in the key.
        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("groupId", "=", groupMessage.getGroupid())
                .and("subId", "=", groupMessage.getUuid());
        GroupChatText groupChatText = null;
        try {
            groupChatText=dm.selector(GroupChatText.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Duplicate branch: only the server id is stored on the existing text row.
        if (groupChatText != null) {
            groupChatText.setLocalNetMessageId(groupMessage.getId());
            saveNetId(groupChatText);
        } else {
            MyChatMessage myChatMessage = new MyChatMessage();
            myChatMessage.setUuid(groupMessage.getUuid());
            myChatMessage.setContend(groupMessage.getContend());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(groupMessage.getTime()));
            myChatMessage.setGroupName(groupMessage.getGroupName());
            // The stored group id is taken from getArea, while the lookup above filters on
            // getGroupid. A repeat of this message is recognised only when both values agree.
            myChatMessage.setGroupId(groupMessage.getArea());
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            // Here equality with the current user means sent and anything else means received, the
            // same outcome as the private paths' inverted test.
            if (groupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }
            //消息阅读状态
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(groupMessage.getMarkName());
            myChatMessage.setHeadPic(groupMessage.getHeadPic());
            // GROUP_CHAT is stored as a custom group with its avatar, and AREA_GROUP_CHAT as an
            // area group. Any other type leaves messageType unset, and getGroupChatText then
            // throws on name().
            if (groupMessage.getType() == EnumMessageType.GROUP_CHAT) {
                myChatMessage.setGroupHeadPic(groupMessage.getGroupHeadPic());
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            } else if (groupMessage.getType() == EnumMessageType.AREA_GROUP_CHAT) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            }
            myChatMessage.setNetId(groupMessage.getId());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
            // friendname carries the sender, so the builders can store it as memberName.
            myChatMessage.setFriendname(groupMessage.getUsername());

            groupChatText = ChatUtils.getGroupChatText(myChatMessage);
            GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatText);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // Returns the existing row or the newly built one.
        return groupChatText;
    }


    /**
     * 收到分享
     *
     * @param shareGroupMessage
     * @return
     * @throws ParseException
     */
    public static GroupChatShare saveGroupChatShare(ShareGroupMessage shareGroupMessage) throws ParseException {

        // Same user, group and uuid duplicate check as group text, against the share table.
        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("groupId", "=", shareGroupMessage.getGroupid())
                .and("subId", "=", shareGroupMessage.getUuid());
        GroupChatShare groupChatShare = null;
        try {
            groupChatShare=dm.selector(GroupChatShare.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Duplicate branch: only the server id is stored.
        if (groupChatShare != null) {
            groupChatShare.setLocalNetMessageId(shareGroupMessage.getId());
            saveNetId(groupChatShare);
        } else {
            MyChatMessage myChatMessage = new MyChatMessage();
            myChatMessage.setUuid(shareGroupMessage.getUuid());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.SHARE);

            myChatMessage.setTitle(shareGroupMessage.getTitle());
            myChatMessage.setText(shareGroupMessage.getText());
            // The title link and the description link both receive the message's url.
            myChatMessage.setTitleurl(shareGroupMessage.getUrl());
            myChatMessage.setUrl(shareGroupMessage.getUrl());
            myChatMessage.setImageurl(shareGroupMessage.getImageurl());
            myChatMessage.setSharetype(shareGroupMessage.getSharetype().name());

            myChatMessage.setDate(TimeUtils.parseAllDateTime(shareGroupMessage.getTime()));
            myChatMessage.setGroupName(shareGroupMessage.getGroupName());
            myChatMessage.setGroupId(shareGroupMessage.getArea());
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if (shareGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);

            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }
            //消息阅读状态
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(shareGroupMessage.getMarkName());
            myChatMessage.setHeadPic(shareGroupMessage.getHeadPic());
            // SEND_CUSTOM_GROUP_SHARE maps to custom group with avatar and SEND_AREA_GROUP_SHARE
            // to area group. Other types leave messageType unset and make the builders throw.
            if (shareGroupMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_SHARE) {
                myChatMessage.setGroupHeadPic(shareGroupMessage.getGroupHeadPic());
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            } else if (shareGroupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_SHARE) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            }
            myChatMessage.setNetId(shareGroupMessage.getId());
            // The sender's username becomes memberName through the builders.
            myChatMessage.setFriendname(shareGroupMessage.getUsername());

            groupChatShare = ChatUtils.getGroupChatShare(myChatMessage);
            GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatShare);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // Returns the existing row or the newly built one.
        return groupChatShare;
    }


    /**
     * Stores an incoming group picture. On a new message, only a thumbnail is written locally,
     * made from the message bytes; the full-size image is kept as a server url. A duplicate just
     * receives its server id.
     */
    public static GroupChatPic saveGroupChatPic(PicGroupMessage picGroupMessage) throws
            ParseException {

        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("groupId", "=", picGroupMessage.getGroupid())
                .and("subId", "=", picGroupMessage.getUuid());
        GroupChatPic groupChatPic = null;
        try {
            groupChatPic=dm.selector(GroupChatPic.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Duplicate branch: no image is decoded or written.
        if (groupChatPic != null) {
            groupChatPic.setLocalNetMessageId(picGroupMessage.getId());
            saveNetId(groupChatPic);
        } else {
            // Base directory for the thumbnail folders created by the helper below.
            String extDir = NewApplication.instance.getExternalCacheDir().getAbsolutePath();

            SdcardTool.checkCacheDirectory(extDir + "/hongmeng/");
            // Decodes the message bytes; the thumbnail is cut from this bitmap.
            Bitmap thumReceieveBitmap =  BitmapUtils.Bytes2Bimap(picGroupMessage.getBytes());
            // Uses the private helper in this class, which scales and crops before saving. No
            // full-size copy is written on this path, unlike savePrivateChatPic.
            String thumPicPath = saveThumPicwhenReceieve(thumReceieveBitmap, extDir);
            // The source bitmap is only needed to make the thumbnail, so its pixels are released
            // right after.
            if(!thumReceieveBitmap.isRecycled()){
                thumReceieveBitmap.recycle();
            }
            MyChatMessage myChatMessage = new MyChatMessage();
            myChatMessage.setUuid(picGroupMessage.getUuid());
            myChatMessage.setGroupName(picGroupMessage.getGroupName());
            // Unlike group text and share, the stored group id here comes from getGroupid, the
            // same value the duplicate lookup uses.
            myChatMessage.setGroupId(picGroupMessage.getGroupid());
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if (picGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);

            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }
            myChatMessage.setDate(TimeUtils.parseAllDateTime(picGroupMessage.getTime()));
            myChatMessage.setHeadPic(picGroupMessage.getHeadPic());
            myChatMessage.setMarkName(picGroupMessage.getMarkName());
            // SEND_AREA_GROUP_PIC gives area group; SEND_CUSTOM_GROUP_PIC gives custom group with
            // avatar. Other types leave messageType unset.
            if (picGroupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_PIC) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            } else if (picGroupMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_PIC) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
                myChatMessage.setGroupHeadPic(picGroupMessage.getGroupHeadPic());
            }
            myChatMessage.setThum_picture_path(thumPicPath);
            // The full-size location is the host prefix plus the server-relative url.
            myChatMessage.setReal_picture_path(MyApplication.HMT_HOST
                    + picGroupMessage.getUrl());

            myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
            myChatMessage.setNetId(picGroupMessage.getId());
            myChatMessage.setFriendname(picGroupMessage.getUsername());

            groupChatPic = ChatUtils.getGroupChatPic(myChatMessage);
            // Marks the row as coming from the network.
            groupChatPic.setIsGetNet("YES");
            GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatPic);
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

        // Returns the existing row or the newly built one.
        return groupChatPic;

    }

    /**
     * Scales and centre-crops the bitmap to 115 by 135 dp converted to pixels; at a density of 2.0
     * that is 230 by 270 pixels. It then saves the result under the thumb folder and returns the
     * saved file's path from BitmapUtils.saveBitmap. The thumbnail bitmap it creates is not
     * recycled here.
     */
    private static String saveThumPicwhenReceieve(Bitmap thumReceieveBitmap, String extDir) {
        Bitmap thumBitmap = ThumbnailUtils
                .extractThumbnail(thumReceieveBitmap, DensityUtil
                        .dip2px(115), DensityUtil.dip2px(135));
        // The parent folder is ensured before its thumb subfolder, so the second check has
        // somewhere to create the folder.
        SdcardTool.checkCacheDirectory(extDir + "/hongmeng/");
        SdcardTool.checkCacheDirectory(extDir + "/hongmeng/thumb/");
        String thumPath = extDir + "/hongmeng/thumb";
        String thumPicPath = BitmapUtils.saveBitmap(thumBitmap, thumPath, false);
        return thumPicPath;
    }


    /**
     * Stores an incoming group file message. New messages get both rows with subtype FILE and a
     * server url as the path; duplicates only get their server id.
     */
    public static GroupChatFile saveGroupChatFile(FileGroupMessage fileGroupMessage) throws
            ParseException {
        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("groupId", "=", fileGroupMessage.getGroupid())
                .and("subId", "=", fileGroupMessage.getUuid());
        GroupChatFile groupChatFile = null;
        try {
            groupChatFile=dm.selector(GroupChatFile.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Duplicate branch: only the server id changes on the existing row.
        if (groupChatFile != null) {
            groupChatFile.setLocalNetMessageId(fileGroupMessage.getId());
            saveNetId(groupChatFile);
        } else {

            MyChatMessage myChatMessage = new MyChatMessage();
            myChatMessage.setUuid(fileGroupMessage.getUuid());
            myChatMessage.setGroupName(fileGroupMessage.getGroupName());
            myChatMessage.setGroupId(fileGroupMessage.getGroupid());
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if (fileGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);

            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }
            myChatMessage.setDate(TimeUtils.parseAllDateTime(fileGroupMessage.getTime()));
            myChatMessage.setHeadPic(fileGroupMessage.getHeadPic());
            myChatMessage.setMarkName(fileGroupMessage.getMarkName());
            // SEND_AREA_GROUP_FILE gives area group and SEND_CUSTOM_GROUP_FILE gives custom group
            // with avatar. Any other type leaves messageType unset and makes the builders throw.
            if (fileGroupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_FILE) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            } else if (fileGroupMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_FILE) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
                myChatMessage.setGroupHeadPic(fileGroupMessage.getGroupHeadPic());
            }
            // Always FILE here, whatever the incoming type, unlike the private path which can
            // store RECEIEVE_FILE.
            myChatMessage.setLocalMessageType(EnumLocalMessageType.FILE);
            myChatMessage.setNetId(fileGroupMessage.getId());
            myChatMessage.setFile_size(fileGroupMessage.getFilesize());
            myChatMessage.setFile_title(fileGroupMessage.getOriginalname());
            myChatMessage.setFile_status(EnumMessageStatus.NOT_READ.name());
            // The stored file path is the host prefix plus the server url.
            myChatMessage.setFilePath(MyApplication.HMT_HOST
                    + fileGroupMessage.getUrl());
            myChatMessage.setFriendname(fileGroupMessage.getUsername());

            groupChatFile = ChatUtils.getGroupChatFile(myChatMessage);
            // Marks the row as coming from the network.
            groupChatFile.setIsGetNet("YES");
            GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatFile);
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

        return groupChatFile;

    }

    /**
     * Removes everything stored for one group under the current user. First the conversation entry
     * and its matching base row go, and the message list is told; then every row in the seven
     * group tables is deleted. Any exception stops the sequence silently, and deletes already done
     * stay done.
     */
    public static void deleteMessageIfExit(String groupId) {
        try {
            // This one filter, user plus group id, is reused for the summary lookup and for all
            // seven table queries below.
            WhereBuilder whereBuilder = WhereBuilder
                    .b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("groupId", "=", groupId);
            // Only the first matching conversation entry is removed; its subId leads to the
            // related BaseMessageEntity.
            GroupMessageEntity groupMessageEntity = dm.selector(GroupMessageEntity.class).where(whereBuilder).findFirst();
            if (groupMessageEntity != null) {
                dm.delete(groupMessageEntity);
                BaseMessageEntity baseMessageEntity = dm.selector(BaseMessageEntity.class)
                        .where("subId","=",groupMessageEntity.getSubId()).findFirst();
                if(baseMessageEntity != null){
                    dm.delete(baseMessageEntity);
                }
                // The message list is told about the removed entry, with its count, only when a
                // list instance exists.
                if(MessageFragment.instance!=null){
                    MessageFragment.instance.updateMessage(groupMessageEntity,groupMessageEntity.getCount());
                }
            }
            // All lists are fetched before any of them is deleted. A null list is skipped and an
            // empty one deletes nothing.
            List<GroupChatEntity> groupChatEntityList = dm.selector(GroupChatEntity.class).where(whereBuilder).findAll();
            List<GroupChatText> groupChatTextList = dm.selector(GroupChatText.class).where(whereBuilder).findAll();
            List<GroupChatPic> groupChatPicList = dm.selector(GroupChatPic.class).where(whereBuilder).findAll();
            List<GroupChatRedPackets> groupChatRedPacketsList = dm.selector(GroupChatRedPackets.class).where(whereBuilder).findAll();
            List<GroupChatFile> groupChatFileList = dm.selector(GroupChatFile.class).where(whereBuilder).findAll();
            List<GroupChatAudio> groupChatAudioList = dm.selector(GroupChatAudio.class).where(whereBuilder).findAll();
            List<GroupChatShare> groupChatShareList = dm.selector(GroupChatShare.class).where(whereBuilder).findAll();
            if (groupChatEntityList != null) {
                dm.delete(groupChatEntityList);
            }
            if (groupChatTextList != null) {
                dm.delete(groupChatTextList);
            }
            if (groupChatPicList != null) {
                dm.delete(groupChatPicList);
            }
            if (groupChatRedPacketsList != null) {
                dm.delete(groupChatRedPacketsList);
            }
            if (groupChatFileList != null) {
                dm.delete(groupChatFileList);
            }
            if (groupChatAudioList != null) {
                dm.delete(groupChatAudioList);
            }
            if (groupChatShareList != null) {
                dm.delete(groupChatShareList);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 删除消息
     *
     * @param friend
     */
    public static void deleteMessageIfdelete(Friend friend) {

        // Private counterpart of deleteMessageIfExit, keyed on the current user and the friend's
        // name. friend must be non-null, because its name is read before anything else. Exceptions
        // are logged under the "exception" tag rather than swallowed.
        try {
            WhereBuilder whereBuilder = WhereBuilder
                    .b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("friendName", "=", friend.getFriendname());
            // The first matching conversation entry and the base row sharing its subId are removed
            // before the per-table deletes.
            PrivateMessageEntity privateMessageEntity = dm.selector(PrivateMessageEntity.class).where(whereBuilder).findFirst();
            if (privateMessageEntity != null) {
                dm.delete(privateMessageEntity);
                BaseMessageEntity baseMessageEntity = dm.selector(BaseMessageEntity.class)
                        .where("subId","=",privateMessageEntity.getSubId()).findFirst();
                if(baseMessageEntity != null){
                    dm.delete(baseMessageEntity);
                }
            }
            // Tests privateMessageEntity again because this check sits outside the block above;
            // without it, a missing entry would be passed to the fragment.
            if (MessageFragment.instance != null && privateMessageEntity != null) {
                MessageFragment.instance.updateMessage(privateMessageEntity,privateMessageEntity.getCount());
            }
            // Each of the seven private tables is queried with the same user and friend filter,
            // then deleted list by list.
            List<PrivateChatEntity> privateChatEntityList = dm.selector(PrivateChatEntity.class).where(whereBuilder).findAll();
            List<PrivateChatText> privateChatTextList = dm.selector(PrivateChatText.class).where(whereBuilder).findAll();
            List<PrivateChatPic> PrivateChatPicList = dm.selector(PrivateChatPic.class).where(whereBuilder).findAll();
            List<PrivateChatRedPackets> privateChatRedPacketsList = dm.selector(PrivateChatRedPackets.class).where(whereBuilder).findAll();
            List<PrivateChatFile> privateChatFileList = dm.selector(PrivateChatFile.class).where(whereBuilder).findAll();
            List<PrivateChatAudio> privateChatAudioList = dm.selector(PrivateChatAudio.class).where(whereBuilder).findAll();
            List<PrivateChatShare> privateChatShareList = dm.selector(PrivateChatShare.class).where(whereBuilder).findAll();
            if (privateChatEntityList != null) {
                dm.delete(privateChatEntityList);
            }
            if (privateChatTextList != null) {
                dm.delete(privateChatTextList);
            }
            if (PrivateChatPicList != null) {
                dm.delete(PrivateChatPicList);
            }
            if (privateChatRedPacketsList != null) {
                dm.delete(privateChatRedPacketsList);
            }
            if (privateChatFileList != null) {
                dm.delete(privateChatFileList);
            }
            if (privateChatAudioList != null) {
                dm.delete(privateChatAudioList);
            }
            if (privateChatShareList != null) {
                dm.delete(privateChatShareList);
            }
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    //--------------------------------------个人信息发送状态更新数据库-------------------------------------------------

    /**
     * 更新私聊发送状态
     */
    public static void updatePrivateChatDataBase(String uuid, String time, Integer netId, boolean isSendOk) {
        // Records the outcome of sending one private message. The index row's date is always
        // updated. The content row chosen by subtype also gets its date, and either SUCCESS with
        // the server id or FAILURE. A missing index row means nothing is done, and any exception,
        // including a ParseException from time, is printed and swallowed.
        try {
            // The index row is found by subId alone, without the user filter the save methods use.
            PrivateChatEntity privateChatEntity = dm.selector(PrivateChatEntity.class)
                    .where("subId", "=", uuid).findFirst();

            if (privateChatEntity != null) {
                // time must be in the format TimeUtils.parseAllDateTime accepts; otherwise the
                // exception skips everything that follows.
                privateChatEntity.setDate(TimeUtils.parseAllDateTime(time));
                dm.update(privateChatEntity);

                // Dispatch on the index row's subtype. TEXT, PIC, AUDIO, FILE and SHARE each have
                // a branch; any other subtype, such as REDPACKETS or RECEIEVE_FILE, updates only
                // the index row's date.
                if (privateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                    PrivateChatText privateChatText = dm.selector(PrivateChatText.class).where("subId", "=", uuid).findFirst();
                    if (privateChatText != null) {
                        privateChatText.setDate(TimeUtils.parseAllDateTime(time));
                        // Only a successful send stores the server id; a failure keeps whatever id
                        // the row already had.
                        if (isSendOk) {
                            privateChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            privateChatText.setLocalNetMessageId(netId);
                            dm.update(privateChatText);
                        } else {
                            privateChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(privateChatText);
                        }
                    }
                } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                    // Same success/failure handling for picture rows.
                    PrivateChatPic privateChatPic = dm.selector(PrivateChatPic.class).where("subId", "=", uuid).findFirst();
                    if (privateChatPic != null) {
                        privateChatPic.setDate(TimeUtils.parseAllDateTime(time));
                        if (isSendOk) {
                            privateChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            privateChatPic.setLocalNetMessageId(netId);
                            dm.update(privateChatPic);
                        } else {
                            privateChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(privateChatPic);
                        }
                    }
                } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                    // Same handling for voice rows.
                    PrivateChatAudio privateChatAudio = dm.selector(PrivateChatAudio.class).where("subId", "=", uuid).findFirst();
                    if (privateChatAudio != null) {
                        privateChatAudio.setDate(TimeUtils.parseAllDateTime(time));
                        if (isSendOk) {
                            privateChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            privateChatAudio.setLocalNetMessageId(netId);
                            dm.update(privateChatAudio);
                        } else {
                            privateChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(privateChatAudio);
                        }
                    }
                } else if (EnumLocalMessageType.FILE.name().equals(privateChatEntity.getSubType())) {
                    // Same handling for file rows; the FILE comparison here is written so that a
                    // null subtype would not throw.
                    PrivateChatFile privateChatFile = dm.selector(PrivateChatFile.class).where("subId", "=", uuid).findFirst();
                    if (privateChatFile != null) {
                        privateChatFile.setDate(TimeUtils.parseAllDateTime(time));
                        if (isSendOk) {
                            privateChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            privateChatFile.setLocalNetMessageId(netId);
                            dm.update(privateChatFile);
                        } else {
                            privateChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(privateChatFile);
                        }
                    }
                } else if (EnumLocalMessageType.SHARE.name().equals(privateChatEntity.getSubType())) {
                    // Same handling for share rows.
                    PrivateChatShare privateChatShare = dm.selector(PrivateChatShare.class).where("subId", "=", uuid).findFirst();
                    if (privateChatShare != null) {
                        privateChatShare.setDate(TimeUtils.parseAllDateTime(time));
                        if (isSendOk) {
                            privateChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            privateChatShare.setLocalNetMessageId(netId);
                            dm.update(privateChatShare);
                        } else {
                            privateChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(privateChatShare);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // A failure part-way leaves earlier updates in place; there is no transaction.
            e.printStackTrace();
        }

    }

    /**
     * 更新群发送状态
     */
    public static void updateGroupChatDataBase(String uuid, String time, Integer netId, boolean isSendOk) {
        // Group version of updatePrivateChatDataBase: the same subId lookup, date update and
        // subtype dispatch against the group tables, with the same silent handling of any
        // exception.
        try {
            GroupChatEntity groupChatEntity = dm.selector(GroupChatEntity.class)
                    .where("subId", "=", uuid).findFirst();

            if (groupChatEntity != null) {
                // The index row's date is written before the content row is looked at, so a later
                // failure still leaves the new date on it.
                groupChatEntity.setDate(TimeUtils.parseAllDateTime(time));
                dm.update(groupChatEntity);
                // TEXT, PIC, AUDIO, FILE and SHARE are handled; any other subtype only gets the
                // index row's date.
                if (groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                    GroupChatText groupChatText = dm.selector(GroupChatText.class).where("subId", "=", uuid).findFirst();
                    if (groupChatText != null) {
                        groupChatText.setDate(TimeUtils.parseAllDateTime(time));
                        if (isSendOk) {
                            groupChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatText.setLocalNetMessageId(netId);
                            dm.update(groupChatText);
                        } else {
                            groupChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatText);
                        }

                    }
                } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                    GroupChatPic groupChatPic = dm.selector(GroupChatPic.class).where("subId", "=", uuid).findFirst();
                    if (groupChatPic != null) {
                        groupChatPic.setDate(TimeUtils.parseAllDateTime(time));
                        if (isSendOk) {
                            groupChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatPic.setLocalNetMessageId(netId);
                            dm.update(groupChatPic);
                        } else {
                            groupChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatPic);
                        }

                    }
                } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                    GroupChatAudio groupChatAudio = dm.selector(GroupChatAudio.class).where("subId", "=", uuid).findFirst();
                    if (groupChatAudio != null) {
                        groupChatAudio.setDate(TimeUtils.parseAllDateTime(time));
                        if (isSendOk) {
                            groupChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatAudio.setLocalNetMessageId(netId);
                            dm.update(groupChatAudio);
                        } else {
                            groupChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatAudio);
                        }

                    }
                } else if (EnumLocalMessageType.FILE.name().equals(groupChatEntity.getSubType())) {
                    GroupChatFile groupChatFile = dm.selector(GroupChatFile.class).where("subId", "=", uuid).findFirst();
                    if (groupChatFile != null) {
                        groupChatFile.setDate(TimeUtils.parseAllDateTime(time));
                        if (isSendOk) {
                            groupChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatFile.setLocalNetMessageId(netId);
                            dm.update(groupChatFile);
                        } else {
                            groupChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatFile);
                        }

                    }
                } else if (EnumLocalMessageType.SHARE.name().equals(groupChatEntity.getSubType())) {
                    GroupChatShare groupChatShare = dm.selector(GroupChatShare.class).where("subId", "=", uuid).findFirst();
                    if (groupChatShare != null) {
                        groupChatShare.setDate(TimeUtils.parseAllDateTime(time));
                        if (isSendOk) {
                            groupChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                            groupChatShare.setLocalNetMessageId(netId);
                            dm.update(groupChatShare);
                        } else {
                            groupChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                            dm.update(groupChatShare);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Printed and dropped, like the private version.
            e.printStackTrace();
        }

    }




    // -------------------------------------语音消息体的保存,读取--------------------------------------------------------------

    public static PrivateChatAudio getPrivateChatAudio(MyChatMessage myChatMessage) {
        // Builds the private voice row. subType is fixed to AUDIO, the seconds go into time, and
        // the local audio path into filePath.
        PrivateChatAudio privateChatAudio = new PrivateChatAudio();
        privateChatAudio.setFriendName(myChatMessage.getFriendname());
        privateChatAudio.setDate(myChatMessage.getDate());
        privateChatAudio.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        privateChatAudio.setHead_pic(myChatMessage.getHeadPic());
        privateChatAudio.setSubType(EnumLocalMessageType.AUDIO.name());
        privateChatAudio.setSubId(myChatMessage.getUuid());
        privateChatAudio.setUserName(MyApplication.instance.hmtUser.getUserid());
        privateChatAudio.setIsSendOk(myChatMessage.getIsSendOk().name());
        privateChatAudio.setStatus(myChatMessage.getStatus().name());
        privateChatAudio.setMarkName(myChatMessage.getMarkName());
        privateChatAudio.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
        privateChatAudio.setLocalNetMessageId(myChatMessage.getNetId());
        privateChatAudio.setTime(myChatMessage.getAudioSeconds());
        privateChatAudio.setFilePath(myChatMessage.getAudioFilePath());
        privateChatAudio.setPosition(myChatMessage.getPosition());
        return privateChatAudio;
    }

    /**
     * Stores an incoming private voice message. A duplicate, matched by friend, owner and uuid,
     * only gets its server id. A new one gets both rows, with a local audio path under external
     * storage. Only the path is recorded; this method writes no audio bytes.
     */
    public static PrivateChatAudio savePrivateChatAudio(RecoderVoiceMessage voiceMessage) {

        WhereBuilder whereBuilder = WhereBuilder
                .b("friendName", "=", voiceMessage.getFriendname())
                .and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("subId", "=", voiceMessage.getUuid());
        PrivateChatAudio privateChatAudio = null;
        try {
            privateChatAudio=dm.selector(PrivateChatAudio.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Duplicate branch: only the server id changes.
        if (privateChatAudio != null) {
            privateChatAudio.setLocalNetMessageId(voiceMessage.getId());
            saveNetId(privateChatAudio);
        } else {

            MyChatMessage message = new MyChatMessage();
            message.setUuid(voiceMessage.getUuid());
            message.setMarkName(voiceMessage.getMarkName());
            message.setHeadPic(voiceMessage.getHeadPic());
            message.setStatus(EnumMessageStatus.NOT_READ);
            message.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            if (!voiceMessage.getUsername().equals(
                    MyApplication.instance.hmtUser.getUserid())) {
                message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            } else {
                message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            }
            message.setFriendname(voiceMessage.getFriendname());
            // Unlike the text and file paths, a bad time is caught here, so the rows are still
            // saved with no date.
            try {
                message.setDate(TimeUtils.parseAllDateTime(voiceMessage.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            message.setPosition(voiceMessage.getPosition());
            message.setAudioSeconds(voiceMessage.getSeconds());
            // The audio folder sits directly under external storage and is created if it is
            // missing.
            String localDir = Environment.getExternalStorageDirectory()
                    + "/hmt_recorder_audios/";
            FileTools.createFolder(localDir);
           // The path joins the folder with the message's file name as given, with no check on it
           // here.
           message.setAudioFilePath(localDir + voiceMessage.getFileName());
            message.setLocalMessageType(EnumLocalMessageType.AUDIO);
            message.setNetId(voiceMessage.getId());
            // Built with the AUDIO local type so the index row's subtype matches the AUDIO
            // branches in the update and revoke methods.
            privateChatAudio = getPrivateChatAudio(message);
            PrivateChatEntity privateChatEntity = getPrivateChatEntity(message);
            try {
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatAudio);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return privateChatAudio;
    }

    /**
     * 保存接受语音
     *
     * @return
     */
    public static String saveAudio(byte[] bytes, String filePath, String fileName) {
        // Writes the bytes to folder plus file name, but only when the combined path stays inside
        // the folder. A name that escapes it, such as "../x", raises an IOException that is
        // printed and swallowed. The return value is always an empty string, whatever happened.
        try {
            // Guard against names with ".." segments or separators that would resolve outside
            // filePath.
            if (!isInsideFolder(filePath, fileName)) {
                throw new IOException("Invalid audio file name: " + fileName);
            }
            // filePath must end in a separator for the file to land inside the folder; the two
            // strings are joined without adding one.
            FileTools.createFile(bytes, filePath + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Callers learn nothing about success from this value.
        return "";
    }

    /**
     * Resolves both the folder and the joined path to canonical form, which removes "." and ".."
     * and resolves symbolic links. It then checks that the target starts with the folder plus a
     * separator. Example: folder "/sdcard/a/" and name "x.amr" give a target "/sdcard/a/x.amr"
     * under the prefix "/sdcard/a/", which passes; the name "../b.amr" gives "/sdcard/b.amr",
     * which fails.
     */
    private static boolean isInsideFolder(String folder, String fileName) throws IOException {
        // An empty folder stands for the current working directory, and the target is then
        // resolved against it as well.
        File base = new File(folder.isEmpty() ? "." : folder).getCanonicalFile();
        // Without a trailing separator, folder plus name names a sibling in the parent folder:
        // "/sdcard/a" plus "x" is "/sdcard/ax". So the parent "/sdcard" becomes the base to check
        // against.
        if (!folder.isEmpty() && !folder.endsWith("/") && !folder.endsWith(File.separator)) {
            base = base.getParentFile();
        }
        // Built from the raw strings, not from base, so the check tests the exact path that
        // saveAudio writes to.
        File target = new File(folder + fileName).getCanonicalFile();
        // Adding the separator stops "/sdcard/ab" from passing as inside "/sdcard/a". When the
        // base already ends in a separator, as the root does, none is added.
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        return target.getPath().startsWith(prefix);
    }

    /**
     * 得到缩略图
     *
     * @return
     */
    public static String saveThumbPic(Bitmap realBitmap, String extDir) {
        // Same 115 by 135 dp centre-crop and thumb folder as the private helper above; here the
        // thumbnail is recycled after saving. The caller's source bitmap is left untouched.
        Bitmap thumBitmap = ThumbnailUtils
              .extractThumbnail(realBitmap, DensityUtil.dip2px(115), DensityUtil.dip2px(135));
        SdcardTool.checkCacheDirectory(extDir + "/hongmeng/");
        SdcardTool.checkCacheDirectory(extDir + "/hongmeng/thumb/");
        String thumPath = extDir + "/hongmeng/thumb";
        String thumPicPath = BitmapUtils.saveBitmap(thumBitmap, thumPath, false);
       // The saved file is all that is needed, so the thumbnail's pixels are released before the
       // path is returned.
       if(!thumBitmap.isRecycled()){
            thumBitmap.recycle();
        }
        return thumPicPath;
    }


    /**
     * Builds the group voice row: subType AUDIO, seconds in time, local audio path, sender in
     * memberName, and the group avatar only for custom groups. getMesssageType must be set before
     * the call.
     */
    public static GroupChatAudio getGroupChatAudio(MyChatMessage myChatMessage) {
        GroupChatAudio groupChatAudio = new GroupChatAudio();
        groupChatAudio.setFromOrTo(myChatMessage.getIsFromOrTO().name());
        groupChatAudio.setDate(myChatMessage.getDate());
        groupChatAudio.setGroupName(myChatMessage.getGroupName());
        groupChatAudio.setGroupId(myChatMessage.getGroupId());
        groupChatAudio.setIsSendOk(myChatMessage.getIsSendOk().name());
        groupChatAudio.setUserName(MyApplication.instance.hmtUser.getUserid());
        groupChatAudio.setSubType(EnumLocalMessageType.AUDIO.name());
        groupChatAudio.setSubId(myChatMessage.getUuid());
        groupChatAudio.setHead_pic(myChatMessage.getHeadPic());
        groupChatAudio.setStatus(myChatMessage.getStatus().name());
        groupChatAudio.setMarkName(myChatMessage.getMarkName());
        groupChatAudio.setLocalNetMessageId(myChatMessage.getNetId());
        groupChatAudio.setMessageType(myChatMessage.getMesssageType().name());
        groupChatAudio.setFilePath(myChatMessage.getAudioFilePath());
        if (myChatMessage.getMesssageType() == EnumLocalMessageType.MESSAGE_CUSTOM_GROUP) {
            groupChatAudio.setGroupHeadPic(myChatMessage.getGroupHeadPic());
        }
        groupChatAudio.setTime(myChatMessage.getAudioSeconds());
        groupChatAudio.setMemberName(myChatMessage.getFriendname());
        return groupChatAudio;
    }

    /**
     * Group counterpart of savePrivateChatAudio. A duplicate, matched by user, group id and uuid,
     * only gets its server id. A new message gets both rows, with a local audio path, and no audio
     * bytes are written here.
     */
    public static GroupChatAudio saveGroupChatAudio(VoiceGroupMessage voiceGroupMessage) {

        WhereBuilder whereBuilder = WhereBuilder
                .b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("groupId", "=", voiceGroupMessage.getGroupid())
                .and("subId", "=", voiceGroupMessage.getUuid());
        GroupChatAudio groupChatAudio = null;
        try {
            groupChatAudio = dm.selector(GroupChatAudio.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (groupChatAudio != null) {
            groupChatAudio.setLocalNetMessageId(voiceGroupMessage.getId());
            saveNetId(groupChatAudio);
        } else {

            MyChatMessage message = new MyChatMessage();
            message.setUuid(voiceGroupMessage.getUuid());
            message.setMarkName(voiceGroupMessage.getMarkName());
            message.setHeadPic(voiceGroupMessage.getHeadPic());
            message.setStatus(EnumMessageStatus.NOT_READ);
            message.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS);
            // Sent when the sender is the current user, received otherwise.
            if (voiceGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            } else {
                message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }
            // A bad time is printed and the rows are saved with no date.
            try {
                message.setDate(TimeUtils.parseAllDateTime(voiceGroupMessage.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            message.setPosition(voiceGroupMessage.getPosition());
            // The seconds value is taken from getSenconds on this message type.
            message.setAudioSeconds(voiceGroupMessage.getSenconds());
            String localDir = Environment.getExternalStorageDirectory()
                    + "/hmt_recorder_audios/";
            FileTools.createFolder(localDir);
            message.setAudioFilePath(localDir
                    + voiceGroupMessage.getFilename());
            message.setLocalMessageType(EnumLocalMessageType.AUDIO);
            // SEND_AREA_GROUP_VOICE gives area group and SEND_CUSTOM_GROUP_VOICE gives custom
            // group with avatar. Any other type leaves messageType unset, and getGroupChatAudio
            // then throws on name(); that exception is not caught here.
            if (voiceGroupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE) {
                message.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            } else if (voiceGroupMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VOICE) {
                message.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
                message.setGroupHeadPic(voiceGroupMessage.getGroupHeadPic());
            }
            // The group id and name are set after the type branch but before the builders read
            // them.
            message.setGroupId(voiceGroupMessage.getGroupid());
            message.setGroupName(voiceGroupMessage.getGroupName());
            message.setFriendname(voiceGroupMessage.getUsername());
            message.setNetId(voiceGroupMessage.getId());
            groupChatAudio = getGroupChatAudio(message);
            GroupChatEntity groupChatEntity = getGroupChatEntity(message);
            try {
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatAudio);
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
        return groupChatAudio;
    }

    /**
     * 更新私聊撤回消息状态
     */
    public static void revokePrivateMessageSuccess(String uuid, boolean isSend) {
        // Applies a revoke to a private message found by subId. The message list and MessageUtils
        // are notified first, then the index row is deleted, then the content row chosen by
        // subtype. For a file, the file at its stored path is deleted too. A missing index row
        // means nothing happens; exceptions are printed and dropped.
        try {
            // Looked up by subId alone, without the user filter the save methods use.
            PrivateChatEntity privateChatEntity = dm.selector(PrivateChatEntity.class)
                    .where("subId", "=", uuid).findFirst();

            if (privateChatEntity != null) {
                // Runs before any row is deleted, so a lookup by subId made during these calls
                // still finds the index row.
                if (MessageFragment.instance != null) {
                    MessageFragment.instance.updateIfRevoke(privateChatEntity, isSend);
                }
                // Called whether or not the message list is on screen.
                MessageUtils.updateContentWhenRevoke(privateChatEntity, isSend);
                // The index row is deleted before its subtype is read below; the in-memory object
                // still holds the subtype, so the dispatch works.
                dm.delete(privateChatEntity);
                // TEXT, PIC, AUDIO, FILE and SHARE are handled. Any other subtype, such as
                // REDPACKETS or RECEIEVE_FILE, loses only its index row, and its content row is
                // left in place.
                if (privateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                    PrivateChatText privateChatText = dm.selector(PrivateChatText.class).where("subId", "=", uuid).findFirst();
                    if (privateChatText != null) {
                        dm.delete(privateChatText);

                    }
                } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                    PrivateChatPic privateChatPic = dm.selector(PrivateChatPic.class).where("subId", "=", uuid).findFirst();
                    if (privateChatPic != null) {
                        dm.delete(privateChatPic);

                    }
                } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                    PrivateChatAudio privateChatAudio = dm.selector(PrivateChatAudio.class).where("subId", "=", uuid).findFirst();
                    if (privateChatAudio != null) {
                        dm.delete(privateChatAudio);
                    }
                } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {
                    PrivateChatFile privateChatFile = dm.selector(PrivateChatFile.class).where("subId", "=", uuid).findFirst();
                    if (privateChatFile != null) {
                        dm.delete(privateChatFile);
                        // The path is read from the object after its row is deleted, which works
                        // because the object stays in memory.
                        String path = privateChatFile.getFILE_PATH();
                        SdcardTool.deleteFile(path);

                    }
                } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())) {
                    PrivateChatShare privateChatShare = dm.selector(PrivateChatShare.class).where("subId", "=", uuid).findFirst();
                    if (privateChatShare != null) {
                        dm.delete(privateChatShare);

                    }
                }
            }
        } catch (Exception e) {
            // A failure part-way leaves earlier deletions in place, since nothing here runs in a
            // transaction.
            e.printStackTrace();
        }
    }

    /**
     * 更新群聊天撤回消息状态
     */
    public static void revokeGroupMessageSuccess(String uuid, boolean isSend) {
        // Group counterpart of revokePrivateMessageSuccess: the same order of notify, delete the
        // index row, then delete the content row by subtype, against the group tables.
        try {
            GroupChatEntity groupChatEntity = dm.selector(GroupChatEntity.class)
                    .where("subId", "=", uuid).findFirst();

            if (groupChatEntity != null) {
                if (MessageFragment.instance != null) {
                    MessageFragment.instance.updateIfRevoke(groupChatEntity, isSend);
                }
                MessageUtils.updateContentWhenRevoke(groupChatEntity, isSend);
                dm.delete(groupChatEntity);
                if (groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                    GroupChatText groupChatText = dm.selector(GroupChatText.class).where("subId", "=", uuid).findFirst();
                    if (groupChatText != null) {
                        dm.delete(groupChatText);

                    }
                } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                    GroupChatPic groupChatPic = dm.selector(GroupChatPic.class).where("subId", "=", uuid).findFirst();
                    if (groupChatPic != null) {
                        dm.delete(groupChatPic);

                    }
                } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                    GroupChatAudio groupChatAudio = dm.selector(GroupChatAudio.class).where("subId", "=", uuid).findFirst();
                    if (groupChatAudio != null) {
                        dm.delete(groupChatAudio);
                    }
                } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {
                    GroupChatFile groupChatFile = dm.selector(GroupChatFile.class).where("subId", "=", uuid).findFirst();
                    if (groupChatFile != null) {
                        dm.delete(groupChatFile);
                        // As in the private version, the stored path is taken from the deleted
                        // row's object and passed to SdcardTool.deleteFile.
                        String path = groupChatFile.getFILE_PATH();
                        SdcardTool.deleteFile(path);
                    }
                } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())) {
                    GroupChatShare groupChatShare = dm.selector(GroupChatShare.class).where("subId", "=", uuid).findFirst();
                    if (groupChatShare != null) {
                        dm.delete(groupChatShare);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//---------------------------------------------------------本业务所需的保存操作结束--------------------------------------------------------------
}
