/*
 * Lists refund records page by page. getTuiKuan shows a progress dialog and, on a worker thread,
 * requests the next page for the user id and role stored in the "info" preferences. It parses the
 * reply with Gson into order_TuiKuanData and posts a result code to handler_tuikuan. The handler
 * runs on the main thread and closes the dialog and the refresh indicator; on success, showTuiKuan
 * appends the page to Temp_TuiKuan and rebinds the list. Pulling up from the end of the list
 * fetches the next page.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.SiYi_Order_TuiKuanM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class P_SiYi_TuiKuanListActivity extends P_Base_Activity{
	private SharedPreferences sp;
	private PullToRefreshListView lv_tuikuan;
	private ProgressDialog pd_tuikuan;					
	/**
	 * Holds the last parsed page; it is written on the worker thread before the message is sent
	 * and read by showTuiKuan on the main thread.
	 */
	private SiYi_Order_TuiKuanM order_TuiKuanData;
	Handler handler_tuikuan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so it closes for every result code.
			if (pd_tuikuan.isShowing()) {
				pd_tuikuan.dismiss();
			}
			// Ends the pull indicator for every outcome; otherwise a failed pull would leave it
			// spinning.
			lv_tuikuan.onRefreshComplete();

			switch (msg.what) {
			// 0 means the page parsed with msgcode "1"; 1 means the response was empty; 2 carries
			// the message to show. On 1 and 2 ye is stepped back, so the next pull asks again.
			case 0:
				
				showTuiKuan();

				break;
			case 1:
				ye--;
				PromptManager.showToast(P_SiYi_TuiKuanListActivity.this, R.string.FAIL);
				break;
			case 2:
				ye--;
				PromptManager.showToast(P_SiYi_TuiKuanListActivity.this, (String) msg.obj);
				break;
			}
		}
	};
	/**
	 * Page counter. Each call to getTuiKuan advances it before the request, so the first load asks
	 * for page 1; a failed request steps it back.
	 */
	private int ye = 0;
	/**
	 * Collects every page loaded so far and is never cleared, so page 2's rows follow page 1's.
	 * The adapter reads this list directly.
	 */
	private List<SiYi_Order_TuiKuanM.SiYi_Order_TuiKuanInfo> Temp_TuiKuan = 
			new ArrayList<SiYi_Order_TuiKuanM.SiYi_Order_TuiKuanInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p__si_yi__tui_kuan_list);
		
		lv_tuikuan = (PullToRefreshListView) findViewById(R.id.lv_order);
		// Only pulling up from the end of the list triggers a refresh, and a refresh loads the
		// next page.
		lv_tuikuan.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		
		changeTitle("退款记录");
		
		getTuiKuan();
		lv_tuikuan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getTuiKuan();

			}
		});
	}
	
	/**
	 * Each call creates a new dialog, so the handler dismisses the most recent one.
	 */
	private void getTuiKuan() {
		pd_tuikuan = new ProgressDialog(this);
		pd_tuikuan.setMessage("获取数据中...");
		pd_tuikuan.show();

		new Thread() {
			public void run() {
				try {
					// ye is changed here on the worker thread and stepped back on the main thread
					// by the handler.
					ye ++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					// The role defaults to "0" when none is stored.
					params.put("type", sp.getString("role", "0"));
					
					String jsonStr=NetUtils.sendByGet(HttpIp.MyOrder_TuiKuan, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_tuikuan.sendEmptyMessage(1);
					}else {
						Gson gson=new Gson();
						order_TuiKuanData = gson.fromJson(jsonStr, SiYi_Order_TuiKuanM.class);
						// A msgcode other than "1" passes the server's own msg text to the toast.
						if (order_TuiKuanData.getMsgcode().equals("1")) {
							handler_tuikuan.sendEmptyMessage(0);
						}else {
							Message msg=Message.obtain();
							msg.what=2;
							msg.obj=order_TuiKuanData.getMsg();
							handler_tuikuan.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg=Message.obtain();
					msg.what=2;
					msg.obj=getString(R.string.Local_EXCE);
					handler_tuikuan.sendMessage(msg);
				}
			};
		}.start();
	}
	
	/**
	 * Appends the parsed page and sets a fresh adapter over the whole list. Exceptions such as a
	 * null data list are swallowed, and the list stays as it was.
	 */
	private void showTuiKuan(){
		try {
			Temp_TuiKuan.addAll(order_TuiKuanData.getData());
			lv_tuikuan.setAdapter(new SiYi_Order_YuiKuanAdapter());
			lv_tuikuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent mIntent = new Intent(P_SiYi_TuiKuanListActivity.this,W_RefundApply_Activity.class);
					// position counts the list's header row, so the first record arrives as
					// position 1 and maps to index 0.
					mIntent.putExtra("oid", Temp_TuiKuan.get(position - 1).getId());
					startActivity(mIntent);
				}
			});
		} catch (Exception e) {
		}
	}
	private class SiYi_Order_YuiKuanAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count follows Temp_TuiKuan, which changes only in showTuiKuan.
			return Temp_TuiKuan.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(P_SiYi_TuiKuanListActivity.this)
						.inflate(R.layout.w_mydate_listadapter, null);
			}
			
			TextView tv_ordernum = (TextView)convertView.findViewById(R.id.tv_ordernum);
			TextView tv_statu = (TextView)convertView.findViewById(R.id.tv_statu);
			TextView tv_siyiname = (TextView)convertView.findViewById(R.id.tv_siyiname);
			TextView tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			
			tv_ordernum.setText("订单编号：" + Temp_TuiKuan.get(position).getOid());
			// Status "0" shows as pending refund; any other value shows as completed, in gray.
			if (Temp_TuiKuan.get(position).getStatus().equals("0")) {
				tv_statu.setText("待退款");
			}else {
				tv_statu.setText("已完成");
				tv_statu.setTextColor(getResources().getColor(R.color.APP_Gray));
			}
			tv_siyiname.setText("婚庆公司：" + Temp_TuiKuan.get(position).getName());
			tv_date.setText("婚礼时间：" + Temp_TuiKuan.get(position).getDate());
			return convertView;
		}
		
	}
}
