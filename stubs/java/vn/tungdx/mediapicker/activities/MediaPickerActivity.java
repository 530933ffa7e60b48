/*
 * Stand-in for tungdx's mediapicker MediaPickerActivity (not served here): open() lets the user
 * pick through the system's own picker (ACTION_GET_CONTENT for the options' type), so no screen of
 * its own is declared; getMediaItemSelected reads the picked items from the result Intent that
 * the caller's onActivityResult receives.
 */
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class MediaPickerActivity {

	private MediaPickerActivity() {
	}

	public static void open(Activity activity, int requestCode, MediaOptions options) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(options.getMimeType());
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 结果里选中的条目，没有时为空表 */
	public static List<MediaItem> getMediaItemSelected(Intent data) {
		List<MediaItem> items = new ArrayList<MediaItem>();
		if (data == null) {
			return items;
		}
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				if (clip.getItemAt(i).getUri() != null) {
					items.add(new MediaItem(clip.getItemAt(i).getUri()));
				}
			}
		} else if (data.getData() != null) {
			items.add(new MediaItem(data.getData()));
		}
		return items;
	}
}
