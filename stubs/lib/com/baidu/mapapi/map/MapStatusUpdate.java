// Stand-in for the Baidu map SDK's MapStatusUpdate (not the real SDK): a camera move to a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng mTarget;

	MapStatusUpdate(LatLng target) {
		mTarget = target;
	}
}
