/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is not served here). There is no
 * positioning: the device's place is what setLocation was given. A started client reports it to
 * its listeners on the main thread when it starts and each time the place is set again.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class LocationClient {

	private static BDLocation deviceLocation;
	private static final Set<LocationClient> started =
			Collections.newSetFromMap(new WeakHashMap<LocationClient, Boolean>());

	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option;

	public LocationClient(Context context) {
	}

	/** Sets the device's place and reports it to every started client. */
	public static synchronized void setLocation(BDLocation location) {
		deviceLocation = location;
		for (LocationClient client : started) {
			client.report();
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		synchronized (LocationClient.class) {
			started.add(this);
			report();
		}
	}

	public void stop() {
		synchronized (LocationClient.class) {
			started.remove(this);
		}
	}

	private void report() {
		final BDLocation location = deviceLocation;
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (LocationClient.class) {
					if (!started.contains(LocationClient.this)) {
						return;
					}
				}
				for (BDLocationListener listener : new ArrayList<>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
