package com.belviro.android.news.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储卡与缓存目录
 */
public class SdcardTool {

    public static boolean sdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 目录不存在时创建它（连同上级目录）
     */
    public static void checkCacheDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 存储卡已挂载时为应用的外部缓存目录，否则为内部缓存目录
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (sdCardMounted()) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
