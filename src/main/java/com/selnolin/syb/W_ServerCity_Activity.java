/*
 * Shows two lists side by side, each with its own instance of one adapter that always returns two
 * rows inflated from the same row layout. No data is bound to the rows, so both lists show
 * identical static content.
 */
package com.selnolin.syb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class W_ServerCity_Activity extends W_Base_Activity {
	
	private ListView listview_left,listview_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_servercity);
		listview_left = (ListView) findViewById(R.id.server_city_listview_left);
		listview_right = (ListView) findViewById(R.id.server_city_listview_right);
		
		listview_right.setAdapter(new imageadapter());
		listview_left.setAdapter(new imageadapter());
		
		changeTitle("服务城市");
	}
	
	class imageadapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is fixed at two; getItem and getItemId return null and zero because
			// the rows carry no data.
			return 2;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup parent) {
			//填充布局
			return LayoutInflater.from(W_ServerCity_Activity.this).inflate(R.layout.w_servercity_listadapter,null);
		}
		
	}
}
