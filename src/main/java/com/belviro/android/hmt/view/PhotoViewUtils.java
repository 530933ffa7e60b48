/*
 * Full-screen image viewer shown inside a caller-supplied FrameLayout that holds a background
 * view, a ViewPager, a progress bar and a PhotoView. showPhotoView paints a locally decoded image
 * into the single PhotoView and fades the background in. After that view's opening animation, or
 * at once if decoding failed, it fills the pager with one page per PhotoEntity at the chosen
 * position. Each page loads its image through x.image().bind. For remote entries with a
 * RefreshImageListener, the loaded drawable goes to the listener on a worker thread, and the
 * returned path is recorded back on the main thread. back reverses the opening. setList or a
 * list-taking overload must run before showPhotoView.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.beidou.R;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PhotoViewUtils {
	private FrameLayout mParentLayout;
	private View mBg;
	private ViewPager vp;
	private ProgressBar pvLoading;
	private PhotoView mPhotoView;
	/**
	 * Start geometry given to showPhotoView, reused by back to animate the image back to where it
	 * came from.
	 */
	private Info mInfo;
	private Context context;
	private List<PhotoEntity> list;
	/**
	 * Page first opened; back compares it with the pager's current page to choose the closing
	 * animation.
	 */
	private int mPosition;
	private PhotoAdapter photoAdapter;
	/**
	 * Shrinks to half size around the view's own center; combined with outAlpha in animationSet
	 * for closing after the user has paged away.
	 */
	private ScaleAnimation outScale = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	private AlphaAnimation outAlpha = new AlphaAnimation(1, 0);
	private AlphaAnimation outAlpha1 = new AlphaAnimation(1, 0);
	/**
	 * Shares one interpolator across its children, and the 400 ms duration set on it applies to
	 * both.
	 */
	private AnimationSet animationSet=new AnimationSet(true);
	private AlphaAnimation in = new AlphaAnimation(0, 1);
	private RefreshImageListener refreshImageListener;

	public PhotoViewUtils(FrameLayout parentLayout, Context context) {
		super();
		this.context = context;
		this.mParentLayout = parentLayout;
		mBg = mParentLayout.findViewById(R.id.bg);
		vp = (ViewPager) mParentLayout.findViewById(R.id.vp);
		pvLoading = (ProgressBar) mParentLayout.findViewById(R.id.progress);

		mPhotoView = (PhotoView) mParentLayout.findViewById(R.id.img);// 从帧布局中找到
		in.setDuration(400);
		// Keeps the background opaque after the fade-in instead of reverting to its start state.
		in.setFillAfter(true);
		outScale.setDuration(400);
		outAlpha.setDuration(400);
		animationSet.addAnimation(outAlpha);
		animationSet.addAnimation(outScale);
		animationSet.setDuration(400);
		initData();
	}

	private  View.OnLongClickListener longClickListener ;
	public void initData() {
		// When the paged-away exit animation ends, the whole overlay and the pager are hidden.
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mParentLayout.setVisibility(View.GONE);
				vp.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	public void setList(List<PhotoEntity> list){
		this.list=list;
	}
	public void setOnLongclickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener =longClickListener ;
	}
	public void showPhotoView(Info info, int position) {

		mInfo = info;
		mPosition = position;
		mPhotoView.setVisibility(View.VISIBLE);

		Bitmap photoImage;
		// Remote entries first show their thumbnail file, others their url read as a file path;
		// decodeFile returns null when the file cannot be decoded.
		if("YES".equals(list.get(position).getIsReal())){
			photoImage = BitmapFactory.decodeFile(list.get(position).getThumbnailUrl());
		}else {
			photoImage = BitmapFactory.decodeFile(list.get(position).getUrl());
		}
		Drawable loadDrawable = new BitmapDrawable(photoImage);
		mPhotoView.setImageDrawable(loadDrawable);
		
		
		
		mBg.setVisibility(View.VISIBLE);
		mBg.startAnimation(in);
		mParentLayout.setVisibility(View.VISIBLE);
		
		
		// With a decoded image, the pager is built only once animaFrom calls back; without one it
		// is shown immediately.
		if (photoImage != null) {
			mPhotoView.animaFrom(mInfo, new Runnable() {
				@Override
				public void run() {

					vp.setVisibility(View.VISIBLE);
					photoAdapter = new PhotoAdapter();
					vp.setAdapter(photoAdapter);
					vp.setCurrentItem(mPosition);

				}
			});
		}else{
			vp.setVisibility(View.VISIBLE);
			photoAdapter =new PhotoAdapter();
			vp.setAdapter(photoAdapter);
			vp.setCurrentItem(mPosition);
		}
	}

	public void showPhotoView(Info info, int position,
			List<PhotoEntity> emoijList) {

		this.list=emoijList;
		showPhotoView(info,position);
	}

	/**
	 * Each richer overload stores its extra value and delegates down to the two-argument form, so
	 * all of them end in the same display path.
	 */
	public void showPhotoView(Info info, int position,
							  List<PhotoEntity> emoijList,RefreshImageListener refreshImageListener) {
		this.refreshImageListener=refreshImageListener;
		this.showPhotoView(info, position, emoijList);
	}
	private Object parames;
	public void showPhotoView(Info info, int position,
							  List<PhotoEntity> emoijList, Object parames,RefreshImageListener refreshImageListener) {
		this.parames = parames;
		this.showPhotoView(info, position, emoijList,refreshImageListener);
	}

	public void refershImage(String url, int position) {
	}

	public void back() {
		mBg.clearAnimation();
		// If the user paged away, the background fades and the pager shrinks, and animationSet's
		// listener then hides the layout. If the page is unchanged, the pager is hidden and the
		// PhotoView zooms back to mInfo before the layout is hidden.
		if (mPosition != vp.getCurrentItem()) {
			mBg.startAnimation(outAlpha);
			vp.startAnimation(animationSet);
		} else {
			mPhotoView.setVisibility(View.VISIBLE);
			mBg.setVisibility(View.GONE);
			vp.setVisibility(View.GONE);

			mPhotoView.animaTo(mInfo, new Runnable() {
				@Override
				public void run() {
					mParentLayout.setVisibility(View.GONE);
				}
			});
		}
	}
	/**
	 * One page per PhotoEntity; each page inflates its own PhotoView and progress bar from
	 * viewpager_item.
	 */
	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			View view = View.inflate(context, R.layout.viewpager_item, null);

			final PhotoView photoView = (PhotoView) view.findViewById(R.id.img);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pv_loading);

			photoView.enable();
			// Tapping any page closes the viewer.
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});

			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(list.get(position).getThumbnailUrl(), options);

			new BitmapDrawable(bitmap);
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
					.build();

			String url;
			// Remote entries load getNetUrl with a visible spinner; others load getUrl with no
			// spinner.
			if("YES".equals(list.get(position).getIsReal())){
				progressBar.setVisibility(View.VISIBLE);
				url = list.get(position).getNetUrl();
			}else {
				progressBar.setVisibility(View.GONE);
				url = list.get(position).getUrl();
			}
			x.image().bind(photoView,url, imageOptions ,new Callback.CommonCallback<Drawable>() {


				@Override
				public void onSuccess(final Drawable result) {

					// Only remote entries are passed on, and only when a listener was given;
					// setIsLoadLoca(true) marks the entry while the save runs.
					if(refreshImageListener!=null){
						if(list.get(position).getIsReal().equals("YES")){
							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
							list.get(position).setIsLoadLoca(true);
							final PhotoEntity entity = list.get(position);
							final String path = entity.getUrl();
							// Entity, path, subId and listener are captured as finals for the
							// worker thread, so a later showPhotoView that replaces
							// refreshImageListener does not affect this save.
							final Object subId = entity.getSubId();
							final RefreshImageListener listener = refreshImageListener;
							new Thread(new Runnable() {
								@Override
								public void run() {

									// loadImage runs off the main thread. Its result becomes the
									// entity's url on the main thread, with isReal set to NO, so
									// the next showPhotoView decodes that path through getUrl.
									final String url = listener.loadImage(
											path,
											position,
											subId, result);
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											entity.setIsReal("NO");
											entity.setUrl(url);
											entity.setIsLoadLoca(false);
										}
									});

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
					progressBar.setVisibility(View.GONE);
					// When the page that was opened first finishes loading, the overlay PhotoView
					// used for the entry animation is hidden and the pager page shows instead.
					if(mPosition==position){
						mPhotoView.setVisibility(View.GONE);
					}
				}


			});

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	/**
	 * Implemented by callers to store a loaded drawable; it is called on a background thread and
	 * returns the path recorded as the entity's url.
	 */
	public interface RefreshImageListener{
		public String loadImage(String path, int position, Object subId, Drawable drawable);
	}
}
