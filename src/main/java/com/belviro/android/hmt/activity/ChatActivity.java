/*
 * Provides the shared chat screen that the private, group and point-to-point chats build on. It
 * inflates the message list, input bar, emoji and custom-expression pagers and red-packet popups,
 * and wires one set of click, touch, text and scroll listeners to them. onCreate fixes the order:
 * faces are read from assets before the face pager is built, and the database handle is taken
 * inside initViews before custom expressions are queried and paged. Emoji taps go through getFace
 * and insert, while the delete cell removes a whole #[exNN]# tag at once. Red packets are claimed
 * by openRedpper sending a Call to Client.INSTANCE, and the outcome is shown by
 * openRedPaperSuccess or openRedPaperFailure according to redPpperType.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.markmao.pulltorefresh.widget.XListView;
import com.markmao.pulltorefresh.widget.XListView.IXListViewListener;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.PopWindowTools;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.beidou.util.PermissionDenyUtils;
import com.belviro.android.beidou.util.RequestPermissionUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.hmt.adapter.CustomExpressAdapter;
import com.belviro.android.hmt.adapter.FaceGVAdapter;
import com.belviro.android.hmt.adapter.FaceVPAdapter;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.view.MyEditText;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.hmt.domain.FanRedPackets;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.tools.Client;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;

/**
 * 聊天Activity
 * 私聊群聊和点对点聊天的父类
 */
public class ChatActivity extends BaseActivity implements OnClickListener, OnTouchListener, TextWatcher, IXListViewListener, OnScrollListener, ShareOperationInterface, PlatformActionListener {
	/**
	 * Request code for the camera capture result; SelectPicUtils.openCamera also gets it after the
	 * camera permission is granted.
	 */
	public static final int CODE_CAMERA_REQUEST = 160;
	/**
	 * Points at the most recently created instance so other code can reach it statically;
	 * onDestroy clears it only while it still points at the instance being destroyed.
	 */
	public static ChatActivity chatActivity;
	public TextView noReadMessage_count;
	public Button send;
	public MyEditText input;
	public TextView friend_tv;
	public XListView mListView;
	public ImageView pic;

	protected LinearLayout bottomTab;
	private LinearLayout back;

	public View line_1;
	public View line_2;
	protected View line_3;
	public View line_4;
	protected View line_forward;
	public View line_cut;

	public LinearLayout rl_select;

	public RelativeLayout add_keyboard;
	public RelativeLayout rl_send_audio;
	public RelativeLayout add;
	public RelativeLayout add_audio;

	public RelativeLayout rl_camera;
	public RelativeLayout rl_sendFile;

	private RelativeLayout countRed;
	public View openRedPapper_view, openedRedPapper_view;
	public RelativeLayout rl_red_papper;

	private RelativeLayout send_audio;

	private TextView see_red_detail;

	private ImageView red_papper;

	protected RelativeLayout rl_send;
	public LinearLayout ll_send;

	//表情标识
	public static final String facePath = "face/png/";

	public static final int lineSize = 15;

	public RelativeLayout image_face;

	public LinearLayout chat_face_container;
	public LinearLayout chat_cus_container;

	private ViewPager mViewPager, mCusViewPager;

	private LinearLayout mDotsLayout;

	private int columns = 8;//面部表情一行多少个

	/**
	 * Together with columns this gives 8 * 3 = 24 cells per face page: 23 emoji plus the delete
	 * icon that viewPagerItem appends.
	 */
	private int rows = 3;

	private int mColumns = 4;//自定义面部表情一行多少个

	/**
	 * mColumns * mRows = 8 custom expressions per page in getCusExPreViewPagerCount.
	 */
	private int mRows = 2;

	private ImageView select_pic;

	private List<View> views = new ArrayList<View>();

	private List<View> cusViews = new ArrayList<View>();

	/**
	 * Asset file names of the emoji under face/png, minus the delete icon; filled by
	 * initStaticFaces and sliced into pages by viewPagerItem.
	 */
	private List<String> staticFacesList = new ArrayList<String>();

	private List<String> cusExpreImgList = new ArrayList<>();
	/**
	 * Custom expressions saved for the current user; replaced by getCusExpreList and handed to
	 * CustomExpressAdapter.
	 */
	public List<LocalCustomExpressions> mCusExpreImgUrlList = new ArrayList<LocalCustomExpressions>();

	public long allRecorders = 0L;
	public long pageSize = 1L;

	public TextView redFromName, redFromContent;
	private TextView type_papper_from;
	private TextView openenFriendName;
	public String sendContent;

	/**
	 * Id and type of the red packet being opened; openRedpper sends them and both result handlers
	 * branch on redPpperType, so both must be set before those calls.
	 */
	public Integer redPpperId;
	public EnumPacketsType redPpperType;
	private TextView content_papper_from;
	private TextView no_papper_now;
	private ImageView open_red;

	public PopupWindow openRedPapperPop;
	public PopupWindow switchAreaPopupWindow;
	public PopupWindow openedRedPapperPop;
	public PopupWindow copyOrDeletePopupWindow;

