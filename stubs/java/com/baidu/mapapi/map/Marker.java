/*
 * Stand-in for the Baidu map SDK's Marker (the SDK is not served here): a marker kept by the map
 * until it is removed.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final LatLng position;
	private final BaiduMap map;

	Marker(MarkerOptions options, BaiduMap map) {
		position = options.position;
		this.map = map;
	}

	public LatLng getPosition() {
		return position;
	}

	public void remove() {
		map.getOverlays().remove(this);
	}
}
