/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK is not served here): the image
 * resource of a marker.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public void recycle() {
	}
}
