/*
 * Stand-in for the Baidu map SDK's BaiduMap (the SDK is not served here). It keeps the markers,
 * map status and location data it is given; a status change is reported to the status listener
 * as a finished move, with the bounds that the view's size shows at that zoom.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private static final float DEFAULT_ZOOM = 12f;

	private final MapView view;
	private final List<Marker> overlays = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MapStatus status;
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus mapStatus);

		void onMapStatusChange(MapStatus mapStatus);

		void onMapStatusChangeFinish(MapStatus mapStatus);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			locationData = data;
		}
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options, this);
		overlays.add(marker);
		return marker;
	}

	public List<Marker> getOverlays() {
		return overlays;
	}

	/** What a tap on a marker does; the plain view draws none to tap. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** What a tap on the map outside the markers does. */
	public void performMapClick(LatLng latLng) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(latLng);
		}
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	private void apply(MapStatusUpdate update) {
		LatLng target = update.target != null ? update.target : status != null ? status.target : null;
		if (target == null) {
			return;
		}
		float zoom = !Float.isNaN(update.zoom) ? update.zoom : status != null ? status.zoom : DEFAULT_ZOOM;
		// Web Mercator: 256 px span 360 degrees of longitude at zoom 0; latitude shrinks by cos.
		double degPerPx = 360.0 / (256 * Math.pow(2, zoom));
		double halfLng = view.getWidth() / 2.0 * degPerPx;
		double halfLat = view.getHeight() / 2.0 * degPerPx * Math.cos(Math.toRadians(target.latitude));
		status = new MapStatus(target, zoom, new LatLngBounds(
				new LatLng(target.latitude + halfLat, target.longitude + halfLng),
				new LatLng(target.latitude - halfLat, target.longitude - halfLng)));
		final MapStatus moved = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(moved);
					statusListener.onMapStatusChange(moved);
					statusListener.onMapStatusChangeFinish(moved);
				}
			}
		});
	}
}
