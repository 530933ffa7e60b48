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
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            pd.setMax(conn.getContentLength());
            is = conn.getInputStream();
            File file = new File(SdcardTool.getDiskCacheDir(NewApplication.instance), "updata.apk");
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
            return file;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
        }
    }
}
