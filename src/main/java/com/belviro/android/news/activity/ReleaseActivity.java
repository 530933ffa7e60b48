/*
 * Lets a user write a news post, or edit one named by the launching intent, and send it to the
 * server. Tabs pick the post type, a picker activity gives the area, a popup filled from the
 * server gives the category, a separate rich-text activity gives the body, and an optional cover
 * image is picked, cropped and uploaded to get a URL. Every choice is gathered into mUploadNews,
 * which upLoad checks and posts as an add or an update. Server replies come back through the
 * JsonInterface callbacks and are told apart by their result class and a status number.
 */
package com.belviro.android.news.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.CommonUtils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.beidou.util.RequestPermissionUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.adapter.MyExpandableListViewAdapter;
import com.belviro.android.news.adapter.NewsSortAdapter;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.entity.ModifyNews.HmClass;
import com.belviro.android.news.entity.ModifyNews.ModifyNews;
import com.belviro.android.news.entity.NewsSencondSortEntity;
import com.belviro.android.news.entity.Node;
import com.belviro.android.news.entity.RichEditEntity;
import com.belviro.android.news.entity.UploadNews;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.beidou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Acts as the click handler for every control, including the buttons of the image-source popup. It
 * is also the target of every network callback and receives second-level category picks from
 * MyExpandableListViewAdapter through chooseSort.
 */
