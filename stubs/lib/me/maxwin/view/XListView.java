// Stand-in for the maxwin XListView library (me.maxwin.view.XListView; not the real library): a ListView
// with ONE header row (refresh label and time; position 0) and a "加载更多" footer. Load-more fires when the
// user's scroll comes to rest on the last row, on a footer click, or through startLoadMore(); refresh fires
// through startRefresh(). Each fires only when enabled and while no earlier one is still running.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeader;
	private TextView mFooter;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private String mRefreshTime;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, pad, 0, pad);
		mFooter.setText("加载更多");
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		mFooter.setVisibility(View.GONE);
		updateHeader();
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int count = view.getCount();
				if (scrollState == SCROLL_STATE_IDLE && count > 0
						&& view.getLastVisiblePosition() >= count - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		updateHeader();
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
		updateHeader();
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		updateHeader();
	}

	/** A pull down at the top: hands on to onRefresh when pull refresh is enabled. */
	public boolean startRefresh() {
		if (!mPullRefreshEnable || mRefreshing || mListener == null) {
			return false;
		}
		mRefreshing = true;
		updateHeader();
		mListener.onRefresh();
		return true;
	}

	/** Reaching the end or tapping the footer: hands on to onLoadMore when load-more is enabled. */
	public boolean startLoadMore() {
		if (!mPullLoadEnable || mLoading || mListener == null) {
			return false;
		}
		mLoading = true;
		mFooter.setText("正在加载...");
		mListener.onLoadMore();
		return true;
	}

	private void updateHeader() {
		if (!mPullRefreshEnable) {
			mHeader.setText("");
			mHeader.setPadding(0, 0, 0, 0);
			return;
		}
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		mHeader.setPadding(0, pad, 0, pad);
		String state = mRefreshing ? "正在刷新..." : "下拉刷新";
		mHeader.setText(mRefreshTime == null ? state : state + "  最近更新: " + mRefreshTime);
	}
}
