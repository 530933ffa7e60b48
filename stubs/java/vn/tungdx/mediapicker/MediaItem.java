/*
 * Stand-in for tungdx's mediapicker MediaItem (not served here): one picked picture or video,
 * by its content Uri; getPathOrigin gives a file path for it (the media store's own file, else a
 * copy in the app's cache that keeps the file's name and extension).
 */
package vn.tungdx.mediapicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaItem {

	private final Uri uriOrigin;

	public MediaItem(Uri uriOrigin) {
		this.uriOrigin = uriOrigin;
	}

	/** 原文件路径，取不到时为 null */
	public String getPathOrigin(Context context) {
		if ("file".equals(uriOrigin.getScheme())) {
			return uriOrigin.getPath();
		}
		String path = query(context, MediaStore.MediaColumns.DATA);
		if (path != null && new File(path).canRead()) {
			return path;
		}
		String fileName = query(context, OpenableColumns.DISPLAY_NAME);
		if (fileName == null) {
			String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uriOrigin));
			fileName = "media_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext);
		}
		File dir = new File(context.getCacheDir(), "mediapicker");
		dir.mkdirs();
		File out = new File(dir, new File(fileName).getName());
		InputStream in = null;
		OutputStream os = null;
		try {
			in = context.getContentResolver().openInputStream(uriOrigin);
			if (in == null) {
				return null;
			}
			os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				os.write(buf, 0, n);
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	private String query(Context context, String column) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uriOrigin, new String[]{column}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				return index < 0 ? null : cursor.getString(index);
			}
			return null;
		} catch (RuntimeException e) {
			// 提供者不认识这一列
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
