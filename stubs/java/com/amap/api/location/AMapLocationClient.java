/*
 * Stand-in for AMap's location SDK (com.amap.api.location), a device location service that can't be
 * had here. startLocation() hands the listener, on the main thread, the newest last known location of
 * the platform LocationManager's enabled providers, or a result with a non-zero error code when there
 * is none. With setOnceLocation(false) it then hands on each new fix the platform reports, until
 * stopLocation() or onDestroy().
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	/** 没有可用位置时的错误码 */
	private static final int NO_FIX = 1;

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		stopLocation();
		started = true;
		handler.post(lastKnown);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(lastKnown);
		manager.removeUpdates(updates);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/** 给出平台最近的已知位置；持续定位时再接收平台的新位置 */
	private final Runnable lastKnown = new Runnable() {
		@Override
		public void run() {
			Location newest = null;
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (newest == null || last.getTime() > newest.getTime())) {
					newest = last;
				}
			}
			deliver(newest == null ? new AMapLocation(NO_FIX) : new AMapLocation(newest));
			if (started && !option.isOnceLocation()) {
				for (String provider : manager.getProviders(true)) {
					// passive只转发其他来源的位置，不单独接收，免得同一位置给出两次
					if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
						manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
					}
				}
			} else {
				started = false;
			}
		}
	};

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(new AMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private void deliver(AMapLocation location) {
		if (started && listener != null) {
			listener.onLocationChanged(location);
		}
	}
}
