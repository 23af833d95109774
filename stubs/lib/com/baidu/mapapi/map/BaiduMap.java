// Stand-in for the Baidu map SDK's BaiduMap (not the real SDK; nothing is drawn): keeps the location layer
// settings, the last location data and the last camera move the app gave it.
package com.baidu.mapapi.map;

public class BaiduMap {

	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	private MyLocationConfiguration mMyLocationConfiguration;
	private MapStatusUpdate mMapStatus;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mMapStatus = update;
	}
}
