/*
 * Lets the user choose a head picture, either from a server-supplied grid or from a camera or
 * gallery image cropped by CutPictureActivity, and then returns it to registration or saves it for
 * the current user. The "from" extra picks the mode: initView and accessServer set up and fetch
 * the grid, and the picture list comes back through onReceiveMsg or getPicList. Grid clicks and
 * crop results both write changeHeadPicUrl, while pictureFileName is empty for a grid pick and a
 * file path for a crop. The confirm button reads both fields to decide whether to return a result,
 * send an update call or upload the file. Replies arrive through onReceiveMsg, changeSuccess and
 * changeFailture, which update the in-memory user and the local CurrentUserInfo row.
 */
package com.belviro.android.hmt.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.RegeistActivity;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.entity.GetEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.RegeistHeadPicEntity;
import com.belviro.android.common.tool.JumpingSpan;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.news.activity.CutPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.tools.Client;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ChangeHeadPic extends BaseActivity {

	/**
	 * Request code passed to SelectPicUtils.openCamera; onActivityResult matches it to start
	 * cropping the captured file.
	 */
	private static final int CODE_CAMERA_REQUEST = 161;
	private static final int CODE_GALLERY_REQUEST = 160;
	/**
	 * File name handed to the camera launch; onActivityResult expects the shot at external storage
	 * + "/hongmeng/" + this name.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";
	private ImageView headPic;
	private LinearLayout topBack;
	private TextView topBackText, topText, rightNowText, tipText;
	/**
	 * Permission request codes, matched only in onRequestPermissionsResult, a separate channel
	 * from the activity result codes 160, 161 and 10.
	 */
	private static final int REQUEST_GALLERY = 0;
	private static final int REQUEST_CAMERA = 1;
	private GridView mGridView;
	private picAdapter mAdapter;
	private RelativeLayout top;
	/**
	 * Cleared in onDestroy only while it still points at that instance, so destroying an older
	 * instance does not erase a newer one.
	 */
	public static ChangeHeadPic mActivity;
	private PopupWindow popupWindow;
	private MyImageUtils imageUtils;
	private PersonalCenter mine;
	/**
	 * Current selection: a server-relative path after a grid click, or a local file path after
	 * cropping; null until something is chosen.
	 */
	private String changeHeadPicUrl = null;
	/**
	 * from is "regeistAccount" or "personCenter"; any other value skips every mode-specific
	 * branch, including the server fetch.
	 */
	private String headPicUrl, from, picUrl;
	private boolean change = false;
	private DbManager dm;
	private String regeistHeadPicUrl = MyApplication.LOGIN_HOST + "/exclude/jsonHeadPic.do";
	/**
	 * Request code for the registration picture GET; onReceiveMsg uses it to recognise that reply.
	 */
	private static final int REGEIST_HEAD_PIC = 1;
	/**
	 * Request code given to CutPictureActivity; its RESULT_OK reply carries the cropped path in
	 * "crop_image".
	 */
	private final int CROP_RESULT_CODE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_head_pic);
		// This static field holds the most recently created instance until it is destroyed.
		mActivity = this;
		dm = Dbutils.getInstance().getDM();
		imageUtils = new MyImageUtils();
		mine = new PersonalCenter();
		// from and headPicUrl must be read before initView, which branches on from; initEvent must
		// follow initView because it uses the views found there.
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		headPicUrl = intent.getStringExtra("headPicUrl");
		initView();
		initEvent();
		accessServer();

		// In registration mode the animated tip is hidden from the start; elsewhere it stays until
		// the picture is tapped.
		if ("regeistAccount".equals(from)) {
			tipText.setVisibility(View.GONE);
		} else {
			tipText.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	private void initEvent() {
		/**
		 * 头部
		 */
		topBackText.setText("返回");
		topBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Confirm button. Registration returns the choice to the caller, falling back to the
		// incoming headPicUrl, so the result can be null when neither exists. Personal center
		// needs a selection and otherwise shows a prompt.
		rightNowText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("regeistAccount".equals(from)) {
					Intent intent = new Intent(ChangeHeadPic.this, RegeistActivity.class);
					if (changeHeadPicUrl == null) {
						changeHeadPicUrl = headPicUrl;
					}
					intent.putExtra("headPic", changeHeadPicUrl);
					ChangeHeadPic.this.setResult(RESULT_OK, intent);
					ChangeHeadPic.this.finish();
				} else if ("personCenter".equals(from)) {
					if (changeHeadPicUrl != null) {
						// Grid clicks reset pictureFileName to "" and crops set it to a file path,
						// so an empty value means a server picture, sent as a user update call,
						// and a path means a local file to upload.
						if (pictureFileName == null || "".equals(pictureFileName)) {
							UserInfo userInfo = new UserInfo();
							userInfo.setHeadpic(changeHeadPicUrl);
							Call call = new Call(EnumClient.ANDRIOD, "userAction", "update", new Class[] { UserInfo.class },
									new Object[] { userInfo }, MyApplication.instance.getTicketKey());
							// No reply is read here; this listener only sends the call.
							Client.INSTANCE.writeObject(call, false);
						} else {
							uploadImg();
						}
					} else {
						Toast.makeText(ChangeHeadPic.this, "请选择头像", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Wraps every character of the tip in its own JumpingSpan so the text animates as a wave.
		SpannableStringBuilder sbb = new SpannableStringBuilder(tipText.getText());
		buildWavingSpans(sbb, tipText);
		tipText.setText(sbb);
	}

	/**
	 * Gives each character a JumpingSpan with its index and a per-character delay, so one pass of
	 * the wave across the text takes a third of the 1300 ms loop. With 13 characters: 1300 / (13 *
	 * 3) = 33 ms between neighbours.
	 */
	private JumpingSpan[] buildWavingSpans(SpannableStringBuilder sbb, TextView tv) {
		int loopDuration = 1300;
		int startPos = 0;
		int endPos = tv.getText().length();
		int waveCharDelay = loopDuration / ((endPos - startPos) * 3);
		JumpingSpan[] spans = new JumpingSpan[endPos - startPos];
		for (int pos = startPos; pos < endPos; pos++) {
			JumpingSpan jumpingBean = new JumpingSpan(tv, loopDuration, pos - startPos, waveCharDelay, 0.65f);
			sbb.setSpan(jumpingBean, pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spans[pos - startPos] = jumpingBean;
		}
		return spans;
	}

	/**
	 * Registration shows the incoming headPicUrl, if any, prefixed with LOGIN_HOST; personal
	 * center shows the logged-in user's current picture.
	 */
	private void initView() {

		headPic = (ImageView) findViewById(R.id.head_pic);
		topBackText = (TextView) findViewById(R.id.tv_back);
		topText = (TextView) findViewById(R.id.tv_top);
		topBack = (LinearLayout) findViewById(R.id.ly_back);
		rightNowText = (TextView) findViewById(R.id.right_now_text);
		tipText = (TextView) findViewById(R.id.id_tv);
		top = (RelativeLayout) findViewById(R.id.top);
		if ("regeistAccount".equals(from)) {
			top.setBackgroundResource(R.mipmap.selece_head_pic_regeist);
			if (headPicUrl != null) {
				ImageUtils.imgStataSet(headPic, MyApplication.LOGIN_HOST + headPicUrl, true);
			}
			topText.setText("设置头像");
		} else if ("personCenter".equals(from)) {
			top.setBackgroundResource(R.mipmap.change_head_pic_bg);
			picUrl = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
			imageUtils.bind(headPic, picUrl, true);
			topText.setText("更换头像");
		}

		mGridView = (GridView) findViewById(R.id.change_headpic_gridview);
		// oldView remembers the last clicked cell so only one cell is highlighted. A click stores
		// the cell's relative path, previews it with the host prefix, and clears pictureFileName
		// so confirm sends an update instead of an upload.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			View oldView;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (oldView != null) {
					oldView.setBackgroundDrawable(null);
				}
				oldView = view;
				changeHeadPicUrl = null;
				changeHeadPicUrl = (String) parent.getAdapter().getItem(position);
				view.setBackgroundResource(R.drawable.head_pic_item_bg);
				rightNowText.setTextColor(getResources().getColor(R.color.popwindow_dismiss));
				imageUtils.bind(headPic, MyApplication.LOGIN_HOST + changeHeadPicUrl, true);
				pictureFileName = "";
			}
		});

		// Tapping the picture hides the tip for good and opens the camera/gallery chooser.
		headPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipText.setVisibility(View.GONE);
				changeHeadPicPop();
			}
		});
	}

	@Override
	public void onReceiveMsg(Object msg) {
		super.onReceiveMsg(msg);
	}

	/**
	 * Multipart POST of the cropped file at pictureFileName. Request code 0 ties the reply to the
	 * HeadPicEntity branch of onReceiveMsg.
	 */
	private void uploadImg() {
		RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/customHeadPic.do");
		params.addQueryStringParameter("wd", "xUtils");
		params.setMultipart(true);
		params.addBodyParameter("inputId", "file");
		File myFile = new File(pictureFileName);
		params.addBodyParameter("file", myFile);
		PostEntity postEntity = new PostEntity(this, 0, HeadPicEntity.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	/**
	 * Builds a bottom sheet with camera, gallery and cancel. Each choice dismisses the sheet, and
	 * the dismiss listener undoes the dimming applied while it is open.
	 */
	private void changeHeadPicPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.headpic_pop_layout, null);

		// 拍照
		TextView camera = (TextView) view.findViewById(R.id.camera);
		// 打开本地相册
		TextView localGallery = (TextView) view.findViewById(R.id.localGallery);
		// 取消
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectPicUtils.openCamera(ChangeHeadPic.this, 1, CODE_CAMERA_REQUEST, TMP_PATH);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		localGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectPicUtils.selectPicLocal(ChangeHeadPic.this, 0, CODE_GALLERY_REQUEST);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity window to 0.6 while the popup is shown; onDismiss sets it back to 1.
		backgroundAlpha(0.6f);
		getWindow().setAttributes(params);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				getWindow().setAttributes(params);
			}
		});

		// 设置可以获取焦点
		popupWindow.setFocusable(true);
		// Placed at the bottom of the window; headPic only supplies the window to attach to.
		popupWindow.showAtLocation(headPic, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Sets the window alpha and toggles FLAG_DIM_BEHIND: exactly 1 clears the dim flag, and any
	 * other value adds it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		if (bgAlpha == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getWindow().setAttributes(lp);
	}

	/**
	 * After a grant, repeats the launch that needed the permission, camera for code 1 and gallery
	 * for code 0; a denial or empty result does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requesetCode, String[] permissions, int[] grantResults) {
		switch (requesetCode) {
		case REQUEST_CAMERA:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				SelectPicUtils.openCamera(ChangeHeadPic.this, 1, CODE_CAMERA_REQUEST, TMP_PATH);
			}
			break;
		case REQUEST_GALLERY:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				SelectPicUtils.selectPicLocal(ChangeHeadPic.this, 0, CODE_GALLERY_REQUEST);
			}
			break;
		default:
			super.onRequestPermissionsResult(requesetCode, permissions, grantResults);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The camera result is read from the fixed file rather than from data; without mounted
		// external storage only a toast is shown.
		if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {// 选择相机返回的结果
			if (SdcardTool.sdCardMounted()) {// 判断sd卡是否挂载
				String sdcardPath = Environment.getExternalStorageDirectory() + "/hongmeng/" + TMP_PATH;
				startCropImageActivity(sdcardPath);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			} else {
				Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
			}
		}

		// Resolves the gallery Uri to a file path for the crop screen; if it cannot be resolved,
		// the empty path is passed on.
		if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {

			Log.e("相册", getFilePath(data.getData()));
			getFilePath(data.getData());
			startCropImageActivity(getFilePath(data.getData()));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}

		// The cropped path goes into both fields: pictureFileName marks a pending upload and
		// changeHeadPicUrl makes confirm see a selection. The preview is a circular 120 dp image.
		if (requestCode == CROP_RESULT_CODE && resultCode == RESULT_OK) {
			pictureFileName = data.getStringExtra("crop_image");
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
					.setRadius(DensityUtil.dip2px(5))// ImageView圆角半径
					// 如果ImageView的大小不是定义为wrap_content, 不要crop.
					.setCrop(true)// 很多时候设置了合适的scaleType也不需要它.
					.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.ic_launcher)
					.setFailureDrawableId(R.drawable.ic_launcher)
					.setUseMemCache(true)
					.setIgnoreGif(false)
					.setCircular(true)
					.build();
			x.image().bind(headPic, pictureFileName, imageOptions);
			changeHeadPicUrl = pictureFileName;
		}

	}

	/**
	 * "" means no local file is pending; a path means confirm uploads that file.
	 */
	private String pictureFileName = "";

	private void startCropImageActivity(String sdcardPath) {
		CutPictureActivity.CutstartActivity(ChangeHeadPic.this, sdcardPath, CROP_RESULT_CODE);
	}

	/**
	 * uri转file路径, 4.4(API.19)以上的文档uri单独处理
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public String getFilePath(Uri mUri) {
		String mPath = "";
		/** 是否在4.4(API.19)以上 **/
		boolean isKitKatO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		// Document Uris are resolved by looking up the media-store image row by id; any other Uri
		// is queried directly for its DATA column.
		if (isKitKatO && DocumentsContract.isDocumentUri(this, mUri)) {
			String wholeID = DocumentsContract.getDocumentId(mUri);
			// This expects a document id of the form "type:id" and queries the media store by the
			// part after the colon. An id without a colon gives the empty path. If no row matches,
			// the empty path is returned.
			int colon = wholeID.indexOf(':');
			if (colon < 0) {
				return mPath;
			}
			String id = wholeID.substring(colon + 1);
			String[] column = { MediaStore.Images.Media.DATA };
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
					new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst()) {
				mPath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(mUri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// A null or empty cursor leaves the empty path.
				if (cursor.moveToFirst()) {
					mPath = cursor.getString(column_index);
				}
				cursor.close();
			}
		}
		return mPath;
	}

	/**
	 * Decodes in two passes. The first reads only the bounds, and the second decodes with a sample
	 * size fitted to 480x800. Landscape 1920x1080: 1920 / 480 = 4, giving 480x270. Portrait
	 * 1080x1920: (int)(1920 / 800) = 2, giving 540x960. Square images or those within bounds keep
	 * size 1.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// A ratio between 0 and 1 truncates to 0, which would not be a valid sample size, so it is
		// raised to 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	/**
	 * Runs on the UI thread. It stores the new path on the in-memory user, redraws from it, then
	 * saves it in the CurrentUserInfo row whose name equals the user id, and closes. A database
	 * error is only printed; the activity still finishes.
	 */
	public void changeSuccess() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rightNowText.setTextColor(getResources().getColor(R.color.change_head_pic));
				if (changeHeadPicUrl != null) {
					MyApplication.instance.hmtUser.setHeadpic(changeHeadPicUrl);
				}
				String url = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
				imageUtils.bind(headPic, url, true);
				Toast.makeText(ChangeHeadPic.this, "修改成功", Toast.LENGTH_SHORT).show();
				try {
					CurrentUserInfo mCurrentUserInfo = dm.selector(CurrentUserInfo.class)
							.where("name", "=", MyApplication.instance.hmtUser.getUserid()).findFirst();
					if (mCurrentUserInfo != null) {
						if (changeHeadPicUrl != null) {
							mCurrentUserInfo.setHeadpic(changeHeadPicUrl);
							dm.saveOrUpdate(mCurrentUserInfo);
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}

	/**
	 * Only shows a toast; the activity stays open so the user can try again.
	 */
	public void changeFailture() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ChangeHeadPic.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Registration fetches the list over HTTP with REGEIST_HEAD_PIC; personal center sends a
	 * "getHeadPics" call through Client. Either reply ends in getPicList.
	 */
	private void accessServer() {
		if ("regeistAccount".equals(from)) {
			GetEntity getEntity = new GetEntity(this, REGEIST_HEAD_PIC, RegeistHeadPicEntity.class, regeistHeadPicUrl);
			HttpUtils.getInstance().getEntity(getEntity);
		} else if ("personCenter".equals(from)) {
			Call call = new Call(EnumClient.ANDRIOD, "userAction", "getHeadPics", new Class[0], new Object[0],
					MyApplication.instance.getTicketKey());
			Client.INSTANCE.writeObject(call, false);
		}
	}

	/**
	 * Replaces the grid's adapter on the UI thread, so it may be called from any thread; each call
	 * discards the previous list.
	 */
	public void getPicList(final List<String> headPaths) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter = new picAdapter(headPaths);
				mGridView.setAdapter(mAdapter);
			}
		});
	}

	@Override
	public void onReceiveMsg(Object msg, int requestCode) {
		// Request code 0 is the code uploadImg passes to PostEntity; REGEIST_HEAD_PIC brings the
		// server's pictures for the registration grid. Other codes and message types are ignored.
		if (requestCode == REGEIST_HEAD_PIC && msg instanceof RegeistHeadPicEntity) {
			getPicList(((RegeistHeadPicEntity) msg).getHeadPics());
		} else if (requestCode == 0 && msg instanceof HeadPicEntity) {
			HeadPicEntity headPicEntity = (HeadPicEntity) msg;
			if (headPicEntity.getSuccess()) {
				Toast.makeText(ChangeHeadPic.this, "修改成功", Toast.LENGTH_LONG).show();
				pictureFileName = "";
				MyApplication.instance.hmtUser.setHeadpic(headPicEntity.getImageUrl());
				updateUser(headPicEntity.getImageUrl());
				finish();
			} else {
				Toast.makeText(ChangeHeadPic.this, "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Writes the path into the CurrentUserInfo row for the current user id; if there is no row,
	 * nothing is saved.
	 */
	private void updateUser(final String headPicUrl) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rightNowText.setTextColor(getResources().getColor(R.color.change_head_pic));
				try {
					CurrentUserInfo mCurrentUserInfo = dm.selector(CurrentUserInfo.class)
							.where("name", "=", MyApplication.instance.hmtUser.getUserid()).findFirst();
					if (mCurrentUserInfo != null) {
						mCurrentUserInfo.setHeadpic(headPicUrl);
						dm.saveOrUpdate(mCurrentUserInfo);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Backs the grid with server-relative paths. getItem returns the raw path that the click
	 * listener stores, and getView adds LOGIN_HOST only for display.
	 */
	class picAdapter extends BaseAdapter {

		ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5)).setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.ic_launcher)
				.setFailureDrawableId(R.drawable.ic_launcher)
				.setUseMemCache(true)
				.setIgnoreGif(false)
				.setCircular(true).build();

		List<String> picUrl;

		public picAdapter(List<String> headPaths) {
			picUrl = headPaths;
		}

		@Override
		public int getCount() {
			return picUrl.size();
		}

		@Override
		public Object getItem(int position) {
			return picUrl.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(ChangeHeadPic.this).inflate(R.layout.select_head_pic_item, null);
			ImageView mImageView = (ImageView) view.findViewById(R.id.head_pic);
			String headPic = MyApplication.LOGIN_HOST + picUrl.get(position);
			x.image().bind(mImageView, headPic, imageOptions);
			return view;
		}
	}

	/**
	 * Upload reply: a success flag, the server path of the new picture, and a message that is not
	 * read here.
	 */
	private class HeadPicEntity {

		private Boolean success;
		private String imageUrl;
		private String resultInfo;

		public Boolean getSuccess() {
			return success;
		}

		public void setSuccess(Boolean success) {
			this.success = success;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getResultInfo() {
			return resultInfo;
		}

		public void setResultInfo(String resultInfo) {
			this.resultInfo = resultInfo;
		}

	}
}
