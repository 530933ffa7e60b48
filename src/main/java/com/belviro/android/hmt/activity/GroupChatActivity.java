package com.belviro.android.hmt.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bm.library.PhotoView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.audioUtil.AudioRecorderButton;
import com.belviro.android.common.audioUtil.MediaManager;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.tool.ShareDialog;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.beidou.util.RequestPermissionUtils;
import com.belviro.android.common.util.SaveApplicationUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.common.view.PopupList;
import com.belviro.android.hmt.adapter.GroupChatAdapter;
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
import com.belviro.android.hmt.entity.GroupMessageId;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.GetPathFromUri4kitkat;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.enums.EnumShareType;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.domain.CustomExpressions;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.ForwardVo;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileSendTools;
import com.belviro.tools.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.lxz.photopicker.camera.PhotoPickManger;
import me.lxz.photopicker.tools.SimpleImageLoader;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 群聊
 */
public class GroupChatActivity extends ChatActivity implements GroupChatAdapter.OnClicked, PhotoPickManger.OnProcessedPhotos {

    /**
     * Set to this instance in onCreate and back to null on the back button and in onDestroy. Being
     * static, it can be read without a reference to the activity, so any reader must expect null
     * once the screen is gone.
     */
    public static GroupChatActivity mGroupChatActivity;
    /**
     * States for refreshState. onRefresh starts a history load only while the state is not
     * LOADING. Each finish path (nothing shown, local page drawn, server page drawn) puts it back
     * to START, so pulls made during a load are dropped.
     */
    public final static int LOADING = 0;
    public final static int START = 1;
    /**
     * Request code used when the title-bar button opens GroupDetailActivity; onActivityResult
     * matches it to read the "isdelete" and "selfGroupName" results.
     */
    private final int GROUP_DETAIL = 120;
    /**
     * Holds an EnumLocalMessageType name, MESSAGE_AREA_GROUP or MESSAGE_CUSTOM_GROUP, read from
     * the intent. equals is called on it without a null check, so the launching intent must supply
     * it. Any other value leaves the message types and group-specific fields unset.
     */
    private String groupType;
    public String groupName;
    /**
     * Server-side group key as a string. Area groups receive it directly as a string extra; custom
     * groups get the decimal form of selfGroupId, so 42 becomes "42". It filters every database
     * query here and travels with every outgoing message.
     */
    public String groupId;
    private GroupChatAdapter groupChatAdapter;
    /**
     * Messages shown by the adapter, oldest first with the newest last. New messages are appended,
     * while older pages are inserted at index 0, which a LinkedList does without shifting
     * elements; changes are followed by notifyDataSetChanged.
     */
    private List<GroupChatEntity> groupMsgHistroy;
    /**
     * True until updateWhenLoadMessage runs once. That first server answer is taken even when
     * empty, while later empty answers mean nothing older exists and end the refresh with a toast.
     */
    private boolean isFirst;
    /**
     * Last page read by getHistroyFromDatabase. It is kept as a field because the delayed runnable
     * there reads its size a second later to set the list position.
     */
    private List<GroupChatEntity> databaseGroupList;
    /**
     * Taken from the intent extra "count". When it is positive and the device is online, initData
     * loads that many stored messages, capped at 15, and makes no server request.
     */
    private int offlineCount;
    /**
     * Numeric custom-group id from the intent; it stays 0 for area groups. It is passed as an int
     * to GroupDetailActivity and as a string to SelectRedpacketActivity.
     */
    private int selfGroupId;
    /**
     * Group picture URL from the intent extra "groupPic"; getMyChatMessage and the picture senders
     * copy it into outgoing custom-group messages.
     */
    private String head_pic_url;
    /**
     * User-limit string from the intent extra "userLimits"; it is only forwarded to
     * GroupDetailActivity.
     */
    private String limit;
    /**
     * Area group record from the intent. When it is null the join button asks the server to join
     * this group; otherwise the button opens switchGroupPopu, whose text reads this record's area
     * name.
     */
    private AreaGroupCrowd areaCrowd;
    /**
     * Pending share or forward payload from the extra "transferObj". When it is set and the device
     * is online, initData sends it and loads no history on that start.
     */
    private ShareTools.ShareUrlModel model;
    private String selfGroupPic;
    /**
     * Number of incoming messages that arrived while the last row was not visible. It is shown in
     * noReadMessage_count and reset to 0 by updateTotalCount.
     */
    private int noReadGroCount;
    /**
     * Oldest displayed entry at the moment of a pull-to-refresh. Its server id or its date anchors
     * the fetch of the page before it.
     */
    private GroupChatEntity histroyGroupChatEntity;
    /**
     * Photo picker built in onCreate from the saved state and written back in onSaveInstanceState.
     * Its results arrive through onActivityResult request code 4 and then onProcessed.
     */
    private PhotoPickManger pickManger;
    /**
     * Created with the activity on the main thread, so its runnables run on the UI thread. List
     * selections are posted through it so the list can first lay out the rows just added.
     */
    private Handler handler = new Handler();
    private int refreshState = START;

    private AudioRecorderButton mAudioRecorderButton;
    /**
     * These picture-viewer views are looked up in onCreate and handed out through getphoParent,
     * getBg, getPhotView and getProgressBar.
     */
    private View mParent;
    private View mBg;
    private ProgressBar bigPicLoading;
    private PhotoView mPhotoView;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set in this class, so the findViewById calls that follow depend on
        // super.onCreate having set one.
        super.onCreate(savedInstanceState);
        //初始化ShareSDK
        ShareSDK.initSDK(this);
        mGroupChatActivity = this;
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        bigPicLoading = (ProgressBar) findViewById(R.id.progress);
        mPhotoView = (PhotoView) findViewById(R.id.img);


        // Restoring happens before init, and init re-reads the retained intent. groupType,
        // groupName, offlineCount, model and the per-group fields restored here are therefore
        // overwritten from the intent; the SaveApplicationUtils call is the part init does not
        // repeat.
        if (savedInstanceState != null) {
            getDataFromBundle(savedInstanceState);
        }
        // Removes the status-bar notification posted under id 1 when the screen opens.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
        MessageListener.messageListener = null;
        // Set before init so that the answer to the server request made in initData is handled by
        // updateWhenLoadMessage as the first load.
        isFirst = true;
        init();

