/*
 * Lets a signed-in user view, add and remove service cities, each with a price. The city list is
 * fetched by getData on a worker thread and shown through CityAdapter once handler_get receives
 * success on the main thread. Adding and deleting follow the same thread-then-handler pattern, and
 * each calls getData again on success. The province choice comes back through onActivityResult and
 * sets shengId and Data_Sheng. The chosen cities live in the shared Params.ServerCityList, which
 * AddCity turns into JSON with getOp. The fetch and the add both send the user id stored under
 * "id" in the "info" preferences.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.domain.AddCityM;
import com.selnolin.domain.ServiceCityM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * 服务城市
 * 
 */
public class P_ServerCity_Activity extends P_Base_Activity {
	private GridView gv_citys;
	private Button btn_wancheng;
	private TextView txt_sheng;
	private TextView txt_shi;
	private EditText etxt_price;
	/**
	 * Holds the last reply parsed in getData; CityAdapter reads it for its row count and for every
	 * row.
	 */
	private ServiceCityM serviceCityData;
	private LinearLayout lay_sheng, lay_shi;

	private ProgressDialog pd_Add_city, pd_Del_city, pd_get;
	private AddCityM addCityM;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_servercity);
		changeTitle("服务城市");
		// Must be set before getData runs, because its worker thread reads the user id from these
		// preferences.
		sp = getSharedPreferences("info", MODE_PRIVATE);

		init();
		getData();
	}

	/**
	 * 初始化布局和控件
	 */
	private void init() {
		gv_citys = (GridView) findViewById(R.id.gv_citys);
		btn_wancheng = (Button) findViewById(R.id.btn_wancheng);
		txt_sheng = (TextView) findViewById(R.id.servercity_shengfen);
		txt_shi = (TextView) findViewById(R.id.servercity_fuwudiqu);
		etxt_price = (EditText) findViewById(R.id.etxt_fuwujiage);
		btn_wancheng.setVisibility(View.VISIBLE);

		// 完成
		btn_wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddCity();
			}
		});

		// 选择省份
		lay_sheng = (LinearLayout) findViewById(R.id.lay_sheng);
		lay_shi = (LinearLayout) findViewById(R.id.lay_shi);

		lay_sheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(P_ServerCity_Activity.this,
						P_SelectShengActivity.class);
				intent.putExtra("type", "3");
				startActivityForResult(intent, 101);
			}
		});

		// 选择市
		lay_shi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cities are chosen per province, so the city picker only opens once a province id
				// has come back from request 101.
				if (TextUtils.isEmpty(shengId)) {
					PromptManager.showToast(getApplicationContext(), "请选择省");
				} else {
					Intent intent = new Intent(P_ServerCity_Activity.this,
							P_SelectServerCityActivity.class);
					intent.putExtra("shengId", shengId);
					startActivityForResult(intent, 102);
				}
			}
		});

	}
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there and can touch views. Code
	 * 0 means success, 1 an empty response, and 2 a message carried in obj (the server's text or
	 * the local error string).
	 */
	Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();

			switch (msg.what) {
			case 0:
				showData();
				break;

			case 1:
				PromptManager.showToast(P_ServerCity_Activity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_ServerCity_Activity.this, (String)msg.obj);
				break;
			}
		};
	};

	/**
	 * 获取服务城市
	 */
	private void getData() {
		// The dialog is built before the thread starts, so the handler always finds it non-null
		// when it dismisses it.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("id", ""));
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Server_City, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						serviceCityData = gson.fromJson(jsonStr, ServiceCityM.class);
						// Only msgcode "1" leads to showData; any other code just shows the
						// server's msg as a toast.
						if (serviceCityData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = serviceCityData.getMsg();
							handler_get.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_get.sendMessage(msg);
				}
			};
		}.start();

	}
	
	Handler handler_addcity = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_Add_city.isShowing())
				pd_Add_city.dismiss();
			switch (msg.what) {
			case 0:
				// On success the list is reloaded and the form is reset. Clearing shengId and
				// Params.ServerCityList means the next add must pick a province and cities again.
				getData();
				etxt_price.setText("");
				txt_sheng.setText("选择省份");
				txt_shi.setText("选择地区");
				shengId = "";
				shiId = "";
				PromptManager.showToast(P_ServerCity_Activity.this, "添加成功");
				Params.ServerCityList.clear();
				break;
			case 1:
				PromptManager.showToast(P_ServerCity_Activity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_ServerCity_Activity.this, (String)msg.obj);
				break;
			}
		};
	};

	/**
	 * 添加城市
	 */
	private void AddCity() {
		// The checks run in order (province, at least one city, then price); the first one that
		// fails shows a toast and nothing is sent.
		if (TextUtils.isEmpty(shengId)) {
			PromptManager.showToast(P_ServerCity_Activity.this, "请先选择省市");
			return;
		}
		if (Params.ServerCityList.size() == 0) {
			PromptManager.showToast(getApplicationContext(), "请选择市");
		} else if (TextUtils.isEmpty(etxt_price.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入价格");
		} else {
			pd_Add_city = new ProgressDialog(this);
			pd_Add_city.setMessage("添加中...");
			pd_Add_city.show();
			new Thread() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						// The province is sent by name, not by shengId; the cities travel inside
						// the op JSON string built by getOp.
						params.put("sheng", Data_Sheng);
						params.put("op", getOp());
						params.put("price", etxt_price.getText().toString().trim()); // 价格
						params.put("uid", sp.getString("id", ""));
						String jsonStr = NetUtils.sendByClientPost(HttpIp.Siyi_AddServerCity, params);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_addcity.sendEmptyMessage(1);
						} else {
							JSONObject job = JSONObject.parseObject(jsonStr);
							if (job.getString("msgcode").equals("1")) {
								handler_addcity.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = job.getString("msg");
								handler_addcity.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = getString(R.string.Local_EXCE);
						handler_addcity.sendMessage(msg);
					}
				};
			}.start();
		}
	}
	
	/**
	 * Uses the same message codes as handler_get; success only triggers a fresh getData, which
	 * rebuilds the adapter without the removed row.
	 */
	Handler handler_delcity = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_Del_city.isShowing())
				pd_Del_city.dismiss();

			switch (msg.what) {
			case 0:
				getData();
				break;
			case 1:
				PromptManager.showToast(P_ServerCity_Activity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_ServerCity_Activity.this, (String)msg.obj);
				break;
			}
		};
	};

	/**
	 * 删除城市
	 */
	private void DelCity(final String id) {
		// id is the server id of one row, taken from the tapped item in CityAdapter.
		pd_Del_city = new ProgressDialog(this);
		pd_Del_city.setMessage("删除中...");
		pd_Del_city.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", id);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_DelCity, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_delcity.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							handler_delcity.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_delcity.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_delcity.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * 将数据展示出来
	 */
	private void showData() {
		// A new adapter on every load makes the grid read serviceCityData again from the first
		// row.
		gv_citys.setAdapter(new CityAdapter());
	}

	/**
	 * 城市的适配器
	 * 
	 */
	private class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows the data list of the latest reply.
			return serviceCityData.getData().size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			// Rows are recycled, so the delete listener and the text are set again on each call to
			// match the current position.
			if (view == null) {
				view = LayoutInflater.from(P_ServerCity_Activity.this).inflate(R.layout.p_servercity_listadapter, null);
			}
			// 删除
			ImageView delimg = (ImageView) view.findViewById(R.id.servercity_listadatper_close);
			delimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DelCity(serviceCityData.getData().get(position).getId());
				}
			});
			TextView txt_servercity = (TextView) view.findViewById(R.id.servercity_listadatper_textview);
			txt_servercity.setText(serviceCityData.getData().get(position).getShiname() + "  价格：" + serviceCityData.getData().get(position).getPrice());
			return view;
		}
	}
	/**
	 * Selection state from the pickers: names are shown and uploaded, and ids gate the city picker
	 * and AddCity. An empty string means nothing is chosen.
	 */
	private String Data_Sheng = "";
	private String Data_Shi = "";
	private String shengId = "";
	private String shiId = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the presence of data is checked; resultCode is ignored, so any reply that carries
		// an intent updates the selection.
		if (data != null) {
			// 选择服务城市的省
			if (requestCode == 101) {
				Data_Sheng = data.getStringExtra("shengName");
				txt_sheng.setText("服务城市： " + data.getStringExtra("shengName"));
				shengId = data.getStringExtra("shengId");
				// The cities picked before belong to the old province.
				Params.ServerCityList.clear();
				txt_shi.setText("选择地区");
			}
			// 选择服务城市的市
			if (requestCode == 102) {
				// City names come from the shared Params.ServerCityList, not from the returned
				// intent, and are joined with four spaces; for example, A and B give "A    B    ".
				Data_Shi = "";
				for (int i = 0; i < Params.ServerCityList.size(); i++) {
					Data_Shi = Data_Shi + Params.ServerCityList.get(i) + "    ";
				}
				txt_shi.setText("服务地区： " + Data_Shi);
			}
		}
	}

	/**
	 * 将数据的形式拼接,返回字符串
	 */
	private String getOp() {
		// With cities A and B the loop yields {"response":{"data":[{"shi":"A"},{"shi":"B"}, then
		// the substring drops the last comma and "]}}" closes the string. The list must be
		// non-empty, which AddCity checks; with an empty list the substring would remove the
		// opening bracket instead.
		String opStr = "{\"response\":{\"data\":[";
		for (int i = 0; i < Params.ServerCityList.size(); i++) {
			opStr = opStr + "{\"shi\":\"" + Params.ServerCityList.get(i) + "\"" + "},";
		}
		opStr = opStr.substring(0, opStr.length() - 1);
		opStr = opStr + "]}}";
		return opStr;
	}
}
