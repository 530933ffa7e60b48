/*
 * Shows the current user's saved custom expressions in a grid loaded from the local database, lets
 * the user mark entries for deletion, and adds new expressions from the gallery or the camera. The
 * first list entry works as an add tile: tapping it opens a popup that starts image selection. The
 * picked image goes through CropPictureActivity, is downscaled, encoded as PNG and sent with
 * Client.INSTANCE as a customExpressionAction call. Server results come back through updateCus and
 * deleteResult, which outside code reaches via the static instance; both switch to the UI thread
 * before changing the list. Selection is held twice, as each entry's select flag and as net ids in
 * mSet, and the handlers here change both together.
 */
package com.belviro.android.hmt.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.CustomExpressions;
import com.belviro.tools.Client;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 自定义表情收藏界面
 *
 */
public class CustomExpressionCollcctActivity extends BaseActivity {
    /**
     * This is the request code passed to CropPictureActivity; onActivityResult matches it to read
     * the cropped file path.
     */
    private final int CROP_RESULT_CODE = 10;
	/**
	 * This is the backing list for the grid. CateAdapter keeps this same object, so changes must
	 * be made in place and followed by updateUI. Reassigning the field after the adapter exists
	 * would leave the grid showing the old list.
	 */
	private List<LocalCustomExpressions>mCusExpreImgUrlList = new ArrayList<>();
	private LinearLayout mBack;
	private GridView mGridView;
	private ProgressBar mBar;
	private CateAdapter mCateAdapter;
	private TextView topText;
	public DbManager dm;
	/**
	 * Static handle that lets outside code call updateCus and deleteResult; it is cleared in
	 * onDestroy only while it still points at this instance.
	 */
	public static CustomExpressionCollcctActivity instance;
	/**
	 * The select-all button flips this flag, and deleteResult resets it to false.
	 */
	private boolean all;
	private PopupWindow selectPopupWindow;//图片的选择
	private View popupWindow_view;// 选择图片的窗口视图
	private Button choose_fromcamera,choose_fromphone,choose_close;//拍照 相册
	/**
	 * Activity request codes matched in onActivityResult, kept separate from the permission
	 * request codes below.
	 */
	private final static int CODE_GALLERY_REQUEST = 160;//相册选取
	private final static int CODE_CAMERA_REQUEST = 161;//相机拍照
	// 请求CODE

