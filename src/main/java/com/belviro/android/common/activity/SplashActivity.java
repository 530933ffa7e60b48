/*
 * Runs at app launch and routes the user onward. It starts navigation and location setup and
 * captures any deep-link type and params from a VIEW intent. It then queues a jump on mHandler: to
 * the guide screen at once, or to the main screen after three seconds. Before that jump runs, it
 * reads the newest stored user record and, if it holds a password, hands the name and password to
 * LoginService. Location results return through onLocationSuccess, and onDestroy clears pending
 * handler work so a queued jump cannot fire after the activity is gone.
 */
package com.belviro.android.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.beidou.tool.NavigationUtil;
import com.belviro.android.beidou.util.BaiduLocUtils;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.tool.AESEncryptor;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.beidou.R;

import java.util.Set;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

@SuppressLint("HandlerLeak")
public class SplashActivity extends Activity implements MapLocationInterface {
    // 盛放偏好设置文件的名字
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    // 偏好设置用到的Key，用于判断是否进入过应用
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    private static final int REQUEST_LOCATION = 0;
    /**
     * Deep-link payload; stays null unless the launch intent is ACTION_VIEW, and is forwarded as
     * an extra to whichever screen the handler opens.
     */
    private StartEnttiy startEnttiy;
    private Intent mIntent;

    // 要跳转的页面
    private static final int SWITCH_MAINACTIVITY = 1000;
    private static final int SWITCH_GUIDACTIVITY = 1001;

    private RelativeLayout bgSplash;
    private Bitmap bitmap;
    private BitmapDrawable bitmapDrawable;
    /**
     * Obtained during field initialization, before onCreate runs; used only to read the saved user
     * record.
     */
    private DbManager dm = Dbutils.getInstance().getDM();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        requestpermission();
        JPushInterface.setAlias(NewApplication.instance.getApplicationContext(), "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });

        String actionChecked = getIntent().getAction();
        // Only a VIEW intent is read for a data Uri; its type and params query parameters become
        // the StartEnttiy.
        if (Intent.ACTION_VIEW.equals(actionChecked)) {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            String strType = uri.getQueryParameter("type");
            String params_modifyPersonalData = uri.getQueryParameter("params");
            StartEnttiy EnttiyTest = new StartEnttiy(strType,params_modifyPersonalData);
            startEnttiy = EnttiyTest;
        }

        // Both routes are posted with zero delay, so the message is handled on a later pass of the
        // main loop, after onCreate has finished, including the LoginService start below.
        boolean mFirst = isFirstEnter(this, this.getClass().getName());
        if (mFirst) {
            mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 0);
        } else {
            mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 0);
        }
        try {
            // In this selector, orderBy("date", true) sorts descending, so findFirst returns the
            // most recently dated record, or null if none exist.
            CurrentUserInfo currentUserInfo = dm.selector(CurrentUserInfo.class)
                    .orderBy("date",true)
                    .findFirst();
            // Both early returns skip the isCheckVersion assignment after the try block; a
            // DbException does not skip it.
            if (currentUserInfo ==null){
                return;
            }
            if (currentUserInfo.getPassword()==null)return;
            String name = currentUserInfo.getName();
            String password = currentUserInfo.getPassword();
            Intent intent = new Intent(SplashActivity.this, LoginService.class);
            intent.putExtra("name",name);
            intent.putExtra("password",password);
            startService(intent);
        } catch (DbException e) {
            e.printStackTrace();
        }
        MyApplication.isCheckVersion = true;
    }

    /**
     * Initializes navigation, runs map initialization on a background thread, and requests one
     * location fix whose result comes back to this activity's MapLocationInterface callbacks.
     */
    private void requestpermission() {
        NavigationUtil.getInStance(this).init();

        new Thread(new Runnable() {
            @Override
            public void run() {
                BaiduLocUtils.getInstance().initbaidumap(SplashActivity.this);

            }
        }).start();
        MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(),this);

    }

    /**
     * If decryption throws, the error is logged and the original pwd is returned unchanged, so the
     * result alone does not show whether decryption succeeded.
     */
    private String DecryptPassword(String userName, String pwd) {
        try {
            pwd = AESEncryptor.decrypt(userName, pwd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("解密失败", "解密失败");
        }
        return pwd;
    }

    /**
     * 判断是不是第一次进入
     */
    private boolean isFirstEnter(Context context, String className) {
        // A missing context or class name counts as not first entry, which routes the user to the
        // main screen.
        if (context == null || className == null || "".equalsIgnoreCase(className)) {
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // The value defaults to "true" when the key is absent, so a fresh install counts as first
        // entry; only the stored string "false", in any case, counts as already seen.
        String result = sharedPreferences.getString(KEY_GUIDE_ACTIVITY, "true");
        if (result.equalsIgnoreCase("false")) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread. The guide case starts its screen at once, while the main case waits
     * a further 3000 ms. Both cases finish the splash so Back does not return to it.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SWITCH_MAINACTIVITY:
                    // Posted on this same handler, so removeCallbacksAndMessages(null) in
                    // onDestroy cancels it if the splash is destroyed within those three seconds.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIntent = new Intent();
                            if (startEnttiy != null) {
                                mIntent.putExtra("startEnttiy", startEnttiy);
                            }
                            mIntent.setClass(SplashActivity.this, MainActivity.class);
                            startActivity(mIntent);
                            finish();
                        }
                    }, 3000);
                    break;
                case SWITCH_GUIDACTIVITY:
                    mIntent = new Intent();
                    if (startEnttiy != null) {
                        mIntent.putExtra("startEnttiy", startEnttiy);
                    }
                    mIntent.setClass(SplashActivity.this, GuideActivity.class);
                    startActivity(mIntent);
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private static final int authBaseRequestCode = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case authBaseRequestCode:
                // Any nonzero result (PERMISSION_GRANTED is 0) shows a toast and stops. Navigation
                // is initialized again only if all results are granted; an empty grantResults
                // array skips the loop and also reaches init.
                for (int ret : grantResults) {
                    if (ret != 0) {
                        Toast.makeText(SplashActivity.this, "缺少导航基本的权限!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                NavigationUtil.getInStance(this).init();
                break;
        }
    }

    @Override
    public void onLocationSuccess(AreaEntity areaEntity) {
        // Clears the area's isLast flag, then applies the area app-wide with AUTO status.
        areaEntity.setIsLast(false);
        ChangeAllArea.changAll(areaEntity, EnumLocationStatus.AUTO);
    }


    @Override
    public void onLocationError(String errorInfo) {
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
