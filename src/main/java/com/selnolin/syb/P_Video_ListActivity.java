/*
 * Shows a paged grid of video thumbnails for an id and lets the user open or delete entries.
 * getData runs the request on a background thread, advances the page counter ye and posts a result
 * code to handler_get (0 success, 1 empty response, 2 message), which appends the page through
 * showData on the main thread. onResume clears the list, resets ye to 0 and reloads, so each
 * return to the screen starts again at page 1, and pulling up fetches the next page. A long press
 * asks for confirmation, Del sends the delete, and handler_del on success runs the same reset and
 * reload.
 */
package com.selnolin.syb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.selnolin.domain.VideoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频列表
 */
public class P_Video_ListActivity extends P_Base_Activity {

	/**
	 * Pull-to-refresh grid; only its pull-up gesture triggers a load.
	 */
	private PullToRefreshGridView gv_video;
	private Button btn_add;
	private SharedPreferences sp;
	private VideoM videoData;
	/**
	 * All pages loaded so far, in order. The adapter reads it directly, and click positions index
	 * straight into it.
	 */
	private List<VideoM.VideoInfo> Temp_Infos = new ArrayList<VideoM.VideoInfo>();
	private VideoAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_video__list);
		
		changeTitle("精选视频");
		
		init();
	}
	
	private void init(){
		// The "info" preferences supply the fallback id when no "id" extra is passed.
		this.sp = this.getSharedPreferences("info", Context.MODE_PRIVATE);
		gv_video = (PullToRefreshGridView) findViewById(R.id.gv_video);
		btn_add = (Button) findViewById(R.id.btn_add);
		// Shown only when no "isTrue" extra is passed; otherwise the button keeps the visibility
		// the layout gives it.
		if(getIntent().getStringExtra("isTrue")==null){
			btn_add.setVisibility(View.VISIBLE);
		}
		btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    Intent intent = new Intent(P_Video_ListActivity.this,SiYiAddshipinActivity.class);
			    startActivity(intent);
			}
		});
	}
	
	/**
	 * Replaced on every getData call; the handler dismisses whichever dialog is current.
	 */
	private ProgressDialog pd_get;
	/**
	 * Created during field setup on the main thread, so handleMessage runs there and may touch the
	 * views.
	 */
	Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(pd_get.isShowing()){
				pd_get.dismiss();
			}
			// Ends the pull-up indicator whatever the outcome.
			gv_video.onRefreshComplete();
			
			switch (msg.what) {
			case 0:// 服务器请求数据成功
				showData();
				break;
				
			case 1:// 请求接口数据丢失
				// With ye at 2, a failed request for page 3 returns ye to 2, so the next pull-up
				// asks for page 3 again.
				ye--;
				PromptManager.showToast(P_Video_ListActivity.this, R.string.FAIL);
				break;

			case 2:// 服务器或本地返回的错误信息
				ye--;
				PromptManager.showToast(P_Video_ListActivity.this, (String) msg.obj);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Last page loaded. A reset to 0 makes the next request ask for page 1.
	 */
	private int ye = 0;
	private void getData(){
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() { 
			public void run() {
				try {
					// The counter advances before the request is sent; handler_get steps it back
					// when the request fails.
					ye = ye +1;
					HashMap<String, Object> params = new HashMap<String, Object>();
					// An "id" extra overrides the stored id; with neither, an empty string is
					// sent.
					if(getIntent().getStringExtra("id")!=null){
							
						params.put("id", getIntent().getStringExtra("id"));
							
							}else{
							
						params.put("id",sp.getString("id", ""));
							
							}
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.VideoList, params);
					// A null or empty response counts as a failed request (code 1).
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
					    Gson gson = new Gson();
					    // Kept in a field so that showData can read this page on the main thread
					    // once message 0 arrives.
					    videoData = gson.fromJson(jsonStr, VideoM.class);
						if (videoData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = videoData.getMsg();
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
	
	private void showData() {
		// Appends the new page; the first page sets the adapter, later pages only notify it, so the
		// grid keeps its place. The listeners are set again on every page.
		Temp_Infos.addAll(videoData.getData());
		if (mAdapter == null) {
			mAdapter = new VideoAdapter();
			gv_video.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		gv_video.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(getIntent().getStringExtra("isTrue")==null){
					// The position indexes Temp_Infos, so the id belongs to the item that was
					// pressed.
					ShowPickDialog(Temp_Infos.get(position).getId());
				}
				// Consumed, so no item click follows the long press.
				return true;
			}
		});
		gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(!Temp_Infos.get(position).getLink().contains("http://") && !Temp_Infos.get(position).getLink().contains("https://")){
					Uri uri = Uri.parse("http://"+Temp_Infos.get(position).getLink()); 
					Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
					startActivity(intent);  
				}else{
					Uri uri = Uri.parse(Temp_Infos.get(position).getLink()); 
					Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
					startActivity(intent);  
				}
			}
		});
	    // Only pull-up does anything: it loads the page after ye. Pull-down is left empty.
	    gv_video.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getData();
			}
		});
	}
	/**
	 * Item count comes from Temp_Infos. getItem and getItemId return fixed values, so the
	 * listeners work only with positions.
	 */
	private class VideoAdapter extends BaseAdapter {
		class ViewHoler {
			public ImageView img;
		}
		/**
		 * One loader per adapter; the adapter is built once, on the first page.
		 */
		private ImageLoader mImageLoader;
		public VideoAdapter() {
			mImageLoader = new ImageLoader(P_Video_ListActivity.this);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return Temp_Infos.size();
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
			
			ViewHoler viewHoler;
			// Inflates a cell only when none is being recycled, and keeps its ImageView in the tag
			// for reuse.
			if (convertView == null) {
				viewHoler = new ViewHoler();
				convertView = LayoutInflater.from(P_Video_ListActivity.this)
						.inflate(R.layout.p_video_item, null);
				viewHoler.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHoler) convertView.getTag();
			}
			String url = HttpIp.Img_Path + Temp_Infos.get(position).getImg();
			// Sets the placeholder before the load, so a recycled cell does not briefly show the
			// previous item's image.
			viewHoler.img.setImageResource(R.drawable.empty_photo);
			mImageLoader.DisplayImage(url, viewHoler.img, false);
			
			return convertView;
		}
		
	}
	
	/**
	 * The confirm label sits on the negative button and the cancel label on the positive one. Only
	 * the confirm button calls Del.
	 */
	private void ShowPickDialog(final String id){  
        new AlertDialog.Builder(this)     
        	.setTitle("是否删除")  
            .setNegativeButton("确定", new DialogInterface.OnClickListener() { 
                   
                public void onClick(DialogInterface dialog, int which) {     
                    dialog.dismiss();  
                    Del(id);
                }  
            })  
            .setPositiveButton("取消", new DialogInterface.OnClickListener() {     
                public void onClick(DialogInterface dialog, int whichButton) {    
                    dialog.dismiss();  
                }  
            })  
            .show();  
    }  
	
	private ProgressDialog pd_del;
	/**
	 * Runs on the main thread. Only a successful delete changes the list; failures just show a
	 * toast.
	 */
	private Handler handler_del = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(pd_del.isShowing()){
				pd_del.dismiss();
			}
			switch (msg.what) {
			case 0:// 服务器请求数据成功
				PromptManager.showToast(getApplicationContext(), "删除成功");
				// Clears the list and restarts from page 1, the same way onResume does.
				Temp_Infos.clear();
				if (mAdapter != null) mAdapter.notifyDataSetChanged();
				ye = 0;
				getData();
				break;
				
			case 1:// 请求接口数据丢失
				PromptManager.showToast(P_Video_ListActivity.this, R.string.FAIL);
				break;

			case 2:// 服务器或本地返回的错误信息
				PromptManager.showToast(P_Video_ListActivity.this, (String) msg.obj);
				break;
			}
		};
	};
	
	/**
	 * Follows the same pattern as getData, but reads msgcode and msg from a fastjson object and
	 * does not change ye.
	 */
	private void Del(final String id){
		pd_del = new ProgressDialog(this);
		pd_del.setMessage("删除中...");
		pd_del.show();
		new Thread() { 
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", id);
					String jsonStr = NetUtils.sendByGet(HttpIp.Del_ShiPin, params);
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
		// This also runs right after onCreate, so the first load of the screen happens here.
		Temp_Infos.clear();
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
		ye = 0;
		getData();
	}
}
