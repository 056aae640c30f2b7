/*
 * Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (AMap location SDK, not
 * served here): how a stand-in AMapLocationClient locates (mode, interval, once or continuous,
 * whether mock locations count).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
	/** Hight_Accuracy: satellites and network; Battery_Saving: network; Device_Sensors: satellites. */
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private long interval = 2000;
	private boolean onceLocation = false;
	private boolean needAddress = true;
	private boolean wifiActiveScan = true;
	private boolean mockEnable = false;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.locationMode = mode;
		return this;
	}

	public AMapLocationMode getLocationMode() {
		return locationMode;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
		this.wifiActiveScan = wifiActiveScan;
		return this;
	}

	public AMapLocationClientOption setMockEnable(boolean mockEnable) {
		this.mockEnable = mockEnable;
		return this;
	}

	public boolean isMockEnable() {
		return mockEnable;
	}
}
