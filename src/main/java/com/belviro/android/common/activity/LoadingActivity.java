/*
 * Entry screen that shows a progress dialog and then routes the intent that launched it. An
 * ACTION_SEND intent becomes a ShareUrlModel and an ACTION_VIEW link becomes a StartEnttiy, both
 * kept in fields. A share needs a logged-in user: otherwise LoginActivity is started with request
 * code 2, and onActivityResult resumes the share. When a share still needs its picture uploaded,
 * the upload response arrives in DealData, which fills in the picture URL and calls
 * startToShareActivity again so it reaches ShareToChooseActivity.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.belviro.android.common.entity.NewJsonReturnEntity;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.ShareTools.ShareUrlModel;
import com.belviro.android.common.tool.UriTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.beidou.R;

import org.xutils.DbManager;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class LoadingActivity extends BaseActivity {

    private RelativeLayout bgSplash;

    private DbManager dm = Dbutils.getInstance().getDM();
    private static final int ADD_FRIEND = 12;
    private static final int ADD_SHOPCAR = 13;
    private static final int REQUEST_LOCATION = 0;
    private BitmapDrawable bitmapDrawable;
    private Bitmap bitmap;
    private ShareUrlModel model;
    private StartEnttiy startEnttiy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        initLoading();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A null MIME type skips share handling entirely, so model stays null.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            } else if (type.startsWith("image/")) {
                handleSendImage(intent);
            }
        }

        //点击链接后的统一跳转
        if (Intent.ACTION_VIEW.equals(this.getIntent().getAction())) {
            Uri uri = intent.getData();
            String typeStartEnttiy = uri.getQueryParameter("type");
            String params = uri.getQueryParameter("params");
            startEnttiy = new StartEnttiy(typeStartEnttiy, params);
        }

        // Returning here leaves the screen open, waiting for the login result, and skips link
        // handling below.
        if (model != null) {
            if (!MyApplication.instance.isLogin) {
                Intent intent1 = new Intent(this, LoginActivity.class);
                startActivityForResult(intent1, 2);
                return;
            }

            startToShareActivity();

        }

        if (startEnttiy != null) {
            startToViewActivity();
        }
    }

    public void startToShareActivity() {
        // Two-pass method. On the first pass there is no picture URL, so the local file is
        // uploaded and DealData later sets the URL. On the second pass the else branch opens the
        // chooser.
        if (model.getType().equals("share") && model.getPicUrl() == null) {
            ShareTools.sendSharePicRequest(
                    MyApplication.HMT_HOST + "/share.do",
                    model.getLocalFilePath(), this);
        } else {
            Intent intent2 = new Intent(this, ShareToChooseActivity.class);
            intent2.putExtra("transferObj", model);
            startActivity(intent2);
            // Finishing removes the loading screen from the back stack once the next screen is
            // open.
            finish();
        }

    }

    /**
     * 统一跳转
     */
    public void startToViewActivity() {
        ShareTools.startToViewActivity(this, startEnttiy);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the request code used when launching LoginActivity from onCreate.
                case 2://登陆完成再次跳转
                    startToShareActivity();
                    return;
            }
        }
    }

    void handleSendText(Intent intent) {
        String sharedText = intent
                .getStringExtra(Intent.EXTRA_TEXT);

        // Writes every extra to standard output. It has no effect on the model.
        Set<String> keys = intent.getExtras().keySet();
        for (String key : keys) {
            Object obj = intent.getExtras().get(key);
            System.out.println(obj);
        }

        if (sharedText != null) {

            model = new ShareUrlModel(sharedText, "text");
            model.setTitle(sharedText);
        }

    }

    void handleSendImage(Intent intent) {
        Uri imageUri = intent
                .getParcelableExtra(Intent.EXTRA_STREAM);
        String point = UriTools.getRealFilePath(this, imageUri);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        String url = intent.getStringExtra("url");
        // Files resolving inside the app's own data directory are not shared, and neither is a
        // missing stream, so model stays null.
        if (imageUri != null && !isInsideAppDataDir(point)) {

            if (url != null && text != null) {
                // Only built when both the custom "url" extra and text are present. The local path
                // is attached for the upload in startToShareActivity.
                model = new ShareUrlModel(text, url, null, null, "NEWS", "share");
                model.setLocalFilePath(point);
            } else {
                model = new ShareUrlModel(point, "pic");
            }
        }

    }

    private boolean isInsideAppDataDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so that a sibling directory whose name starts with the
            // same text is not matched. With dataDir /data/data/app, /data/data/app/files/a.jpg
            // matches but /data/data/app2/a.jpg does not.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If canonical paths cannot be resolved, the path is treated as inside the data
            // directory, so the share is refused.
            return true;
        }
    }

    private void initLoading() {
        // Assigns a dialog field that this class does not declare.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
    }


    @Override
    protected void DealData(Object t, int status) {
        if (t instanceof NewJsonReturnEntity) {
            NewJsonReturnEntity jsonReturn = (NewJsonReturnEntity) t;
            if ("success".equals(jsonReturn.getResult())) {
                // The server's result info is expected to be a String relative path. It is
                // prefixed with HMT_HOST to form the picture URL.
                String sharePicUrl = (String) jsonReturn.getResultInfo();
                model.setPicUrl(MyApplication.HMT_HOST + sharePicUrl);
                startToShareActivity();
            } else {
                // On failure the server's result info is shown as a toast and no navigation
                // happens.
                ToastTools.show(this, ""
                        + jsonReturn.getResultInfo());
            }
        }

    }

}
