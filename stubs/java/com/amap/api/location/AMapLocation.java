/*
 * Stand-in for AMap's com.amap.api.location.AMapLocation (AMap location SDK, not served here):
 * an android.location.Location with AMap's error code and text (0 = success).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public static final int LOCATION_SUCCESS = 0;
	/** Something went wrong inside the location service. */
	public static final int ERROR_CODE_UNKNOWN = 8;
	/** The app may not read the location. */
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
	/** No location source is switched on. */
	public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
	/** The fix came from a mock provider and mock locations are not allowed. */
	public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;

	private int errorCode = LOCATION_SUCCESS;
	private String errorInfo = "success";

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
