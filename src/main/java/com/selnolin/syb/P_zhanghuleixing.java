/*
 * Shows a fixed list of bank names in a ListView and hands the tapped name back to the caller.
 * onCreate fills bankList through initViews before the adapter is attached. A tap puts the chosen
 * name under the "type" extra, sets result code 101 and closes the screen.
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

public class P_zhanghuleixing extends W_Base_Activity{
	
	private List<String> bankList = new ArrayList<String>();
	private ListView lv_bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_leixingxuanze);
		
        lv_bank = (ListView) findViewById(R.id.lv_bank);
        changeTitle("选择银行类型");
        // initViews must run before setAdapter below, because BankAdapter reads bankList for both
        // its row count and its row text.
        initViews();
        
        lv_bank.setAdapter(new BankAdapter());
        lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes bankList directly because row i was built from bankList.get(i),
				// so tapping the third row returns the third name added in initViews.
				intent.putExtra("type", bankList.get(position));
				setResult(101, intent);
				finish();
			}
		});
		
	}
	
	 /**
	  * Appends fourteen fixed names in display order. The list is never cleared, so a second call
	  * would show each name twice.
	  */
	 private  void initViews() {
	        // 添加数据
	        bankList.add("中国银行");
	        bankList.add("工商银行");
	        bankList.add("招商银行");
	        bankList.add("农业银行");
	        bankList.add("建设银行");
	        bankList.add("邮政银行");
	        bankList.add("交通银行");
	        bankList.add("民生银行");
	        bankList.add("兴业银行");
	        bankList.add("平安银行");
	        bankList.add("华夏银行");
	        bankList.add("中信银行");
	        bankList.add("光大银行");
	        bankList.add("浦发银行");
	    }
	 
	 private class BankAdapter extends BaseAdapter
		{

			@Override
			public int getCount() {
				return bankList.size();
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
				View itemView = LayoutInflater.from(P_zhanghuleixing.this).inflate(R.layout.city_item, null);
				TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
				tv_name.setText(bankList.get(position));
				return itemView;
			}		
		}	

}
