/*
 * Hosts a rich-text report editor where the user adds uploaded images, videos and voice
 * recordings, then posts the finished text together with the device's stored location. Toolbar and
 * popup clicks go through onClick, while the editor calls back into the RichEditor listener
 * methods to start pickers, play media or hand over the text to post. Every attachment takes the
 * same path: a multipart RequestParams is built, uploadFile posts it and parses the reply with
 * Gson, and DealData inserts the returned URL into the editor according to the status code that
 * started the request. Recording and playback share one Handler, two self-reposting timer
 * runnables and the isRecording and isPlayVoice flags, which onClick, the MediaPlayer completion
 * listener and onDestroy keep in step.
 */
package com.belviro.android.beidou.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.beidou.view.MyRelativeLayout;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.KeyboardChangeListener;
import com.belviro.android.beidou.util.PermissionDenyUtils;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.RecorderUtil;
import com.belviro.android.beidou.util.RequestPermissionUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.common.view.TasksCompletedView;
import com.belviro.android.hmt.adapter.FaceGVAdapter;
import com.belviro.android.hmt.adapter.FaceVPAdapter;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.RichEditActivity;
import com.belviro.android.news.entity.ReleaseMallImgEntity;
import com.belviro.android.news.entity.ReleaseMallImgResInfo;
import com.belviro.android.beidou.entity.ReleaseUploadEntity;
import com.belviro.android.news.entity.RichEditEntity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.beidou.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.wasabeef.richeditor.RichEditor;

import me.lxz.photopicker.camera.PhotoPickManger;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/**
 * The activity is its own click listener, photo-processing callback and editor listener, so every
 * button, popup control and editor event lands in a method of this class.
 */
public class ShangbaoActivity extends AppCompatActivity implements View.OnClickListener, PhotoPickManger.OnProcessedPhotos, RichEditor.OnShouldUnAbleStateListener, RichEditor.OnOperationListener {
    /**
     * Used only as the log tag when saved html is written and restored.
     */
    private static final String TAG = "richEditActivity";
    /**
     * The editor holds the document as HTML; toolbar buttons, popups and upload results all write
     * into it, and its html is what the saved state stores.
     */
    private RichEditor mRichEditor;
    /**
     * Built in initPickManager from the saved state; SELECT_PICTURE and SEND_PICTURE results are
     * forwarded to it, and the files it finishes come back through onProcessed.
     */
    private PhotoPickManger pickManger;
    private ImageButton audio, pic, release_video, emotion, font, url;
    /**
     * REQUEST_GALLERY is handed to SelectPicUtils as a request code and also appears as a case in
     * onRequestPermissionsResult; REQUEST_MEDIA results lead to the video upload.
     */
    private static final int REQUEST_GALLERY = 0;
    private static final int SEND_PICTURE = 9;
    private static final int REQUEST_MEDIA = 1;
    private static final int SELECT_PICTURE = 4;
    /**
     * Status codes passed through uploadFile and onReceiveMsg to DealData, where each selects its
     * own reply handling, so they must stay distinct.
     */
    private static final int STATUS_UPLOAD_AUDIO = 8;
    private static final int STATUS_UPLOAD_VIDEO = 6;
    private static final int STATUS_UPLOAD_IMAGE = 5;
    private static final int STATUS_UPLOAD_MALL_IMG = 13;
    /**
     * Message codes that make the handler remove the recording or playback timer runnable.
     */
    private static final int STOP_RECORDER_TIMER = 7;
    private static final int STOP_PLAY_TIMER = 14;
    private String html;
    private ProgressDialog progressDialog;
    /**
     * Seconds counters advanced once per tick by runnable and playRunnable and shown as mm:ss;
     * each is set to zero before its timer starts.
     */
    private int recLen;
    private int playTime;
    /**
     * True between startRecording and the stop or cancel in onClick; play_audio, audio,
     * cancle_audio, confirm_audio and onDestroy all branch on it.
     */
    private boolean isRecording = false;
    /**
     * True while player is playing the recorded file; cleared by the completion listener and
     * whenever a button stops playback.
     */
    private boolean isPlayVoice;
    private RelativeLayout edit_top,back,big_title,small_title,body_text;
    private View bottomView;
    private ImageView mBack;
    private TextView pop_title,delete_message,mRelease;
    /**
     * Timer ticks created in initView; each reposts itself every second until a STOP message or
     * onDestroy removes it from the handler.
     */
    private Runnable runnable;
    private Runnable playRunnable;
    /**
     * Request codes passed to RequestPermissionUtils.hasPermission; PERMISSION_VIDEO and
     * REQUEST_CAMERA have matching cases in onRequestPermissionsResult.
     */
    private static final int PERMISSION_VOICE =10;
    private static final int PERMISSION_VIDEO =11;
    private static final int REQUEST_CAMERA = 12;
    /**
     * Replaced by a fresh instance with no file each time the audio button is pressed, so a
     * recording only lasts until that button is pressed again.
     */
    private RecorderUtil recorder;
    /**
     * The file last read from the recorder by the play_audio branch; its length decides between
     * recording and playback.
     */
    private File voicefile;
    /**
     * Reused for every playback: stop and reset return it to the idle state before the next
     * setDataSource. It is released and set to null in onDestroy.
     */
    private MediaPlayer player;
    private ImageView img_bigtitle,img_smalltitle,img_bodytext;
    /**
     * Created on the main thread, it both schedules the timer ticks and receives the stop
     * messages; removing a runnable here ends its loop because a tick only reposts itself when it
     * runs.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes other than the two stop codes are ignored.
            switch (msg.what) {
                case STOP_RECORDER_TIMER:
                    handler.removeCallbacks(runnable);
                    break;
                case STOP_PLAY_TIMER:
                    handler.removeCallbacks(playRunnable);
                    break;
                default:
                    break;
            }
        }

    };
    private KeyboardChangeListener keyboardChangeListener;
    /**
     * Progress view that uploadFile shows while a request runs and fills with the percentage
     * computed in onLoading.
     */
    private TasksCompletedView tasksCompletedView;
    /**
     * The voice panel; its visibility is the state that the back handling and the toolbar buttons
     * test and toggle.
     */
    private RelativeLayout rl_audio;
    private TextView audio_time;
    private Button play_audio, cancle_audio, confirm_audio;
    private View textPopView,popupWindow_view;
    private RichEditEntity richEditEntity;
    /**
     * Saved and restored under the key uniqCode across recreation, and sent as the code field of
     * mall image uploads.
     */
    private String UUID;
    private ImageView  blue_text, purple_text;
    /**
     * When equal to "mall", onProcessed takes the mall image upload; any other value, null
     * included, takes the regular image upload.
     */
    private String type;
    private Button cancle_delete, confirm_delete;
    private MyRelativeLayout myRelativeLayout;

