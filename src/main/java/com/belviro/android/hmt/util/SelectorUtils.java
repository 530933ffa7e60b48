package com.belviro.android.hmt.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 用代码生成按状态切换的 Drawable
 */
public class SelectorUtils {

	private Context context;

	public SelectorUtils(Context context) {
		this.context = context;
	}

	/**
	 * 选中时为 checkedRes 图片，否则为 normalRes
	 */
	public Drawable checked(int checkedRes, int normalRes) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_checked}, context.getResources().getDrawable(checkedRes));
		drawable.addState(new int[]{}, context.getResources().getDrawable(normalRes));
		return drawable;
	}

	/**
	 * 颜色资源：按下时 pressedColor，获得焦点时 focusedColor，平时 normalColor
	 */
	public Drawable pressed(int normalColor, int pressedColor, int focusedColor) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(context.getResources().getColor(pressedColor)));
		drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(context.getResources().getColor(focusedColor)));
		drawable.addState(new int[]{}, new ColorDrawable(context.getResources().getColor(normalColor)));
		return drawable;
	}
}
