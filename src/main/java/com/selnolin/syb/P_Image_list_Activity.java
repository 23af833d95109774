/*
 * Shows a paged grid of case entries fetched from the server, with pull-up loading of further
 * pages and long-press deletion. onResume resets the page counter and the list, then calls
 * getData, which runs a GET request on a worker thread. The worker parses the reply with Gson into
 * anLiData and signals handler_get, whose showData appends the page to Temp_Infos on the main
 * thread. Del sends a delete request the same way, and on success handler_del reloads everything
 * from the first page. When the intent carries an "isTrue" extra, the add button keeps its layout
 * visibility and long press offers no deletion.
 */
package com.selnolin.syb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.king.photo.activity.SiYiAddAnLiActivity;
import com.selnolin.domain.SiYiAnLiM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class P_Image_list_Activity extends P_Base_Activity {
	private PullToRefreshGridView gv_img;
	private SharedPreferences sp;
	/**
	 * Holds every page loaded so far, and the adapter reads its count and rows from this list
	 * directly; it is only changed on the main thread (onResume, showData, handler_del).
	 */
	private List<SiYiAnLiM.SiYiAnLiInfo> Temp_Infos = new ArrayList<SiYiAnLiM.SiYiAnLiInfo>();
	private Button btn_add;
	private ProgressDialog pd_get;
	/**
	 * The most recent parsed reply, written by the worker thread before it sends message 0;
	 * showData reads it only after that message arrives.
	 */
	private SiYiAnLiM anLiData;
	private ProgressDialog pd_del;
	/**
	 * Stays null until the first successful page, so the resets in onResume and handler_del check
	 * it before notifying.
	 */
	private ImageListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_image_listview);
		changeTitle("精选案例");
		init();
	}

	private void init() {
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		gv_img = (PullToRefreshGridView) findViewById(R.id.gv_img);
		btn_add = (Button) findViewById(R.id.btn_add);
		if (getIntent().getStringExtra("isTrue")==null) {
			btn_add.setVisibility(View.VISIBLE);
		}
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(P_Image_list_Activity.this,
						SiYiAddAnLiActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Bound to the main thread. It always closes the dialog and ends the pull state first. A failed
	 * page steps ye back, so the next pull asks for the same page again.
	 */
	Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}

			gv_img.onRefreshComplete();

			switch (msg.what) {
			case 0:
				showData();
				break;

			case 1:
				ye--;
				PromptManager.showToast(P_Image_list_Activity.this, R.string.FAIL);
				break;
			case 2:
				ye--;
				PromptManager.showToast(P_Image_list_Activity.this, (String) msg.obj);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Page number of the last request. It starts at 0 and getData increments it before sending, so
	 * the first request asks for page 1. For example, onResume sets 0 and the request asks for 1;
	 * a pull-up asks for 2; if page 2 fails, the handler sets it back to 1, and the next pull asks
	 * for 2 again.
	 */
	private int ye = 0;
	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {

			@Override
			public void run() {
				try {
					// The increment happens on the worker thread, before the request, so a later
					// failure message can undo it.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					// An "id" extra from the intent takes precedence; otherwise the stored "id" in
					// the "info" preferences is used, or an empty string if none is stored.
					if (getIntent().getStringExtra("id")!=null) {
						params.put("id", getIntent().getStringExtra("id"));
					}else{
						params.put("id", sp.getString("id", ""));
					}
					params.put("ye", ye);

					String jsonStr = NetUtils.sendByGet(HttpIp.Img_List, params);

					// A null or empty reply counts as a network failure and is reported as message
					// 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						anLiData = gson.fromJson(jsonStr, SiYiAnLiM.class);
						// Only msgcode "1" counts as success; any other code sends the server's
						// msg text to be shown as message 2.
						if (anLiData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = anLiData.getMsg();
							handler_get.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_get.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Appends the new page; the first page sets the adapter, later pages only notify it, so the
	 * grid keeps its place. Listeners are set again on every page.
	 */
	private void showData() {
		
		Temp_Infos.addAll(anLiData.getData());
		if (mAdapter == null) {
			mAdapter = new ImageListAdapter();
			gv_img.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		gv_img.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Deletion uses the same "isTrue" test as the add button. Returning true consumes
				// the long press even when no dialog opens.
				if (getIntent().getStringExtra("isTrue") == null) {
					ShowPickDialog(Temp_Infos.get(position).getId());
				}
				return true;
			}
		});
		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(P_Image_list_Activity.this,
						ImageDetailActivity.class);
				// The grid position indexes Temp_Infos directly, because the adapter's count is
				// that list's size.
				intent.putExtra("id", Temp_Infos.get(arg2).getId());
				startActivity(intent);
			}
		});
		gv_img.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Loads the next page, which showData then appends to the existing list.
				getData();
			}
		});
	}
	/**
	 * The negative button runs Del, and the positive button only closes the dialog.
	 */
	private void ShowPickDialog(final String id) {

		new AlertDialog.Builder(this)
				.setTitle("是否删除")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Del(id);
							}
						})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

					}

				}).show();
	}

	

	/**
	 * On success, the list is rebuilt from page 1, so removed entries disappear and later pages
	 * shift up. On failure, the current list stays as it is.
	 */
	private Handler handler_del = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_del.isShowing()) {
				pd_del.dismiss();
			}

			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(),
						"删除成功");
				// The list is cleared and the adapter notified before the reload, so the grid
				// never holds positions beyond the empty list while the request runs.
				Temp_Infos.clear();
				if (mAdapter != null) mAdapter.notifyDataSetChanged();
				// Reset to 0 because getData increments before sending, so the reload asks for
				// page 1.
				ye=0;
				getData();
				break;

			case 1:
				PromptManager.showToast(P_Image_list_Activity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_Image_list_Activity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * The reply is parsed with fastjson rather than Gson, reading only "msgcode" and "msg". A
	 * reply without "msgcode" throws at equals and is reported through the catch as message 2.
	 */
	private void Del(final String id) {

		pd_del = new ProgressDialog(this);
		pd_del.setMessage("删除中...");
		pd_del.show();

		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", id);
					String jsonStr = NetUtils.sendByGet(HttpIp.Del_ANLi,
							params);

					if (TextUtils.isEmpty(jsonStr)) {
						handler_del.sendEmptyMessage(1);

					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);

						if (job.getString("msgcode").equals("1")) {
							handler_del.sendEmptyMessage(0);

						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_del.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_del.sendMessage(msg);
				}
			};
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here, because init does not call getData. Returning from the add
		// or detail screen also restarts from page 1 with an empty list.
		ye=0;
		Temp_Infos.clear();
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
		getData();
	}

	private class ImageListAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;

		/**
		 * One adapter, and so one loader, serves every page.
		 */
		public ImageListAdapter() {
			mImageLoader = new ImageLoader(P_Image_list_Activity.this);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return Temp_Infos.size();
		}

		/**
		 * No item or id is exposed here; the click listeners read Temp_Infos by position instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHoler viewHoler = null;
			if (convertView == null) {
				viewHoler = new ViewHoler();
				convertView = LayoutInflater.from(P_Image_list_Activity.this)
						.inflate(R.layout.p_img_item, null);
				viewHoler.img = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHoler) convertView.getTag();
			}

			String url = HttpIp.Img_Path +Temp_Infos.get(position).getLogo1();
			// The placeholder is set before the asynchronous load, so a recycled cell does not
			// show the previous row's image while the new one arrives.
			viewHoler.img.setImageResource(R.drawable.empty_photo);
			mImageLoader.DisplayImage(url, viewHoler.img, false);

			return convertView;
		}

		class ViewHoler {
			public ImageView img;
		}
	}
}
