/*
 * Takes batches of incoming private-chat messages and drops those the current user has removed. It
 * points each remaining message at the chat partner, stores it locally through ChatUtils and
 * MessageUtils, and hands the stored entities to the open private chat screen. It also relays
 * forward, picture-share and revoke outcomes to whichever ShareActivity or PrivateChatActivity
 * instance is held in their static fields, and does nothing when none is held. The entity list and
 * the database handle are fields, so they persist across calls on one processor.
 */
package com.belviro.android.hmt.network;

import android.os.Environment;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.FileTools;
import com.belviro.tools.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Description : 这个类用来处理私聊的所有消息
 */
public class SuperPrivateMessageProcessor implements PlatformActionListener {

    /**
     * Collects every chat entity stored by noCheckMessage; nothing here empties it, so each call
     * appends to what earlier calls on this instance added, and the whole list is passed to the
     * chat screen each time.
     */
    private List<PrivateChatEntity> privateChatEntityList = new ArrayList<>();
    /**
     * Database handle from the Dbutils singleton, shared by the removed-message lookup and the
     * red-packet lookup and save.
     */
    DbManager dm = Dbutils.getInstance().getDM();

    /**
     * Passes a single forwarded message to the share screen; when no share screen instance is
     * held, the result is dropped.
     */
    public void forwardSucess(SuperPrivateMessage branchMessage) {
        if (ShareActivity.sendInstance != null) {
            ShareActivity.sendInstance.forwardSucess(branchMessage);
        }
    }

    /**
     * List variant of the forward callback; it calls the share screen's forwardPrivateSucess
     * instead of forwardSucess.
     */
    public void forwardSucess(List<SuperPrivateMessage> branchMessage) {
        if (ShareActivity.sendInstance != null) {
            ShareActivity.sendInstance.forwardPrivateSucess(branchMessage);
        }
    }

    /**
     * For "MORE", opens the system share sheet from the private chat screen with text built as a
     * label, MyApplication.HMT_HOST plus returnURL, and a suffix. Any other platform name goes to
     * ShareTools.sharePic with this processor as listener, and its onComplete, onError and
     * onCancel are empty.
     */
    public void sharePicSucess(String returnURL, String sharePlatForm) {
        if ("MORE".equals(sharePlatForm)) {
            if (PrivateChatActivity.mPrivateActivity != null) {
                ShareTools.shareSystem(PrivateChatActivity.mPrivateActivity, "【图片】 " + MyApplication.HMT_HOST + returnURL + " " + "(分享@蝴蝶云客户端)");
            }
        } else {
            //分享到各个平台
            ShareTools.sharePic(sharePlatForm, MyApplication.HMT_HOST + returnURL, this);
        }


    }

    /**
     * Shows the failure text as a toast, but only while a share screen instance is held.
     */
    public void sharePicFailture(String result) {
        if (ShareActivity.sendInstance != null) {
            ToastTools.show(ShareActivity.sendInstance, result);
        }
    }

    /**
     * For each message, in this order: skip it if removed, fix its friend name, update the
     * message-center row, then store it by type. After the loop the accumulated list goes to the
     * chat screen. The ParseException comes from date parsing in the red-packet path.
     */
    public void noCheckMessage(List<SuperMessage> lists) throws ParseException {
        Log.e("", "");
        for (SuperMessage superMessage : lists) {
            // A message whose network id has a matching row in the removed-message table is
            // skipped entirely, so it is neither stored nor shown.
            if (isMessageDelete(superMessage.getId())) {
                continue;
            } else {
                // Must run before the MessageUtils and ChatUtils calls below, because they read
                // the friend name, and loadMessage rewrites it to the sender for incoming
                // messages.
                loadMessage(superMessage);

                //先把消息数据存到message表里面，说明已经收到消息
                PrivateMessageEntity baseMessageEntity = MessageUtils.getLocalPrivateCenterMessage(superMessage, 0);
                // A null result means no message-center row was produced, so the fragment is not
                // updated.
                if (null != baseMessageEntity) {
                    if (null != MessageFragment.instance) {
                        // The fragment update is posted to the fragment activity's UI thread
                        // rather than run in this call.
                        MessageFragment.instance.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageFragment.instance.updateChat(baseMessageEntity, baseMessageEntity.getCount());
                            }
                        });
                    }
                }

