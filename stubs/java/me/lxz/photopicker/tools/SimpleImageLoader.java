/*
 * Stand-in for lxz's photopicker SimpleImageLoader (not served here): it sets up the image loader
 * of the picker's own thumbnail grid. The stand-in picker uses the system's gallery, which loads
 * its own thumbnails, so there is nothing to set up.
 */
package me.lxz.photopicker.tools;

import android.content.Context;

public final class SimpleImageLoader {

	private SimpleImageLoader() {
	}

	public static void init(Context context) {
	}
}
