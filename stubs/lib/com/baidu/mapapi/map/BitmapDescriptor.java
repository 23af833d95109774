// Stand-in for the Baidu map SDK's BitmapDescriptor (not the real SDK): names the image resource of a
// map marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
