/*
 * Stand-in for the kankan wheel library's WheelView (not served here): a vertical wheel that shows
 * the current item of its adapter in the middle of five rows; dragging it up or down moves the
 * current item one row per row height dragged, and OnWheelScrollListeners hear when a drag starts
 * and ends.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	/** 上下各显示两项 */
	private static final int HALF_VISIBLE = 2;

	private AbstractWheelTextAdapter mAdapter;
	private int mCurrentItem;
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint mLinePaint = new Paint();
	private final int mSlop;
	private float mLastY;
	private float mDragged;
	private boolean mScrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		setCurrentItem(mCurrentItem, false);
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** animated 时也直接跳到该项 */
	public void setCurrentItem(int index, boolean animated) {
		if (mAdapter != null && mAdapter.getItemsCount() > 0) {
			index = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
		}
		if (index != mCurrentItem) {
			mCurrentItem = index;
			rebuild();
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int last = mAdapter.getItemsCount() - 1;
		for (int i = mCurrentItem - HALF_VISIBLE; i <= mCurrentItem + HALF_VISIBLE; i++) {
			// 两端之外的行用隐藏的首/末项占位，保持行高一致
			View item = mAdapter.getItem(Math.max(0, Math.min(last, i)), null, this);
			if (i < 0 || i > last) {
				item.setVisibility(INVISIBLE);
			} else if (i != mCurrentItem) {
				item.setAlpha(0.5f);
			}
			addView(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = event.getY();
				mDragged = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				mDragged += event.getY() - mLastY;
				mLastY = event.getY();
				if (!mScrolling && Math.abs(mDragged) > mSlop) {
					mScrolling = true;
					for (OnWheelScrollListener l : mScrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				if (mScrolling && getChildCount() > 0) {
					int row = Math.max(1, getChildAt(0).getHeight());
					int steps = (int) (mDragged / row);
					if (steps != 0) {
						mDragged -= steps * row;
						setCurrentItem(mCurrentItem - steps);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mScrolling) {
					mScrolling = false;
					for (OnWheelScrollListener l : mScrollingListeners) {
						l.onScrollingFinished(this);
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 选中行上下的分隔线
		if (getChildCount() > HALF_VISIBLE) {
			View center = getChildAt(HALF_VISIBLE);
			canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), mLinePaint);
			canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), mLinePaint);
		}
	}
}
