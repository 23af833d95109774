// Stand-in for the handmark Android-PullToRefresh library's PullToRefreshListView (not the real library):
// a ListView inside the pull container. The ListView carries ONE header row (the refresh label), so an item
// click at position p is data row p - 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshAbsListBase<ListView> {

	private TextView mHeader;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = attrs == null ? new ListView(context) : new ListView(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		list.addHeaderView(mHeader, null, false);
		return list;
	}

	@Override
	protected void onRefreshStateChanged(boolean refreshing, boolean fromStart) {
		int pad = refreshing && fromStart ? (int) (10 * getResources().getDisplayMetrics().density) : 0;
		mHeader.setPadding(0, pad, 0, pad);
		mHeader.setText(refreshing && fromStart ? "正在刷新..." : "");
	}
}
