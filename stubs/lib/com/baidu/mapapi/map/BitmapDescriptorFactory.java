// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not the real SDK): makes marker descriptors.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
