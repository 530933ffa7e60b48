package com.belviro.android.hmt.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按屏幕宽度缩放控件：宽高以 360dp 宽的设计稿为准，正数按屏宽比例换成像素，
 * MATCH_PARENT、WRAP_CONTENT 原样设置，0 保留布局里原来的值
 */
public class AdapteScreenUtils {

	private static final float DESIGN_WIDTH = 360f;

	public static void adapteScreen(Activity activity, View view, int width, int height) {
		float scale = activity.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (width != 0) {
			params.width = width > 0 ? Math.round(width * scale) : width;
		}
		if (height != 0) {
			params.height = height > 0 ? Math.round(height * scale) : height;
		}
		view.setLayoutParams(params);
	}
}
