// Stand-in for the Baidu map SDK's MyLocationConfiguration (not the real SDK): how the location layer
// would be drawn (mode, direction shown, marker).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = marker;
	}
}
