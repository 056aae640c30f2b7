/*
 * Stand-in for AMap's com.amap.api.services.geocoder.StreetNumber (AMap search services SDK, not
 * served here): the house number of a reverse-geocoded point.
 */
package com.amap.api.services.geocoder;

public class StreetNumber {
	private String number;

	public StreetNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
