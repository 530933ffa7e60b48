/*
 * Loads round avatar drawables into an ImageView through three tiers: a memory LruCache keyed by
 * URL plus online flag, a file cache under the app's cache directory, and an HTTP download run in
 * an AsyncTask. bind checks the tiers in that order. The file and network paths both put their
 * result into the memory cache, and the download also writes the bitmap to the file cache as JPEG.
 * The view's tag records the key it was last bound to, so a finished download only shows its image
 * if the view still wants that key. Offline avatars are drawn gray by a zero-saturation color
 * filter.
 */
package com.belviro.android.hmt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.hmt.view.CircleImageDrawable;
import com.belviro.beidou.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片获取类
 * 路径：用户头像显示的地方
 * 功能：用于判断如何去获取图片，再加载显示在用户头像上面
 */
public class MyImageUtils {
    //图片管理的一级缓存-内存缓存
    public LruCache<String, CircleImageDrawable> mMemoryCache;
    //图片管理的二级缓存-本地缓存
    public String localCachePath;
    /**
     * Sizes the memory cache to one eighth of the VM heap limit and picks the file cache root. The
     * external cache directory is used only when it exists and external storage is mounted;
     * otherwise the internal cache directory is used.
     */
    public MyImageUtils() {
        //图片管理的一级缓存-内存缓存
        //1.构建图片内存
        //1.1 计算可使用的最大图片内存
        final long maxMemory = Runtime.getRuntime().maxMemory() / 8;
        //1.2 为Lrucache 分配一定的内存空间
        mMemoryCache = new LruCache<String, CircleImageDrawable>((int) maxMemory) {
            // The limit is in bytes, so each entry counts its bitmap's bytes (four a pixel).
            @Override
            protected int sizeOf(String key, CircleImageDrawable value) {
                // A 120x120 avatar counts 57,600 bytes, so with a 64 MB heap limit (8 MB cache)
                // about 145 avatars fit before the least recently used are evicted.
                return value.getIntrinsicWidth() * value.getIntrinsicHeight() * 4;
            }
        };

        //图片管理的二级缓存-本地缓存

        if (NewApplication.instance.getExternalCacheDir() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //外部缓存目录
            localCachePath = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
        } else {
            //内部缓存目录
            localCachePath = NewApplication.instance.getCacheDir().getAbsolutePath();
        }
    }

    /**
     * 加载头像的入口
     *
     * @param imageView
     * @param url
     * @param isOnline  isOnline 是否需要从内存或者本地中获取
     *                  true 从本地存储空间读取 或者 从网络上重新读
     *                  false  从本地存储空间读取 或者 显示无头像
     */
    public void bind(ImageView imageView, String url, Boolean isOnline) {
        //给当前图片一个默认图片
        imageView.setImageResource(R.mipmap.head_loading);
        //记录当前ImageView 应该显示的图片地址
        imageView.setTag(url + isOnline);
        //1.从内存中读取图片
        CircleImageDrawable circleImageDrawable = mMemoryCache.get(url + isOnline);
        // The key joins url and the flag, so "a/b.png" bound online becomes "a/b.pngtrue". The
        // same picture can therefore be cached twice, once in color and once gray.
        if (circleImageDrawable != null) {
            //在内存中，设置背景
            imageView.setImageDrawable(circleImageDrawable);

        } else {
            //2.从本地存储空间中读取图片
            circleImageDrawable = getLocalCache(url, isOnline);
            // getLocalCache has already put this drawable into the memory cache, so the next bind
            // for the same key is served from memory.
            if (circleImageDrawable != null) {
                imageView.setImageDrawable(circleImageDrawable);
            } else {
                //3.从网络上读取图片
                new ImageTask().execute(imageView, url, isOnline);
            }
        }
    }

    /**
     * （3）从网络上读取图片
     * 自定义ImageTask 继承于AsyncTask: 用于从网络上获取图片； 然后再设置给imageView
     */
    class ImageTask extends AsyncTask<Object, Void, Bitmap> {
        /**
         * These fields are filled in doInBackground from the execute arguments and read again in
         * onPostExecute on the UI thread.
         */
        private ImageView imageView;
        private String url;
        private Boolean isOnline;

