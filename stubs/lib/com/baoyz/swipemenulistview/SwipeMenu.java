// Stand-in for the baoyz SwipeMenuListView library's SwipeMenu (not the real library): the items of one
// row's menu, filled by the app's SwipeMenuCreator.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class SwipeMenu {

	private final Context mContext;
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu(Context context) {
		mContext = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	Context getContext() {
		return mContext;
	}

	List<SwipeMenuItem> getItems() {
		return mItems;
	}
}
