// Stand-in for the handmark Android-PullToRefresh library's PullToRefreshGridView (not the real library):
// a GridView inside the pull container. No header cell: an item click at position p is data row p.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAbsListBase<GridView> {

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return attrs == null ? new GridView(context) : new GridView(context, attrs);
	}
}