	/**
	 * 全局数据库操作
	 */
	public DbManager dm;
	public boolean isJoin;
	public String extDir;
	public TextView joinGroup;
	public TextView load;
	public SFProgrssDialog sfProgrssDialog;

	protected TextView collection_expression;

	/**
	 * File name that openCamera asks the camera app to write the photo to, inside the external
	 * directory checked in initViews.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";

	public final int PRIVATE_TYPE = 10;
	public final int SEND_PICTURE = 4;
	protected GridView cusGridview;

	protected static final String COPY = "复制";
	protected static final String SAVE = "保存";
	protected static final String DELETE = "删除";
	protected static final String SHARE = "分享";
	protected static final String FORWARD = "转发";
	protected static final String COLLECT = "收藏";
	protected static final String REVOKE = "撤回";

	/**
	 * Permission request codes; REQUEST_GALLERY is shared by the picture picker and the file
	 * chooser, and pendingFileSelect tells the two apart.
	 */
	protected static final int REQUEST_GALLERY = 0;
	protected static final int REQUEST_CAMERA = 1;
	protected static final int REQUEST_AUDIO_PERMISSION = 2;
	protected static final int FILE_SELECT_CODE = 500;

	/**
	 * True when openFileExploer found the storage permission missing, so the next REQUEST_GALLERY
	 * grant reopens the file chooser instead of the picture picker; every REQUEST_GALLERY result
	 * clears it.
	 */
	private boolean pendingFileSelect;

