/*
 * Stand-in for cunoraz's GifView (not served here): plays, in a loop and centred, the GIF
 * resource named by the layout's "gif" attribute (app namespace), through android.graphics.Movie.
 */
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	private Movie mMovie;
	private long mStart;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int gifId = 0;
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("gif".equals(attrs.getAttributeName(i))) {
				gifId = attrs.getAttributeResourceValue(i, 0);
			}
		}
		if (gifId != 0) {
			mMovie = Movie.decodeStream(getResources().openRawResource(gifId));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = mMovie == null ? 0 : mMovie.width() + getPaddingLeft() + getPaddingRight();
		int h = mMovie == null ? 0 : mMovie.height() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		int duration = mMovie.duration();
		mMovie.setTime(duration > 0 ? (int) ((now - mStart) % duration) : 0);
		float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		canvas.save();
		canvas.translate((getWidth() - mMovie.width() * scale) / 2f, (getHeight() - mMovie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			postInvalidateOnAnimation();
		}
	}
}
