/*
 * Binds a list of private-chat messages to row views, drawing each item as a left (received) or
 * right (sent) bubble with a widget set chosen by its subtype: text, picture, voice, file, share
 * or red packet. getView reuses a per-row holder, then runs initTime, the receive or send
 * renderer, initHolderListener and setPopTitle in that order, so each pass has to reset
 * visibilities left over from a recycled row. Click handlers play voice notes through
 * MediaManager, open pictures in a full-screen pager, open or download files, and resend failed
 * messages: each is rebuilt, cached in MyApplication.instance.messageCacheMap under its subId and
 * written to Client.INSTANCE. When a remote picture arrives, through sucess or the pager's load
 * callback, the bitmap is saved locally, a new thumbnail replaces the old one, the record is
 * updated in the xUtils database and the list is refreshed. The adapter needs a
 * PrivateChatActivity as its context and an OnClicked set before rows are drawn.
 */
package com.belviro.android.hmt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.audioUtil.MediaManager;
import com.belviro.android.common.tool.ShareDialog;
import com.belviro.android.common.tool.SharePicPopuwindow;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.hmt.Interface.PicDownLoadListener;
import com.belviro.android.hmt.activity.DownLoadFileActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.gif.AnimatedGifDrawable;
import com.belviro.android.hmt.tool.FileTypeTools;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.android.hmt.view.PhotoViewUtils;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileSendTools;
import com.belviro.tools.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * ListView adapter for one private conversation; it also acts as the picture-download listener and
 * as a ShareSDK action listener.
 */
@SuppressLint("NewApi")
public class PrivateChatAdapter extends BaseAdapter implements PicDownLoadListener, PlatformActionListener {

	/**
	 * Rows in display order. getView, initTime (which also reads the previous item) and
	 * setPopTitle index it by position, and both picture callbacks search it by subId to patch
	 * entries in place.
	 */
	private List<PrivateChatEntity> list;
	/**
	 * The conversation partner; its image URL, prefixed with MyApplication.LOGIN_HOST, is drawn as
	 * the avatar beside bubbles.
	 */
	private ContactPersonFriend contactPersonFriend;
	private ImageOptions imageOptions;
	// 数据库操作
	private DbManager dm = Dbutils.getInstance().getDM();
	/**
	 * Static reference to the most recently constructed adapter, assigned in the constructor.
	 */
	public static PrivateChatAdapter instance;

	/**
	 * Voice bubble width bounds in pixels: 70% and 15% of the screen width measured once in the
	 * constructor.
	 */
	private int mMaxItemWidth;
	private int mMinItemWidth;

	// 缓存的动画drawable集合
	public Map<String, AnimatedGifDrawable> animatedGifDrawableMap = new HashMap<String, AnimatedGifDrawable>();
	// 缓存的静态表情drawable集合
	public Map<String, Bitmap> staticDrawableMap = new HashMap<String, Bitmap>();

	/**
	 * Receives long-press menu setups from setPopTitle. It is dereferenced without a null check
	 * for text, file, share, picture and voice rows, so setOnClicked has to run before such a row
	 * is drawn.
	 */
	public OnClicked mOnClicked;
	/**
	 * Disk cache directory from SdcardTool; ChatUtils.saveThumbPic writes replacement thumbnails
	 * here after a full picture is fetched.
	 */
	private String extDir;
	/**
	 * Animation view of the sent voice bubble currently playing. A new tap resets it to the static
	 * icon before starting another, so at most one sent bubble animates at a time.
	 */
	private View animViewRight;
	/**
	 * Same role as animViewRight for received voice bubbles, reset to the left-side static icon.
	 */
	private View animViewLeft;
	private Context mContext;
	/**
	 * Viewer views below are taken from the hosting PrivateChatActivity; setmPhotoView draws into
	 * mPhotoView only while mParent is not GONE.
	 */
	private View mParent;//图片查看父布局
	private View mBg;//背景
	private PhotoView mPhotoView;//查看大图
	private ProgressBar progressBar;
	private FrameLayout frameLayout;
	private PopupWindow popupWindow;
	private ProgressBar bar;
	/**
	 * Geometry of the last tapped thumbnail, captured in photoViewPopu and returned by getInfo.
	 */
	private Info mInfo;
    private Info mRectF;
	/**
	 * Helper built on the viewer FrameLayout; its long-press listener opens the share popup.
	 */
	private PhotoViewUtils pvUtils;
	/**
	 * Pager used by photoViewPopu to page through all pictures of this conversation; exposed
	 * through getPvUtils.
	 */
	private PictureViewerUtils pictureViewerUtils;

	private ShareDialog shareDialog;  //分享弹窗

	/**
	 * The casts below require mContext to be a PrivateChatActivity, and the popup and
	 * runOnUiThread calls need it to be an Activity; any other context throws ClassCastException
	 * here.
	 */
	public PrivateChatAdapter(Context mContext, List<PrivateChatEntity> list, ContactPersonFriend contactPersonFriend) {
		this.mContext = mContext;
		this.list = list;
		this.contactPersonFriend = contactPersonFriend;

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// On a 1080-pixel-wide screen this gives 756 for the maximum and 162 for the minimum.
		mMaxItemWidth = (int) (outMetrics.widthPixels * 0.7f);
		mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);

		extDir = SdcardTool.getDiskCacheDir(mContext);

		// The field is static, so this overwrites the reference for every adapter instance.
		this.instance = this;
		this.mParent = ((PrivateChatActivity)(mContext)).getphoParent();
		this.mBg = ((PrivateChatActivity)(mContext)).getBg();
		this.mPhotoView = ((PrivateChatActivity)(mContext)).getPhotView();
		this.progressBar = ((PrivateChatActivity)(mContext)).getProgressBar();
		this.frameLayout = (FrameLayout) ((PrivateChatActivity) (mContext)).getphoParent();
		pvUtils = new PhotoViewUtils(frameLayout, mContext);
		pictureViewerUtils = new PictureViewerUtils(mContext);
		// Each long press on the full-size viewer builds a fresh SharePicPopuwindow and stores it
		// in menuWindow, so itemsOnClick can dismiss it; it is anchored to the bottom centre of
		// the viewer frame.
		pvUtils.setOnLongclickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				menuWindow = new SharePicPopuwindow((Activity) mContext, itemsOnClick);
				// 显示窗口

