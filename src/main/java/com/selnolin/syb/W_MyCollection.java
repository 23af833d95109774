/*
 * Shows the signed-in user's saved entries in a swipe-to-delete list that is loaded from a server
 * and can be trimmed one row at a time. getShouCang sends a GET on a worker thread with the uid
 * from the "info" preferences, parses the reply with Gson into h_Mycollege, and posts a result
 * code to handler_shoucang. That handler dismisses the progress dialog and sets a fresh Mylist
 * adapter on the UI thread. A swipe-menu tap calls DelShouCang with the row position, and its
 * handler reloads the whole list on success. h_Mycollege is shared by the worker threads, both
 * handlers and the adapter, and is replaced on each load.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.H_Mycollege;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_MyCollection extends W_Base_Activity {

	/**
	 * Opened in onCreate on the "info" file; its "id" entry is sent as uid, or an empty string if
	 * nothing is stored.
	 */
	private SharedPreferences sp;
	/**
	 * Latest parsed list reply: written by the loading thread, then read by row position in the
	 * adapter, the item click and the delete thread.
	 */
	private H_Mycollege h_Mycollege;
	private SwipeMenuListView listview;
	/**
	 * Created anew in DelShouCang; handler_quxiao dismisses it whichever result code arrives.
	 */
	private ProgressDialog pd_quxiao; // 取消提示
	private ProgressDialog pd_shoucang; // 获取数据提示
	AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_myshoucang);

		sp = getSharedPreferences("info", MODE_PRIVATE);

		changeTitle("我的收藏");

		asyncImageLoader = AsyncImageLoader.getInstance(this);

		listview = (SwipeMenuListView) findViewById(R.id.list_myshoucang__v);

		// creator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Adds exactly one item per row menu, so the click listener only ever sees index 0 for
			// it.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listview.setMenuCreator(creator);

		// listener menu item click event
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the single delete item the creator adds; any other index is ignored.
				switch (index) {
				case 0:
					// delete
					DelShouCang(position);
					break;
				default:
					break;
				}
			}
		});

		// Runs after the menu creator and listener are set, so rows are swipeable as soon as the
		// first adapter arrives.
		getShouCang();
	}

	/**
	 * Converts dp to pixels with the current display metrics and truncates; for example, 90 dp at
	 * density 2.0 gives 180 px, and at 1.5 gives 135.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	//获取收藏列表数据的方法
	private void getShouCang() {
		// A new dialog is made on every load; handler_shoucang dismisses it whatever the outcome.
		pd_shoucang = new ProgressDialog(this);
		pd_shoucang.setMessage("获取数据中...");
		pd_shoucang.show();
		// 开启线程获取收藏列表
		new Thread() {
			@Override
			public void run() {
				try {
					// 发送请求
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					// Page is fixed at 1, so only the first page of saved entries is ever
					// requested.
					params.put("ye", 1);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_shoucanglist, params);

					// 验证结果
					if (TextUtils.isEmpty(jsonStr)) {
						handler_shoucang.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						h_Mycollege = gson.fromJson(jsonStr, H_Mycollege.class);

						// Only msgcode "1" counts as success; any other value sends code 2 with
						// the server's msg, and a missing msgcode throws into the catch below.
						if (h_Mycollege.getMsgcode().equals("1")) {
							// 成功
							handler_shoucang.sendEmptyMessage(0);
						} else {
							// 失败
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = h_Mycollege.getMsg();
							handler_shoucang.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					// Any failure in the request or parse ends as code 2, so the handler still
					// runs and the dialog is dismissed.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_shoucang.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	Handler handler_shoucang = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 取消加载框
			if (pd_shoucang.isShowing()) {
				pd_shoucang.dismiss();
			}
			// Codes: 0 success, 1 empty reply, 2 failure with a message in msg.obj that this
			// switch does not show.
			switch (msg.what) {
			case 0:
				listview.setAdapter(new Mylist());// 给listview设置数据

				listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent=new Intent(W_MyCollection.this,SiYiDetailActivity.class);
						// Rows are looked up by position in h_Mycollege.getData() because getItem
						// returns null; the detail screen gets the entry's sid as "id" and its zan
						// count.
						intent.putExtra("id",h_Mycollege.getData().get(position).getSid());
						intent.putExtra("zan",h_Mycollege.getData().get(position).getZan());
						startActivity(intent);
					}
				});
				break;

			case 1:
				PromptManager.showToast(W_MyCollection.this, R.string.FAIL);
				// Setting an adapter still redraws from whatever h_Mycollege holds; getCount
				// yields 0 when it or its data is null.
				listview.setAdapter(new Mylist());
				break;

			case 2:
				listview.setAdapter(new Mylist());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * position is the row index in the current h_Mycollege data, read later on the worker thread.
	 */
	private void DelShouCang(final int position) {
		pd_quxiao = new ProgressDialog(this);
		pd_quxiao.setMessage("取消收藏中...");
		pd_quxiao.show();
		// 开启线程取消收藏
		new Thread() {
			@Override
			public void run() {
				try {
					// 发送请求
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Deletion uses the entry's own id, not the sid that the item click passes on.
					params.put("id", h_Mycollege.getData().get(position).getId());
					String jsonStr = NetUtils.sendByGet(HttpIp.QuXiaoShouCang, params);

					// 验证结果
					if (TextUtils.isEmpty(jsonStr)) {
						handler_quxiao.sendEmptyMessage(1);
					} else {
						// Parsed with fastjson as a plain object because only msgcode and msg are
						// read.
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							// 成功
							handler_quxiao.sendEmptyMessage(0);
						} else {
							// 失败
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_quxiao.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_quxiao.sendMessage(msg);
				}
			}
		}.start();
	}
	Handler handler_quxiao = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 取消加载框
			if (pd_quxiao.isShowing()) {
				pd_quxiao.dismiss();
			}
			// Code 0 toasts and reloads, code 1 toasts FAIL, and code 2 falls to default with no
			// message shown.
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "取消成功");
				// Reloads through the same path as the first load, with its own dialog, so the
				// removed row disappears.
				getShouCang();
				break;

			case 1:
				PromptManager.showToast(W_MyCollection.this, R.string.FAIL);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Adapter over h_Mycollege's data list; every method indexes that list by position instead of
	 * holding its own copy.
	 */
	public class Mylist extends BaseAdapter {

		private ImageLoader mImageLoader = new ImageLoader(W_MyCollection.this);

		@Override
		public int getCount() {
			// 请求失败时没有数据
			if (h_Mycollege == null || h_Mycollege.getData() == null) {
				return 0;
			}
			return h_Mycollege.getData().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null and id 0 for every row; callers go to h_Mycollege by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when given one and inflates p_listadpter with no parent
			// otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(W_MyCollection.this).inflate(
						R.layout.p_listadpter, null);
			}

			String url;
			ImageView img_head=(ImageView) convertView.findViewById(R.id.image_1);

			TextView txt_Name = (TextView) convertView.findViewById(R.id.txt_Name);
			TextView txt_Address=(TextView) convertView.findViewById(R.id.txt_Address);
			TextView txt_Company=(TextView) convertView.findViewById(R.id.txt_Company);
			TextView txt_heartCount=(TextView) convertView.findViewById(R.id.txt_heartCount);//心形数量


			if (h_Mycollege.getData().get(position).getLogo().contains("http://")) {
				url = h_Mycollege.getData().get(position).getLogo();
			} else {
				url = new StringBuilder()
				.append(HttpIp.Img_Path)
				.append(h_Mycollege.getData().get(position).getLogo())
				.toString();
			}

			// Resets to the launcher icon first so a recycled row does not show the previous
			// entry's image while the new one loads.
			img_head.setImageResource(R.drawable.ic_launcher);
			mImageLoader.DisplayImage(url, img_head, false);
			txt_Name.setText(h_Mycollege.getData().get(position).getName());
			txt_Address.setText(h_Mycollege.getData().get(position).getCity());
			txt_Company.setText(h_Mycollege.getData().get(position).getCompany());
			txt_heartCount.setText(h_Mycollege.getData().get(position).getZan());


			return convertView;
		}

	}
}
