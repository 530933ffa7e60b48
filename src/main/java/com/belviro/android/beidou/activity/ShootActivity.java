/*
 * Runs a full-screen camera screen that takes one photo, lets the user retake or confirm it, and
 * uploads the confirmed image as a multipart POST before returning both the local path and the
 * server's file reference to the calling activity. CameraSurfaceView reports a finished shot
 * through its listener, which stores the path and switches the controls into the review state. The
 * retake and cancel buttons switch them back and restart the preview. Confirming calls
 * uploadImage, which reads the stored path, so a shot must have finished first.
 */
package com.belviro.android.beidou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.belviro.android.beidou.entity.ReleaseUploadEntity;
import com.belviro.android.beidou.view.CameraSurfaceView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.view.TasksCompletedView;
import com.belviro.beidou.R;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShootActivity extends Activity {

    @Bind(R.id.cameraSurfaceView)
    CameraSurfaceView mCameraSurfaceView;
    @Bind(R.id.iv_camera_shoot)
    ImageView mIvCameraShoot;
    /**
     * Local file path of the most recent shot, set by the shoot-finish callback and read by
     * uploadImage and the result intent.
     */
    private String imagepath;
    @Bind(R.id.adjust_light)
    ImageView mAdjustLight;
    @Bind(R.id.iv_camera_success)
    ImageView mIvCameraSuccess;
    @Bind(R.id.iv_camera_again)
    ImageView mIvCameraAgain;
    @Bind(R.id.iv_camera_finish)
    ImageView mIvCameraFinish;
    @Bind(R.id.rl_shoot_finish)
    RelativeLayout mRlShootFinish;
    @Bind(R.id.iv_camera_no)
    ImageView mIvCameraNo;
    @Bind(R.id.activity_shoot)
    RelativeLayout mActivityShoot;
    @Bind(R.id.iv_camera_scope)
    ImageView mIvCameraScope;
    @Bind(R.id.tasksCompletedView)
    TasksCompletedView mTasksCompletedView;
    /**
     * Server-side file reference taken from the upload response; stays null if the response list
     * is empty.
     */
    private String imageNetPath;//服务器
    /**
     * Built once when the activity is created, from the application's base address.
     */
    private String imageUrl = MyApplication.BEIDOU + "/phone/report/uploadImage.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_shoot);

        // Binding happens after the layout is set, so every @Bind field resolves to an inflated
        // view; initListener depends on these fields being non-null.
        ButterKnife.bind(this);

        initListener();
    }

    private void initListener() {
        mCameraSurfaceView.setOnShootFinishListener(new CameraSurfaceView.onShootFinishListener() {
            @Override
            public void onShootFinish(String path) {
                // The path is saved before the controls change, so a later confirm uploads this
                // exact file.
                imagepath = path;
                changeStateForFinish();
            }
        });
        mIvCameraShoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraSurfaceView.takePicture();
            }
        });
        mIvCameraAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStateForShoot();
            }
        });
        mIvCameraFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
            }
        });
        mIvCameraNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStateForShoot();
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // Disabling retake, confirm and cancel blocks a second upload or a state change while this
        // request runs; onError and onCancelled turn them back on.
        mIvCameraAgain.setEnabled(false);
        mIvCameraFinish.setEnabled(false);
        mIvCameraNo.setEnabled(false);


        RequestParams params = new RequestParams(imageUrl);
        params.setMultipart(true);

        params.addQueryStringParameter("wd", "xUtils");
        // Sent as a multipart part because of setMultipart above; the file is built from whatever
        // imagepath holds at this moment.
        params.addBodyParameter("fileImg", new File(imagepath));

        params.addBodyParameter("fileType", "3");
        params.addBodyParameter("localUrl", "");
        // The session key is attached as a query parameter only when the application has one.
        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }


        x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                mTasksCompletedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Casting to float before dividing keeps the fraction, e.g. current 512 of total
                // 2048 gives 0.25 * 100 = 25.
                mTasksCompletedView.setProgress((int) ((float) (int) current / total * 100));
            }

            @Override
            public void onSuccess(String result) {
                ReleaseUploadEntity releaseUploadEntity = new Gson().fromJson(result, ReleaseUploadEntity.class);
                List<ReleaseUploadEntity.UploadVideo> listRes = releaseUploadEntity.getListRes();
                // Each entry overwrites imageNetPath, so the value returned is the fileResult of
                // the last entry.
                for (ReleaseUploadEntity.UploadVideo uploadVideo : listRes) {
                    imageNetPath = uploadVideo.getFileResult();
                }

                Intent intent = new Intent();
                intent.putExtra("path", imagepath);
                intent.putExtra("netpath", imageNetPath);
                // RESULT_OK with both the local and server paths hands the photo back to the
                // caller, and finish closes the camera screen.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mIvCameraAgain.setEnabled(true);
                mIvCameraFinish.setEnabled(true);
                mIvCameraNo.setEnabled(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mIvCameraAgain.setEnabled(true);
                mIvCameraFinish.setEnabled(true);
                mIvCameraNo.setEnabled(true);
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the progress view is hidden on every
                // outcome.
                mTasksCompletedView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Restores the shooting controls and restarts the camera preview for another shot.
     */
    private void changeStateForShoot() {
        mIvCameraShoot.setVisibility(View.VISIBLE);
        mAdjustLight.setVisibility(View.VISIBLE);
        mIvCameraScope.setVisibility(View.VISIBLE);
        mIvCameraSuccess.setVisibility(View.GONE);
        mRlShootFinish.setVisibility(View.GONE);
        mIvCameraNo.setVisibility(View.GONE);
        mCameraSurfaceView.startPreview();
    }

    /**
     * Hides the shooting controls and shows the confirm, retake and cancel controls; the preview
     * is not restarted here.
     */
    private void changeStateForFinish() {
        mIvCameraShoot.setVisibility(View.GONE);
        mAdjustLight.setVisibility(View.GONE);
        mIvCameraScope.setVisibility(View.GONE);
        mIvCameraSuccess.setVisibility(View.VISIBLE);
        mRlShootFinish.setVisibility(View.VISIBLE);
        mIvCameraNo.setVisibility(View.VISIBLE);
    }
}
