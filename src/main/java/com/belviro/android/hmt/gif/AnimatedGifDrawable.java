package com.belviro.android.hmt.gif;

import android.graphics.drawable.AnimationDrawable;

/**
 * 动态表情：逐帧播放的图片
 */
public class AnimatedGifDrawable extends AnimationDrawable {

	/**
	 * 停止播放，不再回调所在的 View
	 */
	public void clear() {
		stop();
		setCallback(null);
	}
}
