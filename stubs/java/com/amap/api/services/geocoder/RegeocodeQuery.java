/*
 * Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeQuery (AMap search services SDK,
 * not served here): what to reverse-geocode (a point, a search radius in metres and the
 * coordinate type, GeocodeSearch.AMAP or GeocodeSearch.GPS).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	private LatLonPoint point;
	private float radius;
	private String latLonType;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
		this.latLonType = latLonType;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
