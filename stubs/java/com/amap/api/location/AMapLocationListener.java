/*
 * Stand-in for AMap's location SDK (com.amap.api.location), a device location service that can't be
 * had here: the listener that AMapLocationClient calls with each result, on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}
