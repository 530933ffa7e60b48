/*
 * Stand-in for tungdx's mediapicker MediaOptions (not served here): what MediaPickerActivity.open
 * asks the user to pick (pictures unless the builder selects video).
 */
package vn.tungdx.mediapicker;

public class MediaOptions {

	final boolean video;

	private MediaOptions(boolean video) {
		this.video = video;
	}

	/** 系统选择器要打开的类型，如 "video/*" */
	public String getMimeType() {
		return video ? "video/*" : "image/*";
	}

	public static class Builder {
		private boolean video;

		public Builder selectVideo() {
			video = true;
			return this;
		}

		public MediaOptions build() {
			return new MediaOptions(video);
		}
	}
}
