/*
 * Stand-in for zhy's CircleMenuLayout (not served here): lays its menu items (an icon over a text
 * each, built in code by setMenuItemIconsAndTexts) on a circle, clockwise from the top, around a
 * centre view (the layout's own child if it has one, else a round button built here), and reports
 * item clicks and centre clicks / long clicks to an OnMenuItemClickListener.
 */
package com.zhy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CircleMenuLayout extends ViewGroup {

	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);

		void itemCenterLongClick(View view);
	}

	private View mCenter;
	private int mItemCount;
	private OnMenuItemClickListener mListener;

	public CircleMenuLayout(Context context) {
		this(context, null);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			setCenter(getChildAt(0));
		}
	}

	private void setCenter(View center) {
		mCenter = center;
		center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.itemCenterClick(v);
				}
			}
		});
		center.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mListener != null) {
					mListener.itemCenterLongClick(v);
				}
				return true;
			}
		});
	}

	/** 设置菜单项的图标和文字（按下标配对） */
	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		if (mCenter == null) {
			TextView center = new TextView(getContext());
			center.setText("呼救");
			center.setGravity(Gravity.CENTER);
			center.setTextColor(Color.WHITE);
			GradientDrawable round = new GradientDrawable();
			round.setShape(GradientDrawable.OVAL);
			round.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
			center.setBackgroundDrawable(round);
			addView(center);
			setCenter(center);
		}
		removeViews(1, getChildCount() - 1);
		mItemCount = Math.max(resIds == null ? 0 : resIds.length, texts == null ? 0 : texts.length);
		for (int i = 0; i < mItemCount; i++) {
			LinearLayout item = new LinearLayout(getContext());
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			if (resIds != null && i < resIds.length) {
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(resIds[i]);
				item.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			}
			if (texts != null && i < texts.length) {
				TextView text = new TextView(getContext());
				text.setText(texts[i]);
				text.setGravity(Gravity.CENTER);
				item.addView(text);
			}
			final int pos = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.itemClick(v, pos);
					}
				}
			});
			addView(item);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w
				: MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? h : Math.min(w, h);
		setMeasuredDimension(size, size);
		int itemSpec = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.EXACTLY);
		int centerSpec = MeasureSpec.makeMeasureSpec(size / 3, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mCenter) {
				child.measure(centerSpec, centerSpec);
			} else {
				child.measure(itemSpec, itemSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = getMeasuredWidth();
		float c = size / 2f;
		int item = size / 4;
		float radius = c - item / 2f;
		int n = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			float x = c, y = c;
			if (child != mCenter) {
				double angle = Math.toRadians(-90 + 360.0 * n++ / Math.max(1, mItemCount));
				x = c + (float) (radius * Math.cos(angle));
				y = c + (float) (radius * Math.sin(angle));
			}
			int left = Math.round(x - cw / 2f), top = Math.round(y - ch / 2f);
			child.layout(left, top, left + cw, top + ch);
		}
	}
}
