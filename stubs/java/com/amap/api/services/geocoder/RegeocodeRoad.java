/*
 * Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeRoad (AMap search services SDK,
 * not served here): a road near a reverse-geocoded point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeRoad {
	private String name;

	public RegeocodeRoad(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
