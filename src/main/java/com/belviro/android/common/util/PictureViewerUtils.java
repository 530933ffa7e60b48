/*
 * Shows a list of photos in a full-width popup window holding a ViewPager, one page per
 * PhotoEntity, and a tap on the pager or on any photo closes it. The constructor inflates the
 * popup once, and each showPv call puts in a new list, builds a fresh adapter and shows the window
 * centred over a parent view. Each page loads its image through xUtils. For entities whose
 * getIsReal is "YES", the network URL loads with the local file as placeholder; after a successful
 * load, the optional RefreshImageListener runs on a worker thread, and its returned URL replaces
 * the entity's URL on the main thread.
 */
package com.belviro.android.common.util;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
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
import org.xutils.x;

public class PictureViewerUtils {

	private Context context;
	private ViewPager picVp;
	private List<PhotoEntity> list;
	private PopupWindow popupWindow;
	private View pupView;
	private RefreshImageListener refreshImageListener;

	public PictureViewerUtils(Context context) {

		this.context = context;

		pupView = View.inflate(context, R.layout.picture_viewer_pup, null);
		picVp = (ViewPager) pupView.findViewById(R.id.pic_vp);

		popupWindow = new PopupWindow(pupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		picVp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPv();
			}
		});
	}

	/**
	 * position should be a valid index into list. The list is kept by reference, and the adapter
	 * reads it each time a page is built, so changes the caller makes to it show up on pages built
	 * later.
	 */
	public void showPv(final int position,List<PhotoEntity> list, View parent){
		this.list = list;
		// A new adapter is built on every call, so pages of an earlier list are not reused, and
		// setCurrentItem only works once the adapter is set.
		picVp.setAdapter(new PhotoAdapter());
		picVp.setCurrentItem(position);
		popupWindow.setFocusable(true);

		Drawable drawable = new BitmapDrawable();
		new ColorFilter();
		drawable.setColorFilter(000, PorterDuff.Mode.MULTIPLY);
		// Setting a background drawable before showAtLocation is the usual requirement for a
		// focusable PopupWindow to close on an outside touch or the back key.
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.update();
	}

	public void dismissPv(){
		if (popupWindow != null){
			popupWindow.dismiss();
		}
	}

	/**
	 * popupWindow is created in the constructor, so this never reads a null window.
	 */
	public boolean isShowing(){
		return popupWindow.isShowing();
	}

	/**
	 * Reads the outer list and context directly, so it is only attached in showPv, after list has
	 * been set.
	 */
	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return view == object;
		}


		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(context, R.layout.viewpager_item, null);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.img);
			final TextView textView = (TextView) view.findViewById(R.id.title_text);
			// A null or whitespace-only title such as "  " hides the caption instead of showing an
			// empty line.
			if (list.get(position).getTitle() == null || "".equals(list.get(position).getTitle().trim())) {
				textView.setVisibility(View.GONE);
			} else {
				String title = list.get(position).getTitle();
				textView.setVisibility(View.VISIBLE);
				textView.setText(title);
			}
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pv_loading);

			photoView.enable();
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPv();
				}
			});

			org.xutils.image.ImageOptions imageOptions = null;
			String url = null;
			if ("YES".equals(list.get(position).getIsReal())) {
				// show the local file while the network image loads
				progressBar.setVisibility(View.VISIBLE);
				Drawable drawable = new BitmapDrawable(list.get(position).getUrl());
				imageOptions = new org.xutils.image.ImageOptions.Builder()
						.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
						.setLoadingDrawable(drawable)
						.build();
				url = list.get(position).getNetUrl();
			} else {
				progressBar.setVisibility(View.GONE);
				imageOptions = new org.xutils.image.ImageOptions.Builder()
						.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
						.build();
				url = list.get(position).getUrl();
			}

			// Captured so the callbacks below update this same entity object even if the page is
			// destroyed or the list changes meanwhile.
			final PhotoEntity entity = list.get(position);
			x.image().bind(photoView, url, imageOptions, new Callback.CommonCallback<Drawable>() {

				@Override
				public void onSuccess(final Drawable result) {

					// Only "YES" entities are refreshed. The listener is copied into a local
					// first, so a later setRefreshImageListener call does not change the one this
					// thread uses.
					if (refreshImageListener != null && "YES".equals(entity.getIsReal())) {
						entity.setIsLoadLoca(true);
						final RefreshImageListener listener = refreshImageListener;
						// loadImage runs off the main thread. Its result is written back through a
						// main-looper Handler, so entity fields change only on the UI thread.
						// IsLoadLoca stays true from this point until that write.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final String url = listener.loadImage(entity.getUrl(), position, entity.getSubId(), result);
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										// After this, rebuilding this page takes the "NO" branch
										// and loads straight from the returned URL with no
										// progress bar.
										entity.setIsReal("NO");
										entity.setUrl(url);
										entity.setIsLoadLoca(false);
									}
								});

							}
						}).start();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				// Runs after success, error or cancel alike, so the spinner is hidden in every
				// outcome.
				@Override
				public void onFinished() {
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);
				}

			});

			// ViewPager needs each page added to the container here; destroyItem removes the same
			// view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
	/**
	 * Called on a worker thread with the entity's local URL, page position, subId and the loaded
	 * drawable. The returned string becomes the entity's new URL.
	 */
	public interface RefreshImageListener{
		String loadImage(String url, int position, Object subId, Drawable result);
	}

	public void setRefreshImageListener(RefreshImageListener refreshImageListener) {
		this.refreshImageListener = refreshImageListener;
	}
}
