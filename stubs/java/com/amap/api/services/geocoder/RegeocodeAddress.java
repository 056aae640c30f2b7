/*
 * Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeAddress (AMap search services SDK,
 * not served here): the address of a reverse-geocoded point, filled from an android.location.
 * Address. As with AMap, province, city and district are "" (never null) when unknown; township
 * and building are null when unknown, roads is empty and the street number null when there is
 * no street or house number.
 */
package com.amap.api.services.geocoder;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
	private String province;
	private String city;
	private String district;
	private String township;
	private String building;
	private List<RegeocodeRoad> roads = new ArrayList<RegeocodeRoad>();
	private StreetNumber streetNumber;

	RegeocodeAddress(Address address) {
		province = nonNull(address.getAdminArea());
		// a municipality has no separate city: AMap then repeats the province
		String locality = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
		city = nonNull(locality);
		district = nonNull(address.getSubLocality());
		// Address has no township
		township = null;
		String road = emptyToNull(address.getThoroughfare());
		String number = emptyToNull(address.getSubThoroughfare());
		if (road != null) {
			roads.add(new RegeocodeRoad(road));
		}
		if (number != null) {
			streetNumber = new StreetNumber(number);
		}
		String premises = emptyToNull(address.getPremises());
		String feature = emptyToNull(address.getFeatureName());
		// the feature name is often just the house number or the road; only a real name counts
		if (premises != null) {
			building = premises;
		} else if (feature != null && !feature.equals(number) && !feature.equals(road)
				&& !feature.equals(district) && !feature.equals(city) && !feature.equals(province)) {
			building = feature;
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static String emptyToNull(String s) {
		return s == null || s.length() == 0 ? null : s;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getTownship() {
		return township;
	}

	public String getBuilding() {
		return building;
	}

	public List<RegeocodeRoad> getRoads() {
		return roads;
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}
}
