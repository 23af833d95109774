/*
 * Lets the user pick a province and then a city from a list the server sends, and hands the choice
 * back to the caller. getShengData fetches the rows on a worker thread, parses them into
 * serviceData and posts a status code to handler_sheng. On the main thread that handler closes the
 * progress dialog and, on success, calls showCity. showCity builds the province and city lists and
 * wires the two ListViews. A city tap returns result code 101 with the joined name, both ids and
 * the price, then finishes.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.ServiceCityM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectShengShiActivity extends P_Base_Activity{
	
	/**
	 * ShengList backs the province list and holds one entry per distinct province name; ShiList
	 * keeps every row's city; TempShiList holds only the cities of the tapped province and backs
	 * ShiAdapter.
	 */
	private ListView lv_sheng, lv_shi;
	private List<SelectSheng> ShengList;
	private List<SelectShi> ShiList;
	private List<SelectShi> TempShiList;
	private ProgressDialog pd_city;
	private ServiceCityM serviceData;
	private LinearLayout lay_shi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sheng_shi);
        
        changeTitle("选择城市");
        
        init();
        
        // Data is fetched only when the caller passes no "flag" extra; otherwise both lists stay
        // empty and nothing is shown.
        if(getIntent().getStringExtra("flag") == null){
        	getShengData();
        }
        
	}
	
	/**
	 * Must run before getShengData, since the handlers and showCity use these lists and views.
	 */
	private void init(){
		ShengList = new ArrayList<SelectSheng>();
		ShiList = new ArrayList<SelectShi>();
		TempShiList=new ArrayList<SelectShi>();
		lv_sheng = (ListView) findViewById(R.id.lv_sheng);
		lv_shi = (ListView) findViewById(R.id.lv_shi);
		lay_shi=(LinearLayout) findViewById(R.id.lay_shi);
	}
	
	/***获取省数据***/
	Handler handler_sheng=new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Runs on the main thread, and the dialog is closed for every outcome. 0 means
			// success, 1 means an empty response and shows the generic failure text, and 2 shows
			// the text carried in msg.obj.
			if (pd_city.isShowing()) {
				pd_city.dismiss();
			}
			switch (msg.what) {
			case 0:
				showCity();
				break;
			case 1:
				PromptManager.showToast(SelectShengShiActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(SelectShengShiActivity.this, (String) msg.obj);
				break;
			}
		}
	};
	
	/***获取市数据***/
	Handler handler_shi=new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Uses the same status protocol as handler_sheng, but success goes to showShi.
			if (pd_city.isShowing()) {
				pd_city.dismiss();
			}
			switch (msg.what) {
			case 0:
				showShi();
				break;
			case 1:
				PromptManager.showToast(SelectShengShiActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(SelectShengShiActivity.this, (String) msg.obj);
				break;
			}
		}
	};
	
	/**
	 * Each server row has one province and one city, so each row adds one entry to ShengList and
	 * one to ShiList; the city keeps its province id as the link between them.
	 */
	private void showCity(){
        for (int i = 0; i < serviceData.getData().size(); i++) {
        	SelectSheng sheng=new SelectSheng();
        	SelectShi shi=new SelectShi();
    		sheng.setName(serviceData.getData().get(i).getShengname());
    		sheng.setId(serviceData.getData().get(i).getShengid());
        	ShengList.add(sheng);
        	
        	shi.setName(serviceData.getData().get(i).getShiname());
        	shi.setId(serviceData.getData().get(i).getShiid());
        	shi.setShengId(serviceData.getData().get(i).getShengid());
        	shi.setPrice(serviceData.getData().get(i).getPrice());
        	ShiList.add(shi);
		}
        
        // remove provinces with duplicate names
        for (int i = 0; i < ShengList.size() - 1; i++) {
            // j runs from the end down, so each removal only shifts entries above j and the first
            // occurrence survives. For names [A,B,A,C,B], i=0 removes index 2 to give [A,B,C,B],
            // then i=1 removes index 3 to give [A,B,C]. The surviving entry's id is the one later
            // used to filter cities.
            for (int j = ShengList.size() - 1; j > i; j--) {
                if (ShengList.get(i).name.equals(ShengList.get(j).name)) {
                	ShengList.remove(ShengList.get(j));
                }
            }
        }
        System.out.println();
        
        lv_sheng.setAdapter(new ShengAdapter());
        lv_sheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int shengPosition, long id) {
				// Shows the city panel, then rebuilds TempShiList from scratch with every city
				// whose shengId equals the tapped province's id. A fresh ShiAdapter is set so the
				// list reads the new contents.
				lay_shi.setVisibility(View.VISIBLE);
				TempShiList.clear();
				for (int i = 0; i < ShiList.size(); i++) {
					if(ShengList.get(shengPosition).getId().equals(ShiList.get(i).getShengId())){
						TempShiList.add(ShiList.get(i));
					}
				}
				lv_shi.setAdapter(new ShiAdapter());
				
				// The listener is replaced on every province tap. shengPosition is captured so the
				// result pairs the chosen city with the province that was tapped.
				lv_shi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String area = TempShiList.get(position).getName();
						
						Intent intent = new Intent();
						// The province and city names are joined with no separator, for example
						// "A" + "B" gives "AB".
						intent.putExtra("address", ShengList.get(shengPosition).getName() + TempShiList.get(position).getName());
						intent.putExtra("shiId", TempShiList.get(position).getId());
						intent.putExtra("shengId", ShengList.get(shengPosition).getId());
						intent.putExtra("price", TempShiList.get(position).getPrice());
						
						// The caller receives code 101 with this intent, and finish returns
						// control to it.
						setResult(101, intent);
						
						finish();
						
					}
					
				});
				
				
			}
        	
        });
	}
	
	private void getShengData(){
		// The dialog is created and shown before the thread starts, because both handlers dismiss
		// pd_city when the result arrives.
		pd_city = new ProgressDialog(SelectShengShiActivity.this);
		pd_city.setMessage("获取数据中...");
		pd_city.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					// The request sends the caller's "id" extra as the "id" query parameter.
					hashMap.put("id", getIntent().getStringExtra("id"));
					
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Server_City, hashMap);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_sheng.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						serviceData = gson.fromJson(jsonStr,ServiceCityM.class);
						// A msgcode of "1" means success; any other code shows the server's msg
						// text through status 2.
						if (serviceData.getMsgcode().equals("1")) {
							handler_sheng.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = serviceData.getMsg();
							handler_sheng.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure in the request or in parsing becomes status 2 with the local
					// error string, so the dialog still closes.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_sheng.sendMessage(msg);
				}
			}
		}.start();
	}
	
	private void showSheng(){
	}
	
	private void showShi(){
		lv_shi.setAdapter(new ShiAdapter());
		lv_shi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
			
		});
	}
	
	/**
	 * One province entry: display name and id.
	 */
	public class SelectSheng{
    	private String name;
    	private String id;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
    	
    }
	
	/**
	 * One city entry: name, id, the owning province's id used for filtering, and the price passed
	 * back as a string.
	 */
	public class SelectShi{
    	private String name;
    	private String id;
    	private String shengId;
    	private String price;
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getShengId() {
			return shengId;
		}
		public void setShengId(String shengId) {
			this.shengId = shengId;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
    }
	
	/**
	 * getItem and getItemId are not used for lookup; click handling indexes ShengList by position
	 * directly.
	 */
	private class ShengAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return ShengList.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused, and a new one is inflated only when none is given.
			if (view == null) {
	        	view = LayoutInflater.from(SelectShengShiActivity.this).inflate(R.layout.city_item, null);
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(ShengList.get(position).getName());
			return view;
		}
		
	}
	
		/**
		 * Reads TempShiList live, so it must be re-set or notified after TempShiList is refilled.
		 */
		private class ShiAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return TempShiList.size();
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
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
		        	view = LayoutInflater.from(SelectShengShiActivity.this).inflate(R.layout.city_item, null);
				}
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setText(TempShiList.get(position).getName());
				return view;
			}
			
		}

}
