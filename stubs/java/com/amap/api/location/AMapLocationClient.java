/*
 * Stand-in for AMap's com.amap.api.location.AMapLocationClient (AMap location SDK, not served
 * here): locates through Android's LocationManager. startLocation() asks the providers the
 * option's mode names (satellites and/or network) for updates at the option's interval and hands
 * each fix to the listener as an AMapLocation on the main thread; a missing permission, no
 * usable provider or a mock fix (when mock locations are not allowed) is handed on as an
 * AMapLocation with AMap's error code. getLastKnownLocation() is the last fix handed on, else the
 * newest fix the providers remember.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
	private final Context context;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocation lastLocation;
	private boolean started = false;

	private final LocationListener systemListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliverFix(location);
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

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void startLocation() {
		if (started) {
			stopLocation();
		}
		if (locationManager == null) {
			deliverError(AMapLocation.ERROR_CODE_UNKNOWN, "定位服务不可用");
			return;
		}
		List<String> providers = wantedProviders();
		if (providers.isEmpty()) {
			deliverError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "没有打开的定位来源（GPS或网络）");
			return;
		}
		try {
			started = true;
			for (String provider : providers) {
				locationManager.requestLocationUpdates(provider, option.getInterval(), 0,
						systemListener, Looper.getMainLooper());
			}
			// a remembered recent fix is handed on at once, as AMap does for its first result
			final Location known = newestKnown(providers);
			if (known != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (started) {
							deliverFix(known);
						}
					}
				});
			}
		} catch (SecurityException e) {
			started = false;
			deliverError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
		} catch (IllegalArgumentException e) {
			started = false;
			deliverError(AMapLocation.ERROR_CODE_UNKNOWN, e.getMessage());
		}
	}

	public void stopLocation() {
		started = false;
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(systemListener);
			} catch (SecurityException e) {
				// nothing was registered
			}
		}
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	public AMapLocation getLastKnownLocation() {
		if (lastLocation != null) {
			return lastLocation;
		}
		if (locationManager == null) {
			return null;
		}
		Location known = newestKnown(locationManager.getProviders(true));
		return known == null ? null : new AMapLocation(known);
	}

	private List<String> wantedProviders() {
		List<String> wanted = new ArrayList<String>();
		AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
		if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
			wanted.add(LocationManager.GPS_PROVIDER);
		}
		if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
			wanted.add(LocationManager.NETWORK_PROVIDER);
		}
		List<String> result = new ArrayList<String>();
		for (String provider : wanted) {
			try {
				if (locationManager.getProvider(provider) != null
						&& locationManager.isProviderEnabled(provider)) {
					result.add(provider);
				}
			} catch (SecurityException e) {
				// not usable
			}
		}
		return result;
	}

	private Location newestKnown(List<String> providers) {
		Location best = null;
		for (String provider : providers) {
			try {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// not readable
			}
		}
		return best;
	}

	private void deliverFix(Location location) {
		if (!started) {
			return;
		}
		if (!option.isMockEnable() && location.isFromMockProvider()) {
			deliverError(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION, "定位结果被模拟，不可用");
			return;
		}
		AMapLocation fix = new AMapLocation(location);
		if (fix.getTime() == 0) {
			fix.setTime(System.currentTimeMillis());
		}
		lastLocation = fix;
		if (option.isOnceLocation()) {
			stopLocation();
		}
		if (listener != null) {
			listener.onLocationChanged(fix);
		}
	}

	private void deliverError(final int code, final String info) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				AMapLocation error = new AMapLocation("");
				error.setErrorCode(code);
				error.setErrorInfo(info);
				if (listener != null) {
					listener.onLocationChanged(error);
				}
			}
		});
	}
}
