/*
 * Shows a list of photos in a swipeable popup. The constructor inflates the viewer layout and
 * builds the popup once, and showPv swaps in a new list, a fresh PhotoAdapter and a start page
 * before showing it. Each page loads its image through xUtils. An entry marked isReal "YES" loads
 * from its network address, with its local path as a placeholder. Once it loads, the optional
 * listener stores a local copy on a background thread and rewrites the entry to isReal "NO" with
 * the returned path. Tapping the pager or a photo closes the popup.
 */
package com.belviro.android.beidou.util;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.beidou.R;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PictureViewerUtils {
    private PopupWindow popupWindow;
    private View pupView;
    private ViewPager picVp;
    /**
     * Optional; when null, network images are still shown, but entries are never rewritten to
     * local copies.
     */
    private RefreshImageListener refreshImageListener;

    /**
     * Shared with PhotoAdapter and replaced on every showPv call; the adapter reads entries from
     * it by page position.
     */
    private List<PhotoEntity> list;
    private Context context;

    public PictureViewerUtils(Context context) {
        this.context = context;
        pupView = View.inflate(context,
                R.layout.picture_viewer_pup, null);
        picVp = (ViewPager) pupView.findViewById(R.id.pic_vp);
        popupWindow = new PopupWindow(pupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow
                .setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        picVp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPv();
            }
        });


    }

    /**
     * A new adapter is set on each call so that the pager builds its pages from the list just
     * passed in.
     */
    public void showPv(int position, List<PhotoEntity> list, View parent) {
        this.list = list;
        picVp.setAdapter(new PhotoAdapter());
        picVp.setCurrentItem(position);
        popupWindow.setFocusable(true);
        Drawable drawable = new BitmapDrawable();
        new ColorFilter();
        drawable.setColorFilter(0, PorterDuff.Mode.MULTIPLY);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();

    }

    public void dismissPv(){
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    /**
     * Works even before showPv, because the popup is built in the constructor.
     */
    public boolean isShowing(){
        return popupWindow.isShowing();
    }


    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The adapter is created only in showPv, after the list is assigned, so this count
            // reflects that list.
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(context,
                    R.layout.viewpager_item, null);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.img);
            TextView titleText = (TextView) view.findViewById(R.id.title_text);
            // A null or whitespace-only title hides the caption.
            if(list.get(position).getTitle() ==  null || "".equals(list.get(position).getTitle().trim())){
                titleText.setVisibility(View.GONE);
            } else {
                String title = list.get(position).getTitle();
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pv_loading);
            photoView.enable();
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPv();
                }
            });

            ImageOptions options;
            String bindUrl;
            // BitmapDrawable(String) decodes a file path, so the entry's local path serves as the
            // loading image while the network address is fetched; the spinner shows only on this
            // path.
            if("YES".equals(list.get(position).getIsReal())){
                progressBar.setVisibility(View.VISIBLE);
                Drawable drawable = new BitmapDrawable(list.get(position).getUrl());
                options = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setLoadingDrawable(drawable)
                        .build();
                bindUrl = list.get(position).getNetUrl();
            }else {
                progressBar.setVisibility(View.GONE);
                options = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                        .build();
                bindUrl = list.get(position).getUrl();
            }
            // onFinished runs after success, error or cancellation, so the spinner is hidden in
            // every case.
            x.image().bind(photoView, bindUrl, options, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    if(refreshImageListener != null) {
                        // Checked again at load time, because the entry may have been rewritten
                        // after this page was created.
                        if(list.get(position).getIsReal().equals("YES")) {
                            final PhotoEntity entry = list.get(position);
                            // IsLoadLoca stays true while the listener stores the local copy and
                            // is reset to false once the path is written back.
                            entry.setIsLoadLoca(true);
                            final Drawable finalFf = result;
                            // loadImage runs on its own thread, so it may block; the entry's
                            // fields are updated from that thread. A page created later binds to
                            // the returned local path without the spinner.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String url = refreshImageListener.loadImage(entry.getUrl(), position, entry.getSubId(), finalFf);
                                    entry.setIsReal("NO");
                                    entry.setUrl(url);
                                    entry.setIsLoadLoca(false);
                                }
                            }).start();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    if(progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            // The same view is added and returned so that destroyItem can remove it by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Receives the network address, the page position, the entry's sub id and the loaded drawable,
     * and returns the local uri that replaces the entry's url.
     */
    public interface RefreshImageListener{
        /**
         * @return 返回本地的uri
         */
        public String loadImage(String url, int position, Object subId, Drawable drawable);
    }

    public void setRefreshImageListener(RefreshImageListener refreshImageListener) {
        this.refreshImageListener = refreshImageListener;
    }

}
