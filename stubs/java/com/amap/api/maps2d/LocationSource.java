/*
 * Stand-in for AMap's com.amap.api.maps2d.LocationSource (AMap 2D map SDK, not served here): a
 * source of the user's position for a map, which hands each fix to the map's
 * OnLocationChangedListener.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
	/** The map's side: shows each position it is given. */
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	/** Starts handing positions to listener. */
	void activate(OnLocationChangedListener listener);

	/** Stops handing positions on. */
	void deactivate();
}
