/*
 * Stand-in for the Baidu search SDK's GeoCoder (the SDK is not served here). A reverse lookup
 * answers the address of the nearest place set with setPlace (within 100 m), else a result without
 * an address, through the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeoCoder {

	private static final double MATCH_METRES = 100;
	private static final Map<LatLng, String> places = new LinkedHashMap<>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	/** Sets the address that reverse lookups near this place answer. */
	public static synchronized void setPlace(LatLng place, String address) {
		places.put(place, address);
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(addressNear(option.location));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Answers no more lookups. */
	public void destroy() {
		listener = null;
	}

	private static synchronized String addressNear(LatLng location) {
		String address = null;
		double best = MATCH_METRES;
		for (Map.Entry<LatLng, String> place : places.entrySet()) {
			double d = DistanceUtil.getDistance(location, place.getKey());
			if (d <= best) {
				best = d;
				address = place.getValue();
			}
		}
		return address;
	}
}
