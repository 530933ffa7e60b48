/*
 * Stand-in for lxz's photopicker PhotoPickManger (not served here): picks pictures through the
 * system's gallery (ACTION_GET_CONTENT, several at once when more than one may be returned, with
 * the camera offered beside it when setShowCamera(true)) or takes one with the system camera
 * (MediaStore.ACTION_IMAGE_CAPTURE), copies what comes back into files, hands them to
 * OnPhotoPickFinsh, and on doProcessedPhotos scales large ones down to JPEG files for
 * OnProcessedPhotos. The gallery is started with request code 4 and the camera with 9: the
 * callers' onActivityResult hand those codes back to onActivityResult here.
 */
package me.lxz.photopicker.camera;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickManger {

	public enum Mode {
		/** 相册多选（可带拍照） */
		AS_WEIXIN_IMGCAPTRUE,
		/** 系统相机拍一张 */
		SYSTEM_CAMERA
	}

	public interface OnPhotoPickFinsh {
		void onPhotoPick(List<File> list);
	}

	public interface OnProcessedPhotos {
		void onProcessed(List<File> list);
	}

	static final int REQUEST_PICK = 4;
	static final int REQUEST_CAMERA = 9;
	/** 处理后图片的最长边 */
	private static final int MAX_SIDE = 1280;

	private final String name;
	private final Activity activity;
	private final Bundle savedInstanceState;
	private final OnPhotoPickFinsh listener;
	private boolean showCamera;
	private int returnFileCount = 1;
	private File cameraFile;
	private final ArrayList<String> picked = new ArrayList<String>();

	public PhotoPickManger(String name, Activity activity, Bundle savedInstanceState, OnPhotoPickFinsh listener) {
		this.name = name;
		this.activity = activity;
		this.savedInstanceState = savedInstanceState;
		this.listener = listener;
	}

	/** 选后裁剪：此处不提供，调用者都传 false */
	public void setCut(boolean cut) {
	}

	public void setShowCamera(boolean showCamera) {
		this.showCamera = showCamera;
	}

	public void setReturnFileCount(int returnFileCount) {
		this.returnFileCount = returnFileCount;
	}

	/** 取回 onSaveInstanceState 保存的状态 */
	public void flushBundle() {
		Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(name);
		if (state == null) {
			return;
		}
		showCamera = state.getBoolean("showCamera");
		returnFileCount = state.getInt("returnFileCount", 1);
		String camera = state.getString("cameraFile");
		cameraFile = camera == null ? null : new File(camera);
		picked.clear();
		picked.addAll(state.getStringArrayList("picked"));
	}

	public void onSaveInstanceState(Bundle outState) {
		Bundle state = new Bundle();
		state.putBoolean("showCamera", showCamera);
		state.putInt("returnFileCount", returnFileCount);
		state.putString("cameraFile", cameraFile == null ? null : cameraFile.getAbsolutePath());
		state.putStringArrayList("picked", picked);
		outState.putBundle(name, state);
	}

	public void start(Mode mode) {
		if (mode == Mode.SYSTEM_CAMERA) {
			activity.startActivityForResult(cameraIntent(), REQUEST_CAMERA);
			return;
		}
		Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
		gallery.setType("image/*");
		gallery.addCategory(Intent.CATEGORY_OPENABLE);
		gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, returnFileCount > 1);
		Intent intent = gallery;
		if (showCamera) {
			intent = Intent.createChooser(gallery, null);
			intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent()});
		} else {
			cameraFile = null;
		}
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	private Intent cameraIntent() {
		File dir = new File(Environment.getExternalStorageDirectory(), "hongmeng");
		dir.mkdirs();
		cameraFile = new File(dir, name + "_camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		return intent;
	}

	/** 相册或相机的结果：取得图片文件并交给 OnPhotoPickFinsh */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_PICK && requestCode != REQUEST_CAMERA)) {
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data == null ? null : data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				if (clip.getItemAt(i).getUri() != null) {
					uris.add(clip.getItemAt(i).getUri());
				}
			}
		} else if (data != null && data.getData() != null) {
			uris.add(data.getData());
		}
		List<File> files = new ArrayList<File>();
		if (uris.isEmpty() && cameraFile != null && cameraFile.length() > 0) {
			files.add(cameraFile);
		}
		for (int i = 0; i < uris.size() && files.size() < returnFileCount; i++) {
			File file = toFile(uris.get(i), i);
			if (file != null) {
				files.add(file);
			}
		}
		if (files.isEmpty()) {
			return;
		}
		picked.clear();
		for (File f : files) {
			picked.add(f.getAbsolutePath());
		}
		listener.onPhotoPick(files);
	}

	/** file:// 直接用，content:// 复制到缓存目录 */
	private File toFile(Uri uri, int index) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		File out = new File(cacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
		InputStream in = null;
		OutputStream os = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				os.write(buf, 0, n);
			}
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
			close(os);
		}
	}

	/** 把选到的图片中过大的缩小存成 JPEG，交给 OnProcessedPhotos */
	public void doProcessedPhotos(OnProcessedPhotos processed) {
		List<File> result = new ArrayList<File>();
		for (int i = 0; i < picked.size(); i++) {
			File file = new File(picked.get(i));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int side = Math.max(options.outWidth, options.outHeight);
			if (side <= MAX_SIDE) {
				result.add(file);
				continue;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			File out = new File(cacheDir(), "processed_" + System.currentTimeMillis() + "_" + i + ".jpg");
			OutputStream os = null;
			try {
				os = new FileOutputStream(out);
				if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os)) {
					result.add(out);
				} else {
					result.add(file);
				}
			} catch (IOException e) {
				result.add(file);
			} finally {
				close(os);
			}
		}
		processed.onProcessed(result);
	}

	/** 删除缓存的复制件、处理后的图片和拍的照片 */
	public void clearCache() {
		File[] files = cacheDir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		if (cameraFile != null) {
			cameraFile.delete();
			cameraFile = null;
		}
		picked.clear();
	}

	private File cacheDir() {
		File dir = new File(activity.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
