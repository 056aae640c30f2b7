/*
 * Stand-in for AMap's com.amap.api.services.core.AMapException (AMap search services SDK, not
 * served here): a failed search, with AMap's error text.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}
