/*
 * Shows a paged list of posts fetched from a server, each with an avatar and up to three photos,
 * and loads the next page when the user pulls up from the end of the list. getDan fetches one page
 * on a background thread and reports to handler_all, which runs on the main thread. On success,
 * showShaiDan appends the page to Temp_ShaiDan, rebuilds the adapter and wires the click and
 * refresh listeners. The page counter ye, the shared list Temp_ShaiDan and the static flag
 * Params.ShaiDanTemp tie these steps together: onResume uses the flag to restart from page one.
 */
package com.selnolin.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.photo.activity.SiYiAddShaiDanActivity;
import com.selnolin.domain.ShaiXuanM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.syb.ImageDetailShaiDanActivity;
import com.selnolin.syb.R;
import com.selnolin.syb.SiYiDetailActivity;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.view.SharpImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Fragment_ShaiDan extends Fragment {
	private SharedPreferences sp;

	private ProgressDialog pd_all;
	private ShaiXuanM shaiDanData;
	private PullToRefreshListView lv_shaidan;
	private Button btn_pingjia;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * Built with the no-argument constructor, so it is bound to the thread that creates the
	 * fragment. Messages from getDan's worker therefore run here on the main thread, where views
	 * may be touched. Code 0 is success, 1 an empty reply and 2 an error carrying its text in
	 * msg.obj.
	 */
	Handler handler_all = new Handler() {
		public void handleMessage(Message msg) {
			// A dialog is created and shown on every getDan call, so each reply closes the one
			// shown for its request.
			if (pd_all.isShowing()) {
				pd_all.dismiss();
			}
			lv_shaidan.onRefreshComplete();
			// The user has left the screen: there is nothing to show the answer on.
			if (getActivity() == null) {
				return;
			}

			switch (msg.what) {
			case 0:// Success
				showShaiDan();
				break;
			case 1:// Data_Empty
				// A failed page leaves the rows shown, adds nothing and is asked again next time.
				PromptManager.showToast(getActivity(), R.string.FAIL);
				ye--;
				shaiDanData = null;
				showShaiDan();
				break;
			case 2:// Failure
				PromptManager.showToast(getActivity(), (String) msg.obj);
				ye--;
				shaiDanData = null;
				showShaiDan();
				break;
			}
		}
	};

	public static Fragment_ShaiDan instantiation() {
		return new Fragment_ShaiDan();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shaidan, null);
	}

	/**
	 * Every page loaded since the last reset, in server order; the adapter reads rows straight
	 * from it by position.
	 */
	private List<ShaiXuanM.ShaiXuanInfo> Temp_ShaiDan = new ArrayList<ShaiXuanM.ShaiXuanInfo>();
	/**
	 * Number of the last page requested. getDan raises it before sending, and a failed reply
	 * lowers it again, so a retry asks for the same page.
	 */
	private int ye = 0;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv_shaidan = (PullToRefreshListView) view
				.findViewById(R.id.lv_shaidan);
		// Only pulling up from the end triggers a refresh, so a pull always means "load the next
		// page", never "reload from the top".
		lv_shaidan.setMode(Mode.PULL_FROM_END);//PULL_FROM_END 上拉一次刷新，PULL_BOTH 上拉下拉一起用

		getDan();

		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
		sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
		btn_pingjia = (Button) view.findViewById(R.id.btn_pingjia);
		btn_pingjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), SiYiAddShaiDanActivity.class);
				startActivity(intent);

			}
		});
		// A missing role reads as "1" and hides the button; any other value leaves it as the
		// layout set it. setMenuVisibility decides again each time the fragment is shown.
		if (sp.getString("role", "1").equals("1")) {
			btn_pingjia.setVisibility(View.GONE);
		}


	}
	/**
	 * Must be called on the main thread, since it creates and shows a dialog. The request sends
	 * the page number as the "ye" parameter.
	 */
	private void getDan(){

		pd_all = new ProgressDialog(getActivity());
		pd_all.setMessage("获取数据中...");
		pd_all.show();

		new Thread() {
			public void run() {
				try {

					// Raised on the worker thread before the request; with ye at 2, the request
					// asks for page 3.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.ShaiDan,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_all.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						shaiDanData = gson.fromJson(jsonStr,
								ShaiXuanM.class);
						// Only a msgcode of "1" counts as success; any other code shows the
						// server's own msg text.
						if (shaiDanData.getMsgcode().equals("1")) {
							handler_all.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = shaiDanData.getMsg();
							handler_all.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any exception here, whether from the network, from Gson parsing or from a
					// null msgcode, becomes an error message with the local text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = lv_shaidan.getContext().getString(R.string.Local_EXCE);
					handler_all.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Runs for success and failure alike. After a failure shaiDanData is null, so addAll throws
	 * and the empty catch leaves the rows, adapter and listeners as they were.
	 */
	private void showShaiDan() {

		try {
			Temp_ShaiDan.addAll(shaiDanData.getData());

			// A fresh adapter (with a fresh image loader) is set on each page, and it reads the
			// whole of Temp_ShaiDan, so earlier pages stay in the list.
			lv_shaidan.setAdapter(new SiYi_Order_AllAdapter());

			lv_shaidan
					.setOnItemLongClickListener(new OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							return false;

						}
					});

			lv_shaidan.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent(getActivity(),ImageDetailShaiDanActivity.class);
					// Params.ShaiDanList is shared static state; clearing it first keeps an
					// earlier click's photos out of this one. Only non-empty photo fields are
					// added, in order 1, 2, 3.
					Params.ShaiDanList.clear();
					// The list's click position is one higher than the index into Temp_ShaiDan
					// because the pull-to-refresh list puts a header row first, so item n sits at
					// index n-1.
					if(!Temp_ShaiDan.get(position-1).getLogo1().equals(""))
					{
						Params.ShaiDanList.add(Temp_ShaiDan.get(position-1).getLogo1());
					}
					if(!Temp_ShaiDan.get(position-1).getLogo2().equals(""))
					{
						Params.ShaiDanList.add(Temp_ShaiDan.get(position-1).getLogo2());
					}
					if(!Temp_ShaiDan.get(position-1).getLogo3().equals(""))
					{
						Params.ShaiDanList.add(Temp_ShaiDan.get(position-1).getLogo3());
					}

					startActivity(intent);
				}

			});
			// Loading more pages depends on this listener, which is attached only once a page has
			// reached showShaiDan.
			lv_shaidan.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {

					getDan();
				}
			});
		} catch (Exception e) {
		}
	}


	/**
	 * Rows come straight from Temp_ShaiDan by position. getItem and getItemId return placeholder
	 * values, so the list's id and item arguments carry no data.
	 */
	private class SiYi_Order_AllAdapter extends BaseAdapter {

	    private com.geniusgithub.lazyloaddemo.cache.ImageLoader mImageLoader;

	    public SiYi_Order_AllAdapter() {
	    	mImageLoader = new ImageLoader(getActivity());
	    }
		@Override
		public int getCount() {
			return Temp_ShaiDan == null ? 0 : Temp_ShaiDan.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Rows are recycled, so every field, visibility and listener below is set again on
			// each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.shaixuan_item, null);
			}
			ImageView img_logo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			SharpImage img_shaixuan1 = (SharpImage) convertView
					.findViewById(R.id.img_shaixuan1);
			SharpImage img_shaixuan2 = (SharpImage) convertView
					.findViewById(R.id.img_shaixuan2);
			SharpImage img_shaixuan3 = (SharpImage) convertView
					.findViewById(R.id.img_shaixuan3);

			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			tv_date.setText(Temp_ShaiDan.get(position).getDate());
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(Temp_ShaiDan.get(position).getUname());
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_content.setText(Temp_ShaiDan.get(position).getName());

			// recycled rows may carry a hidden image from an earlier item
			if(Temp_ShaiDan.get(position).getLogo1().equals("")){
				img_shaixuan1.setVisibility(View.GONE);
			} else {
				img_shaixuan1.setVisibility(View.VISIBLE);
			}
			if(Temp_ShaiDan.get(position).getLogo2().equals("")){
				img_shaixuan2.setVisibility(View.GONE);
			} else {
				img_shaixuan2.setVisibility(View.VISIBLE);
			}
			if(Temp_ShaiDan.get(position).getLogo3().equals("")){
				img_shaixuan3.setVisibility(View.GONE);
			} else {
				img_shaixuan3.setVisibility(View.VISIBLE);
			}

			String url=Temp_ShaiDan.get(position).getLogo().contains("http://")?Temp_ShaiDan.get(position).getLogo():HttpIp.Img_Path+Temp_ShaiDan.get(position).getLogo();
			String url1=Temp_ShaiDan.get(position).getLogo1().contains("http://")?Temp_ShaiDan.get(position).getLogo1():HttpIp.Img_Path+Temp_ShaiDan.get(position).getLogo1();
			String url2=Temp_ShaiDan.get(position).getLogo2().contains("http://")?Temp_ShaiDan.get(position).getLogo2():HttpIp.Img_Path+Temp_ShaiDan.get(position).getLogo2();
			String url3=Temp_ShaiDan.get(position).getLogo3().contains("http://")?Temp_ShaiDan.get(position).getLogo3():HttpIp.Img_Path+Temp_ShaiDan.get(position).getLogo3();

			mImageLoader.DisplayImage(url,img_logo, false);
			mImageLoader.DisplayImage(url1, img_shaixuan1, false);
			mImageLoader.DisplayImage(url2, img_shaixuan2, false);
			mImageLoader.DisplayImage(url3, img_shaixuan3, false);

			// The listener captures this call's final position, so a recycled row opens the item
			// it now shows. The detail screen gets the post id and a "zan" value of "0".
			img_logo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), SiYiDetailActivity.class);
					intent.putExtra("id",Temp_ShaiDan.get(position).getId());
					intent.putExtra("zan","0");
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	private void showShare(int position) {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		Calendar.getInstance();

		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://www.pgyer.com/YSkI");
		// text是分享文本
		oks.setText("司仪主持婚礼很给力，有需要司仪的朋友尽请关注司仪宝，我们为您提供全方位的服务。");
		String logo = Temp_ShaiDan.get(position - 1).getLogo1().contains(
				"http://") ? Temp_ShaiDan.get(position - 1).getLogo1()
				: HttpIp.Img_Path
						+ Temp_ShaiDan.get(position - 1).getLogo1();
		oks.setImageUrl(logo);
		oks.setUrl("http://www.pgyer.com/YSkI");
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.pgyer.com/YSkI");
		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * Hides the whole view while the fragment is not the visible one. Views and preferences exist
	 * only after onViewCreated, hence the null checks.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
		// menuVisible如果为true，那么说明fragment被显示出来,反之，隐藏
		if (menuVisible) {
			// Here only a role of exactly "0" shows the button; no preferences yet, a missing role
			// or any other value hides it.
			if (sp == null) {
				if (btn_pingjia != null) {
					btn_pingjia.setVisibility(View.GONE);
				}
			} else {
				if (btn_pingjia != null) {
					if (sp.getString("role", "").equals("0")) {
						btn_pingjia.setVisibility(View.VISIBLE);
					} else {
						btn_pingjia.setVisibility(View.GONE);
					}

				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
			// Some other screen sets the static flag to 1 to ask for a full reload; it is set back
			// to 0 so the reload happens once.
			if (Params.ShaiDanTemp == 1){
			ye=0;
			getDan();
			// Clearing after the fetch starts still comes first, because the reply is handled on
			// this main thread only after onResume returns. The empty adapter blanks the list
			// until then.
			Temp_ShaiDan.clear();
			lv_shaidan.setAdapter(new SiYi_Order_AllAdapter());
			Params.ShaiDanTemp=0;
		}
	}


}
