/*
 * Stand-in for ShareSDK's Platform (ShareSDK is not served here). No social client exists on this
 * machine, so every share reports the missing client to the listener's onError on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, ACTION_SHARE, clientMissing());
			}
		});
	}

	/** The error a share reports when this platform's client is not installed. */
	protected Throwable clientMissing() {
		return new IllegalStateException(getClass().getSimpleName() + " client not installed");
	}

	/** What to share: text, title, links and image, by name. */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<>();

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}
	}
}
