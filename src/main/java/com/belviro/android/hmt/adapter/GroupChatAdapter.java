/*
 * Binds the group chat message list to rows of one shared item layout, choosing the left
 * (received) or right (sent) bubble set from each entity's direction and then showing only the
 * views for its subtype. getView fills the row, initOnclickListner attaches retry, playback,
 * download, share, profile and mention handlers, and setPopTitle hands each row's menu titles to
 * the OnClicked callback. The adapter also drives the host activity's full-screen photo viewer
 * through the shared mParent, mBg, mPhotoView and progressBar views. When a full-size picture
 * arrives, it writes the image and a new thumbnail to disk, updates the picture's database row and
 * in-memory entity, and refreshes the list. The context passed in must be a GroupChatActivity,
 * because the constructor and several handlers cast it.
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
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.audioUtil.MediaManager;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.PictureViewerUtils.RefreshImageListener;
import com.belviro.android.hmt.Interface.PicDownLoadListener;
import com.belviro.android.hmt.activity.DownLoadFileActivity;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ServiceProviderActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.hmt.gif.AnimatedGifDrawable;
import com.belviro.android.hmt.tool.FileTypeTools;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.android.hmt.view.MyEditText;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileSendTools;
import com.belviro.tools.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

@SuppressLint("NewApi")
public class GroupChatAdapter extends BaseAdapter implements PicDownLoadListener{

    /**
     * Same view as mParent, held as a FrameLayout; both are fetched from the activity's photo
     * parent in the constructor.
     */
    private final FrameLayout frameLayout;
    /**
     * Overlay container of the full-screen viewer; showBigPic makes it visible, the close
     * animation hides it, and setmPhotoView checks its visibility.
     */
    private View mParent;
	private View mBg;
	/**
	 * The activity's single full-screen PhotoView, reused for every enlarged picture opened
	 * through showBigPic.
	 */
	private PhotoView mPhotoView;
	private ProgressBar progressBar;
	/**
	 * Position and size of the thumbnail most recently opened, captured so animaFrom can zoom out
	 * of it and animaTo can shrink back into it; getInfo exposes it.
	 */
	private Info mInfo;
    /**
     * Backing list shared with the caller; getCount, getItem, getView, the click handlers and the
     * viewer's load callback all index into or scan it by reference.
     */
    private List<GroupChatEntity> list;
    private ListView mListView;
    private GroupChatAdapter instance;
    /**
     * Cache of decoded animated emoticons handed to ChatUtils.handler on each text bind, so one
     * emoticon is decoded once and reused across rows.
     */
    private Map<String, AnimatedGifDrawable> animatedGifDrawableMap = new HashMap<String, AnimatedGifDrawable>();//动态表情
    /**
     * Cache of static emoticon bitmaps, used with the GIF map above; emotionClear recycles both
     * and sets both maps to null.
     */
    private Map<String, Bitmap> staticDrawableMap = new HashMap<String, Bitmap>();
    private PopupWindow popupWindow;
    /**
     * xUtils database manager used for the friend lookup on avatar taps, the group picture
     * queries, and saving updated picture rows.
     */
    private DbManager dm;
    private int count;
    /**
     * Disk cache directory where ChatUtils.saveThumbPic writes regenerated thumbnails after a full
     * picture is fetched.
     */
    private String extDir;
	private PictureViewerUtils pictureViewerUtils;
	/**
	 * Voice bubble width bounds, computed in the constructor as 15% and 70% of the screen width in
	 * pixels.
	 */
	private int mMinItemWidth;
	private int mMaxItemWidth;
    /**
     * Menu titles passed to OnClicked.pop; setPopTitle picks a subset of these by message
     * direction and subtype.
     */
    private final static String COPY = "复制";
	private final static String DELETE = "删除";
	private final static String FORWARD = "转发";
	private final static String COLLECT = "收藏";
	private final static String SHARE = "分享";
	private final static String SAVE = "保存";
	private final static String REVOKE = "撤回";
    private ProgressBar bar;
    /**
     * Menu callback; setPopTitle calls it for nearly every bound row without a null check, so
     * setOnClicked must run before the list is first drawn.
     */
    public OnClicked mOnClicked;
    private Context mContext;
    /**
     * Folder under the external cache where downloaded originals are saved; photoViewPopu sets it
     * each time the viewer is opened.
     */
    private String mLocalSavePath;
    /**
     * Animation view of the sent voice bubble now playing; a new tap resets the old one to its
     * still icon before starting another.
     */
    private View animViewRight;
    /**
     * Same role as animViewRight for received voice bubbles on the left side.
     */
    private View animViewLeft;

    /**
     * Stores the list and list view, gets the shared database manager and cache directory, pulls
     * the viewer views from the activity and sizes voice bubbles from the screen width.
     */
    public GroupChatAdapter(Context mContext, List<GroupChatEntity> list, ListView listview) {
    	this.mContext = mContext;
        this.instance = GroupChatAdapter.this;
        this.list = list;
        dm = Dbutils.getInstance().getDM();
        mListView = listview;
        //获取缓存目录
        extDir = SdcardTool.getDiskCacheDir(mContext);

        // Each of these casts throws ClassCastException unless mContext is a GroupChatActivity, so
        // the adapter can only be built inside that activity.
        mParent = ((GroupChatActivity)mContext).getphoParent();
		mBg = ((GroupChatActivity)mContext).getBg();
		mPhotoView = ((GroupChatActivity)mContext).getPhotView();
		progressBar = ((GroupChatActivity)mContext).getProgressBar();
		frameLayout = (FrameLayout) ((GroupChatActivity)mContext).getphoParent();
	    pictureViewerUtils =new PictureViewerUtils(mContext);
	    
	    // 用于确定语音录制时显示的空间大小
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(outMetrics);
	    // Example: on a 1080 px wide screen the maximum is 756 px and the minimum 162 px; getView
	    // adds to the minimum in proportion to a clip's seconds.
	    mMaxItemWidth = (int) (outMetrics.widthPixels * 0.7f);
	    mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the list view to
     * redraw from the new list.
     */
    public void setList(List<GroupChatEntity> list){
    	this.list = list;
    }
    
    @Override
    public int getCount() {
        return  list.size();
    }
    public void setCount(int count){
        this.count = count;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever messages are inserted or
        // removed before a row.
        return position;
    }

    @SuppressLint({ "NewApi", "ResourceAsColor" }) @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler holder;
        final View myView;
        // A new row inflates chat_lv_item and looks up every child once; recycled rows reuse the
        // stored holder, so each branch below must reset views left visible by the row's previous
        // message.
        if(convertView == null) {
            holder = new ViewHodler();
            myView = LayoutInflater.from(mContext).inflate(R.layout.chat_lv_item, null);
            holder.fromIcon = (ImageView) myView.findViewById(R.id.chatfrom_icon);
            holder.toIcon = (ImageView) myView.findViewById(R.id.chatto_icon);
            holder.fromContainer = (ViewGroup) myView.findViewById(R.id.chart_from_container);
            holder.toContainer = (ViewGroup) myView.findViewById(R.id.chart_to_container);
            holder.fromContent = (TextView) myView.findViewById(R.id.chatfrom_content);
            holder.nickName = (TextView) myView.findViewById(R.id.nick_name);
            holder.toContent = (TextView) myView.findViewById(R.id.chatto_content);
            holder.time = (TextView) myView.findViewById(R.id.chat_time);
            holder.fromPapperContainer = (ViewGroup) myView.findViewById(R.id.from_redpapper_container);
            holder.toPapperContainer = (ViewGroup) myView.findViewById(R.id.to_redpapper_container);
            holder.fromPaperText = (TextView) myView.findViewById(R.id.from_papper);
            holder.fromPapperType = (TextView) myView.findViewById(R.id.type_papper_from);
            holder.toPaperText = (TextView) myView.findViewById(R.id.to_redpapper);
            holder.toPapperType = (TextView) myView.findViewById(R.id.type_papper_to);
            holder.rl_receieve_red_papper = (ViewGroup) myView.findViewById(R.id.rl_receieve_red_papper);
            holder.receieve_red_papper = (TextView) myView.findViewById(R.id.receieve_red_papper);
            holder.pb_text = (ProgressBar) myView.findViewById(R.id.pb_text);
            holder.pb_pic = (ProgressBar) myView.findViewById(R.id.pb_pic);
            holder.red_mark_text = (ImageView) myView.findViewById(R.id.red_mark_text);
            holder.red_mark_pic = (ImageView) myView.findViewById(R.id.red_mark_pic);
            holder.leftPhotoView = (PhotoView) myView.findViewById(R.id.chatfrom_image);
            holder.rightPhotoView = (PhotoView) myView.findViewById(R.id.chatto_image);
            holder.seconds = (TextView) myView.findViewById(R.id.recorder_time);
            holder.right_length = (FrameLayout) myView.findViewById(R.id.recorder_length);
            holder.left_lenght = (FrameLayout) myView.findViewById(R.id.left_recorder_length);
            holder.rl_send_audio=(RelativeLayout) myView.findViewById(R.id.rl_send_audio);
            holder.img_fail=(ImageView) myView.findViewById(R.id.red_mark_audio);
            holder.pb_audio=(ProgressBar) myView.findViewById(R.id.pb_audio);
            holder.rl_receieve_audio= (RelativeLayout) myView.findViewById(R.id.rl_receieve_audio);
            holder.left_recorder_time=(TextView) myView.findViewById(R.id.left_recorder_time);
            holder.file_icon_from= (ImageView) myView.findViewById(R.id.file_icon_from);
            holder.file_icon_to= (ImageView) myView.findViewById(R.id.file_icon_to);
            holder.file_title_to= (TextView) myView.findViewById(R.id.file_title_to);
            holder.file_size_to=(TextView) myView.findViewById(R.id.file_size_to);
            holder.file_status_to=(TextView) myView.findViewById(R.id.file_status_to);
            holder.file_title_from=(TextView) myView.findViewById(R.id.file_title_from);
            holder.file_size_from=(TextView) myView.findViewById(R.id.file_size_from);
            holder.file_status_from=(TextView) myView.findViewById(R.id.file_status_from);
            holder.from_file_container= (RelativeLayout) myView.findViewById(R.id.from_file_container);
            holder.to_file_container=(RelativeLayout) myView.findViewById(R.id.to_file_container);
            holder.pb_file=(ProgressBar) myView.findViewById(R.id.pb_file);
            holder.red_mark_file=(ImageView) myView.findViewById(R.id.red_mark_file);
            holder.to_share_container=(RelativeLayout) myView.findViewById(R.id.to_share_container);
            holder.from_share_container=(RelativeLayout) myView.findViewById(R.id.from_share_container);
            holder.from_share_validate=(LinearLayout) myView.findViewById(R.id.from_validate_bar);
            holder.to_share_validate=(LinearLayout) myView.findViewById(R.id.to_validate_bar);
            holder.shareImg=(ImageView) myView.findViewById(R.id.to_share_img);
            holder.shareTitle=(TextView) myView.findViewById(R.id.share_title_to);
            holder.shareText=(TextView) myView.findViewById(R.id.share_contend_to);
            holder.shareImgFrom=(ImageView) myView.findViewById(R.id.from_share_img);
            holder.shareTitleFrom=(TextView) myView.findViewById(R.id.share_title_from);
            holder.shareTextFrom=(TextView) myView.findViewById(R.id.share_contend_from);
            myView.setTag(holder);
        }else {
        	myView=convertView;
            holder = (ViewHodler) myView.getTag();
        }
        
        // 添加消息时间
        if(EnumLocalMessageType.RECEIEVE_PAPPER.name().equals(list.get(position).getSubType())){
        	holder.time.setVisibility(View.GONE);
        }else{
        	// The first row always shows its time, as there is no earlier message to compare with.
        	if(position==0){//第一条消息
        		holder.time.setVisibility(View.VISIBLE);
                ChatUtils.getTime(list.get(position).getDate());
        	}else{
        		
        	// A header is shown only when more than 150000 ms (2.5 minutes) passed since the
        	// previous message; for example 12:00:00 then 12:03:00 is 180000 ms and shows one,
        	// 12:00:00 then 12:02:00 does not.
        	if(list.get(position).getDate().getTime()-list.get(position-1).getDate().getTime()>150000){
        		holder.time.setVisibility(View.VISIBLE);
                ChatUtils.getTime(list.get(position).getDate());
        	}else{
        		holder.time.setVisibility(View.GONE);
        		
        	}
        	}
        
        }
        
        
        // Nick name is shown on every row, sent rows included.
        holder.nickName.setVisibility(View.VISIBLE);
        holder.nickName.setText(list.get(position).getMarkName());
        final GroupChatEntity groupChatEntity = list.get(position);
        // The time text is always set, even when the header was hidden above, so the row holds the
        // current date either way.
        holder.time.setText(ChatUtils.getTime(groupChatEntity.getDate()));
        //设置显示方向，默认显示不同方向
        if (groupChatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())) {
        	// Hide every left-side child before the subtype branch, so a recycled row cannot keep
        	// views from a different message type.
        	holder.toContainer.setVisibility(View.GONE);
        	holder.fromContainer.setVisibility(View.VISIBLE);
        	holder.from_share_container.setVisibility(View.GONE);
        	holder.fromPapperContainer.setVisibility(View.GONE);
        	holder.fromIcon.setVisibility(View.VISIBLE);
        	holder.leftPhotoView.setVisibility(View.GONE);
        	holder.rl_receieve_audio.setVisibility(View.GONE);
        	holder.rl_send_audio.setVisibility(View.GONE);
        	holder.rl_receieve_red_papper.setVisibility(View.GONE);
        	holder.from_file_container.setVisibility(View.GONE);
        	holder.fromContent.setVisibility(View.GONE);
        	holder.fromPapperContainer.setVisibility(View.GONE);
            // Text: show only the text bubble and the sender's avatar.
            if (groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())) {
            	final GroupChatText groupChatText = (GroupChatText) groupChatEntity;
            	holder.fromContent.setVisibility(View.VISIBLE);
            	holder.fromPapperContainer.setVisibility(View.GONE);
            	holder.fromIcon.setVisibility(View.VISIBLE);
            	holder.leftPhotoView.setVisibility(View.GONE);
            	holder.rl_receieve_audio.setVisibility(View.GONE);
            	holder.rl_send_audio.setVisibility(View.GONE);
            	holder.rl_receieve_red_papper.setVisibility(View.GONE);
            	holder.from_file_container.setVisibility(View.GONE);
            	// Avatar URL is the login host plus the sender's head_pic path; the same pattern
            	// is used by every received branch.
            	ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST+groupChatText.getHead_pic(), true);
            	// ChatUtils.handler turns the raw content into spannable text with emoticons,
            	// reading from and filling the two shared emoticon caches.
            	SpannableStringBuilder sb = ChatUtils.handler(holder.fromContent, groupChatText.getContent(), mContext,animatedGifDrawableMap, staticDrawableMap);
            	holder.fromContent.setText(sb);
            }else if (groupChatEntity.getSubType().equals(EnumLocalMessageType.REDPACKETS.name())) {
            	final GroupChatRedPackets  groupChatRedPackets = (GroupChatRedPackets) groupChatEntity;
            	holder.fromContent.setVisibility(View.GONE);
            	holder.fromPapperContainer.setVisibility(View.VISIBLE);
            	holder.leftPhotoView.setVisibility(View.GONE);
            	holder.fromIcon.setVisibility(View.VISIBLE);
            	holder.rl_receieve_red_papper.setVisibility(View.GONE);
            	holder.rl_receieve_audio.setVisibility(View.GONE);
            	holder.rl_send_audio.setVisibility(View.GONE);
            	holder.from_file_container.setVisibility(View.GONE);
            	ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST+groupChatRedPackets.getHead_pic(), true);
            	// Normal and lucky packets show the packet's content line; fun and password
            	// packets show an empty line. A type outside these four keeps the recycled row's
            	// text.
            	String redType = groupChatRedPackets.getRED_PAPPER_TYPE();
            	if(redType.equals(EnumPacketsType.RED_PACKETS_NORMAL.name())){
            		holder.fromPapperType.setText("普通红包");
            		holder.fromPaperText.setText(groupChatRedPackets.getContent());
            	}else if(redType.equals(EnumPacketsType.RED_PACKETS_FOR_FAN.name())){
            		holder.fromPapperType.setText("趣味红包");
            		holder.fromPaperText.setText("");
            	}else if(redType.equals(EnumPacketsType.RED_PACKETS_PASSWORD.name())){
            		holder.fromPapperType.setText("口令红包");
            		holder.fromPaperText.setText("");
            	}else if(redType.equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY.name())){
            		holder.fromPapperType.setText("拼手气红包");
            		holder.fromPaperText.setText(groupChatRedPackets.getContent());
            	}
            	// The tap goes to the activity's static instance with this row's position, which
            	// then handles opening the packet.
            	holder.fromPapperContainer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GroupChatActivity.mGroupChatActivity.OpenRedPapper(position);
						
					}
				});
            }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS.name())){
            	final GroupChatRedPackets groupChatRedPackets = (GroupChatRedPackets) groupChatEntity;
            	holder.fromContainer.setVisibility(View.GONE);
            	holder.fromIcon.setVisibility(View.GONE);
            	holder.leftPhotoView.setVisibility(View.GONE);
            	holder.rl_receieve_red_papper.setVisibility(View.VISIBLE);
            	holder.receieve_red_papper.setText(groupChatRedPackets.getContent());
            	holder.rl_receieve_audio.setVisibility(View.GONE);
            	holder.rl_send_audio.setVisibility(View.GONE);
            	holder.from_file_container.setVisibility(View.GONE);
            }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())){
            	final GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
            	holder.fromContainer.setVisibility(View.VISIBLE);
            	holder.fromContent.setVisibility(View.GONE);
            	holder.leftPhotoView.setVisibility(View.VISIBLE);
            	holder.fromPapperContainer.setVisibility(View.GONE);
            	holder.fromIcon.setVisibility(View.VISIBLE);
            	holder.rl_receieve_audio.setVisibility(View.GONE);
            	holder.rl_send_audio.setVisibility(View.GONE);
            	holder.from_file_container.setVisibility(View.GONE);
            	ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST+groupChatPic.getHead_pic(), true);
            	
            	holder.rl_receieve_red_papper.setVisibility(View.GONE);
            	// Thumbnails load at 115 x 135 dp with 15 dp rounded corners, with placeholder
            	// images while loading and on failure.
            	ImageOptions imageOptions = getImageOptions();
        		//绑定展示图片
        		x.image().bind(holder.leftPhotoView, groupChatPic.getPicture_path(), imageOptions);
        		
            }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())){
            	holder.fromContainer.setVisibility(View.VISIBLE);
            	holder.fromContent.setVisibility(View.GONE);
            	holder.leftPhotoView.setVisibility(View.GONE);
            	holder.fromPapperContainer.setVisibility(View.GONE);
            	holder.rl_receieve_red_papper.setVisibility(View.GONE);
            	holder.fromIcon.setVisibility(View.VISIBLE);
            	holder.rl_send_audio.setVisibility(View.GONE);
            	holder.from_file_container.setVisibility(View.GONE);
            	holder.rl_receieve_audio.setVisibility(View.VISIBLE);
            	final GroupChatAudio groupChatAudio = (GroupChatAudio) groupChatEntity;
            	// Durations under one second are shown as 1''; for example 0 gives 1'' and 12
            	// gives 12''.
            	int time=groupChatAudio.getTime();
            	String str="";
            	if(time<1){
            		str="1''";
            	}else{
            		str=time+"''";
            	}
            	holder.left_recorder_time.setText(str);
            	ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST+groupChatAudio.getHead_pic(), true);
        		// 时长放大比例
        		ViewGroup.LayoutParams lp = holder.left_lenght.getLayoutParams();
        		// Width grows linearly with the clip: min + max / 60 * seconds. On a 1080 px
        		// screen a 12 s clip gives 162 + 756 / 60 * 12 = 313 px. The layout params are
        		// changed in place, so the new width applies on the next layout pass.
        		lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f * groupChatAudio.getTime()));
        		
            }else if(EnumLocalMessageType.FILE.name().equals(groupChatEntity.getSubType())){
            	holder.fromContainer.setVisibility(View.VISIBLE);
            	holder.fromContent.setVisibility(View.GONE);
            	holder.leftPhotoView.setVisibility(View.GONE);
            	holder.fromPapperContainer.setVisibility(View.GONE);
            	holder.rl_receieve_red_papper.setVisibility(View.GONE);
            	holder.fromIcon.setVisibility(View.VISIBLE);
            	holder.rl_receieve_audio.setVisibility(View.GONE);
            	holder.from_file_container.setVisibility(View.VISIBLE);
            	final GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
            	ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST+groupChatFile.getHead_pic(), true);
            	holder.file_title_from.setText(groupChatFile.getFile_title());
            	long fileSize = groupChatFile.getFile_size();
            	// Size text comes from convertFileSize, shown as KB or MB with up to two decimals.
            	holder.file_size_from.setText(convertFileSize(fileSize));
            	String fileName = groupChatFile.getFile_title();
            	// Extension is the text after the last dot, lowercased, e.g. Report.DOCX gives
            	// docx; a name with no dot yields the whole name, which falls through to the
            	// generic icon.
            	String fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            	// Extension to icon: doc/docx word, rar/zip archive, xls sheet, txt text, common
            	// image formats picture, anything else the generic icon.
            	if("doc".equals(fileType)||"docx".equals(fileType)){
            		holder.file_icon_from.setImageResource(R.mipmap.filetype_word);
            	}else if("rar".equals(fileType)|"zip".equals(fileType)){
            		holder.file_icon_from.setImageResource(R.mipmap.filetype_rar);
            	}else if("xls".equals(fileType)){
            		holder.file_icon_from.setImageResource(R.mipmap.filetype_excel);
            	}else if("txt".equals(fileType)){
            		holder.file_icon_from.setImageResource(R.mipmap.filetype_txt);
            	}else if("jpg".equals(fileType)||"png".equals(fileType)||"jpeg".equals(fileType)||"gif".equals(fileType)){
            		holder.file_icon_from.setImageResource(R.mipmap.filetype_png);
            	}else{
            		holder.file_icon_from.setImageResource(R.mipmap.filetype_no);
            	}
            	// A received file whose status is HAS_READ is labeled as downloaded; any other
            	// status, null included, is labeled as not downloaded.
            	if(EnumMessageStatus.HAS_READ.name().equals(groupChatFile.getFile_status())){
            		holder.file_status_from.setText("已下载");
            	}else{
            		holder.file_status_from.setText("未下载");
            	}
            }else if(EnumLocalMessageType.SHARE.name().equals(groupChatEntity.getSubType())){
            	holder.fromContainer.setVisibility(View.VISIBLE);
            	holder.fromIcon.setVisibility(View.VISIBLE);
            	final GroupChatShare groupChatShare = (GroupChatShare) groupChatEntity;
            	// isSendOk has no SHARE branch, so this call leaves the progress bars and failure
            	// marks as they were.
            	isSendOk(holder,groupChatShare);//from 显示红点菊花失败成功
            	holder.from_share_container.setVisibility(View.VISIBLE);
            	holder.shareImgFrom.setVisibility(View.VISIBLE);
            	holder.shareTitleFrom.setText(groupChatShare.getTitle());
            	holder.shareTextFrom.setText(groupChatShare.getText());
            	// News shares hide the validation bar; any other share type shows it.
            	if("NEWS".equals(groupChatShare.getSharetype())){
            		holder.from_share_validate.setVisibility(View.GONE);
            	}else{
            		holder.from_share_validate.setVisibility(View.VISIBLE);
            	}
            	ImageOptions imageOptions = getImageOptions();
        		//绑定展示图片
        		x.image().bind(holder.shareImgFrom, groupChatShare.getImageurl(), imageOptions);
        		ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST+groupChatShare.getHead_pic(), true);
            }
        }else  if (groupChatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_SEND.name())) {
        	
        	// Sent rows always show the logged-in user's own avatar.
        	String head_pic=MyApplication.LOGIN_HOST+MyApplication.instance.hmtUser.getHeadpic();
        	ImageUtils.imgStataSet(holder.toIcon, head_pic, true);
        	// Hide every right-side child first, for the same recycling reason as on the left.
        	holder.fromContainer.setVisibility(View.GONE);
        	holder.toContainer.setVisibility(View.VISIBLE);
        	holder.rl_receieve_red_papper.setVisibility(View.GONE);
        	holder.to_file_container.setVisibility(View.GONE);
        	holder.to_share_container.setVisibility(View.GONE);
        	holder.toContent.setVisibility(View.GONE);
        	holder.toPapperContainer.setVisibility(View.GONE);
            holder.rightPhotoView.setVisibility(View.GONE);
            holder.rl_send_audio.setVisibility(View.GONE);
            if(groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())){
            	// isSendOk shows the text spinner while sending or the red failure mark after a
            	// failed send.
            	isSendOk(holder,groupChatEntity);//to 显示红点菊花失败成功
            	holder.pb_pic.setVisibility(View.GONE);
            	holder.rightPhotoView.setVisibility(View.GONE);
            	holder.toContent.setVisibility(View.VISIBLE);
                holder.toPapperContainer.setVisibility(View.GONE);
            	holder.rl_receieve_audio.setVisibility(View.GONE);
            	holder.rl_send_audio.setVisibility(View.GONE);
            	holder.to_file_container.setVisibility(View.GONE);
            	final GroupChatText groupChatText = (GroupChatText) groupChatEntity;
            	SpannableStringBuilder sb = ChatUtils.handler(holder.toContent, groupChatText.getContent(), mContext,animatedGifDrawableMap, staticDrawableMap);
            	holder.toContent.setText(sb);
            }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.REDPACKETS.name())){
            	// Red packets carry no send status, so every spinner and failure mark of the row
            	// is hidden.
            	holder.pb_text.setVisibility(View.GONE);
            	holder.pb_pic.setVisibility(View.GONE);
            	holder.pb_file.setVisibility(View.GONE);
            	holder.red_mark_text.setVisibility(View.GONE);
            	holder.red_mark_pic.setVisibility(View.GONE);
            	holder.red_mark_file.setVisibility(View.GONE);
            	holder.rightPhotoView.setVisibility(View.GONE);
            	holder.toContent.setVisibility(View.GONE);
            	holder.toPapperContainer.setVisibility(View.VISIBLE);
            	holder.rl_receieve_audio.setVisibility(View.GONE);
            	holder.rl_send_audio.setVisibility(View.GONE);
            	holder.to_file_container.setVisibility(View.GONE);
            	
            	final  GroupChatRedPackets  groupChatRedPackets = (GroupChatRedPackets) groupChatEntity;
            	String redType = groupChatRedPackets.getRED_PAPPER_TYPE();
            	if(redType.equals(EnumPacketsType.RED_PACKETS_NORMAL.name())){
            		holder.toPapperType.setText("普通红包");
            		holder.toPaperText.setText(groupChatRedPackets.getContent());
            	}else if(redType.equals(EnumPacketsType.RED_PACKETS_FOR_FAN.name())){
            		holder.toPapperType.setText("趣味红包");
            		holder.toPaperText.setText("");
            	}else if(redType.equals(EnumPacketsType.RED_PACKETS_PASSWORD.name())){
            		holder.toPapperType.setText("口令红包");
            		holder.toPaperText.setText("");
            	}else if(redType.equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY.name())){
            		holder.toPapperType.setText("拼手气红包");
            		holder.toPaperText.setText(groupChatRedPackets.getContent());
            	}
            	holder.toPapperContainer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GroupChatActivity.mGroupChatActivity.OpenRedPapper(position);
						
					}
				});
            }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())){
            	// Picture send status: spinner while uploading, failure mark after a failed
            	// upload.
            	isSendOk(holder,groupChatEntity);//to 显示红点菊花失败成功
                holder.pb_text.setVisibility(View.GONE);
            	holder.toContent.setVisibility(View.GONE);
            	holder.rightPhotoView.setVisibility(View.VISIBLE);
            	holder.toPapperContainer.setVisibility(View.GONE);
            	holder.rl_receieve_audio.setVisibility(View.GONE);
            	holder.rl_send_audio.setVisibility(View.GONE);
            	holder.to_file_container.setVisibility(View.GONE);
            	final GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
            	ImageOptions imageOptions = getImageOptions();
        		x.image().bind(holder.rightPhotoView, groupChatPic.getPicture_path(), imageOptions);
        		
            }else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())){
            	// For voice, isSendOk switches between the spinner, the failure mark and the
            	// seconds label.
            	isSendOk(holder,groupChatEntity);//to 显示红点菊花失败成功
            	holder.pb_text.setVisibility(View.GONE);
            	holder.pb_pic.setVisibility(View.GONE);
            	holder.pb_file.setVisibility(View.GONE);
            	holder.red_mark_text.setVisibility(View.GONE);
            	holder.red_mark_pic.setVisibility(View.GONE);
            	holder.red_mark_file.setVisibility(View.GONE);
                holder.rightPhotoView.setVisibility(View.GONE);
                holder.toContent.setVisibility(View.GONE);
                holder.toPapperContainer.setVisibility(View.GONE);
                holder.rl_send_audio.setVisibility(View.VISIBLE);
                holder.to_file_container.setVisibility(View.GONE);
                final GroupChatAudio groupChatAudio = (GroupChatAudio) groupChatEntity;

               
                int time=groupChatAudio.getTime();
                String str="";
                if(time<1){
                	str="1''";
                }else{
                	str=time+"''";
                }
                holder.seconds.setText(str);
                ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST+groupChatAudio.getHead_pic(), true);
        		// 时长放大比例
        		ViewGroup.LayoutParams lp = holder.right_length.getLayoutParams();
        		// Same width formula as received voice, applied to the right-side bubble.
        		lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f * groupChatAudio.getTime()));
                
            }else if(EnumLocalMessageType.FILE.name().equals(groupChatEntity.getSubType())){
            	final GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
            	isSendOk(holder,groupChatFile);//to 显示红点菊花失败成功
            	holder.rightPhotoView.setVisibility(View.GONE);
            	holder.toContent.setVisibility(View.GONE);
            	holder.toPapperContainer.setVisibility(View.GONE);
            	holder.to_file_container.setVisibility(View.VISIBLE);
                holder.rl_send_audio.setVisibility(View.GONE);
            	ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST+groupChatFile.getHead_pic(), true);
            	holder.file_title_to.setText(groupChatFile.getFile_title());
            	long fileSize = groupChatFile.getFile_size();
            	holder.file_size_to.setText(convertFileSize(fileSize));
            	String fileName = groupChatFile.getFile_title();
            	String fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            	if("doc".equals(fileType)||"docx".equals(fileType)){
            		holder.file_icon_to.setImageResource(R.mipmap.filetype_word);
            	}else if("rar".equals(fileType)|"zip".equals(fileType)){
            		holder.file_icon_to.setImageResource(R.mipmap.filetype_rar);
            	}else if("xls".equals(fileType)){
            		holder.file_icon_to.setImageResource(R.mipmap.filetype_excel);
            	}else if("txt".equals(fileType)){
            		holder.file_icon_to.setImageResource(R.mipmap.filetype_txt);
            	}else if("jpg".equals(fileType)||"png".equals(fileType)||"jpeg".equals(fileType)||"gif".equals(fileType)){
            		holder.file_icon_to.setImageResource(R.mipmap.filetype_png);
            	}else{
            		holder.file_icon_to.setImageResource(R.mipmap.filetype_no);
            	}
            	// Sent files always read as sent; an upload still running or failed shows only
            	// through the progress bar or failure mark.
            	holder.file_status_to.setText("已发送");
            }else if(EnumLocalMessageType.SHARE.name().equals(groupChatEntity.getSubType())){
            	final GroupChatShare groupChatShare = (GroupChatShare) groupChatEntity;
            	isSendOk(holder,groupChatShare);//to 显示红点菊花失败成功
            	holder.to_share_container.setVisibility(View.VISIBLE);
            	holder.shareImg.setVisibility(View.VISIBLE);
            	holder.shareTitle.setText(groupChatShare.getTitle());
            	holder.shareText.setText(groupChatShare.getText());
            	// Same share-type rule as on the left: news hides the validation bar.
            	if("NEWS".equals(groupChatShare.getSharetype())){
            		holder.to_share_validate.setVisibility(View.GONE);
            	}else{
            		holder.to_share_validate.setVisibility(View.VISIBLE);
            	}
            	ImageOptions imageOptions = getImageOptions();
        		//绑定展示图片
        		x.image().bind(holder.shareImg, groupChatShare.getImageurl(), imageOptions);
        		ImageUtils.imgStataSet(holder.fromIcon, MyApplication.LOGIN_HOST+groupChatShare.getHead_pic(), true);
            }
        }
        // Listeners are reattached on every bind because recycled views would otherwise keep
        // handlers holding an earlier row's entity and position.
        initOnclickListner(position, myView, holder, groupChatEntity);
        //Pop内容赋值
        setPopTitle(holder, position);
        return myView;
    }

	/**
	 * Attaches all handlers to the row, including those on hidden views; each casts the entity to
	 * the type of its own bubble, so they depend on getView hiding views that do not belong to the
	 * row's subtype.
	 */
	private void initOnclickListner(final int position, final View myView, final ViewHodler holder, final GroupChatEntity groupChatEntity) {
		// 重发语音
        holder.img_fail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final GroupChatAudio groupChatAudio = (GroupChatAudio) groupChatEntity;
				holder.seconds.setVisibility(View.GONE);
                holder.img_fail.setVisibility(View.GONE);
                holder.pb_audio.setVisibility(View.VISIBLE);
                String filePath = groupChatAudio.getFilePath();
                String fileName = "";
                // The upload name is the part after the last slash, e.g. /a/b/rec.amr gives
                // rec.amr.
                int index = filePath.lastIndexOf("/");
                fileName = filePath.substring(index + 1);
                try {
					VoiceGroupMessage voiceGroupMessage = FileSendTools.createVoiceGroupMessage(fileName, filePath);
					voiceGroupMessage.setGroupName(groupChatAudio.getGroupName());
					voiceGroupMessage.setGroupid(groupChatAudio.getGroupId());
					voiceGroupMessage.setUuid(groupChatAudio.getSubId());
					voiceGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
					// The resend carries the current time, not the original send time.
					Date date = new Date();
					voiceGroupMessage.setTime(TimeUtils.getAllDateTime(date));
					voiceGroupMessage.setSenconds(groupChatAudio.getTime());
					// Area groups and custom groups use different send types; any other message
					// type leaves the type unset.
					if(groupChatAudio.getMessageType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())){
						 voiceGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_VOICE);
					}else if(groupChatAudio.getMessageType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
						 voiceGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_VOICE);
					}
                    // Cached under subId, the same key held by the row's entity.
                    MyApplication.instance.messageCacheMap.put(groupChatAudio.getSubId(), voiceGroupMessage);
					Call call = new Call(EnumClient.ANDRIOD, "voiceGroupMessageAction", "inMessage", new Class<?>[] { SuperMessage.class }, new Object[] { voiceGroupMessage }, MyApplication.instance.getTicketKey());
		            // With no server connection only a toast is shown, and the spinner stays
		            // visible.
		            if (!Client.INSTANCE.isConnecting()) {
		                Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		            } else {
		                Client.INSTANCE.writeObject(call, false);
		            }
                } catch (Exception e) {
					e.printStackTrace();
					holder.pb_audio.setVisibility(View.GONE);
					holder.img_fail.setVisibility(View.VISIBLE);
				}
			}
		});
        
        // Text resend: swaps the red mark for the spinner and sends a new GroupMessage with the
        // same content and uuid; setArea receives the group id.
        holder.red_mark_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final GroupChatText groupChatText = (GroupChatText) groupChatEntity;
				holder.red_mark_text.setVisibility(View.GONE);
                holder.pb_text.setVisibility(View.VISIBLE);
                GroupMessage groupMessage = new GroupMessage();
                groupMessage.setContend(groupChatText.getContent());
                groupMessage.setArea(groupChatText.getGroupId());
                // Area groups send AREA_GROUP_CHAT, custom groups GROUP_CHAT; any other message
                // type leaves the type unset.
                if(groupChatText.getMessageType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())){
                	groupMessage.setType(EnumMessageType.AREA_GROUP_CHAT);
                }else if(groupChatText.getMessageType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
               	 	groupMessage.setType(EnumMessageType.GROUP_CHAT);
                }
                groupMessage.setUuid(groupChatText.getSubId());
                Date date = new Date();
                groupMessage.setTime(TimeUtils.getAllDateTime(date));
                MyApplication.instance.messageCacheMap.put(groupChatText.getSubId(), groupMessage);
                Call call = new Call(EnumClient.ANDRIOD, "groupMessageAction", "inMessage", new Class<?>[] { SuperMessage.class }, new Object[] { groupMessage }, MyApplication.instance.getTicketKey());
                if (!Client.INSTANCE.isConnecting()) {
                    Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Client.INSTANCE.writeObject(call, false);
                }
			}
		});
        
        // Picture resend: re-uploads the original at REAL_PICTURE_PATH under the same uuid, and
        // caches it by subId like the other resends.
        holder.red_mark_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.red_mark_pic.setVisibility(View.GONE);
                holder.pb_pic.setVisibility(View.VISIBLE);
				final GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
                try {
                	// The uploaded name is "<subId>.png". subId must be in UUID form, otherwise
                	// UUID.fromString throws. The catch below then shows the failure mark again.
                	PicGroupMessage picGroupMessage = FileSendTools.createPicGroupMessage( UUID.fromString(groupChatPic.getSubId())+ ".png", groupChatPic.getREAL_PICTURE_PATH());
                    picGroupMessage.setGroupid(groupChatPic.getGroupId());
                    picGroupMessage.setUuid(groupChatPic.getSubId());
                    picGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                    if(groupChatPic.getMessageType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())){
                    	picGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_PIC);
                    }else if(groupChatPic.getMessageType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
                    	picGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
                    }
                    Date date = new Date();
                    picGroupMessage.setTime(TimeUtils.getAllDateTime(date));
                    MyApplication.instance.messageCacheMap.put(groupChatPic.getSubId(), picGroupMessage);
                    Call call = new Call(EnumClient.ANDRIOD, "PicGroupMessageAction", "inMessage", new Class<?>[] { SuperMessage.class }, new Object[] { picGroupMessage }, MyApplication.instance.getTicketKey());
                    if (!Client.INSTANCE.isConnecting()) {
                        Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
                    } else {
                        Client.INSTANCE.writeObject(call, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.pb_pic.setVisibility(View.GONE);
                    holder.red_mark_pic.setVisibility(View.VISIBLE);
                }
				
			}
		});
        
        // 图片消息的点击事件
        if (groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())) {
            final GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
            // Turns off zoom gestures on the in-list thumbnails; zooming only happens in the
            // full-screen viewer.
            holder.rightPhotoView.disenable();
            holder.rightPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// NO means the original is stored locally, so the viewer opens only if that
                	// file still exists; YES means it is still remote and the viewer fetches it.
                	// Any other value does nothing.
                	if("NO".equals(groupChatPic.getIsGetNet()))//查询本地是否存在
    				{
    					String url=groupChatPic.getREAL_PICTURE_PATH();
    					File f = new File(url);
    					if(f.exists()){
    						photoViewPopu(holder.rightPhotoView,groupChatPic,position);
    					}

    				}
               		if("YES".equals(groupChatPic.getIsGetNet()))//查询后台
    				{
               			photoViewPopu(holder.rightPhotoView,groupChatPic,position);
    				}
                }
            });
            holder.leftPhotoView.disenable();
            holder.leftPhotoView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	if("NO".equals(groupChatPic.getIsGetNet()))//查询本地是否存在
    				{
    					String url=groupChatPic.getREAL_PICTURE_PATH();
    					File f = new File(url);
    					if(f.exists()){
    						photoViewPopu(holder.leftPhotoView,groupChatPic,position);
    						
    					}

    				}
               		if("YES".equals(groupChatPic.getIsGetNet()))//查询后台
    				{
               			photoViewPopu(holder.leftPhotoView,groupChatPic,position);
    				}
                }
            });
        }

        // 发送语音记录消息单击事件
        holder.rl_send_audio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(animViewRight != null)
                {
            		animViewRight.setBackgroundResource(R.drawable.adj);
            		animViewRight = null;
                }
            	animViewRight = v.findViewById(R.id.recorder_anim);
            	animViewRight.setBackgroundResource(R.drawable.play_anim);
                AnimationDrawable anim = (AnimationDrawable) animViewRight.getBackground();
                anim.start();
                final GroupChatAudio groupChatAudio = (GroupChatAudio) groupChatEntity;
                MediaManager.playSound(groupChatAudio.getFilePath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    	// The callback reads the field when playback ends, so if another bubble
                    	// was tapped in between, that newer bubble is the one reset.
                    	animViewRight.setBackgroundResource(R.drawable.adj);
                    }
                });
            }
        });
        
        
        // Same playback flow as above, for received voice bubbles on the left.
        holder.rl_receieve_audio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(animViewLeft != null)
                {
            		animViewLeft.setBackgroundResource(R.drawable.left_adj);
            		animViewLeft = null;
                }
            	animViewLeft = v.findViewById(R.id.left_recorder_anim);
            	animViewLeft.setBackgroundResource(R.drawable.left_play_anim);
                AnimationDrawable anim = (AnimationDrawable) animViewLeft.getBackground();
                anim.start();
                final GroupChatAudio groupChatAudio = (GroupChatAudio) groupChatEntity;
                MediaManager.playSound(groupChatAudio.getFilePath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    	animViewLeft.setBackgroundResource(R.drawable.left_adj);
                    }
                });
            }
        });
        
        
        // Avatar tap: looks up a friend row for the current user and this member; a friend opens
        // private chat with the stored friend record, anyone else opens the member's provider page
        // with isFriend false. Database errors are only logged.
        holder.fromIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	try {
            		ContactPersonFriend contactPersonFriend = dm.selector(ContactPersonFriend.class)
        					.where("userName", "=", MyApplication.instance.hmtUser.getUserid())
        					.and("friendName", "=", list.get(position).getMemberName()).findFirst();
            		if(contactPersonFriend!=null){
        				Intent chatIntent = new Intent(mContext, PrivateChatActivity.class);
        				ContactPersonFriend contactFriend=new ContactPersonFriend(groupChatEntity.getHead_pic(), groupChatEntity.getMarkName(), groupChatEntity.getMemberName());
                        chatIntent.putExtra("contactPerson",contactPersonFriend);
                        mContext.startActivity(chatIntent);
            		}else{
            			Intent intent = new Intent(mContext, ServiceProviderActivity.class);
            			intent.putExtra("user", groupChatEntity.getMemberName());
                        intent.putExtra("isFriend",false);
                        mContext.startActivity(intent);    				
            		}
            	} catch (DbException e) {
            		e.printStackTrace();
            	} 
            }
        });
        // Long-press on an avatar mentions the sender: focuses the input, toggles the soft
        // keyboard and inserts "@name " at the cursor unless the text already holds that mention.
        holder.fromIcon.setOnLongClickListener(new OnLongClickListener() {
        	@Override
        	public boolean onLongClick(View v) {
        		
        		final MyEditText input = ((GroupChatActivity)mContext).input;
        		input.setFocusable(true);
				input.setFocusableInTouchMode(true);
				input.requestFocus();
				input.requestFocusFromTouch();
				InputMethodManager imm = (InputMethodManager) ((GroupChatActivity)mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// Example: mark name Ann gives "@Ann ", with the trailing space separating it from
				// what is typed next.
				String atStr = "@" + groupChatEntity.getMarkName() + " ";
				if(input.getText() == null || !input.getText().toString().contains(atStr)) {		
					int iCursorStart = Selection.getSelectionStart(input.getText());  
					int iCursorEnd = Selection.getSelectionEnd(input.getText());
					// A selected range is deleted first, so the mention replaces the selection;
					// e.g. "hi [there]" becomes "hi @Ann ".
					if(iCursorStart != iCursorEnd)
					{
						input.getText().replace(iCursorStart, iCursorEnd, "");
					}
					int iCursor = Selection.getSelectionEnd(input.getText());
					input.getText().insert(iCursor , atStr);
				}
				// Returning true consumes the long-press, so the avatar's click handler does not
				// also fire.
				return true;
        	}
        });
        //接收文件点击事件
        holder.from_file_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dowmLoadFileIntent = new Intent(mContext, DownLoadFileActivity.class);
				final GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
				if("YES".equals(groupChatFile.getIsGetNet())){
					dowmLoadFileIntent.putExtra("groupChatFile", groupChatFile);
					dowmLoadFileIntent.putExtra("type","group");
					mContext.startActivity(dowmLoadFileIntent);
				}else if("NO".equals(groupChatFile.getIsGetNet())){
					File file = new File(groupChatFile.getFILE_PATH());
					FileTypeTools.openFile(mContext, file);
				}

			}
		});
        
      //发送文件点击事件
        holder.to_file_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dowmLoadFileIntent = new Intent(mContext, DownLoadFileActivity.class);
				final GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
				if("YES".equals(groupChatFile.getIsGetNet())){
					dowmLoadFileIntent.putExtra("groupChatFile", groupChatFile);
					dowmLoadFileIntent.putExtra("type","group");
					mContext.startActivity(dowmLoadFileIntent);
				}else if("NO".equals(groupChatFile.getIsGetNet())){
					File file = new File(groupChatFile.getFILE_PATH());
					FileTypeTools.openFile(mContext, file);
				}

			}
		});
        
        //分享
        holder.to_share_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final GroupChatShare groupChatShare = (GroupChatShare) groupChatEntity;
				ShareTools.shareHMToGroup(mContext, groupChatShare);
			}
		});
        holder.from_share_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final GroupChatShare groupChatShare = (GroupChatShare) groupChatEntity;
				ShareTools.shareHMToGroup(mContext, groupChatShare);
			}
		});
        //重发文件
        holder.red_mark_file.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.red_mark_file.setVisibility(View.GONE);
                holder.pb_file.setVisibility(View.VISIBLE);
				final GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
                try {
                	 FileGroupMessage fileGroupMessage = FileSendTools.createFileGroupMessage(groupChatFile.getFile_title(), groupChatFile.getFILE_PATH());
                	 fileGroupMessage.setGroupid(groupChatFile.getGroupId());
                	 fileGroupMessage.setGroupName(groupChatFile.getGroupName());
                	 fileGroupMessage.setUuid(groupChatFile.getSubId());
                	 if(groupChatFile.getMessageType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())){
                		 fileGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_FILE);
                     }else if(groupChatFile.getMessageType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
                    	 fileGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_FILE);
                     }
                	 fileGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
                	 fileGroupMessage.setTime(TimeUtils.getAllDateTime(groupChatFile.getDate()));
                	 fileGroupMessage.setOriginalname(groupChatFile.getFile_title());
                	 // The empty-string prefix turns subId into a String key, matching how the
                	 // other resends key the cache.
                	 MyApplication.instance.messageCacheMap.put(""+groupChatFile.getSubId(), fileGroupMessage);
                	 Call call = new Call(EnumClient.ANDRIOD, "fileGroupMessageAction", "inMessage", new Class<?>[] { SuperMessage.class }, new Object[] { fileGroupMessage }, MyApplication.instance.getTicketKey());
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

    //图片查看器
    private void photoViewPopu(PhotoView photoView,final GroupChatPic groupChatPic,int position) {
    	 View contentView = LayoutInflater.from(mContext).inflate(R.layout.chat_pic_layout, null);
    	 PhotoView view =(PhotoView)contentView.findViewById(R.id.chatto_image1);
    	 BitmapFactory.Options opts = new BitmapFactory.Options();
    	 opts.inJustDecodeBounds = true;
	 	 setImgOption(opts);
         String picUrl = groupChatPic.getREAL_PICTURE_PATH();
         String fileName = "";
         int index = picUrl.lastIndexOf("/");
         fileName = picUrl.substring(index + 1);
         // Full pictures are saved under the external cache's SyncImage folder;
         // getExternalCacheDir must be non-null here.
         mLocalSavePath = mContext.getExternalCacheDir().getAbsolutePath() + "/SyncImage/";
         BitmapFactory.Options optsLocal = new BitmapFactory.Options();
         setImgOption(optsLocal);
		 // The decode result is discarded; the call only reads the thumbnail file.
		 BitmapFactory.decodeFile(groupChatPic.getPicture_path(), optsLocal);
    	 // Captures the tapped thumbnail's bounds, used for the zoom-in and zoom-out animations.
    	 mInfo = photoView.getInfo();
         
    	 List<GroupChatPic> mPCPicList = null;
   		try {
   			// Pictures are matched by group name and current user; a query error is logged and
   			// leaves the list null, so the viewer opens with no pages.
   			mPCPicList = dm.selector(GroupChatPic.class)
					.where("groupName", "=",groupChatPic.getGroupName())
					.and("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();
   		} catch (DbException e) {
   			e.printStackTrace();
   		}
   		// Stays 0 when the tapped picture is not among the query results, so the viewer then
   		// starts on the first page.
   		int picPosition=0;
   		List<PhotoEntity> viewPageList=new ArrayList<>();
		if(mPCPicList!=null)
			for (int i = 0; i < mPCPicList.size(); i++) {
				if(mPCPicList.get(i).getSubId().equals(groupChatPic.getSubId())){
					picPosition=i;
				}
				PhotoEntity photoEntity=new PhotoEntity();
				photoEntity.setUrl(mPCPicList.get(i).getREAL_PICTURE_PATH());
				photoEntity.setIsReal(mPCPicList.get(i).getIsGetNet());
				photoEntity.setThumbnailUrl(mPCPicList.get(i).getPicture_path());
				photoEntity.setSubId(mPCPicList.get(i).getSubId());
				// The download URL is REAL_PICTURE_PATH with the group type, group id and session
				// ticket key appended as query parameters.
				photoEntity.setNetUrl(mPCPicList.get(i).getREAL_PICTURE_PATH()+"?type=GROUP"+"&mark="+groupChatPic.getGroupId()+"&ticketKey="+MyApplication.instance.getTicketKey());
				viewPageList.add(photoEntity);
				
			}
        // Runs when the viewer finishes loading a full picture; obj is the page's subId and
        // drawable must be a BitmapDrawable.
        pictureViewerUtils.setRefreshImageListener(new RefreshImageListener() {
    		
    		@Override
    		public String loadImage(String realUrl, int positon, Object obj, Drawable drawable) {
    			String subId=(String) obj;
    			GroupChatPic mPicObj=null;
				try {
					// The row is found by group id, user and subId; if it is not found the viewer
					// gets the fixed ban image URL instead of a local path.
					mPicObj = dm.selector(GroupChatPic.class)
							.where("groupId", "=",groupChatPic.getGroupId())
							.and("userName", "=", MyApplication.instance.hmtUser.getUserid())
							.and("subId", "=", subId).findFirst();
				} catch (DbException e) {
					e.printStackTrace();
				}
		   		 if(mPicObj!=null){
		   			Bitmap realBitmap = ((BitmapDrawable) drawable).getBitmap();
		   		    String picUrl = mPicObj.getREAL_PICTURE_PATH();
		   		    String fileName = "";
		   	        int index = picUrl.lastIndexOf("/");
		   	        // The saved file keeps the name after the last slash of the original path,
		   	        // e.g. .../img/abc.png is saved as SyncImage/abc.png.
		   	        fileName = picUrl.substring(index + 1);
		   	        String mLocalSavePath = mContext.getExternalCacheDir().getAbsolutePath() + "/SyncImage/";
		   	        saveBitmap(realBitmap, mLocalSavePath, fileName);
		   		    mPicObj.setREAL_PICTURE_PATH(mLocalSavePath + fileName);
					//删除缩略图
					SdcardTool.deleteFile(mPicObj.getPicture_path());
					String thumbPicPathName = ChatUtils.saveThumbPic(realBitmap, extDir);
					//将pic的isGetNet属性设置为已返回数值,更新缩略图地址，真实图片地址
					mPicObj.setIsGetNet("NO");
					mPicObj.setPicture_path(thumbPicPathName);
					try {
						dm.saveOrUpdate(mPicObj);
					} catch (DbException e) {
						e.printStackTrace();
					}
		   			// The matching in-memory entity is updated too, so the next bind shows the new
		   			// paths without another query; only the first match is changed.
		   			for (GroupChatEntity group : list) {
		   				if(group.getSubId().equals(subId)){
		   					((GroupChatPic)group).setIsGetNet("NO");
		   					((GroupChatPic)group).setPicture_path(thumbPicPathName);
		   					((GroupChatPic)group).setREAL_PICTURE_PATH(mLocalSavePath + fileName);
		   					break;
		   				}
					}
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							notifyDataSetChanged();
						}
					});
					return mLocalSavePath + fileName;
		   		 }
					return MyApplication.HMT_HOST+"/img/banvisit.png";
    		}
    	});
    	pictureViewerUtils.showPv(picPosition, viewPageList, photoView);
		 
    }
    
  //保存图片
    public void saveBitmap(Bitmap bitmap, String fileName,String picName) {
        Log.e("TAG", "保存图片");
        File f = new File(fileName, picName);
        if (f.exists()) {
        	boolean delete = f.delete();
        }
        if (!f.getParentFile().exists()){
			f.getParentFile().mkdirs();
		}
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            Log.i("TAG", "已经保存");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    @Override
	public void sucess(final Bitmap bitmap,Object param, final String localAddress) {
		if(param instanceof GroupChatPic){
			final GroupChatPic groupChatPic = (GroupChatPic) param;
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					setmPhotoView(bitmap);
					// localAddress is where the downloaded original was stored, and it becomes the
					// picture's original path.
					groupChatPic.setREAL_PICTURE_PATH(localAddress);
					//删除缩略图
					SdcardTool.deleteFile(groupChatPic.getPicture_path());
					String thumbPicPathName = ChatUtils.saveThumbPic(bitmap, extDir);
					//将pic的isGetNet属性设置为已返回数值,更新缩略图地址，真实图片地址
					groupChatPic.setIsGetNet("NO");
					groupChatPic.setPicture_path(thumbPicPathName);
					try {
						dm.saveOrUpdate(groupChatPic);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// The list is refreshed so the row rebinds with the new thumbnail path.
					notifyDataSetChanged();
				}
			});
		}
	}

    /**
     * Derives inSampleSize from the bounds stored in the options and the screen size, leaving
     * inJustDecodeBounds false so a later decode returns pixels.
     */
    private  void setImgOption(BitmapFactory.Options optsLocal){
    	optsLocal.inJustDecodeBounds = true;
		 // 这里一定要将其设置回false，因为之前我们将其设置成了true 
	 	optsLocal.inJustDecodeBounds = false;
	 	
	 	int w = optsLocal.outWidth; 
	 	int h = optsLocal.outHeight;
	 	float hh =DensityUtil.getScreenHeight();
		float ww =DensityUtil.getScreenWidth();
		//缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可 
		int be =1; 
		// Only the longer side is compared with the screen: a 4000 x 3000 image on a 1080 px wide
		// screen gives (int)(4000 / 1080) = 3. Square images, and sides within the screen, keep 1.
		if (w > h && w > ww) { // 如果宽度大的话根据宽度固定大小缩放 
			be = (int) (optsLocal.outWidth / ww); 
		} else if (w < h && h > hh) { 
			be = (int) (optsLocal.outHeight / hh); 
		} 
		// Truncation can yield 0 for sizes just above the screen, so the sample size is clamped to
		// at least 1.
		if (be <= 0){
			be = 1; 
		}
		optsLocal.inSampleSize = be;
    }
    

	/**
	 *获取设置图片属性
	 */
	private ImageOptions getImageOptions() {
		// A new options object is built on each call, for the list thumbnails and share images.
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(115), DensityUtil.dip2px(135))
				.setRadius(DensityUtil.dip2px(15))
				.setLoadingDrawableId(R.mipmap.pic_load_loading)// 加载中默认显示图片
				.setFailureDrawableId(R.mipmap.pic_load_failue)// 加载失败后默认显示图片
				.setImageScaleType(ImageView.ScaleType.CENTER)// 图片缩放模式
				.build();

		return imageOptions;
	}

	/**
	 * Turns the entity's send status into one visible indicator: spinner while sending, red mark
	 * on failure, neither on success. Only TEXT, PIC, FILE and AUDIO are handled, and getIsSendOk
	 * must be non-null.
	 */
	private void isSendOk(ViewHodler hodler,GroupChatEntity groupChatEntity) {
		if(groupChatEntity.getSubType().equals(EnumLocalMessageType.TEXT.name())){
			GroupChatText groupChatText = (GroupChatText) groupChatEntity;
			// Each state sets all six text, picture and file indicators, so a recycled row cannot
			// keep a mark from another message type.
			if(groupChatText.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())){
			  hodler.red_mark_text.setVisibility(View.GONE);
			  hodler.red_mark_pic.setVisibility(View.GONE);
			  hodler.red_mark_file.setVisibility(View.GONE);
              hodler.pb_text.setVisibility(View.VISIBLE);
              hodler.pb_pic.setVisibility(View.GONE);
              hodler.pb_file.setVisibility(View.GONE);
			}else if(groupChatText.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())){
				 hodler.red_mark_text.setVisibility(View.GONE);
				 hodler.red_mark_pic.setVisibility(View.GONE);
				 hodler.red_mark_file.setVisibility(View.GONE);
                 hodler.pb_text.setVisibility(View.GONE);
                 hodler.pb_pic.setVisibility(View.GONE);
                 hodler.pb_file.setVisibility(View.GONE);
			}else if(groupChatText.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())){
				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.GONE);
                hodler.red_mark_text.setVisibility(View.VISIBLE);
                hodler.red_mark_pic.setVisibility(View.GONE);
                hodler.red_mark_file.setVisibility(View.GONE);
			}
			
		}else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.PIC.name())){
			GroupChatPic groupChatPic = (GroupChatPic) groupChatEntity;
			if(groupChatPic.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())){
			  hodler.red_mark_text.setVisibility(View.GONE);
			  hodler.red_mark_pic.setVisibility(View.GONE);
			  hodler.red_mark_file.setVisibility(View.GONE);
              hodler.pb_text.setVisibility(View.GONE);
              hodler.pb_pic.setVisibility(View.VISIBLE);
              hodler.pb_file.setVisibility(View.GONE);
			}else if(groupChatPic.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())){
				 hodler.red_mark_text.setVisibility(View.GONE);
				 hodler.red_mark_pic.setVisibility(View.GONE);
				 hodler.red_mark_file.setVisibility(View.GONE);
                 hodler.pb_text.setVisibility(View.GONE);
                 hodler.pb_pic.setVisibility(View.GONE);
                 hodler.pb_file.setVisibility(View.GONE);
			}else if(groupChatPic.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())){
				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.GONE);
                hodler.red_mark_text.setVisibility(View.GONE);
                hodler.red_mark_pic.setVisibility(View.VISIBLE);
                hodler.red_mark_file.setVisibility(View.GONE);
			}
			
		}else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.FILE.name())){
			GroupChatFile groupChatFile = (GroupChatFile) groupChatEntity;
			if(groupChatFile.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())){
			  hodler.red_mark_text.setVisibility(View.GONE);
			  hodler.red_mark_pic.setVisibility(View.GONE);
			  hodler.red_mark_file.setVisibility(View.GONE);
              hodler.pb_text.setVisibility(View.GONE);
              hodler.pb_pic.setVisibility(View.GONE);
              hodler.pb_file.setVisibility(View.VISIBLE);
			}else if(groupChatFile.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())){
				 hodler.red_mark_text.setVisibility(View.GONE);
				 hodler.red_mark_pic.setVisibility(View.GONE);
				 hodler.red_mark_file.setVisibility(View.GONE);
                 hodler.pb_text.setVisibility(View.GONE);
                 hodler.pb_pic.setVisibility(View.GONE);
                 hodler.pb_file.setVisibility(View.GONE);
			}else if(groupChatFile.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())){
				hodler.pb_text.setVisibility(View.GONE);
				hodler.pb_pic.setVisibility(View.GONE);
				hodler.pb_file.setVisibility(View.GONE);
                hodler.red_mark_text.setVisibility(View.GONE);
                hodler.red_mark_pic.setVisibility(View.GONE);
                hodler.red_mark_file.setVisibility(View.VISIBLE);
			}
			
		}else if(groupChatEntity.getSubType().equals(EnumLocalMessageType.AUDIO.name())){
			GroupChatAudio groupChatAudio = (GroupChatAudio) groupChatEntity;
			// For voice, the seconds label is shown only after a successful send; loading shows
			// the spinner and failure the red mark in its place.
			if(groupChatAudio.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_LOADING.name())){
				hodler.seconds.setVisibility(View.GONE);
				hodler.img_fail.setVisibility(View.GONE);
				hodler.pb_audio.setVisibility(View.VISIBLE);
			}else if(groupChatAudio.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_SUCCESS.name())){
				hodler.pb_audio.setVisibility(View.GONE);
				hodler.img_fail.setVisibility(View.GONE);
				hodler.seconds.setVisibility(View.VISIBLE);
			}else if(groupChatAudio.getIsSendOk().equals(EnumLocalMessageType.IS_SEND_FAILURE.name())){
				hodler.pb_audio.setVisibility(View.GONE);
				hodler.seconds.setVisibility(View.GONE);
				hodler.img_fail.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
    
    /**
     * Child views of one row, looked up once when the row is inflated and kept in the row's tag
     * for reuse.
     */
    class ViewHodler {
        ImageView fromIcon;
        ImageView toIcon;
        TextView fromContent;
        TextView nickName;
        TextView toContent;
        TextView time;
        ViewGroup fromContainer;
        ViewGroup toContainer;
        ViewGroup fromPapperContainer;
        ViewGroup toPapperContainer;
        TextView fromPaperText;
        TextView toPaperText;
        TextView fromPapperType;
        TextView toPapperType;
        ViewGroup rl_receieve_red_papper;
        TextView receieve_red_papper;
        ProgressBar pb_text;
        ProgressBar pb_pic;
        ProgressBar pb_redpapper;
        ImageView red_mark_text;
        ImageView red_mark_pic;
        PhotoView leftPhotoView;
        PhotoView rightPhotoView;
        TextView seconds;//语音秒数
        ProgressBar pb_audio;
        TextView left_recorder_time;
        FrameLayout right_length;//语音布局右键
        FrameLayout left_lenght;
        RelativeLayout rl_send_audio;
        ImageView img_fail;
        RelativeLayout rl_receieve_audio;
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
        ProgressBar pb_file;
        ImageView red_mark_file;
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
     * Must be set before the list draws its first row, because setPopTitle calls the callback
     * without a null check.
     */
    public void setOnClicked(OnClicked onClicked){
        mOnClicked = onClicked;
    }

    public List<GroupChatEntity> getList(){
        return list;
    }

    /**
     * Receives the view the menu anchors to, the menu titles for that message, and the row
     * position.
     */
    public interface OnClicked{
        void pop(View anchor, List<String> titles, int position);
    }
    // 内存回收
    public void emotionClear() {
		Iterator<Entry<String, AnimatedGifDrawable>> animatedIterator = animatedGifDrawableMap.entrySet().iterator();
		while (animatedIterator.hasNext()) {
			Entry<String, AnimatedGifDrawable> entry = animatedIterator.next();
			AnimatedGifDrawable animatedGifDrawable = entry.getValue();
			animatedGifDrawable.clear();
			animatedGifDrawable = null;
		}

		Iterator<Entry<String, Bitmap>> iterator = staticDrawableMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Bitmap> entry = iterator.next();
			Bitmap bitmap =  entry.getValue();
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		animatedGifDrawableMap.clear();
		staticDrawableMap.clear();

		animatedGifDrawableMap = null;
		staticDrawableMap = null;
    }
    
    /**
     * Copies the stream into the file at path in 1 KB chunks, creating parent folders first;
     * errors are only logged, and both streams are closed in every case.
     */
    public void putLocal(InputStream is, String path) {
    	File file = new File(path);
    	if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
    	OutputStream outputStream = null;
    	try {
    		outputStream = new FileOutputStream(file);
        	int byteread = 0;
        	byte[] bytes = new byte[1024];
    		while ((byteread = is.read(bytes)) != -1) { 
    			outputStream.write(bytes, 0, byteread);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (outputStream != null) {
    			try {
    				outputStream.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		if (is != null) {
    			try {
    				is.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    }

	/**
	 * Opens the activity's full-screen viewer: a null bitmap becomes the failure image, loading
	 * shows the progress bar, the background fades in over 300 ms, and the picture zooms out of
	 * the thumbnail's bounds.
	 */
	public void showBigPic(Bitmap bitmap, PhotoView photoView, boolean loading, final Runnable runnable) {
    	if(bitmap == null)
    	{
    		bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.pic_load_failue);
    	}
    	if(loading)
    	{
    		progressBar.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		progressBar.setVisibility(View.GONE);
    	}
    	// The bounds are taken from the tapped thumbnail now, so the close animation returns to
    	// the same place.
    	mInfo = photoView.getInfo();
		final AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
		in.setDuration(300);
		mParent.setVisibility(View.VISIBLE);
		mPhotoView.setVisibility(View.VISIBLE);
		mPhotoView.setScaleType(ScaleType.FIT_CENTER);
		Drawable drawable = new BitmapDrawable(bitmap);
		mPhotoView.setImageDrawable(drawable);
		mBg.startAnimation(in);
		mParent.setVisibility(View.VISIBLE);
		Runnable mRunnable = runnable;
		mPhotoView.animaFrom(mInfo, mRunnable);
		mPhotoView.enable();
		final Bitmap temBitmap = bitmap;
		// Tapping the enlarged picture fades the background out, zooms back into the thumbnail,
		// then hides the viewer and recycles its bitmaps. The caller must not use the bitmap after
		// the viewer closes.
		mPhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
				out.setDuration(300);
				out.setFillAfter(true);
				mBg.startAnimation(out);
				progressBar.setVisibility(View.GONE);
				mPhotoView.animaTo(mInfo, new Runnable() {
					@Override
					public void run() {
						mParent.setVisibility(View.GONE);
						mPhotoView.setVisibility(View.GONE);
						//释放照片查看器的图片
						if (temBitmap!= null && !temBitmap.isRecycled()) {
							temBitmap.recycle();
						}
						// The bitmap now shown may differ from the one passed in if setmPhotoView
						// swapped in a downloaded picture, so that one is recycled as well.
						BitmapDrawable bitmapDrawable = (BitmapDrawable) mPhotoView.getDrawable();
						if (bitmapDrawable != null) {
							Bitmap bitmap = bitmapDrawable.getBitmap();
							if(!(bitmap == null | bitmap.isRecycled()))
							{
								bitmap.recycle();
							}
						}
					}
				});
			}
		});
	}
	

	/**
	 * Swaps a newly loaded bitmap into the open viewer and hides the progress bar. It returns
	 * early only when mPhotoView is null and the overlay is hidden.
	 */
	public void setmPhotoView(Bitmap bitmap) {
		if(mPhotoView == null && mParent.getVisibility() == View.GONE)
    	{
    		return;
    	}
		progressBar.setVisibility(View.GONE);
		mPhotoView.setScaleType(ScaleType.FIT_CENTER);
		Drawable drawable = new BitmapDrawable(bitmap);
		mPhotoView.setImageDrawable(drawable);
		return ;
	}
	public Info getInfo() {
		return mInfo;
	}
	
    /**
     * Formats a byte count: below 1 MiB as KB, below 1 GiB as MB, with up to two decimals and
     * trailing zeros dropped. Example: 512 gives 0.5KB, 2048 gives 2KB, 1536000 gives 1.46MB; 1
     * GiB or more gives 0.0KB.
     */
    public String convertFileSize(double length) 
    {
        String returnSize = "";
        float size = 0;
        DecimalFormat df = new DecimalFormat("###.##");
    	if (length < 1024 * 1024) 
    	{
    		size = ((float) length) / 1024;
    		returnSize = df.format(new Float(size).doubleValue()) + "KB";
    	} 
    	else if (length < 1024 * 1024 * 1024) 
    	{
    		size = ((float) length) / (1024 * 1024);
    		returnSize = df.format(new Double(size).doubleValue()) + "MB";
    	} 
    	else if (length < 1024 * 1024 * 1024)
    	{
    		size = ((float) length) / (1024 * 1024 * 1024);
    		returnSize = df.format(new Double(size).doubleValue()) + "MB";
    	}
    	else
    	{
    		returnSize = "0.0KB";
    	}
    	return returnSize;
    }
    /**
     * Gives the activity access to the pager viewer helper, e.g. to close or query the viewer it
     * opened.
     */
    public PictureViewerUtils getPvUtils() {
    				
    	return pictureViewerUtils;
    }

	/**
	 * Chooses menu titles by direction and subtype and passes them with the bubble view as anchor.
	 * Red packets and receipts get no menu. Every non-received row takes the sent branch.
	 */
	private void setPopTitle(ViewHodler holder,int position){
		final GroupChatEntity groupChatEntity=list.get(position);
		if(groupChatEntity.getFromOrTo().equals(EnumLocalMessageType.MESSAGE_RECEIEVE.name())){
			if(EnumLocalMessageType.TEXT.name().equals(groupChatEntity.getSubType())){
				final List<String> listFromContent=new ArrayList<String>();
				// Received text: copy, delete, forward; only your own messages get revoke.
				listFromContent.add(COPY);listFromContent.add(DELETE);
				listFromContent.add(FORWARD);
				mOnClicked.pop(holder.fromContent, listFromContent, position);
	        }else if (EnumLocalMessageType.FILE.name().equals(groupChatEntity.getSubType())) {
	        	final List<String> fromFilelist=new ArrayList<String>();
	        	fromFilelist.add(DELETE);
	        	fromFilelist.add(FORWARD);
	        	mOnClicked.pop(holder.from_file_container, fromFilelist, position);
			}else if (EnumLocalMessageType.SHARE.name().equals(groupChatEntity.getSubType())) {
	        	final List<String> fromSharelist=new ArrayList<String>();
	        	fromSharelist.add(DELETE);
	        	fromSharelist.add(FORWARD);
	        	mOnClicked.pop(holder.from_share_container, fromSharelist, position);
			}else if (EnumLocalMessageType.PIC.name().equals(groupChatEntity.getSubType())) {
				final	GroupChatPic picNet=(GroupChatPic) list.get(position);
	        	final List<String> leftPhotolist=new ArrayList<String>();
	        	// A remote received picture has no save entry, since there is no local original
	        	// yet; a local one adds save.
	        	if("YES".equals(picNet.getIsGetNet())){//是网络
		        	leftPhotolist.add(DELETE);leftPhotolist.add(FORWARD);
		        	leftPhotolist.add(SHARE);leftPhotolist.add(COLLECT);
	        	}else{
	        		leftPhotolist.add(DELETE);leftPhotolist.add(FORWARD);
	        		leftPhotolist.add(SHARE);leftPhotolist.add(SAVE);
	        		leftPhotolist.add(COLLECT);
	        	}
	        	mOnClicked.pop(holder.leftPhotoView, leftPhotolist, position);
			}else if (EnumLocalMessageType.AUDIO.name().equals(groupChatEntity.getSubType())) {
				final List<String> Audiolist=new ArrayList<String>();
				Audiolist.add(DELETE);
				mOnClicked.pop(holder.rl_receieve_audio, Audiolist, position);
			}
		}else{
			// Sent text adds revoke to the received set; sent shares offer only delete and
			// forward.
			if(EnumLocalMessageType.TEXT.name().equals(groupChatEntity.getSubType())){
				final List<String> listToContent=new ArrayList<String>();
				listToContent.add(COPY);
				listToContent.add(DELETE);
				listToContent.add(REVOKE);
				listToContent.add(FORWARD);
				mOnClicked.pop(holder.toContent, listToContent, position);
	        }else if(EnumLocalMessageType.FILE.name().equals(groupChatEntity.getSubType())) {
	        	final List<String> toFilelist=new ArrayList<String>();
	        	toFilelist.add(DELETE);toFilelist.add(REVOKE);
	        	toFilelist.add(FORWARD);
	        	mOnClicked.pop(holder.to_file_container, toFilelist, position);
			}else if(EnumLocalMessageType.SHARE.name().equals(groupChatEntity.getSubType())) {
	        	final List<String> toSharelist=new ArrayList<String>();
	        	toSharelist.add(DELETE);toSharelist.add(FORWARD);
	        	mOnClicked.pop(holder.to_share_container, toSharelist, position);
			}else if(EnumLocalMessageType.PIC.name().equals(groupChatEntity.getSubType())) {
				final GroupChatPic picNet=(GroupChatPic) list.get(position);
	        	final List<String> toPhotolist=new ArrayList<String>();
	        	// Sent pictures follow the received rule on save and add revoke at the end.
	        	if("YES".equals(picNet.getIsGetNet())){//是网络
	        		toPhotolist.add(DELETE);toPhotolist.add(FORWARD);
	        		toPhotolist.add(SHARE);toPhotolist.add(COLLECT);
	    			toPhotolist.add(REVOKE);
	        	}else{
	        		toPhotolist.add(DELETE);toPhotolist.add(FORWARD);
	        		toPhotolist.add(SHARE);toPhotolist.add(SAVE);
	        		toPhotolist.add(COLLECT);toPhotolist.add(REVOKE);
	        	}
	        	mOnClicked.pop(holder.rightPhotoView, toPhotolist, position);
			}else if (EnumLocalMessageType.AUDIO.name().equals(groupChatEntity.getSubType())) {
				// Voice clips offer delete, plus revoke when sent.
				final List<String> Audiolist=new ArrayList<String>();
				Audiolist.add(DELETE);
				Audiolist.add(REVOKE);
				mOnClicked.pop(holder.rl_send_audio, Audiolist, position);
			}
		}
	}
}