        mAudioRecorderButton = (AudioRecorderButton) findViewById(R.id.recorder_button);
        // When a recording ends, the button passes its length in seconds and its file path, which
        // sendAudio stores locally and uploads.
        mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                // The cast truncates the length: 0.8 s becomes 0, which sendAudio then raises to
                // 1, and 5.9 s becomes 5.
                int ss = (int) seconds;
                sendAudio(ss, filePath);
            }
        });
        cusGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position 0 opens the expression collection screen. Any other position is a
                // stored expression, sent as a picture from its local path, and is ignored when
                // that path is null.
                if (position == 0) {
                    Intent intent = new Intent(GroupChatActivity.this, CustomExpressionCollcctActivity.class);
                    startActivity(intent);
                } else {
                    LocalCustomExpressions local = (LocalCustomExpressions) parent.getAdapter().getItem(position);
                    String path = local.getLocaUrl();
                    if (path != null) {
                        sendGroupPic(path);
                    }
                }
            }
        });
        //文件夹照片
        SimpleImageLoader.init(getApplicationContext());
        // The picker is keyed "pick" and receives savedInstanceState. When a pick finishes,
        // doProcessedPhotos hands the processed files to onProcessed, which sends each one on its
        // own thread.
        pickManger = new PhotoPickManger("pick", this, savedInstanceState, new PhotoPickManger.OnPhotoPickFinsh() {
            @Override
            public void onPhotoPick(List<File> files) {
                pickManger.doProcessedPhotos(GroupChatActivity.this);
            }
        });
        pickManger.setCut(false);
        pickManger.flushBundle();
    }

    /**
     * Reads the keys written by onSaveInstanceState. groupType must have been saved, since equals
     * is called on it, and only the fields of the matching group kind are read back.
     */
    private void getDataFromBundle(Bundle savedInstanceState) {
        SaveApplicationUtils.getBundle(savedInstanceState);
        groupType = savedInstanceState.getString("groupType");
        groupName = savedInstanceState.getString("groupName");
        offlineCount = savedInstanceState.getInt("offlineCount");
        model = (ShareTools.ShareUrlModel) savedInstanceState.getSerializable("model");
        if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            isJoin = savedInstanceState.getBoolean("isJoin");
            areaCrowd = (AreaGroupCrowd)savedInstanceState.getSerializable("areaCrowd");
            groupId = savedInstanceState.getString("groupId");
        } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            head_pic_url = savedInstanceState.getString("head_pic_url");
            limit = savedInstanceState.getString("limit");
            selfGroupId = savedInstanceState.getInt("selfGroupId");
            groupId = savedInstanceState.getString("groupId");
        }
    }

    /**
     * The order matters. getDataFromIntent sets groupType and groupId and creates groupMsgHistroy
     * and the adapter, which every later step uses. checkNoSendMessage runs before initData, so
     * rows left in the sending state are already marked failed when they are loaded.
     */
    private void init() {
        getDataFromIntent();
        //被杀掉时仍在发送中的消息标记为发送失败
        checkNoSendMessage();
        // 获取云端数据，并加载本地
        initData();
        // 清除未读消息
        clearMessageCount();
    }

    /**
     * Looks up this user's conversation summary row for the group. When it exists, its unread
     * count is cleared and MessageFragment, if alive, redraws its total. A missing row or a
     * DbException leaves everything unchanged.
     */
    private void clearMessageCount() {
        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
        whereBuilder.and("groupId", "=", groupId);
        GroupMessageEntity groupMessageEntity;
        try {
            groupMessageEntity = dm.selector(GroupMessageEntity.class).where(whereBuilder).findFirst();
            if (groupMessageEntity != null) {
                //消除未读标记
                MessageUtils.clearCountDataBase(groupMessageEntity);
                //更新界面
                if (MessageFragment.instance != null) {
                    MessageFragment.instance.updateTotalcountUI(groupMessageEntity);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, only the 15 newest stored messages are shown. Online with a pending model, only the
     * share or forward is sent. Online without one, a positive offlineCount loads
     * min(offlineCount, 15) stored rows (40 loads 15, 6 loads 6) with no server call; otherwise 15
     * rows are loaded and the server is asked for more.
     */
    private void initData() {
        if (!CheckNetwork.isNetworkAvailable(this)) {
            try {
                getGroupAllItems(15);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            if (model != null) {
                if ("share".equals(model.getType())) {
                    sendShareMessage(model);
                } else if ("forward".equals(model.getType())) {
                    sendGroupForward((ChatEntity) model.getDetailModel());
                }
            } else {
                if (offlineCount > 0) {
                    try {
                        if (offlineCount > 15) {
                            getGroupAllItems(15);
                        } else {
                            getGroupAllItems(offlineCount);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        getGroupAllItems(15);

                        // Every loaded entry passed the localNetMessageId != null filter in
                        // getGroupMessageFromList, so index 0, the oldest shown, carries a server
                        // id. The server gets that id and the loaded count, for example (groupId,
                        // 870, 15). With nothing stored, getNoCheckMessage is called with a null
                        // anchor and asks for 15.
                        if (!groupMsgHistroy.isEmpty()) {
                            Integer neId = groupMsgHistroy.get(0).getLocalNetMessageId();
                            CallUtils.sendClient("SuperGroupMessageAction", "checkLastSizeMessage",
                                    new Class[]{String.class, Integer.class, Integer.class},
                                    new Object[]{groupId, neId, groupMsgHistroy.size()}, this);
                        } else {
                            CallUtils.sendClient("SuperGroupMessageAction", "getNoCheckMessage", new Class[]{String.class, Integer.class, Integer.class}, new Object[]{groupId, null, 15}, this);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

                // Posted so the jump to the last row happens after the adapter has laid out the
                // loaded rows.
                if (!groupMsgHistroy.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(groupMsgHistroy.size() - 1);
                        }
                    });
                }
            }

        }

    }

    public void sendGroupForward(ChatEntity chatEntity) {
        // A null type comes from subtypes with no group mapping, such as red packets; it ends in
        // the toast below and nothing is sent.
        EnumMessageType messageType = getForwardMessageType(chatEntity.getSubType());
        if (messageType == null) {
            ToastTools.show(this, "转发的消息类型不能为空");
        } else {

            // The request names the original message by its server id and stored type, and the
            // target by this groupId and the mapped type. The entity class picks the server
            // action: group to group or private to group.
            ForwardVo forwardVo = new ForwardVo();
            forwardVo.setOldMessageId(chatEntity.getLocalNetMessageId());
            forwardVo.setNewForwardToken(groupId);
            forwardVo.setNewMessageType(messageType.name());
            forwardVo.setOldMessageType(chatEntity.getMessageType());

            if (chatEntity instanceof GroupChatEntity) {
                CallUtils.sendClient("forwardAction", "groupForwardGroup", new Class[]{ForwardVo.class}, new Object[]{forwardVo}, this);
            } else if (chatEntity instanceof PrivateChatEntity) {
                CallUtils.sendClient("forwardAction", "privateForwardGroup", new Class[]{ForwardVo.class}, new Object[]{forwardVo}, this);
            }

            // shareFinish runs after any mapped type, even when the entity is neither of the two
            // checked classes and no request went out.
            ShareTools.shareFinish();
        }

    }


    /**
     * Maps a stored subtype to the server type for this group kind: "PIC" in a custom group gives
     * SEND_CUSTOM_GROUP_PIC, and "TEXT" in an area group gives AREA_GROUP_CHAT. The argument must
     * be an EnumLocalMessageType name, because valueOf throws on anything else; subtypes without a
     * case give null.
     */
    private EnumMessageType getForwardMessageType(String oldMessageType) {

        EnumLocalMessageType oldType = EnumLocalMessageType.valueOf(oldMessageType);
        EnumMessageType newType = null;
        switch (oldType) {
            case TEXT:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.AREA_GROUP_CHAT;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.GROUP_CHAT;
                }
                break;
            case AUDIO:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_VOICE;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_VOICE;
                }
                break;
            case FILE:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_FILE;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_FILE;
                }
                break;
            case SHARE:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_SHARE;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_SHARE;
                }
                break;
            case PIC:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_PIC;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_PIC;
                }
                break;
        }

        return newType;
    }

    /**
     * The entry is stored and shown as sending before the upload starts. The same UUID goes into
     * the local rows and into the server message and cache key.
     */
    private void sendAudio(int seconds, String filePath) {

        UUID uuid = UUID.randomUUID();
        Date date = new Date();
        //创建我发送的消息
        MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
        // Recordings shorter than one second are stored as 1 second, and the server message below
        // applies the same rule.
        if (seconds < 1) {
            myChatMessage.setAudioSeconds(1);
        } else {
            myChatMessage.setAudioSeconds(seconds);
        }
        myChatMessage.setAudioFilePath(filePath);//语音路径写入
        myChatMessage.setLocalMessageType(EnumLocalMessageType.AUDIO);//音频
        myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);//发送中
        GroupChatAudio groupChatAudio = ChatUtils.getGroupChatAudio(myChatMessage);
        GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
        try {
            // saveBindingId inserts the audio row and binds the generated id back onto the object.
            // A DbException is only printed, so the message is still shown and sent.
            dm.saveBindingId(groupChatAudio);
            dm.saveOrUpdate(groupChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        //更新界面
        groupMsgHistroy.add(groupChatAudio);
        groupChatAdapter.notifyDataSetChanged();
        // Selecting getCount(), one past the last index, scrolls to the end of the list.
        mListView.setSelection(groupChatAdapter.getCount());
        //更新消息列表
        GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatAudio, 0);
        if (MessageFragment.instance != null) {
            MessageFragment.instance.updateChat(groupMessageEntity, 0);
        }
        //开始发送数据
        int index = filePath.lastIndexOf("/");

        // The path is split at its last '/', so "/data/rec/ab.amr" gives fileName "ab.amr".
        // filePath must contain a '/', because substring(0, -1) would throw outside the try block.
        String fileName = filePath.substring(index + 1);//文件名

        String extDir = filePath.substring(0, index);//文件夹地址

        try {
            VoiceGroupMessage voiceGroupMessage = FileSendTools.createVoiceGroupMessage(fileName, filePath);

            voiceGroupMessage.setGroupName(groupName);
            voiceGroupMessage.setGroupid(groupId);
            voiceGroupMessage.setUuid(uuid.toString());
            voiceGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            voiceGroupMessage.setTime(TimeUtils.getAllDateTime(date));

            if (seconds < 1) {
                voiceGroupMessage.setSenconds(1);
            } else {
                voiceGroupMessage.setSenconds(seconds);
            }

            if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                voiceGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_VOICE);
            } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                voiceGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_VOICE);
            }

            // The message is cached under its UUID before the connection check, and nothing here
            // removes it. A message that could not be written therefore stays cached with its row
            // in the sending state, and checkNoSendMessage turns such rows to failed on a later
            // start while the cache is not empty.
            MyApplication.instance.messageCacheMap.put(uuid.toString(), voiceGroupMessage);
            // The Call targets the voiceGroupMessageAction inMessage handler, declares
            // SuperMessage as the parameter type and carries the session ticket key.
            Call call = new Call(EnumClient.ANDRIOD, "voiceGroupMessageAction", "inMessage",
                    new Class[]{SuperMessage.class}, new Object[]{voiceGroupMessage}, MyApplication.instance.getTicketKey());

            // When disconnected only a toast is shown; nothing here retries the send.
            if (!Client.INSTANCE.isConnecting()) {
                Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                Client.INSTANCE.writeObject(call, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch extras, sets the title and header controls for the group kind, and creates
     * a new empty list and adapter. Calling it again would therefore drop the messages already
     * shown.
     */
    public void getDataFromIntent() {
        Intent intent = getIntent();
        groupType = intent.getStringExtra("groupType");
        offlineCount = intent.getIntExtra("count", 0);
        model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("transferObj");
        // Area groups carry groupId as a string extra, plus a join flag. Custom groups carry an
        // int id, which becomes groupId below.
        if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            isJoin = intent.getBooleanExtra("isNeedJoin", false);
            areaCrowd = (AreaGroupCrowd) intent.getSerializableExtra("areaCrowd");
            groupId = intent.getStringExtra("groupId");
        } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            head_pic_url = intent.getStringExtra("groupPic");
            limit = intent.getStringExtra("userLimits");
            selfGroupId = intent.getIntExtra("groupId", 0);
            groupId = "" + selfGroupId;
        }

        //去除角标
        boolean isMessageNotify = intent.getBooleanExtra("isMessageNotify", false);
        // The launcher badge is cleared only when the screen was opened with "isMessageNotify"
        // set.
        if (isMessageNotify) {
            ShortcutBadger.removeCount(this);//Remove Count.
            ShortcutBadger.setCount(0);//Count is 0.
        }

        groupName = intent.getStringExtra("groupName");
        friend_tv.setText(groupName);
        // For an area group the user has not joined, the input bar is hidden and the join button
        // shown. A joined area group only hides the header picture, and a custom group shows the
        // group icon.
        if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            if (!isJoin) {
                pic.setVisibility(View.GONE);
                joinGroup.setVisibility(View.VISIBLE);
                ll_send.setVisibility(View.GONE);
            } else {
                pic.setVisibility(View.GONE);
            }
        } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            pic.setImageResource(R.mipmap.group);
        }
        // Fresh list and adapter; all later loads and sends work on this list.
        groupMsgHistroy = new LinkedList<>();
        groupChatAdapter = new GroupChatAdapter(this, groupMsgHistroy, mListView);
        groupChatAdapter.setOnClicked(this);

        mListView.setAdapter(groupChatAdapter);
        mListView.setSelection(groupChatAdapter.getCount());

    }

    /**
     * Nothing is marked when the send cache is null or empty. Otherwise the text, picture, audio
     * and file tables are each searched for this user's rows in this group still marked
     * IS_SEND_LOADING, and each row found is saved as IS_SEND_FAILURE.
     */
    private void checkNoSendMessage() {
        if (MyApplication.instance.messageCacheMap == null || MyApplication.instance.messageCacheMap.isEmpty()) {
            return;
        }
        try {
            List<GroupChatText> notSendGroupTextList = dm.selector(GroupChatText.class).
                    where("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                    and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).
                    findAll();

            if (notSendGroupTextList != null && !notSendGroupTextList.isEmpty()) {
                for (GroupChatText groupChatText : notSendGroupTextList) {
                    groupChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                    dm.saveOrUpdate(groupChatText);
                }
            }

            List<GroupChatPic> notSendGroupPicList = dm.selector(GroupChatPic.class).where("groupId", "=", groupId).
                    and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).
                    findAll();
            if (notSendGroupPicList != null && !notSendGroupPicList.isEmpty()) {
                for (GroupChatPic groupChatPic : notSendGroupPicList) {
                    groupChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                    dm.saveOrUpdate(groupChatPic);
                }
            }

            List<GroupChatAudio> notSendGroupAudioList = dm.selector(GroupChatAudio.class).where("groupId", "=", groupId).
                    and("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                    and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).
                    findAll();
            if (notSendGroupAudioList != null && !notSendGroupAudioList.isEmpty()) {
                for (GroupChatAudio groupChatAudio : notSendGroupAudioList) {
                    groupChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                    dm.saveOrUpdate(groupChatAudio);
                }
            }

            List<GroupChatFile> notSendGroupFileList = dm.selector(GroupChatFile.class).where("groupId", "=", groupId).
                    and("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                    and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).
                    findAll();
            if (notSendGroupFileList != null && !notSendGroupFileList.isEmpty()) {
                for (GroupChatFile groupChatFile : notSendGroupFileList) {
                    groupChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                    dm.saveOrUpdate(groupChatFile);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void checkGroupHistroy() {
        try {
            long groupChatCount = dm.selector(GroupChatEntity.class).where("groupId", "=", groupId).count();
            //数据库有数据就加载
            friend_tv.setText(groupName);
            if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                if (!isJoin) {
                    pic.setVisibility(View.GONE);
                    joinGroup.setVisibility(View.VISIBLE);
                    ll_send.setVisibility(View.GONE);
                } else {
                    pic.setVisibility(View.GONE);
                }
            } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                pic.setImageResource(R.mipmap.group);
            }
            groupMsgHistroy = new LinkedList<>();
            calculatePages(groupChatCount);
        } catch (DbException e) {
            e.printStackTrace();
        }

        groupChatAdapter = new GroupChatAdapter(this, groupMsgHistroy, mListView);
        groupChatAdapter.setOnClicked(this);
        mListView.setAdapter(groupChatAdapter);
        mListView.setSelection(groupChatAdapter.getCount());
    }

    /**
     * Records the total and the page count, which is the ceiling of totalCount / 15: 31 rows give
     * (31 + 14) / 15 = 3 pages, and 30 give 2. It then loads the newest 15; a count of 0 or less
     * does nothing.
     */
    public void calculatePages(long totalCount) throws DbException {
        if (totalCount > 0) {
            allRecorders = totalCount;
            pageSize = (allRecorders + 15 - 1) / 15;
            getGroupAllItems(15);
        }
    }

    /**
     * 下拉刷新时加载数据
     */

    @Override
    public void onRefresh() {
        // A pull is ignored while a load runs. The state returns to START in getGroupHistroy,
        // getHistroyFromDatabase or updateWhenLoadMessage.
        if (refreshState != LOADING) {
            // 加载更多
            refreshState = LOADING;
            getGroupHistroy();
        }
    }

    /**
     * With nothing shown there is no anchor, so the refresh ends at once with a toast.
     */
    private void getGroupHistroy() {
        try {
            if (groupMsgHistroy == null || groupMsgHistroy.isEmpty()) {
                Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
                mListView.stopRefresh();
                refreshState = START;
            } else {
                // The anchor is the oldest displayed entry. If it has a server id, the server is
                // asked for 15 messages relative to it. If it lacks one, as a message sent but not
                // yet confirmed does, the newest earlier index row that has a server id is used
                // instead; when no such row exists, the next page comes from the local database.
                histroyGroupChatEntity = groupMsgHistroy.get(0);
                //查询localNetMessageid不为空的消息
                WhereBuilder whereBuilder = WhereBuilder.b("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
                GroupChatEntity tempGroupChatEntity = null;
                if (histroyGroupChatEntity.getLocalNetMessageId() == null) {

                    // orderBy("date", true) sorts descending, so findFirst returns the most recent
                    // row dated before the anchor.
                    tempGroupChatEntity = dm.selector(GroupChatEntity.class).where(whereBuilder).
                            and("date", "<", histroyGroupChatEntity.getDate()).and("localNetMessageId", "!=", null).orderBy("date", true).findFirst();
                }
                //注意有可能还没向服务器发送过来消息就可能退出了
                if (histroyGroupChatEntity.getLocalNetMessageId() != null) {
                    // The server's page arrives through updateWhenLoadMessage, which resets
                    // refreshState; until then further pulls are ignored.
                    CallUtils.sendClient("SuperGroupMessageAction", "getNoCheckMessage", new Class[]{String.class, Integer.class, Integer.class}, new Object[]{groupId, histroyGroupChatEntity.getLocalNetMessageId(), 15}, this);
                } else if (tempGroupChatEntity != null) {
                    if (tempGroupChatEntity.getLocalNetMessageId() != null) {
                        CallUtils.sendClient("SuperGroupMessageAction", "getNoCheckMessage", new Class[]{String.class, Integer.class, Integer.class}, new Object[]{groupId, tempGroupChatEntity.getLocalNetMessageId(), 15}, this);
                    } else {
                        getHistroyFromDatabase(null, tempGroupChatEntity);
                    }
                } else {
                    getHistroyFromDatabase(null, histroyGroupChatEntity);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads up to 15 index rows dated before the given entry, newest first, and prepends their
     * detail rows to the shown list.
     */
    private void getHistroyFromDatabase(final GroupMessageId groupMessageId, GroupChatEntity groupChatEntity) throws DbException {
        WhereBuilder whereBuilder = WhereBuilder.b("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
        databaseGroupList = dm.selector(GroupChatEntity.class).where(whereBuilder).and("date", "<", groupChatEntity.getDate()).orderBy("date", true).limit(15).findAll();
        if (null != databaseGroupList && !databaseGroupList.isEmpty()) {
            //循环去多表查询全部数据
            getGroupMessageFromList(databaseGroupList);
            // After a one-second delay the list is redrawn and positioned at the page size. With
            // 15 resolved rows that is position 15, the entry that was on top before, so the
            // reader keeps their place; the refresh then ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    groupChatAdapter.notifyDataSetChanged();
                    mListView.setSelection(databaseGroupList.size());
                    //取消更新
                    mListView.stopRefresh();
                    refreshState = START;
                }
            }, 1000);
        } else {
            // No older rows are stored, so the refresh ends with a toast.
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
            //取消更新
            mListView.stopRefresh();
            refreshState = START;
        }
    }

    /**
     * Loads the newest lineSize index rows for this group and user (for example 15), sorted by
     * date descending, and prepends their detail rows to groupMsgHistroy. The index list itself is
     * returned.
     */
    private List<GroupChatEntity> getGroupAllItems(int lineSize) throws DbException {
        List<GroupChatEntity> groupList = dm.selector(GroupChatEntity.class).where("groupId", "=", groupId).
                and("userName", "=", MyApplication.instance.hmtUser.getUserid()).orderBy("date", true).limit(lineSize).findAll();
        //循环去多表查询全部数据
        if (groupList != null && !groupList.isEmpty()) {
            getGroupMessageFromList(groupList);
        }
        return groupList;
    }

    /**
     * Each index row names its detail table through subType. The detail row is matched by subId,
     * this user and a non-null server id, and red packets and received red packets share one
     * table. Rows of other subtypes or with no match are skipped. The input is newest first and
     * each match goes to index 0, so [C, B, A] by descending date ends as [A, B, C] ahead of what
     * was already shown.
     */
    private void getGroupMessageFromList(List<GroupChatEntity> groupList) throws DbException {
        for (GroupChatEntity mGroupChatEntity : groupList) {
            WhereBuilder mWhereBuilder = WhereBuilder.b("subId", "=", mGroupChatEntity.getSubId()).and("localNetMessageId", "!=", null).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                GroupChatText groupChatText = dm.selector(GroupChatText.class).where(mWhereBuilder).findFirst();
                if (groupChatText != null) {
                    groupMsgHistroy.add(0, groupChatText);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                GroupChatPic groupChatPic = dm.selector(GroupChatPic.class).where(mWhereBuilder).findFirst();
                if (groupChatPic != null) {
                    groupMsgHistroy.add(0, groupChatPic);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.REDPACKETS.name()) || mGroupChatEntity.getSubType().equals(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS.name())) {
                GroupChatRedPackets groupChatRedPackets = dm.selector(GroupChatRedPackets.class).where(mWhereBuilder).findFirst();
                if (groupChatRedPackets != null) {
                    groupMsgHistroy.add(0, groupChatRedPackets);
                }

            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                GroupChatAudio groupChatAudio = dm.selector(GroupChatAudio.class).where(mWhereBuilder).findFirst();
                if (groupChatAudio != null) {
                    groupMsgHistroy.add(0, groupChatAudio);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {
                GroupChatFile groupChatFile = dm.selector(GroupChatFile.class).where(mWhereBuilder).findFirst();
                if (groupChatFile != null) {
                    groupMsgHistroy.add(0, groupChatFile);
                }
            } else if (mGroupChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())) {
                GroupChatShare groupChatShare = dm.selector(GroupChatShare.class).where(mWhereBuilder).findFirst();
                if (groupChatShare != null) {
                    groupMsgHistroy.add(0, groupChatShare);
                }
            }
        }

    }

    private PopupWindow popupWindow;

    /**
     * Builds the long-press menu for the entry at titlePositon, and the chosen item's title string
     * picks the action. The indicator view is built from 16 dp, 8 dp and dark gray.
     */
    @Override
    public void pop(View v, final List<String> list, final int titlePositon) {
        PopupList popupList = new PopupList();
        popupList.init(this, v, list, new PopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                String title = list.get(position);
                switch (title) {
                    // Only text entries are copied; for other kinds this entry does nothing.
                    case "复制":
                        ClipboardManager cm = (ClipboardManager) GroupChatActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (groupMsgHistroy.get(titlePositon) instanceof GroupChatText) {
                            GroupChatText groupChatText = (GroupChatText) groupMsgHistroy.get(titlePositon);
                            cm.setText(groupChatText.getContent());
                        }
                        break;
                    case "删除":
                        deleteSingleGroupMessage(titlePositon);
                        break;
                    // The revoke request carries the entry's subId. ifRevokeSuccess later removes
                    // the entry whose subId equals the returned result.
                    case "撤回":
                        CallUtils.sendClient("superGroupMessageAction", "revoke", new Class[]{String.class}, new Object[]{groupMsgHistroy.get(titlePositon).getSubId()}, GroupChatActivity.this);
                        break;
                    case "分享":
                        if (groupMsgHistroy.get(titlePositon) instanceof GroupChatPic) {
                            GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(titlePositon);
                            ShareTools.shareNoSelf(GroupChatActivity.this, mListView, GroupChatActivity.this, groupChatPic);
                        }
                        break;
                    // Saves the picture as a custom expression by its server id, with the picture
                    // type string for this group kind. This write skips the isConnecting check
                    // that the send paths make.
                    case "收藏":
                        if (groupMsgHistroy.get(titlePositon) instanceof GroupChatPic) {
                            GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(titlePositon);
                            CustomExpressions customExpressions = new CustomExpressions();
                            customExpressions.setMessageId(groupChatPic.getLocalNetMessageId());
                            if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                                customExpressions.setMessageType("SEND_AREA_GROUP_PIC");
                            } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                                customExpressions.setMessageType("SEND_CUSTOM_GROUP_PIC");
                            }
                            Call call = new Call(EnumClient.ANDRIOD, "customExpressionAction", "custom", new Class[]{CustomExpressions.class}, new Object[]{customExpressions}, MyApplication.instance.getTicketKey());
                            Client.INSTANCE.writeObject(call, false);
                        }
                        break;
                    case "转发":
                        forward(groupMsgHistroy.get(titlePositon));
                        break;
                    // The entry is cast without a type check, so this title must only be offered
                    // on picture entries. The last path segment, for example "ab12.png" from
                    // ".../real/ab12.png", becomes the file name in the HM folder of external
                    // storage. A missing source file gives a null bitmap, and nothing is saved.
                    case "保存":
                        GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(titlePositon);
                        String loadUrl = groupChatPic.getREAL_PICTURE_PATH();
                        int index = loadUrl.lastIndexOf("/");
                        String name = loadUrl.substring(index + 1);
                        Bitmap bitmap = getDiskBitmap(loadUrl);
                        String fileName = Environment.getExternalStorageDirectory() + "/HM/";
                        saveBitmap(bitmap, fileName, name);
                        break;
                }
            }
        });
        popupList.setIndicatorView(popupList.getDefaultIndicatorView(DiPUtils.dip2px(this, 16),
                DiPUtils.dip2px(this, 8), Color.DKGRAY));


    }

    /**
     * 点击列表项所展示的PopupWinodw
     *
     * @param parent                需要定位的View
     * @param x                     x轴上的偏移
     * @param y                     y轴上的偏移
     * @param view
     * @param position：点击项
     */
    //点击信息位置时出弹窗
    public void showPop(View parent, int x, int y, final View view, final int position,
                        String fromOrTo, String type, String picShare) {
        // The private overload picks the visible buttons and shows the window. The focusable and
        // outside-touch flags set on a window that is already showing take effect through the
        // update() call at the end.
        showPop(x, y, view, position, type, picShare, fromOrTo);
        copyOrDeletePopupWindow.setFocusable(true);
        copyOrDeletePopupWindow.setOutsideTouchable(true);

        // Each listener below works on groupMsgHistroy.get(position), the position captured when
        // the menu opened, and closes the menu afterwards.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) GroupChatActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                if (groupMsgHistroy.get(position) instanceof GroupChatText) {
                    GroupChatText groupChatText = (GroupChatText) groupMsgHistroy.get(position);
                    cm.setText(groupChatText.getContent());
                }
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSingleGroupMessage(position);
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }

            }
        });
        revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.sendClient("superGroupMessageAction", "revoke", new Class[]{String.class}, new Object[]{groupMsgHistroy.get(position).getSubId()}, GroupChatActivity.this);
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });
        // Same save as the save entry in pop: the picture's real file is decoded and written as
        // PNG to the HM folder, and a missing file writes nothing.
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(position);
                String loadUrl = groupChatPic.getREAL_PICTURE_PATH();

                int index = loadUrl.lastIndexOf("/");

                String name = loadUrl.substring(index + 1);

                Bitmap bitmap = getDiskBitmap(loadUrl);

                String fileName = Environment.getExternalStorageDirectory() + "/HM/";

                saveBitmap(bitmap, fileName, name);

                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }


            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupMsgHistroy.get(position) instanceof GroupChatPic) {
                    GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(position);
                    ShareTools.shareNoSelf(GroupChatActivity.this, mListView, GroupChatActivity.this, groupChatPic);
                }
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });

        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(groupMsgHistroy.get(position));
                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });

        // Collects the picture as a custom expression, the same request pop sends.
        collection_expression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupMsgHistroy.get(position) instanceof GroupChatPic) {
                    GroupChatPic groupChatPic = (GroupChatPic) groupMsgHistroy.get(position);
                    CustomExpressions customExpressions = new CustomExpressions();
                    customExpressions.setMessageId(groupChatPic.getLocalNetMessageId());
                    if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                        customExpressions.setMessageType("SEND_AREA_GROUP_PIC");
                    } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                        customExpressions.setMessageType("SEND_CUSTOM_GROUP_PIC");
                    }
                    Call call = new Call(EnumClient.ANDRIOD, "customExpressionAction", "custom", new Class[]{CustomExpressions.class}, new Object[]{customExpressions}, MyApplication.instance.getTicketKey());
                    Client.INSTANCE.writeObject(call, false);
                }

                if (copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
            }
        });
        copyOrDeletePopupWindow.update();
    }

    /**
     * 转发消息
     */
    public void forward(GroupChatEntity groupChatEntity) {

        // The model is passed under "transferObj", the extra that getDataFromIntent reads into
        // model; from there initData calls sendGroupForward.
        ShareTools.ShareUrlModel model = getForwardModel(groupChatEntity);

        Intent intent = new Intent(this, ShareToChooseActivity.class);
        intent.putExtra("transferObj", model);
        startActivity(intent);

    }


    /**
     * Each model is typed "forward" and wraps the entry. Text fills the content; files fill the
     * title and an icon chosen by extension; shares fill title, image and text; pictures fill the
     * picture path; other kinds add nothing. The subtype must be an EnumLocalMessageType name for
     * valueOf.
     */
    public ShareTools.ShareUrlModel getForwardModel(GroupChatEntity groupChatEntity) {
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(groupChatEntity, "forward");
        EnumLocalMessageType oldType = EnumLocalMessageType.valueOf(groupChatEntity.getSubType());
        switch (oldType) {
            case TEXT:
                GroupChatText groupChatText = (GroupChatText) groupChatEntity;
                model.setContend(groupChatText.getContent());
                break;
            case FILE:
                GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
                model.setTitle(groupChatFile.getFile_title());
                // The extension is the lowercased text after the last dot, so "Plan.DOCX" gives
                // "docx" and the word icon. A title without a dot is used whole, so "notes" falls
                // through to the default icon.
                String fileType = groupChatFile.getFile_title().substring(groupChatFile.getFile_title().lastIndexOf(".") + 1).toLowerCase();
                if ("doc".equals(fileType) || "docx".equals(fileType)) {
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_word.png");
                } else if ("rar".equals(fileType) | "zip".equals(fileType)) {
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_rar.png");
                } else if ("xls".equals(fileType)) {
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_excel.png");
                } else if ("txt".equals(fileType)) {
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_txt.png");
                } else if ("jpg".equals(fileType) || "png".equals(fileType) || "jpeg".equals(fileType) || "gif".equals(fileType)) {
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_png.png");
                } else {
                    model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_no.png");
                }
                break;
            case SHARE:
                GroupChatShare groupChatShare = (GroupChatShare) groupChatEntity;
                model.setTitle(groupChatShare.getTitle());
                model.setPicUrl(groupChatShare.getImageurl());
                model.setContend(groupChatShare.getText());
                break;
            case PIC:
                GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
                model.setPicUrl(groupChatPic.getPicture_path());
                break;
            default:
                break;
        }
        return model;
    }

    @Override
    public void process(String platFormName, Object transferObj) {
        // Reports to the server that the picture was shared to the named platform, using the
        // picture's group id and server id; processMore sends the identical request.
        GroupChatPic groupChatPic = (GroupChatPic) transferObj;
        CallUtils.sendClient("superGroupMessageAction", "sharePic", new Class[]{String.class
        , String.class, Integer.class}, new Object[]{groupChatPic.getGroupId(), platFormName, groupChatPic.getLocalNetMessageId()}, this);
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        GroupChatPic groupChatPic = (GroupChatPic) transferObj;
        CallUtils.sendClient("superGroupMessageAction", "sharePic", new Class[]{String.class
        , String.class, Integer.class}, new Object[]{groupChatPic.getGroupId(), platFormName, groupChatPic.getLocalNetMessageId()}, this);
    }

    //读取本地资源的图片
    private Bitmap getDiskBitmap(String pathString) {

        // Returns null when the file is missing or cannot be decoded; any exception is swallowed
        // and also yields null.
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }


    /**
     * A null bitmap saves nothing. fileName must end with "/", because the scan URI joins it directly
     * with picName.
     */
    private void saveBitmap(Bitmap bitmap, String fileName, String picName) {
        Log.e("TAG", "保存图片");
        if (bitmap == null) {
            return;
        }

        // Missing parent folders are created first, so the target folder appears on the first
        // save.
        File f = new File(fileName, picName);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }

        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality value 90 has no effect. The stream is closed in
                // the finally block even when compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            Log.i("TAG", "已经保存");
            Toast.makeText(this, "已经保存", Toast.LENGTH_SHORT).show();
            // The media scanner broadcast registers the new picture file with the system media
            // store, so gallery apps can list it.
            Uri data = Uri.parse("file://" + fileName + picName);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }


    }


    /**
     * Deletion is local only: the index row and the detail row go, and a RemoveMessageEntity
     * records the server id under GROUP_TYPE. The conversation summary changes only when the
     * removed entry was the last one shown.
     */
    private void deleteSingleGroupMessage(int position) {
        if (copyOrDeletePopupWindow.isShowing()) {
            copyOrDeletePopupWindow.dismiss();
        }
        try {
            // The index row is found by the entry's subId. When none exists, the detail row below
            // is still deleted.
            GroupChatEntity groupChatEntity = dm.selector(GroupChatEntity.class).where("subId", "=", groupMsgHistroy.get(position).getSubId()).findFirst();
            if (groupChatEntity != null) {
                dm.delete(groupChatEntity);
            }
            // The shown entry is itself the detail row, so deleting it removes the record from the
            // table of its own class.
            GroupChatEntity sonGroupChatEntity = groupMsgHistroy.get(position);
            //1.删除本地单条
            dm.delete(sonGroupChatEntity);
            //2.记录被删除的消息
            RemoveMessageEntity removeMessageEntity = new RemoveMessageEntity(MyApplication.instance.hmtUser.getUserid()
                    , RemoveMessageEntity.GROUP_TYPE, sonGroupChatEntity.getLocalNetMessageId());
            dm.save(removeMessageEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        //删除同时可能如果删除最后一条则更新信息
        if (position == groupMsgHistroy.size() - 1) {
            // The removed entry was the newest. It is taken out of the list first, so the summary
            // describes the message now at the end: text shows its content, a picture or red
            // packet shows a placeholder, and other kinds keep the old content while the row is
            // still rewritten.
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
            whereBuilder.and("groupId", "=", groupId);
            GroupMessageEntity groupMessageEntity;
            try {
                //先删除
                groupMsgHistroy.remove(position);
                groupMessageEntity = dm.selector(GroupMessageEntity.class).where(whereBuilder).findFirst();
                if (groupMessageEntity != null) {
                    if (groupMsgHistroy.size() > 0) {
                        GroupChatEntity groupChatEntity = groupMsgHistroy.get(groupMsgHistroy.size() - 1);
                        if (groupChatEntity instanceof GroupChatText) {
                            GroupChatText groupChatText = (GroupChatText) groupChatEntity;
                            groupMessageEntity.setContent(groupChatText.getContent());
                        } else if (groupChatEntity instanceof GroupChatPic) {
                            groupMessageEntity.setContent("[图片]");
                        } else if (groupChatEntity instanceof GroupChatRedPackets) {
                            groupMessageEntity.setContent("[红包]");
                        }
                        // update rewrites the existing summary row, and MessageFragment, if alive,
                        // redraws it.
                        dm.update(groupMessageEntity);
                        //更新界面
                        if (MessageFragment.instance != null) {
                            MessageFragment.instance.updateMessageIfJoinChat(groupMessageEntity);
                        }
                    } else {
                        //这里一定是删除
                        BaseMessageEntity baseMessageEntity = dm.selector(BaseMessageEntity.class).where("subId", "=", groupMessageEntity.getSubId()).findFirst();
                        // No messages are left, so the summary row and the BaseMessageEntity with
                        // the same subId are deleted, and MessageFragment is told using the
                        // summary's own count.
                        dm.delete(groupMessageEntity);
                        if (baseMessageEntity != null) {
                            dm.delete(baseMessageEntity);
                        }
                        //更新界面
                        if (MessageFragment.instance != null) {
                            MessageFragment.instance.updateMessage(groupMessageEntity, groupMessageEntity.getCount());
                        }
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            groupMsgHistroy.remove(position);
        }

        // The adapter receives the list again, and the view stays near the removed position.
        groupChatAdapter.setList(groupMsgHistroy);
        mListView.setSelection(position);
        groupChatAdapter.notifyDataSetChanged();

    }

    /**
     * First hides forward, share, save and two separators, so no button from a previous opening
     * stays visible. Each message kind then turns on its own set; kinds outside the listed ones
     * show no menu at all.
     */
    private void showPop(int x, int y, View view, final int position, String type, String picShare, String fromOrTo) {

        line_forward.setVisibility(View.GONE);
        forward.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        load.setVisibility(View.GONE);

        line_1.setVisibility(View.GONE);
        line_2.setVisibility(View.GONE);

        // Text: copy and forward show, and revoke shows only for messages this user sent.
        if (type.equals(EnumLocalMessageType.TEXT.name())) {
            copy.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
            collection_expression.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            load.setVisibility(View.GONE);
            line_1.setVisibility(View.GONE);
            line_2.setVisibility(View.GONE);

            line_forward.setVisibility(View.VISIBLE);
            forward.setVisibility(View.VISIBLE);

            if (EnumLocalMessageType.MESSAGE_SEND.name().equals(fromOrTo)) {
                revoke.setVisibility(View.VISIBLE);
                line_3.setVisibility(View.VISIBLE);
            } else {
                revoke.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
            }


            if (groupMsgHistroy.get(position).getFromOrTo().equals(EnumLocalMessageType.MESSAGE_SEND.name())) {
                // Both branches place the window popupHeight above the touch point.
                copyOrDeletePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y - popupHeight);
            } else {
                copyOrDeletePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y - popupHeight);
            }

        } else if (type.equals(EnumLocalMessageType.REDPACKETS.name())) {
            // Red packets: copy, revoke, share, save and collect are hidden, and forward stays
            // hidden from the reset above; delete is not touched in this method.
            copy.setVisibility(View.GONE);
            revoke.setVisibility(View.GONE);
            line_3.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            load.setVisibility(View.GONE);

            line_1.setVisibility(View.GONE);
            line_2.setVisibility(View.GONE);
            collection_expression.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
            copyOrDeletePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y - popupHeight);
        } else if (type.equals(EnumLocalMessageType.SHARE.name()) || type.equals(EnumLocalMessageType.PIC.name())
                || type.equals(EnumLocalMessageType.AUDIO.name()) || type.equals(EnumLocalMessageType.FILE.name())) {

            // Shares, pictures, voice and files: forward shows for all but voice. Pictures add
            // share and collect, plus save when picShare is "YES". Revoke shows only for sent
            // messages.
            copy.setVisibility(View.GONE);
            collection_expression.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
            if (!type.equals(EnumLocalMessageType.AUDIO.name())) {
                line_forward.setVisibility(View.VISIBLE);
                forward.setVisibility(View.VISIBLE);
            }


            if (type.equals(EnumLocalMessageType.PIC.name())) {
                share.setVisibility(View.VISIBLE);
                line_2.setVisibility(View.VISIBLE);
                if ("YES".equals(picShare)) {
                    load.setVisibility(View.VISIBLE);
                    line_2.setVisibility(View.VISIBLE);
                }
                collection_expression.setVisibility(View.VISIBLE);
                line_4.setVisibility(View.VISIBLE);
            }

            if (EnumLocalMessageType.MESSAGE_SEND.name().equals(fromOrTo)) {
                revoke.setVisibility(View.VISIBLE);
                line_3.setVisibility(View.VISIBLE);
                copyOrDeletePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y - popupHeight);
            } else {
                revoke.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
                copyOrDeletePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y - popupHeight);
            }
        }

    }


    /**
     * Only red-packet entries react. An unopened one (subtype REDPACKETS) opens the open-packet
     * popup and remembers its id and type for the open and detail buttons. An already received one
     * goes straight to ReceieveRedPapperActivity with a SUCCESS result.
     */
    public void OpenRedPapper(int position) {
        hideSoftInputView();
        GroupChatEntity groupChatEntity = groupMsgHistroy.get(position);
        if (groupChatEntity instanceof GroupChatRedPackets) {
            final GroupChatRedPackets groupChatRedPackets = (GroupChatRedPackets) groupMsgHistroy.get(position);
            if (groupChatRedPackets.getSubType().equals(EnumLocalMessageType.REDPACKETS.name())) {
                openRedPapperPop = SelectPicturePop(openRedPapper_view);
                redPpperId = groupChatRedPackets.getRED_PAPPER_ID();
                redPpperType = EnumPacketsType.valueOf(groupChatRedPackets.getRED_PAPPER_TYPE());
                redFromName.setText("来自" + groupChatRedPackets.getMarkName());
                redFromContent.setText(groupChatRedPackets.getContent());
            } else {
                Intent intent = new Intent(this, ReceieveRedPapperActivity.class);
                RedPackets mRedPackets = new RedPackets();
                mRedPackets.setId(groupChatRedPackets.getRED_PAPPER_ID());
                mRedPackets.setPackettype(EnumPacketsType.valueOf(groupChatRedPackets.getRED_PAPPER_TYPE()));
                intent.putExtra("result", EnumRedPacektsResult.SUCCESS.name());
                intent.putExtra("redPackets", mRedPackets);
                startActivity(intent);
            }
        }

    }

    /*
    * 发送文、图片、文件的点击
    * */
    @Override
    public void onClick(View v) {
        // Handles clicks from the toolbar, the input bar and the red-packet popups. Each panel
        // switch also sets the visibility of the other panels.
        switch (v.getId()) {
            case R.id.ly_back:
                // The static instance is cleared here as well as in onDestroy.
                finish();
                mGroupChatActivity = null;
                break;
            case R.id.top_iv_right:
                Intent groupDetail = new Intent(this, GroupDetailActivity.class);
                // Area groups pass their id as "areaNum"; custom groups pass the numeric id and
                // the user limits. The answer returns under GROUP_DETAIL.
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    groupDetail.putExtra("areaNum", groupId);
                    groupDetail.putExtra("pageType", "areaGroup");
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    groupDetail.putExtra("pageType", "customGroup");
                    groupDetail.putExtra("groupId", selfGroupId);
                    groupDetail.putExtra("userLimits", limit);
                }
                startActivityForResult(groupDetail, GROUP_DETAIL);
                break;
            case R.id.add_audio:
                // Voice mode opens only if RequestPermissionUtils reports RECORD_AUDIO as granted.
                // It hides the text input and both panels and shows the record area and the
                // keyboard button.
                boolean hasPermissionAudio = RequestPermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO,
                        2);
                if (hasPermissionAudio) {
                    bottomTab.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                    rl_send.setVisibility(View.GONE);
                    input.setVisibility(View.GONE);
                    add_audio.setVisibility(View.GONE);
                    add_keyboard.setVisibility(View.VISIBLE);
                    rl_send_audio.setVisibility(View.VISIBLE);
                    chat_face_container.setVisibility(View.GONE);
                    chat_cus_container.setVisibility(View.GONE);

                }

                break;
            case R.id.add_keyboard:
                // Returns to text mode. The send button shows only when the input holds text;
                // otherwise the add button shows.
                input.requestFocus();
                sendContent = input.getText().toString();
                if (TextUtils.isEmpty(sendContent)) {
                    rl_send.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                } else {
                    rl_send.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                }
                add_keyboard.setVisibility(View.GONE);
                rl_send_audio.setVisibility(View.GONE);
                add_audio.setVisibility(View.VISIBLE);
                chat_face_container.setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
                chat_cus_container.setVisibility(View.GONE);
                break;
            case R.id.image_face:
                hideSoftInputView();
                rl_send_audio.setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
                // Toggles the emoji panel and hides the picker panel. The scroll to the last row
                // is posted, so it runs after the panel change.
                if (rl_select.getVisibility() == View.VISIBLE) {
                    rl_select.setVisibility(View.GONE);
                }
                if (chat_face_container.getVisibility() == View.GONE) {
                    chat_face_container.setVisibility(View.VISIBLE);
                    bottomTab.setVisibility(View.VISIBLE);
                } else {
                    chat_face_container.setVisibility(View.GONE);
                    bottomTab.setVisibility(View.GONE);
                }
                chat_cus_container.setVisibility(View.GONE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(groupMsgHistroy.size() - 1);
                    }
                });
                updateTotalCount();
                tabFace.setBackgroundColor(getResources().getColor(R.color.contact_text));
                tabExpre.setBackgroundColor(getResources().getColor(R.color.mid_item_search));
                break;
            case R.id.send_sms:
                sendContent = input.getText().toString();
                // Empty input is refused with a toast; anything else, including spaces only, is
                // sent.
                if (TextUtils.isEmpty(sendContent)) {
                    Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage(sendContent);
                }

                break;
            case R.id.add_pic:
                // Toggles rl_select, showing rl_red_papper with it, after hiding the emoji and
                // expression panels and the keyboard.
                chat_cus_container.setVisibility(View.GONE);
                bottomTab.setVisibility(View.GONE);
                hideSoftInputView();
                if (chat_face_container.getVisibility() == View.VISIBLE) {
                    chat_face_container.setVisibility(View.GONE);
                }

                if (rl_select.getVisibility() == View.GONE) {
                    rl_select.setVisibility(View.VISIBLE);
                    rl_red_papper.setVisibility(View.VISIBLE);
                } else {
                    rl_select.setVisibility(View.GONE);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(groupMsgHistroy.size() - 1);
                    }
                });
                updateTotalCount();
                break;


            case R.id.send_pic:
                SelectPicUtils.selectPicLocal(this, 0, 4,
                        pickManger, 10, false);
                break;
            case R.id.rl_camera:
                // The camera result returns under request code 160, which onActivityResult turns
                // into a picture send.
                SelectPicUtils.openCamera(this, 1,
                        160, "clip_temp.jpg");
                break;


            case R.id.red_papper:
                Intent intent1 = new Intent(this, SelectRedpacketActivity.class);
                // Area groups use page type "group_chat" with groupId. Custom groups use
                // "customGroup_chat" with selfGroupId as a string, which equals groupId.
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {

                    intent1.putExtra("pageType", "group_chat");
                    intent1.putExtra("groupId", groupId);
                    intent1.putExtra("groupName", groupName);
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    intent1.putExtra("pageType", "customGroup_chat");
                    intent1.putExtra("groupId", "" + selfGroupId);
                    intent1.putExtra("groupName", groupName);

                }

                startActivity(intent1);
                break;
            case R.id.rl_sendFile:
                openFileExploer();
                break;
            case R.id.tab_face:
                hideSoftInputView();
                rl_send_audio.setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
                if (rl_select.getVisibility() == View.VISIBLE) {
                    rl_select.setVisibility(View.GONE);
                }
                // Unlike image_face, this tab shows the emoji panel unconditionally instead of
                // toggling it.
                chat_face_container.setVisibility(View.VISIBLE);
                bottomTab.setVisibility(View.VISIBLE);
                chat_cus_container.setVisibility(View.GONE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(groupMsgHistroy.size() - 1);
                    }
                });
                updateTotalCount();
                tabFace.setBackgroundColor(getResources().getColor(R.color.contact_text));
                tabExpre.setBackgroundColor(getResources().getColor(R.color.mid_item_search));
                break;
            case R.id.tab_expre:
                hideSoftInputView();
                rl_send_audio.setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
                if (rl_select.getVisibility() == View.VISIBLE) {
                    rl_select.setVisibility(View.GONE);
                }

                // Shows the custom expression panel in place of the emoji panel and swaps the two
                // tab highlight colors.
                chat_face_container.setVisibility(View.GONE);
                chat_cus_container.setVisibility(View.VISIBLE);
                bottomTab.setVisibility(View.VISIBLE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(groupMsgHistroy.size() - 1);
                    }
                });
                updateTotalCount();
                tabExpre.setBackgroundColor(getResources().getColor(R.color.contact_text));
                tabFace.setBackgroundColor(getResources().getColor(R.color.mid_item_search));
                break;
            case R.id.join_group:
                // A null areaCrowd sends a join request, and only when connected, with no message
                // otherwise. A set areaCrowd opens the switch dialog.
                if (areaCrowd == null) {
                    //还没加过群
                    Call call = new Call(EnumClient.ANDRIOD, "areaCrowAction", "serverJoinAreaGroup",
                            new Class[]{String.class}, new Object[]{groupId}, MyApplication.instance.getTicketKey());
                    if (Client.INSTANCE.isConnecting()) {
                        Client.INSTANCE.writeObject(call, false);
                    }
                } else {
                    //已经加过群，只是切换
                    switchGroupPopu();
                }
                break;
            case R.id.open_redpapper:
                // A progress dialog is shown before openRedpper runs.
                sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                sfProgrssDialog.showCustomProgrssDialog("");
                openRedpper();
                break;
            case R.id.detail_papper_from:
                // Opens the detail page for the packet that OpenRedPapper remembered, then closes
                // whichever red-packet popups are showing.
                Intent detail_intent = new Intent(this, ReceieveRedPapperActivity.class);
                RedPackets mRedPackets = new RedPackets();
                mRedPackets.setId(redPpperId);
                mRedPackets.setPackettype(redPpperType);
                detail_intent.putExtra("result", EnumRedPacektsResult.SUCCESS.name());
                detail_intent.putExtra("redPackets", mRedPackets);
                startActivity(detail_intent);

                if (openRedPapperPop.isShowing()) {
                    openRedPapperPop.dismiss();
                }
                if (openedRedPapperPop.isShowing()) {
                    openedRedPapperPop.dismiss();
                }

                break;

        }

    }

    /**
     * The text entry is appended before the database writes, so it shows even if saving fails. The
     * group id goes into setArea, and custom groups also attach selfGroupPic. The input is cleared
     * last, after the write attempt.
     */
    private void sendMessage(String content) {

        UUID uuid = UUID.randomUUID();
        Date date = new Date();
        MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
        myChatMessage.setContend(content);
        myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
        GroupChatText groupChatText = ChatUtils.getGroupChatText(myChatMessage);
        GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
        groupMsgHistroy.add(groupChatText);
        try {
            dm.saveOrUpdate(groupChatText);
            dm.saveOrUpdate(groupChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        //更新数据库
        GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatText, 0);
        //更新界面
        if (MessageFragment.instance != null) {
            MessageFragment.instance.updateChat(groupMessageEntity, 0);
        }
        // The server message carries the group name, the group id, the type for this group kind,
        // and the same UUID and time as the local entry.
        GroupMessage groupMessage = new GroupMessage();
        groupMessage.setContend(content);
        groupMessage.setGroupName(groupName);
        groupMessage.setArea(groupId);

        if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            groupMessage.setType(EnumMessageType.AREA_GROUP_CHAT);
        } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            groupMessage.setType(EnumMessageType.GROUP_CHAT);
            groupMessage.setHeadPic(selfGroupPic);
        }

        groupMessage.setUuid(uuid.toString());

        groupMessage.setTime(TimeUtils.getAllDateTime(date));

        // Cached under the UUID before the connection check, as in the other send paths.
        MyApplication.instance.messageCacheMap.put(uuid.toString(), groupMessage);
        final Call call = new Call(EnumClient.ANDRIOD, "groupMessageAction", "inMessage",
                new Class[]{SuperMessage.class}, new Object[]{groupMessage}, MyApplication.instance.getTicketKey());

        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }

        groupChatAdapter.setList(groupMsgHistroy);
        groupChatAdapter.notifyDataSetChanged();
        mListView.setSelection(groupMsgHistroy.size() - 1);
        input.setText("");
    }

    //发送H5分享消息
    private void sendShareMessage(ShareTools.ShareUrlModel model) {
        // Follows the text send path, but shows a progress dialog first and copies the share
        // fields into both the local entry and the server message.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        UUID uuid = UUID.randomUUID();
        Date date = new Date();
        MyChatMessage message = getMyChatMessage(uuid, date);
        message.setLocalMessageType(EnumLocalMessageType.SHARE);//分享
        message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);//发送中
        message.setTitle(model.getTitle());
        message.setText(model.getContend());
        message.setTitleurl(model.getUrl());
        message.setUrl(model.getUrl());
        message.setImageurl(model.getPicUrl());
        message.setSharetype(model.getShareType());

        GroupChatShare groupChatShare = ChatUtils.getGroupChatShare(message);
        GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);
        this.groupMsgHistroy.add(groupChatShare);
        try {
            dm.saveOrUpdate(groupChatShare);
            dm.saveOrUpdate(groupChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatShare, 0);
        //更新界面
        if (MessageFragment.instance != null) {
            MessageFragment.instance.updateChat(groupMessageEntity, 0);
        }
        // The share type must be an EnumShareType name, because valueOf throws on anything else.
        ShareGroupMessage shareGroupMessage = new ShareGroupMessage();
        shareGroupMessage.setTitle(model.getTitle());
        shareGroupMessage.setText(model.getContend());
        shareGroupMessage.setTitleurl(model.getUrl());
        shareGroupMessage.setUrl(model.getUrl());
        shareGroupMessage.setImageurl(model.getPicUrl());
        shareGroupMessage.setSharetype(EnumShareType.valueOf(model.getShareType()));
        shareGroupMessage.setGroupName(groupName);
        shareGroupMessage.setArea(groupId);

        if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            shareGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_SHARE);
        } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            shareGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_SHARE);
            shareGroupMessage.setHeadPic(selfGroupPic);
        }

        shareGroupMessage.setUuid(uuid.toString());
        shareGroupMessage.setTime(TimeUtils.getAllDateTime(date));
        MyApplication.instance.messageCacheMap.put(uuid.toString(), shareGroupMessage);
        Call call = new Call(EnumClient.ANDRIOD, "shareGroupMessageAction", "inMessage",
                new Class[]{SuperMessage.class}, new Object[]{shareGroupMessage}, MyApplication.instance.getTicketKey());
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }

        groupChatAdapter.setList(groupMsgHistroy);
        groupChatAdapter.notifyDataSetChanged();
        mListView.setSelection(groupMsgHistroy.size() - 1);
    }


    /**
     * Runs on the UI thread, so it can be called from any thread. It reveals the header picture
     * and the input bar and hides the join button.
     */
    public void joinGroupSuccess(final AreaGroupCrowd areaGroupCrowd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupChatActivity.this, "加群成功", Toast.LENGTH_SHORT).show();
                pic.setVisibility(View.VISIBLE);
                pic.setImageResource(R.mipmap.group);
                joinGroup.setVisibility(View.GONE);
                ll_send.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 切换弹窗
     */
    private void switchGroupPopu() {
        // Dims the window to alpha 0.6 while the dialog shows. The dismiss listener sets alpha
        // back to 1.0, so any way of closing it restores the screen.
        final View view = LayoutInflater.from(this).inflate(
                R.layout.switch_group_popu_layout, null);
        switchAreaPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        switchAreaPopupWindow
                .setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.relea_classify_bg_popuwindow));
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        switchAreaPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        params.alpha = 1.0f;
                        getWindow().setAttributes(params);
                    }
                });
        switchAreaPopupWindow.showAtLocation(
                joinGroup, Gravity.CENTER, 0, 0);
        TextView change_area = (TextView) view.findViewById(R.id.sex_text);
        // areaCrowd is non-null here, since the join button calls this method only when it is set.
        change_area.setText("您当前在" + areaCrowd.getAeraname() + ",确定要切换到"
                + groupName + "吗？");
        Button submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends the switch request only when connected, and closes the dialog
                // either way.
                Call call = new Call(EnumClient.ANDRIOD, "areaCrowAction", "serverExChangeAreaGroup",
                        new Class[]{String.class}, new Object[]{groupId}, MyApplication.instance.getTicketKey());
                if (Client.INSTANCE.isConnecting()) {
                    Client.INSTANCE.writeObject(call, false);
                }

                switchAreaPopupWindow.dismiss();
            }
        });
        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAreaPopupWindow.dismiss();

            }
        });
    }

    /**
     * Runs on the UI thread. If the new area's arealayer equals this groupId, the input bar shows;
     * otherwise the join button does. groupName and the user's stored area record take the new
     * values.
     */
    public void switchGroup(final AreaGroupCrowd areaGroupCrowd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupChatActivity.this, "切换群成功", Toast.LENGTH_SHORT).show();
                pic.setVisibility(View.GONE);
                pic.setImageResource(R.mipmap.group);
                if (areaGroupCrowd.getArealayer().equals(groupId)) {
                    joinGroup.setVisibility(View.GONE);
                    ll_send.setVisibility(View.VISIBLE);
                } else {
                    joinGroup.setVisibility(View.VISIBLE);
                    ll_send.setVisibility(View.GONE);
                }
                groupName = areaGroupCrowd.getAeraname();
                MyApplication.instance.hmtUser.setAreaCrowd(areaGroupCrowd);
            }
        });
    }

    /**
     * Appends an incoming message on the UI thread and closes the picker panel. If the last
     * visible row is not the new last index (for example row 20 of 30), the unread badge goes up
     * by one.
     */
    public void updateGroupMessage(final GroupChatEntity groupChatEntity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rl_select.getVisibility() == View.VISIBLE) {
                    rl_select.setVisibility(View.GONE);
                }
                groupMsgHistroy.add(groupChatEntity);
                groupChatAdapter.setList(groupMsgHistroy);
                groupChatAdapter.notifyDataSetChanged();
                if (mListView.getLastVisiblePosition() != groupMsgHistroy.size() - 1) {
                    noReadGroCount += 1;
                    noReadMessage_count.setVisibility(View.VISIBLE);
                    noReadMessage_count.setText("" + noReadGroCount);
                }
            }
        });

    }

    @Override
    public void updateTotalCount() {
        // Hides the unread badge and sets its count back to 0.
        noReadMessage_count.setVisibility(View.GONE);
        noReadGroCount = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 4 is handed to the photo picker, which finishes through onProcessed.
            case 4:
                pickManger.onActivityResult(requestCode, resultCode, data);
                break;
            case GROUP_DETAIL:
                // When the detail screen reports a deletion, the shown messages are cleared. A new
                // custom name changes only the title, not groupName.
                if (resultCode == RESULT_OK) {
                    boolean isDelete = data.getBooleanExtra("isdelete", false);
                    String selfGroupName = data.getStringExtra("selfGroupName");
                    if (isDelete) {
                        groupMsgHistroy.clear();
                        groupChatAdapter.notifyDataSetChanged();
                    }
                    if (selfGroupName != null) {
                        friend_tv.setText(selfGroupName);
                    }
                }
                break;
            // 处理相机发送图片
            case 160:
                // The picture is read from a fixed clip_temp.jpg path, the file name passed to
                // openCamera, and sent like any picture. Without a mounted card only a toast
                // shows.
                if (resultCode == RESULT_OK) {
                    if (SdcardTool.sdCardMounted()) {

                        // 相机拍摄图片的保存路径
                        final String path = Environment.getExternalStorageDirectory()+"/hongmeng/clip_temp.jpg";
                        sendGroupPic(path);
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case 500:
                // Code 500 delivers a file URI. GetPathFromUri4kitkat turns it into a path, and
                // the text after the last '/' becomes the shown file name.
                if (resultCode == RESULT_OK
                        && data != null
                        && data.getData() != null) {
                    Uri uri = data.getData();
                    String url = GetPathFromUri4kitkat.getPath(this, uri);
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    sendFile(url, fileName);
                }
                break;

        }

    }

    //发送本地图片
    private void sendGroupPic(final String path) {
        // All of this runs on the UI thread, including decoding and saving both bitmaps. A missing
        // file sends nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rl_select.getVisibility() == View.VISIBLE) {
                    rl_select.setVisibility(View.GONE);
                }
                File file = new File(path);
                if (file.exists()) {
                    Bitmap sendBitmap = null;
                    if (file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // inSampleSize 4 decodes a quarter of each side in RGB_565, so a 4000 x
                        // 3000 photo becomes 1000 x 750. This small copy is saved into extDir as
                        // the thumbnail.
                        options.inSampleSize = 4;
                        sendBitmap =BitmapFactory.decodeFile(path, options);
                    }
                    String thumPicPath = ChatUtils.saveThumbPic(sendBitmap, extDir);
                    if (sendBitmap != null && !sendBitmap.isRecycled()) {
                        sendBitmap.recycle();
                    }
                    //处理真实图片
                    SdcardTool.checkCacheDirectory(extDir + "/hongmeng/real/");
                    // The full-size picture is saved again by BitmapUtils into the real subfolder
                    // of extDir, and that copy is what gets uploaded. Each bitmap is recycled once
                    // it is saved.
                    String realPath = extDir + "/hongmeng/real";
                    Bitmap realBitmap = BitmapUtils.createBitmap(path);
                    String realPicPicPath = BitmapUtils.saveBitmap(realBitmap, realPath);
                    if (realBitmap != null && !realBitmap.isRecycled()) {
                        realBitmap.recycle();
                    }
                    UUID picUuid = UUID.randomUUID();

                    Date date = new Date();
                    //创建我发送的消息
                    MyChatMessage message = getMyChatMessage(picUuid, date);
                    message.setThum_picture_path(thumPicPath);
                    message.setReal_picture_path(realPicPicPath);

                    if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                        message.setHeadPic(head_pic_url);
                    }
                    message.setLocalMessageType(EnumLocalMessageType.PIC);

                    GroupChatPic groupChatPic = ChatUtils.getGroupChatPic(message);
                    groupChatPic.setIsGetNet("NO");
                    GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);
                    groupMsgHistroy.add(groupChatPic);
                    groupChatAdapter.notifyDataSetChanged();
                    mListView.setSelection(groupMsgHistroy.size() - 1);

                    try {
                        // save inserts a new picture row. The database writes and the server
                        // message share one try block, so a failure in either stops the send.
                        dm.save(groupChatPic);
                        dm.saveOrUpdate(groupChatEntity);
                        //更新数据库
                        GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatPic, 0);
                        //更新界面
                        if (MessageFragment.instance != null) {
                            MessageFragment.instance.updateChat(groupMessageEntity, 0);
                        }
                        // The upload name is the UUID plus ".png", and the file sent is the
                        // re-saved full-size copy.
                        PicGroupMessage picGroupMessage = FileSendTools.createPicGroupMessage(picUuid + ".png", realPicPicPath);

                        picGroupMessage.setGroupid(groupId);

                        if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                            picGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_PIC);
                        } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                            picGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
                        }

                        picGroupMessage.setUsername(MyApplication.instance.hmtUser
                                .getUserid());
                        picGroupMessage.setGroupName(groupName);
                        picGroupMessage.setUuid(picUuid.toString());

                        picGroupMessage.setTime(TimeUtils.getAllDateTime(date));

                        MyApplication.instance.messageCacheMap.put(picUuid.toString(), picGroupMessage);

                        final Call call = new Call(EnumClient.ANDRIOD, "PicGroupMessageAction", "inMessage",
                                new Class[]{SuperMessage.class}, new Object[]{picGroupMessage}, MyApplication.instance.getTicketKey());

                        if (!Client.INSTANCE.isConnecting()) {
                            Toast.makeText(GroupChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            Client.INSTANCE.writeObject(call, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });


    }


    /**
     * Files over 20 MB are refused with a toast and leave no trace. A missing file has length 0
     * and passes the check, then FileInputStream fails and the catch prints the error, so nothing
     * is shown or saved.
     */
    private void sendFile(String url, String originalname) {
        if (rl_select.getVisibility() == View.VISIBLE) {
            rl_select.setVisibility(View.GONE);
        }
        UUID fileUuid = UUID.randomUUID();
        Date date = new Date();
        //创建我发送的消息
        MyChatMessage message = getMyChatMessage(fileUuid, date);
        message.setFilePath(url);
        message.setLocalMessageType(EnumLocalMessageType.FILE);
        message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);


        // The limit below is 20971520 = 20 * 1024 * 1024 bytes.
        File file = new File(url);
        // 文件不能超过20MB
        if (file.length() > 20971520L) {
            ToastTools.show(this, "文件太大了");
        } else {
            try {
                // The whole file is read into memory in 1 KB chunks just to take its length;
                // bytes.length equals the file size stored in both messages.
                FileInputStream is = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] mbytes = new byte[1024];
                int length = 0;
                while (-1 != (length = is.read(mbytes))) {
                    baos.write(mbytes, 0, length);
                }
                is.close();
                byte[] bytes = baos.toByteArray();
                message.setFile_size(bytes.length);
                message.setFile_title(originalname);

                message.setFile_status(EnumMessageStatus.HAS_READ.name());
                GroupChatFile groupChatFile = ChatUtils.getGroupChatFile(message);
                groupChatFile.setIsGetNet("NO");

                GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);
                groupMsgHistroy.add(groupChatFile);
                groupChatAdapter.notifyDataSetChanged();
                mListView.setSelection(groupMsgHistroy.size() - 1);

                dm.save(groupChatFile);
                dm.saveOrUpdate(groupChatEntity);

                //更新数据库
                GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatFile, 0);
                //更新界面
                if (MessageFragment.instance != null) {
                    MessageFragment.instance.updateChat(groupMessageEntity, 0);
                }
                // The upload name is the UUID plus the original extension, so "report.pdf" gives
                // "<uuid>.pdf", while the original name travels separately as originalname.
                String name = fileUuid.toString() + "." + url.substring(url.lastIndexOf(".") + 1);
                FileGroupMessage fileGroupMessage = FileSendTools.createFileGroupMessage(name, url);
                fileGroupMessage.setGroupid(groupId);
                fileGroupMessage.setGroupName(groupName);
                fileGroupMessage.setUuid(fileUuid.toString());
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    fileGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_FILE);
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {

                    fileGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_FILE);
                }

                fileGroupMessage.setUsername(MyApplication.instance.hmtUser
                        .getUserid());
                fileGroupMessage.setTime(TimeUtils.getAllDateTime(date));
                fileGroupMessage.setOriginalname(originalname);
                fileGroupMessage.setFilesize(bytes.length);

                // Cached under the UUID before the connection check, as in every send path.
                MyApplication.instance.messageCacheMap.put(fileUuid.toString(), fileGroupMessage);

                final Call call = new Call(EnumClient.ANDRIOD, "fileGroupMessageAction", "inMessage",
                        new Class[]{SuperMessage.class}, new Object[]{fileGroupMessage}, MyApplication.instance.getTicketKey());

                if (!Client.INSTANCE.isConnecting()) {
                    Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Client.INSTANCE.writeObject(call, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fills the fields shared by every outgoing message: marked as sent by this user, already read
     * and still sending, with the given UUID and date. Custom groups also get the group picture.
     */
    private MyChatMessage getMyChatMessage(UUID uuid, Date date) {
        MyChatMessage message = new MyChatMessage();
        message.setUuid(uuid.toString());
        message.setGroupName(groupName);
        message.setGroupId(groupId);
        message.setStatus(EnumMessageStatus.HAS_READ);
        message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
        message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
        message.setDate(date);

        if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            message.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
        } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            message.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            message.setGroupHeadPic(head_pic_url);
        }
        return message;
    }

    /**
     * Runs on the UI thread and updates only the in-memory entry whose subId equals muuid. Success
     * sets IS_SEND_SUCCESS and stores netId as the server id; failure sets IS_SEND_FAILURE. The
     * database is not written here.
     */
    public void ifMessageSendOk(final String muuid, String time, final Integer netId, final boolean isSendOk) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (groupChatAdapter != null) {
                    List<GroupChatEntity> mList = groupChatAdapter.getList();
                    for (GroupChatEntity groupChatEntity : mList) {
                        if (groupChatEntity != null && groupChatEntity.getSubId() != null) {
                            if (groupChatEntity.getSubId().equals(muuid)) {
                                if (groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                                    GroupChatText groupChatText = (GroupChatText) groupChatEntity;
                                    if (isSendOk) {
                                        groupChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        // The stored server id is what later history anchors,
                                        // picture collection and delete records read.
                                        groupChatText.setLocalNetMessageId(netId);
                                        groupChatAdapter.notifyDataSetChanged();
                                    } else {
                                        groupChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        groupChatAdapter.notifyDataSetChanged();
                                    }
                                } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                                    GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
                                    if (isSendOk) {
                                        groupChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        groupChatPic.setLocalNetMessageId(netId);
                                        groupChatAdapter.notifyDataSetChanged();
                                    } else {
                                        groupChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        groupChatAdapter.notifyDataSetChanged();
                                    }
                                } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                                    GroupChatAudio groupChatAudio = (GroupChatAudio) groupChatEntity;
                                    if (isSendOk) {
                                        groupChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        groupChatAudio.setLocalNetMessageId(netId);
                                        groupChatAdapter.notifyDataSetChanged();
                                    } else {
                                        groupChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        groupChatAdapter.notifyDataSetChanged();
                                    }
                                } else if (EnumLocalMessageType.FILE.name().equals(groupChatEntity.getSubType())) {
                                    GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
                                    if (isSendOk) {
                                        groupChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        groupChatFile.setLocalNetMessageId(netId);
                                        groupChatAdapter.notifyDataSetChanged();
                                    } else {
                                        groupChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        groupChatAdapter.notifyDataSetChanged();
                                    }
                                } else if (EnumLocalMessageType.SHARE.name().equals(groupChatEntity.getSubType())) {
                                    GroupChatShare groupChatShare = (GroupChatShare) groupChatEntity;
                                    if (isSendOk) {
                                        groupChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                        groupChatShare.setLocalNetMessageId(netId);
                                        groupChatAdapter.notifyDataSetChanged();
                                    } else {
                                        groupChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                        groupChatAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }


    /**
     * Handles a page of messages from the server on the UI thread. After the first call, an empty
     * page means nothing older exists. The page is reversed in place, so [C, B, A] is inserted as
     * [A, B, C] ahead of the current entries, and the list is positioned on the last new row.
     */
    public void updateWhenLoadMessage(final List<GroupChatEntity> groupChatEntityList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFirst) {
                    if (groupChatEntityList.isEmpty()) {
                        Toast.makeText(GroupChatActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        mListView.stopRefresh();
                        refreshState = START;
                        return;
                    }
                } else {
                    isFirst = false;
                }

                if (groupMsgHistroy != null) {
                    Collections.reverse(groupChatEntityList);
                    groupMsgHistroy.addAll(0, groupChatEntityList);
                    groupChatAdapter.notifyDataSetChanged();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(groupChatEntityList.size() - 1);
                        }
                    });
                    // The refresh ends here whenever the page was added.
                    mListView.stopRefresh();
                    refreshState = START;
                }
            }
        });
    }

    @Override
    public void changeListViewSelection() {
        // Scrolls to the newest row and clears the unread badge, but only when there are messages.
        if ((groupMsgHistroy != null && !groupMsgHistroy.isEmpty())) {
            mListView.setSelection(groupMsgHistroy.size() - 1);
            updateTotalCount();
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static instance, calls emotionClear on the adapter and releases MediaManager.
        super.onDestroy();
        mGroupChatActivity = null;
        if (groupChatAdapter != null) {
            groupChatAdapter.emotionClear();
        }
        MediaManager.release();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses with the screen and resumes in onResume.
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    /**
     * The four getters below return the picture-viewer views found in onCreate.
     */
    public View getphoParent() {
        return mParent;
    }

    public View getBg() {
        return mBg;
    }

    public PhotoView getPhotView() {
        return mPhotoView;

    }

    public ProgressBar getProgressBar() {
        return bigPicLoading;
    }


    /**
     * On the UI thread, copies the downloaded path onto the file entry with the matching subId and
     * marks it read. Entries are compared without a null check, so every listed entry needs a
     * subId here.
     */
    public void updateDownLoadFile(final GroupChatFile tempGroupChatFile) {
        GroupChatActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<GroupChatEntity> mList = groupChatAdapter.getList();
                for (GroupChatEntity groupChatEntity : mList) {
                    if (groupChatEntity.getSubId().equals(tempGroupChatFile.getSubId())) {
                        GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
                        groupChatFile.setFILE_PATH(tempGroupChatFile.getFILE_PATH());
                        groupChatFile.setIsGetNet("NO");
                        groupChatFile.setFile_status(EnumMessageStatus.HAS_READ.name());
                        groupChatAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * On success, result is the subId of the revoked message, and the matching entry is removed
     * after a toast naming who revoked it. Removing through the iterator avoids a
     * ConcurrentModificationException during the loop. On failure, result is the error text and is
     * shown as is.
     */
    public void ifRevokeSuccess(final boolean isSuccess, final String result, final boolean isSend) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (copyOrDeletePopupWindow != null && copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }

                if (isSuccess) {
                    if (groupChatAdapter != null) {
                        List<GroupChatEntity> mList = groupChatAdapter.getList();
                        Iterator<GroupChatEntity> iterator = mList.iterator();
                        while (iterator.hasNext()) {
                            GroupChatEntity groupChatEntity = iterator.next();
                            if (groupChatEntity != null && groupChatEntity.getSubId() != null) {
                                if (groupChatEntity.getSubId().equals(result)) {
                                    if (isSend) {
                                        ToastTools.show(GroupChatActivity.this, "你成功撤回了一条消息");
                                    } else {
                                        // An incoming revoke with no member name is reported as a
                                        // system revoke.
                                        if (groupChatEntity.getMemberName() == null) {
                                            ToastTools.show(GroupChatActivity.this, "系统撤回了一条消息");
                                        } else {
                                            ToastTools.show(GroupChatActivity.this, groupChatEntity.getMemberName() + "撤回了一条消息");
                                        }
                                    }

                                    if (groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                                        GroupChatText text = (GroupChatText) groupChatEntity;
                                        iterator.remove();
                                        groupChatAdapter.notifyDataSetChanged();
                                    } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                                        GroupChatPic pic = (GroupChatPic) groupChatEntity;
                                        iterator.remove();
                                        groupChatAdapter.notifyDataSetChanged();
                                    } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                                        GroupChatAudio audio = (GroupChatAudio) groupChatEntity;
                                        iterator.remove();
                                        groupChatAdapter.notifyDataSetChanged();
                                    } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {
                                        GroupChatFile file = (GroupChatFile) groupChatEntity;
                                        iterator.remove();
                                        groupChatAdapter.notifyDataSetChanged();
                                    } else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())) {
                                        iterator.remove();
                                        groupChatAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ToastTools.show(GroupChatActivity.this, result);
                }
            }
        });

    }

    /**
     * Shows the collection confirmation, posted to the UI thread so any thread can call it.
     */
    public void expreTip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupChatActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the given error text, posted to the UI thread.
     */
    public void errorTip(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupChatActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empties the shown list on the UI thread.
     */
    public void clearUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupMsgHistroy.clear();
                groupChatAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onProcessed(List<File> files) {

        // One thread per file, so three picked photos start three threads and their order in the
        // list is not fixed.
        for (int i = 0; i <= files.size() - 1; i++) {
            MutliThread m = new MutliThread(files.get(i));
            Thread t = new Thread(m);
            t.start();
        }

    }

    //多线程处理发送图片
    public class MutliThread implements Runnable {
        /**
         * File to send; each thread keeps its own file and its own picture entry.
         */
        private File file;

        private GroupChatPic groupChatPic;

        public MutliThread(File file) {
            this.file = file;
        }

        /**
         * Same steps as sendGroupPic but off the UI thread. Decoding, file saving, database writes
         * and the server write run here; only the list change and toasts are posted with
         * runOnUiThread.
         */
        @Override
        public void run() {
            final String path = file.getAbsolutePath();
            File file = new File(path);
            if (file.exists()) {
                Bitmap sendBitmap = null;
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = 4;
                    sendBitmap = BitmapFactory.decodeFile(path, options);
                }
                String thumPicPath = ChatUtils.saveThumbPic(sendBitmap, extDir);
                if (sendBitmap != null && !sendBitmap.isRecycled()) {
                    sendBitmap.recycle();
                }
                //处理真实图片
                SdcardTool.checkCacheDirectory(extDir + "/hongmeng/real/");
                String realPath = extDir + "/hongmeng/real";
                Bitmap realBitmap = BitmapUtils.createBitmap(path);
                String realPicPicPath = BitmapUtils.saveBitmap(realBitmap, realPath);
                if (realBitmap != null && !realBitmap.isRecycled()) {
                    realBitmap.recycle();
                }
                UUID picUuid = UUID.randomUUID();

                Date date = new Date();
                //创建我发送的消息
                MyChatMessage message = getMyChatMessage(picUuid, date);
                message.setThum_picture_path(thumPicPath);
                message.setReal_picture_path(realPicPicPath);

                if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    message.setHeadPic(head_pic_url);
                }
                message.setLocalMessageType(EnumLocalMessageType.PIC);

                groupChatPic = ChatUtils.getGroupChatPic(message);
                groupChatPic.setIsGetNet("NO");
                GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);

                try {
                    // Database rows are written from this background thread, before the entry
                    // appears in the list.
                    dm.save(groupChatPic);
                    dm.saveOrUpdate(groupChatEntity);
                    //更新数据库
                    GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatPic, 0);
                    //更新界面
                    if (MessageFragment.instance != null) {
                        MessageFragment.instance.updateChat(groupMessageEntity, 0);
                    }
                    PicGroupMessage picGroupMessage = FileSendTools.createPicGroupMessage(picUuid + ".png", realPicPicPath);

                    picGroupMessage.setGroupid(groupId);

                    if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                        picGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_PIC);
                    } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                        picGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
                    }

                    picGroupMessage.setUsername(MyApplication.instance.hmtUser
                            .getUserid());
                    picGroupMessage.setGroupName(groupName);
                    picGroupMessage.setUuid(picUuid.toString());

                    picGroupMessage.setTime(TimeUtils.getAllDateTime(date));

                    MyApplication.instance.messageCacheMap.put(picUuid.toString(), picGroupMessage);

                    // The entry is shown before the connection check, so it appears even when the
                    // write below is skipped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rl_select.getVisibility() == View.VISIBLE) {
                                rl_select.setVisibility(View.GONE);
                            }
                            // groupChatPic is this runnable's field, so each posted update adds
                            // its own entry.
                            groupMsgHistroy.add(groupChatPic);
                            groupChatAdapter.notifyDataSetChanged();
                            mListView.setSelection(groupMsgHistroy.size() - 1);
                        }
                    });
                    final Call call = new Call(EnumClient.ANDRIOD, "PicGroupMessageAction", "inMessage",
                            new Class[]{SuperMessage.class}, new Object[]{picGroupMessage}, MyApplication.instance.getTicketKey());

                    // This runs on a background thread, so the toast is posted to the UI thread.
                    if (!Client.INSTANCE.isConnecting()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GroupChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Client.INSTANCE.writeObject(call, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The picker state and the application state are saved first. The group fields use the
        // same keys that getDataFromBundle reads, written only for the matching group kind.
        super.onSaveInstanceState(outState);
        pickManger.onSaveInstanceState(outState);
        SaveApplicationUtils.saveBundle(outState);
        if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            outState.putBoolean("isJoin", isJoin);
            outState.putSerializable("areaCrowd", areaCrowd);
            outState.putString("groupId", groupId);
        } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            outState.putString("head_pic_url", head_pic_url);
            outState.putString("limit", limit);
            outState.putInt("selfGroupId", selfGroupId);
            outState.putString("groupId", groupId);
        }

        // These four values are saved for both group kinds. groupType must not be null, because
        // getDataFromBundle calls equals on it.
        outState.putSerializable("model", model);
        outState.putInt("offlineCount", offlineCount);
        outState.putString("groupName", groupName);
        outState.putString("groupType", groupType);

    }
}
