package com.belviro.android.common.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.UpdataInfo;
import com.belviro.android.mall.activity.AboutActivity;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.beidou.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 启动后检查一次新版本（在子线程运行）：服务器的版本与安装的不同时，在主界面提示升级，
 * 升级交给"关于"页面（下载、校验签名、安装）
 */
public class CheckVersionTask implements Runnable {

    @Override
    public void run() {
        try {
            NewApplication context = NewApplication.instance;
            String path = MyApplication.HMT_HOST + context.getString(R.string.url_server) + "?v=" + new Date().getTime();
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != 200) {
                return;
            }
            InputStream is = conn.getInputStream();
            final UpdataInfo info;
            try {
                info = UpdataInfoParser.getUpdataInfo(is);
            } finally {
                is.close();
                conn.disconnect();
            }
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            final Activity activity = MainActivity.mActivity;
            if (info.getVersion() == null || info.getVersion().equals(versionName) || activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    new AlertDialog.Builder(activity)
                            .setTitle("版本升级")
                            .setMessage(info.getDescription())
                            .setPositiveButton("去升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.startActivity(new Intent(activity, AboutActivity.class));
                                }
                            })
                            .setNegativeButton("以后再说", null)
                            .show();
                }
            });
        } catch (Exception e) {
            // 检查失败不打扰用户，下次启动再查
            e.printStackTrace();
        }
    }
}