	protected RelativeLayout tabExpre;
	protected RelativeLayout tabFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privatechat);
		chatActivity = this;
		// The custom-expression grid is inflated once, before anything asks for it, because
		// cusExpreViewPagerItem and updateCustom reuse this single GridView.
		cusGridview = (GridView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cus_gridview, null).findViewById(R.id.chart_cus_gv);

		// Order matters: initViews builds the face pager from staticFacesList and sets dm,
		// initListners needs the views found there, and getCusExpreList needs dm before
		// InitCusExpreViewPage pages its result.
		initStaticFaces();
		initViews();
		initListners();
		getCusExpreList();
		InitCusExpreViewPage();
	}

	@Override
	protected void onDestroy() {
		// Destroying an older screen after a newer one was created leaves the newer reference
		// intact.
		if (chatActivity == this) {
			chatActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		ll_send = (LinearLayout) findViewById(R.id.rl_select_tool);
		rl_select = (LinearLayout) findViewById(R.id.rl_select);
		input = (MyEditText) findViewById(R.id.input_sms);
		// setFilters replaces any filters from the layout with the single filter from
		// EmojiFilters.
		InputFilter emojiFilters[] = {EmojiFilters.getFilters(this)};
		input.setFilters(emojiFilters);
		send = (Button) findViewById(R.id.send_sms);
		rl_send = (RelativeLayout) findViewById(R.id.rl_send);
		image_face = (RelativeLayout) findViewById(R.id.image_face);
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		chat_cus_container = (LinearLayout) this.findViewById(R.id.chat_custom_expre_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mCusViewPager = (ViewPager) findViewById(R.id.custom_viewpager);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		select_pic = (ImageView) findViewById(R.id.send_pic);
		send_audio = (RelativeLayout) findViewById(R.id.rl_send_audio);
		red_papper = (ImageView) findViewById(R.id.red_papper);
		rl_red_papper = (RelativeLayout) findViewById(R.id.rl_red_papper);
		rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
		rl_sendFile = (RelativeLayout) findViewById(R.id.rl_sendFile);
		add = (RelativeLayout) findViewById(R.id.add_pic);
		bottomTab = (LinearLayout) findViewById(R.id.id_bottom_tab);
		// InitViewPager needs mViewPager and mDotsLayout found above and staticFacesList already
		// filled by onCreate.
		InitViewPager();
		// dm must be set here before getCusExpreList runs its query.
		dm = Dbutils.getInstance().getDM();

		// Builds the message menu popup and its divider views so copyOrDeletePopupWindow and the
		// menu items exist before any menu is shown.
		initPopWindow();

		//打开小红包弹框
		openRedPapper_view = getLayoutInflater().inflate(R.layout.open_pop_redpapper, null, false);
		//打开红包文字信息
		redFromName = (TextView) openRedPapper_view.findViewById(R.id.from_papper);
		//随时发点儿财的话
		redFromContent = (TextView) openRedPapper_view.findViewById(R.id.conent_papper_from);
		//打开红包按钮
		open_red = (ImageView) openRedPapper_view.findViewById(R.id.open_redpapper);

		//******打开小红包成功后的弹框*******
		openedRedPapper_view = getLayoutInflater().inflate(R.layout.opened_pop_redpapper, null, false);
		type_papper_from = (TextView) openedRedPapper_view.findViewById(R.id.type_papper_from);
		content_papper_from = (TextView) openedRedPapper_view.findViewById(R.id.content_papper_from);
		//红包树木及查看其他红包判断布局
		countRed = (RelativeLayout) openedRedPapper_view.findViewById(R.id.rl_countRed);
		no_papper_now = (TextView) openedRedPapper_view.findViewById(R.id.no_papper_now);
		see_red_detail = (TextView) openedRedPapper_view.findViewById(R.id.detail_papper_from);

		tabFace = (RelativeLayout) this.findViewById(R.id.tab_face);
		tabExpre = (RelativeLayout) this.findViewById(R.id.tab_expre);

		ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5)).setCrop(true)// 很多时候设置了合适的scaleType也不需要它.
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setIgnoreGif(false)// 是否忽略GIF格式的图片
				.setAutoRotate(true)
				.build();

		joinGroup = (TextView) findViewById(R.id.join_group);
		extDir = SdcardTool.getDiskCacheDir(ChatActivity.this);
		friend_tv = (TextView) this.findViewById(R.id.top_tv);
		pic = (ImageView) findViewById(R.id.top_iv_right);
		back = (LinearLayout) findViewById(R.id.ly_back);
		mListView = (XListView) findViewById(R.id.message_chat_listview);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		noReadMessage_count = (TextView) findViewById(R.id.noReadMessage_count);

		add_keyboard = (RelativeLayout) this.findViewById(R.id.add_keyboard);
		rl_send_audio = (RelativeLayout) this.findViewById(R.id.rl_send_audio);
		add_audio = (RelativeLayout) this.findViewById(R.id.add_audio);

		SdcardTool.checkCacheDirectory(Environment.getExternalStorageDirectory() + "/hongmeng");
	}

	public void initListners() {
		rl_select.setOnClickListener(this);
		// PageChange keeps the dot row in step with the face pager; the custom pager gets no page
		// listener.
		mViewPager.setOnPageChangeListener(new PageChange());
		input.setOnTouchListener(this);// 设置输入框的监听
		image_face.setOnClickListener(this);
		send.setOnClickListener(this);
		mListView.setOnTouchListener(this);
		// Only pull-down refresh is on; pull-up loading and automatic loading are turned off.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		//发送图片
		select_pic.setOnClickListener(this);
		red_papper.setOnClickListener(this);
		send_audio.setOnClickListener(this);
		rl_camera.setOnClickListener(this);
		rl_sendFile.setOnClickListener(this);
		add.setOnClickListener(this);
		// Text changes drive afterTextChanged, which swaps the send area and the add button.
		input.addTextChangedListener(this);
		back.setOnClickListener(this);
		//打开红包
		open_red.setOnClickListener(this);
		see_red_detail.setOnClickListener(this);
		joinGroup.setOnClickListener(this);
		pic.setOnClickListener(this);
		add_keyboard.setOnClickListener(this);
		rl_send_audio.setOnClickListener(this);
		add_audio.setOnClickListener(this);

		tabFace.setOnClickListener(this);
		tabExpre.setOnClickListener(this);
	}

	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager() {
		// One face page and one 6dp dot per page; for example 50 faces give 3 pages and 3 dots,
		// and PageChange selects dots by the same page index.
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			LayoutParams params = new LayoutParams(DensityUtil.dip2px(6), DensityUtil.dip2px(6));
			mDotsLayout.addView(dotsItem(i), params);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		// The first dot starts selected to match page 0, which needs at least one page.
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	private View viewPagerItem(int position) {
		GridView gridview = (GridView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.face_gridview, null).findViewById(R.id.chart_face_gv);
		List<String> subList = new ArrayList<String>();
		// Takes faces from position * 23 up to the lesser of (position + 1) * 23 and the list
		// size; with 50 faces, page 2 gets indices 46 to 49, four faces.
		subList.addAll(staticFacesList.subList(position * (columns * rows - 1), (columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1) * (position + 1)));
		/**
		 * 在最后多加一个删除图标
		 */
		subList.add("emotion_del_normal.png");
		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(columns);

		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Reads the tapped cell's file name from the second child of its LinearLayout,
					// the shape expected from FaceGVAdapter's items; any cast or lookup failure is
					// caught and printed, so that tap does nothing.
					String png = ((TextView) ((LinearLayout) view).getChildAt(1)).getText().toString();
					// The delete icon removes one tag, selection or character through delete();
					// every other cell inserts its image-span tag at the cursor.
					if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
						insert(getFace(png));
					} else {
						delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return gridview;
	}

	/**
	 * 初始化自定义表情ViewPager
	 */
	public void InitCusExpreViewPage() {

		// The one cusGridview holds the whole list, so it makes at most one page.
		for (int i = 0; i < Math.min(1, getCusExPreViewPagerCount()); i++) {
			cusViews.add(cusExpreViewPagerItem(i));
			LayoutParams params = new LayoutParams(DensityUtil.dip2px(6), DensityUtil.dip2px(6));
		}

		// With no saved expressions the adapter gets an empty view list and the custom pager shows
		// nothing.
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(cusViews);
		mCusViewPager.setAdapter(mVpAdapter);
	}

	public View cusExpreViewPagerItem(int position) {
		Log.e("", "");
		// runOnUiThread runs at once on the UI thread; from another thread the grid is returned
		// before its adapter is attached.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/**
				 * 自定义表情GridView
				 */
				if (null != mCusExpreImgUrlList && mCusExpreImgUrlList.size() != 0) {
					CustomExpressAdapter cusAdapter = new CustomExpressAdapter(ChatActivity.this, mCusExpreImgUrlList);
					cusGridview.setAdapter(cusAdapter);
					cusGridview.setNumColumns(mColumns);
				}
			}
		});

		return cusGridview;
	}

	private int getCusExPreViewPagerCount() {
		int i;
		if (null != mCusExpreImgUrlList && mCusExpreImgUrlList.size() != 0) {
			int count = mCusExpreImgUrlList.size();
			// Ceiling division by 8 per page: 17 expressions give 17 / 8 = 2 remainder 1, so 3
			// pages, while 16 give exactly 2.
			i = count % (mColumns * mRows) == 0 ? count / (mColumns * mRows) : count / (mColumns * mRows) + 1;
		} else {
			i = 0;
		}
		return i;
	}

	public void getCusExpreList() {
		Log.e("", "");
		if (null != MyApplication.instance && null != MyApplication.instance.hmtUser) {
			try {
				// Replaces the list with the rows whose userName column equals the user's id; on a
				// DbException the previous list is kept, and the other methods treat a null list
				// like an empty one.
				mCusExpreImgUrlList = dm.selector(LocalCustomExpressions.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		} else {
			// Without a logged-in user the list stays as it was and only a toast is shown.
			Toast.makeText(this, "当前用户为空", Toast.LENGTH_SHORT).show();
		}
	}

	public void updateCustom() {
		@SuppressWarnings("unchecked")
		CustomExpressAdapter cusAdapter = new CustomExpressAdapter(ChatActivity.this, mCusExpreImgUrlList);
		cusGridview.setAdapter(cusAdapter);
	}

	private SpannableStringBuilder getFace(String png) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			// The tag is the file name up to its first dot wrapped in #[ and ]#, so ex05.png
			// becomes #[ex05]#; the text is what the input holds and the span only draws it.
			String tempText = "#[" + png.split("\\.")[0] + "]#";
			sb.append(tempText);
			InputStream is = getAssets().open(facePath + png);
			try {
				// The ImageSpan covers exactly the tag's characters, so delete has to remove the
				// whole tag to remove the picture; the finally block closes the stream even if
				// decoding fails.
				sb.setSpan(new ImageSpan(this, BitmapFactory.decodeStream(is)), sb.length() - tempText.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// Because the tag is appended before the asset is opened, a missing asset still
			// returns the plain tag text without an image.
			e.printStackTrace();
		}
		return sb;
	}

	public void shareSucess() {
		// Posts to the UI thread so a share callback on any thread can call it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sfProgrssDialog != null) {
					sfProgrssDialog.hideCustomProgressDialog();
				}

				final View contentView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.share_sucess, null);

				final PopupWindow popupWindow = PopWindowTools.getReturnInvalidatePopWindow(ChatActivity.this, contentView, mListView);

				TextView shareReturn = (TextView) contentView.findViewById(R.id.share_sucess_return);

				TextView shareStay = (TextView) contentView.findViewById(R.id.share_sucess_stay);

				RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.share_sucess_container);

				// Both buttons dismiss the popup, finish this screen and call
				// ShareTools.shareFinish; the stay button also opens HomeActivity.
				shareReturn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						finish();
						ShareTools.shareFinish();
					}
				});

				shareStay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						finish();
						ShareTools.shareFinish();
						Intent intent = new Intent(ChatActivity.this, HomeActivity.class);
						ChatActivity.this.startActivity(intent);
					}
				});
			}
		});
	}

	public void sharetoOtherPlatForm(String platFormName, Object transformObj) {
	}

	/**
	 * 向输入框里添加表情
	 */
	private void insert(CharSequence text) {
		// Any selected range is removed first so the new text replaces it; the cursor is then read
		// again instead of reusing iCursorEnd, since the removed range no longer exists.
		int iCursorStart = Selection.getSelectionStart(input.getText());
		int iCursorEnd = Selection.getSelectionEnd(input.getText());
		if (iCursorStart != iCursorEnd) {
			input.getText().replace(iCursorStart, iCursorEnd, "");
		}
		int iCursor = Selection.getSelectionEnd(input.getText());
		input.getText().insert(iCursor, text);
	}

	/**
	 * 删除图标执行事件
	 * 注：如果删除的是表情，在删除时实际删除的是tempText即图片占位的字符串，所以必须一次性删除掉tempText，才能将图片删除
	 */
	private void delete() {
		// Empty input or a cursor at 0 deletes nothing; a selection is removed whole, otherwise a
		// tag ending at the cursor goes as one 8-character block, e.g. "hi#[ex05]#" with the
		// cursor at 10 becomes "hi", else one character goes.
		if (input.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(input.getText());
			int iCursorStart = Selection.getSelectionStart(input.getText());
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					if (isDeletePng(iCursorEnd)) {
						// Only this string's length, 8, is used: isDeletePng has already matched a
						// tag of exactly that length ending at the cursor.
						String st = "#[ex00]#";
						input.getText().delete(iCursorEnd - st.length(), iCursorEnd);
					} else {
						input.getText().delete(iCursorEnd - 1, iCursorEnd);
					}
				} else {
					input.getText().delete(iCursorStart, iCursorEnd);
				}
			}
		}
	}

	/**
	 * 判断即将删除的字符串是否是图片占位字符串tempText 如果是：则讲删除整个tempText
	 */
	private boolean isDeletePng(int cursor) {
		String st = "#[ex00]#";
		// Only the 8 characters before the cursor are tested, so \d+ can match just a two-digit
		// tag such as #[ex05]#; any other tag length is removed one character at a time.
		String content = input.getText().toString().substring(0, cursor);
		if (content.length() >= st.length()) {
			String checkStr = content.substring(content.length() - st.length(), content.length());
			String regex = "\\#\\[ex\\d+\\]\\#";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			return m.matches();
		}
		// Fewer than 8 characters before the cursor means no tag can end there.
		return false;
	}

	private ImageView dotsItem(int position) {
		View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The dot's view id is its page index; PageChange looks dots up by child position, which
		// is the same number because they are added in order.
		iv.setId(position);
		return iv;
	}

	private int getPagerCount() {
		int count = staticFacesList.size();
		// Ceiling division by 23 faces per page: 46 faces give exactly 2 pages, 47 give 3, and an
		// empty list gives 0.
		return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
	}

	public void initStaticFaces() {
		try {
			staticFacesList = new ArrayList<String>();
			// The names are kept in the order the asset manager lists them, and that order lays
			// out the face pages.
			String[] faces = getAssets().list("face/png");
			//将Assets中的表情名称转为字符串一一添加进staticFacesList  
			for (int i = 0; i < faces.length; i++) {
				staticFacesList.add(faces[i]);
			}
			//去掉删除图片
			staticFacesList.remove("emotion_del_normal.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * ListView滚动到顶部，继续下拉刷新。并且 为新的刷新的消息下标。添加后滑动到添加前的最后一条
	 */
	public void changeListViewSelection() {

	}

	/**
	 * ListView滚动到底端显示最新消息
	 */
	public void updateTotalCount() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When the list comes to rest with its last row visible, updateTotalCount runs; that
		// method is empty in this class.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				updateTotalCount();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void process(String platFormName, Object transformObj) {
	}

	@Override
	public void processMore(String platFormName, Object transformObj) {
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// Matches on the exception's simple class name, so no share-platform exception classes are
		// imported; any error not named here shows no toast.
		String expName = throwable.getClass().getSimpleName();
		if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName) || "WechatFavoriteNotSupportedException".equals(expName)) {
			ToastTools.show(this, "分享失败，您尚未安装客户端");
		}
		if ("NullPointerException".equals(expName)) {
			ToastTools.show(this, "分享失败");
		}
	}

	@Override
	public void onCancel(Platform platform, int i) {
	}

	public TextView copy, delete, forward, share;
	protected TextView revoke;
	public int popupWidth;
	public int popupHeight;

	public void initPopWindow() {
		View popView = LayoutInflater.from(this).inflate(R.layout.chat_item_copy_delete_menu, null);
		// measure(0, 0) passes unspecified size specs, so popupWidth and popupHeight hold the
		// menu's natural size for placing it next to a message before it is shown.
		popView.measure(0, 0);
		popupWidth = popView.getMeasuredWidth();
		popupHeight = popView.getMeasuredHeight();
		copy = (TextView) popView.findViewById(R.id.chat_copy_menu);
		delete = (TextView) popView.findViewById(R.id.chat_delete_menu);
		forward = (TextView) popView.findViewById(R.id.chat_forward_menu);
		collection_expression = (TextView) popView.findViewById(R.id.collection_expression);
		share = (TextView) popView.findViewById(R.id.chat_share_menu);
		load = (TextView) popView.findViewById(R.id.chat_load_menu);
		revoke = (TextView) popView.findViewById(R.id.chat_revoke_menu);

		//消息选项
		line_cut = popView.findViewById(R.id.line_cut);
		//默认没有[剪切]当文字内容过多时，打开此选项
		line_cut.setVisibility(View.GONE);

		line_1 = popView.findViewById(R.id.line_1);
		line_2 = popView.findViewById(R.id.line_2);
		line_3 = popView.findViewById(R.id.line_3);
		line_4 = popView.findViewById(R.id.line_4);

		line_forward = popView.findViewById(R.id.line_forward);

		// The window wraps the measured content, and the transparent drawable gives it a
		// background without drawing anything.
		copyOrDeletePopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		copyOrDeletePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both cases only hide panels and always return false, so the list still scrolls and the
		// input still takes the touch and cursor.
		switch (v.getId()) {
			case R.id.message_chat_listview:
				// The keyboard is hidden on every list touch event, not only on ACTION_DOWN.
				hideSoftInputView();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// 隐藏表情面板，隐藏底部tab
						if (chat_face_container.getVisibility() == View.VISIBLE) {
							chat_face_container.setVisibility(View.GONE);
							bottomTab.setVisibility(View.GONE);
						} else if (rl_select.getVisibility() == View.VISIBLE) {
							rl_select.setVisibility(View.GONE);
						}
						if (chat_cus_container.getVisibility() == View.VISIBLE) {
							chat_cus_container.setVisibility(View.GONE);
							bottomTab.setVisibility(View.GONE);
						}
						break;
					case MotionEvent.ACTION_UP:
						break;
					default:
						break;
				}
				break;
			case R.id.input_sms:
				// Touching the input first calls changeListViewSelection, empty in this class,
				// then closes the same panels as a list touch but leaves the keyboard alone.
				changeListViewSelection();
				// 隐藏表情面板，隐藏底部tab
				if (chat_face_container.getVisibility() == View.VISIBLE) {
					chat_face_container.setVisibility(View.GONE);
					bottomTab.setVisibility(View.GONE);
				} else if (rl_select.getVisibility() == View.VISIBLE) {
					rl_select.setVisibility(View.GONE);
				}
				if (chat_cus_container.getVisibility() == View.VISIBLE) {
					chat_cus_container.setVisibility(View.GONE);
					bottomTab.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));

		// Skips when the window's soft input mode is STATE_HIDDEN, and needs a focused view to
		// supply the window token; with no focus nothing is hidden.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (ChatActivity.this.getCurrentFocus() != null)

				manager.hideSoftInputFromWindow(ChatActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 打开小红包弹框提示
	 * @param soruceRedPackets
	 * @param money
	 * @param context
	 */
	public void openRedPaperSuccess(RedPackets soruceRedPackets, Double money, Context context) {

		// sfProgrssDialog, openRedPapperPop and redPpperType are dereferenced here, so they must
		// be set before this runs.
		sfProgrssDialog.hideCustomProgressDialog();
		if (openRedPapperPop.isShowing()) {
			openRedPapperPop.dismiss();
		}

		// Normal and lucky packets (the final else) show the opened popup in this window with the
		// amount; password and fan packets open SingleRedRecordActivity instead and finish
		// OpenRedpacketActivity if it is open.
		if (redPpperType.equals(EnumPacketsType.RED_PACKETS_NORMAL)) {
			openedRedPapperPop = SelectPicturePop(openedRedPapper_view);
			countRed.setVisibility(View.VISIBLE);
			no_papper_now.setVisibility(View.GONE);

			redFromContent.setText(soruceRedPackets.getRemark());

			// money + "" uses Java's Double formatting, so 1.5 shows as 1.5 and 2 shows as 2.0.
			content_papper_from.setText(money + "");
			type_papper_from.setText("普通红包");

		} else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_PASSWORD)) {

			Intent intent = new Intent(context, SingleRedRecordActivity.class);
			intent.putExtra("isSuccess", true);
			intent.putExtra("result", EnumRedPacektsResult.SUCCESS.name());
			intent.putExtra("redPackets", soruceRedPackets);
			intent.putExtra("money", money);
			startActivity(intent);

			//抢到后关闭打开红包的页面
			if (OpenRedpacketActivity.openRedpacketActivity != null) {
				OpenRedpacketActivity.openRedpacketActivity.finish();
			}

			// These popup fields are updated, but this branch does not show the popup.
			type_papper_from.setText("口令红包");
			redFromContent.setText((((PasswordRedPackets) soruceRedPackets).getPassword()));

		} else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_FOR_FAN)) {
			Intent intent = new Intent(context, SingleRedRecordActivity.class);
			intent.putExtra("isSuccess", true);
			intent.putExtra("result", EnumRedPacektsResult.SUCCESS.name());
			intent.putExtra("redPackets", soruceRedPackets);
			intent.putExtra("money", money);
			startActivity(intent);

			type_papper_from.setText("趣味红包");
			redFromContent.setText(((FanRedPackets) soruceRedPackets).getQuestion());

			if (OpenRedpacketActivity.openRedpacketActivity != null) {
				OpenRedpacketActivity.openRedpacketActivity.finish();
			}

		} else {
			openedRedPapperPop = SelectPicturePop(openedRedPapper_view);
			countRed.setVisibility(View.VISIBLE);
			no_papper_now.setVisibility(View.GONE);
			content_papper_from.setText(money + "");
			type_papper_from.setText("拼手气红包");
			redFromContent.setText(soruceRedPackets.getRemark());
		}
	}

	public void openRedPaperFailure(RedPackets soruceRedPackets, EnumRedPacektsResult result, Context context) {

		sfProgrssDialog.hideCustomProgressDialog();
		if (openRedPapperPop.isShowing()) {
			openRedPapperPop.dismiss();
		}

		// For normal and lucky packets, PACKETS_HAS_OVER and PACKETS_HAS_TIMEOUT appear in the
		// in-window popup with the amount area hidden; any other result opens
		// ReceieveRedPapperActivity with the result name and the packet.
		if (redPpperType.equals(EnumPacketsType.RED_PACKETS_NORMAL)) {

			if (result == EnumRedPacektsResult.PACKETS_HAS_OVER) {

				openedRedPapperPop = SelectPicturePop(openedRedPapper_view);
				countRed.setVisibility(View.GONE);
				no_papper_now.setText("来晚一步，红包已被领完");
				no_papper_now.setVisibility(View.VISIBLE);
			} else if (EnumRedPacektsResult.PACKETS_HAS_TIMEOUT == result) {

				openedRedPapperPop = SelectPicturePop(openedRedPapper_view);
				countRed.setVisibility(View.GONE);
				no_papper_now.setText("抱歉，红包已过期");
				no_papper_now.setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent(context, ReceieveRedPapperActivity.class);
				intent.putExtra("result", result.name());
				intent.putExtra("redPackets", soruceRedPackets);
				startActivity(intent);
			}
			type_papper_from.setText("普通红包");

		} else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_PASSWORD)) {
			// Password and fan failures go to SingleRedRecordActivity with isSuccess false and no
			// money extra.
			Intent intent = new Intent(context, SingleRedRecordActivity.class);
			intent.putExtra("isSuccess", false);
			intent.putExtra("result", result.name());
			intent.putExtra("redPackets", soruceRedPackets);
			startActivity(intent);

			//关闭打开红包的页面
			if (OpenRedpacketActivity.openRedpacketActivity != null) {
				OpenRedpacketActivity.openRedpacketActivity.finish();
			}

			type_papper_from.setText("口令红包");

		} else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_FOR_FAN)) {
			Intent intent = new Intent(context, SingleRedRecordActivity.class);
			intent.putExtra("isSuccess", false);
			intent.putExtra("result", result.name());
			intent.putExtra("redPackets", soruceRedPackets);
			startActivity(intent);

			type_papper_from.setText("趣味红包");

			if (OpenRedpacketActivity.openRedpacketActivity != null) {
				OpenRedpacketActivity.openRedpacketActivity.finish();
			}

		} else {
			if (result == EnumRedPacektsResult.PACKETS_HAS_OVER) {
				openedRedPapperPop = SelectPicturePop(openedRedPapper_view);
				countRed.setVisibility(View.GONE);
				no_papper_now.setText("来晚一步，红包已被领完");
				no_papper_now.setVisibility(View.VISIBLE);

			} else if (EnumRedPacektsResult.PACKETS_HAS_TIMEOUT == result) {
				openedRedPapperPop = SelectPicturePop(openedRedPapper_view);
				countRed.setVisibility(View.GONE);
				no_papper_now.setText("抱歉，红包已过期");
				no_papper_now.setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent(context, ReceieveRedPapperActivity.class);
				intent.putExtra("result", result.name());
				intent.putExtra("redPackets", soruceRedPackets);
				startActivity(intent);
			}
			type_papper_from.setText("拼手气红包");
		}
	}

	/**
	 * 在屏幕中央弹出弹框，并调暗背景
	 * @param v
	 * @return
	 */
	public PopupWindow SelectPicturePop(View v) {
		// The fourth argument makes the window focusable, so it takes touch and key input while
		// shown.
		final PopupWindow popwindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popwindow.setBackgroundDrawable(new BitmapDrawable());

		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		// Dims the whole activity window to 60% while the popup is up; the dismiss listener
		// restores 1.0, so each way of closing undoes the dim.
		backgroundAlpha(0.6f);

		popwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// back only supplies a window token; Gravity.CENTER with zero offsets puts the popup in
		// the middle of the screen.
		popwindow.showAtLocation(back, Gravity.CENTER, 0, 0);
		return popwindow;
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha in this activity's window attributes, so everything in the window
		// dims, not just one view.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		this.getWindow().setAttributes(lp);
	}

	class PageChange implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Clears every dot, then selects the one at the new page index; InitViewPager adds one
			// dot per page, so each page index has a dot.
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(arg0).setSelected(true);
		}

	}

	public void closePop() {
		// Needs openRedPapperPop to exist already; when it is already hidden nothing happens.
		if (openRedPapperPop.isShowing()) {
			openRedPapperPop.dismiss();
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Non-empty text shows the send area and hides the add button, and empty text reverses
		// that; the send background colour is set only on the non-empty path.
		if (null != input.getText().toString() && !TextUtils.isEmpty(input.getText().toString())) {
			setSendBack("#78C5F2", true);
			rl_send.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
		} else {
			add.setVisibility(View.VISIBLE);
			rl_send.setVisibility(View.GONE);
		}
	}

	private void setSendBack(String colorString, boolean clickable) {
		// GradientDrawable corner radius is in pixels, so 5 does not scale with screen density;
		// Color.parseColor reads #RRGGBB strings such as #78C5F2.
		int roundRadius = 5; // 圆角半径
		int fillColor = Color.parseColor(colorString);//内部填充颜色
		GradientDrawable gd = new GradientDrawable();//创建drawable
		gd.setCornerRadius(roundRadius);
		gd.setColor(fillColor);
		send.setBackgroundDrawable(gd);
		send.setClickable(clickable);
	}

	/**
	 * 从本地获取相片
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void selectPicLocal() {
		// When the storage permission is missing nothing starts here; a later REQUEST_GALLERY
		// grant in onRequestPermissionsResult continues through SelectPicUtils.selectPicLocal.
		boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_GALLERY);
		if (hasPermission) {
			Intent intent;
			// Below API 19 a generic image GET_CONTENT is used; from 19 on the picker reads
			// MediaStore external images, and both return under SEND_PICTURE.
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, SEND_PICTURE);
		}
	}

	protected void openCamera() {
		boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA, REQUEST_CAMERA);
		if (hasPermission) {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //拍照后存放
			// The photo goes to TMP_PATH in the same external directory checked in initViews, and
			// the result returns under CODE_CAMERA_REQUEST.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/hongmeng/", TMP_PATH)));
			// Starts only when some app can handle image capture; otherwise the call does nothing.
			if (intentFromCapture.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
			}
		}
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void openFileExploer() {
		boolean hasPermission = RequestPermissionUtils.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_GALLERY);
		// Set from the check so a later REQUEST_GALLERY grant reopens this chooser; that grant
		// calls this method again, which then sets the flag back to false.
		pendingFileSelect = !hasPermission;
		if (hasPermission) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				// The chooser offers any openable content type; if nothing can handle it, a toast
				// asks for a file manager.
				startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), FILE_SELECT_CODE);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 领取红包（如果只是打开红包则不负责领取）
	 */
	protected void openRedpper() {

		// Sends only the packet's id and type; the server method depends on redPpperType: normal
		// uses receiveNormalPackets, fan and password use getOpenPackets, lucky uses
		// receiveLuckyPackets, and any other type sends nothing.
		RedPackets redPackets = new RedPackets();
		redPackets.setId(redPpperId);

		redPackets.setPackettype(redPpperType);
		if (redPpperType.equals(EnumPacketsType.RED_PACKETS_NORMAL)) {
			redPackets.setPackettype(EnumPacketsType.RED_PACKETS_NORMAL);
			Call call = new Call(EnumClient.ANDRIOD, "redPacketsAction", "receiveNormalPackets", new Class[]{RedPackets.class}, new Object[]{redPackets}, MyApplication.instance.getTicketKey());
			// The call is written only while Client.INSTANCE reports it is connecting; otherwise
			// nothing is sent.
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
		} else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_FOR_FAN)) {

			redPackets.setPackettype(EnumPacketsType.RED_PACKETS_FOR_FAN);
			Call call = new Call(EnumClient.ANDRIOD, "redPacketsAction", "getOpenPackets", new Class[]{RedPackets.class}, new Object[]{redPackets}, MyApplication.instance.getTicketKey());
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
		} else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_PASSWORD)) {
			redPackets.setPackettype(EnumPacketsType.RED_PACKETS_PASSWORD);
			Call call = new Call(EnumClient.ANDRIOD, "redPacketsAction", "getOpenPackets", new Class[]{RedPackets.class}, new Object[]{redPackets}, MyApplication.instance.getTicketKey());
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
		} else if (redPpperType.equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY)) {
			// 拼手气领取红包
			redPackets.setPackettype(EnumPacketsType.RED_PACKETS_FOR_LUCKY);
			Call call = new Call(EnumClient.ANDRIOD, "redPacketsAction", "receiveLuckyPackets", new Class[]{RedPackets.class}, new Object[]{redPackets}, MyApplication.instance.getTicketKey());
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_GALLERY:
				// selectPicLocal and openFileExploer both request under REQUEST_GALLERY, so a
				// grant here goes on to the file chooser or the picture picker, whichever asked.
				boolean fileSelect = pendingFileSelect;
				// The flag is read and cleared before the result is checked, so a denial also
				// resets it and a later gallery grant goes to the picture picker.
				pendingFileSelect = false;
				// An empty grantResults array, as when the request is interrupted, does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (fileSelect) {
						openFileExploer();
					} else {
						SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, SEND_PICTURE);
					}
				} else if (grantResults.length > 0) {
					// A denial with no rationale to show means the system will not ask again, so a
					// popup anchored on the send button tells the user the feature is unavailable.
					if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
						PermissionDenyUtils.showDenyPermissionPop(this, "SD卡不可用", "SD卡不可用，传文件、图片相关等部分功能将不能正常使用！", send);
					}
				}
				break;
			case REQUEST_CAMERA:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// After the grant the camera opens through SelectPicUtils instead of
					// openCamera, with the same request code and file name.
					SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
				} else if (grantResults.length > 0) {
					if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
						PermissionDenyUtils.showDenyPermissionPop(this, "相机被禁用", "请前往设置中打开蝴蝶云的相机权限", send);
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
