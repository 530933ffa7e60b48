/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult (the SDK is not served here): the
 * address found for a place, or null when none is known.
 */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

	private final String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