        @Override
        protected Bitmap doInBackground(Object... params) {

            //获取网络的数据
            //得到传递的参数
            imageView = (ImageView) params[0];
            // The arguments must arrive in the order bind passes them. These casts sit before the
            // try, so a wrong type here is not caught.
            url = (String) params[1];
            isOnline = (Boolean) params[2];
            //下载的逻辑
            HttpURLConnection conn = null;
            // Any failure while building the URL, connecting or decoding is printed and gives a
            // null result.
            try {
                URL url1 = new URL(url);
                //打开网络连接
                conn = (HttpURLConnection) url1.openConnection();
                //设置读取参数
                conn.setConnectTimeout(5000);
                // Connect and read each give up after five seconds. A timeout throws, and the
                // result is a null bitmap.
                conn.setReadTimeout(5000);
                //设置请求方式
                conn.setRequestMethod("GET");
                //请求连接
                conn.connect();
                //如果返回200 代表请求成功
                if (conn.getResponseCode() == 200) {
                    //得到输入流
                    InputStream is = conn.getInputStream();
                    //进行输入流得到图片
                    Bitmap bitmap = BitmapFactory.decodeStream(is);

                    // decodeStream returns null for data it cannot decode, and onPostExecute
                    // treats that like a failed download.
                    return bitmap;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //关闭连接
                if (conn != null) {
                    // The finally also runs after the return above, so the connection is released
                    // once the bitmap is decoded.
                    conn.disconnect();
                }
            }
            // Reached for any non-200 response and after a caught exception.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                CircleImageDrawable drawable = new CircleImageDrawable(bitmap);
                //a.设置给imageView
                if (imageView.getTag() != null && imageView.getTag().equals(url + "true")) {
                    //避免重复加载

                    imageView.setImageDrawable(drawable);
                    //b.添加到内存中
                    mMemoryCache.put(url + "true", drawable);
                }

                // The tag holds only one key, so at most one of the two checks matches. If the
                // view has since been rebound to another URL, neither matches: nothing is shown or
                // kept in memory, but the bitmap is still written to the file cache below.
                if (imageView.getTag() != null && imageView.getTag().equals(url + "false")) {
                    //避免重复加载
                    //如果是已经下线了,要设置滤镜，然后再显示在imageview上
                    ColorMatrix cMatrix = new ColorMatrix();
                    // Saturation 0 maps every color to its luminance, which gives the gray offline
                    // avatar.
                    cMatrix.setSaturation(0f);
                    ColorMatrixColorFilter cFilter = new ColorMatrixColorFilter(cMatrix);
                    drawable.setColorFilter(cFilter);
                    imageView.setImageDrawable(drawable);
                    //b.添加到内存中
                    mMemoryCache.put(url + "false", drawable);
                }

                //c.添加到本地中，方法解析在下面
                putlocalCacle(url, bitmap);
            } else {
                //网络上没图片也显示一张空图片
                imageView.setImageResource(R.mipmap.head_default);

            }
        }
    }

    /**
     * （2）
     * 从本地存储空间读取图片的方法，注意：整出来一个文件
     *
     * @param url
     * @return
     */
    public CircleImageDrawable getLocalCache(String url, Boolean isonline) {
        try {
            // split uses the host as a regex, and the part after the host lands at index 1, so
            // "<host>/img/a.png" maps to localCachePath + "/img/a.png". If the URL contains
            // neither host, the array stays empty, indexing it throws, and the catch makes the
            // method return null.
            String[] slitName = {};
            if (url.contains(MyApplication.HMT_HOST)) {
                //要记得去切割，不然会把前面的主机地址一起也拼接过去
                slitName = url.split(MyApplication.HMT_HOST);

            } else if (url.contains(MyApplication.LOGIN_HOST)) {
                slitName = url.split(MyApplication.LOGIN_HOST);

            }

            //得到缓存目录的路径+切割的路径
            File file = new File(localCachePath + slitName[1]);
            // A missing file returns null, which sends bind on to the network.
            if (file.exists()) {
                //转换成Bitmap
                FileInputStream fis = new FileInputStream(file);
                Bitmap bitmap;
                try {
                    // The stream is closed in finally whether or not decoding succeeds.
                    bitmap = BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
                CircleImageDrawable drawable = new CircleImageDrawable(bitmap);
                // The drawable is stored under the same url+flag key that bind looks up, so gray
                // copies are cached only for offline calls.
                if (isonline) {
                    //以url为key 添加到内存中
                    mMemoryCache.put(url + "true", drawable);
                    return drawable;
                } else {
                    //原图处理成黑白图
                    ColorMatrix cMatrix = new ColorMatrix();
                    cMatrix.setSaturation(0f);

                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cMatrix);
                    drawable.setColorFilter(filter);

                    mMemoryCache.put(url + "false", drawable);
                    return drawable;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when the file is absent or any step threw.
        return null;
    }


    /**
     * 3c.往本地文件夹里面添加这张图片
     *
     * @param head
     */
    public void putlocalCacle(String head, Bitmap bitmap) {
        // Derives the same path as getLocalCache, so a later read finds this file. Parent
        // directories are created first because FileOutputStream does not create them.
        File file = null;
        try {
            String[] slitName = {};
            if (head.contains(MyApplication.HMT_HOST)) {
                slitName = head.split(MyApplication.HMT_HOST);

            } else if (head.contains(MyApplication.LOGIN_HOST)) {
                slitName = head.split(MyApplication.LOGIN_HOST);

            }
            //得到文件夹的路径
            String formatName = localCachePath + slitName[1];
            file = new File(formatName);
            //如果没有这个本地文件夹，就去创建一个
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            //往本地文件夹里面去添加新的图片
            //2 os 为输出流，需要声明 ; 二进制流
            OutputStream os = null;
            // The bitmap is saved as JPEG at quality 100 whatever its source format, so any
            // transparency is lost. The stream is closed even if compress throws.
            os = new FileOutputStream(file);
            try {
                //3 压缩图片： 压缩格式，压缩质量,压缩到哪里
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } finally {
                os.close();
            }
        } catch (Exception e) {
            // Failures are only printed. The drawable already shown and cached in memory is not
            // affected.
            e.printStackTrace();
        }
    }
}