                // Only these six types add an entity; any other type has still updated the
                // message-center row above but contributes nothing to the list.
                switch (superMessage.getType()) {
                    case PRIVATE_CHAT://消息文字
                        PrivateChatText privateChatText = ChatUtils.savePrivateChatText(((ChatMessage) superMessage));
                        privateChatEntityList.add(privateChatText);
                        break;
                    case SEND_PIC://图片
                        PrivateChatPic privateChatPic = ChatUtils.savePrivateChatPic(((PicUploadMessage) superMessage));
                        privateChatEntityList.add(privateChatPic);
                        break;
                    case RED_PACEKTS://接收红包
                        RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
                        PrivateChatRedPackets privateChatRedPackets = getPrivateChatRedPackets(redPacketsMessage);
                        privateChatEntityList.add(privateChatRedPackets);
                        break;
                    case SEND_VOICE_MESSAGE://语音

                        RecoderVoiceMessage voiceMessage = (RecoderVoiceMessage) superMessage;
                        String strFileName = voiceMessage.getFileName();
                        // Voice bytes go under hmt_recorder_audios on external storage, and the
                        // folder is created first so the write has a target.
                        String strAudioPath = Environment.getExternalStorageDirectory()
                                + "/hmt_recorder_audios/";
                        FileTools.createFolder(strAudioPath);
                        // The bytes are written only when the file name resolves inside the audio
                        // folder; the audio entity below is stored either way.
                        if (isInsideFolder(strAudioPath, strFileName)) {
                            ChatUtils.saveAudio(voiceMessage.getBytes(), strAudioPath, strFileName);
                        }

                        PrivateChatAudio privateChatAudio = ChatUtils.savePrivateChatAudio(voiceMessage);

                        privateChatEntityList.add(privateChatAudio);

                        break;
                    case SEND_PRIVATE_FILE://文件
                        PrivateChatFile privateChatFile = ChatUtils.savePrivateChatFile((FilePrivateMessage) superMessage);
                        privateChatEntityList.add(privateChatFile);
                        break;
                    case SEND_PRIVATE_SHARE:
                        PrivateChatShare privateChatShare = ChatUtils.savePrivateChatShare((SharePrivateMessage) superMessage);
                        privateChatEntityList.add(privateChatShare);

                        break;

                }
            }
        }

        // Runs once after the loop, and only when a private chat screen is open, passing the full
        // accumulated list.
        if (PrivateChatActivity.mPrivateActivity != null) {
            PrivateChatActivity.mPrivateActivity.updateWhenLoadMessage(privateChatEntityList);
        }
    }

    /**
     * Compares canonical paths, so "../" segments and links are resolved first. The separator
     * appended to the base means a sibling folder such as hmt_recorder_audios2 does not count as
     * inside. Example: a fileName of "../x.amr" resolves to the parent folder and returns false. A
     * null name becomes the text "null", and an IOException also returns false.
     */
    private boolean isInsideFolder(String folder, String fileName) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(folder, String.valueOf(fileName)).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up a removed-message row for the current user id, this network id and the private
     * type. A database error is printed and treated as not removed.
     */
    private boolean isMessageDelete(Integer neId) {
        boolean isDelete = false;
        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("localNetMessageId", "=", neId).and("type", "=", RemoveMessageEntity.PRIVATE_TYPE);
        try {
            RemoveMessageEntity removeMessageEntity = dm.selector(RemoveMessageEntity.class).where(whereBuilder).findFirst();
            if (removeMessageEntity != null) {
                isDelete = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isDelete;
    }

    /**
     * Reuses a stored red packet matched on friend name, user id and subId equal to the message
     * uuid. Otherwise it builds a MyChatMessage from the network message, derives both the chat
     * entity and the red-packet row from it, and saves them.
     */
    private PrivateChatRedPackets getPrivateChatRedPackets(RedPacketsMessage redPacketsMessage) throws ParseException {
        PrivateChatRedPackets privateChatRedPackets = null;
        //判断RedPacektsPrivate有没有此条记录
        WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", redPacketsMessage.getFriendname())
                .and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("subId", "=", redPacketsMessage.getUuid());

        try {
            privateChatRedPackets = dm.selector(PrivateChatRedPackets.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // For an existing record, only the returned object receives the new network id; no save
        // follows in this branch.
        if (privateChatRedPackets != null) {
            privateChatRedPackets.setLocalNetMessageId(redPacketsMessage.getId());
        } else {//空记录，创建红包消息
            MyChatMessage myChatMessage = new MyChatMessage();

            myChatMessage.setHeadPic(redPacketsMessage.getHeadPic());
            myChatMessage.setUuid(redPacketsMessage.getUuid());
            myChatMessage.setRedPapper_id(redPacketsMessage.getPacektid());
            // Parsing the message time can throw the ParseException that this method and its
            // callers declare.
            myChatMessage.setDate(TimeUtils.parseAllDateTime(redPacketsMessage.getTime()));
            myChatMessage.setPacketsType(redPacketsMessage.getPackettype());
            // Direction is decided by comparing the current user id with the message sender: equal
            // means sent, anything else means received.
            if (MyApplication.instance.hmtUser.getUserid().equals(redPacketsMessage.getUsername())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            //为了插入表privatemessage
            myChatMessage.setMarkName(redPacketsMessage.getMarkName());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
            RedPacektsMessageProcessor.setContent(redPacketsMessage, myChatMessage);
            myChatMessage.setFriendname(redPacketsMessage.getFriendname());
            myChatMessage.setNetId(redPacketsMessage.getId());

            privateChatRedPackets = ChatUtils.getPrivateChatRedpackets(myChatMessage);

            PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
            // Both rows are saved together; if either save fails, the error is printed and the
            // built red packet is still returned.
            try {
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatRedPackets);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return privateChatRedPackets;
    }


    /**
     * Own revoke confirmed: updates the open chat screen and the stored message, passing true as
     * the last flag to both.
     */
    public void revokeSucess(String uuid) {

        if (PrivateChatActivity.mPrivateActivity != null) {
            PrivateChatActivity.mPrivateActivity.ifRevokeSuccess(true, uuid, true);
        }
        ChatUtils.revokePrivateMessageSuccess(uuid, true);
    }

    /**
     * Puts the failure text where the uuid would go and marks the revoke unsuccessful; no stored
     * data is touched.
     */
    public void revokeFailture(String result) {

        if (PrivateChatActivity.mPrivateActivity != null) {
            PrivateChatActivity.mPrivateActivity.ifRevokeSuccess(false, result, true);
        }

    }

    /**
     * Same as revokeSucess except that false is passed as the last flag to both the screen and
     * ChatUtils.
     */
    public void revoke(String uuid) {
        if (PrivateChatActivity.mPrivateActivity != null) {
            PrivateChatActivity.mPrivateActivity.ifRevokeSuccess(true, uuid, false);
        }
        ChatUtils.revokePrivateMessageSuccess(uuid, false);

    }


    /**
     * Only the first message decides whether the batch belongs to the open conversation: it
     * matches if its sender or its friend name equals the screen's friendName. A match clears the
     * screen and then runs the normal load. An empty list makes get(0) throw.
     */
    public void lastSizeMessage(List<SuperMessage> lists) throws ParseException {
        if (PrivateChatActivity.mPrivateActivity != null) {
            String friendName = PrivateChatActivity.mPrivateActivity.friendName;
            SuperMessage superMessage = lists.get(0);

            // For types not handled by getFriendName this is "", so only the sender comparison can
            // match.
            String messageFriendName = getFriendName(superMessage);
            if (superMessage.getUsername().equals(friendName)
                    || messageFriendName.equals(friendName)) {
                PrivateChatActivity.mPrivateActivity.clearUI();
                noCheckMessage(lists);

            }
        }

    }

    /**
     * Reads the friend name through the concrete message class for each of the six private types;
     * any other type returns "".
     */
    private String getFriendName(SuperMessage superMessage) {
        String friendName = "";
        switch (superMessage.getType()) {
            case PRIVATE_CHAT://消息文字
                ChatMessage chatMessage = (ChatMessage) superMessage;
                friendName = chatMessage.getFriendname();
                break;
            case SEND_PIC://图片
                PicUploadMessage picUploadMessage = (PicUploadMessage) superMessage;
                friendName = picUploadMessage.getFriendname();

                break;
            case RED_PACEKTS://接收红包
                RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
                friendName = redPacketsMessage.getFriendname();

                break;
            case SEND_VOICE_MESSAGE://语音
                RecoderVoiceMessage voiceMessage = (RecoderVoiceMessage) superMessage;
                friendName = voiceMessage.getFriendname();
                break;
            case SEND_PRIVATE_FILE://单对单
                FilePrivateMessage filePrivateMessage = (FilePrivateMessage) superMessage;
                friendName = filePrivateMessage.getFriendname();
                break;
            case SEND_PRIVATE_SHARE:
                SharePrivateMessage sharePrivateMessage = (SharePrivateMessage) superMessage;
                friendName = sharePrivateMessage.getFriendname();

                break;
        }
        return friendName;
    }


    /**
     * Rewrites the friend name so it always names the other party. Example: the current user is
     * alice and bob sends a message with friendname alice; the friendname becomes bob. A message
     * sent by alice keeps its friendname. The comparison uses the current user's name, and types
     * outside these six are left unchanged.
     */
    private void loadMessage(SuperMessage superMessage) {
        EnumMessageType type = superMessage.getType();

        if (type == EnumMessageType.PRIVATE_CHAT//消息文字
                || type == EnumMessageType.SEND_PIC //图片
                || type == EnumMessageType.SEND_VOICE_MESSAGE//语音
                || type == EnumMessageType.SEND_PRIVATE_FILE//文件
                || type == EnumMessageType.SEND_PRIVATE_SHARE) {
            SuperPrivateMessage privateMessage = (SuperPrivateMessage) superMessage;
            //别人发来的消息，好友名取发送者的用户名
            if (!privateMessage.getUsername().equals(MyApplication.instance.getCurrentUser().getName())) {
                privateMessage.setFriendname(privateMessage.getUsername());
            }
        } else if (type == EnumMessageType.RED_PACEKTS) {//接收红包
            RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
            if (!redPacketsMessage.getUsername().equals(MyApplication.instance.getCurrentUser().getName())) {
                redPacketsMessage.setFriendname(redPacketsMessage.getUsername());
            }

        }
    }


    /**
     * The share listener callbacks are empty, so success, error and cancel from sharePic have no
     * effect here.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
