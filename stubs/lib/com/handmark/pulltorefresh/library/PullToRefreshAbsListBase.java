// Part of the stand-in for the handmark Android-PullToRefresh library (not the real library): the shared
// part of the list and grid containers. It passes adapter and item listeners to the inner view and fires a
// pull from the end when the user's scroll comes to rest with the last row in sight.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAbsListBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAbsListBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAbsListBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int count = view.getCount();
				if (scrollState == SCROLL_STATE_IDLE && count > 0
						&& view.getLastVisiblePosition() >= count - 1) {
					pullFromEnd();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		getRefreshableView().setOnItemLongClickListener(listener);
	}
}
