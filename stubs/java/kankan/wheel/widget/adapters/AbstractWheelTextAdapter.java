/*
 * Part of the stand-in for the kankan wheel library (not served here): the base of
 * ArrayWheelAdapter and NumericWheelAdapter, which gives a WheelView one TextView per item.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** 子类可在这里改文字样式 */
	protected void configureTextView(TextView view) {
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.DKGRAY);
	}

	/** 第 index 项的视图，index 超出范围时为 null */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}
}
