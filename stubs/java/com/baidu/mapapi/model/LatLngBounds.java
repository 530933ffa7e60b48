/*
 * Stand-in for the Baidu map SDK's LatLngBounds (the SDK is not served here): the corners of the
 * area a map shows.
 */
package com.baidu.mapapi.model;

public class LatLngBounds {

	public final LatLng northeast;
	public final LatLng southwest;

	public LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}
}
