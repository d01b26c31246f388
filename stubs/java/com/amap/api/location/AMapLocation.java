/*
 * Stand-in for AMap's location SDK (com.amap.api.location), a device location service that can't be
 * had here: one result of AMapLocationClient, a platform Location with an error code (0: a usable fix).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final int errorCode;

	/** 定位成功：平台给出的位置 */
	AMapLocation(Location fix) {
		super(fix);
		errorCode = 0;
	}

	/** 定位失败：没有位置，errorCode不为0 */
	AMapLocation(int errorCode) {
		super("");
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
