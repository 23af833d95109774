// Stand-in for the Baidu location SDK's LocationClient (not the real SDK): start() takes the device's last
// known position from Android's LocationManager (GPS first when the option opens it, then network, then
// passive) and, when the option asks for an address, the province from Android's Geocoder. This runs on a
// background thread; each registered listener gets the BDLocation on the main thread, unless stop() came
// first. No fix, no permission or no address gives a BDLocation with a null province. Coordinates stay as
// the device gives them (no conversion to the option's coordinate type).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private volatile boolean mStarted;

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		final LocationClientOption option = mOption;
		new Thread() {
			@Override
			public void run() {
				final BDLocation location = locate(option);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mStarted) {
							return;
						}
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}.start();
	}

	/** Ends locating: a location still on its way is not handed on. */
	public void stop() {
		mStarted = false;
	}

	private BDLocation locate(LocationClientOption option) {
		Location fix = null;
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		providers.add(LocationManager.PASSIVE_PROVIDER);
		for (int i = 0; manager != null && fix == null && i < providers.size(); i++) {
			try {
				fix = manager.getLastKnownLocation(providers.get(i));
			} catch (RuntimeException e) {
				// No location permission, or no such provider on this device: no fix from it.
				fix = null;
			}
		}
		if (fix == null) {
			return new BDLocation(0, 0, 0f, null);
		}
		String province = null;
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(),
						fix.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					province = addresses.get(0).getAdminArea();
				}
			} catch (Exception e) {
				province = null;
			}
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), province);
	}
}
