/*
 * Stand-in for AMap's com.amap.api.services.geocoder.GeocodeSearch (AMap search services SDK,
 * not served here): reverse geocoding through android.location.Geocoder. getFromLocation blocks
 * (call it off the main thread, as the callers do) and throws AMapException when no geocoder is
 * present, the geocoder fails or it knows no address for the point. All searches of one
 * application ask the same Geocoder, getGeocoder(context) (under Robolectric a run sets its
 * answers with shadowOf(GeocodeSearch.getGeocoder(context)).setFromLocation(...)).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
	/** Coordinates of AMap's own system. */
	public static final String AMAP = "autonavi";
	/** Coordinates straight from satellites. */
	public static final String GPS = "gps";

	private static Geocoder sGeocoder;
	private static Context sGeocoderContext;

	private final Context context;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	/**
	 * The Geocoder every search of this application asks.
	 */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sGeocoder == null || sGeocoderContext != app) {
			sGeocoder = new Geocoder(app, Locale.getDefault());
			sGeocoderContext = app;
		}
		return sGeocoder;
	}

	@SuppressWarnings("deprecation")
	public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
		if (query == null || query.getPoint() == null) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		if (!Geocoder.isPresent()) {
			throw new AMapException("地址解析服务不可用");
		}
		Geocoder geocoder = getGeocoder(context);
		List<Address> addresses;
		try {
			addresses = geocoder.getFromLocation(query.getPoint().getLatitude(),
					query.getPoint().getLongitude(), 1);
		} catch (IOException e) {
			throw new AMapException("网络连接异常 - " + e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new AMapException("无效的参数 - " + e.getMessage());
		}
		if (addresses == null || addresses.isEmpty()) {
			throw new AMapException("没有找到这个位置的地址");
		}
		return new RegeocodeAddress(addresses.get(0));
	}
}
