/*
 * Runs the one-to-one chat screen. It loads a friend's conversation from the local database or
 * asks the server for it, shows it through PrivateChatAdapter, and sends text, picture, voice,
 * file and share messages. Each send follows the same path: getMyChatMessage builds a
 * MyChatMessage, and ChatUtils turns it into a typed row plus a PrivateChatEntity index row. The
 * row is appended to privateMsgHistroy, both rows are saved, MessageFragment's conversation list
 * is refreshed, and the outgoing server object is cached in messageCacheMap under the UUID before
 * a Call is written to Client.INSTANCE. Server-driven updates come in through public methods such
 * as ifMessageSendOk, updatePrivateMessage, updateWhenLoadMessage, ifRevokeSuccess and
 * updateDownLoadFile, which wrap their work in runOnUiThread. privateMsgHistroy is the one list
 * shared by the adapter, the long-press menus and those callbacks; it is kept oldest first, and
 * positions from the adapter index straight into it.
 */
package com.belviro.android.hmt.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bm.library.PhotoView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.audioUtil.AudioRecorderButton;
import com.belviro.android.common.audioUtil.MediaManager;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.beidou.util.RequestPermissionUtils;
import com.belviro.android.common.util.SaveApplicationUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.common.view.PopupList;
import com.belviro.android.hmt.adapter.PrivateChatAdapter;
import com.belviro.android.hmt.entity.BaseMessageEntity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.PrivateMessageId;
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
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.CustomExpressions;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.domain.SharePrivateMessage;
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

import org.xutils.common.util.DensityUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 两人聊天界面
 */
public class PrivateChatActivity extends ChatActivity implements PrivateChatAdapter.OnClicked, PhotoPickManger.OnProcessedPhotos {
	private static final int REQUEST_GALLERY_MUL = 100;
	//当前私聊activity
	public static PrivateChatActivity mPrivateActivity;
	//刷新状态
	private int refreshState=1;
	//刷新状态，开始
	public static final int START = 1;
	//加载中
	public static final int LOADING = 0;
	
	/**
	 * markName becomes the title when not null, otherwise friendName is shown. All three values
	 * are copied from contactFriend in getDataFromIntent, and getMyChatMessage stamps markName and
	 * head_pic_url onto every outgoing message.
	 */
	public String markName, head_pic_url, friendName;
	/**
	 * Built over the same list object as privateMsgHistroy. Every add or remove on that list must
	 * be followed by notifyDataSetChanged on the UI thread, or the adapter and the list disagree
	 * about row counts.
	 */
	private PrivateChatAdapter privateChatAdapter;
	//私聊聊天记录
	private List<PrivateChatEntity> privateMsgHistroy;
	/**
	 * Comes from the "contactPerson" intent extra, or is restored from the saved bundle.
	 * getDataFromIntent reads its names without a null check, so the screen cannot open without
	 * it.
	 */
	private ContactPersonFriend contactFriend;
	//未读私信条数目
	private int noReadPriCount;
	//当前页的第一条记录
	private PrivateChatEntity histroyPrivateChatEntity;
	/**
	 * Created when the activity object is constructed. It is used to post setSelection calls so
	 * that they run after the adapter change just made has been laid out, rather than against the
	 * old row count.
	 */
	private Handler handler = new Handler();
	//程序启动的总共未读私信条数
	private int offlineCount;
	//本地数据库里的私聊所有数据
	private List<PrivateChatEntity> databasePrivateList;
	/**
	 * Non-null when the screen was opened to share or forward something. initData then sends it at
	 * once instead of loading history, and its type string picks the path: "share" goes to
	 * sendShareMessage, "forward" goes to sendPrivateForward.
	 */
	private ShareTools.ShareUrlModel model;
	/**
	 * Set from the "isMessageNotify" extra. Only when it is true does getDataFromIntent reset the
	 * launcher badge count.
	 */
	private boolean isMessageNotify; 

	/**
	 * Starts true and is cleared after the first custom-expression "get" request in onClick.
	 * Repeated taps on the face button therefore send that request once per activity instance.
	 */
	private boolean customExpreUpdate = true;
	/**
	 * 第一次从本地进入
	 */
	private boolean isFirst;

	/**
	 * These four views belong to the full-size picture viewer. They are found in onCreate and
	 * handed out only through getphoParent, getBg, getPhotView and getProgressBar near the end of
	 * the class.
	 */
	private ProgressBar bigPicLoading;
	private PhotoView mPhotoView;
	private View mBg;
	private View mParent;

	/**
	 * Its finish listener in onCreate truncates the recorded length to whole seconds and passes
	 * the length and file to sendAudio.
	 */
	private AudioRecorderButton mAudioRecorderButton;

	/**
	 * Created in onCreate with the saved state and fed gallery results for request code 4 in
	 * onActivityResult. Its state is written back in onSaveInstanceState. When a pick finishes,
	 * this activity is passed to doProcessedPhotos as the OnProcessedPhotos listener, and its
	 * onProcessed sends each file.
	 */
	private PhotoPickManger pickManger;

	private PopupWindow popupWindow;

