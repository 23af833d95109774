// Stand-in for the handmark Android-PullToRefresh library's PullToRefreshBase (not the real library):
// a vertical container that holds one refreshable view and hands "pull" events to the app's listener.
// A pull from the end fires when the user scrolls to the last row (see PullToRefreshAbsListBase);
// pullFromStart()/pullFromEnd() fire a pull directly (for tests or code). Mode may also come from XML (ptrMode).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}

		// XML value of ptrMode: a name, or its number (0 disabled, 1 start, 2 end, 3 both; decimal or 0x).
		static Mode fromXml(String value) {
			if (value == null) {
				return null;
			}
			int number = -1;
			try {
				number = Integer.decode(value).intValue();
			} catch (NumberFormatException e) {
				number = -1;
			}
			if (value.equals("disabled") || number == 0) {
				return DISABLED;
			}
			if (value.equals("pullFromStart") || value.equals("pullDownFromTop") || number == 1) {
				return PULL_FROM_START;
			}
			if (value.equals("pullFromEnd") || value.equals("pullUpFromBottom") || number == 2) {
				return PULL_FROM_END;
			}
			if (value.equals("both") || number == 3) {
				return BOTH;
			}
			return null;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing = false;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("ptrMode".equals(attrs.getAttributeName(i))) {
					Mode xmlMode = Mode.fromXml(attrs.getAttributeValue(i));
					if (xmlMode != null) {
						mMode = xmlMode;
					}
				}
			}
		}
		mRefreshableView = createRefreshableView(context, attrs);
		// The inner view takes the XML attributes (columns, divider...) but not the id, which stays on this container.
		mRefreshableView.setId(View.NO_ID);
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The list or grid inside this container. */
	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Ends the running refresh, so the next pull is handed on again. */
	public void onRefreshComplete() {
		mRefreshing = false;
		onRefreshStateChanged(false, false);
	}

	/** A pull down at the top: fires when the mode allows it and no refresh is running. */
	public boolean pullFromStart() {
		if (mRefreshing || !mMode.allowsStart()) {
			return false;
		}
		mRefreshing = true;
		onRefreshStateChanged(true, true);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		}
		return true;
	}

	/** A pull up at the bottom: fires when the mode allows it and no refresh is running. */
	public boolean pullFromEnd() {
		if (mRefreshing || !mMode.allowsEnd()) {
			return false;
		}
		mRefreshing = true;
		onRefreshStateChanged(true, false);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
		return true;
	}

	/** Lets a subclass show the refresh state (e.g. in a header row). */
	protected void onRefreshStateChanged(boolean refreshing, boolean fromStart) {
	}
}
