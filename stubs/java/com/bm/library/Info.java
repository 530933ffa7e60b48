/*
 * Stand-in for the bm PhotoView library's Info (not served here): where a PhotoView and the image
 * it shows sat on the screen when PhotoView.getInfo was called, for animaFrom / animaTo.
 */
package com.bm.library;

import android.graphics.RectF;

public class Info {

	/** 控件在屏幕上的位置 */
	final RectF mRect;
	/** 图片（按当前缩放类型显示时）在屏幕上的位置 */
	final RectF mImgRect;

	Info(RectF rect, RectF imgRect) {
		mRect = rect;
		mImgRect = imgRect;
	}
}