	private final static int REQUEST_GALLERY = 0;
	/**
	 * These are permission request codes, equal to the 0 and 1 that the popup buttons pass as the
	 * second argument to SelectPicUtils. onRequestPermissionsResult repeats the matching call with
	 * them after a grant.
	 */
	private final static int REQUEST_CAMERA = 1;
	private String pictureFileName;
	/**
	 * File name of the camera capture; onActivityResult reads it back from the hongmeng folder on
	 * external storage.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";
	private RelativeLayout bg;
	private ImageView allSelect;
	private Button delete;
	/**
	 * Net ids of the entries marked for deletion; because it is a set, marking an entry twice
	 * still stores one id.
	 */
	private HashSet<Integer> mSet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_expression_collcct);
        dm = Dbutils.getInstance().getDM();
        instance = this;
        topText = (TextView) findViewById(R.id.top_tv);
        topText.setText("我的表情");
        mBar = (ProgressBar) findViewById(R.id.pb_loading);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView = (GridView) findViewById(R.id.id_cate_total);
        bg = (RelativeLayout) findViewById(R.id.rl_top_father);
        bg.setBackgroundResource(R.color.news_detail_background);
        allSelect = (ImageView) findViewById(R.id.bottom_delete_icon);
        //动态初始化图片选择器
        popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture, null, false);
        // The popup view is inflated once and reused by every PopupWindow that SelectPicturePop
        // creates, so these button listeners are attached only once.
        choose_fromphone = (Button) popupWindow_view.findViewById(R.id.choose_fromcellphone);
        choose_fromcamera = (Button) popupWindow_view.findViewById(R.id.choose_fromcecamera);
        choose_close = (Button) popupWindow_view.findViewById(R.id.choose_close);
        delete = (Button) findViewById(R.id.id_delete_button);
        // getCusExpreList may build the adapter before mSet exists. This works because mSet is
        // read only inside click handlers, which run after onCreate returns.
        getCusExpreList();
        mSet = new HashSet<Integer>();
        allSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loops start at index 1 so the add tile is never marked. With five entries,
				// the ids of entries 1 to 4 go into mSet.
				if (!all) {
					allSelect.setImageResource(R.mipmap.blue_selected_yes);
					for (int i = 1; i < mCusExpreImgUrlList.size(); i++) {
						mSet.add(mCusExpreImgUrlList.get(i).getNetId());
						mCusExpreImgUrlList.get(i).setSelect(true);
						
					}
					
				} else {
					allSelect.setImageResource(R.mipmap.cus_bottom_select);
					mSet.clear();
					for (int i = 1; i < mCusExpreImgUrlList.size(); i++) {
						mCusExpreImgUrlList.get(i).setSelect(false);
					}
				}
				updateUI();
				all = !all;
			}
		});
        //弹出窗口里面的点击事件
        choose_fromphone.setOnClickListener(new OnClickListener() {//相册
            @Override
            public void onClick(View v) {
            	
            	SelectPicUtils.selectPicLocal(CustomExpressionCollcctActivity.this, 0, CODE_GALLERY_REQUEST);
            	
            }
        });

        choose_fromcamera.setOnClickListener(new OnClickListener() {//相机
            @Override
            public void onClick(View v) {
            	
            	SelectPicUtils.openCamera(CustomExpressionCollcctActivity.this, 1, CODE_CAMERA_REQUEST, TMP_PATH);
            }
        });

        choose_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPopupWindow != null)
                    selectPopupWindow.dismiss();
            }
        });
        delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing delete with nothing marked only shows a toast, and no call is sent.
				if (mSet.size() == 0) {
					Toast.makeText(CustomExpressionCollcctActivity.this, "请选择要删除的表情", Toast.LENGTH_SHORT).show();
				} else {
					// The ids are copied into a List because the remote remove method is declared
					// with a List parameter. The grid does not change here; entries are removed
					// only when deleteResult is called with ids.
					List<Integer> ids = new ArrayList<>();
					for (Integer myId : mSet) {
						ids.add(myId);
					}
					Call call = new Call(EnumClient.ANDRIOD, "customExpressionAction", "remove", new Class<?>[]{List.class}, new Object[]{ids}, MyApplication.instance.getTicketKey());
					Client.INSTANCE.writeObject(call,false);
				}
			}
		});
    }
    
    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void deleteResult(final List<Integer>ids) {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// For each id the list is scanned from the end, so removing index j does not shift
				// entries still to be visited. Every entry with a matching net id is removed.
				for (int i = 0; i < ids.size(); i++) {
					for (int j = mCusExpreImgUrlList.size() - 1; j >= 0; j--) {
						if (mCusExpreImgUrlList.get(j).getNetId().equals(ids.get(i))) {
							mCusExpreImgUrlList.remove(j);
						}
					}
				}
					
					updateUI();
					Toast.makeText(CustomExpressionCollcctActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					// The removed ids are dropped from mSet, and the flag and icon are reset, so
					// the next select-all press marks entries instead of clearing them.
					mSet.removeAll(ids);
					all = false;
					allSelect.setImageResource(R.mipmap.cus_bottom_select);
				}
		});
	}
    
    /**
     * 更新UI
     * @param customExpressions
     */
    public void updateCus(final CustomExpressions customExpressions) {
    	// The entry is built on the calling thread, and only the list change and the redraw run on
    	// the UI thread. Both the local id and the net id take the server id.
    	final LocalCustomExpressions local = new LocalCustomExpressions();
    	local.setNetUrl(customExpressions.getUrl());
    	local.setSelect(false);
    	local.setUserName(customExpressions.getUsername());
    	local.setDate(customExpressions.getTime());
    	local.setId(customExpressions.getId());
    	local.setType("oo");
    	local.setNetId(customExpressions.getId());
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty list gets no new entry, so the new expression stays hidden until
				// the list is reloaded.
				if (mCusExpreImgUrlList != null && mCusExpreImgUrlList.size() != 0) {
					mCusExpreImgUrlList.add(local);
					updateUI();
				}
			}
		});
	}
    
    /**
     * 根据图片资源的uri获取图片的绝对路径
     *
     * @param mUri
     * @return
     */
    @TargetApi(19)
    public String getFilePath(Uri mUri){
    	String mPath = "";
    	
		// On API 19 and later a picker can return a document URI. For media documents, the part of
		// the document id after the colon is the MediaStore _ID, so image:42 is looked up as _ID
		// 42 in the external images table.
		boolean isKitKatO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? true:false;
		//当接口大于18时用此方法获取绝对路径
		if (isKitKatO && DocumentsContract.isDocumentUri(this, mUri)
				&& "com.android.providers.media.documents".equals(mUri.getAuthority())) {
			String wholeID = DocumentsContract.getDocumentId(mUri);
			//使用分隔符: 分割
			String id = wholeID.split(":")[1];
			
			String[] column = { MediaStore.Images.Media.DATA };
			//where id=%d
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					column, sel, new String[]{ id }, null);
			
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst()) {
				mPath = cursor.getString(columnIndex);
			}
			cursor.close();
		}else {
			//其他情况用此方法获取绝对路径
			String[] projection = { MediaStore.Images.Media.DATA };
			// Any other URI is queried directly for the DATA column; a null cursor or no row
			// leaves the result as an empty string.
			Cursor cursor = getContentResolver().query(mUri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					mPath = cursor.getString(column_index);
				}
				cursor.close();
			}
		}
		return mPath;
    }
    
    
    private Bitmap compressBitmap;
    /**
	 * 对图片压缩
	 * 
	 * @param srcPath
	 * @return
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		// The first pass decodes only the bounds, which fills outWidth and outHeight without
		// allocating pixels. The null bitmap it returns is replaced by the second decode.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// The sample factor follows the long side. A landscape image wider than 480 uses
		// width/480, a portrait one taller than 800 uses height/800, and a square image stays at
		// 1. For example, 1920x1080 gives 4, about 480x270, and 1080x1920 gives 2, or 540x960.
		// BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes like 2.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		newOpts.inPreferredConfig = Config.ARGB_8888;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		return bitmap;
	}
	
	private void startCropImageActivity(String path) {
        CropPictureActivity.startActivity(this, path, CROP_RESULT_CODE);
    }
    
	/**
	 * A gallery or camera result leads to the crop screen, and a crop result leads to the upload.
	 * Cancelled results and other request codes are ignored here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The content URI is resolved to a file path because CropPictureActivity is started with a
		// path.
		if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
			Log.e("相册",getFilePath(data.getData()));
			getFilePath(data.getData());
			
			startCropImageActivity(getFilePath(data.getData()));
			if (selectPopupWindow != null)
				selectPopupWindow.dismiss();
			
		}
		if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
			// The capture is read from a fixed path on external storage. Without a mounted card
			// only a toast appears, and the popup stays open.
			if (SdcardTool.sdCardMounted()) {
				String path = Environment.getExternalStorageDirectory() + "/hongmeng/" + TMP_PATH;
				
				startCropImageActivity(path);
				if (selectPopupWindow != null)
					selectPopupWindow.dismiss();
				
			} else {
				Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
			}

		}
		//处理剪切过后的图片路径
		if (requestCode == CROP_RESULT_CODE && resultCode == RESULT_OK) {
			// The crop screen returns the cropped file's path in the crop_image extra; that file
			// is downscaled and then uploaded.
			pictureFileName = data.getStringExtra("crop_image");
			compressBitmap = compressImageFromFile(pictureFileName);
			uploadCusImg(compressBitmap);
		}
	}
	
	private void uploadCusImg(Bitmap compressBitmap) {
		//压缩
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect. The bitmap is recycled right after
		// encoding, so neither it nor the compressBitmap field may be drawn again.
		compressBitmap.compress(CompressFormat.PNG, 100, output);
        compressBitmap.recycle();
		//压缩后的字节数组
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		CustomExpressions customExpressions = new CustomExpressions();
		customExpressions.setBytes(result);

		
		Call call = new Call(EnumClient.ANDRIOD, "customExpressionAction", "custom", new Class<?>[]{CustomExpressions.class}, new Object[]{customExpressions}, MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call,false);
		// This bar is hidden by updateUI, which updateCus calls when the server reports the new
		// expression.
		mBar.setVisibility(View.VISIBLE);
	}

	 /**
     * 获取对应的自定义表情url
     */
    public void getCusExpreList(){
    	try {
			// Rows are filtered by the user id stored in the userName column. A DbException leaves
			// the list as it was before the query.
			mCusExpreImgUrlList = dm.selector(LocalCustomExpressions.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
    	// When the result is null or empty no adapter is created, so the grid stays empty.
    	if (mCusExpreImgUrlList == null || mCusExpreImgUrlList.isEmpty()) {
		}else {
			updateUI();
		}
    }
    
	 private void updateUI(){
	    	// The adapter is built on the first call only; later calls just notify it.
	    	if (mCateAdapter == null) {
	    		mCateAdapter = new CateAdapter(CustomExpressionCollcctActivity.this, mCusExpreImgUrlList);
	    		mGridView.setAdapter(mCateAdapter);   
				
			} else {
				mCateAdapter.notifyDataSetChanged();
			}
	    	mBar.setVisibility(View.GONE);
	    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The action is repeated only when the first permission was granted; a denial does nothing
        // further.
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    
    /**
     * 图片选择的popupwindow
     *
     */
    private void SelectPicturePop() {
        // Each call creates a new 260 dp wide PopupWindow around the shared view, and its dismiss
        // listener restores the window alpha to 1.
        selectPopupWindow = new PopupWindow(popupWindow_view, dip2px(this, 260),
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 需要设置一下此参数，点击外边可消失
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 居中显示
        selectPopupWindow.showAtLocation(mGridView, Gravity.CENTER, 0, 0);
        // 设置此参数获得焦点，否则无法点击
        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(true);
        // 当选择按钮出现的时候 上层的颜色全都变暗
        backgroundAlpha(0.6f);
        // 更新状态
        selectPopupWindow.update();
        // 监听 撤销颜色处理
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    
    
    /**
     * dp转换为px
     *
     * @return
     */
    public static int dip2px(Context ctx, float dip) {
        // The result is rounded to the nearest pixel: at density 2.0, 260 dp gives 520.5, which is
        // cast to 520.
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
    
    /**
     * 当有视图出现的时候 背景变暗
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // This changes the alpha of the whole activity window, which dims everything behind the
        // popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
    
    class CateAdapter extends BaseAdapter{

		private Context mContext;
		private List<LocalCustomExpressions>mList;
		public CateAdapter(Context mContext, List<LocalCustomExpressions> mList) {
			super();
			this.mContext = mContext;
			this.mList = mList;
		}


		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are list positions, so they shift whenever entries are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final LocalCustomExpressions local = mList.get(position);
			// Position 0 always gets a freshly inflated view, so the add tile never inherits a
			// recycled image or icon state.
			if(convertView == null || position == 0){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.cus_expre_item_layout, null);
			}
			final ImageView cateImg = (ImageView) convertView.findViewById(R.id.id_img);
			final ImageView cateIcon = (ImageView) convertView.findViewById(R.id.id_icon);
				if (local.isSelect()) {
					cateIcon.setImageResource(R.mipmap.blue_selected_yes);
				} else {
					cateIcon.setImageResource(R.mipmap.cus_select);
				}
				// A new listener is attached on every bind and captures that position's entry, so
				// a recycled view always toggles the entry it is currently showing.
				cateIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (local.isSelect()) {
							cateIcon.setImageResource(R.mipmap.cus_select);
							local.setSelect(false);
							mSet.remove(local.getNetId());
						} else {
							cateIcon.setImageResource(R.mipmap.blue_selected_yes);
							local.setSelect(true);
							mSet.add(local.getNetId());
						}
						// The select-all icon lights when every entry except the add tile is
						// marked, for example 5 entries with 4 ids in mSet.
						if (mList.size() - 1 == mSet.size()) {
							allSelect.setImageResource(R.mipmap.blue_selected_yes);
						} else {
							allSelect.setImageResource(R.mipmap.cus_bottom_select);
						}
					}
				});
				if (position != 0) {
					// The image URL is LOGIN_HOST plus the entry's net URL, with the user id as
					// mark and the ticket key as query parameters.
					x.image().bind(cateImg, MyApplication.LOGIN_HOST + local.getNetUrl()+"?mark="+MyApplication.instance.hmtUser.getUserid()+"&ticketKey="+MyApplication.instance.getTicketKey());	
					cateIcon.setVisibility(View.VISIBLE);
				}
			
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping any other cell does nothing; selection changes only through the
						// icon.
						if (position == 0) {
							SelectPicturePop();
						} 							
					}
				});
			return convertView;
		}
    	
    }

}