public class ReleaseActivity extends BaseActivity implements View.OnClickListener,
        JsonInterface, MyExpandableListViewAdapter.ChooseSecondSort {

    /**
     * Request code 0 has two uses: the address picker's result and the storage permission request
     * for the gallery. onActivityResult and onRequestPermissionsResult each read it in their own
     * sense.
     */
    private static final int REQUEST_GALLERY = 0;
    /**
     * Permission request code for the camera. It is passed to SelectPicUtils.openCamera and
     * matched in onRequestPermissionsResult, and it has the same value as RICH_EDIT.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Result code for a gallery pick; onActivityResult turns the returned Uri into a file path and
     * sends it to cropping.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * Result code for a camera capture; the photo is expected at TMP_PATH inside the app folder on
     * external storage.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    /**
     * Handed to RichEditActivity inside the RichEditEntity; onActivityResult reads the edited HTML
     * back under this code.
     */
    private static final int RICH_EDIT = 1;
    //拍照图片
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * Request code for PreviewPictureActivity; a RESULT_OK from it clears the chosen image.
     */
    private static final int CODE_PREVIEW_REQUEST = 15;
    private ScrollView scroll;
    private ImageView mLoca;
    private ImageView mRight;
    private ImageView mImg;
    private ImageView mCla_right;
    private TextView mTopText;
    private RelativeLayout mRoot;
    private EditText mTitle;
    private EditText mAbstract;
    private Context mContext;
    private TextView mClassify;
    private RelativeLayout mBack;
    private View mIndicate1;
    private View mIndicate2;
    private View mIndicate3;
    private View mIndicate4;
    private View popupWindow_view;
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private TextView mTextView4;
    private TextView mTextView5;
    private TextView mAddress;
    private TextView mAddresText;
    private TextView mClassifyText;
    private ImageView mRelea_right;
    /**
     * Label of the selected type tab. getData compares it against the five labels to choose the
     * cateId it sends when asking for categories.
     */
    private String topString;
    private String strTitle;
    private popuAdapter adapter;
    private PopupWindow popupWindow;
    private List<Node> list;
    private String abs;
    private String content;
    /**
     * Short type code sent with getInfoMaxId after a successful submit; it is set together with
     * topString on each tab switch and on the edit load.
     */
    private String infoType;
    private Button choose_fromphone;
    private Button choose_fromcamera;
    private Button choose_close;
    /**
     * Draft being built: type, area, category ids, title, summary and HTML body. upLoad reads
     * every field from here and not from the views, so each input path has to write into it.
     */
    private UploadNews mUploadNews;
    private PopupWindow selectPopupWindow;
    /**
     * Server URL of the uploaded cover image. It is set when the status 6 reply reports success,
     * or taken from a loaded post. A type "4" post cannot be submitted while it is null or empty.
     */
    private String imgUrl;
    private ImageView uploadPicture_img;
    private SFProgrssDialog mSFProgrssDialog;
    /**
     * Id of the post being edited, null when creating; the update request sends it as "id".
     */
    private String mModifyId;
    /**
     * True once getUpdateNews has been called; upLoad then posts to the update endpoint instead of
     * the add endpoint.
     */
    private boolean isUpdateNews = false;
    /**
     * Type from the intent in edit mode. It is sent in place of the draft's type on update, and
     * when non-null a successful submit returns a result instead of opening the list screen.
     */
    private String mModifyType;
    /**
     * While true, every type tab click shows a toast and returns, leaving type and category
     * unchanged.
     */
    private boolean mTopmodify = false;
    private Bitmap compressBitmap;
    /**
     * True while a cropped picture is showing; it decides whether tapping the image opens the
     * source popup or the preview.
     */
    private boolean isShow ;
    /**
     * Request code given to CropPictureActivity; its result carries the cropped file path in the
     * "crop_image" extra.
     */
    private final int CROP_RESULT_CODE = 10;
    private String propId;
    private ImageView del_img;
    /**
     * Local path of the cropped image; it is reset to an empty string when the picture is removed.
     */
    private String pictureFileName;
    private FrameLayout relea_frame;
    private LinearLayout ll_top;
    private String pic_url;
    private LinearLayout mLinearLayoutAddress;
    private LinearLayout mLinearLayoutClassify;
    /**
     * List position from the launching intent (0 if absent); it is passed back unchanged in the
     * success intent.
     */
    private int position;
    private RichEditor mInfo;
    private Handler handler = new Handler();
    private ExpandableListView expandableListView;
    /**
     * Display name of the chosen category, sent to the list screen after a successful submit.
     */
    private String mClassifyName;
    private NewsSortAdapter newsSortAdapter;
    private String cameraPath;
    private RelativeLayout rl_release;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        // Created before initView because initView writes the default type "1" into it.
        mUploadNews = new UploadNews();
        // initView must run before initEvent, which attaches listeners to the views and popup
        // buttons that initView finds.
        initView();
        initEvent();
        mContext = this;
        Intent intent = getIntent();
        // Edit mode needs both extras; if either is missing, the screen starts as a new post.
        mModifyId = intent.getStringExtra("infoId");
        mModifyType = intent.getStringExtra("type");//1 鸡犬相闻 2乐乡乐土 3街谈巷议 4美轮美奂 5鸿蒙聚焦
        position = intent.getIntExtra("position",0);  //点击列表的position
        // getUpdateNews only sends the load request. The form is filled later, in onReceiveMsg,
        // when the ModifyNews reply arrives.
        if(mModifyId!=null&&mModifyType!=null){
            getUpdateNews(mModifyId,mModifyType);
            mTopText.setText("发布");
        }
        MyApplication.instance.getAreaEntity().getName();
        MyApplication.instance.getAreaEntity().getLayer();
        // The same folder holds the camera photo, and onDestroy empties it.
        String filePath = Environment.getExternalStorageDirectory() + "/hongmeng";
        SdcardTool.checkCacheDirectory(filePath);
    }

    /**
     * Asks for the stored fields of the post to edit with a multipart POST; the reply is parsed
     * into ModifyNews and delivered to onReceiveMsg(Object). isUpdateNews is set here, before any
     * reply, so a later submit already goes to the update endpoint.
     */
    private void getUpdateNews(String infoId,String type){
        RequestParams params = new RequestParams(MyApplication.NEW_RELEA_HOST+"/phone/loadPhoneInfoIOS.vhtm");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("infoId",infoId);
        params.addBodyParameter("type",type);
        HttpUtils.getInstance().postEntity(ModifyNews.class,params,this);
        isUpdateNews = true;
    }


    private void initEvent() {
        mTextView1.setOnClickListener(this);
        mTextView2.setOnClickListener(this);
        mTextView3.setOnClickListener(this);
        mTextView4.setOnClickListener(this);
        mTextView5.setOnClickListener(this);
        mClassify.setOnClickListener(this);
        mInfo.setOnClickListener(this);
        mDo.setOnClickListener(this);
        mBack.setOnClickListener(this);
        uploadPicture_img.setOnClickListener(this);
        choose_fromphone.setOnClickListener(this);
        choose_fromcamera.setOnClickListener(this);
        choose_close.setOnClickListener(this);
        del_img.setOnClickListener(this);
        mLinearLayoutAddress.setOnClickListener(this);
        mLinearLayoutClassify.setOnClickListener(this);

        // When the inline editor gains focus, editing moves to RichEditActivity. The entity
        // carries the current HTML, the title text, the theme colour, RICH_EDIT and the upload URL
        // in all three URL slots.
        mInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String url = MyApplication.NEW_RELEA_HOST + "/phone/uploadFile.vhtm";
                    RichEditEntity richEditEntity = new RichEditEntity(mInfo.getHtml(), "", "编辑资讯", R.color.news_bg,
                            RICH_EDIT, url, url, url, "");
                    RichEditActivity.startActivity111(ReleaseActivity.this, richEditEntity);

                }
            }
        });

        // While a finger is down or moving, the ScrollView is told not to take the gesture, so the
        // editor can scroll its own content; on ACTION_UP the ScrollView may intercept again.
        // Returning false still lets the editor handle the event.
        mInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    scroll.requestDisallowInterceptTouchEvent(false);
                }else{
                    scroll.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * Runs each time the screen comes back, including after the rich editor, address picker and
     * crop screens. Focus moves to the title field and, if an input method is active,
     * toggleSoftInput flips the keyboard's current state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTitle.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //判断软键盘是否打开
        boolean isOpen = imm.isActive();
        if (isOpen) imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); //切换软键盘状态
    }

    /**
     * Binds the views and puts the emoji filter on the title and summary. It inflates the
     * image-source popup's layout once, so its three buttons can be found here and reused by every
     * SelectPicturePop call, and it ends with the first tab as the default type.
     */
    private void initView() {
        mIndicate1 = findViewById(R.id.indicate1);
        mIndicate2 = findViewById(R.id.indicate2);
        mIndicate3 = findViewById(R.id.indicate3);
        mIndicate4 = findViewById(R.id.indicate4);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mTextView1 = (TextView) findViewById(R.id.top_1);
        mTextView2 = (TextView) findViewById(R.id.top_2);
        mTextView3 = (TextView) findViewById(R.id.top_3);
        mTextView4 = (TextView) findViewById(R.id.top_4);
        mTextView5 = (TextView) findViewById(R.id.top_5);
        mAddress = (TextView) findViewById(R.id.relea_address);
        mClassify = (TextView) findViewById(R.id.relea_classify);
        mInfo = (RichEditor) findViewById(R.id.relea_RichEditor_text);
        mLinearLayoutAddress = (LinearLayout) findViewById(R.id.linealayout_address);
        mLinearLayoutClassify = (LinearLayout) findViewById(R.id.linealayout_classify);
        mAddresText = (TextView) findViewById(R.id.address_text);
        mClassifyText = (TextView) findViewById(R.id.relea_classify_text);
        mTopText = (TextView) findViewById(R.id.id_text_top);
        scroll = (ScrollView) findViewById(R.id.scroll);
        mDo = (Button) findViewById(R.id.relea_do);
        mRoot = (RelativeLayout) findViewById(R.id.id_root);
        mLoca = (ImageView) findViewById(R.id.logo_loca);
        mRight = (ImageView) findViewById(R.id.logo_right);
        mImg = (ImageView) findViewById(R.id.logo_cla);
        mCla_right = (ImageView) findViewById(R.id.classfy_right);
        mTitle = (EditText) findViewById(R.id.relea_title);
        // One filter array is shared by both fields; setFilters replaces any filters declared in
        // the layout.
        InputFilter[] emojiFilters = {EmojiFilters.getFilters(this)};
        mTitle.setFilters(emojiFilters);
        mAbstract = (EditText) findViewById(R.id.relea_abstract);
        mAbstract.setFilters(emojiFilters);
        // Inflated with a null parent, so the layout is not attached anywhere until
        // SelectPicturePop wraps it in a PopupWindow.
        popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture,null,false);  //获取popupWindow
        uploadPicture_img = (ImageView) findViewById(R.id.relea_img);
        choose_fromphone = (Button) popupWindow_view.findViewById(R.id.choose_fromcellphone);
        choose_fromcamera = (Button) popupWindow_view.findViewById(R.id.choose_fromcecamera);
        choose_close = (Button) popupWindow_view.findViewById(R.id.choose_close);
        del_img = (ImageView) findViewById(R.id.del_img);
        ll_top = (LinearLayout) findViewById(R.id.relea_top);
        relea_frame = (FrameLayout) findViewById(R.id.relea_frame);
        mTextView1.setTextColor(getResources().getColor(R.color.news_detail_background));
        mTextView2.setTextColor(getResources().getColor(R.color.release_top_text_color));
        mTextView3.setTextColor(getResources().getColor(R.color.release_top_text_color));
        // Default selection is the first tab with type "1"; onClick and the edit load always
        // overwrite these three values together.
        topString = "鸡犬相闻";
        infoType = "jqxw";
        mUploadNews.setType("1");
    }

    /**
     * Submit button, bound in initView; its click copies title and summary into the draft and runs
     * upLoad.
     */
    private Button mDo;

    /**
     * 处理函数
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each type tab follows the same pattern. It refuses when mTopmodify is set,
            // highlights its own label, sets topString, infoType and the type number, and clears
            // the category, because categories are fetched per type. Tabs map to types as first
            // "1", second "3", third "2", fourth "4", fifth "5".
            case R.id.top_1: {
                if (mTopmodify) {
                    Toast.makeText(this, "亲、这个不能修改呦……", Toast.LENGTH_SHORT).show();
                    return;
                }
                mTextView1.setTextColor(getResources().getColor(R.color.news_detail_background));
                mTextView2.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView3.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView4.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView5.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mIndicate1.setVisibility(View.VISIBLE);
                mIndicate2.setVisibility(View.INVISIBLE);
                mIndicate3.setVisibility(View.INVISIBLE);
                mIndicate4.setVisibility(View.INVISIBLE);
                topString = "鸡犬相闻";
                infoType = "jqxw";
                mUploadNews.setType("1");
                mClassifyText.setText("");
                mUploadNews.setClassify("");
                Log.e("yhp", topString);
                // Hides the cover image frame, which the fourth tab shows because a type "4" post
                // needs an image.
                relea_frame.setVisibility(View.GONE);
                break;
            }
            // Back opens the list screen explicitly and finishes this one, rather than just
            // popping the stack.
            case R.id.back:
                Intent intentBack = new Intent(this, ReleaseListActivity.class);
                startActivity(intentBack);
                finish();
                break;
            case R.id.relea_img:

                // With no picture showing, this opens the source popup. Otherwise it opens the
                // preview, using the local cropped file before a remote URL; if neither is set,
                // nothing happens.
                if(!isShow){
                    SelectPicturePop();
                }else {
                    if (pictureFileName != null) {
                        Intent preViewIntent = new Intent(this, PreviewPictureActivity.class);
                        preViewIntent.putExtra("PREVIEW", pictureFileName);
                        startActivityForResult(preViewIntent, CODE_PREVIEW_REQUEST);
                    }else if(pic_url!=null){
                        Intent preViewIntent = new Intent(this, PreviewPictureActivity.class);
                        preViewIntent.putExtra("url", pic_url);
                        startActivityForResult(preViewIntent, CODE_PREVIEW_REQUEST);
                    }
                }
                break;
            // Removes the picture: the placeholder image returns, the delete icon hides, and both
            // the local path and the uploaded URL are cleared. A type "4" post is then blocked
            // again until a new image is uploaded.
            case R.id.del_img:
                isShow = false;
                uploadPicture_img.setImageResource(R.mipmap.relea_image);
                del_img.setVisibility(View.GONE);
                pictureFileName = "";
                imgUrl = "";
                break;
            case R.id.top_2: {
                if (mTopmodify) {
                    Toast.makeText(this, "亲、这个不能修改呦……", Toast.LENGTH_SHORT).show();
                    return;
                }
                mIndicate1.setVisibility(View.INVISIBLE);
                mIndicate2.setVisibility(View.VISIBLE);
                mIndicate3.setVisibility(View.INVISIBLE);
                mIndicate4.setVisibility(View.INVISIBLE);
                mTextView2.setTextColor(getResources().getColor(R.color.news_detail_background));
                mTextView1.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView3.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView4.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView5.setTextColor(getResources().getColor(R.color.release_top_text_color));
                topString = "街谈巷议";
                infoType = "jtxy";
                mClassifyText.setText("");
                mUploadNews.setClassify("");
                Log.e("yhp", topString);
                mUploadNews.setType("3");
                relea_frame.setVisibility(View.GONE);
                break;
            }
            case R.id.top_3: {
                if (mTopmodify) {
                    Toast.makeText(this, "亲、这个不能修改呦……", Toast.LENGTH_SHORT).show();
                    return;
                }
                mIndicate1.setVisibility(View.INVISIBLE);
                mIndicate2.setVisibility(View.INVISIBLE);
                mIndicate3.setVisibility(View.VISIBLE);
                mIndicate4.setVisibility(View.INVISIBLE);
                mTextView3.setTextColor(getResources().getColor(R.color.news_detail_background));
                mTextView1.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView2.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView4.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView5.setTextColor(getResources().getColor(R.color.release_top_text_color));
                topString = "乐乡乐土";
                infoType = "lxlt";
                mClassifyText.setText("");
                mUploadNews.setClassify("");
                Log.e("yhp", topString);
                mUploadNews.setType("2");
                relea_frame.setVisibility(View.GONE);
                break;
            }
            // The fourth tab also shows the image frame, since upLoad refuses type "4" without an
            // uploaded image URL.
            case R.id.top_4:
                if (mTopmodify) {
                    Toast.makeText(this, "亲、这个不能修改呦……", Toast.LENGTH_SHORT).show();
                    return;
                }
                mIndicate1.setVisibility(View.INVISIBLE);
                mIndicate2.setVisibility(View.INVISIBLE);
                mIndicate3.setVisibility(View.INVISIBLE);
                mIndicate4.setVisibility(View.VISIBLE);
                mTextView4.setTextColor(getResources().getColor(R.color.news_detail_background));
                mTextView1.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView2.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView3.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView5.setTextColor(getResources().getColor(R.color.release_top_text_color));
                topString = "美轮美奂";
                infoType = "mlmh";
                mClassifyText.setText("");
                mUploadNews.setClassify("");
                mUploadNews.setType("4");
                relea_frame.setVisibility(View.VISIBLE);
                break;
            case R.id.top_5:
                if (mTopmodify) {
                    Toast.makeText(this, "亲、这个不能修改呦……", Toast.LENGTH_SHORT).show();
                    return;
                }
                mTextView5.setTextColor(getResources().getColor(R.color.news_detail_background));
                mTextView1.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView2.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView3.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTextView4.setTextColor(getResources().getColor(R.color.release_top_text_color));
                topString = "鸿蒙聚焦";
				infoType = "hmjj";
                mClassifyText.setText("");
                mUploadNews.setClassify("");
                mUploadNews.setType("5");
                break;
            // The address row and the address text open the same picker. Its result comes back
            // under request code 0 with the "lastName" and "addressUrl" extras.
            case R.id.linealayout_address: {
                Intent intentAddress = new Intent(this, MallChangeAddressActivity.class);
                intentAddress.putExtra("needType", "needLast");
                intentAddress.putExtra("not_change_all", "not_change_all");
                startActivityForResult(intentAddress, REQUEST_GALLERY);
            }
            break;
            case R.id.relea_address: {
                Intent myAddress = new Intent(this, MallChangeAddressActivity.class);
                myAddress.putExtra("needType", "needLast");
                myAddress.putExtra("not_change_all", "not_change_all");
                startActivityForResult(myAddress, REQUEST_GALLERY);
            }
            break;
            // isFastDoubleClick keeps a quick double tap from sending duplicate category requests;
            // the reply opens the popup through status 5.
            case R.id.linealayout_classify:
                if (!CommonUtils.isFastDoubleClick()) {
                    getData(topString);
                }
                break;
            case R.id.relea_classify:
                if (!CommonUtils.isFastDoubleClick()) {
                    getData(topString);
                }
                break;
            // Title and summary are copied from their fields only here, at submit time. Area,
            // category and body were already written into mUploadNews by their own flows.
            case R.id.relea_do: {
                String title = mTitle.getText().toString();
                abs = mAbstract.getText().toString();
                mUploadNews.setTitle(title);
                mUploadNews.setSummary(abs);
                upLoad();
                break;
            }
            // Both choices go through SelectPicUtils with a permission code and a result code;
            // when the matching permission request is granted, onRequestPermissionsResult repeats
            // the same call.
            case R.id.choose_fromcellphone:
                SelectPicUtils.selectPicLocal(this,REQUEST_GALLERY,CODE_GALLERY_REQUEST);
                break;
            case R.id.choose_fromcecamera:
                SelectPicUtils.openCamera(this,REQUEST_CAMERA,CODE_CAMERA_REQUEST,TMP_PATH);
                break;
            // The popup is also closed when a gallery or camera result arrives in
            // onActivityResult.
            case R.id.choose_close:
                if(selectPopupWindow!=null){
                    selectPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the category tree from the status 5 reply in a 290 dp popup in the centre of the
     * screen and dims the window until it closes. A group with no children is picked directly in
     * the group click listener; a child is picked through chooseSort.
     */
    private void showPopupWindow(List<Node> groupList,List<List<Node>> childList) {
        //隐藏键盘
        hideSoftInputView();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_release_sort, null);
        expandableListView = (ExpandableListView) contentView.findViewById(R.id.expandableList);

        // A local adapter, separate from the newsSortAdapter field; it calls chooseSort on this
        // activity for child picks.
        MyExpandableListViewAdapter newsSortAdapter = new MyExpandableListViewAdapter(ReleaseActivity.this, groupList, childList);
        expandableListView.setAdapter(newsSortAdapter);
        newsSortAdapter.setChooseSecondSort(this);
        expandableListView.setGroupIndicator(null);
        //点击第一级的item时，其子条目会显示
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //判断是否有子item
                boolean noChild = groupList.get(groupPosition).getSecondMenuList().isEmpty();
                // A group with children returns false, so the list expands it. A childless group
                // is picked at once and returns true, consuming the click: its id becomes the
                // category and secondId is cleared.
                if (noChild) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    Node node = groupList.get(groupPosition);
                    strTitle = node.getName();
                    mClassifyText.setText(strTitle);
                    String strNo = node.getId() + "";
                    mUploadNews.setClassify(strNo);
                    mClassifyName = strTitle;
                    mUploadNews.setSecondId(null);
                }
                return noChild;
            }
        });

        // The final true makes the popup focusable; its width is 290 dp converted to pixels and
        // its height fits the content.
        popupWindow = new PopupWindow(contentView, DiPUtils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        Drawable drawable = getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow);

        //设置PopupWindow弹出是背景图片
        popupWindow.setBackgroundDrawable(drawable);


        // Dimming lowers the whole window's alpha to 0.6 and the dismiss listener sets it back to
        // 1; FLAG_DIM_BEHIND is added here and not cleared.
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.alpha = 0.6f;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(params);
        //当弹出Popupwindow时，背景变半透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                ReleaseActivity.this.getWindow().setAttributes(params);
            }

        });

        // mClassify only gives the popup a window to attach to; Gravity.CENTER with zero offsets
        // places it in the middle of the screen.
        popupWindow.showAtLocation(mClassify, Gravity.CENTER, 0, 0);

    }

    /**
     * 处理事件
     */
    /******************************************************************************************************************/
    private void upLoad() {
        // Everything except the image must be filled, including area, category and body, which
        // come only from their pickers or from the edit load; abs is checked separately from the
        // stored summary. On failure, one toast covers all the fields and nothing is sent.
        if (mUploadNews.getTitle() == null || mUploadNews.getTitle() == "" ||
                mUploadNews.getArea() == null || mUploadNews.getArea() == "" ||
                mUploadNews.getSummary() == null || mUploadNews.getSummary() == "" ||
                mUploadNews.getContend() == null || mUploadNews.getContend() == "" ||
                mUploadNews.getClassify() == null || mUploadNews.getClassify() == "" ||
                "".equals(abs) || abs == null) {
            Toast.makeText(this,"以上信息均不能为空",Toast.LENGTH_SHORT).show();
        } else {
            // A new post goes to the add endpoint without an id; an edit goes to the update
            // endpoint with the post id and the intent's type. Both branches then apply the same
            // image, title and summary checks.
            if(!isUpdateNews){
                // The progress dialog opens before the type-specific checks, so each early exit
                // below hides it again.
                mSFProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                mSFProgrssDialog.showCustomProgrssDialog("");

                RequestParams params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/managers/addInfoObjIOS.vhtm");
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("title",mUploadNews.getTitle());
                params.addBodyParameter("kqLayer", mUploadNews.getArea());//地址
                params.addBodyParameter("summary", mUploadNews.getSummary());//摘要
                params.addBodyParameter("content", mUploadNews.getContend());//主体内容
                params.addBodyParameter("type",mUploadNews.getType());

                // Type "4" needs a cover image URL from a finished upload. A picture still
                // uploading, or one whose upload failed, leaves imgUrl as it was and can stop the
                // submit here.
                if("4".equals(mUploadNews.getType())){
                    if(imgUrl==null||imgUrl.isEmpty()){
                        Toast.makeText(this,"请上传图片",Toast.LENGTH_SHORT).show();
                        if(mSFProgrssDialog!=null){
                            mSFProgrssDialog.hideCustomProgressDialog();
                        }
                        return;
                    }
                    params.addBodyParameter("imageLink",imgUrl);
                }
                params.addBodyParameter("classId",mUploadNews.getClassify());
                // secondId is null when a first-level category was picked; it is added as given.
                params.addBodyParameter("secondId",mUploadNews.getSecondId());
                // The trimmed title must be 10 to 120 characters long, inclusive. For example, "
                // short title  " trims to 11 characters and passes, while 9 characters fail. The
                // 250-character summary limit is counted without trimming.
                if(mUploadNews.getTitle().trim().length()<10||mUploadNews.getTitle().trim().length()>120){
                    Toast.makeText(this,"标题不得小于10个字并且不得大于120个字",Toast.LENGTH_SHORT).show();
                    mSFProgrssDialog.hideCustomProgressDialog();
                }else{
                    if(mUploadNews.getSummary().length()>250){
                        Toast.makeText(this,"摘要不得多于250个汉字",Toast.LENGTH_SHORT).show();
                        mSFProgrssDialog.hideCustomProgressDialog();
                    }else{
                        // The reply is parsed into the inner uploadNews class and handled by
                        // onReceiveMsg(Object), which also closes the dialog.
                        HttpUtils.getInstance().postEntity(uploadNews.class, params, this);
                    }
                }
            }else {
                mSFProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                mSFProgrssDialog.showCustomProgrssDialog("");

                RequestParams params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/managers/updateInfoObjIOS.vhtm");
                // Unlike the add request, this one is multipart.
                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("id",mModifyId);//修改必填
                params.addBodyParameter("title",mUploadNews.getTitle());
                params.addBodyParameter("kqLayer", mUploadNews.getArea());//地址
                params.addBodyParameter("summary", mUploadNews.getSummary());//摘要
                params.addBodyParameter("content", mUploadNews.getContend());//主体内容
                // The type sent on update is the one the post was loaded with, not the current tab
                // state.
                params.addBodyParameter("type",mModifyType);

                if("4".equals(mUploadNews.getType())){
                    if(imgUrl==null||imgUrl.isEmpty()){
                        Toast.makeText(this,"请上传图片",Toast.LENGTH_SHORT).show();
                        if(mSFProgrssDialog!=null){
                            mSFProgrssDialog.hideCustomProgressDialog();
                        }
                        return;
                    }
                    params.addBodyParameter("imageLink",imgUrl);
                }
                params.addBodyParameter("classId",mUploadNews.getClassify());
                params.addBodyParameter("secondId",mUploadNews.getSecondId());
                // Same limits as for a new post; only the toast text differs.
                if(mUploadNews.getTitle().trim().length()<10||mUploadNews.getTitle().trim().length()>120){
                    Toast.makeText(this,"标题应大于10个汉字小于120个汉字",Toast.LENGTH_SHORT).show();
                    mSFProgrssDialog.hideCustomProgressDialog();
                }else{
                    if(mUploadNews.getSummary().length()>250){
                        Toast.makeText(this,"摘要不得多于250个汉字",Toast.LENGTH_SHORT).show();
                        mSFProgrssDialog.hideCustomProgressDialog();
                    }else{
                        HttpUtils.getInstance().postEntity(uploadNews.class, params, this);
                    }
                }
            }
        }
    }

    private void choseHeadImageFromGallery() {
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_GALLERY);
        if (hasPermission) {
            // 设置文件类型
            Intent intentFromGallery = new Intent();
            intentFromGallery.setType("image/*");
            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
            //本地系统自带的 “返回数据”的activity
            startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
        }
    }
	private void choseHeadImageFromCameraCapture() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (SdcardTool.sdCardMounted()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/hongmeng/",TMP_PATH)));
        }
        if (intentFromCapture.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
        }
    }
	/**
	 * Decodes the file twice: first only its bounds, then the pixels with an inSampleSize chosen
	 * from the longer side (480 for landscape, 800 for portrait). Landscape 3000x2000: 3000/480 =
	 * 6.25, so be = 6. Portrait 1080x1920: 1920/800 = 2.4, so be = 2. A square image matches
	 * neither branch and keeps be = 1.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        BitmapFactory.decodeFile(srcPath, newOpts);

        // Must be turned off again, or the second decode would also return no bitmap.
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
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置采样率

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;//该模式是默认的,可不设
        // inPurgeable and inInputShareable are set as a pair; newer Android versions ignore both
        // flags.
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;//。当系统内存不够时候图片自动被回收

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    /******************************************************************************************************************/
    private void SelectPicturePop() {
        // 实例化SelectPicPopupWindow
        selectPopupWindow = new PopupWindow(popupWindow_view, dip2px(this,260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置SelectPicPopupWindow弹出窗体可点击
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 显示窗口
        selectPopupWindow.showAtLocation(ll_top, Gravity.CENTER, 0, 0);
        // Focusable and outside-touchable are set after showAtLocation, so update() below applies
        // them to the popup that is already showing.
        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(true);
        // 设置背景颜色变暗
        backgroundAlpha(0.6f);
        selectPopupWindow.update();
        // 监听
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Restores full window alpha on every dismissal, whether by the close button, an
            // outside touch or an image result.
            @Override
            public void onDismiss() {
                // 关闭窗口时 背景恢复1f
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Sets the alpha of the activity's window: 0.6 dims the screen behind the image-source popup,
     * and 1.0 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Converts dp to pixels using the display density, adding 0.5 before truncating so the result
     * rounds to nearest. For example, 25 dp at density 1.5 gives 37.5 + 0.5 = 38.0, which becomes
     * 38.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //接收权限申请的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. If it is granted, the gallery or camera pick
        // starts again; a denial does nothing, and other codes go to super.
        switch (requestCode) {
            case REQUEST_GALLERY: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(this,REQUEST_GALLERY,CODE_GALLERY_REQUEST);
                }
            }
            break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(this,REQUEST_CAMERA,CODE_CAMERA_REQUEST,TMP_PATH);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Every result is checked against each request code in turn, and only RESULT_OK is acted on,
     * so cancelling any screen leaves the draft unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 here means the address picker: "lastName" is shown on screen, and
        // "addressUrl" becomes the area sent as kqLayer.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
            String SelecStr = data.getStringExtra("lastName");//显示最后一级的名字
            String No = data.getStringExtra("addressUrl");//获取id
            mAddresText.setText(SelecStr);//显示最后一级的名字
            mUploadNews.setArea(No);
        }
        // The rich editor returns its HTML as "tree"; it goes both to the inline display and to
        // the draft body.
        if (requestCode == RICH_EDIT && resultCode == RESULT_OK) {
            String strDate = data.getStringExtra("tree");
            mInfo.setHtml(strDate);
            content = data.getStringExtra("tree");
            mUploadNews.setContend(content);
        }

        // The content Uri is turned into a file path for the crop screen, and the source popup is
        // closed.
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            Log.e("相册",String.valueOf(getFilePath(data.getData())));
            String filePath = getFilePath(data.getData());
            startCropImageActivity(getFilePath(data.getData()));
            if(selectPopupWindow!=null){
                selectPopupWindow.dismiss();
            }
        }


        //拍照完
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The camera wrote its photo to TMP_PATH in the app folder; without mounted external
            // storage, only a toast is shown.
            if (SdcardTool.sdCardMounted()) {
                String path = Environment.getExternalStorageDirectory() + "/hongmeng/" + TMP_PATH;
                startCropImageActivity(path);
                if(selectPopupWindow!=null){
                    selectPopupWindow.dismiss();
                }
            } else {
                Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG)
                        .show();
            }
        }
        //裁剪完图片操作
        if (requestCode ==CROP_RESULT_CODE && resultCode == RESULT_OK) {
            // The cropped file is shown as a downsampled bitmap but uploaded at full size, and the
            // status 6 reply fills imgUrl. Setting isShow and showing the delete icon makes the
            // next tap on the image open the preview.
            pictureFileName = data.getStringExtra("crop_image");
            compressBitmap = compressImageFromFile(pictureFileName);
            uploadPicture_img.setImageBitmap(compressBitmap);
            del_img.setVisibility(View.VISIBLE);
            isShow = true;
            //上传图片
            uploadImg(pictureFileName);
        }
        //预览完操作
        if(requestCode == CODE_PREVIEW_REQUEST&&resultCode == RESULT_OK){
            // Returning OK from the preview screen removes the picture, with the same steps as the
            // delete icon.
            uploadPicture_img.setImageResource(R.mipmap.relea_image);
            isShow = false;
            del_img.setVisibility(View.GONE);
            pictureFileName = "";
            imgUrl = "";
        }
    }


    /**
     * Sends the cropped file as the multipart field "imgFile"; status 6 tags the reply so
     * onReceiveMsg(Object, int) parses it as ImgEntity.
     */
    private void uploadImg(String fileName) {
        RequestParams params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/managers/agFileUpload.vhtm");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        File file = new File(fileName);
        params.addBodyParameter("imgFile",file);
        PostEntity postEntity = new PostEntity(this, 6, ImgEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    //隐藏键盘
    public void hideSoftInputView() {
        // Does nothing when the window's soft input mode is already the hidden state or when no
        // view has focus.
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 裁剪图片
     */
    private void startCropImageActivity(String imageUri) {
        // CropPictureActivity reports back under CROP_RESULT_CODE with the path of the cropped
        // file.
        CropPictureActivity.startActivity(this, imageUri, CROP_RESULT_CODE);
    }

    /**
     * Turns a picked image Uri into a file path through MediaStore's DATA column. On API 19 and
     * up, a document Uri has an id such as "image:42", and the part after the colon is looked up
     * by _ID among external images. Any other Uri is queried directly. If the document lookup
     * finds no row, an empty string is returned.
     */
    @TargetApi(19)
    public String getFilePath(Uri mUri) {
        String mPath = "";
        boolean isKitKatO = Build.VERSION.SDK_INT >= 19;
        if (isKitKatO && DocumentsContract.isDocumentUri(this, mUri)) {
            String wholeID = DocumentsContract.getDocumentId(mUri);
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                mPath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(mUri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            mPath = cursor.getString(column_index);
            cursor.close();
        }
        return mPath;
    }

    /**
     * 网络获取分类数据的方法
     *
     * @param string
     */
    private void getData(String string) {
        // Requests the categories of the selected type. The label-to-cateId mapping matches the
        // type numbers the tabs set, and an unknown label sends no cateId. The reply is tagged
        // status 5 and opens the category popup.
        String url = MyApplication.NEW_RELEA_HOST + "/phone/getInfoClass.vhtm";
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        if ("鸡犬相闻".equals(string)) {
            params.addBodyParameter("cateId", "1");
        } else if ("街谈巷议".equals(string)) {
            params.addBodyParameter("cateId", "3");
        } else if ("乐乡乐土".equals(string)) {
            params.addBodyParameter("cateId", "2");
        } else if ("美轮美奂".equals(string)) {
            params.addBodyParameter("cateId", "4");
        } else if ("鸿蒙聚焦".equals(string)) {
            params.addBodyParameter("cateId", "5");
        }
        PostEntity postEntity = new PostEntity(this, 5, NewsSencondSortEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 获取资讯id，并且请求 创建索引
     *
     */
    private void getInfoMaxId(String userName,String infoType) {
        // First step of a two-request chain run after a successful submit. It asks for the newest
        // post id for this user and type (status 1); a non-zero id then leads to createIndexById
        // (status 2).
        RequestParams params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/phone/getInfoMaxUserName.vhtm");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("infoType",infoType);

        PostEntity postEntity = new PostEntity(this, 1, InfoMaxId.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 创建索引
     */
    private void createIndexById(String infoId,String type) {
        // Sends the post id and type code to the search host for indexing; the status 2 reply is
        // received but not read.
        RequestParams params = new RequestParams(MyApplication.SEARCH_HOST + "/createIndexStrId.vhtm");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("infoId", infoId);
        params.addBodyParameter("type",type);

        PostEntity postEntity = new PostEntity(this, 2, InfoMaxId.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**********************************************************************************************************/
    @Override
    public void onReceiveMsg(Object t) {
        // Handles replies that were parsed with a class but carry no status: the submit result
        // (uploadNews) and the post loaded for editing (ModifyNews).
        if (t instanceof uploadNews) {
            uploadNews myUploadNews = (uploadNews) t;
            // "1" means success and "2" failure; any other value shows no toast but still hides
            // the dialog.
            String result = myUploadNews.getResult(); // 1成功 2不成功
            if ("1".equals(result)) {
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, ReleaseListActivity.class);
                // parseInt expects type and category to be numeric strings; here they come from
                // the tab numbers and from node or class ids.
                intent.putExtra("type", Integer.parseInt(mUploadNews.getType()));
                intent.putExtra("classify", Integer.parseInt(mUploadNews.getClassify()));
                if (mUploadNews.getSecondId() != null) {
                    intent.putExtra("secondId", Integer.parseInt(mUploadNews.getSecondId()));
                }
                intent.putExtra("classifyName",mClassifyName);
                intent.putExtra("position",position);
                intent.putExtra("reTitle",mUploadNews.getTitle());
                intent.putExtra("startType","release");
                // A new post opens the list screen; an edit instead returns the intent as the
                // result to the screen that started this one.
                if (mModifyType == null) {
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK, intent);
                }

                // getInfoMaxId is called after finish(), passing the user id as userName.
                finish();
                String userId = MyApplication.instance.hmtUser.getUserid();
                getInfoMaxId(userId,infoType);

            } else if ("2".equals(result)) {
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            }
            // Reached on both success and failure; mSFProgrssDialog was created in upLoad before
            // the request was sent.
            mSFProgrssDialog.hideCustomProgressDialog();
        }
        if (t instanceof ModifyNews) {
            isUpdateNews = true;
            ModifyNews modifyNews = (ModifyNews) t;
            // Type numbers map back to tabs as in onClick ("3" is the second tab, "2" the third),
            // and the matching label and codes are restored.
            mUploadNews.setType(mModifyType);
            switch (mModifyType) {
                case "1":
                    mTextView1.setTextColor(getResources().getColor(R.color.news_detail_background));
                    mTextView2.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView3.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView4.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView5.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    topString = "鸡犬相闻";
                    infoType = "jqxw";
                    mUploadNews.setType("1");
                    break;
                case "3":
                    mTextView2.setTextColor(getResources().getColor(R.color.news_detail_background));
                    mTextView1.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView3.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView4.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView5.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    topString = "街谈巷议";
                    Log.e("yhp", topString);
                    infoType = "jtxy";
                    mUploadNews.setType("3");
                    break;
                case "2":
                    mTextView3.setTextColor(getResources().getColor(R.color.news_detail_background));
                    mTextView1.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView2.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView4.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView5.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    topString = "乐乡乐土";
                    infoType = "lxlt";
                    Log.e("yhp", topString);
                    mUploadNews.setType("2");
                    break;
                case "4":
                    mTextView4.setTextColor(getResources().getColor(R.color.news_detail_background));
                    mTextView1.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView2.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView3.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView5.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    topString = "美轮美奂";
                    infoType = "mlmh";
                    Log.e("yhp", topString);
                    mUploadNews.setType("4");
                    break;
                case "5":
                    mTextView5.setTextColor(getResources().getColor(R.color.news_detail_background));
                    mTextView1.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView2.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView3.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTextView4.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    topString = "鸿蒙聚焦";
                    infoType = "hmjj";
                    Log.e("yhp", topString);
                    mUploadNews.setType("5");
                    break;
            }

            // Area id and name come from the loaded post, so an unchanged edit passes upLoad's
            // empty checks.
            mUploadNews.setArea(modifyNews.getArea().getKqlayer());
            mAddresText.setText(modifyNews.getArea().getKqname());
            // 分类可能是一层或两层
            List<HmClass> list = modifyNews.getListClass();
            // A one-element list is a first-level category, and its id becomes classify. A
            // two-element list uses its last element: that element's secondId becomes classify and
            // its id becomes secondId, as in chooseSort. Any other size leaves the category empty,
            // and upLoad then rejects the post.
            if(list.size()==1){
                HmClass hmClass = list.get(list.size() - 1);
                mUploadNews.setClassify(hmClass.getId()+"");
                mClassifyText.setText(hmClass.getName());
                mClassifyName = hmClass.getName();
            }else if(list.size()==2){
                HmClass hmClass = list.get(list.size() - 1);
                mUploadNews.setClassify(hmClass.getSecondId()+"");
                mUploadNews.setSecondId(hmClass.getId()+"");
                mClassifyText.setText(hmClass.getName());
                mClassifyName = hmClass.getName();
            }
            mUploadNews.setTitle(modifyNews.getInfo().getTitle());
            mTitle.setText(modifyNews.getInfo().getTitle());
            mUploadNews.setSummary(modifyNews.getInfo().getSummary());
            mAbstract.setText(modifyNews.getInfo().getSummary());

            String imageLink = modifyNews.getInfo().getImageLink();
            imgUrl = imageLink; // 修改时沿用已上传的图片
            // The body is written to the draft directly; otherwise it is set only by the RICH_EDIT
            // result.
            mUploadNews.setContend(modifyNews.getInfo().getContent());
            mInfo.setHtml(modifyNews.getInfo().getContent());
        }
        // Runs after either reply type. Since the flag starts false, the ModifyNews load sets it,
        // so tab clicks are refused while editing.
        mTopmodify = !mTopmodify;

    }

    /**
     * Keeps a row's text view, so a recycled row skips findViewById.
     */
    class ViewHolder {
        public TextView text;
    }

    /**
     * List adapter over AreaEntity names: the row at selectItem is drawn in the highlight colour
     * and the others in black. selectItem starts at -1, so no row is highlighted until
     * setSelectItem is called, and the list must be refreshed for a change to show.
     */
    class popuAdapter extends BaseAdapter {
        private Context mAdapterContext;
        private List<AreaEntity> mAdapterList;
        private LayoutInflater mInflater;   // 视图容器
        private int selectItem = -1;

        public popuAdapter(Context context, List<AreaEntity> list) {
            this.mAdapterContext = context;
            this.mAdapterList = list;
            this.mInflater = LayoutInflater.from(mAdapterContext);
        }

        @Override
        public int getCount() {
            return mAdapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAdapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;

            // A row is inflated only when no recycled view is offered; a recycled row carries its
            // holder as its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.news_more_title_dialog_item, null);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.tv_title_dialog);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.text.setText((mAdapterList.get(position).getName()).toString());
            // The colour is set in both branches, so a recycled row never keeps the highlight from
            // an earlier position.
            if (position == selectItem) {
                viewHolder.text.setTextColor(getResources().getColor(R.color.news_bg));
            } else {
                viewHolder.text.setTextColor(getResources().getColor(R.color.text_black_color));
            }
            return convertView;
        }

        //修改选中项
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

    }

    /**
     * 上传返回结果
     *
     */
    class uploadNews {
        /**
         * Result of the submit reply, read as a string: "1" for success, "2" for failure.
         */
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }


    /**
     * Reply type for both indexing requests; an infoId of 0 stops the chain before
     * createIndexById.
     */
    class InfoMaxId {
        private int result;
        private long infoId;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public long getInfoId() {
            return infoId;
        }

        public void setInfoId(long infoId) {
            this.infoId = infoId;
        }
    }



    /**
     * 获取分类实体
     *
     */
    class CateLayer {
        /**
         * Holds a list of ReleaNewsCate under the key listCla.
         */
        private List<ReleaNewsCate> listCla;

        public List<ReleaNewsCate> getListCla() {
            return listCla;
        }

        public void setListCla(List<ReleaNewsCate> listCla) {
            this.listCla = listCla;
        }
    }

    /**
     * 发布资讯获取类别
     *
     */
    class ReleaNewsCate {
        private Integer id;
        private String name;
        private Integer pId;
        private Integer secondId;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getpId() {
            return pId;
        }

        public void setpId(Integer pId) {
            this.pId = pId;
        }

        public Integer getSecondId() {
            return secondId;
        }

        public void setSecondId(Integer secondId) {
            this.secondId = secondId;
        }
    }

    /**
     * Reply to the image upload (status 6): success "0" means url holds the stored image's
     * address, and any other value causes msg to be shown.
     */
    class ImgEntity{
        private String msg;
        private String success;
        private String url;


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }
    }



    /**
     * 网络回调返回(所有的list类型数据和单个object类型数据)
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        // Replies from PostEntity requests carry the status given when they were built: 5
        // categories, 6 image upload, 1 newest id, 2 indexing result. Each branch also checks the
        // result class.
        Log.e("yhp", "");

        if (status == 5 && t instanceof NewsSencondSortEntity) {
            if (t == null) {
                return;
            }
            NewsSencondSortEntity newsSencondSortEntity = (NewsSencondSortEntity) t;
            // Child lists are built in group order, so childList.get(i) holds the children of
            // groupList.get(i).
            List<Node> groupList = newsSencondSortEntity.getListCla();
            List<List<Node>> childList = new ArrayList<>();
            for(int i = 0;i<groupList.size();i++){
                List<Node> tempList = groupList.get(i).getSecondMenuList();
                childList.add(tempList);
            }
            //显示分类弹窗
            showPopupWindow(groupList,childList);
        }

        if (status == 6 && t instanceof ImgEntity&&t instanceof ImgEntity) {
            ImgEntity img = (ImgEntity)t;
            // On success imgUrl is set; on failure the server's msg is shown and imgUrl keeps its
            // previous value.
            if("0".equals(img.getSuccess())){
                imgUrl = img.getUrl();
            }else{
                Toast.makeText(this,img.getMsg()+"",Toast.LENGTH_SHORT).show();
            }
        }
        if (1 == status && t instanceof InfoMaxId) {
            InfoMaxId info = (InfoMaxId) t;
            // An id of 0 means there is nothing to index.
            if(info.getInfoId()!=0){
                createIndexById(info.getInfoId()+"",infoType);
            }
        }
        // The indexing reply is cast but nothing is done with it.
        if (2 == status && t instanceof InfoMaxId) {
            InfoMaxId id = (InfoMaxId) t;
        }

    }

    /**
     * 网络回调返回(所有的list类型数据和单个object类型数据)
     */
    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    /**
     * List replies only produce an empty log line here.
     */
    @Override
    public void onReceiveMsg(List<? extends Object> list) {
        Log.e("yhp","");

    }

    /**
     * Any failed request closes the progress dialog, if one was created, and shows the generic
     * toast from ToastTools. No field is rolled back, so a failed image upload leaves imgUrl
     * unchanged.
     */
    @Override
    public void onError(Throwable ex) {
        if(mSFProgrssDialog!=null){
            mSFProgrssDialog.hideCustomProgressDialog();
        }
        ToastTools.show(this);

    }
    /**
     * Same handling for requests tagged with a status.
     */
    @Override
    public void onError(Throwable ex,int status) {
        if(mSFProgrssDialog!=null){
            mSFProgrssDialog.hideCustomProgressDialog();
        }
        ToastTools.show(this);

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Deletes each file directly inside the app folder, the camera photo among them, and calls
     * super on both paths. listFiles returns null when the folder is missing, so that case only
     * calls super; File.delete does not remove a subfolder that still has contents.
     */
    @Override
    protected void onDestroy() {
        File cropFile = new File(Environment.getExternalStorageDirectory() + "/hongmeng");
        File[] file = cropFile.listFiles();
        if(file==null){
            super.onDestroy();
        }else{
            if(cropFile!=null&&file.length>0){
                for(int i=0;i<file.length;i++){
                    file[i].delete();
                }
            }
            super.onDestroy();
        }
    }

    /**
     * Called by the expandable adapter for a second-level pick: the node's secondId is stored as
     * the category and its own id as secondId. Dismissing the popup lets its listener restore the
     * window alpha.
     */
    @Override
    public void chooseSort(Node node) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        strTitle = node.getName();
        mClassifyText.setText(strTitle);
        String strNo = node.getSecondId() + "";
        mUploadNews.setClassify(strNo);
        mClassifyName = strTitle;
        mUploadNews.setSecondId(node.getId() + "");
    }
    /**
     * Only the persistable variant is overridden, and it just calls super; mUploadNews is not
     * written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

}
