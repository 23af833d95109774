// Stand-in for the Baidu location SDK's BDLocation (not the real SDK): one position fix with its accuracy
// radius and, when an address was found, the province. No fix: zero coordinates and a null province.
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mProvince;

	BDLocation(double latitude, double longitude, float radius, String province) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mProvince = province;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public String getProvince() {
		return mProvince;
	}
}
