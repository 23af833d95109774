/*
 * Shows a fixed list of seven price-range labels and returns the tapped label to the caller as the
 * "price" extra with result code 102, then closes. PriceAdapter and the click listener both read
 * listPrice directly, so its order sets both what is displayed and what is returned.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class P_SelectPriceActivity extends P_Base_Activity {
    private ListView lv_price;
    private List<String> listPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_select_price);
        changeTitle("选择城市");

        init();
    }

    private void init() {
        lv_price = (ListView) findViewById(R.id.lv_price);
        // Insertion order is the row order. The row position is used as the index into this list.
        listPrice = new ArrayList<>();
        listPrice.add("0~300");
        listPrice.add("300~500");
        listPrice.add("500~1000");
        listPrice.add("1000~2000");
        listPrice.add("2000~3000");
        listPrice.add("3000~5000");
        listPrice.add("5000以上");
        lv_price.setAdapter(new PriceAdapter());
        lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent=new Intent();
                // The position indexes listPrice directly, so tapping the third row returns
                // "500~1000". The handler does not go through the adapter's getItem.
                mIntent.putExtra("price",listPrice.get(position));
                setResult(102, mIntent);
                finish();
            }
        });
    }
    private class PriceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listPrice.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled when the ListView offers one. The label is set again below on
            // every call, so a reused row never shows a stale price.
            if (convertView == null) {
                convertView = LayoutInflater.from(P_SelectPriceActivity.this).inflate(R.layout.city_item, null);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_name.setText(listPrice.get(position));
            return convertView;
        }
    }
}
