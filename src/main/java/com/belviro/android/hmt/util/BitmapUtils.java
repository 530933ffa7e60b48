package com.belviro.android.hmt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.belviro.android.news.tool.SdcardTool;
import com.belviro.hmt.domain.PicUploadMessage;

import org.xutils.common.util.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 聊天图片的读取与保存：发送前缩小原图，收到时存缩略图和原图
 */
public class BitmapUtils {

	/**
	 * 发送的原图最长边不超过这个像素数
	 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 读图片文件，按 2 的倍数缩小到最长边不超过 MAX_SIDE；读不出时为 null
	 */
	public static Bitmap createBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static String saveBitmap(Bitmap bitmap, String dir) {
		return saveBitmap(bitmap, dir, false);
	}

	/**
	 * 存为 dir 下以随机名命名的 png，返回文件路径（失败为 null）；recycle 为 true 时存后回收 bitmap
	 */
	public static String saveBitmap(Bitmap bitmap, String dir, boolean recycle) {
		if (bitmap == null) {
			return null;
		}
		new File(dir).mkdirs();
		File file = new File(dir, UUID.randomUUID() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (recycle && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	public static Bitmap Bytes2Bimap(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 收到的图片做成 115×135dp 的缩略图，存在 extDir/hongmeng/thumb 下，返回路径
	 */
	public static String saveThumPicwhenReceieve(Bitmap bitmap, String extDir) {
		Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(bitmap, DensityUtil.dip2px(115), DensityUtil.dip2px(135));
		SdcardTool.checkCacheDirectory(extDir + "/hongmeng/");
		SdcardTool.checkCacheDirectory(extDir + "/hongmeng/thumb/");
		return saveBitmap(thumBitmap, extDir + "/hongmeng/thumb", thumBitmap != bitmap);
	}

	/**
	 * 收到的图片原样存在 extDir/hongmeng/real 下，文件名取服务器地址的最后一段；返回路径（失败为 null）
	 */
	public static String saveRealPic(PicUploadMessage message, String extDir) {
		if (message.getBytes() == null || message.getUrl() == null) {
			return null;
		}
		SdcardTool.checkCacheDirectory(extDir + "/hongmeng/real/");
		String name = message.getUrl().substring(message.getUrl().lastIndexOf("/") + 1);
		File file = new File(extDir + "/hongmeng/real", name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(message.getBytes());
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
