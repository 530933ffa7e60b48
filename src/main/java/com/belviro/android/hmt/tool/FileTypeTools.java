package com.belviro.android.hmt.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * 按扩展名找能打开文件的应用
 */
public class FileTypeTools {

	public static void openFile(Context context, File file) {
		if (!file.exists()) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		String name = file.getName();
		String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "没有能打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
