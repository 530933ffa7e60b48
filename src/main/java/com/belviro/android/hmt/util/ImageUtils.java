package com.belviro.android.hmt.util;

import android.widget.ImageView;

/**
 * 头像显示：在线为彩色、离线为灰色的圆形头像，经 MyImageUtils 的内存、本地、网络三级缓存取得
 */
public class ImageUtils {

	private static MyImageUtils myImageUtils;

	public static void imgStataSet(ImageView imageView, String url, Boolean isOnline) {
		if (myImageUtils == null) {
			myImageUtils = new MyImageUtils();
		}
		myImageUtils.bind(imageView, url, isOnline);
	}
}