    public static final String facePath = "face/png/";
    private LinearLayout chat_face_container;
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    /**
     * One grid page per entry, filled by initViewPager and handed to FaceVPAdapter.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * Asset file names of the faces in listing order, with the delete icon removed by
     * initStaticFaces.
     */
    private ArrayList<String> staticFacesList;
    /**
     * 8 columns by 3 rows give 24 cells per page: 23 faces plus the delete key appended by
     * viewPagerItem.
     */
    private int columns = 8;
    private int rows = 3;
    /**
     * Popups are rebuilt each time they are shown; these fields keep the latest instance so click
     * handlers can dismiss it.
     */
    private PopupWindow selectTextPopupWindow,backConfirmPopupWindow,insertUrlPopupWindow;
    private Button mButton;
    private ImageView grey_text,red_text,yellow_text,green_text,bold_text, lint_text,overdue_text,black_text;
    private Button confirm_text_select;
    private LinearLayout ll_botttom;
    private RelativeLayout rl_voice_bottom;
    private String strCircleHtml;
    /**
     * Endpoints under MyApplication.BEIDOU: voiceUrl, videoUrl and imageUrl each receive one
     * attachment upload, and allUrl receives the finished text with the location.
     */
    private String voiceUrl = MyApplication.BEIDOU +"/phone/report/uploadAudio.do";
    private String videoUrl = MyApplication.BEIDOU +"/phone/report/uploadVideo.do";
    private String imageUrl = MyApplication.BEIDOU +"/phone/report/uploadImage.do";
    private String allUrl = MyApplication.BEIDOU +"/phone/report/upload.do";
    private int selectPosition = -1;

    /**
     * Order matters: views are bound before saved html is put back into the editor and before
     * listeners are attached, and the pick manager is given savedInstanceState so it can rebuild
     * its own state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_shangbao);
        initState();
        initRelativelayout();
        initView();
        getDataFromIntent();
        // Only on recreation; initView has already bound mRichEditor, which getDataFromBundle
        // writes into.
        if (savedInstanceState != null) {
            getDataFromBundle(savedInstanceState);
        }
        initListners();
        initPickManager(savedInstanceState);

        // Puts the cursor in the editor as soon as the screen opens.
        mRichEditor.focusEditor();
    }

    private void initRelativelayout() {
        // fitsSystemWindows makes the root layout pad itself below the translucent status bar set
        // up in initState.
        myRelativeLayout = (MyRelativeLayout) findViewById(R.id.myrelativelayout);
        myRelativeLayout.setFitsSystemWindows(true);
    }



    /**
     * Converts dp to pixels with the display density, for example 10 dp at density 2.0 gives 20
     * px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }


    private void initState() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions keep the normal status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reads the keys written by both onSaveInstanceState overloads; a null html leaves the editor
     * as it is.
     */
    private void getDataFromBundle(Bundle savedInstanceState) {
        UUID = savedInstanceState.getString("uniqCode");
        html = savedInstanceState.getString("html");
        Log.e(TAG, "html:"+html );
        if(html!=null) {
            mRichEditor.setHtml(html);
        }
    }

    private void getDataFromIntent() {
    }

    /**
     * Opens RichEditActivity, not this class, for a result; the request code comes from the
     * entity, so the caller's onActivityResult must check that same value.
     */
    public static void startActivity111(Activity activity, RichEditEntity richEditEntity ) {
        Intent intent = new Intent(activity, RichEditActivity.class);
        intent.putExtra("richEditEntity", richEditEntity);
        activity.startActivityForResult(intent, richEditEntity.getRequestCode());
    }

    /**
     * The finish callback at once asks the manager to process the picked files and deliver them to
     * onProcessed, which uploads each one; cropping is turned off.
     */
    private void initPickManager(Bundle savedInstanceState) {
        pickManger = new PhotoPickManger("pick", this, savedInstanceState, new PhotoPickManger.OnPhotoPickFinsh() {
            @Override
            public void onPhotoPick(List<File> list) {
                pickManger.doProcessedPhotos(ShangbaoActivity.this);
            }
        });
        pickManger.setCut(false);
        pickManger.flushBundle();

    }

