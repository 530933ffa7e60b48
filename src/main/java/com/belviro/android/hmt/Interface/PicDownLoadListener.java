package com.belviro.android.hmt.Interface;

import android.graphics.Bitmap;

/**
 * 聊天原图下载完成：bitmap 为图片，param 为它所属的消息，localAddress 为存到本地的路径
 */
public interface PicDownLoadListener {

	void sucess(Bitmap bitmap, Object param, String localAddress);
}
