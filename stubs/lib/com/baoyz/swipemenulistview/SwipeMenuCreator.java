// Stand-in for the baoyz SwipeMenuListView library's SwipeMenuCreator (not the real library): the app fills
// the menu of a row when it opens.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