    /**
     * Binds the main layout, inflates the text-style popup content once so the same views and
     * listeners serve every showTextPop call, creates both timer runnables, builds the face pager
     * and the player, and prepares the exit-confirm content.
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mRelease = (TextView) findViewById(R.id.tv_release);
        mRichEditor = (RichEditor) findViewById(R.id.editor);
        audio = (ImageButton) findViewById(R.id.audio);
        pic = (ImageButton) findViewById(R.id.pic);
        release_video = (ImageButton) findViewById(R.id.release_video);
        emotion = (ImageButton) findViewById(R.id.face);
        font = (ImageButton) findViewById(R.id.font);
        url = (ImageButton) findViewById(R.id.url);
        edit_top = (RelativeLayout) findViewById(R.id.edit_top);
        bottomView = findViewById(R.id.bottom);

        mRichEditor.setPadding(10, 10, 10, 10);
        // Inflated with no parent because it becomes the content of a PopupWindow rather than part
        // of the activity layout.
        textPopView = LayoutInflater.from(this).inflate(R.layout.pop_change_richedit_text, null);
        confirm_text_select = (Button) textPopView.findViewById(R.id.confirm_text_select);
        bold_text = (ImageView) textPopView.findViewById(R.id.bold_text);
        lint_text = (ImageView) textPopView.findViewById(R.id.lint_text);
        overdue_text = (ImageView) textPopView.findViewById(R.id.overdue_text);
        black_text = (ImageView) textPopView.findViewById(R.id.black_text);
        grey_text = (ImageView) textPopView.findViewById(R.id.grey_text);
        red_text = (ImageView) textPopView.findViewById(R.id.red_text);
        yellow_text = (ImageView) textPopView.findViewById(R.id.yellow_text);
        green_text = (ImageView) textPopView.findViewById(R.id.green_text);
        blue_text = (ImageView) textPopView.findViewById(R.id.blue_text);
        purple_text = (ImageView) textPopView.findViewById(R.id.purple_text);
        big_title = (RelativeLayout) textPopView.findViewById(R.id.big_title);
        small_title = (RelativeLayout) textPopView.findViewById(R.id.small_title);
        body_text = (RelativeLayout) textPopView.findViewById(R.id.body_text);
        img_bigtitle = (ImageView) textPopView.findViewById(R.id.img_bigtitle);
        img_smalltitle = (ImageView) textPopView.findViewById(R.id.img_smalltitle);
        img_bodytext = (ImageView) textPopView.findViewById(R.id.img_bodytext);

        tasksCompletedView = (TasksCompletedView) findViewById(R.id.tasksCompletedView);
        rl_audio = (RelativeLayout) findViewById(R.id.rl_audio);
        audio_time = (TextView) findViewById(R.id.audio_time);
        play_audio = (Button) findViewById(R.id.play_audio);
        cancle_audio = (Button) findViewById(R.id.cancle_audio);
        confirm_audio = (Button) findViewById(R.id.confirm_audio);
        ll_botttom = (LinearLayout) findViewById(R.id.ll_botttom);
        rl_voice_bottom = (RelativeLayout) findViewById(R.id.rl_voice_bottom);
        // Counts first, then shows: posted with no delay, the first tick shows 00:01. After 75
        // ticks recLen is 75, and 75000 ms formats as 01:15.
        runnable = new Runnable() {
            @Override
            public void run() {
                recLen++;
                audio_time.setText(getFormatDateTime("mm:ss", recLen * 1000));
                handler.postDelayed(this, 1000);
            }
        };

        // Same loop as the recording timer but for playback time; the completion listener and the
        // stop branches send STOP_PLAY_TIMER to end it.
        playRunnable = new Runnable() {
            @Override
            public void run() {
                playTime++;
                audio_time.setText(getFormatDateTime("mm:ss", playTime * 1000));
                handler.postDelayed(this, 1000);
            }
        };
        chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        // Faces must be listed before initViewPager, which sizes the pages from the list.
        initStaticFaces();
        initViewPager();

        player = new MediaPlayer();
        // On completion the player is stopped and reset so the next press can call setDataSource
        // again, then the play icon returns and the playback timer is stopped.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
                player.reset();
                isPlayVoice = false;
                play_audio.setBackgroundResource(R.mipmap.play_audio);
                handler.sendEmptyMessage(STOP_PLAY_TIMER);
            }
        });
        // Inflated once and reused as the content of every backConfirm popup; its cancel and
        // confirm buttons are wired in initListners.
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_add_receipt_address, null, false);
        pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        pop_title.setTextColor(getResources().getColor(R.color.news_bg));
        pop_title.setText("退出编辑");
        delete_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        delete_message.setText("确认退出编辑吗？已输入的内容将不会保存");
        delete_message.setTextColor(getResources().getColor(R.color.viewfinder_mask));
        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
        confirm_delete.setTextColor(getResources().getColor(R.color.popup_text_cancel_color));

    }

    /**
     * A new focusable popup 260 dp wide is built on each call around the shared popupWindow_view;
     * the window is dimmed to 0.6 while it shows, and the dismiss listener restores full alpha, so
     * closing it by an outside touch also undoes the dim.
     */
    public void backConfirm() {
        backConfirmPopupWindow = new PopupWindow(popupWindow_view,
                DiPUtils.dip2px(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        backConfirmPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        backConfirmPopupWindow.setFocusable(true);
        backConfirmPopupWindow.setOutsideTouchable(true);
        //将背景透明度设置为0.6
        backgroundAlpha(0.6f);
        backConfirmPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popWindow消失时，恢复透明度
                backgroundAlpha(1f);
            }
        });
        backConfirmPopupWindow.showAtLocation(mRichEditor, Gravity.CENTER, 0, 0);

    }

    /**
     * Hides the view only for an empty string; a non-empty url leaves its visibility unchanged.
     */
    private void checkUrlEmpty(String url,View view) {
        if(url.isEmpty()){
            view.setVisibility(View.GONE);
        }
    }



    /**
     * 时间秒和毫秒
     */
    public static String getFormatDateTime(String pattern, int dateTime) {
        // The value is read as milliseconds from the epoch and formatted in UTC so the local time
        // zone cannot shift the digits; 75000 with mm:ss gives 01:15. The pattern has no hours, so
        // 3600000 shows 00:00.
        Date d = new Date(dateTime);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(d);
    }

    /**
     * Every toolbar button, popup control and exit-dialog button is routed to onClick, and the
     * editor's callbacks to this activity; popup buttons can be wired here because initView has
     * already inflated their content.
     */
    private void initListners() {
        mBack.setOnClickListener(this);
        mRelease.setOnClickListener(this);
        mRichEditor.setOnShouldUnAbleStateListener(this);
        mRichEditor.setOnOperationListener(this);
        audio.setOnClickListener(this);
        pic.setOnClickListener(this);
        release_video.setOnClickListener(this);
        emotion.setOnClickListener(this);
        font.setOnClickListener(this);
        url.setOnClickListener(this);
        confirm_text_select.setOnClickListener(this);
        bold_text.setOnClickListener(this);
        lint_text.setOnClickListener(this);
        overdue_text.setOnClickListener(this);
        black_text.setOnClickListener(this);
        grey_text.setOnClickListener(this);
        red_text.setOnClickListener(this);
        yellow_text.setOnClickListener(this);
        green_text.setOnClickListener(this);
        blue_text.setOnClickListener(this);
        purple_text.setOnClickListener(this);
        big_title.setOnClickListener(this);
        small_title.setOnClickListener(this);
        body_text.setOnClickListener(this);
        play_audio.setOnClickListener(this);
        cancle_audio.setOnClickListener(this);
        confirm_audio.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new PageChange());
        cancle_delete.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Dispatches on view id; most toolbar branches first close the voice and face panels and
        // reset their icons, so at most one of those panels shows at a time.
        switch (v.getId()) {
            case R.id.back:
                hideSoftInputView();
                backConfirm();
                break;
            case R.id.iv_back:
            // A fullscreen video takes the back press first; then an open voice or face panel is
            // closed, and only when neither is open does the exit confirmation appear.
            if(JCVideoPlayer.backPress()){
                return;
            }
                if (rl_audio.getVisibility() == View.VISIBLE) {
                    rl_audio.setVisibility(View.GONE);
                    audio.setImageResource(R.mipmap.audio);
                } else if (chat_face_container.getVisibility() == View.VISIBLE) {
                    chat_face_container.setVisibility(View.GONE);
                    emotion.setImageResource(R.mipmap.face);
                } else {
                    backConfirm();
                }
                break;
            // Discards the current recording, stops both timers and any playback, then hides the
            // panel and its bottom controls.
            case R.id.cancle_audio:
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                rl_voice_bottom.setVisibility(View.INVISIBLE);
                recorder.cancelRecording();
                if (isRecording) {
                    isRecording = false;
                    play_audio.setBackgroundResource(R.mipmap.play_audio);
                    handler.sendEmptyMessage(STOP_RECORDER_TIMER);
                }
                //停止播放
                if (isPlayVoice) {
                    player.stop();
                    player.reset();
                    isPlayVoice = false;
                    play_audio.setBackgroundResource(R.mipmap.play_audio);
                    handler.sendEmptyMessage(STOP_PLAY_TIMER);
                }
                break;
            case R.id.confirm_audio:
                // The upload reads the recorder's file, so recording must be stopped first; the
                // method returns with the panel still open.
                if (isRecording) {
                    ToastTools.show(ShangbaoActivity.this, "请先停止录音");
                    return;
                }
                // 停止计时计数
                if (isPlayVoice) {
                    player.stop();
                    player.reset();
                    isPlayVoice = false;
                    play_audio.setBackgroundResource(R.mipmap.play_audio);
                    handler.sendEmptyMessage(STOP_PLAY_TIMER);
                }
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                rl_voice_bottom.setVisibility(View.INVISIBLE);
                // 上传录音
                File file = recorder.getRecordFile();
                // The recorded file goes out as fileVoice with fileType 2 and its local path;
                // DealData later passes the reply's localUrl to the editor with the returned URL.
                RequestParams params = new RequestParams(voiceUrl);
                params.setMultipart(true);
                // Every upload in this class adds the same wd query parameter.
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("fileVoice", file);
                params.addBodyParameter("fileType", "2");
                String path = file.getAbsolutePath();
                params.addBodyParameter("localUrl", path + "");
                uploadFile(params, STATUS_UPLOAD_AUDIO, ReleaseUploadEntity.class);
                break;
            case R.id.play_audio:
                // One button drives four states: stop an active recording, start recording when no
                // non-empty file exists, stop playback, or start playback. Without the recording
                // permission nothing else happens here.
                boolean hasPermission = RequestPermissionUtils.hasPermission(ShangbaoActivity.this,
                        Manifest.permission.RECORD_AUDIO, PERMISSION_VOICE);
                if (hasPermission) {
                    if (isRecording) {
                        isRecording = false;
                        recorder.stopRecording();
                        play_audio.setBackgroundResource(R.mipmap.play_audio);
                        handler.sendEmptyMessage(STOP_RECORDER_TIMER);
                        // Once recording stops, the bottom controls with cancel and confirm
                        // appear.
                        ll_botttom.setVisibility(View.VISIBLE);
                        rl_voice_bottom.setVisibility(View.VISIBLE);
                    } else {
                        // A missing or zero-length file means nothing has been recorded yet, so
                        // the press starts a recording instead of playback.
                        voicefile = recorder.getRecordFile();
                        // 播放录音
                        if (voicefile == null || voicefile.length() == 0) {
                            // 开始录音
                            recLen = 0;
                            // recLen was set to zero just before, so the counter restarts at 00:01
                            // on the first tick.
                            isRecording = true;
                            recorder.startRecording();
                            play_audio.setBackgroundResource(R.mipmap.stop_audio);
                            handler.postDelayed(runnable, 0);
                            return;
                        }
                        Log.i("", "");
                        try {
                            // Pressing while playing stops playback instead, so the same button
                            // toggles between play and stop.
                            if (isPlayVoice) {
                                player.stop();
                                player.reset();
                                isPlayVoice = false;
                                play_audio.setBackgroundResource(R.mipmap.play_audio);
                                handler.sendEmptyMessage(STOP_PLAY_TIMER);
                                return;
                            }
                            playTime = 0;
                            // The descriptor can be closed once setDataSource returns, so the
                            // stream is closed in finally before prepare and start.
                            FileInputStream fis = new FileInputStream(voicefile);
                            try {
                                player.setDataSource(fis.getFD());
                            } finally {
                                fis.close();
                            }
                            play_audio.setBackgroundResource(R.mipmap.stop_audio);
                            player.prepare();
                            player.start();
                            isPlayVoice = true;
                            handler.postDelayed(playRunnable, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            player.reset();
                            play_audio.setBackgroundResource(R.mipmap.play_audio);
                        }
                    }
                }
                break;
            case R.id.tv_release:
                // Release only asks the editor for its new html; nothing is posted from this
                // branch.
                mRichEditor.getNewHtml();
                break;
            case R.id.face:
                hideSoftInputView();
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                if (chat_face_container.getVisibility() == View.VISIBLE) {
                    chat_face_container.setVisibility(View.GONE);
                    emotion.setImageResource(R.mipmap.face);
                } else if (chat_face_container.getVisibility() == View.GONE) {
                    chat_face_container.setVisibility(View.VISIBLE);
                    emotion.setImageResource(R.mipmap.release_select_face);
                }
                break;
            case R.id.pic:
                chat_face_container.setVisibility(View.GONE);
                rl_audio.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                audio.setImageResource(R.mipmap.audio);
                hideSoftInputView();
                // The editor is passed the string image_cmd; the picker itself is opened in
                // onSelectImage.
                mRichEditor.isFocus("image_cmd");
                break;
            case R.id.cancle_delete:
                if (backConfirmPopupWindow != null && backConfirmPopupWindow.isShowing()) {
                    backConfirmPopupWindow.dismiss();
                }
                break;
            case R.id.confirm_delete:
                // Leaving discards the editor content; no draft is stored on this path.
                backConfirmPopupWindow.dismiss();
                finish();
                break;
            case R.id.confirm_text_select:
                if (selectTextPopupWindow != null) {
                    selectTextPopupWindow.dismiss();
                }
                break;
            case R.id.bold_text:
                mRichEditor.setBold();
                break;
            case R.id.lint_text:
                mRichEditor.setItalic();
                break;
            case R.id.overdue_text:
                mRichEditor.setStrikeThrough();
                break;
            case R.id.black_text:
                // Each color button applies its own fixed color to the editor's text.
                mRichEditor.setTextColor(Color.parseColor("#636363"));
                break;
            case R.id.grey_text:
                mRichEditor.setTextColor(Color.parseColor("#d0d0d0"));
                break;
            case R.id.red_text:
                mRichEditor.setTextColor(Color.parseColor("#ff583d"));
                break;
            case R.id.yellow_text:
                mRichEditor.setTextColor(Color.parseColor("#fdaa25"));
                break;
            case R.id.green_text:
                mRichEditor.setTextColor(Color.parseColor("#44c67b"));
                break;
            case R.id.blue_text:
                mRichEditor.setTextColor(Color.parseColor("#14b2e0"));
                break;
            case R.id.purple_text:
                mRichEditor.setTextColor(Color.parseColor("#b065e2"));
                break;
            case R.id.big_title:
                // Heading level 1, level 2 and setNormal each show exactly one of the three check
                // marks in the popup to mark the current choice.
                mRichEditor.setHeading(1);
                img_bigtitle.setVisibility(View.VISIBLE);
                img_smalltitle.setVisibility(View.GONE);
                img_bodytext.setVisibility(View.GONE);
                break;
            case R.id.small_title:
                mRichEditor.setHeading(2);
                img_bigtitle.setVisibility(View.GONE);
                img_smalltitle.setVisibility(View.VISIBLE);
                img_bodytext.setVisibility(View.GONE);
                break;
            case R.id.body_text:
                mRichEditor.setNormal();
                img_bigtitle.setVisibility(View.GONE);
                img_smalltitle.setVisibility(View.GONE);
                img_bodytext.setVisibility(View.VISIBLE);
                break;
            case R.id.audio:
                // Any recording in progress is cancelled, then a new RecorderUtil with no file
                // replaces the old one, so an earlier clip is dropped on every press, whether the
                // panel opens or closes.
                if (isRecording) {
                    isRecording = false;
                    recorder.cancelRecording();
                    play_audio.setBackgroundResource(R.mipmap.play_audio);
                    handler.sendEmptyMessage(STOP_RECORDER_TIMER);
                }
                recorder = new RecorderUtil();
                recorder.setRecordFile(null);
                recLen = 0;
                audio_time.setText("00:00");
                hideSoftInputView();
                chat_face_container.setVisibility(View.GONE);
                if(rl_audio.getVisibility()==View.VISIBLE){
                    rl_audio.setVisibility(View.GONE);
                    audio.setImageResource(R.mipmap.audio);
                }else{
                    rl_audio.setVisibility(View.VISIBLE);
                    audio.setImageResource(R.mipmap.release_select_audio);
                }

                break;
            case R.id.release_video:
                chat_face_container.setVisibility(View.GONE);
                rl_audio.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                audio.setImageResource(R.mipmap.audio);
                hideSoftInputView();
                // Same pattern as the picture button, with video_cmd; the picker opens in
                // onSelectVideo.
                mRichEditor.isFocus("video_cmd");
                break;
            case R.id.font:
                chat_face_container.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                hideSoftInputView();
                // The bottom toolbar is hidden while the style popup shows; the popup's dismiss
                // listener makes it visible again.
                bottomView.setVisibility(View.GONE);
                showTextPop();
                break;
            case R.id.url:
                chat_face_container.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
                hideSoftInputView();
                // The highlighted icon stays until the link popup is dismissed, when its dismiss
                // listener restores the normal icon.
                url.setImageResource(R.mipmap.release_select_url);
                linkPopupWindow();
                break;
        }
    }

    /**
     * Builds one grid page and one 6 dp dot per page; the first dot is selected by hand because
     * onPageSelected only runs when the page changes.
     */
    public void initViewPager() {
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(6), DensityUtil.dip2px(6));
            mDotsLayout.addView(dotsItem(i), params);
        }

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        // The dot's id is set to its page index, but onPageSelected finds dots by child position,
        // not by this id.
        iv.setId(position);
        return iv;
    }

    // 页数按每页 columns * rows - 1 个表情计算
    private int getPagerCount() {
        int count = staticFacesList.size();
        // Ceiling division of the face count by 23. With 46 faces, 46 % 23 is 0, giving 2 pages;
        // with 47, 47 / 23 is 2 plus 1, giving 3 pages.
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
    }

    //填充ViewPager的数据适配器
    private View viewPagerItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);//表情布局
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<String>();
        // Page slice is [position * 23, min(23 * (position + 1), size)), followed by the delete
        // key; with 50 faces, page 1 gets indices 23 to 46 and page 2 gets 46 to 50.
        subList.addAll(staticFacesList.subList(position * (columns * rows - 1), (columns * rows - 1) * (position+1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1) * (position+1)));
        // The delete key follows the slice, so it sits after the last face on each page, in the
        // 24th cell of a full page.
        subList.add("emotion_del_normal.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Each grid cell is a LinearLayout whose second child is a TextView holding
                    // the asset file name; the part before the first dot becomes a gif under
                    // /eximages/ at MyApplication.HMT_HOST, so smile.png inserts
                    // .../eximages/smile.gif.
                    String png = ((TextView) ((LinearLayout) view).getChildAt(1))
                            .getText().toString();
                    if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
                        String s = png.split("\\.")[0];
                        mRichEditor.insertExpress(MyApplication.HMT_HOST+"/eximages/"+ s +".gif");
                    } else {// 如果是删除图标
                        try {
                            // The delete cell runs the system input command to inject a
                            // KEYCODE_DEL key event instead of editing the html; any failure is
                            // only logged.
                            String keyCommand = "input keyevent " + KeyEvent.KEYCODE_DEL;
                            Runtime.getRuntime().exec(keyCommand);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return gridview;
    }

    /**
     * 初始化表情的值
     */
    public void initStaticFaces() {
        try {
            staticFacesList = new ArrayList<String>();
            // The list is created before listing the asset folder, so if listing throws it stays
            // empty.
            String[] faces = getAssets().list("face/png");
            for (int i = 0; i < faces.length; i++) {
                staticFacesList.add(faces[i]);
            }
            //移除删除键,每一屏幕最后一个位置留给删除键
            staticFacesList.remove("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSoftInputView() {
        // Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN
        // and some view has focus, because hideSoftInputFromWindow needs that view's window token.
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Shows the shared textPopView in a new full-width popup at the bottom;
     * SOFT_INPUT_ADJUST_RESIZE lets the popup resize around the keyboard.
     */
    private void showTextPop() {
        //防止虚拟软键盘被弹出菜单遮住
        selectTextPopupWindow = new PopupWindow(textPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectTextPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectTextPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        selectTextPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        selectTextPopupWindow.setFocusable(true);
        selectTextPopupWindow.setOutsideTouchable(true);
        selectTextPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bottomView.setVisibility(View.VISIBLE);
            }
        });
        selectTextPopupWindow.showAtLocation(mRichEditor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Exactly 1 means fully restored, so the dim flag is cleared; any other value dims what
        // lies behind. setAttributes is what applies the changed alpha.
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        getWindow().setAttributes(lp);
    }

    /**
     * Posts any attachment request and carries status and classObj into the reply handling: the
     * reply is parsed into classObj and passed with the same status to onReceiveMsg, which
     * forwards it to DealData. The progress view shows from start to finish of the request.
     */
    private void uploadFile(RequestParams params, final int status, final Class classObj) {
        // The login ticket is added as SSOID only when one exists; without it the request goes out
        // without SSOID.
        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The Gson instance reads dates in yyyy-MM-dd HH:mm:ss form while mapping the
                // reply onto the class chosen by the caller.
                Gson gson1 = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Object iBaseEntity = gson1.fromJson(result, classObj);
                onReceiveMsg(iBaseEntity, status);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any error shows a toast and nothing is inserted into the editor.
                ToastTools.show(ShangbaoActivity.this, "上传失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs at the end of the request, so the progress view is hidden after
                // success or error alike.
                tasksCompletedView.setVisibility(View.GONE);
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                tasksCompletedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percentage of bytes sent so far, for example 512 of 2048 gives 0.25 times 100,
                // which is 25.
                tasksCompletedView.setProgress((int) ((((float) (int) current) / total) * 100));

            }

        });
    }


    @Override
    public void onProcessed(List<File> list) {
        // Each processed file is sent in its own request, so several images mean several parallel
        // uploads whose results arrive in DealData one by one, all driving the same progress view.
        for (int i = 0; i <= list.size() - 1; i++) {
            File file = list.get(i);
            final String localPicurl = file.getAbsolutePath();
            // The mall branch sends the file as imgFile with UUID as code and expects a
            // ReleaseMallImgEntity; the other branch sends fileImg with fileType 3 and expects a
            // ReleaseUploadEntity.
            if ("mall".equals(type)) {
                RequestParams params = new RequestParams(imageUrl);
                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("imgFile", file);
                params.addBodyParameter("code", UUID);
                params.addBodyParameter("localUrl", file.getAbsolutePath());
                uploadFile(params, STATUS_UPLOAD_MALL_IMG, ReleaseMallImgEntity.class);
            } else {
                RequestParams params = new RequestParams(imageUrl);
                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("fileImg", new File(localPicurl));
                params.addBodyParameter("fileType", "3");
                params.addBodyParameter("localUrl", localPicurl + "");
                uploadFile(params, STATUS_UPLOAD_IMAGE, ReleaseUploadEntity.class);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_MEDIA leads to the video upload; both picture codes are handed to the pick
        // manager.
        switch (requestCode) {
            case REQUEST_MEDIA:
                // Nếu REQUEST_MEDIA này đến từ MediaPickerActivity
                if (resultCode == RESULT_OK) {
                    List<MediaItem> mediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
                    // Bạn có thể dùng hai đường dẫn của file ảnh: original path and thumbnail path
                    MediaItem mediaItem = mediaSelectedList.get(0);
                    // Only the first selected item is used.
                    String localVideoUrl = mediaItem.getPathOrigin(this);
                    // The text after the last dot is the extension, compared ignoring case, so
                    // clip.MP4 passes; a path with no dot yields the whole path, which fails the
                    // check.
                    String s = localVideoUrl.substring(localVideoUrl.lastIndexOf(".") + 1, localVideoUrl.length());
                    if (!s.equalsIgnoreCase("mp4")) {
                        ToastTools.show(this, "只支持上传mp4文件哦");
                        return;
                    }
                    File file = new File(localVideoUrl);
                    // The limit is 64 MiB, 67,108,864 bytes; a larger file is refused with a toast
                    // and nothing is uploaded.
                    if (file.length() > 64 * 1024 * 1024) {
                        ToastTools.show(this, "文件太大了");
                        return;
                    }
                    //上传视频
                    Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(localVideoUrl, MediaStore.Images.Thumbnails.MINI_KIND);

                    // 通过ThumbnailUtils来创建一个视频的缩略图
                    Bitmap thumb = ThumbnailUtils.extractThumbnail(videoThumb, DiPUtils.dip2px(ShangbaoActivity.this, 150), DiPUtils.dip2px(ShangbaoActivity.this, 96));
                    // The thumbnail, scaled and center-cropped to 150 by 96 dp, is saved as a file
                    // in a thumb folder under the external cache directory; checkCacheDirectory is
                    // called for the parent folder and then for thumb before saving.
                    String extDir = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
                    SdcardTool.checkCacheDirectory(extDir + "/hongmeng/");
                    SdcardTool.checkCacheDirectory(extDir + "/hongmeng/" + "thumb/");
                    String thumPath = extDir + "/hongmeng/" + "thumb";
                    String thumPicPath = BitmapUtils.saveBitmap(thumb, thumPath, false);
                    RequestParams params = new RequestParams(videoUrl);
                    params.setMultipart(true);
                    params.addQueryStringParameter("wd", "xUtils");
                    params.addBodyParameter("fileVideo", new File(localVideoUrl));
                    params.addBodyParameter("fileType", "1");
                    params.addBodyParameter("localUrl", localVideoUrl + "");
                    // Video and thumbnail go in one request, which is why DealData's video branch
                    // expects result entries told apart by fileType.
                    params.addBodyParameter("fileImg", new File(thumPicPath));
                    uploadFile(params, STATUS_UPLOAD_VIDEO, ReleaseUploadEntity.class);
                }
                break;
            case SELECT_PICTURE:
                // The pick manager handles the result and later reports the files through
                // onPhotoPick.
                pickManger.onActivityResult(requestCode, resultCode, data);
                break;
            case SEND_PICTURE:
                pickManger.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onShouldUnAbleListener(String text) {
        // Empty or null text is refused with a toast; otherwise the text is posted as contend
        // together with the longitude, latitude and address stored in MyApplication.
        if(TextUtils.isEmpty(text)){
            Toast.makeText(this,"上传内容不能为空",Toast.LENGTH_SHORT).show();
        }else {
            RequestParams params = new RequestParams(allUrl);
            params.setMultipart(true);
            params.addQueryStringParameter("wd", "xUtils");
            // Coordinates are sent as strings by joining them to an empty string.
            params.addBodyParameter("longitude", "" + MyApplication.instance.getLongitude());
            params.addBodyParameter("latitude", "" + MyApplication.instance.getLatitude());
            params.addBodyParameter("detailaddress", MyApplication.instance.getAddress());
            params.addBodyParameter("contend", text);
            if (MyApplication.instance.getTicketKey() != null) {
                params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
            }
            x.http().post(params, new Callback.ProgressCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Success finishes the activity without reading the reply body.
                    Toast.makeText(ShangbaoActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On failure the editor content stays, so the user can try again.
                    Toast.makeText(ShangbaoActivity.this,"发布失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }

            });
        }
    }

    @Override
    public void onPlayVideo(final String videoUrl) {
        // Posted to the UI thread so the player starts there whatever thread the editor calls
        // from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These flags are static, so clearing them here affects every JCVideoPlayer in the
                // process, not only this one.
                JCVideoPlayer.ACTION_BAR_EXIST=false;
                JCVideoPlayer.TOOL_BAR_EXIST=false;
                JCVideoPlayerStandard.startFullscreen(ShangbaoActivity.this, JCVideoPlayerStandard.class, videoUrl, "");
            }
        });
    }

    @Override
    public void onShowBigImg(final String imgUrl) {
        // Wraps the single URL in a one-item list and opens the viewer at index 0 over the editor,
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<PhotoEntity> list = new ArrayList<PhotoEntity>();
                PhotoEntity photoEntity = new PhotoEntity();
                photoEntity.setUrl(imgUrl);
                list.add(photoEntity);
                PictureViewerUtils pictureViewerUtils = new PictureViewerUtils(ShangbaoActivity.this);
                pictureViewerUtils.showPv(0, list,mRichEditor);
            }
        });

    }

    @Override
    public void onPlayVoice(String voiceUrl) {

    }

    @Override
    public void onSelectVideo() {
        // With the storage permission held the video picker opens at once; otherwise the
        // PERMISSION_VIDEO case of onRequestPermissionsResult opens it once the permission is
        // granted.
        boolean hasPermission = RequestPermissionUtils.hasPermission(ShangbaoActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_VIDEO);
        if (hasPermission) {
            MediaOptions.Builder builder = new MediaOptions.Builder();
            MediaOptions options = builder.selectVideo().build();
            MediaPickerActivity.open(ShangbaoActivity.this, REQUEST_MEDIA, options);
        }
    }

    @Override
    public void onSelectImage() {
        // Asks for the camera permission; when held the local picker opens with the camera entry
        // shown, otherwise the REQUEST_CAMERA case opens it after a grant.
        boolean hasPermission = RequestPermissionUtils.hasPermission(ShangbaoActivity.this,
                Manifest.permission.CAMERA, REQUEST_CAMERA);
        if (hasPermission) {
            pickManger.setShowCamera(true);
            SelectPicUtils.selectPicLocal(ShangbaoActivity.this, REQUEST_GALLERY, SELECT_PICTURE, pickManger, 5, true);
        }
    }

    @Override
    public void onSelectVoice() {

    }

    @Override
    public void onBackPressed() {
        // Same order as the iv_back click; super.onBackPressed is never called, so leaving always
        // passes through the confirm popup.
        if (JCVideoPlayer.backPress()) {
            return;
        } else {
            if (rl_audio.getVisibility() == View.VISIBLE) {
                rl_audio.setVisibility(View.GONE);
                audio.setImageResource(R.mipmap.audio);
            } else if (chat_face_container.getVisibility() == View.VISIBLE) {
                chat_face_container.setVisibility(View.GONE);
                emotion.setImageResource(R.mipmap.face);
            } else {
                backConfirm();
            }
        }
    }


    /**
     * Routes a parsed reply by status. In the three ReleaseUploadEntity branches each result
     * entry's fileResult is checked: 0 opens LoginActivity, 1 and 2 show toasts, and any other
     * value is taken as the uploaded file's URL.
     */
    protected void DealData( Object t, int status) {
        // Only this branch checks the reply type; the others cast directly.
        if (status == STATUS_UPLOAD_IMAGE&&(t instanceof ReleaseUploadEntity)) {
            ReleaseUploadEntity releaseUploadEntity =(ReleaseUploadEntity) t;
            List<ReleaseUploadEntity.UploadVideo> listRes = releaseUploadEntity.getListRes();
            if(listRes==null){
                ToastTools.show(this, "上传失败");
            }else{
                // Every entry is handled in turn, so a reply with several successful entries
                // inserts several images.
                for(ReleaseUploadEntity.UploadVideo uploadVideo : listRes){
                    if ("0".equals(uploadVideo.getFileResult())) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else if ("1".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this, "文件不存在");
                    } else if ("2".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this, "文件格式不正确");
                    } else {//上传服务器成功
                        String picUrl = uploadVideo.getFileResult();
                        mRichEditor.insertSourceImage(picUrl, releaseUploadEntity.getLocalUrl(),"");
                        Log.e("richActivity", "loacl:"+ releaseUploadEntity.getLocalUrl());
                        Log.e("richActivity", "net:"+ picUrl);
                    }
                }

            }
        } else if (status == STATUS_UPLOAD_VIDEO) {
            ReleaseUploadEntity releaseUploadEntity =(ReleaseUploadEntity) t;
            List<ReleaseUploadEntity.UploadVideo> listRes = releaseUploadEntity.getListRes();
            if(listRes==null){
                ToastTools.show(this, "上传失败");
            }else{
                // Both URLs start empty and are filled from the entries; insertVideo runs once
                // after the loop with whatever URLs were found, an empty string for any that were
                // not.
                String picUrl="";
                String videoUrl="";
                for(ReleaseUploadEntity.UploadVideo uploadVideo : listRes){
                    // fileType 1 marks the video entry; any other type is taken as the thumbnail.
                    if(1==uploadVideo.getFileType()){
                        if ("0".equals(uploadVideo.getFileResult())) {
                            Intent intent = new Intent(this, LoginActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this, "文件不存在");
                        } else if ("2".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this, "文件格式不正确");
                        } else {//上传服务器成功
                             videoUrl = uploadVideo.getFileResult();
                        }
                    }else{
                        if ("0".equals(uploadVideo.getFileResult())) {
                            Intent intent = new Intent(this, LoginActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this, "文件不存在");
                        } else if ("2".equals(uploadVideo.getFileResult())) {
                            ToastTools.show(this, "文件格式不正确");
                        } else {//上传服务器成功
                            picUrl = uploadVideo.getFileResult();
                        }
                    }

                }

                mRichEditor.insertVideo(picUrl, releaseUploadEntity.getLocalUrl(),videoUrl);
            }
        } else if (status == STATUS_UPLOAD_AUDIO) {
            ReleaseUploadEntity releaseUploadEntity =(ReleaseUploadEntity) t;
            List<ReleaseUploadEntity.UploadVideo> listRes = releaseUploadEntity.getListRes();
            if(listRes==null){
                // A null result list shows a toast and inserts nothing.
                ToastTools.show(this, "图片太大了!请重新选择~");
            }else{
                for(ReleaseUploadEntity.UploadVideo uploadVideo : listRes){
                    if ("0".equals(uploadVideo.getFileResult())) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else if ("1".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this, "文件不存在");
                    } else if ("2".equals(uploadVideo.getFileResult())) {
                        ToastTools.show(this, "文件格式不正确");
                    } else {//上传服务器成功
                        String voiceUrl = uploadVideo.getFileResult();
                        // Each successful entry inserts a voice element pairing the returned URL
                        // with the local path from the reply.
                        mRichEditor.insertVoice(voiceUrl, releaseUploadEntity.getLocalUrl());
                    }
                }
            }
        }else if (status == STATUS_UPLOAD_MALL_IMG){
            ReleaseMallImgEntity releaseMallImgEntity = (ReleaseMallImgEntity)t;
            // State 0 inserts the image from resInfo, -1 shows ToastTools' default message, 1
            // shows stateInfo, and any other state does nothing.
            int state = releaseMallImgEntity.getState();
            ReleaseMallImgResInfo releaseMallImgResInfo = releaseMallImgEntity.getResInfo();
            if(state==0){
                mRichEditor.insertSourceImage(releaseMallImgResInfo.getImgUrl(),releaseMallImgResInfo.getLocalUrl(),"");
            }else if (-1==state){
                ToastTools.show(this);
            }else if (1==state) {
                ToastTools.show(this, releaseMallImgEntity.getStateInfo());
            }
        }

    }



    /**
     * Builds a new link popup on each call: the user picks an http or https prefix, types the
     * rest, and chooses _blank or _parent as the link target.
     */
    private void linkPopupWindow() {

        View contentView= LayoutInflater.from(this).inflate(R.layout.richedit_link_input,null);
        final EditText mEditText=(EditText)contentView.findViewById(R.id.link_editor);
        final Button mGetUrlButton=(Button)contentView.findViewById(R.id.link_button);
        final Button mCancelButton=(Button)contentView.findViewById(R.id.cancel_button);
        final TextView http=(TextView)contentView.findViewById(R.id.id_http);
        final TextView https=(TextView)contentView.findViewById(R.id.id_https);
        final RadioButton blankButton=(RadioButton)contentView.findViewById(R.id.radioButton );
        final RadioButton parentButton=(RadioButton)contentView.findViewById(R.id.radioButton2) ;

        http.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(https.getVisibility()== View.GONE){
                    https.setVisibility(View.VISIBLE);
                }else {
                    https.setVisibility(View.GONE);
                }
                http.setText("http://");
            }
        });

        https.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing https sets the prefix and hides the option again.
                https.setVisibility(View.GONE);
                http.setText("https://");
            }
        });


        mGetUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _http=http.getText().toString();
                String url=mEditText.getText().toString();
                if(url==null||"".equals(url)){
                    Toast.makeText(ShangbaoActivity.this, "输入的链接不能为空、", Toast.LENGTH_SHORT).show();
                }else {
                    if(blankButton.isChecked()){
                        mRichEditor.insertLink(_http+url,"hongmeng","_blank");
                    }else if(parentButton.isChecked()){
                        mRichEditor.insertLink(_http+url, "hongmeng", "_parent");
                    }
                    insertUrlPopupWindow.dismiss();
                }

            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertUrlPopupWindow.dismiss();
            }
        });

        insertUrlPopupWindow =new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);

        insertUrlPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));



        // The window is dimmed directly here rather than through backgroundAlpha; the dismiss
        // listener sets alpha back to 1 and restores the url icon.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha=0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);

        insertUrlPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha=1.0f;
                getWindow().setAttributes(params);
                url.setImageResource(R.mipmap.url);
            }
        });
        insertUrlPopupWindow.showAtLocation(mRichEditor, Gravity.CENTER, 0, 0);
    }



    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each grant repeats the action that asked for it; PERMISSION_VOICE has no case, so after
        // granting recording the user taps play_audio again. When no rationale should be shown
        // after a denial, a popup explains which feature is unavailable.
        switch (requestCode) {
            case REQUEST_GALLERY: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickManger.setShowCamera(true);
                    SelectPicUtils.selectPicLocal(ShangbaoActivity.this, REQUEST_GALLERY, SELECT_PICTURE, pickManger, 5, true);
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        PermissionDenyUtils.showDenyPermissionPop(this, "SD卡不可用", "SD卡不可用，传文件、图片相关等部分功能将不能正常使用！", mRichEditor);
                    }
                }
            }
            break;
            case PERMISSION_VIDEO:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaOptions.Builder builder = new MediaOptions.Builder();
                    MediaOptions options = builder.selectVideo().build();
                    MediaPickerActivity.open(ShangbaoActivity.this, REQUEST_MEDIA, options);
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickManger.setShowCamera(true);
                    SelectPicUtils.selectPicLocal(ShangbaoActivity.this, REQUEST_GALLERY, SELECT_PICTURE, pickManger, 5, true);
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        PermissionDenyUtils.showDenyPermissionPop(this, "拍照功能不可用", "无法拍照！", mRichEditor);
                    }
                }

        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both overloads write the same two keys, so getDataFromBundle finds them whichever one
        // the platform calls.
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString("uniqCode", UUID);
        outState.putString("html", mRichEditor.getHtml());
        Log.e(TAG, "savehtml:"+ mRichEditor.getHtml());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uniqCode", UUID);
        outState.putString("html", mRichEditor.getHtml());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages ends both timer loops and drops any pending stop
        // message before the views go away.
        handler.removeCallbacksAndMessages(null);
        // An active recording is cancelled so the recorder does not keep running after the screen
        // is gone.
        if (isRecording) {
            isRecording = false;
            recorder.cancelRecording();
        }
        // The editor's clients are cleared before it is destroyed, so its callbacks no longer
        // reach this activity.
        mRichEditor.stopLoading();
        mRichEditor.setWebChromeClient(null);
        mRichEditor.setWebViewClient(null);
        mRichEditor.destroy();
        player.release();
        // The player is released and set to null; nothing may use it after this point.
        player= null;
    }

    /**
     * Single entry point from uploadFile's success callback; it passes the reply straight to
     * DealData.
     */
    public void onReceiveMsg(Object t, int status) {
        DealData(t, status);
    }

    /**
     * Keeps exactly one dot selected: on each page change all dots are cleared and the one at the
     * new page index is set.
     */
    class PageChange implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            //循环设置当前页的标记图
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            // Dots are matched by child position, which lines up with page index because
            // initViewPager adds one dot per page in order.
            mDotsLayout.getChildAt(arg0).setSelected(true);
        }
    }
}
