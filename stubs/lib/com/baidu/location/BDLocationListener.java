// Stand-in for the Baidu location SDK's BDLocationListener (not the real SDK): receives each fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
