/*
 * Loads the cities of a province, whose id comes from the "shengId" extra, on a worker thread and
 * lists them with checkboxes. Tapping done copies the names of the checked cities into the shared
 * static Params.ServerCityList and returns result 102. The selection lives in tempTag, a list of
 * "1"/"0" strings kept index-aligned with cityData.getData(). The handler fills it with "0" after
 * a successful load, the adapter reads and writes it per row, tv_all sets every entry, and the
 * done button reads it. The caller reads Params.ServerCityList rather than intent extras.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.CityM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class P_SelectServerCityActivity extends P_Base_Activity {

    private Button btn_wancheng;
    private ListView lv_city;
    private CityServerListAdapter mAdapter;
    /**
     * Invariant: entry i is "1" exactly when city i of cityData.getData() is checked. It is sized
     * only by the success branch of the handler.
     */
    private List<String> tempTag = new ArrayList<String>();
    private TextView tv_all;
    /**
     * Records whether the last tv_all tap selected everything, so the first tap checks all cities
     * and the next unchecks them.
     */
    private boolean isall = false;
    private ProgressDialog pd_city;
    private CityM cityData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_selectserver_city);
        changeTitle("选择市");
        // Cleared on entry, so leaving with back instead of done gives the caller an empty list.
        Params.ServerCityList.clear();

        btn_wancheng = (Button) findViewById(R.id.btn_wancheng);
        btn_wancheng.setVisibility(View.VISIBLE);
        tv_all = (TextView) findViewById(R.id.tv_all);
        lv_city = (ListView) findViewById(R.id.lv_city);
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to select until the city list has loaded
                if (mAdapter == null) {
                    return;
                }
                if (!isall) {
                    // set needs tempTag to be sized already. The handler creates mAdapter and
                    // fills tempTag in the same main-thread call, so a non-null mAdapter means the
                    // list is filled.
                    for (int i = 0; i < cityData.getData().size(); i++) {
                        tempTag.set(i, "1");
                    }
                    mAdapter.notifyDataSetChanged();
                    // Flips the flag, so taps alternate between selecting all and clearing all.
                    isall = !isall ? true : false;
                } else {
                    for (int i = 0; i < cityData.getData().size(); i++) {
                        tempTag.set(i, "0");
                    }
                    mAdapter.notifyDataSetChanged();
                    isall = !isall ? true : false;
                }
            }
        });
        btn_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Params.ServerCityList.clear();
                // tempTag indexes line up with cityData, so ["0","1","1"] adds the names of the
                // second and third cities.
                for (int i = 0; i < tempTag.size(); i++) {
                    if (tempTag.get(i).equals("1")) {
                        Params.ServerCityList.add(cityData.getData().get(i).getName());
                    }
                }

                Intent mIntent = new Intent();
                // The intent carries no extras. The chosen cities are passed only through
                // Params.ServerCityList.
                setResult(102, mIntent);
                finish();
            }
        });
        getData();
    }

    private void getData() {
        pd_city = new ProgressDialog(this);
        pd_city.setMessage("获取数据中...");
        pd_city.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The province id is sent as the "id" parameter of a GET request. A missing
                    // extra gives null here.
                    params.put("id", getIntent().getStringExtra("shengId"));
                    String jsonStr = NetUtils.sendByGet(HttpIp.Shi, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_city.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        // cityData is assigned on this worker thread. The main thread reads it
                        // only after the message posted below arrives.
                        cityData = gson.fromJson(jsonStr, CityM.class);
                        if (cityData.getMsgcode().equals("1")) {
                            handler_city.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = cityData.getMsg();
                            handler_city.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_city.sendMessage(msg);
                }
            }
        }.start();
    }

    Handler handler_city = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed first, whatever the outcome.
            if (pd_city.isShowing()) {
                pd_city.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // The first successful load creates and attaches the adapter. Any later load
                    // only refreshes it.
                    if (mAdapter == null) {
                        mAdapter = new CityServerListAdapter();
                        lv_city.setAdapter(mAdapter);
                    } else if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    // This runs after setAdapter, but rows are laid out only after this handler
                    // returns, so getView finds tempTag filled with one "0" per city.
                    for (int j = 0; j < cityData.getData().size(); j++) {
                        tempTag.add("0");
                    }
                    break;
                case 1:
                    PromptManager.showToast(P_SelectServerCityActivity.this,
                            R.string.FAIL);
                    break;
                case 2:
                    PromptManager.showToast(P_SelectServerCityActivity.this,
                            (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Reads the activity's cityData and tempTag directly, with no copies, so notifyDataSetChanged
     * shows any change made to either.
     */
    public class CityServerListAdapter extends BaseAdapter{

    	
    	public CityServerListAdapter() {
        }
    	
    	
		@Override
		public int getCount() {
			return cityData.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return cityData.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated every time, without reusing convertView, so no checkbox ever
			// carries a listener bound to another position.
			View view = LayoutInflater.from(P_SelectServerCityActivity.this).inflate(R.layout.p_selectserver_city_item, null);
			TextView city_name = (TextView) view.findViewById(R.id.city_name);

			CityM.CityInfo city = cityData.getData().get(position);
			city_name.setText(city.getName());

			CheckBox ck_is = (CheckBox) view.findViewById(R.id.ck_is);
			// The checked state is set before the listener is attached, so this restore does not
			// write back into tempTag.
			if (tempTag.get(position).equals("1")) {
				ck_is.setChecked(true);
			} else {
				ck_is.setChecked(false);
			}
			ck_is.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {

					// The toggle is written back at the captured final position, keeping tempTag
					// in step with what the user sees.
					if (ischeck) {
						tempTag.set(position, "1");
					} else {
						tempTag.set(position, "0");
					}
				}
			});
			return view;
		}
    }
}