	// 分享结果提示
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what chooses the toast: 1 to 4 report success on the platform named in the text,
			// 5 reports a cancel, and 6 and 7 report that WeChat or QQ is not installed. Any other
			// value shows nothing.
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "微博分享成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "微信分享成功", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "分享失败，您尚未安装微信客户端", Toast.LENGTH_LONG).show();
				break;
			case 7:
				Toast.makeText(getApplicationContext(), "分享失败，您尚未安装QQ客户端", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The calls below must stay in this order. Views and restored state come first.
	 * getDataFromIntent then sets friendName, contactFriend and the adapter. checkNoSendMessage,
	 * initData and clearMessageCount all query by friendName and touch the adapter, and friendName
	 * is still null before getDataFromIntent runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrivateActivity = this;
		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
		bigPicLoading = (ProgressBar) findViewById(R.id.progress);
		mPhotoView = (PhotoView) findViewById(R.id.img);
		// Restores model, isJoin and contactFriend after the activity is recreated.
		// getDataFromIntent, called a few lines later, reads the same three values from the intent
		// extras and overwrites them.
		if (savedInstanceState != null) getDataFromBundle(savedInstanceState);
		// Lets the first batch passed to updateWhenLoadMessage through even when it is empty, so
		// the first load shows no "no more" toast.
		isFirst = true;
		mAudioRecorderButton = (AudioRecorderButton) findViewById(R.id.recorder_button);
		mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
			@Override
			public void onFinish(float seconds, String filePath) {
				// The cast truncates toward zero. A 0.7 second recording becomes 0 here, and
				// sendAudio then raises it to 1.
				int ss = (int)seconds;
				sendAudio(ss, filePath);
			}
		});
		// ShareSDK is initialised here, before the long-press menu can open the share sheet for a
		// picture.
		ShareSDK.initSDK(this);
		MessageListener.messageListener = null;// 清空messageListener，
		// 得到传过来的值
		getDataFromIntent();
		// 查询之前有无没有发送的消息，设置加载状态为发送失败
		checkNoSendMessage();
		// initData fills privateMsgHistroy or sends the share or forward model. clearMessageCount
		// then resets the unread count for this conversation.
		initData();
		clearMessageCount();
		// Cell 0 of the custom-expression grid opens the collection screen. Any other cell sends
		// that expression's local image through sendPic, the same path as a camera picture. The
		// cast assumes the grid adapter holds LocalCustomExpressions, and a null item or an empty
		// path sends nothing.
		cusGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position==0) {
					Intent intent =new Intent(PrivateChatActivity.this,CustomExpressionCollcctActivity.class);
					startActivity(intent);
				}else{
					LocalCustomExpressions local=(LocalCustomExpressions)parent.getAdapter().getItem(position);
					if(null !=local){
						String path=local.getLocaUrl();
						if(null !=path && !"".equals(path)){
							sendPic(path);
						}
					}
				}
			}
		});

		SimpleImageLoader.init(getApplicationContext());
		// The picker is given the saved state so an interrupted pick can resume after recreation.
		// Its finish callback does not send the files itself; it asks the picker to process them
		// and deliver the result to onProcessed.
		pickManger = new PhotoPickManger("pick", this, savedInstanceState, new PhotoPickManger.OnPhotoPickFinsh() {
			@Override
			public void onPhotoPick(List<File> list) {
				// 接受到图片
				pickManger.doProcessedPhotos(PrivateChatActivity.this);
			}
		});
		pickManger.setCut(false);
		pickManger.flushBundle();
	}

	/**
	 * Reads the keys written by onSaveInstanceState. offlineCount is saved there but not read
	 * here, so its value comes only from the intent's "count" extra.
	 */
	private void getDataFromBundle(Bundle savedInstanceState) {
		SaveApplicationUtils.getBundle(savedInstanceState);
		model = (ShareTools.ShareUrlModel) savedInstanceState.getSerializable("model");
		isJoin = savedInstanceState.getBoolean("isJoin");
		contactFriend = (ContactPersonFriend) savedInstanceState.getSerializable("contactFriend");
	}

	/**
	 * Can be called from any thread: the toast with the given text is posted to the UI thread.
	 */
	public void resultCustomExpression(final String strResult){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PrivateChatActivity.this, strResult, Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * Same pattern as resultCustomExpression, but always with the fixed "added" text.
	 */
	public void successCustomExpression(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PrivateChatActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 进入聊天后，清除Tips，顺便刷新会话列表界面的UI
	 */
	private void clearMessageCount() {
		// The conversation-list row is keyed by the logged-in user id and friendName. Only when
		// that row exists is its count cleared through MessageUtils and MessageFragment's totals
		// refreshed; MessageFragment.instance may be null when that screen is not alive. A
		// DbException is printed and ignored.
		WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
		.and("friendName", "=", friendName);
		try {
			PrivateMessageEntity privateMessageEntity=dm.selector(PrivateMessageEntity.class).where(whereBuilder).findFirst();
			if(null !=privateMessageEntity){
				MessageUtils.clearCountDataBase(privateMessageEntity);
				if(MessageFragment.instance!=null){
					MessageFragment.instance.updateTotalcountUI(privateMessageEntity);
				}

			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private void initData() {
        // Without a network, only the newest 15 local rows are shown and the server is not asked.
        // With a network and a share or forward model, that model is sent and no history is loaded
        // here. With a network and no model, offlineCount caps the local load at 15: offlineCount
        // 8 loads 8 rows, offlineCount 40 loads 15.
        if (!CheckNetwork.isNetworkAvailable(this)) {
            try {
                getPrivateAllItems(15);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            if (model != null) {// 当此activity通过分享或者转发跳转过来，则直接发送分享讯息，不接受离线讯息
                try {
                    if ("share".equals(model.getType())) {
                        sendShareMessage(model);
                    } else if ("forward".equals(model.getType())) {
                        sendPrivateForward((ChatEntity) model.getDetailModel());
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            } else {
                // 离线讯息获取，有就走离线，没有则获取数据库里根据时间排序的前15条讯息
                if (offlineCount > 0) {
                    try {
                        if (offlineCount > 15) {
                            getPrivateAllItems(15);
                        } else {
                            getPrivateAllItems(offlineCount);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        getPrivateAllItems(15);
                        // getPrivateAllItems prepends each row, so index 0 holds the oldest loaded
                        // message. Its server id and the number of loaded rows are the arguments
                        // of the server check.
                        if (!privateMsgHistroy.isEmpty()) {
                            Integer neId = privateMsgHistroy.get(0).getLocalNetMessageId();
                            //检查当前页最早一条消息之前是否还有消息
                            CallUtils.sendClient("SuperPrivateMessageAction", "checkLastSizeMessage",
                                    new Class[]{String.class, Integer.class, Integer.class},
                                    new Object[]{friendName, neId, privateMsgHistroy.size()}, this);
                        } else {
                            // With nothing stored locally, the request passes a null message id
                            // and a count of 15.
                            CallUtils.sendClient("SuperPrivateMessageAction", "getNoCheckMessage",
                                    new Class[]{String.class, Integer.class, Integer.class},
                                    new Object[]{friendName, null, 15}, this);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // 刷新界面，跳转到最后一行
                if (!privateMsgHistroy.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(privateMsgHistroy.size() - 1);
                        }
                    });
                }
            }
        }
    }

	/**
	 * The message is forwarded by its server id. getLocalNetMessageId must therefore be set, which
	 * ifMessageSendOk does on a successful send. The server action depends on the source:
	 * groupForwardPrivate for a GroupChatEntity and privateForwardPrivate for a PrivateChatEntity.
	 * When getForwardMessageType returns null, only a toast is shown and ShareTools.shareFinish is
	 * not called.
	 */
	public void sendPrivateForward(ChatEntity chatEntity) {
		EnumMessageType messageType = getForwardMessageType(chatEntity.getSubType());
		if (null == messageType) {
			ToastTools.show(this, "转发的消息类型不能为空");
		} else {
			ForwardVo forwardVo = new ForwardVo();
			forwardVo.setOldMessageId(chatEntity.getLocalNetMessageId());
			forwardVo.setNewForwardToken(friendName);
			forwardVo.setNewMessageType(messageType.name());
			forwardVo.setOldMessageType(chatEntity.getMessageType());
			if (chatEntity instanceof GroupChatEntity) {
				CallUtils.sendClient("forwardAction", "groupForwardPrivate", new Class<?>[] { ForwardVo.class },
						new Object[] { forwardVo }, this);
			} else if (chatEntity instanceof PrivateChatEntity) {
				CallUtils.sendClient("forwardAction", "privateForwardPrivate", new Class<?>[] { ForwardVo.class },
						new Object[] { forwardVo }, this);
			}
			ShareTools.shareFinish();
		}
    }

    /**
     * 本地消息类型转换为转发的消息类型
     */
    private EnumMessageType getForwardMessageType(String oldMessageType) {
        // valueOf throws IllegalArgumentException for a string that is not a constant name and
        // NullPointerException for null. Among valid names, only TEXT, AUDIO, FILE, SHARE and PIC
        // map to a server type; everything else, such as REDPACKETS, returns null.
        EnumLocalMessageType oldType = EnumLocalMessageType.valueOf(oldMessageType);
        EnumMessageType newType = null;
        switch (oldType) {
            case TEXT:
                newType = EnumMessageType.PRIVATE_CHAT;
                break;
            case AUDIO:
                newType = EnumMessageType.SEND_VOICE_MESSAGE;
                break;
            case FILE:
                newType = EnumMessageType.SEND_PRIVATE_FILE;
                break;
            case SHARE:
                newType = EnumMessageType.SEND_PRIVATE_SHARE;
                break;
            case PIC:
                newType = EnumMessageType.SEND_PIC;
                break;
            default:
                break;
        }
        return newType;
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		intent.getStringExtra("type");
		// The same "transferObj" extra name is used by forward when it starts
		// ShareToChooseActivity.
		model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("transferObj");
		isJoin = intent.getBooleanExtra("isNeedJoin", false);
		contactFriend = (ContactPersonFriend) intent.getSerializableExtra("contactPerson");
		// offlineCount decides how many local rows initData loads. The default of 0 means a normal
		// page of 15.
		offlineCount = intent.getIntExtra("count", 0);
		isMessageNotify = intent.getBooleanExtra("isMessageNotify", false);
		if (isMessageNotify) {
			ShortcutBadger.removeCount(this);//用于桌面显示未读消息数量，聊天窗口消掉亦去掉这个数字
			ShortcutBadger.setCount(0);
		}
		// contactFriend must be present: the name, mark name and avatar below are read from it
		// without a check.
		friendName = contactFriend.getFriendName();
		markName = contactFriend.getMarkName();
		head_pic_url = contactFriend.getImgUrl();
		pic.setImageResource(R.mipmap.enter);
		if (markName != null) {
			friend_tv.setText(markName);
		} else {
			friend_tv.setText(friendName);
		}
		// The list is created only once. The adapter below keeps this same object, and every
		// method that changes privateMsgHistroy relies on sharing it.
		if (null == privateMsgHistroy) {
			privateMsgHistroy = new LinkedList<>();
		}
		
		privateChatAdapter = new PrivateChatAdapter(this, privateMsgHistroy, contactFriend);
		privateChatAdapter.setOnClicked(this);
		mListView.setAdapter(privateChatAdapter);
		// getCount() is one past the last index; selecting it scrolls to the bottom. On first
		// creation the list is still empty here.
		mListView.setSelection(privateChatAdapter.getCount());
	}

	/**
	 * 查询之前有无没有发送的消息，设置加载状态为发送失败
	 */
	private void checkNoSendMessage() {
		// Runs only while messageCacheMap holds at least one message. For this friend and user,
		// every text, picture, audio and file row still marked IS_SEND_LOADING is switched to
		// IS_SEND_FAILURE and saved, so those rows load with the failure status instead of as
		// still sending.
		if (null != MyApplication.instance.messageCacheMap&&!MyApplication.instance.messageCacheMap.isEmpty()) {
			try {
				List<PrivateChatText> notSendPrivateTextList = dm.selector(PrivateChatText.class).where("friendName", "=", friendName)
						.and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();
				if (null != notSendPrivateTextList && !notSendPrivateTextList.isEmpty()) {
					for (PrivateChatText privateChatText : notSendPrivateTextList) {
						privateChatText.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
						dm.saveOrUpdate(privateChatText);
					}
				}
				List<PrivateChatPic> notSendPrivatePicList = dm.selector(PrivateChatPic.class).where("friendName", "=", friendName)
						.and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();
				if (null != notSendPrivatePicList && !notSendPrivatePicList.isEmpty()) {
					for (PrivateChatPic privateChatPic : notSendPrivatePicList) {
						privateChatPic.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
						dm.saveOrUpdate(privateChatPic);
					}
				}
				List<PrivateChatAudio> notSendPrivateAudioList = dm.selector(PrivateChatAudio.class).where("friendName", "=", friendName)
						.and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();
				if (null != notSendPrivateAudioList && !notSendPrivateAudioList.isEmpty()) {
					for (PrivateChatAudio privateChatAudio : notSendPrivateAudioList) {
						privateChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
						dm.saveOrUpdate(privateChatAudio);
					}
				}
				List<PrivateChatFile> notSendPrivateFileList = dm.selector(PrivateChatFile.class).where("friendName", "=", friendName)
						.and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("isSendOk", "=", EnumLocalMessageType.IS_SEND_LOADING.name()).findAll();
				if (null != notSendPrivateFileList && !notSendPrivateFileList.isEmpty()) {
					for (PrivateChatFile privateChatFile : notSendPrivateFileList) {
						privateChatFile.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
						dm.saveOrUpdate(privateChatFile);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
     * 检查数据是否有消息
     */
    private void checkMsghistory() {
        // Counts the index rows whose friendName matches and sets the title the same way
        // getDataFromIntent does. calculatePages then loads the newest page, and a new adapter is
        // bound over the same privateMsgHistroy.
        try {
            long privateChatCount = dm.selector(PrivateChatEntity.class).where("friendName", "=", friendName).count();
            if (markName != null) {
				friend_tv.setText(markName);
			} else {
				friend_tv.setText(friendName);
			}
            if (null == privateMsgHistroy) {
                privateMsgHistroy = new LinkedList<PrivateChatEntity>();
            }
            calculatePages(privateChatCount);
        } catch (DbException e) {
            e.printStackTrace();
        }
        privateChatAdapter = new PrivateChatAdapter(this, privateMsgHistroy, contactFriend);
        privateChatAdapter.setOnClicked(this);
        mListView.setAdapter(privateChatAdapter);
        mListView.setSelection(privateChatAdapter.getCount());
    }

    public void calculatePages(long privateChatCount) throws DbException {
        // Ceiling division with a page size of 15: 30 rows give (30 + 14) / 15 = 2 pages and 31
        // rows give 45 / 15 = 3. With 0 rows, allRecorders and pageSize keep their previous values
        // and nothing is loaded.
        if (privateChatCount > 0) {
            allRecorders = privateChatCount;
            //向上取整，避免没占满一页的情况
            pageSize = (allRecorders + 15 - 1) / 15;
            getPrivateAllItems(15);
        }
    }

	/**
	 * Sets up the copy, delete, revoke, share, collect, forward and save buttons of the inherited
	 * copyOrDeletePopupWindow for one message. The private overload decides which buttons are
	 * visible and shows the window. The listeners are replaced on every call, so each one captures
	 * the position of the row pressed most recently.
	 */
	@SuppressLint("SimpleDateFormat")
	public void showPop(View parent, final int x, final int y, final  View view, final int position, final String fromOrTo, String type, final String picShare) {
		//对私聊消息弹框内容进行操作
		showPop(x, y, view, position, type,picShare, fromOrTo);
		copyOrDeletePopupWindow.setFocusable(true);
		copyOrDeletePopupWindow.setOutsideTouchable(true);
		// 点击复制按钮
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (copyOrDeletePopupWindow.isShowing()) {
					copyOrDeletePopupWindow.dismiss();
				}
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The cast assumes a text row. The private showPop makes copy visible only in its
				// TEXT branch.
				PrivateChatText privateChatText = (PrivateChatText) privateMsgHistroy.get(position);
				cm.setText(privateChatText.getContent());
				if (copyOrDeletePopupWindow.isShowing()) {
					copyOrDeletePopupWindow.dismiss();
				}
			}
		});
		// 点击删除按钮
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSingleHistroy(position);
				if (copyOrDeletePopupWindow.isShowing()) {
					copyOrDeletePopupWindow.dismiss();
				}
			}
		});
		// 点击撤回按钮
		revoke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                //将消息ID进行传输
				CallUtils.sendClient("superPrivateMessageAction", "revoke", new Class<?>[] { String.class },
						new Object[] { privateMsgHistroy.get(position).getSubId() }, PrivateChatActivity.this);
				if (copyOrDeletePopupWindow.isShowing()) {
					copyOrDeletePopupWindow.dismiss();
				}
			}
		});
		// 点击分享按钮
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only picture rows open the share sheet; for any other row the button just closes
				// the menu.
				if(privateMsgHistroy.get(position) instanceof PrivateChatPic){
					PrivateChatPic privateChatPic= (PrivateChatPic) privateMsgHistroy.get(position);
					sharePopupWindow(privateChatPic);
				}
				if (copyOrDeletePopupWindow.isShowing()) {
					copyOrDeletePopupWindow.dismiss();
				}
			}
		});
		//点击了收藏表情
		collection_expression.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(privateMsgHistroy.get(position) instanceof PrivateChatPic){
					PrivateChatPic privateChatPic= (PrivateChatPic) privateMsgHistroy.get(position);
					CustomExpressions customExpressions=new CustomExpressions();
					customExpressions.setMessageId(privateChatPic.getLocalNetMessageId());
					//MESSAGE_PRIVATE->对对聊天
					if("MESSAGE_PRIVATE".equals(privateChatPic.getMessageType()) && "PIC".equals(privateChatPic.getSubType())){
						customExpressions.setMessageType("SEND_PIC");
					}
	    			Call call = new Call(EnumClient.ANDRIOD,"customExpressionAction", "custom", new Class[]{CustomExpressions.class}, new Object[]{customExpressions}, MyApplication.instance.getTicketKey());
		    		Client.INSTANCE.writeObject(call, false);
		    		if (copyOrDeletePopupWindow.isShowing()) {
						copyOrDeletePopupWindow.dismiss();
					}
				}
			}
		});

		// 点击转发按钮
		forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forward(privateMsgHistroy.get(position));
				if (copyOrDeletePopupWindow.isShowing()) {
					copyOrDeletePopupWindow.dismiss();
				}
			}
		});
		//保存按钮
		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast assumes a picture row; save is made visible only for pictures whose
				// picShare is "YES". The file keeps its own name: a real path ending in abc.png is
				// copied to /HM/abc.png on external storage. If the source file is gone,
				// getDiskBitmap returns null and saveBitmap writes nothing.
				PrivateChatPic privateChatPic= (PrivateChatPic) privateMsgHistroy.get(position);
				String s = privateChatPic.getREAL_PICTURE_PATH();
				int index = s.lastIndexOf("/");
				String imgName = s.substring(index+1);
				Bitmap bitmap = getDiskBitmap(s);
				String pathString = Environment.getExternalStorageDirectory() + "/HM/";
				saveBitmap(bitmap,pathString,imgName);
				if (copyOrDeletePopupWindow.isShowing()) {
					copyOrDeletePopupWindow.dismiss();
				}
			}
		});
		copyOrDeletePopupWindow.update();
	}

	/**
	 * The forward model is passed under "transferObj", the extra name that getDataFromIntent reads
	 * into model, where initData routes the "forward" type to sendPrivateForward.
	 */
	public void forward(PrivateChatEntity obj) {
		ShareTools.ShareUrlModel model = getForwardModel(obj);
		Intent intent = new Intent(this, ShareToChooseActivity.class);
		intent.putExtra("transferObj", model);
		startActivity(intent);
	}

    /**
     * 设置转发对象的值
     */
    public ShareTools.ShareUrlModel getForwardModel(PrivateChatEntity privateChatEntity) {
        // Only the fields each subtype needs are added to the model. TEXT gets its content, FILE
        // its title and a type icon, SHARE its title, image and text, and PIC its picture path.
        // AUDIO and the other subtypes keep only what the constructor sets, and a name that is not
        // an EnumLocalMessageType constant makes valueOf throw.
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(privateChatEntity, "forward");
        EnumLocalMessageType oldType = EnumLocalMessageType.valueOf(privateChatEntity.getSubType());
        switch (oldType) {
            case TEXT:
                PrivateChatText privateChatText = (PrivateChatText) privateChatEntity;
                model.setContend(privateChatText.getContent());
                break;
            case FILE:
                PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;
                model.setTitle(privateChatFile.getFile_title());
				// The extension is the text after the last dot, lower-cased: "Report.DOCX" gives
				// "docx" and the Word icon. A title with no dot yields the whole title
				// lower-cased, which matches an icon only if the title itself is one of the listed
				// extensions, so it usually falls to filetype_no.
				String fileType=privateChatFile.getFile_title().substring(privateChatFile.getFile_title().lastIndexOf(".")+1).toLowerCase();
				if ("doc".equals(fileType) || "docx".equals(fileType)) {
					model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_word.png");
				} else if ("rar".equals(fileType)|"zip".equals(fileType)) {
					model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_rar.png");
				} else if ("xls".equals(fileType)) {
					model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_excel.png");
				} else if ("txt".equals(fileType)) {
					model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_txt.png");
				} else if ("jpg".equals(fileType) | "png".equals(fileType) | "jpeg".equals(fileType) | "gif".equals(fileType)) {
					model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_png.png");
				} else {
					model.setPicUrl(MyApplication.HMT_HOST + "/file_type/filetype_no.png");
				}
				break;
			case SHARE:
				PrivateChatShare privateChatShare = (PrivateChatShare) privateChatEntity;
				model.setTitle(privateChatShare.getTitle());
				model.setPicUrl(privateChatShare.getImageurl());
				model.setContend(privateChatShare.getText());
				break;
			case PIC:
				PrivateChatPic privateChatPic = (PrivateChatPic) privateChatEntity;
				model.setPicUrl(privateChatPic.getPicture_path());
				break;
			default:
				break;
		}
		return model;
	}
	
	/**
	 * 根据SD卡上的图片的路径加载图片
	 * @param pathString 图片路径
	 * @return
	 */
	private Bitmap getDiskBitmap(String pathString) {
		// Returns null when the file does not exist, when decodeFile cannot decode it, or when
		// anything throws; exceptions are swallowed.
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
	 * 保存图片到本地
	 * @param bm
	 * @param fileName
	 * @param picName
	 */
	private void saveBitmap(Bitmap bm, String fileName , String picName) {
		Log.e("TAG", "保存图片");
		// A null bitmap returns before any folder or file is created, so a missing source makes
		// the save button do nothing, without a toast.
		if (bm == null) {
			return;
		}
		File f = new File(fileName, picName);
		// The whole folder chain, such as /HM/ on external storage, is created on the first save.
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				// PNG is lossless, so Bitmap.compress ignores the quality value 90 for this
				// format; a JPEG source is re-encoded as PNG data under its old name.
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} finally {
				// The finally block closes the stream even when compress or flush throws. That
				// IOException then reaches the catch below, so neither the toast nor the scan
				// broadcast happens.
				out.close();
			}
			Log.i("TAG", "已经保存");
			Toast.makeText(this, "已经保存", Toast.LENGTH_SHORT).show();
			// fileName already ends with "/", so plain concatenation gives the full path. The
			// media-scan broadcast lets gallery apps list the new file.
			Uri data = Uri.parse("file://" + fileName + picName);
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 拉起分享相关操作
	 * @param privateChatPic 
	 */
	
	private void sharePopupWindow(final PrivateChatPic privateChatPic) {
		// This activity is passed as the share callback. process and processMore below receive the
		// picture as obj.
		ShareTools.shareNoSelf(this, mListView, this, privateChatPic);
	}

	// 分享是发送消息
	@Override
	public void process(String tag, Object obj) {
		// Both overrides send the chosen platform tag and the picture's server id to sharePic. obj
		// must be a PrivateChatPic or the cast throws ClassCastException.
		PrivateChatPic privateChatPic = (PrivateChatPic) obj;
	    CallUtils.sendClient("superPrivateMessageAction", "sharePic", new Class<?>[]{ String.class,
                Integer.class}, new Object[]{tag, privateChatPic.getLocalNetMessageId()}, this);
	}

	@Override
	public void processMore(String tag, Object obj) {
		PrivateChatPic privateChatPic = (PrivateChatPic) obj;
	    CallUtils.sendClient("superPrivateMessageAction","sharePic", new Class<?>[]{ String.class,
                Integer.class}, new Object[]{tag, privateChatPic.getLocalNetMessageId()}, this);
	}

	private void deleteSingleHistroy(final int position) {
		if (copyOrDeletePopupWindow.isShowing()) {
			copyOrDeletePopupWindow.dismiss();
		}
		try {
			// The index row with the same subId is deleted first, then the typed row. A
			// RemoveMessageEntity is saved with the user id, the private type and the server id.
			PrivateChatEntity privateChatEntity = dm.selector(PrivateChatEntity.class).where("subId", "=", privateMsgHistroy.get(position).getSubId()).findFirst();
			if (null != privateChatEntity) {
				dm.delete(privateChatEntity);
			}
			// 记录已删除的消息
			Integer neId = privateMsgHistroy.get(position).getLocalNetMessageId();
			dm.delete(privateMsgHistroy.get(position));
			RemoveMessageEntity removeMessageEntity = new RemoveMessageEntity(MyApplication.instance.hmtUser.getUserid(),
					RemoveMessageEntity.PRIVATE_TYPE, neId);
			dm.save(removeMessageEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 若删除的消息是列表最后一条，则需更新外列表的内容和更新未读的信息条数
		if (position == privateMsgHistroy.size() - 1) {
			WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=",
					friendName);
			try {
				// The row is removed from the list first, so the lookup below sees the new last
				// message.
				privateMsgHistroy.remove(position);// 从数据中删除了该条数据
				PrivateMessageEntity privateMessageEntity = dm.selector(PrivateMessageEntity.class).where(whereBuilder).findFirst();
				if (null != privateMessageEntity) {
					// When messages remain, the summary row previews the new last message: the
					// text for a text row, or a bracketed placeholder for picture, red packet and
					// voice rows. A file or share row leaves the previous preview text in place,
					// but the row is still updated.
					if (privateMsgHistroy.size() > 0) {
						PrivateChatEntity privateChatEntity = privateMsgHistroy.get(privateMsgHistroy.size() - 1);
						if (privateChatEntity instanceof PrivateChatText) {
							PrivateChatText privateChatText = (PrivateChatText) privateChatEntity;
							privateMessageEntity.setContent(privateChatText.getContent());
						} else if (privateChatEntity instanceof PrivateChatPic) {
							privateMessageEntity.setContent("[图片]");
						} else if (privateChatEntity instanceof PrivateChatRedPackets) {
							privateMessageEntity.setContent("[红包]");
						} else if (privateChatEntity instanceof PrivateChatAudio) {
							privateMessageEntity.setContent("[语音]");
						}
						dm.update(privateMessageEntity);
						if (MessageFragment.instance != null) {
							MessageFragment.instance.updateMessageIfJoinChat(privateMessageEntity);
						}
					} else {
						// With the conversation now empty, the summary row and the
						// BaseMessageEntity sharing its subId are both deleted. MessageFragment,
						// when alive, gets the removed entity together with its old count.
						BaseMessageEntity baseMessageEntity=dm.selector(BaseMessageEntity.class).where("subId","=",privateMessageEntity.getSubId()).findFirst();
						dm.delete(privateMessageEntity);
						if(null !=baseMessageEntity){
							dm.delete(baseMessageEntity);
						}
						if (MessageFragment.instance != null) {
							MessageFragment.instance.updateMessage(privateMessageEntity, privateMessageEntity.getCount());
						}
					}

				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			privateMsgHistroy.remove(position);
		}
		// setList passes the same list object again. After deleting the last row, position equals
		// the new size, which is one past the end, so the selection lands on the bottom.
		privateChatAdapter.setList(privateMsgHistroy);
		mListView.setSelection(position);
		privateChatAdapter.notifyDataSetChanged();
	}
	
	private void showPop(int x, int y, View v, int position, String type ,String picShare, String fromOrTo) {
		// Forward, share, save and their dividers start hidden on every call, so settings left by
		// the previous message never carry over.
		line_forward.setVisibility(View.GONE);
		forward.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		load.setVisibility(View.GONE);
		line_1.setVisibility(View.GONE);
		line_2.setVisibility(View.GONE);
		
		// TEXT shows copy and forward, and revoke with its divider only for messages this user
		// sent. The collect and share controls stay hidden.
		if (type.equals(EnumLocalMessageType.TEXT.name())) {
			copy.setVisibility(View.VISIBLE);
			line_cut.setVisibility(View.VISIBLE);
			collection_expression.setVisibility(View.GONE);
			line_4.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			load.setVisibility(View.GONE);
			line_1.setVisibility(View.GONE);
			line_2.setVisibility(View.GONE);
			if (EnumLocalMessageType.MESSAGE_SEND.name().equals(fromOrTo)) {
				revoke.setVisibility(View.VISIBLE);
				line_3.setVisibility(View.VISIBLE);
			} else {
				revoke.setVisibility(View.GONE);
				line_3.setVisibility(View.GONE);
			}
			line_forward.setVisibility(View.VISIBLE);
			forward.setVisibility(View.VISIBLE);
			// y - popupHeight places the menu above the touch point; popupHeight is an inherited
			// value.
			copyOrDeletePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y - popupHeight);
		} else if (type.equals(EnumLocalMessageType.REDPACKETS.name())) {
			copy.setVisibility(View.GONE);
			revoke.setVisibility(View.GONE);
			line_3.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			load.setVisibility(View.GONE);
			line_1.setVisibility(View.GONE);
			line_2.setVisibility(View.GONE);
			collection_expression.setVisibility(View.GONE);
			line_4.setVisibility(View.GONE);
		} else if (type.equals(EnumLocalMessageType.SHARE.name()) || type.equals(EnumLocalMessageType.PIC.name()) || type.equals(EnumLocalMessageType.AUDIO.name()) || type.equals(EnumLocalMessageType.FILE.name())) {
			copy.setVisibility(View.GONE);
			collection_expression.setVisibility(View.GONE);
			line_4.setVisibility(View.GONE);
			if (!type.equals(EnumLocalMessageType.AUDIO.name())) { 		// 当消息不是语音类型时，才显示转发按钮
				line_forward.setVisibility(View.VISIBLE);
				forward.setVisibility(View.VISIBLE);
			}
			if (type.equals(EnumLocalMessageType.PIC.name())) {
				share.setVisibility(View.VISIBLE);
				line_1.setVisibility(View.VISIBLE);
				collection_expression.setVisibility(View.VISIBLE);
				line_4.setVisibility(View.VISIBLE);
				if ("YES".equals(picShare)) {
					load.setVisibility(View.VISIBLE);
					line_2.setVisibility(View.VISIBLE);
				}
			}
			if (EnumLocalMessageType.MESSAGE_SEND.name().equals(fromOrTo)) {
				revoke.setVisibility(View.VISIBLE);
			} else {
				revoke.setVisibility(View.GONE);
				line_3.setVisibility(View.GONE);
			}
			copyOrDeletePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y - popupHeight);
		}
    }

	/**
	 * A friend opens FriendDetailActivity with request code 10, and onActivityResult handles that
	 * code to update the title or clear the history. A non-friend opens ServiceProviderActivity by
	 * user name with no result.
	 */
	public void userDetailJump(boolean isFriend) {
		if (isFriend) {
			Intent friendDetail = new Intent(PrivateChatActivity.this, FriendDetailActivity.class);
			friendDetail.putExtra("contactPerson", contactFriend);
			startActivityForResult(friendDetail, 10);
		} else {
			Intent intent = new Intent(PrivateChatActivity.this, ServiceProviderActivity.class);
			intent.putExtra("user", contactFriend.getFriendName());
			intent.putExtra("isFriend", false);
			startActivity(intent);
        }
    }

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The static reference is cleared at once here as well as in onDestroy.
		case R.id.ly_back:
			finish();
			mPrivateActivity = null;
			break;
		// Only the checkIsFriend request is written here; no screen is opened in this case.
		case R.id.top_iv_right: {
			// 检查对方是否为好友
			Call call = new Call(EnumClient.ANDRIOD, "FriendAction", "checkIsFriend", new Class[] { String.class },
					new Object[] { contactFriend.getFriendName() }, MyApplication.instance.getTicketKey());
			Client.INSTANCE.writeObject(call, false);
			break;
		}
		case R.id.add_audio:
			// The hold-to-talk layout appears only when RECORD_AUDIO is already granted. When
			// hasPermission returns false, the layout stays as it was.
			boolean hasPermissionAudio = RequestPermissionUtils.hasPermission(this, "android.permission.RECORD_AUDIO", 2);
			if(hasPermissionAudio){
				add.setVisibility(View.VISIBLE);
				rl_send.setVisibility(View.GONE);
				bottomTab.setVisibility(View.GONE);
				input.setVisibility(View.GONE);
				add_audio.setVisibility(View.GONE);
				add_keyboard.setVisibility(View.VISIBLE);
				rl_send_audio.setVisibility(View.VISIBLE);
				chat_face_container.setVisibility(View.GONE);
				chat_cus_container.setVisibility(View.GONE);
			}
			break;
		case R.id.add_keyboard:
			input.requestFocus();
			// When the keyboard comes back, the send button appears only if the input already
			// holds text; otherwise the plus button is shown.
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
			input.setVisibility(View.VISIBLE);
			chat_face_container.setVisibility(View.GONE);
			chat_cus_container.setVisibility(View.GONE);
			break;
		case R.id.image_face:
			if(customExpreUpdate){
				//请求自定义表情数据，只请求一次
				Call call = new Call(EnumClient.ANDRIOD,"customExpressionAction", "get", new Class[0], new Object[0],
						MyApplication.instance.getTicketKey());
				Client.INSTANCE.writeObject(call, false);
				customExpreUpdate = false;
			}
			// 点击标签表情
			hideSoftInputView();
			rl_send_audio.setVisibility(View.GONE);
			input.setVisibility(View.VISIBLE);
			if (rl_select.getVisibility() == View.VISIBLE) {
				rl_select.setVisibility(View.GONE);
			}
			// The face button toggles the emoji panel and the tab bar together, after closing the
			// plus panel and the custom-expression panel.
			if (chat_face_container.getVisibility() == View.GONE) {
				chat_face_container.setVisibility(View.VISIBLE);
				bottomTab.setVisibility(View.VISIBLE);
			} else {
				chat_face_container.setVisibility(View.GONE);
				bottomTab.setVisibility(View.GONE);
			}
			chat_cus_container.setVisibility(View.GONE);
			// The scroll is posted so it runs after the layout change caused by showing or hiding
			// the panel.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListView.setSelection(privateMsgHistroy.size() - 1);
				}
			});
			// updateTotalCount hides the unread badge because the list is jumping to the newest
			// message anyway.
			updateTotalCount();
			tabFace.setBackgroundColor(getResources().getColor(R.color.contact_text));
			tabExpre.setBackgroundColor(getResources().getColor(R.color.mid_item_search));
			break;
		case R.id.send_sms:
			// TextUtils.isEmpty is true only for null or zero length, so input made only of spaces
			// is still sent.
			sendContent = input.getText().toString();
			if (TextUtils.isEmpty(sendContent)) {
				Toast.makeText(PrivateChatActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				sendMessage(sendContent);
			}
			break;
		case R.id.add_pic:
			// 点击加号
			chat_cus_container.setVisibility(View.GONE);
			bottomTab.setVisibility(View.GONE);
			hideSoftInputView();
			// The plus button closes the emoji panel and then toggles the attachment panel.
			// Opening it also shows the red-packet entry, and closing it hides the tab bar.
			if (chat_face_container.getVisibility() == View.VISIBLE) {
				chat_face_container.setVisibility(View.GONE);
			}
			if (rl_select.getVisibility() == View.GONE) {
				rl_select.setVisibility(View.VISIBLE);
				rl_red_papper.setVisibility(View.VISIBLE);
			} else {
				rl_select.setVisibility(View.GONE);
				bottomTab.setVisibility(View.GONE);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListView.setSelection(privateMsgHistroy.size() - 1);
				}
			});
			updateTotalCount();
			break;
		case R.id.send_pic:
			// 点击发送图片按钮
			SelectPicUtils.selectPicLocal(this, 0, 4, pickManger, 10, false);
			break;
		case R.id.rl_camera:
			// 图片框点击拍照
			SelectPicUtils.openCamera(this, 1, 160, "clip_temp.jpg");
			break;
		case R.id.red_papper:
			// The red-packet screen gets the page type "private_chat" and the friend's name. No
			// result is awaited; a sent packet is not added to privateMsgHistroy here.
			Intent intent = new Intent(this, SelectRedpacketActivity.class);
			intent.putExtra("pageType", "private_chat");
            intent.putExtra("friendName", friendName);
            startActivity(intent);
            break;
		case R.id.rl_sendFile:
			// 选择文件
			openFileExploer();
			break;
		case R.id.tab_face:
			// 点击了表情tab
			hideSoftInputView();
			rl_send_audio.setVisibility(View.GONE);
			input.setVisibility(View.VISIBLE);
			if (rl_select.getVisibility() == View.VISIBLE) {
				rl_select.setVisibility(View.GONE);
			}
			// Unlike image_face, the face tab always shows the emoji panel and never toggles it
			// off; the tab colours mark it as selected.
			chat_face_container.setVisibility(View.VISIBLE);
			bottomTab.setVisibility(View.VISIBLE);
			chat_cus_container.setVisibility(View.GONE);
			handler.post(new Runnable() {
				@Override
				public void run() {mListView.setSelection(privateMsgHistroy.size() - 1);
				}
			});
			updateTotalCount();
			tabFace.setBackgroundColor(getResources().getColor(R.color.contact_text));
			tabExpre.setBackgroundColor(getResources().getColor(R.color.mid_item_search));
			break;
		case R.id.tab_expre:
			// 点击自定义表情tab
			hideSoftInputView();
			rl_send_audio.setVisibility(View.GONE);
			input.setVisibility(View.VISIBLE);
			if (rl_select.getVisibility() == View.VISIBLE) {
				rl_select.setVisibility(View.GONE);
			}
			// The custom tab swaps the emoji panel for the custom-expression grid and reverses the
			// tab colours.
			chat_face_container.setVisibility(View.GONE);
			chat_cus_container.setVisibility(View.VISIBLE);
			bottomTab.setVisibility(View.VISIBLE);
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListView.setSelection(privateMsgHistroy.size() - 1);
				}
			});
			updateTotalCount();
			tabExpre.setBackgroundColor(getResources().getColor(R.color.contact_text));
			tabFace.setBackgroundColor(getResources().getColor(R.color.mid_item_search));
			break;
		case R.id.open_redpapper:
			openRedPapper();
			break;
		case R.id.detail_papper_from:
			// 查看红包
			jumpToRedPpperDetail();
			break;
		}
	}
	
	public void onRequestPermissionsResult() {
	}
	/** 点击红包弹出框中的激发事件 */
	private void openRedPapper() {
		// Uses the redPpperId and redPpperType stored by OpenRedPapper, so OpenRedPapper must run
		// first; a null type throws NullPointerException. Normal packets call
		// receiveNormalPackets, fan and password packets both call getOpenPackets, and lucky
		// packets call receiveLuckyPackets. Nothing is written while the client is not connected.
		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		sfProgrssDialog.showCustomProgrssDialog("");
		RedPackets redPackets = new RedPackets();
		redPackets.setId(redPpperId);
		redPackets.setPackettype(redPpperType);
		if (redPpperType.equals(EnumPacketsType.RED_PACKETS_NORMAL)) {
			redPackets.setPackettype(EnumPacketsType.RED_PACKETS_NORMAL);
			Call call = new Call(EnumClient.ANDRIOD, "redPacketsAction", "receiveNormalPackets", new Class[] { RedPackets.class },
					new Object[] { redPackets }, MyApplication.instance.getTicketKey());
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
		} else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_FOR_FAN)) { // 粉丝红包
			redPackets.setPackettype(EnumPacketsType.RED_PACKETS_FOR_FAN);
			Call call = new Call(EnumClient.ANDRIOD, "redPacketsAction", "getOpenPackets", new Class[] { RedPackets.class },
					new Object[] { redPackets }, MyApplication.instance.getTicketKey());
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
		} else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_PASSWORD)) {
			redPackets.setPackettype(EnumPacketsType.RED_PACKETS_PASSWORD);
			Call call = new Call(EnumClient.ANDRIOD, "redPacketsAction", "getOpenPackets", new Class[] { RedPackets.class },
					new Object[] { redPackets }, MyApplication.instance.getTicketKey());
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
		} else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY)) {
			redPackets.setPackettype(EnumPacketsType.RED_PACKETS_FOR_LUCKY);
			Call call = new Call(EnumClient.ANDRIOD, "redPacketsAction", "receiveLuckyPackets", new Class[] { RedPackets.class },
					new Object[] { redPackets }, MyApplication.instance.getTicketKey());
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
		}
	}

    private void jumpToRedPpperDetail() {
        // The detail screen gets the packet stored by OpenRedPapper and result SUCCESS. Both
        // red-packet pop-ups must already exist, because each is checked with isShowing without a
        // null test.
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
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Gallery results with request code 4 go to the picker, which calls back onProcessed
			// with the chosen files.
			case 4:
				//相册
				pickManger.onActivityResult(requestCode, resultCode, data);
				break;
			case 10:
				//添加好友或移除好友
				if (resultCode == RESULT_OK) {
					boolean isDelete = data.getBooleanExtra("isdelete", false);
					Friend friend = (Friend) data.getSerializableExtra("friend");
					String selfGroupName = data.getStringExtra("selfGroupName");
					Intent contactIntent = new Intent();
					if (null != friend) {
						contactFriend.setMarkName(friend.getMarkname());
						if (friend.getMarkname() != null) {
							friend_tv.setText(friend.getMarkname());
						} else {
							friend_tv.setText(markName);
						}
						contactIntent.putExtra("contact", 1);
						setResult(RESULT_OK, contactIntent);
					} else {
						contactIntent.putExtra("contact", 0);
						setResult(RESULT_OK, contactIntent);
					}

					if (isDelete) {
						privateMsgHistroy.clear();
						privateChatAdapter.notifyDataSetChanged();
					}
					if (selfGroupName != null) {
						friend_tv.setText(selfGroupName);
					}
				}
				break;
			case 160:
				// 拍照返回
				if (resultCode == RESULT_OK) {
					if (SdcardTool.sdCardMounted()) {
						// Reads the fixed file name clip_temp.jpg, the same name passed to
						// SelectPicUtils.openCamera for the rl_camera button.
						String path = Environment.getExternalStorageDirectory() + "/hongmeng/" + "clip_temp.jpg";
						sendPic(path);
					} else {
						Toast.makeText(getApplication(), "没有SDCard!",
                                Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 500:
				// 上传文件
				if (resultCode == RESULT_OK) {
					// GetPathFromUri4kitkat turns the returned Uri into a file path, and a null
					// path is ignored. The text after the last "/" becomes originalname, so
					// "/sdcard/a/report.pdf" gives "report.pdf".
					if (data != null && data.getData() != null) {
						Uri uri = data.getData();
						String url = GetPathFromUri4kitkat.getPath(this, uri);
						if (null != url) {
							String fileName = url.substring(url.lastIndexOf("/") + 1);
							sendFile(url, fileName);
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sends the share or forward model handed to this screen as a share message. The progress
	 * dialog is created and shown here. The local PrivateChatShare row is added to the list and
	 * saved before the network step.
	 */
	private void sendShareMessage(ShareTools.ShareUrlModel model) throws DbException {
		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		sfProgrssDialog.showCustomProgrssDialog("");
		// One UUID and one Date are created and used for both the local row and the server
		// message, so both carry the same key and time.
		UUID fileUuid = UUID.randomUUID();
		Date date = new Date();
		MyChatMessage message = getMyChatMessage(fileUuid, date);
		message.setLocalMessageType(EnumLocalMessageType.SHARE);
		message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
		message.setTitle(model.getTitle());
		message.setText(model.getContend());
		message.setTitleurl(model.getUrl());
		message.setUrl(model.getUrl());
		message.setImageurl(model.getPicUrl());
		message.setSharetype(model.getShareType());
		PrivateChatShare privateChatShare = ChatUtils.getPrivateShare(message);
		privateChatShare.setIsGetNet("NO");
		PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(message);
		privateMsgHistroy.add(privateChatShare);
		privateChatAdapter.notifyDataSetChanged();
		dm.save(privateChatShare);
		dm.saveOrUpdate(privateChatEntity);
		// 更新消息列表
		PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatShare, 0);
		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateChat(privateMessageEntity, 0);
		}
		SharePrivateMessage sharePrivateMessage = new SharePrivateMessage();
		sharePrivateMessage.setFriendname(friendName);
		sharePrivateMessage.setUuid(fileUuid.toString());
		sharePrivateMessage.setType(EnumMessageType.SEND_PRIVATE_SHARE);
		sharePrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
		sharePrivateMessage.setTime(TimeUtils.getAllDateTime(date));
		sharePrivateMessage.setTitle(model.getTitle());
		sharePrivateMessage.setText(model.getContend());
		sharePrivateMessage.setTitleurl(model.getUrl());
		sharePrivateMessage.setUrl(model.getUrl());
		sharePrivateMessage.setImageurl(model.getPicUrl());
		// EnumShareType.valueOf throws IllegalArgumentException if the model's share type is not a
		// constant name. This happens after the local row has been saved, and the exception passes
		// through initData's DbException catch.
		sharePrivateMessage.setSharetype(EnumShareType.valueOf(model.getShareType()));
		// The message is cached under its UUID before the connection check, so it stays in
		// messageCacheMap even when only the disconnected toast is shown and the row remains
		// IS_SEND_LOADING.
		MyApplication.instance.messageCacheMap.put(fileUuid.toString(), sharePrivateMessage);
		Call call = new Call(EnumClient.ANDRIOD, "sharePrivateMessageAction", "inMessage", new Class[] { SuperMessage.class },
				new Object[] { sharePrivateMessage }, MyApplication.instance.getTicketKey());
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			Client.INSTANCE.writeObject(call, false);
		}
	}
	
	private void sendFile(String url, String originalname) {
		if (rl_select.getVisibility() == View.VISIBLE) {
			rl_select.setVisibility(View.GONE);
		}
		UUID fileUuid = UUID.randomUUID();
		Date date = new Date();
		MyChatMessage message = getMyChatMessage(fileUuid, date);
		message.setFilePath(url);
        message.setLocalMessageType(EnumLocalMessageType.FILE);
        message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
        final File file = new File(url);
        // 文件不能超过20M
        if (file.length() > 20971520) {
            ToastTools.show(this, "文件太大了");
        } else {
            try {
                FileInputStream is = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The whole file is read into memory in 1024-byte chunks. The same byte array sets
                // the size of the local row and travels inside FilePrivateMessage.
                byte[] mbytes = new byte[1024];
                int length1 = 0;
                while (true) {
                    length1 = is.read(mbytes);
                    if (-1 == length1) {
                        break;
                    }
                    baos.write(mbytes, 0, length1);
                }
                is.close();
                byte[] bytes = baos.toByteArray();
                message.setFile_size(bytes.length);
                message.setFile_title(originalname);
                // The file status is HAS_READ because this user is the sender.
                message.setFile_status(EnumMessageStatus.HAS_READ.name());
                PrivateChatFile privateChatFile = ChatUtils.getPrivateChatFile(message);
                privateChatFile.setIsGetNet("NO");
                PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(message);
                privateMsgHistroy.add(privateChatFile);
                privateChatAdapter.notifyDataSetChanged();
                mListView.setSelection(privateChatAdapter.getCount());
                dm.save(privateChatFile);
                dm.saveOrUpdate(privateChatEntity);
                // 更新消息列表
                PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatFile, 0);
                if (MessageFragment.instance != null) {
                    MessageFragment.instance.updateChat(privateMessageEntity, 0);
                }
                FilePrivateMessage filePrivateMessage = new FilePrivateMessage();
                filePrivateMessage.setBytes(bytes);
                filePrivateMessage.setFriendname(friendName);
                filePrivateMessage.setUuid(fileUuid.toString());
                filePrivateMessage.setType(EnumMessageType.SEND_PRIVATE_FILE);
                filePrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                filePrivateMessage.setTime(TimeUtils.getAllDateTime(date));
                filePrivateMessage.setOriginalname(originalname);
				// The server-side name is the UUID plus the extension of the path: "report.pdf"
				// becomes the UUID followed by ".pdf". A path with no dot makes lastIndexOf return
				// -1, so the whole path is used as the extension.
				String fileName =fileUuid.toString()+"."+url.substring(url.lastIndexOf(".")+1);
                filePrivateMessage.setFilename(fileName);
                filePrivateMessage.setFilesize(bytes.length);
                MyApplication.instance.messageCacheMap.put(fileUuid.toString(), filePrivateMessage);
                Call call = new Call(EnumClient.ANDRIOD,"filePrivateMessageAction", "inMessage",
		    	    			new Class[] { SuperMessage.class }, new Object[]{filePrivateMessage}, MyApplication.instance.getTicketKey());
		    	if (!Client.INSTANCE.isConnecting()) {
	    			Toast.makeText(PrivateChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
	    		} else {
	    			Client.INSTANCE.writeObject(call, false);
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Static helper with the same 1024-byte read loop as sendFile. It returns the whole file
	 * content, or null when the file cannot be opened or read.
	 */
	public static byte[] File2byte(String filePath){
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);

            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
	
	/**
	 * 发送图片
	 * 
	 * @param path
	 */
	private void sendPic(final String path) {
		// The whole body runs on the UI thread: decoding, thumbnail creation, file writes,
		// database saves and the network write all happen there. It is reached from the
		// custom-expression grid and from the camera result.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (rl_select.getVisibility() == View.VISIBLE) {
						rl_select.setVisibility(View.GONE);
					}
					File file = new File(path);
					if (file.exists()) {
						Bitmap sendBitmap = null;
						if (file.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							// inSampleSize 4 decodes at a quarter of each side, 1/16 of the
							// pixels, so 4000×3000 becomes 1000×750. RGB_565 uses 2 bytes per
							// pixel. This reduced copy only feeds the thumbnail.
							options.inSampleSize = 4;
							sendBitmap = BitmapFactory.decodeFile(path, options);
						}
						// extractThumbnail scales and centre-crops to 115 by 135 dp converted to
						// pixels. The full-size file is produced separately below from
						// BitmapUtils.createBitmap.
						Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(sendBitmap, DensityUtil.dip2px(115),
								DensityUtil.dip2px(135));
						SdcardTool.checkCacheDirectory(extDir + "/hongmeng/");
						SdcardTool.checkCacheDirectory(extDir + "/hongmeng/thumb/");
						// 缩略图的地址
						String thumPath = extDir + "/hongmeng/thumb";
						// 保存缩略图
						String thumPicPath = BitmapUtils.saveBitmap(thumBitmap, thumPath, false);
						// Each bitmap is recycled as soon as its file is written, which frees its
						// pixel memory before the next full-size decode.
						if (thumBitmap != null && !thumBitmap.isRecycled()) {
							thumBitmap.recycle();
						}
						if (sendBitmap != null && !sendBitmap.isRecycled()) {
							sendBitmap.recycle();
						}
						// 原图的地址
						SdcardTool.checkCacheDirectory(extDir + "/hongmeng/real/");
						String realPath = extDir + "/hongmeng/real";
						Bitmap realBitmap = BitmapUtils.createBitmap(path);
						String realPicPicPath = BitmapUtils.saveBitmap(realBitmap, realPath);
						if (realBitmap != null && !realBitmap.isRecycled()) {
							realBitmap.recycle();
						}
						// The path of the saved full-size copy is what gets uploaded; the
						// thumbnail path only goes into the local message.
						UUID picUuid = UUID.randomUUID();
						Date date = new Date();
						MyChatMessage chatMessage = getMyChatMessage(picUuid, date);
						chatMessage.setThum_picture_path(thumPicPath);
						chatMessage.setReal_picture_path(realPicPicPath);
	                    chatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
	                    chatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
	                    PrivateChatPic privateChatPic = ChatUtils.getPrivateChatPic(chatMessage);
						privateChatPic.setIsGetNet("NO");
						PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(chatMessage);
						privateMsgHistroy.add(privateChatPic);
						privateChatAdapter.notifyDataSetChanged();
						mListView.setSelection(privateChatAdapter.getCount());
						dm.save(privateChatPic);
						dm.saveOrUpdate(privateChatEntity);
						// 更新消息列表
						PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatPic, 0);
						if (MessageFragment.instance != null) {
							MessageFragment.instance.updateChat(privateMessageEntity, 0);
						}
						//上传图片
						PicUploadMessage picUploadMessage = FileSendTools.createPicUploadMessage(picUuid + ".png", realPicPicPath);
	                    picUploadMessage.setFriendname(friendName);
	                    picUploadMessage.setUuid(picUuid.toString());
	                    picUploadMessage.setType(EnumMessageType.SEND_PIC);
	                    picUploadMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
	                    picUploadMessage.setTime(TimeUtils.getAllDateTime(date));
	                    MyApplication.instance.messageCacheMap.put(picUuid.toString(), picUploadMessage);
	                    Call call = new Call(EnumClient.ANDRIOD, "PicMessageAction", "inMessage", new Class[] { SuperMessage.class },
	                    	new Object[] { picUploadMessage }, MyApplication.instance.getTicketKey());
	                	if (!Client.INSTANCE.isConnecting()) {
	            			Toast.makeText(PrivateChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
	            		} else {
	            			Client.INSTANCE.writeObject(call, false);
	            		}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 发送语音
	 * @param seconds
	 * @param filePath
	 */
	private void sendAudio(int seconds, String filePath) {
		UUID uuid = UUID.randomUUID();
		Date date = new Date();
		MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
		// A recording shorter than one second is stored and sent as 1 second, both locally and in
		// the server message.
		if (seconds < 1) {
			myChatMessage.setAudioSeconds(1);
		} else {
			myChatMessage.setAudioSeconds(seconds);
		}
		myChatMessage.setAudioFilePath(filePath);
		myChatMessage.setLocalMessageType(EnumLocalMessageType.AUDIO);
		myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
		PrivateChatAudio privateChatAudio = ChatUtils.getPrivateChatAudio(myChatMessage);
		PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
		try {
			// saveBindingId, from xUtils, writes the generated row id back into the object, which
			// is then added to the list. A DbException is printed and the message is still shown
			// and sent.
			dm.saveBindingId(privateChatAudio);
			dm.saveOrUpdate(privateChatEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
		privateMsgHistroy.add(privateChatAudio);
		privateChatAdapter.notifyDataSetChanged();
		mListView.setSelection(privateChatAdapter.getCount());
		// 更新消息列表
		PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatAudio, 0);
		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateChat(privateMessageEntity, 0);
		}
		// The name after the last "/" and the full path both go to createVoiceMessage.
		int index = filePath.lastIndexOf("/");
		String fileName = filePath.substring(index + 1);
		filePath.substring(0, index);
		try {
			RecoderVoiceMessage recoderVoiceMessage = FileSendTools.createVoiceMessage(fileName, filePath);
            recoderVoiceMessage.setFriendname(friendName);
            recoderVoiceMessage.setUuid(uuid.toString());
            recoderVoiceMessage.setType(EnumMessageType.SEND_VOICE_MESSAGE);
            recoderVoiceMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            recoderVoiceMessage.setTime(TimeUtils.getAllDateTime(date));
			if (seconds < 1) {
				recoderVoiceMessage.setSeconds(1);
			} else {
				recoderVoiceMessage.setSeconds(seconds);
			}
            MyApplication.instance.messageCacheMap.put(uuid.toString(), recoderVoiceMessage);
            Call call = new Call(EnumClient.ANDRIOD, "voiceMessageAction", "inMessage", new Class[] { SuperMessage.class },
            		new Object[] { recoderVoiceMessage }, MyApplication.instance.getTicketKey());
	    	if (!Client.INSTANCE.isConnecting()) {
    			Toast.makeText(PrivateChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
    		} else {
    			Client.INSTANCE.writeObject(call, false);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构建一个单人聊天实体
	 * 
	 * @param uuid
	 * @param date
	 * @return
	 */
	@NonNull
	private MyChatMessage getMyChatMessage(UUID uuid, Date date) {
		MyChatMessage message = new MyChatMessage();
		message.setUuid(uuid.toString());
        message.setMarkName(markName);
        message.setHeadPic(head_pic_url);
        message.setStatus(EnumMessageStatus.HAS_READ);
        message.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
        message.setFriendname(friendName);
        message.setDate(date);
		return message;
	}

	/** 发送文本信息*/
	private void sendMessage(String content) {
		UUID uuid = UUID.randomUUID();
		Date date = new Date();
		MyChatMessage myChatMessage = getMyChatMessage(uuid, date);
		myChatMessage.setContend(content);
        myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
		myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
		PrivateChatText privateChatText = ChatUtils.getPrivateChatText(myChatMessage);
		// 保存PrivateChatEntity实体
		PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
		// The row is added to the list before saving, so it is shown even if saving throws.
		privateMsgHistroy.add(privateChatText);
		try {
			dm.saveBindingId(privateChatText);
			dm.saveOrUpdate(privateChatEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
		PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatText, 0);
		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateChat(privateMessageEntity, 0);
		}
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setContend(content);
		chatMessage.setFriendname(friendName);
		chatMessage.setUuid(uuid.toString());
		chatMessage.setMarkName(markName);
		chatMessage.setTime(TimeUtils.getAllDateTime(date));
		MyApplication.instance.messageCacheMap.put(uuid.toString(), chatMessage);
		Call call = new Call(EnumClient.ANDRIOD,"MessageAction", "inMessage", new Class[] { SuperMessage.class }, new Object[]{chatMessage},
				MyApplication.instance.getTicketKey());
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(PrivateChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			Client.INSTANCE.writeObject(call, false);
		}
		// setList passes the same list object again. The input is cleared only after content has
		// been copied into both the local row and the ChatMessage.
		privateChatAdapter.setList(privateMsgHistroy);
		privateChatAdapter.notifyDataSetChanged();
		mListView.setSelection(privateChatAdapter.getCount());
		input.setText("");
	}

	/**
     * 这是接受到的所有消息
     */
    public void updatePrivateMessage(final PrivateChatEntity privateChatEntity) {
        // Appends a received message on the UI thread and closes the plus panel. The badge count
        // goes up when the last visible position differs from the new last index.
        runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if (rl_select.getVisibility() == View.VISIBLE) {
					rl_select.setVisibility(View.GONE);
				}
                privateMsgHistroy.add(privateChatEntity);
                privateChatAdapter.setList(privateMsgHistroy);
                privateChatAdapter.notifyDataSetChanged();
                if (mListView.getLastVisiblePosition() != privateMsgHistroy.size() - 1) {//当前显示的最后一条和全部的消息总条数不一样，将数目加1，未读消息
                    noReadPriCount++;
                    noReadMessage_count.setVisibility(View.VISIBLE);
                    noReadMessage_count.setText(noReadPriCount + "");
                }
            }
        });
    }
	/**
	 * Hides the unread badge and resets its counter. Every panel action that scrolls the list to
	 * the newest message calls this.
	 */
	@Override
    public void updateTotalCount() {
        noReadMessage_count.setVisibility(View.GONE);
        noReadPriCount = 0;
    }

	@Override
	public void onRefresh() {
		// refreshState guards against overlapping loads: while it is LOADING, further
		// pull-to-refresh gestures do nothing until a result path sets it back to START.
		if (refreshState!=LOADING){
			refreshState = LOADING;
			getPrivateHistroy();
		}
	}

	/**
     * 得到聊天的历史记录，每次15条
     */
    private void getPrivateHistroy() {
        try {
            if (privateMsgHistroy != null && !privateMsgHistroy.isEmpty()) {
                // The anchor is the oldest loaded message, at index 0; histroyPrivateChatEntity
                // keeps it for later pages.
                histroyPrivateChatEntity = privateMsgHistroy.get(0);//列表中第一行的第一条数据
                WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", friendName).and("userName", "=",
                        MyApplication.instance.hmtUser.getUserid());
                PrivateChatEntity tempPrivateChatEntity = null;
                // This query runs only when the top row has no server id. It takes the newest older
                // row with an id.
                if (histroyPrivateChatEntity.getLocalNetMessageId() == null) {
                    tempPrivateChatEntity = dm.selector(PrivateChatEntity.class).where(whereBuilder).and("date", "<",
                            histroyPrivateChatEntity.getDate()).and("localNetMessageId", "!=", null).orderBy("date", true).findFirst();
                }
                // A top row with a server id asks the server for 15 messages before that id.
                // Without one, the older row from the query above becomes the anchor. Only when no
                // such row exists is the page read from the database.
                if (histroyPrivateChatEntity.getLocalNetMessageId() != null) {
                    CallUtils.sendClient("SuperPrivateMessageAction", "getNoCheckMessage", new Class<?>[]{String.class,
                            Integer.class, Integer.class}, new Object[]{friendName,
                            histroyPrivateChatEntity.getLocalNetMessageId(), 15}, this);
                } else if (null != tempPrivateChatEntity) {
                    if (tempPrivateChatEntity.getLocalNetMessageId() != null) {
                        CallUtils.sendClient("SuperPrivateMessageAction", "getNoCheckMessage", new Class<?>[]{String.class,
                                Integer.class, Integer.class}, new Object[]{friendName,
                                tempPrivateChatEntity.getLocalNetMessageId(), 15}, this);
                    } else {
                        getHistroyFromDatabase(null, tempPrivateChatEntity);
                    }
                } else {
                    getHistroyFromDatabase(null, histroyPrivateChatEntity);
                }
            } else {
				// An empty list ends the refresh at once and resets refreshState so the next pull
				// can run.
				Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
				mListView.stopRefresh();
				refreshState = START;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void getHistroyFromDatabase(PrivateMessageId privateMessageId, PrivateChatEntity privateChatEntity) throws
            DbException {
        WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", friendName).and("userName", "=",
                MyApplication.instance.hmtUser.getUserid());
        // Takes up to 15 rows dated before the anchor, newest first. getPrivateMessageFromList
        // inserts each at index 0, so they end up oldest first above the rows already shown.
        databasePrivateList = dm.selector(PrivateChatEntity.class).where(whereBuilder).and("date", "<",
                privateChatEntity.getDate()).orderBy("date", true).limit(15).findAll();
        if (null != databasePrivateList && !databasePrivateList.isEmpty()) {
            getPrivateMessageFromList(databasePrivateList);
            // The last element of the descending list is the oldest row of this page and becomes
            // the next anchor.
            histroyPrivateChatEntity = databasePrivateList.get(databasePrivateList.size() - 1);
            privateChatAdapter.notifyDataSetChanged();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Selecting the last inserted index keeps the view at the boundary between the
                    // new page and the rows that were on top before.
                    mListView.setSelection(databasePrivateList.size() - 1);
                }
            });
            mListView.stopRefresh();
            refreshState = START;//将之前的加载状态的设置为未加载状态
        } else {
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
            mListView.stopRefresh();
            refreshState = START;//将之前的加载状态的设置为未加载状态
        }
    }

    /**
     * 从本地数据库按时间倒序读取最近的私聊记录
     */
    private List<PrivateChatEntity> getPrivateAllItems(int page) throws DbException {
        // page is a row count, not a page number. The newest page rows for this friend and user
        // come back newest first, while privateMsgHistroy receives them oldest first.
        List<PrivateChatEntity> privateList = dm.selector(PrivateChatEntity.class).where("friendName", "=", friendName).and
                ("userName", "=", MyApplication.instance.hmtUser.getUserid()).orderBy("date", true).limit(page).findAll();
        if (null != privateList && !privateList.isEmpty()) {
            getPrivateMessageFromList(privateList);
        }
        return privateList;
    }

    /**
     * For each index row, the typed row with the same subId and user is fetched and put at index
     * 0. The query also requires a non-null localNetMessageId, so a message that never got a
     * server id is not reloaded; a subtype not listed here is skipped.
     */
    private void getPrivateMessageFromList(List<PrivateChatEntity> privateList) throws DbException {
        // 得到实体
        for (PrivateChatEntity mPrivateChatEntity : privateList) {
            WhereBuilder mWhereBuilder = WhereBuilder.b("subId", "=", mPrivateChatEntity.getSubId())
                    .and("localNetMessageId", "!=", null).and("userName", "=",
                            MyApplication.instance.hmtUser.getUserid());
            if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                PrivateChatText privateChatText = dm.selector(PrivateChatText.class).where(mWhereBuilder).findFirst();
                if (null != privateChatText) {
                    privateMsgHistroy.add(0, privateChatText);
                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                PrivateChatPic privateChatPic = dm.selector(PrivateChatPic.class).where(mWhereBuilder).findFirst();
                if (null != privateChatPic) {
                    privateMsgHistroy.add(0, privateChatPic);
                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.REDPACKETS.name())
                    || mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS.name())) {
                PrivateChatRedPackets privateChatRedPackets = dm.selector(PrivateChatRedPackets.class).where(mWhereBuilder)
                        .findFirst();
                if (null != privateChatRedPackets) {
                    privateMsgHistroy.add(0, privateChatRedPackets);
                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                PrivateChatAudio privateChatAudio = dm.selector(PrivateChatAudio.class).where(mWhereBuilder).findFirst();
                if (null != privateChatAudio) {
                    privateMsgHistroy.add(0, privateChatAudio);
                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())
                    || EnumLocalMessageType.RECEIEVE_FILE.name().equals(mPrivateChatEntity.getSubType())) {
                PrivateChatFile privateChatFile = dm.selector(PrivateChatFile.class).where(mWhereBuilder).findFirst();
                if (null != privateChatFile) {
                    privateMsgHistroy.add(0, privateChatFile);
                }
            } else if (mPrivateChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())) {
                PrivateChatShare privateChatShare = dm.selector(PrivateChatShare.class).where(mWhereBuilder).findFirst();
                if (null != privateChatShare) {
                    privateMsgHistroy.add(0, privateChatShare);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void pop(final View v, final List<String> list, final int titlePositon) {
        // Alternative long-press menu. Its actions match the buttons wired in showPop, all act on
        // privateMsgHistroy.get(titlePositon), and the switch picks one by the visible title.
        final PopupList popupList = new PopupList();
        popupList.init(this, v, list, new PopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {

                String title = list.get(position);
                // The titles must equal the Chinese labels exactly. Any other title does nothing,
                // and a null title makes the string switch throw NullPointerException.
                switch (title) {
                    case "复制":
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        PrivateChatText privateChatText = (PrivateChatText) privateMsgHistroy.get(titlePositon);
                        cm.setText(privateChatText.getContent());
                        break;
                    case "删除":
                        deleteSingleHistroy(titlePositon);
                        break;
                    case "撤回":
                        //将消息ID进行传输
                        CallUtils.sendClient("superPrivateMessageAction", "revoke", new Class<?>[]{String.class},
                                new Object[]{privateMsgHistroy.get(titlePositon).getSubId()}, PrivateChatActivity.this);
                        break;
                    case "分享":
                        if(privateMsgHistroy.get(titlePositon) instanceof PrivateChatPic){
                            PrivateChatPic privateChatPic= (PrivateChatPic) privateMsgHistroy.get(titlePositon);
                            sharePopupWindow(privateChatPic);
                        }
                        break;
                    case "收藏":
                        if(privateMsgHistroy.get(titlePositon) instanceof PrivateChatPic){
                            PrivateChatPic privateChatPic= (PrivateChatPic) privateMsgHistroy.get(titlePositon);
                            CustomExpressions customExpressions=new CustomExpressions();
                            customExpressions.setMessageId(privateChatPic.getLocalNetMessageId());
                            //MESSAGE_PRIVATE->对对聊天
                            if("MESSAGE_PRIVATE".equals(privateChatPic.getMessageType()) && "PIC".equals(privateChatPic.getSubType())){
                                customExpressions.setMessageType("SEND_PIC");
                            }
                            Call call = new Call(EnumClient.ANDRIOD,"customExpressionAction", "custom", new Class[]{CustomExpressions.class}, new Object[]{customExpressions}, MyApplication.instance.getTicketKey());
                            Client.INSTANCE.writeObject(call, false);
                        }
                        break;
                    case "转发":
                        forward(privateMsgHistroy.get(titlePositon));
                        if (copyOrDeletePopupWindow.isShowing()) {
                            copyOrDeletePopupWindow.dismiss();
                        }
                        break;
                    case "保存":
                        // The cast assumes a picture row. The copy keeps the real file's name
                        // inside /HM/ on external storage, the same as the save button in showPop.
                        PrivateChatPic privateChatPic = (PrivateChatPic) privateMsgHistroy.get(titlePositon);
                        String s = privateChatPic.getREAL_PICTURE_PATH();
                        int index = s.lastIndexOf("/");
                        String imgName = s.substring(index + 1);
                        Bitmap bitmap = getDiskBitmap(s);
                        String pathString = Environment.getExternalStorageDirectory() + "/HM/";
                        saveBitmap(bitmap, pathString, imgName);
                        if (copyOrDeletePopupWindow.isShowing()) {
                            copyOrDeletePopupWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The indicator arrow is 16 by 8 dp, converted to pixels, in dark grey.
        popupList.setIndicatorView(popupList.getDefaultIndicatorView(DiPUtils.dip2px(this, 16),
                DiPUtils.dip2px(this, 8), Color.DKGRAY));
    }

    /**
     * 当在列表中点击红包时的触发事件
     */
    public void OpenRedPapper(int position) {
        hideSoftInputView();
        PrivateChatRedPackets privateChatRedPackets = (PrivateChatRedPackets) privateMsgHistroy.get(position);
        // Stores the packet id and type for openRedPapper and jumpToRedPpperDetail. valueOf throws
        // if the stored type is not an EnumPacketsType name.
        redPpperId = privateChatRedPackets.getRED_PAPPER_ID();
        redPpperType = EnumPacketsType.valueOf(privateChatRedPackets.getRED_PAPPER_TYPE());
        // Only a red packet received from the other user and still in the REDPACKETS subtype opens
        // the "open" dialog. Sent packets and ones already received go straight to the detail
        // screen.
        if (privateChatRedPackets.getSubType().equals(EnumLocalMessageType.REDPACKETS.name())
                && privateChatRedPackets.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())) {
            //弹出“拆开红包”的弹窗
            openRedPapperPop = SelectPicturePop(openRedPapper_view);
            redFromName.setText("来自" + privateChatRedPackets.getFriendName());
            redFromContent.setText(privateChatRedPackets.getContent());
        } else {
            // 打开这个红包
            Intent intent = new Intent(this, ReceieveRedPapperActivity.class);
            RedPackets mRedPackets = new RedPackets();
            mRedPackets.setId(redPpperId);
            mRedPackets.setPackettype(redPpperType);
            intent.putExtra("result", EnumRedPacektsResult.SUCCESS.name());
            intent.putExtra("redPackets", mRedPackets);
            startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 更新视图，如果是发送消息则会经过此方法
     */
    public void ifMessageSendOk(String muuid, String time, final Integer netId, final boolean isSendOk) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every row whose subId equals muuid is marked IS_SEND_SUCCESS with its server id,
                // or IS_SEND_FAILURE. Only TEXT, PIC, AUDIO, FILE and SHARE rows are handled, and
                // only in memory; the database rows are not changed here. The netId stored here is
                // the id that forwarding, sharing and collecting later send for the message.
                if (null != privateChatAdapter) {
                    List<PrivateChatEntity> mList = privateChatAdapter.getList();
                    for (PrivateChatEntity privateChatEntity : mList) {
                        if (null != privateChatEntity && null != privateChatEntity.getSubId() && privateChatEntity.getSubId().equals(muuid)) {
                            if (privateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                                // 文本消息
                                PrivateChatText privateChatText1 = (PrivateChatText) privateChatEntity;
                                if (isSendOk) {
									privateChatText1.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                    privateChatText1.setLocalNetMessageId(netId);
                                    privateChatAdapter.notifyDataSetChanged();
                                } else {
                                    privateChatText1.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    privateChatAdapter.notifyDataSetChanged();
                                }
                            } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                                // 图片消息
                                PrivateChatPic privateChatPic1 = (PrivateChatPic) privateChatEntity;
                                if (isSendOk) {
                                    privateChatPic1.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                    privateChatPic1.setLocalNetMessageId(netId);
                                    privateChatAdapter.notifyDataSetChanged();
                                } else {
                                    privateChatPic1.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    privateChatAdapter.notifyDataSetChanged();
                                }
                            } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                                // 语音消息
                                PrivateChatAudio privateChatAudio = (PrivateChatAudio) privateChatEntity;
                                if (isSendOk) {
                                    privateChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                    privateChatAudio.setLocalNetMessageId(netId);
                                    privateChatAdapter.notifyDataSetChanged();
                                } else {
                                    privateChatAudio.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    privateChatAdapter.notifyDataSetChanged();
                                }
                            } else if (EnumLocalMessageType.FILE.name().equals(privateChatEntity.getSubType())) {
                                // 文件消息
                                PrivateChatFile privateChatFile1 = (PrivateChatFile) privateChatEntity;
                                if (isSendOk) {
                                    privateChatFile1.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                    privateChatFile1.setLocalNetMessageId(netId);
                                    privateChatAdapter.notifyDataSetChanged();
                                } else {
                                    privateChatFile1.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    privateChatAdapter.notifyDataSetChanged();
                                }
                            } else if (EnumLocalMessageType.SHARE.name().equals(privateChatEntity.getSubType())) {
                                PrivateChatShare privateChatShare = (PrivateChatShare) privateChatEntity;
                                if (isSendOk) {
                                    privateChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_SUCCESS.name());
                                    privateChatShare.setLocalNetMessageId(netId);
                                    privateChatAdapter.notifyDataSetChanged();
                                } else {
                                    privateChatShare.setIsSendOk(EnumLocalMessageType.IS_SEND_FAILURE.name());
                                    privateChatAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public void updateWhenLoadMessage(final List<PrivateChatEntity> privateChatEntityList) {
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first call after creation skips the empty check, so an empty first batch
				// shows no toast. After that, an empty batch ends the refresh with "no more".
				if (isFirst) {
					isFirst = false;
				} else if (privateChatEntityList.isEmpty()) {
					Toast.makeText(PrivateChatActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
					mListView.stopRefresh();
					refreshState = START;
					return;
			    }
				if (null != privateMsgHistroy) {
					// The batch is reversed and then prepended, so its last element lands at index
					// 0, above the rows already shown.
					Collections.reverse(privateChatEntityList);
					privateMsgHistroy.addAll(0, privateChatEntityList);
					privateChatAdapter.notifyDataSetChanged();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Selecting the end of the new block keeps the row that was on top
							// just below it after the insert.
							mListView.setSelection(privateChatEntityList.size() - 1);
						}
					});
					mListView.stopRefresh();
					refreshState = START;
				}
			}
		});
	}

	
	/**
	 * 当激活输入法时，到达最新
	 */
	@Override
	public void changeListViewSelection() {
		// Scrolls to the newest message and clears the badge; nothing happens while the history is
		// empty.
		if (null != privateMsgHistroy && !privateMsgHistroy.isEmpty()) {
			mListView.setSelection(privateMsgHistroy.size() - 1);
			updateTotalCount();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The static reference is cleared so no one reaches a destroyed screen through
		// mPrivateActivity. MediaManager is released here and paused or resumed in onPause and
		// onResume, so voice playback follows the screen's lifecycle.
		super.onDestroy();
		mPrivateActivity = null;
		if(privateChatAdapter != null){
			privateChatAdapter.emotionClear();
		}
		MediaManager.release();
		mPrivateActivity = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MediaManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaManager.resume();
	}


	/**
	 * These getters return the picture-viewer views found in onCreate; each is null if the layout
	 * has no view with that id.
	 */
	public View getphoParent(){
		return mParent;
	}
	public  View getBg(){
		return  mBg;
	}
	public  PhotoView getPhotView(){
		return  mPhotoView;
	}
	public ProgressBar getProgressBar(){
		return bigPicLoading;
	}
	/**
     * 更新文件地址，修改实体PrivateChatFile
     */
    public void updateDownLoadFile(final PrivateChatFile tempPrivateChatFile) {
        runOnUiThread(new Runnable() {

			@Override
            public void run() {
                // getSubId().equals is called on every row, so each row needs a non-null subId.
                // The matching row is assumed to be a PrivateChatFile, and the new file path and
                // read status are applied in memory only.
                List<PrivateChatEntity> mList = privateChatAdapter.getList();
                for (PrivateChatEntity privateChatEntity : mList) {
                    if (privateChatEntity.getSubId().equals(tempPrivateChatFile.getSubId())) {
                        PrivateChatFile privateChatFile1 = (PrivateChatFile) privateChatEntity;
                        privateChatFile1.setFILE_PATH(tempPrivateChatFile.getFILE_PATH());
                        privateChatFile1.setIsGetNet("NO");
                        privateChatFile1.setFile_status(EnumMessageStatus.HAS_READ.name());
                        privateChatAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 更新界面，表明消息撤回成功。
     */
    public void ifRevokeSuccess(final boolean isSuccess, final String result, final boolean isSend) {
        runOnUiThread(new Runnable() {
			@Override
            public void run() {
                if (copyOrDeletePopupWindow != null && copyOrDeletePopupWindow.isShowing()) {
                    copyOrDeletePopupWindow.dismiss();
                }
                // On success, result is the revoked message's subId; on failure it is the text
                // shown in the toast. isSend only picks the toast wording.
                if (isSuccess) {
                    if (isSend) {
                        ToastTools.show(PrivateChatActivity.this, "你成功撤回了一条消息");
                    } else {
                        ToastTools.show(PrivateChatActivity.this, "对方撤回了一条消息");
                    }
                    if (null != privateChatAdapter) {
                        List<PrivateChatEntity> mList = privateChatAdapter.getList();
                        // An explicit Iterator is needed because rows are removed during the walk;
                        // list.remove inside a for-each would throw
                        // ConcurrentModificationException. Only TEXT, PIC, AUDIO, FILE and SHARE
                        // rows are removed, and only from the adapter's list, not from the
                        // database.
                        for (Iterator<PrivateChatEntity> iterator = mList.iterator();iterator.hasNext(); ) {
                            PrivateChatEntity privateChatEntity = iterator.next();
                            if (privateChatEntity.getSubId().equals(result)) {
                                if (privateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
                                    // 文本消息
                                    PrivateChatText privateChatText =(PrivateChatText) privateChatEntity;
                                	iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();
                                } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
                                    // 图片消息
                                    PrivateChatPic pic = (PrivateChatPic) privateChatEntity;
                                    iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();
                                } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
                                    // 语音消息
                                    PrivateChatAudio audio =(PrivateChatAudio) privateChatEntity;
                                	iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();
                                } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {
                                    // 文件消息
                                    PrivateChatFile file =(PrivateChatFile) privateChatEntity;
                                	iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();
                                } else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.SHARE.name())) {
                                    iterator.remove();
                                    privateChatAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {
                    ToastTools.show(PrivateChatActivity.this, result);
                }
            }
        });
    }
    public void clearUI(){
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Empties the shared list on the UI thread. The database rows stay in place.
				privateMsgHistroy.clear();
				privateChatAdapter.notifyDataSetChanged();
			}
		});

    }


	/**
	 * 监听photopicker
	 * @param list
	 */
	@Override
	public void onProcessed(List<File> list) {
		//多线程发送图片信息
		for (int i = 0;i <= list.size()-1;i++ ){
			// One thread per picked file: three files start three MutliThread runs in parallel, so
			// their rows can reach the list in any order.
			MutliThread m   = new MutliThread(list.get(i));
			Thread t = new Thread(m);
			t.start();
		}
	}
	/**
	 * Does sendPic's work for one file off the UI thread. Decoding, file and database writes and
	 * the network write run on the worker, and only the list change and the toast are posted to
	 * the UI thread.
	 */
	public class MutliThread implements Runnable {
        private File file;
        /**
         * Kept as a field so the Runnable posted below can read the row built in run. Each
         * instance handles exactly one file.
         */
        private PrivateChatPic privateChatPic;

        public MutliThread(File file) {
            this.file = file;
        }

        @Override
        public void run() {
			String path = file.getAbsolutePath();
				try {
					if (file.exists()) {
						Bitmap sendBitmap = null;
						if (file.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							options.inSampleSize = 4;
							sendBitmap = BitmapFactory.decodeFile(path, options);
						}
						Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(sendBitmap, DensityUtil.dip2px(115),
								DensityUtil.dip2px(135));
						SdcardTool.checkCacheDirectory(extDir + "/hongmeng/");
						SdcardTool.checkCacheDirectory(extDir + "/hongmeng/thumb/");
						// 缩略图的地址
						String thumPath = extDir + "/hongmeng/thumb";
						// 保存缩略图
						String thumPicPath = BitmapUtils.saveBitmap(thumBitmap, thumPath, false);
						if (thumBitmap != null && !thumBitmap.isRecycled()) {
							thumBitmap.recycle();
						}
						if (sendBitmap != null && !sendBitmap.isRecycled()) {
							sendBitmap.recycle();
						}
						// 原图的地址
						SdcardTool.checkCacheDirectory(extDir + "/hongmeng/real/");
						String realPath = extDir + "/hongmeng/real";
						Bitmap realBitmap = BitmapUtils.createBitmap(path);
						String realPicPicPath = BitmapUtils.saveBitmap(realBitmap, realPath);
						if (realBitmap != null && !realBitmap.isRecycled()) {
							realBitmap.recycle();
						}
						UUID picUuid = UUID.randomUUID();
						Date date = new Date();
						MyChatMessage chatMessage = getMyChatMessage(picUuid, date);
						chatMessage.setThum_picture_path(thumPicPath);
						chatMessage.setReal_picture_path(realPicPicPath);
						chatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
						chatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
						privateChatPic = ChatUtils.getPrivateChatPic(chatMessage);
						privateChatPic.setIsGetNet("NO");
						PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(chatMessage);
						// Unlike sendPic, the rows are saved before the row is shown, because
						// showing must wait for the posted UI-thread Runnable.
						dm.save(privateChatPic);
						dm.saveOrUpdate(privateChatEntity);
						// 更新消息列表
						PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatPic, 0);
						if (MessageFragment.instance != null) {
							MessageFragment.instance.updateChat(privateMessageEntity, 0);
						}
						//上传图片
						PicUploadMessage picUploadMessage = FileSendTools.createPicUploadMessage(picUuid + ".png", realPicPicPath);
						picUploadMessage.setFriendname(friendName);
						picUploadMessage.setUuid(picUuid.toString());
						picUploadMessage.setType(EnumMessageType.SEND_PIC);
						picUploadMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
						picUploadMessage.setTime(TimeUtils.getAllDateTime(date));
						MyApplication.instance.messageCacheMap.put(picUuid.toString(), picUploadMessage);
						// Posted because privateMsgHistroy and the adapter are only changed on the
						// UI thread in this class.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (rl_select.getVisibility() == View.VISIBLE) {
									rl_select.setVisibility(View.GONE);
								}
								privateMsgHistroy.add(privateChatPic);
								privateChatAdapter.notifyDataSetChanged();
								mListView.setSelection(privateChatAdapter.getCount());
							}
						});

						Call call = new Call(EnumClient.ANDRIOD,"PicMessageAction", "inMessage",
								new Class[] { SuperMessage.class }, new Object[]{picUploadMessage}, MyApplication.instance.getTicketKey());
						// The Call is written from the worker thread; only the disconnected toast
						// is posted to the UI thread.
						if (!Client.INSTANCE.isConnecting()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PrivateChatActivity.this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							Client.INSTANCE.writeObject(call, false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
        }
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The picker's state is saved with the activity state so a pick in progress survives
		// recreation.
		pickManger.onSaveInstanceState(outState);
		SaveApplicationUtils.saveBundle(outState);
		// The keys must match getDataFromBundle, which reads back model, isJoin and contactFriend.
		// offlineCount is written too.
		outState.putSerializable("model", model);
		outState.putBoolean("isJoin", isJoin);
		outState.putSerializable("contactFriend", contactFriend);
		outState.putInt("offlineCount", offlineCount);
	}
}
