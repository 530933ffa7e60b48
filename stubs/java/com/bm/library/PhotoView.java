/*
 * Stand-in for the bm PhotoView library's PhotoView (not served here): an ImageView that, once
 * enable() is called, zooms with two fingers or a double tap and pans when zoomed (a single tap
 * stays a click), and that can grow out of / shrink back into the place another PhotoView's Info
 * recorded (animaFrom / animaTo).
 */
package com.bm.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2.5f;
	private static final int ANIMA_DURING = 300;

	private boolean mZoomEnabled;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 缩放和平移都以控件左上角为原点：屏幕位置 = 平移 + 缩放 * 控件内位置
		setPivotX(0);
		setPivotY(0);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScaleX() > 1f) {
					setTransform(1f, 0, 0);
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				setTransform(getScaleX(), getTranslationX() - dx, getTranslationY() - dy);
				return true;
			}
		});
	}

	/** 打开缩放手势 */
	public void enable() {
		mZoomEnabled = true;
	}

	/** 关闭缩放手势并还原 */
	public void disenable() {
		mZoomEnabled = false;
		setTransform(1f, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mZoomEnabled) {
			return super.onTouchEvent(event);
		}
		// 事件坐标换成父控件里的坐标（未缩放前的控件坐标系）
		MotionEvent inParent = MotionEvent.obtain(event);
		Matrix m = new Matrix();
		m.setScale(getScaleX(), getScaleY());
		m.postTranslate(getTranslationX(), getTranslationY());
		inParent.transform(m);
		mScaleDetector.onTouchEvent(inParent);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(inParent);
		}
		inParent.recycle();
		return true;
	}

	/** 以（未缩放控件坐标中的）点 (fx, fy) 为中心放大 factor 倍 */
	private void zoomBy(float factor, float fx, float fy) {
		float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * factor));
		float k = scale / getScaleX();
		setTransform(scale, fx - k * (fx - getTranslationX()), fy - k * (fy - getTranslationY()));
	}

	/** 设置缩放和平移，平移限制在图片不离开控件的范围 */
	private void setTransform(float scale, float tx, float ty) {
		float minX = getWidth() - scale * getWidth();
		float minY = getHeight() - scale * getHeight();
		setScaleX(scale);
		setScaleY(scale);
		setTranslationX(Math.max(minX, Math.min(0, tx)));
		setTranslationY(Math.max(minY, Math.min(0, ty)));
	}

	/** 当前控件和图片在屏幕上的位置（不含缩放手势） */
	public Info getInfo() {
		float scale = getScaleX(), tx = getTranslationX(), ty = getTranslationY();
		setScaleX(1f);
		setScaleY(1f);
		setTranslationX(0);
		setTranslationY(0);
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		setScaleX(scale);
		setScaleY(scale);
		setTranslationX(tx);
		setTranslationY(ty);
		RectF rect = new RectF(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
		RectF img = new RectF();
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			img.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getImageMatrix().mapRect(img);
			img.offset(loc[0] + getPaddingLeft(), loc[1] + getPaddingTop());
		} else {
			img.set(rect);
		}
		return new Info(rect, img);
	}

	/** 从 info 记录的位置放大到本控件的位置 */
	public void animaFrom(Info info) {
		animaFrom(info, null);
	}

	public void animaFrom(final Info info, final Runnable completeCallBack) {
		if (getWidth() == 0) {
			// 还没布局：布局后再做
			addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(android.view.View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
					removeOnLayoutChangeListener(this);
					animaFrom(info, completeCallBack);
				}
			});
			return;
		}
		float[] from = transformTo(info);
		if (from == null) {
			setTransform(1f, 0, 0);
			run(completeCallBack);
			return;
		}
		animate(from, new float[]{1f, 1f, 0, 0}, completeCallBack);
	}

	/** 从本控件的位置缩回 info 记录的位置 */
	public void animaTo(Info info, Runnable completeCallBack) {
		float[] to = transformTo(info);
		if (to == null) {
			run(completeCallBack);
			return;
		}
		animate(new float[]{getScaleX(), getScaleY(), getTranslationX(), getTranslationY()}, to, completeCallBack);
	}

	/** 让本控件的图片正好盖住 info 中图片位置的缩放和平移，算不出时为 null */
	private float[] transformTo(Info info) {
		if (info == null || info.mImgRect.isEmpty() || getWidth() == 0) {
			return null;
		}
		float scale = getScaleX(), tx = getTranslationX(), ty = getTranslationY();
		setScaleX(1f);
		setScaleY(1f);
		setTranslationX(0);
		setTranslationY(0);
		Info mine = getInfo();
		setScaleX(scale);
		setScaleY(scale);
		setTranslationX(tx);
		setTranslationY(ty);
		RectF img = mine.mImgRect;
		if (img.isEmpty()) {
			return null;
		}
		float sx = info.mImgRect.width() / img.width();
		float sy = info.mImgRect.height() / img.height();
		float left = img.left - mine.mRect.left;
		float top = img.top - mine.mRect.top;
		return new float[]{sx, sy, info.mImgRect.left - mine.mRect.left - sx * left,
				info.mImgRect.top - mine.mRect.top - sy * top};
	}

	private void animate(final float[] from, final float[] to, final Runnable completeCallBack) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(ANIMA_DURING);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				setScaleX(from[0] + (to[0] - from[0]) * f);
				setScaleY(from[1] + (to[1] - from[1]) * f);
				setTranslationX(from[2] + (to[2] - from[2]) * f);
				setTranslationY(from[3] + (to[3] - from[3]) * f);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				run(completeCallBack);
			}
		});
		animator.start();
	}

	private static void run(Runnable r) {
		if (r != null) {
			r.run();
		}
	}
}
