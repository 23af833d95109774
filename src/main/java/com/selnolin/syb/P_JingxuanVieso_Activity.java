/*
 * Shows a single grid of entries from the same list endpoint and reply type as the image list,
 * using video item cells. The add button is always shown and opens SiYiAddshipinActivity. init
 * calls getData once from onCreate, and a worker thread parses the reply into anLiData.
 * handler_get then calls showData, which sets a new adapter that reads anLiData directly. The page
 * number stays at 1, and neither pull callback does anything, so the grid shows only the first
 * page.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.domain.SiYiAnLiM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_JingxuanVieso_Activity extends P_Base_Activity {
	private PullToRefreshGridView gv_img;
	private SharedPreferences sp;
	private Button btn_add;
	private ProgressDialog pd_get;
	private SiYiAnLiM anLiData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_viedio_listview);
		init();
	}

	private void init() {
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		gv_img = (PullToRefreshGridView) findViewById(R.id.gv_img);
		btn_add = (Button) findViewById(R.id.btn_add);
		// Unlike the image list, there is no intent extra that keeps the button at its layout
		// visibility.
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(P_JingxuanVieso_Activity.this,
						SiYiAddshipinActivity.class);
				startActivity(intent);
			}
		});
		// Loads once, when the activity is created; resuming does not fetch again.
		getData();
	}

	Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}

			// Only codes 0 and 1 have a case. Code 2, which the worker sends for server errors and
			// exceptions, falls to default, where only the dialog closes.
			switch (msg.what) {
			case 0:
				showData();
				break;

			case 1:
				PromptManager.showToast(P_JingxuanVieso_Activity.this, R.string.FAIL);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Nothing changes this value, so every request asks for page 1.
	 */
	private int ye = 1;

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Same id choice as the image list: the intent extra first, then the stored
					// preference, then an empty string.
					if (getIntent().getStringExtra("id")!=null) {
						params.put("id", getIntent().getStringExtra("id"));
					}else{
						params.put("id", sp.getString("id", ""));
					}
					params.put("ye", ye);

					String jsonStr = NetUtils.sendByGet(HttpIp.Img_List, params);

					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						anLiData = gson.fromJson(jsonStr, SiYiAnLiM.class);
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
					msg.obj =getString(R.string.Local_EXCE);
					handler_get.sendMessage(msg);
				}
			}
		}.start();
	}

	private void showData() {
		// Each success installs a fresh adapter. That adapter reads anLiData live, so its rows
		// always match the latest reply rather than a copy.
		gv_img.setAdapter(new ImageListAdapter());
		gv_img.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				
			}
		});
	}

	

	private class ImageListAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;

		public ImageListAdapter() {
			mImageLoader = new ImageLoader(P_JingxuanVieso_Activity.this);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			// The count comes from the last reply's list, which anLiData holds once message 0 has
			// been sent.
			return anLiData.getData().size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHoler viewHoler = null;
			if (convertView == null) {
				viewHoler = new ViewHoler();
				convertView = LayoutInflater.from(P_JingxuanVieso_Activity.this)
						.inflate(R.layout.p_video_item, null);
				viewHoler.img = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHoler) convertView.getTag();
			}

			String url = HttpIp.Img_Path + anLiData.getData().get(position).getLogo1();
			// A placeholder is set before the asynchronous load, so recycled cells do not keep the
			// previous image.
			viewHoler.img.setImageResource(R.drawable.empty_photo);
			mImageLoader.DisplayImage(url, viewHoler.img, false);

			return convertView;
		}

		class ViewHoler {
			public ImageView img;
		}
	}
}
