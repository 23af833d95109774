// Stand-in for the baoyz SwipeMenuListView library's SwipeMenuListView (not the real library): a ListView
// without header rows whose rows can open a menu. A long press on a row (or openMenu(position)) shows the
// items the app's SwipeMenuCreator made as buttons at the right of that row; tapping one (or
// clickMenuItem(index)) closes the menu and calls the listener with (position, menu, index).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private MenuAdapter mMenuAdapter;
	private int mOpenPosition = -1;
	private SwipeMenu mOpenMenu;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The library's own list opens a row's menu with a horizontal swipe on that row; this stub
		// has no swipe handling and opens the menu on a long press instead, showing the buttons in
		// a strip beside the row's content.
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return openMenu(position);
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		closeMenu();
		mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(mMenuAdapter);
	}

	/** Opens the menu of the row at position (closing any other); false when there is nothing to open. */
	public boolean openMenu(int position) {
		if (mMenuCreator == null || mMenuAdapter == null || position < 0
				|| position >= mMenuAdapter.getCount()) {
			return false;
		}
		SwipeMenu menu = new SwipeMenu(getContext());
		mMenuCreator.create(menu);
		if (menu.getItems().isEmpty()) {
			return false;
		}
		mOpenPosition = position;
		mOpenMenu = menu;
		mMenuAdapter.notifyDataSetChanged();
		return true;
	}

	/** Taps item index of the open menu; false when no menu is open or the index is not in it. */
	public boolean clickMenuItem(int index) {
		if (mOpenMenu == null || index < 0 || index >= mOpenMenu.getItems().size()) {
			return false;
		}
		int position = mOpenPosition;
		SwipeMenu menu = mOpenMenu;
		closeMenu();
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
		}
		return true;
	}

	private void closeMenu() {
		mOpenPosition = -1;
		mOpenMenu = null;
		if (mMenuAdapter != null) {
			mMenuAdapter.notifyDataSetChanged();
		}
	}

	// Puts each row of the app's adapter beside a (hidden unless open) strip of menu buttons.
	private class MenuAdapter extends BaseAdapter {

		private final ListAdapter mInner;

		MenuAdapter(ListAdapter inner) {
			mInner = inner;
			mInner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					if (mOpenPosition >= mInner.getCount()) {
						mOpenPosition = -1;
						mOpenMenu = null;
					}
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mInner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mInner.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mInner.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return mInner.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			LinearLayout strip;
			View oldContent = null;
			if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
				row = (LinearLayout) convertView;
				oldContent = row.getChildAt(0);
				strip = (LinearLayout) row.getChildAt(1);
			} else {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				strip = new LinearLayout(parent.getContext());
				strip.setOrientation(LinearLayout.HORIZONTAL);
			}
			View content = mInner.getView(position, oldContent, row);
			if (content != oldContent) {
				row.removeAllViews();
				row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				row.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			strip.removeAllViews();
			if (position == mOpenPosition && mOpenMenu != null) {
				for (int i = 0; i < mOpenMenu.getItems().size(); i++) {
					SwipeMenuItem item = mOpenMenu.getItems().get(i);
					ImageView button = new ImageView(parent.getContext());
					if (item.getIcon() != 0) {
						button.setImageResource(item.getIcon());
					}
					button.setScaleType(ImageView.ScaleType.CENTER);
					button.setBackgroundDrawable(item.getBackground());
					final int index = i;
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickMenuItem(index);
						}
					});
					strip.addView(button, new LinearLayout.LayoutParams(
							item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				strip.setVisibility(View.VISIBLE);
			} else {
				strip.setVisibility(View.GONE);
			}
			return row;
		}
	}
}
