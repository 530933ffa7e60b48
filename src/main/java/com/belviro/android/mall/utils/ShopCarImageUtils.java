/*
 * Loads cart images into ImageViews through an in-memory LRU cache backed by a background HTTP
 * download, in full color for online items and in grayscale otherwise. bind tags the view with the
 * url plus the online flag and uses that same string as the cache key. The download task compares
 * the view's tag with that key, so a result only lands on a view still bound to that image. The
 * constructor also picks a cache directory path, external when storage is mounted and internal
 * otherwise.
 */
package com.belviro.android.mall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.belviro.android.common.activity.NewApplication;
import com.belviro.beidou.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShopCarImageUtils {
    public LruCache<String, BitmapDrawable> mMemoryCache;   //图片缓存类

    public String localCachePath;

    public ShopCarImageUtils() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // The budget is one eighth of the heap limit in bytes, e.g. a 256 MB limit gives 33554432,
        // and sizeOf counts entries in the same unit: row bytes times height, so a 100x100
        // ARGB_8888 bitmap counts 40000.
        int cacheSize = (int) (maxMemory / 8);
        mMemoryCache = new LruCache<String, BitmapDrawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap b = value.getBitmap();
                return b.getRowBytes() * b.getHeight();
            }
        };

        if (NewApplication.instance.getExternalCacheDir() != null &&
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            localCachePath = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
        } else {
            localCachePath = NewApplication.instance.getCacheDir().getAbsolutePath();
        }
    }

    /**
     * Sets the loading image first so a recycled view does not keep its old picture during a
     * download. The key is the url followed by the flag's text, e.g. url + "true", so the same url
     * has separate color and gray entries.
     */
    public void bind(ImageView imageView, String url, Boolean isOnline) { //图片地址url

        imageView.setImageResource(R.mipmap.head_loading);
        imageView.setTag(url + isOnline);

        //1.从缓存中取图片
        BitmapDrawable bitmapDrawable = mMemoryCache.get(url + isOnline);

        if (bitmapDrawable != null) {
            imageView.setImageDrawable(bitmapDrawable);
        } else {
            //2.从网络加载图片
            new ImageTask().execute(imageView, url, isOnline);
        }
    }

    class ImageTask extends AsyncTask<Object, Void, Bitmap> {

        private ImageView imageView;
        private String url;
        private Boolean isOnline;

        @Override
        protected Bitmap doInBackground(Object... params) {

            // Parameters arrive in bind's order (view, url, online flag) and are kept in fields
            // for onPostExecute.
            imageView = (ImageView) params[0];
            url = (String) params[1];
            isOnline = (Boolean) params[2];

            //从服务器取图片
            InputStream is = null;
            Bitmap bitmap = null;

            HttpURLConnection conn = null;
            try {
                // Both timeouts are 5 seconds. Any non-200 status or exception returns null, which
                // shows the default image if the view is still bound to this url.
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5 * 1000);    //设置超时时间
                conn.setReadTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                conn.connect();
                if (conn.getResponseCode() == 200) {   //HttpStatus.SC_OK
                    is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    return bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                //上一次的url和当前的url一致，显示图片
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                // Only a view whose tag still matches gets the image, and only then is the
                // drawable cached; if the view was rebound meanwhile, the bitmap is dropped.
                if ((imageView.getTag() != null) && (imageView.getTag().equals(url + "true"))) {
                    imageView.setImageDrawable(bitmapDrawable);
                    mMemoryCache.put(url + "true", bitmapDrawable);
                }
                if ((imageView.getTag() != null) && (imageView.getTag().equals(url + "false"))) {
                    //实例化一个ColorMatrix对象
                    ColorMatrix cm = new ColorMatrix();
                    // 设置饱和度
                    cm.setSaturation(0);
                    // Zero saturation renders offline items in gray, and this filtered drawable is
                    // what gets cached under the false key.
                    ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
                    bitmapDrawable.setColorFilter(grayColorFilter);
                    imageView.setImageDrawable(bitmapDrawable);
                    mMemoryCache.put(url + "false", bitmapDrawable);
                }

            } else if ((imageView.getTag() != null) && imageView.getTag().equals(url + isOnline)) {
                // On a failed download, the default image is set only if the view is still bound
                // to this url and flag.
                imageView.setImageResource(R.mipmap.head_default);
            }
        }
    }
}
