/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult (the SDK is not served here): the
 * address found for a place, or null with RESULT_NOT_FOUND when none is known.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
		if (address == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public String getAddress() {
		return address;
	}
}
