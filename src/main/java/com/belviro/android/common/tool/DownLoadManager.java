package com.belviro.android.common.tool;

import android.app.ProgressDialog;

import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.news.tool.SdcardTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到缓存目录，进度显示在 pd 上
 */
public class DownLoadManager {

    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        File file = new File(SdcardTool.getDiskCacheDir(NewApplication.instance), "updata.apk");
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        return file;
    }
}
