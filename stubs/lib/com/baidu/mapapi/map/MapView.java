// Stand-in for the Baidu map SDK's MapView (not the real SDK; no map renderer): a plain view that owns the
// BaiduMap holding what the app set on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** Releases the map when its screen goes; no renderer here, so nothing to free. */
	public void onDestroy() {
	}
}