				menuWindow.showAtLocation(frameLayout,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				Toast.makeText(mContext, " 长按事件执行了 ", Toast.LENGTH_SHORT).show();
				// Returning true consumes the long press, so no click is also delivered to the
				// view.
				return true;
			}
		});
	}

	/**
	 * Only swaps the reference; the ListView redraws after notifyDataSetChanged is called.
	 */
	public void setList(List<PrivateChatEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);

	}

	@Override
	public long getItemId(int position) {

		// The id is the position, so ids shift whenever items are inserted or removed above a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHodler holder = null;
		// Holder pattern: a row is inflated and its children looked up once, and recycled rows
		// reuse the holder stored in the view tag. With a null parent, the root layout parameters
		// in the item XML are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_lv_item, null);
			holder = getHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		// The item is read fresh on every call because a recycled view may previously have shown a
		// different message.
		final PrivateChatEntity privateChatEntity = list.get(position);

		initTime(holder, privateChatEntity, position);

		// The direction string selects the renderer; a row whose fromOrTo matches neither value is
		// rendered by neither method and keeps what the recycled view last showed.
		if (privateChatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())) {
			// 我接收的消息
			initReceveView(holder, privateChatEntity, position);
		} else if (privateChatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_SEND.name())) {
			// 我发送的消息
			initSendView(holder, privateChatEntity, position);
		}
		// Listeners are installed after rendering on every row, whatever its subtype; each handler
		// casts the entity only when tapped.
		initHolderListener(holder, privateChatEntity, position);
        setPopTitle(holder,position);

		return convertView;
	}


	/**
	 * Re-attaches all click handlers for one row on each bind, so closures capture the current
	 * entity, holder and position rather than those of an earlier item shown in the recycled view.
	 */
	private void initHolderListener(final ViewHodler holder, final PrivateChatEntity privateChatEntity, final int position) {

		// img_fail is the voice failure mark (red_mark_audio in the layout); tapping it resends
		// the recording.
		holder.img_fail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reSendAudio((PrivateChatAudio) privateChatEntity, holder);
			}
		});

		holder.red_mark_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resendTextMessage((PrivateChatText) privateChatEntity, holder);
			}
		});

		holder.red_mark_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resendPicMessage(holder, (PrivateChatPic) privateChatEntity);
			}
		});

		holder.rl_send_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//收回播放其他
				if(animViewRight != null) {
					animViewRight.setBackgroundResource(R.drawable.adj);
					animViewRight = null;
				}
				// 播放动画
				animViewRight = v.findViewById(R.id.recorder_anim);
				// The background is swapped to an animation resource before casting, since
				// getBackground returns an AnimationDrawable only after play_anim is set.
				animViewRight.setBackgroundResource(R.drawable.play_anim);
				AnimationDrawable anim = (AnimationDrawable) animViewRight.getBackground();
				anim.start();

				PrivateChatAudio privateChatAudio = (PrivateChatAudio) privateChatEntity;
				// MediaManager plays the recording from the entity's local file path; the listener
				// restores the icon when playback ends.
				MediaManager.playSound(privateChatAudio.getFilePath(),new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Reads the field when playback completes, so it resets whichever sent
						// bubble was started last, not necessarily the one tapped here.
						animViewRight.setBackgroundResource(R.drawable.adj);
					}
				});
			}
		});

		// Mirror of the sent-bubble handler for received voice notes, using the left-side
		// drawables and animViewLeft.
		holder.rl_receieve_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//收回播放其他
				if(animViewLeft != null) {
					animViewLeft.setBackgroundResource(R.drawable.left_adj);
					animViewLeft = null;
				}
			   // 播放动画
               animViewLeft = v.findViewById(R.id.left_recorder_anim);
               animViewLeft.setBackgroundResource(R.drawable.left_play_anim);
               AnimationDrawable anim = (AnimationDrawable) animViewLeft.getBackground();
               anim.start();

               PrivateChatAudio privateChatAudio = (PrivateChatAudio) privateChatEntity;

               MediaManager.playSound(privateChatAudio.getFilePath(),new MediaPlayer.OnCompletionListener()
               {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                         animViewLeft.setBackgroundResource(R.drawable.left_adj);
                        }
               });
			}
		});

		// 图片消息
		if (privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {

			final PrivateChatPic privateChatPic = (PrivateChatPic) privateChatEntity;
			// 单击
			holder.photoView1.disenable();
			/// 单击查看图片
			holder.photoView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// NO marks a picture whose full-size file is local; the viewer opens only if
					// that file still exists, otherwise the tap does nothing. YES marks one not
					// yet fetched, so the viewer opens and loads it by network URL.
					if ("NO".equals(privateChatPic.getIsGetNet())) {
						String url = privateChatPic.getREAL_PICTURE_PATH();
						File f = new File(url);
						if (f.exists() ) {
							photoViewPopu(holder.photoView1, privateChatPic, position);
						}
					}
					if ("YES".equals(privateChatPic.getIsGetNet())) {
						photoViewPopu(holder.photoView1, privateChatPic, position);
					}
				}
			});

			holder.leftPhotoView1.disenable();

			// Same rule for the received-picture thumbnail as for the sent one above.
			holder.leftPhotoView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("NO".equals(privateChatPic.getIsGetNet())) {
						String url = privateChatPic.getREAL_PICTURE_PATH();
						File f = new File(url);
                        //判断当前图片存在 进入popupwindow
						if (f.exists() ) {
							photoViewPopu(holder.leftPhotoView1, privateChatPic, position);
						}
					}
					if ("YES".equals(privateChatPic.getIsGetNet())) {
						photoViewPopu(holder.leftPhotoView1, privateChatPic, position);
					}
				}
			});
		}

		// File bubbles: YES sends the serialized entity and type "private" to DownLoadFileActivity
		// for fetching; NO opens the local file at FILE_PATH through FileTypeTools. Any other
		// value does nothing.
		holder.from_file_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dowmLoadFileIntent = new Intent(mContext, DownLoadFileActivity.class);
				PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;

				if("YES".equals(privateChatFile.getIsGetNet())){
					dowmLoadFileIntent.putExtra("privateChatFile", privateChatFile);
					dowmLoadFileIntent.putExtra("type", "private");
					mContext.startActivity(dowmLoadFileIntent);
				}else if("NO".equals(privateChatFile.getIsGetNet())){
					File file = new File(privateChatFile.getFILE_PATH());
					FileTypeTools.openFile(mContext,file);
				}
			}
		});

		// Identical behaviour for the sent file bubble.
		holder.to_file_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent dowmLoadFileIntent = new Intent(mContext, DownLoadFileActivity.class);
				PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;

				if("YES".equals(privateChatFile.getIsGetNet())){
					dowmLoadFileIntent.putExtra("privateChatFile", privateChatFile);
					dowmLoadFileIntent.putExtra("type", "private");
					mContext.startActivity(dowmLoadFileIntent);
				}else if("NO".equals(privateChatFile.getIsGetNet())){
					File file = new File(privateChatFile.getFILE_PATH());
					FileTypeTools.openFile(mContext,file);
				}
			}
		});

		// Tapping either share card hands the entity to ShareTools.shareHMToPrivate; sent and
		// received cards behave alike.
		holder.to_share_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivateChatShare privateChatShare = (PrivateChatShare)privateChatEntity;
				ShareTools.shareHMToPrivate(mContext, privateChatShare);
			}
		});

		holder.from_share_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivateChatShare privateChatShare = (PrivateChatShare)privateChatEntity;
				ShareTools.shareHMToPrivate(mContext, privateChatShare);
			}
		});

		// Resend of a failed file. The red mark is swapped for a spinner first; the swap is undone
		// only when building the message throws.
		holder.red_mark_file.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.red_mark_file.setVisibility(View.GONE);
				holder.pb_file.setVisibility(View.VISIBLE);
				PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;

				FilePrivateMessage filePrivateMessage;
				try {
					// The message is rebuilt from the stored title and local path, keeping the
					// original subId as its uuid and the original message date as its time.
					filePrivateMessage = FileSendTools.createFilePrivateMessage(privateChatFile.getFile_title(), privateChatFile.getFILE_PATH());
				    filePrivateMessage.setFriendname(privateChatFile.getFriendName());
				    filePrivateMessage.setUuid(privateChatFile.getSubId());
				    filePrivateMessage.setType(EnumMessageType.SEND_PRIVATE_FILE);
				    filePrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
					filePrivateMessage.setTime(TimeUtils.getAllDateTime(privateChatFile.getDate()));
					filePrivateMessage.setOriginalname(privateChatFile.getFile_title());
					// The name sent is the title plus the path's extension: title "report" with
					// path "/x/a.pdf" gives "report.pdf". A path with no dot yields the whole path
					// as the extension.
					String fileName = privateChatFile.getFile_title() + "." + privateChatFile.getFILE_PATH().substring(privateChatFile.getFILE_PATH().lastIndexOf(".")+1);
					filePrivateMessage.setFilename(fileName);//后缀
					// Cached under the subId string before any write, so the pending message is
					// registered even while disconnected.
					MyApplication.instance.messageCacheMap.put("" + privateChatFile.getSubId(), filePrivateMessage);
					Call call = new Call(EnumClient.ANDRIOD, "filePrivateMessageAction", "inMessage", new Class[]{SuperMessage.class}, new Object[]{filePrivateMessage}, MyApplication.instance.getTicketKey());
					// When disconnected only a toast is shown; the spinner stays visible and the
					// message stays cached.
					if (!Client.INSTANCE.isConnecting()) {
						Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						Client.INSTANCE.writeObject(call, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					holder.pb_file.setVisibility(View.GONE);
					holder.red_mark_file.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Renders a sent message on the right. It first loads the user's own avatar and hides every
	 * sent-side widget, because the row may be recycled from another subtype; each branch then
	 * shows only its own widgets.
	 */
	private void initSendView(ViewHodler holder, final PrivateChatEntity privateChatEntity, final int position) {

		String head_pic = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
		ImageUtils.imgStataSet(holder.toIcon, head_pic, true);
		holder.fromContainer.setVisibility(View.GONE);
		holder.toContainer.setVisibility(View.VISIBLE);
		holder.toContent.setVisibility(View.GONE);
		holder.rl_receieve_red_papper.setVisibility(View.GONE);
		holder.to_file_container.setVisibility(View.GONE);
		holder.rl_receieve_file.setVisibility(View.GONE);
		holder.to_share_container.setVisibility(View.GONE);
		holder.toPapperContainer.setVisibility(View.GONE);
		holder.photoView1.setVisibility(View.GONE);
		holder.rl_send_audio.setVisibility(View.GONE);
		// 如果是文本消息
		if (privateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
			// isSendOk sets the spinner and red-mark state from the entity's send status.
			isSendOk(holder, privateChatEntity);
			holder.pb_pic.setVisibility(View.GONE);
			holder.toContent.setVisibility(View.VISIBLE);
			holder.photoView1.setVisibility(View.GONE);
			holder.rl_send_audio.setVisibility(View.GONE);
			holder.toPapperContainer.setVisibility(View.GONE);
			holder.to_file_container.setVisibility(View.GONE);
			PrivateChatText privateChatText = (PrivateChatText) privateChatEntity;
			// ChatUtils.handler turns the raw text into a spannable with emoticons, filling and
			// reusing the shared GIF and static-bitmap caches.
			SpannableStringBuilder sb = ChatUtils.handler(holder.toContent, privateChatText.getContent(), mContext, animatedGifDrawableMap, staticDrawableMap);
			holder.toContent.setText(sb);
		} else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.REDPACKETS.name())) {

			holder.pb_text.setVisibility(View.GONE);
			holder.pb_pic.setVisibility(View.GONE);
			holder.pb_file.setVisibility(View.GONE);
			holder.red_mark_text.setVisibility(View.GONE);
			holder.red_mark_pic.setVisibility(View.GONE);
			holder.red_mark_file.setVisibility(View.GONE);
			holder.photoView1.setVisibility(View.GONE);
			holder.toContent.setVisibility(View.GONE);
			holder.rl_send_audio.setVisibility(View.GONE);
			holder.to_file_container.setVisibility(View.GONE);
			holder.toPapperContainer.setVisibility(View.VISIBLE);
			holder.recorder_time.setVisibility(View.GONE);
			holder.img_fail.setVisibility(View.GONE);
			holder.pb_audio.setVisibility(View.GONE);
			PrivateChatRedPackets privateChatRedPackets = (PrivateChatRedPackets) privateChatEntity;
			String redType = privateChatRedPackets.getRED_PAPPER_TYPE();
			// Normal packets show their message text; fun and password packets show an empty text
			// line. A type matching none of the three leaves the labels from the previous bind.
			if (redType.equals(EnumPacketsType.RED_PACKETS_NORMAL.name())) {
				holder.toPapperType.setText("普通红包");
				holder.toPaperText.setText(privateChatRedPackets.getContent());
			} else if (redType.equals(EnumPacketsType.RED_PACKETS_FOR_FAN.name())) {
				holder.toPapperType.setText("趣味红包");
				holder.toPaperText.setText("");
			} else if (redType.equals(EnumPacketsType.RED_PACKETS_PASSWORD.name())) {
				holder.toPapperType.setText("口令红包");
				holder.toPaperText.setText("");
			}
			// 发送方打开红包
			holder.toPapperContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PrivateChatActivity.mPrivateActivity.OpenRedPapper(position);
				}
			});
		} else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
			isSendOk(holder, privateChatEntity);
			holder.pb_text.setVisibility(View.GONE);
			holder.toContent.setVisibility(View.GONE);
			holder.photoView1.setVisibility(View.VISIBLE);
			holder.toPapperContainer.setVisibility(View.GONE);
			holder.rl_send_audio.setVisibility(View.GONE);
			holder.to_file_container.setVisibility(View.GONE);
			PrivateChatPic privateChatPic = (PrivateChatPic) privateChatEntity;
			ImageOptions imageOptions = getImageOptions();
			// xUtils loads the thumbnail path into the right-hand picture view using the shared
			// rounded 115x135 dp options.
			x.image().bind(holder.photoView1, privateChatPic.getPicture_path(), imageOptions);

		} else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
			isSendOk(holder, privateChatEntity);
			holder.pb_text.setVisibility(View.GONE);
			holder.pb_pic.setVisibility(View.GONE);
			holder.red_mark_text.setVisibility(View.GONE);
			holder.red_mark_pic.setVisibility(View.GONE);
			holder.photoView1.setVisibility(View.GONE);
			holder.toContent.setVisibility(View.GONE);
			holder.toPapperContainer.setVisibility(View.GONE);
			holder.to_file_container.setVisibility(View.GONE);
			holder.rl_send_audio.setVisibility(View.VISIBLE);

			ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST + contactPersonFriend.getImgUrl(), true);

			PrivateChatAudio privateChatAudio = (PrivateChatAudio) privateChatEntity;
			// Durations below one second display as one: a time of 0 shows 1'', a time of 7 shows
			// 7''.
			if (privateChatAudio.getTime() < 1) {
				holder.seconds.setText("1''");
			} else {
				String secondsText = privateChatAudio.getTime() + "''";
				holder.seconds.setText(secondsText);
			}
			// The existing LayoutParams object is changed in place.
			ViewGroup.LayoutParams layoutParams = holder.right_length.getLayoutParams();
			// Width grows linearly with length: on a 1080-pixel screen a 10-second note gives 162
			// + 12.6 × 10 = 288 pixels and a 60-second note 162 + 756 = 918.
			layoutParams.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f) * privateChatAudio.getTime());
		} else if (EnumLocalMessageType.FILE.name().equals(privateChatEntity.getSubType())) {

			PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;
			isSendOk(holder, privateChatFile);
			holder.photoView1.setVisibility(View.GONE);
			holder.toContent.setVisibility(View.GONE);
			holder.toPapperContainer.setVisibility(View.GONE);
			holder.to_file_container.setVisibility(View.VISIBLE);
			holder.rl_send_audio.setVisibility(View.GONE);

			ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST + contactPersonFriend.getImgUrl(), true);

			holder.file_title_to.setText(privateChatFile.getFile_title());

			long fileSize = privateChatFile.getFile_size();
			holder.file_size_to.setText(convertFileSize(fileSize));
			String fileName = privateChatFile.getFile_title();
			// The extension is the text after the last dot, lower-cased: "Plan.DOCX" gives "docx".
			// A title without a dot yields the whole title, which falls through to the
			// unknown-type icon.
			String fileType = fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase();

			if("doc".equals(fileType) || "docx".equals(fileType)){
				holder.file_icon_to.setImageResource(R.mipmap.filetype_word);
			}else if("rar".equals(fileType) | "zip".equals(fileType)){
				holder.file_icon_to.setImageResource(R.mipmap.filetype_rar);
			}else if("xls".equals(fileType)){
				holder.file_icon_to.setImageResource(R.mipmap.filetype_excel);
			}else if("txt".equals(fileType)){
				holder.file_icon_to.setImageResource(R.mipmap.filetype_txt);
			}else if("jpg".equals(fileType) || "png".equals(fileType) || "jpeg".equals(fileType) || "gif".equals(fileType)){
				holder.file_icon_to.setImageResource(R.mipmap.filetype_png);
			}else{
				holder.file_icon_to.setImageResource(R.mipmap.filetype_no);
			}
			// Sent files always show the sent label here; the upload state is shown only by the
			// spinner and red mark set in isSendOk.
			holder.file_status_to.setText("已发送");
		}else if(EnumLocalMessageType.SHARE.name().equals(privateChatEntity.getSubType())){
			PrivateChatShare privateChatShare = (PrivateChatShare) privateChatEntity;
			isSendOk(holder, privateChatShare);
			holder.to_share_container.setVisibility(View.VISIBLE);
			holder.shareImg.setVisibility(View.VISIBLE);
			holder.shareTitle.setText(privateChatShare.getTitle());
			holder.shareText.setText(privateChatShare.getText());
			// NEWS shares hide the validation bar; any other share type shows it.
			if("NEWS".equals(privateChatShare.getSharetype())){
				holder.to_share_validate.setVisibility(View.GONE);
			}else{
				holder.to_share_validate.setVisibility(View.VISIBLE);
			}
			ImageOptions imageOptions = getImageOptions();
			x.image().bind(holder.shareImg, privateChatShare.getImageurl(), imageOptions);
			ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST + contactPersonFriend.getImgUrl(), true);

		}
	}

	/**
	 * Renders a received message on the left. As with sent rows, all received-side widgets are
	 * hidden first so a recycled row shows only the branch chosen below.
	 */
	private void initReceveView(ViewHodler holder, final PrivateChatEntity privateChatEntity, final int position) {

		holder.toContainer.setVisibility(View.GONE);
		holder.fromContainer.setVisibility(View.VISIBLE);
		holder.fromIcon.setVisibility(View.VISIBLE);
		holder.from_share_container.setVisibility(View.GONE);
		holder.fromContent.setVisibility(View.GONE);
		holder.fromPapperContainer.setVisibility(View.GONE);
		holder.from_file_container.setVisibility(View.GONE);
		holder.leftPhotoView1.setVisibility(View.GONE);
		holder.rl_receieve_audio.setVisibility(View.GONE);
		holder.rl_receieve_red_papper.setVisibility(View.GONE);
		holder.rl_receieve_file.setVisibility(View.GONE);
		holder.from_file_container.setVisibility(View.GONE);

		// Received text uses the same emoticon handling and caches as sent text.
		if (privateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
			PrivateChatText privateChatText = (PrivateChatText) privateChatEntity;

			holder.fromContent.setVisibility(View.VISIBLE);
			holder.leftPhotoView1.setVisibility(View.GONE);
			holder.fromPapperContainer.setVisibility(View.GONE);
			holder.from_file_container.setVisibility(View.GONE);
			holder.rl_receieve_audio.setVisibility(View.GONE);
			holder.fromIcon.setVisibility(View.VISIBLE);
			holder.rl_receieve_red_papper.setVisibility(View.GONE);
			holder.rl_receieve_file.setVisibility(View.GONE);

			ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST + contactPersonFriend.getImgUrl(), true);
			SpannableStringBuilder sb = ChatUtils.handler(holder.fromContent, privateChatText.getContent(), mContext, animatedGifDrawableMap, staticDrawableMap);
			holder.fromContent.setText(sb);
		} else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.REDPACKETS.name())) {


			PrivateChatRedPackets privateChatRedPackets = (PrivateChatRedPackets) privateChatEntity;
			holder.fromContent.setVisibility(View.GONE);
			holder.fromPapperContainer.setVisibility(View.VISIBLE);
			holder.from_file_container.setVisibility(View.GONE);
			holder.fromIcon.setVisibility(View.VISIBLE);
			holder.leftPhotoView1.setVisibility(View.GONE);
			holder.rl_receieve_audio.setVisibility(View.GONE);
			holder.rl_receieve_red_papper.setVisibility(View.GONE);
			holder.rl_receieve_file.setVisibility(View.GONE);
			holder.from_file_container.setVisibility(View.GONE);

			ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST + contactPersonFriend.getImgUrl(), true);
			String redType = privateChatRedPackets.getRED_PAPPER_TYPE();
			if (redType.equals(EnumPacketsType.RED_PACKETS_NORMAL.name())) {
				holder.fromPapperType.setText("普通红包");
				holder.fromPaperText.setText(privateChatRedPackets.getContent());
			} else if (redType.equals(EnumPacketsType.RED_PACKETS_FOR_FAN.name())) {
				holder.fromPapperType.setText("趣味红包");
				holder.fromPaperText.setText("");
			} else if (redType.equals(EnumPacketsType.RED_PACKETS_PASSWORD.name())) {
				holder.fromPapperType.setText("口令红包");
				holder.fromPaperText.setText("");
			}
			// 接收方打开红包
			holder.fromPapperContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PrivateChatActivity.mPrivateActivity.OpenRedPapper(position);
				}
			});
		} else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS.name())) {
			PrivateChatRedPackets privateChatRedPackets = (PrivateChatRedPackets) privateChatEntity;
			holder.fromContainer.setVisibility(View.GONE);
			holder.fromIcon.setVisibility(View.GONE);
			holder.leftPhotoView1.setVisibility(View.GONE);
			holder.rl_receieve_audio.setVisibility(View.GONE);
			holder.rl_receieve_red_papper.setVisibility(View.VISIBLE);
			holder.receieve_red_papper.setText(privateChatRedPackets.getContent());
			holder.from_file_container.setVisibility(View.GONE);
			holder.rl_receieve_file.setVisibility(View.GONE);
		} else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
			// The thumbnail is loaded from Picture_path; the full-size image is opened by the
			// click handler set in initHolderListener.
			final PrivateChatPic privateChatPic = (PrivateChatPic) privateChatEntity;
			holder.fromContainer.setVisibility(View.VISIBLE);
			holder.fromContent.setVisibility(View.GONE);
			holder.leftPhotoView1.setVisibility(View.VISIBLE);
			holder.fromPapperContainer.setVisibility(View.GONE);
			holder.rl_receieve_audio.setVisibility(View.GONE);
			holder.fromIcon.setVisibility(View.VISIBLE);
			ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST + contactPersonFriend.getImgUrl(), true);
			holder.rl_receieve_red_papper.setVisibility(View.GONE);
			holder.rl_receieve_file.setVisibility(View.GONE);
			holder.from_file_container.setVisibility(View.GONE);
            ImageOptions imageOptions = getImageOptions();
			x.image().bind(holder.leftPhotoView1, privateChatPic.getPicture_path(), imageOptions);
		} else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {
			holder.fromContainer.setVisibility(View.VISIBLE);
			holder.fromContent.setVisibility(View.GONE);
			holder.leftPhotoView1.setVisibility(View.GONE);
			holder.fromPapperContainer.setVisibility(View.GONE);
			holder.rl_receieve_red_papper.setVisibility(View.GONE);
			holder.rl_receieve_file.setVisibility(View.GONE);
			holder.fromIcon.setVisibility(View.VISIBLE);
			holder.from_file_container.setVisibility(View.GONE);

			ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST + contactPersonFriend.getImgUrl(), true);
			holder.rl_receieve_audio.setVisibility(View.VISIBLE);
			PrivateChatAudio privateChatAudio = (PrivateChatAudio) privateChatEntity;
			// Same one-second floor and width formula as the sent voice bubble.
			if (privateChatAudio.getTime() < 1) {
				holder.left_recorder_time.setText("1''");
			} else {
				String secondsText = privateChatAudio.getTime() + "''";
				holder.left_recorder_time.setText(secondsText);
			}
			ViewGroup.LayoutParams layoutParams = holder.left_lenght.getLayoutParams();
			layoutParams.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f) * privateChatAudio.getTime());
		} else if (EnumLocalMessageType.FILE.name().equals(privateChatEntity.getSubType())) {
			holder.fromContainer.setVisibility(View.VISIBLE);
			holder.fromContent.setVisibility(View.GONE);
			holder.leftPhotoView1.setVisibility(View.GONE);
			holder.fromPapperContainer.setVisibility(View.GONE);
			holder.rl_receieve_red_papper.setVisibility(View.GONE);
			holder.rl_receieve_file.setVisibility(View.GONE);
			holder.fromIcon.setVisibility(View.VISIBLE);

			ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST + contactPersonFriend.getImgUrl(), true);
			holder.rl_receieve_audio.setVisibility(View.GONE);
			holder.from_file_container.setVisibility(View.VISIBLE);
			PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;

			holder.file_title_from.setText(privateChatFile.getFile_title());

			long fileSize = privateChatFile.getFile_size();
			holder.file_size_from.setText(convertFileSize(fileSize));
            //文件类型图标
			String fileName = privateChatFile.getFile_title();
			// Extension rule and icon mapping match the sent-file branch.
			String fileType = fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase();
			if("doc".equals(fileType) || "docx".equals(fileType)){
				//word文档
				holder.file_icon_from.setImageResource(R.mipmap.filetype_word);
			}else if("rar".equals(fileType) | "zip".equals(fileType)){
				//压缩包
				holder.file_icon_from.setImageResource(R.mipmap.filetype_rar);
			}else if("xls".equals(fileType)){
				//Excel文档
				holder.file_icon_from.setImageResource(R.mipmap.filetype_excel);
			}else if("txt".equals(fileType)){
				//txt文档
				holder.file_icon_from.setImageResource(R.mipmap.filetype_txt);
			}else if("jpg".equals(fileType) || "png".equals(fileType) || "jpeg".equals(fileType) || "gif".equals(fileType)){
				//图片类型
				holder.file_icon_from.setImageResource(R.mipmap.filetype_png);
			}else{
				//未知类型
				holder.file_icon_from.setImageResource(R.mipmap.filetype_no);
			}
			// HAS_READ shows the downloaded label; any other status, including null, shows the
			// not-downloaded label.
			if (EnumMessageStatus.HAS_READ.name().equals(privateChatFile.getFile_status())) {
				holder.file_status_from.setText("已下载");
			} else {
				holder.file_status_from.setText("未下载");
			}
		}else if(EnumLocalMessageType.SHARE.name().equals(privateChatEntity.getSubType())){
			holder.fromContainer.setVisibility(View.VISIBLE);
			holder.fromIcon.setVisibility(View.VISIBLE);
			PrivateChatShare privateChatShare = (PrivateChatShare) privateChatEntity;
			// isSendOk has no SHARE branch, so this call changes no views.
			isSendOk(holder, privateChatShare);
			holder.from_share_container.setVisibility(View.VISIBLE);
			holder.shareImgFrom.setVisibility(View.VISIBLE);
			holder.shareTitleFrom.setText(privateChatShare.getTitle());
			holder.shareTextFrom.setText(privateChatShare.getText());

			if("NEWS".equals(privateChatShare.getSharetype())){
				holder.from_share_validate.setVisibility(View.GONE);
			}else{
				holder.from_share_validate.setVisibility(View.VISIBLE);
			}

			ImageOptions imageOptions = getImageOptions();
			x.image().bind(holder.shareImgFrom, privateChatShare.getImageurl(), imageOptions);
			ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST + contactPersonFriend.getImgUrl(), true);

		}else if(EnumLocalMessageType.RECEIEVE_FILE.name().equals(privateChatEntity.getSubType())){
			PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;
			holder.fromContainer.setVisibility(View.GONE);
			holder.rl_receieve_red_papper.setVisibility(View.GONE);
			holder.rl_receieve_file.setVisibility(View.VISIBLE);
			holder.receieve_file_name.setText(privateChatFile.getFile_title());
			holder.receieve_file_size.setText("(" + convertFileSize(privateChatFile.getFile_size()) + ")");
		}
	}

	/**
	 * Looks up every child view once per inflated row. seconds and recorder_time both bind
	 * R.id.recorder_time, so the two fields refer to the same TextView.
	 */
	private ViewHodler getHolder(View convertView) {

		ViewHodler holder = new ViewHodler();
		holder.fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
		holder.toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
		holder.fromContainer = (ViewGroup) convertView.findViewById(R.id.chart_from_container);
		holder.toContainer = (ViewGroup) convertView.findViewById(R.id.chart_to_container);
		holder.fromContent = (TextView) convertView.findViewById(R.id.chatfrom_content);
		holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
		holder.toContent = (TextView) convertView.findViewById(R.id.chatto_content);
		holder.time = (TextView) convertView.findViewById(R.id.chat_time);
		holder.fromPapperContainer = (ViewGroup) convertView.findViewById(R.id.from_redpapper_container);
		holder.toPapperContainer = (ViewGroup) convertView.findViewById(R.id.to_redpapper_container);
		holder.fromPaperText = (TextView) convertView.findViewById(R.id.from_papper);
		holder.fromPapperType = (TextView) convertView.findViewById(R.id.type_papper_from);
		holder.toPaperText = (TextView) convertView.findViewById(R.id.to_redpapper);
		holder.toPapperType = (TextView) convertView.findViewById(R.id.type_papper_to);
		holder.rl_receieve_red_papper = (ViewGroup) convertView.findViewById(R.id.rl_receieve_red_papper);
		holder.receieve_red_papper = (TextView) convertView.findViewById(R.id.receieve_red_papper);
		holder.pb_text = (ProgressBar) convertView.findViewById(R.id.pb_text);
		holder.pb_pic = (ProgressBar) convertView.findViewById(R.id.pb_pic);
		holder.red_mark_text = (ImageView) convertView.findViewById(R.id.red_mark_text);
		holder.red_mark_pic = (ImageView) convertView.findViewById(R.id.red_mark_pic);
		holder.leftPhotoView1 = (PhotoView) convertView.findViewById(R.id.chatfrom_image);
		holder.photoView1 = (PhotoView) convertView.findViewById(R.id.chatto_image);
		holder.seconds = (TextView) convertView.findViewById(R.id.recorder_time);
		holder.right_length = (FrameLayout) convertView.findViewById(R.id.recorder_length);
		holder.left_lenght = (FrameLayout) convertView.findViewById(R.id.left_recorder_length);
		holder.rl_send_audio = (RelativeLayout) convertView.findViewById(R.id.rl_send_audio);
		holder.img_fail = (ImageView) convertView.findViewById(R.id.red_mark_audio);
		holder.recorder_time = (TextView) convertView.findViewById(R.id.recorder_time);
		holder.pb_audio = (ProgressBar) convertView.findViewById(R.id.pb_audio);
		holder.rl_receieve_audio = (RelativeLayout) convertView.findViewById(R.id.rl_receieve_audio);
		holder.left_recorder_time = (TextView) convertView.findViewById(R.id.left_recorder_time);
		holder.file_icon_from = (ImageView) convertView.findViewById(R.id.file_icon_from);
		holder.file_icon_to = (ImageView) convertView.findViewById(R.id.file_icon_to);
		holder.file_title_to = (TextView) convertView.findViewById(R.id.file_title_to);
		holder.file_size_to = (TextView) convertView.findViewById(R.id.file_size_to);
		holder.file_status_to = (TextView) convertView.findViewById(R.id.file_status_to);
		holder.file_title_from = (TextView) convertView.findViewById(R.id.file_title_from);
		holder.file_size_from = (TextView) convertView.findViewById(R.id.file_size_from);
		holder.file_status_from = (TextView) convertView.findViewById(R.id.file_status_from);
		holder.from_file_container = (RelativeLayout) convertView.findViewById(R.id.from_file_container);
		holder.to_file_container = (RelativeLayout) convertView.findViewById(R.id.to_file_container);
		holder.pb_file = (ProgressBar) convertView.findViewById(R.id.pb_file);
		holder.red_mark_file = (ImageView) convertView.findViewById(R.id.red_mark_file);
		holder.rl_receieve_file = (RelativeLayout) convertView.findViewById(R.id.rl_receieve_file);
		holder.receieve_file_name = (TextView) convertView.findViewById(R.id.receieve_file_name);
		holder.receieve_file_size = (TextView) convertView.findViewById(R.id.receieve_file_size);
		holder.to_share_container = (RelativeLayout) convertView.findViewById(R.id.to_share_container);
		holder.from_share_container = (RelativeLayout) convertView.findViewById(R.id.from_share_container);

		holder.from_share_validate = (LinearLayout)convertView.findViewById(R.id.from_validate_bar);
		holder.to_share_validate = (LinearLayout)convertView.findViewById(R.id.to_validate_bar);

		holder.shareImg = (ImageView)convertView.findViewById(R.id.to_share_img);
		holder.shareTitle = (TextView)convertView.findViewById(R.id.share_title_to);
		holder.shareText = (TextView)convertView.findViewById(R.id.share_contend_to);


		holder.shareImgFrom = (ImageView)convertView.findViewById(R.id.from_share_img);
		holder.shareTitleFrom = (TextView)convertView.findViewById(R.id.share_title_from);
		holder.shareTextFrom = (TextView)convertView.findViewById(R.id.share_contend_from);
		return holder;
	}

	/**
	 * Shows the timestamp on the first row and on any row more than 150 seconds after the previous
	 * one; claimed-packet rows never show it. The text is set in every case, even when hidden.
	 */
	private void initTime(ViewHodler holder, PrivateChatEntity privateChatEntity, int position) {
		// 领取红包的消息不显示时间
		if (EnumLocalMessageType.RECEIEVE_PAPPER.name().equals(privateChatEntity.getSubType())) {
			holder.time.setVisibility(View.GONE);
		} else {
			// 效验时间
			// 如果不是第一条,效验当前条目和上一条目的时间戳
			if (position == 0) {
				holder.time.setVisibility(View.VISIBLE);
				ChatUtils.getTime(privateChatEntity.getDate());
			} else {
				// position is at least 1 here, so the previous item exists.
				PrivateChatEntity lastPrivateEntity = list.get(position - 1);
				long currentTime = privateChatEntity.getDate().getTime();
				long lastTime = lastPrivateEntity.getDate().getTime();
				long time = currentTime - lastTime;
				// 150 × 1000 ms is 150 seconds: a previous message at 10:00:00 and this one at
				// 10:02:31 differ by 151 s and show the time, while 10:02:30 (exactly 150 s) hides
				// it.
				if (time > 150 * 1000) {
					holder.time.setVisibility(View.VISIBLE);
					ChatUtils.getTime(privateChatEntity.getDate());

				} else {
					holder.time.setVisibility(View.GONE);
				}
			}
		}

		holder.time.setText(ChatUtils.getTime(privateChatEntity.getDate()));
	}

	/**
	 * Resends a failed voice note. The duration label and red mark are swapped for a spinner, and
	 * the spinner is swapped back only if building the message throws.
	 */
	private void reSendAudio(PrivateChatAudio privateChatEntity, ViewHodler hodler) {

		hodler.recorder_time.setVisibility(View.GONE);
		hodler.img_fail.setVisibility(View.GONE);
		hodler.pb_audio.setVisibility(View.VISIBLE);
		// 重发音频文件
		PrivateChatAudio privateChatAudio = privateChatEntity;
		// 文件全路径
		String filePath = privateChatAudio.getFilePath();
		// The file name is the text after the last slash: "/cache/voice/abc.amr" gives "abc.amr".
		// A path without a slash gives the whole path.
		int index = filePath.lastIndexOf("/");

		String fileName = filePath.substring(index + 1);

		RecoderVoiceMessage recoderVoiceMessage;
		try {
			recoderVoiceMessage = FileSendTools.createVoiceMessage(fileName, filePath);
			// 当前的好友
			recoderVoiceMessage.setFriendname(privateChatAudio.getFriendName());
			recoderVoiceMessage.setUuid(privateChatAudio.getSubId());
			recoderVoiceMessage.setType(EnumMessageType.SEND_VOICE_MESSAGE);
			recoderVoiceMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
			Date currentTime = new Date();
			// Unlike a file resend, the message time is the current time, not the original one.
			recoderVoiceMessage.setTime(TimeUtils.getAllDateTime(currentTime));
			recoderVoiceMessage.setSeconds(privateChatAudio.getTime());
			// 缓存待发送的消息
			MyApplication.instance.messageCacheMap.put(privateChatAudio.getSubId(), recoderVoiceMessage);
			Call call = new Call(EnumClient.ANDRIOD, "voiceMessageAction", "inMessage", new Class[] { SuperMessage.class }, new Object[] { recoderVoiceMessage }, MyApplication.instance.getTicketKey());
			if (!Client.INSTANCE.isConnecting()) {
				Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				// 与服务器连通的时候
				Client.INSTANCE.writeObject(call, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hodler.pb_audio.setVisibility(View.GONE);
			hodler.img_fail.setVisibility(View.VISIBLE);
		}
	}

	//重发文字消息
	private void resendTextMessage(PrivateChatText privateChatEntity, ViewHodler holder) {

		final PrivateChatText privateChatText = privateChatEntity;
		holder.red_mark_text.setVisibility(View.GONE);
		holder.pb_text.setVisibility(View.VISIBLE);
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setContend(privateChatText.getContent());
		chatMessage.setFriendname(privateChatText.getFriendName());
		chatMessage.setUuid(privateChatText.getSubId());
		Date currentTime = new Date();
		chatMessage.setTime(TimeUtils.getAllDateTime(currentTime));
		// The rebuilt message keeps the original subId as uuid, so it is cached under the same key
		// as the failed one.
		MyApplication.instance.messageCacheMap.put(privateChatText.getSubId(), chatMessage);
		// 发送服务器
		Call call = new Call(EnumClient.ANDRIOD, "MessageAction", "inMessage", new Class[] { SuperMessage.class }, new Object[] { chatMessage }, MyApplication.instance.getTicketKey());
		if (!Client.INSTANCE.isConnecting()) {
			holder.red_mark_text.setVisibility(View.VISIBLE);
			holder.pb_text.setVisibility(View.GONE);
			Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			// 与服务器连通的时候
			Client.INSTANCE.writeObject(call, false);
		}
	}

	/**
	 * Resends a failed picture from its full-size local path, following the same spinner, cache
	 * and connection steps as the other resend methods.
	 */
	private void resendPicMessage(final ViewHodler holder, PrivateChatPic privateChatEntity) {

		holder.red_mark_pic.setVisibility(View.GONE);
		holder.pb_pic.setVisibility(View.VISIBLE);
		// 重发图片消息
		final PrivateChatPic privateChatPic = privateChatEntity;
		PicUploadMessage picUploadMessage;
		try {
			// The upload name is the subId parsed as a UUID plus ".png"; a subId not in UUID form
			// makes UUID.fromString throw IllegalArgumentException, which the catch turns back
			// into the red mark.
			picUploadMessage = FileSendTools.createPicUploadMessage(UUID.fromString(privateChatPic.getSubId()) + ".png", privateChatPic.getREAL_PICTURE_PATH());
			picUploadMessage.setFriendname(privateChatPic.getFriendName());
			picUploadMessage.setUuid(privateChatPic.getSubId());
			picUploadMessage.setType(EnumMessageType.SEND_PIC);
			picUploadMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
			Date currentTime = new Date();
			picUploadMessage.setTime(TimeUtils.getAllDateTime(currentTime));
			MyApplication.instance.messageCacheMap.put(privateChatPic.getSubId(), picUploadMessage);
			final Call call = new Call(EnumClient.ANDRIOD, "PicMessageAction", "inMessage", new Class[] { SuperMessage.class }, new Object[] { picUploadMessage }, MyApplication.instance.getTicketKey());
			if (!Client.INSTANCE.isConnecting()) {
				Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
				
			} else {
				// 与服务器连通的时候
				Client.INSTANCE.writeObject(call, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.pb_pic.setVisibility(View.GONE);
			holder.red_mark_pic.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the full-screen pager at the tapped picture. It decodes the thumbnail as a check,
	 * loads every picture of this conversation for the current user from the database, and
	 * registers a callback that turns a fetched remote image into a local file and a new
	 * thumbnail.
	 */
	private void photoViewPopu(PhotoView photoView,final PrivateChatPic privateChatPic,int position) {

		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		setImgOption(opts);
		String picUrl = privateChatPic.getREAL_PICTURE_PATH();
		int index = picUrl.lastIndexOf("/");
		String fileName = picUrl.substring(index + 1);

		String syncImageDir = mContext.getExternalCacheDir().getAbsolutePath() + "/SyncImage/";


		BitmapFactory.Options optsLocal = new BitmapFactory.Options();
		setImgOption(optsLocal);
		// Decoding the thumbnail doubles as an existence check: if it returns null, such as when
		// the file is gone, the method returns without opening anything.
		Bitmap bitmap = BitmapFactory.decodeFile(privateChatPic.getPicture_path(), optsLocal);

		if (bitmap != null) {
			// Stores the tapped view's geometry before the pager opens; getInfo returns it.
			mInfo = photoView.getInfo();
			List<PrivateChatPic> mPCPicList = null;

			int picPosition = 0;
			// A DbException is printed and leaves the list null, in which case the pager gets an
			// empty list.
			try {
				 mPCPicList = dm.selector(
						PrivateChatPic.class).where("friendName", "=", privateChatPic.getFriendName()).and("userName", "=", MyApplication.instance.hmtUser.getUserid()
				).findAll();
			} catch (DbException e) {
				e.printStackTrace();
			}
			List<PhotoEntity> viewPageList = new ArrayList<PhotoEntity>();
			if (mPCPicList != null) {
				for (int i = 0; i < mPCPicList.size(); i++) {
					// picPosition becomes the index of the entry with the tapped subId; if none
					// matches it stays 0 and the pager opens at the first picture.
					if (mPCPicList.get(i).getSubId().equals(privateChatPic.getSubId())) {
						picPosition = i;
					}
					PhotoEntity photoEntity = new PhotoEntity();
					photoEntity.setUrl(mPCPicList.get(i).getREAL_PICTURE_PATH());
					photoEntity.setIsReal(mPCPicList.get(i).getIsGetNet());
					photoEntity.setThumbnailUrl(mPCPicList.get(i).getPicture_path());
					photoEntity.setSubId(mPCPicList.get(i).getSubId());
					// The network URL is the stored path with query parameters type=PRIVATE, mark
					// set to the message's user name and ticketKey set to the current session key.
					photoEntity.setNetUrl(mPCPicList.get(i).getREAL_PICTURE_PATH() + "?type=PRIVATE&mark=" + privateChatPic.getUserName() + "&ticketKey=" + MyApplication.instance.getTicketKey());
					viewPageList.add(photoEntity);
				}
			}
			// Called by the pager after it loads an image. The object argument is the subId from
			// PhotoEntity, and the returned string is the path the pager should use from then on.
			pictureViewerUtils.setRefreshImageListener(new PictureViewerUtils.RefreshImageListener() {
				@Override
				public String loadImage(String url, int positon, Object object, Drawable drawable) {
					String subId = (String) object;
					PrivateChatPic mPicObj = null;

					try {
						 mPicObj = dm.selector(PrivateChatPic.class)
								.where("friendName", "=", privateChatPic.getFriendName())
								.and("userName", "=", MyApplication.instance.hmtUser.getUserid())
								.and("subId", "=", subId).findFirst();
					} catch (DbException e) {
						e.printStackTrace();
					}

					if (mPicObj != null) {
						// The pager's drawable is cast to BitmapDrawable to obtain the bitmap to
						// save.
						Bitmap realBitmap = ((BitmapDrawable) drawable).getBitmap();
						String picUrl = mPicObj.getREAL_PICTURE_PATH();
						int index = picUrl.lastIndexOf("/");
						String fileName = picUrl.substring(index + 1);

						String mLocalSavePath = mContext.getExternalCacheDir().getAbsolutePath() + "/SyncImage/";
						// The full image keeps its original file name under the app's external
						// cache SyncImage folder.
						saveBitmap(realBitmap, mLocalSavePath, fileName);

						mPicObj.setREAL_PICTURE_PATH(mLocalSavePath + fileName);
						// The old thumbnail file is deleted and a new one generated from the full
						// bitmap, so the stored thumbnail path changes.
						SdcardTool.deleteFile(mPicObj.getPicture_path());
						String thumbPicPathName = ChatUtils.saveThumbPic(realBitmap, extDir);
						// Setting NO marks the picture as local, so later taps use
						// REAL_PICTURE_PATH and the long-press menu offers SAVE for received
						// pictures.
						mPicObj.setIsGetNet("NO");
						mPicObj.setPicture_path(thumbPicPathName);

						try {
							dm.saveOrUpdate(mPicObj);
						} catch (DbException e) {
							e.printStackTrace();
						}

						// The matching in-memory row is updated too, so the next bind uses the new
						// paths without re-reading the database; break stops at the first subId
						// match.
						for (PrivateChatEntity privateChatEntity : list) {
							if (privateChatEntity.getSubId().equals(subId)) {
								((PrivateChatPic) privateChatEntity).setPicture_path(thumbPicPathName);
								((PrivateChatPic) privateChatEntity).setIsGetNet("NO");
								((PrivateChatPic) privateChatEntity).setREAL_PICTURE_PATH(mLocalSavePath + fileName);
								break;
							}
						}
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {

								notifyDataSetChanged();
							}
						});

						return  mLocalSavePath + fileName;

					} else {
						// 未找到记录时返回默认图片
						return MyApplication.HMT_HOST + "/img/banvisit.png";
					}
				}
			});
			// The tapped thumbnail view is passed along with the list and starting index.
			pictureViewerUtils.showPv(picPosition, viewPageList,photoView);
		}
	}

	 /**
	  * Writes the bitmap as PNG into directory fileName under name picName, replacing any existing
	  * file and creating missing parent folders. PNG is lossless, so the quality argument of 90
	  * has no effect; IO errors are only printed.
	  */
	 private void saveBitmap(Bitmap bitmap, String fileName, String picName) {
		Log.e("TAG", "保存图片");
		File f = new File(fileName, picName);
		if (f.exists()) {
			f.delete();
		}
		if(!f.getParentFile().exists()){
		       f.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			Log.i("TAG", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * PicDownLoadListener callback. Only PrivateChatPic parameters are handled; all UI, file and
	 * database work is posted to the main thread.
	 */
	@Override
	public void sucess(final Bitmap bitmap, final Object param, final String localAddress) {


		if (param instanceof PrivateChatPic) {
			final PrivateChatPic privateChatPic = (PrivateChatPic) param;
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Shows the downloaded bitmap in the open viewer before updating the record.
					setmPhotoView(bitmap);

					privateChatPic.setREAL_PICTURE_PATH(localAddress);

					// Same swap as the pager callback: delete the old thumbnail, save a new one
					// from the full bitmap, mark the picture local and persist it.
					SdcardTool.deleteFile(privateChatPic.getPicture_path());
					String thumbPicPathName = ChatUtils.saveThumbPic(bitmap, extDir);
					privateChatPic.setIsGetNet("NO");

					privateChatPic.setPicture_path(thumbPicPathName);
					try {
						dm.saveOrUpdate(privateChatPic);
					} catch (DbException e) {
						e.printStackTrace();
					}
					notifyDataSetChanged();
				}
			});

		}
	}

	/**
	 * Chooses inSampleSize from the outWidth and outHeight already held by the options object; it
	 * decodes nothing. The flag ends false, so a later decode returns pixels rather than bounds
	 * only.
	 */
	private void setImgOption(BitmapFactory.Options optsLocal) {

		optsLocal.inJustDecodeBounds = true;

		optsLocal.inJustDecodeBounds = false;
		int imageWidth = optsLocal.outWidth;
		int imageHeight = optsLocal.outHeight;

		float screenHeight = DensityUtil.getScreenHeight();
		float screenWidth = DensityUtil.getScreenWidth();

		int sampleSize = 1;

		// Landscape images wider than the screen divide by screen width and portrait images taller
		// than the screen divide by screen height, truncated: a 3000x2000 image on a 1080-wide
		// screen gives 3000/1080 = 2.77, so 2. Square images and images that fit keep 1.
		if (imageWidth > imageHeight
				&& imageWidth > screenWidth) {
			sampleSize = (int) (optsLocal.outWidth / screenWidth);
		} else if (imageWidth < imageHeight
				&& imageHeight > screenHeight) {
			sampleSize = (int) (optsLocal.outHeight / screenHeight);
		}

		// Guards against a zero result, since inSampleSize must be at least 1.
		if (sampleSize <= 0)
			sampleSize = 1;
		optsLocal.inSampleSize = sampleSize;
	}

	/**
	 * Draws into the full-size viewer only while it exists and its parent is showing, and hides
	 * the loading spinner as it does.
	 */
	public void setmPhotoView(Bitmap bitmap) {

		if (mPhotoView != null && mParent.getVisibility() != View.GONE) {
			progressBar.setVisibility(View.GONE);
			mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Drawable drawable = new BitmapDrawable(bitmap);
			mPhotoView.setImageDrawable(drawable);
		}
	}


	/**
	 * Builds a new options object on each call: 115x135 dp bounds, 15 dp rounded corners, loading
	 * and failure placeholders, centre scaling, RGB_565 pixels (two bytes each) and the memory
	 * cache enabled.
	 */
	private ImageOptions getImageOptions() {
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(115), DensityUtil.dip2px(135))
				.setRadius(DensityUtil.dip2px(15))
				// 设置圆角
				.setLoadingDrawableId(R.mipmap.pic_load_loading)
				// 设置加载中的图片ID
				.setFailureDrawableId(R.mipmap.pic_load_failue)
				// 设置加载失败后的图片ID
				.setImageScaleType(ImageView.ScaleType.CENTER)
				// 对加载的图片进行缩放模式
				.setConfig(Bitmap.Config.RGB_565).setUseMemCache(true)
				.build();
		return imageOptions;
	}

	/**
	 * Maps a sent message's status (loading, success or failure) to its spinner and red mark. Each
	 * branch sets every mark and spinner, so a recycled row never keeps another row's state. A
	 * status matching none of the three, or a subtype other than text, picture, voice or file,
	 * changes nothing.
	 */
	private void isSendOk(ViewHodler hodler, PrivateChatEntity privateChatEntity) {

		// 文本消息
		if (privateChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
			PrivateChatText privateChatText = (PrivateChatText) privateChatEntity;
			// 正在发送
			if (privateChatText.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {

				hodler.red_mark_text.setVisibility(View.GONE);
				hodler.red_mark_pic.setVisibility(View.GONE);
				hodler.red_mark_file.setVisibility(View.GONE);
				hodler.pb_text.setVisibility(View.VISIBLE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.GONE);
				// 发送成功
			} else if (privateChatText.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {

				hodler.red_mark_text.setVisibility(View.GONE);
				hodler.red_mark_pic.setVisibility(View.GONE);
				hodler.red_mark_file.setVisibility(View.GONE);
				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.GONE);
				// 发送失败
			} else if (privateChatText.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {

				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.GONE);
				hodler.red_mark_text.setVisibility(View.VISIBLE);
				hodler.red_mark_pic.setVisibility(View.GONE);
				hodler.red_mark_file.setVisibility(View.GONE);
			}
			// Voice-only widgets share this row, so they are hidden for non-voice subtypes.
			hodler.recorder_time.setVisibility(View.GONE);
			hodler.img_fail.setVisibility(View.GONE);
			hodler.pb_audio.setVisibility(View.GONE);
		} else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {

			PrivateChatPic privateChatPic = (PrivateChatPic) privateChatEntity;
			if (privateChatPic.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {

				hodler.red_mark_text.setVisibility(View.GONE);
				hodler.red_mark_pic.setVisibility(View.GONE);
				hodler.red_mark_file.setVisibility(View.GONE);
				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.VISIBLE);
				hodler.pb_file.setVisibility(View.GONE);
				// 发送成功
			} else if (privateChatPic.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
				hodler.red_mark_text.setVisibility(View.GONE);
				hodler.red_mark_pic.setVisibility(View.GONE);
				hodler.red_mark_file.setVisibility(View.GONE);
				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.GONE);
				// 发送失败
			} else if (privateChatPic.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {

				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.GONE);
				hodler.red_mark_text.setVisibility(View.GONE);
				hodler.red_mark_pic.setVisibility(View.VISIBLE);
				hodler.red_mark_file.setVisibility(View.GONE);
			}
			hodler.recorder_time.setVisibility(View.GONE);
			hodler.img_fail.setVisibility(View.GONE);
			hodler.pb_audio.setVisibility(View.GONE);

		} else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())) {

			PrivateChatAudio privateChatAudio = (PrivateChatAudio) privateChatEntity;
			// For voice, loading shows the spinner, success the duration label and failure the
			// retry mark; the other two are hidden in each case.
			if (privateChatAudio.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {
				hodler.recorder_time.setVisibility(View.GONE);
				hodler.img_fail.setVisibility(View.GONE);
				hodler.pb_audio.setVisibility(View.VISIBLE);
				// 发送成功
			} else if (privateChatAudio.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
				hodler.pb_audio.setVisibility(View.GONE);
				hodler.img_fail.setVisibility(View.GONE);
				hodler.recorder_time.setVisibility(View.VISIBLE);

				// 发送失败
			} else if (privateChatAudio.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {
				hodler.pb_audio.setVisibility(View.GONE);
				hodler.recorder_time.setVisibility(View.GONE);
				hodler.img_fail.setVisibility(View.VISIBLE);

			}
			// The text, picture and file marks are hidden for voice rows.
			hodler.red_mark_text.setVisibility(View.GONE);
			hodler.red_mark_pic.setVisibility(View.GONE);
			hodler.red_mark_file.setVisibility(View.GONE);
			hodler.pb_text.setVisibility(View.GONE);
			hodler.pb_pic.setVisibility(View.GONE);
			hodler.pb_file.setVisibility(View.GONE);

		}else if (privateChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())) {

			PrivateChatFile privateChatFile = (PrivateChatFile) privateChatEntity;
			if (privateChatFile.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())) {

				hodler.red_mark_text.setVisibility(View.GONE);
				hodler.red_mark_pic.setVisibility(View.GONE);
				hodler.red_mark_file.setVisibility(View.GONE);
				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.VISIBLE);
				// 发送成功
			} else if (privateChatFile.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())) {
				hodler.red_mark_text.setVisibility(View.GONE);
				hodler.red_mark_pic.setVisibility(View.GONE);
				hodler.red_mark_file.setVisibility(View.GONE);
				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.GONE);
				// 发送失败
			} else if (privateChatFile.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())) {

				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.GONE);
				hodler.red_mark_text.setVisibility(View.GONE);
				hodler.red_mark_pic.setVisibility(View.GONE);
				hodler.red_mark_file.setVisibility(View.VISIBLE);
			}
			hodler.recorder_time.setVisibility(View.GONE);
			hodler.img_fail.setVisibility(View.GONE);
			hodler.pb_audio.setVisibility(View.GONE);
		}
	}

	/**
	 * The listener must be set before the first row with a menu is drawn, because setPopTitle
	 * calls it without a null check.
	 */
	public void setOnClicked(OnClicked onClicked){
		this.mOnClicked = onClicked;
	}

	/**
	 * Child views of one inflated row, filled once by getHolder and kept in the row's tag.
	 */
	class ViewHodler {
		ImageView fromIcon;
		ImageView toIcon;
		ViewGroup fromContainer;
		ViewGroup toContainer;
		TextView fromContent;
		TextView fromPaperText;
		ViewGroup fromPapperContainer;
		TextView fromPapperType;
		TextView toPaperText;
		TextView toPapperType;
		ViewGroup rl_receieve_red_papper;
		TextView receieve_red_papper;
		TextView toContent;
		// 发送红包
		ViewGroup toPapperContainer;
		TextView nickName;
		TextView time;
		ImageView chatfrom_image;
		ImageView chatto_image;
		ProgressBar pb_text;
		ProgressBar pb_pic;
		ProgressBar pb_file;
		ImageView red_mark_text;
		ImageView red_mark_pic;
		ImageView red_mark_file;
		PhotoView leftPhotoView1;
		PhotoView photoView1;
		PhotoView leftPhotoView2;
		PhotoView photoView2;

		TextView seconds;
		FrameLayout right_length;
		FrameLayout left_lenght;
		RelativeLayout rl_send_audio;
		ImageView img_fail;
		TextView recorder_time;
		ProgressBar pb_audio;
		RelativeLayout rl_receieve_audio;
		TextView left_recorder_time;

		ImageView file_icon_from;
		ImageView file_icon_to;
		TextView file_title_to;
		TextView file_size_to;
		TextView file_status_to;
		TextView file_title_from;
		TextView file_size_from;
		TextView file_status_from;
		RelativeLayout from_file_container;
		RelativeLayout to_file_container;

		RelativeLayout rl_receieve_file;
		TextView receieve_file_name;
		TextView receieve_file_size;

		RelativeLayout to_share_container;
		RelativeLayout from_share_container;


		LinearLayout from_share_validate;
		LinearLayout to_share_validate;

		ImageView shareImg;
		TextView shareTitle;
		TextView shareText;

		ImageView shareImgFrom;
		TextView shareTitleFrom;
		TextView shareTextFrom;

	}

	/**
	 * ShareSDK PlatformActionListener callbacks; the three bodies are empty, so share results
	 * produce no action in this adapter.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<PrivateChatEntity> getList() {
		return list;
	}

	//清空缓存的动画drawable和静态drawable
	public  void  emotionClear(){

		// Clears each cached GIF drawable and recycles each static bitmap not already recycled,
		// then empties and nulls both maps. After this, any text row bound later passes null maps
		// into ChatUtils.handler.
		for (Map.Entry<String, AnimatedGifDrawable> entry : animatedGifDrawableMap.entrySet()) {

			AnimatedGifDrawable animatedGifDrawable = entry.getValue();
			animatedGifDrawable.clear();
		}

		for (Map.Entry<String, Bitmap> entry : staticDrawableMap.entrySet()) {

			Bitmap bitmap = entry.getValue();
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		animatedGifDrawableMap.clear();
		staticDrawableMap.clear();
		animatedGifDrawableMap = null;
		staticDrawableMap = null;
	}
	/**
	 * Callback through which the adapter hands a row's target view, its menu labels and its
	 * position to the host for long-press handling.
	 */
	public interface OnClicked{
		public void pop(View holder, List<String> list, int position);
	}

    /**
     * Geometry saved by the last photoViewPopu call; null until a picture has been opened.
     */
    public Info getInfo(){
        return mInfo;
    }



	/**
	 * 文件大小单位转换
	 */
	public String convertFileSize(double length) {
		String filesize = "";
		DecimalFormat df = new DecimalFormat("###.##");
		float f;
		// Sizes are in bytes and formatted with up to two decimals, trailing zeros dropped: 1536
		// gives "1.5KB", 5242880 gives "5MB" and 3221225472 gives "3GB". Below 1 MiB the value is
		// shown in KB, so 100 bytes gives "0.1KB".
		if (length < 1024 * 1024) {
			f = ((float) length / 1024);
			filesize = (df.format(new Float(f).doubleValue()) + "KB");
		} else if (length < 1024 * 1024 * 1024) {
			f = ((float) length / (1024 * 1024));
			filesize = (df.format(new Float(f).doubleValue()) + "MB");
		} else if (length < 1024L * 1024 * 1024 * 1024) {
			f = ((float) length / (1024 * 1024 * 1024));
			filesize = (df.format(new Float(f).doubleValue()) + "GB");
		} else {
			// Lengths of 1 TiB or more fall through to a fixed "0.0KB".
			filesize = "0.0KB";
		}
		return filesize;
	}

	/**
	 * Exposes the picture pager so the host activity can reach it.
	 */
	public PictureViewerUtils getPvUtils() {
		return pictureViewerUtils;
	}










	/**
	 * Set by the viewer's long-press handler before the popup is shown, so itemsOnClick always
	 * finds it assigned.
	 */
	SharePicPopuwindow menuWindow;

	/**
	 * Dismisses the share popup on any item click before looking at the clicked view's id.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()){

			}

		}

	};




	// 长按菜单项
	private final static String COPY = "复制";
	/**
	 * Each label is passed as-is in the lists handed to OnClicked.pop.
	 */
	private final static String DELETE = "删除";
	private final static String REVOKE = "撤回";
	private final static String SAVE = "保存";
	private final static String SHARE = "分享";
	private final static String COLLECT = "收藏";
	private final static String FORWARD = "转发";

	/**
	 * 为各类消息视图设置长按弹出菜单
	 */
	private void setPopTitle(ViewHodler holder, int position) {
		// Registers a long-press menu per row: the target view and labels depend on direction and
		// subtype, and sent items add REVOKE. Red packets, notices and any other subtype get no
		// menu.
		final PrivateChatEntity privateChatEntity = list.get(position);

		if(privateChatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())){
			if (EnumLocalMessageType.TEXT.name().equals(privateChatEntity.getSubType())) {
				List<String> listFromContent = new ArrayList<String>();
				listFromContent.add(COPY);
				listFromContent.add(DELETE);
				listFromContent.add(FORWARD);

				// Received text offers copy, delete and forward on the text view.
				mOnClicked.pop(holder.fromContent, listFromContent,position);
			}else if(EnumLocalMessageType.FILE.name().equals(privateChatEntity.getSubType())){
				List<String> fromFilelist = new ArrayList<String>();
				fromFilelist.add(DELETE);
				fromFilelist.add(FORWARD);
				mOnClicked.pop(holder.from_file_container, fromFilelist,position);
			}else if(EnumLocalMessageType.SHARE.name().equals(privateChatEntity.getSubType())){
				List<String> fromSharelist = new ArrayList<String>();
				fromSharelist.add(DELETE);
				fromSharelist.add(FORWARD);
				mOnClicked.pop(holder.from_share_container, fromSharelist,position);
			}else if(EnumLocalMessageType.PIC.name().equals(privateChatEntity.getSubType())){
				// A received picture still remote (YES) omits SAVE; once downloaded locally (NO)
				// SAVE is added before COLLECT.
				if("YES".equals(((PrivateChatPic)(list.get(position))).getIsGetNet())){
					List<String> leftPhotolist = new ArrayList<String>();
					leftPhotolist.add(DELETE);
					leftPhotolist.add(FORWARD);
					leftPhotolist.add(SHARE);
					leftPhotolist.add(COLLECT);

					mOnClicked.pop(holder.leftPhotoView1, leftPhotolist,position);
				}else{
					List<String> leftPhotolist = new ArrayList<String>();
					leftPhotolist.add(DELETE);
					leftPhotolist.add(FORWARD);
					leftPhotolist.add(SHARE);
					leftPhotolist.add(SAVE);
					leftPhotolist.add(COLLECT);

					mOnClicked.pop(holder.leftPhotoView1, leftPhotolist,position);
				}

			}else if(EnumLocalMessageType.AUDIO.name().equals(privateChatEntity.getSubType())){
				// Received voice offers delete only.
				List<String> receiveAudiolist = new ArrayList<String>();
				receiveAudiolist.add(DELETE);
				mOnClicked.pop(holder.rl_receieve_audio, receiveAudiolist,position);
			}

		}else{
			// Sent rows: every subtype handled below includes REVOKE.
			if (EnumLocalMessageType.TEXT.name().equals(privateChatEntity.getSubType())) {
				List<String> listToContent = new ArrayList<String>();
				listToContent.add(COPY);
				listToContent.add(DELETE);
				listToContent.add(REVOKE);
				listToContent.add(FORWARD);
				mOnClicked.pop(holder.toContent, listToContent,position);
			}else if(EnumLocalMessageType.FILE.name().equals(privateChatEntity.getSubType())){
				List<String> toFilelist = new ArrayList<String>();
				toFilelist.add(DELETE);
				toFilelist.add(REVOKE);
				toFilelist.add(FORWARD);
				mOnClicked.pop(holder.to_file_container, toFilelist,position);
			}else if(EnumLocalMessageType.SHARE.name().equals(privateChatEntity.getSubType())){
				// For sent shares REVOKE comes last, after FORWARD, unlike sent text and files.
				List<String> toSharelist = new ArrayList<String>();
				toSharelist.add(DELETE);
				toSharelist.add(FORWARD);
				toSharelist.add(REVOKE);
				mOnClicked.pop(holder.to_share_container, toSharelist,position);
			}else if(EnumLocalMessageType.PIC.name().equals(privateChatEntity.getSubType())){
				// Both branches give sent pictures the same six labels whatever the download flag.
				if("YES".equals(((PrivateChatPic)(list.get(position))).getIsGetNet())){
					List<String> photoViewlist = new ArrayList<String>();
					photoViewlist.add(DELETE);
					photoViewlist.add(FORWARD);
					photoViewlist.add(SHARE);
					photoViewlist.add(SAVE);
					photoViewlist.add(COLLECT);
					photoViewlist.add(REVOKE);
					mOnClicked.pop(holder.photoView1, photoViewlist,position);
				}else{
					List<String> photoViewlist = new ArrayList<String>();
					photoViewlist.add(DELETE);
					photoViewlist.add(FORWARD);
					photoViewlist.add(SHARE);
					photoViewlist.add(SAVE);
					photoViewlist.add(COLLECT);
					photoViewlist.add(REVOKE);
					mOnClicked.pop(holder.photoView1, photoViewlist,position);
				}
			}else if(EnumLocalMessageType.AUDIO.name().equals(privateChatEntity.getSubType())){
				// Sent voice offers delete and revoke on the send audio container.
				List<String> sendAudiolist = new ArrayList<String>();
				sendAudiolist.add(DELETE);
				sendAudiolist.add(REVOKE);
				mOnClicked.pop(holder.rl_send_audio, sendAudiolist,position);
			}
		}

	}


}
