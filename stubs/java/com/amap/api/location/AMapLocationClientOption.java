/*
 * Stand-in for AMap's location SDK (com.amap.api.location), a device location service that can't be
 * had here: the options of AMapLocationClient. Only setOnceLocation changes what the stand-in does;
 * the others are taken and have no effect, since every fix comes from the platform LocationManager.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public enum AMapLocationProtocol {
		HTTP
	}

	public enum GeoLanguage {
		DEFAULT
	}

	private boolean onceLocation;

	/** 单次定位：true时只给出一次结果；false时持续定位，直到stopLocation */
	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	boolean isOnceLocation() {
		return onceLocation;
	}

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setGpsFirst(boolean gpsFirst) {
	}

	public void setHttpTimeOut(long timeOut) {
	}

	public void setNeedAddress(boolean needAddress) {
	}

	public void setOnceLocationLatest(boolean onceLocationLatest) {
	}

	public static void setLocationProtocol(AMapLocationProtocol protocol) {
	}

	public void setSensorEnable(boolean sensorEnable) {
	}

	public void setWifiScan(boolean wifiScan) {
	}

	public void setLocationCacheEnable(boolean locationCacheEnable) {
	}

	public void setGeoLanguage(GeoLanguage language) {
	}
}
