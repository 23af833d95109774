/*
 * Shows a pull-to-refresh, paged list of search results that the user narrows by province, city,
 * price, date or name, each picked in a separate activity started for a result. onActivityResult
 * stores the picked filter in fields, sets search_Tag to the request code, clears the rows and
 * calls searchData. searchData builds a GET request on a worker thread, parses the JSON with Gson
 * and reports through handler_search, whose handler dismisses the progress dialog and calls
 * showSiYiData to append the page and set a fresh SiYiAdapter. Tags 103, 104 and 106 use SiYi2M
 * rows in Temp_SiYi2 and the other tags use SiYiM rows in Temp_SiYi; parsing, appending, the
 * adapter and item clicks all pick the list by this same test. The page counter ye is shared by
 * both threads and decides whether an answer replaces or extends the rows.
 */
package com.selnolin.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.SiYi2M;
import com.selnolin.domain.SiYiM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.syb.P_SearchByNameActivity;
import com.selnolin.syb.P_SelectCityActivity;
import com.selnolin.syb.P_SelectDateActivity;
import com.selnolin.syb.P_SelectPriceActivity;
import com.selnolin.syb.P_SelectShengActivity;
import com.selnolin.syb.R;
import com.selnolin.syb.SiYiDetailActivity;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * Implements the XListView listener so that pull-down and pull-up gestures reach onRefresh and
 * onLoadMore.
 */
public class Fragment_Second extends Fragment implements XListView.IXListViewListener {

	/**
	 * Takes no arguments, so all state starts from the field defaults and the first search uses
	 * tag 101 with the province name from Params.CityName.
	 */
	public static Fragment_Second instantiation() {
		return new Fragment_Second();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.p_fragment_2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// button_nowcity and button_diqu below both look up btn_diqu, so they are one view; it is
		// also where the picked province or city name is shown.
		button_nowcity = (Button) view.findViewById(R.id.btn_diqu);
		button_province = (Button) view.findViewById(R.id.btn_shengfen);
		button_city = (Button) view.findViewById(R.id.btn_chengqu);
		button_date = (Button) view.findViewById(R.id.btn_date);
		button_price = (Button) view.findViewById(R.id.btn_price);
		
		img_1 = (ImageView) view.findViewById(R.id.img_1);
		img_2 = (ImageView) view.findViewById(R.id.img_2);
		img_3 = (ImageView) view.findViewById(R.id.img_3);
		img_4 = (ImageView) view.findViewById(R.id.img_4);
		
		button_diqu = (Button) view.findViewById(R.id.btn_diqu);
		button_diqu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		button_province.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setTextColorBlack resets all four filter buttons first, so only the tapped one
				// ends up red with the highlighted icon.
				setTextColorBlack();
				button_province.setTextColor(getActivity().getResources().getColor(R.color.Title_red));
				img_1.setImageResource(R.drawable.fenlei_icon_b);
				Intent intent = new Intent(getActivity(),P_SelectShengActivity.class);
				intent.putExtra("type", "2");
				// The picked province comes back in onActivityResult under request code 101.
				startActivityForResult(intent, 101);
			}
		});
		
		button_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// shengId is only set by a 101 result, so the province that was located at start
				// does not count as a choice here.
				if(TextUtils.isEmpty(shengId)){
					PromptManager.showToast(getActivity(), "请先选择省");
				}else{
					setTextColorBlack();
					button_city.setTextColor(getActivity().getResources().getColor(R.color.Title_red));
					img_2.setImageResource(R.drawable.fenlei_icon_b);
					
					Intent intent = new Intent(getActivity(),P_SelectCityActivity.class);
					intent.putExtra("shengId", shengId);
					startActivityForResult(intent, 102);
				}
			}
		});
		
		button_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setTextColorBlack();
				button_date.setTextColor(getActivity().getResources().getColor(R.color.Title_red));
				img_3.setImageResource(R.drawable.fenlei_icon_b);
				Intent intent = new Intent(getActivity(),P_SelectDateActivity.class);
				startActivityForResult(intent, 104);
			}
		});
		
		button_price.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setTextColorBlack();
				button_price.setTextColor(getActivity().getResources().getColor(R.color.Title_red));
				img_4.setImageResource(R.drawable.fenlei_icon_b);
				Intent intent = new Intent(getActivity(),P_SelectPriceActivity.class);
				startActivityForResult(intent, 103);
			}
		});
		
		button_nowcity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		listview_2 = (XListView) view.findViewById(R.id.listview_2);
		// Enables pull-up paging; this fragment receives both the refresh and the load-more
		// callbacks.
		listview_2.setPullLoadEnable(true);
		listview_2.setXListViewListener(this);
		
		img_search = (ImageView) view.findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						P_SearchByNameActivity.class);
				startActivityForResult(intent, 106);
			}
		});
		// Runs the first search as soon as the views exist, with tag 101 and the page counter at
		// 0.
		searchData();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs only when the picker returned an Intent; without one, the filter, the rows and the
		// page all stay as they were.
		if (data != null) {
			Temp_SiYi.clear();
			Temp_SiYi2.clear();
			// The empty adapter blanks the visible rows before the new search answers, and ye = 0
			// makes the next request ask for page 1.
			listview_2.setAdapter(new SiYiAdapter());
			ye = 0;
			
			switch (requestCode) {
			case 101:
				shengId = data.getStringExtra("shengId");
				shengName = data.getStringExtra("shengName");
				// A new province drops any earlier city, so price and date searches need the city
				// to be picked again.
				shiId = "";
				shiName = "";
				button_nowcity.setText(shengName);
				Params.Select_Sheng = shengName;
				search_Tag = 101;
				break;
			case 102:
				shiId = data.getStringExtra("shiId");
				shiName = data.getStringExtra("shiName");
				button_nowcity.setText(shiName);
				search_Tag = 102;
				break;
			case 103:
				// "1000~3000" gives a start of 1000 and an end of 3000. "5000~" splits into a
				// single part because trailing empty strings are dropped, so it falls into the
				// else branch. "~3000" gives an empty start.
				String prices[] = data.getStringExtra("price").split("~");
				
				if(prices.length > 1){
					price_s = prices[0];
					price_e = prices[1];
				}else{
					price_s = "5000";
					price_e = "";
				}
				
				search_Tag = 103;
				break;
			case 104:
				year = data.getStringExtra("year");
				month = data.getStringExtra("month");
				day = data.getStringExtra("day");
				search_Tag = 104;
				break;
			case 106:
				name = data.getStringExtra("name");
				search_Tag = 106;
				break;
			default:
				break;
			}
			
			// Only the fields sent by the branch for the new tag are used; filters set earlier
			// stay in their fields.
			searchData();
		}
	}

	/**
	 * 加载不同的搜索
	 */
	private void searchData() {
		// A new dialog is made on each call and kept in pd_search, and handler_search dismisses
		// the latest one.
		pd_search = new ProgressDialog(getActivity());
		pd_search.setMessage("搜索中...");
		pd_search.show();
		// Network and parsing run off the calling thread, and results go back only through
		// handler_search messages.
		new Thread() {
			public void run() {
				try {
					String sub_Url = "";
					// The page number is raised before every request, so the first call after a
					// reset asks for page 1. onLoadMore lands here to fetch the next page, whose
					// rows are appended to the lists; onRefresh resets the page first.
					ye += 1;
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Each branch picks the endpoint and the query fields for one tag. An unknown
					// tag leaves sub_Url empty and sends only the page.
					switch (search_Tag) {
					case 101:
						params.clear();
						params.put("sheng", shengName);
						sub_Url = HttpIp.Search_Sheng;
						break;
					case 102:
						params.clear();
						params.put("sheng", shengName);
						params.put("shi", shiName);
						sub_Url = HttpIp.Search_Shi;
						break;
					case 103:
						// Message 3 only dismisses the dialog; the price request is still sent.
						if (TextUtils.isEmpty(shiName)) {
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = "请选择省市";
							handler_search.sendMessage(msg);
						}
						params.clear();
						params.put("sheng", shengName);
						params.put("shi", shiName);
						// A non-empty start price selects type 0 and an empty one selects type 1,
						// and both send the same two price fields.
						if(!price_s.equals("")){
							params.put("type", 0);
							params.put("sprice", price_s);
							params.put("eprice", price_e);
						}else{
							params.put("type", 1);
							params.put("sprice", price_s);
							params.put("eprice", price_e);
						}
						sub_Url = HttpIp.Search_Price;
						break;
					case 104:
						// The date search sends only the city, so without one it is not sent: the
						// warning ends it as a failed search (2).
						if (TextUtils.isEmpty(shiName)) {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = "请选择省市";
							handler_search.sendMessage(msg);
							return;
						}
						params.clear();
						params.put("shi", shiName);
						params.put("year", year);
						params.put("month", month);
						params.put("day", day);
						sub_Url = HttpIp.Search_Date;
						break;
					case 106:
						params.clear();
						params.put("name", name);
						sub_Url = HttpIp.Search_Name;
						break;

					default:
						break;
					}
					// The page number is added for every tag, after the branch may have cleared
					// params.
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(sub_Url, params);
					// An empty response body is reported as code 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_search.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// The parser class must match the list that showSiYiData and the adapter
						// read, which is why they all use the same tag test.
						if (search_Tag == 104 || search_Tag == 103 || search_Tag == 106) {
							siYi2Data = gson.fromJson(jsonStr, SiYi2M.class);
							// A msgcode of "1" marks success; any other code shows the server's
							// msg as a code 2 failure.
							if (siYi2Data.getMsgcode().equals("1")) {
								handler_search.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = siYi2Data.getMsg();
								handler_search.sendMessage(msg);
							}
						} else {
							siYiData = gson.fromJson(jsonStr, SiYiM.class);
							if (siYiData.getMsgcode().equals("1")) {
								handler_search.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = siYiData.getMsg();
								handler_search.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					// Any exception, including a parse error, ends as a code 2 failure with a
					// local text, so the handler also steps ye back.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = listview_2.getContext().getString(R.string.Local_EXCE);
					handler_search.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Every message code dismisses the dialog. A failed load (1, 2) shows why, adds no rows and
	 * steps the page back, so the next pull asks for it again; 3 comes before the answer, which
	 * redraws the list.
	 */
	Handler handler_search = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_search.isShowing()) {
				pd_search.dismiss();
			}
			// The user has left the screen: there is nothing to show the answer on.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// The first page of a search replaces the rows shown before.
				if (ye == 1) {
					Temp_SiYi.clear();
					Temp_SiYi2.clear();
				}
				showSiYiData();
				break;
			case 1:
				PromptManager.showToast(getActivity(), R.string.FAIL);
				ye--;
				// Both data fields are cleared, so showSiYiData adds no rows but still stops the
				// refresh and load-more indicators and sets the adapter again.
				siYiData = null;
				siYi2Data = null;
				showSiYiData();
				break;
			case 2:
				PromptManager.showToast(getActivity(), (String) msg.obj);
				ye--;
				siYiData = null;
				siYi2Data = null;
				showSiYiData();
				break;
			case 3:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示搜索结果
	 */
	private void showSiYiData() {
		try {
			//刷新时间
			listview_2.stopRefresh();
			listview_2.stopLoadMore();
			listview_2.setRefreshTime("刚刚");
			
			if (search_Tag == 104 || search_Tag == 103 || search_Tag == 106) {
				if (siYi2Data != null) {
					Temp_SiYi2.addAll(siYi2Data.getData());
				}
			} else {
				if (siYiData != null) {
					// Only the first entry's first list item is checked. An empty page adds no
					// rows, and the adapter below is set again.
					if(!siYiData.getData().isEmpty() && siYiData.getData().get(0).getList().get(0).getId() != null){
						Temp_SiYi.addAll(siYiData.getData());
					}
				}
			}
			
			// A new adapter is set after each answer; it reads the row lists directly, so the
			// appended rows show up through getCount.
			listview_2.setAdapter(new SiYiAdapter());
			listview_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							SiYiDetailActivity.class);
					if (search_Tag == 104 || search_Tag == 103 || search_Tag == 106) {
						// Click positions are one above the row index, so position 1 opens entry
						// 0; the entry's id and zan value are passed on.
						intent.putExtra("id", Temp_SiYi2.get(position - 1).getId());
						intent.putExtra("zan", Temp_SiYi2.get(position - 1).getZan());
					} else {
						// A SiYiM row opens the first item of its inner list, which is the same
						// item getView shows.
						intent.putExtra("id", Temp_SiYi.get(position - 1).getList().get(0).getId());
						intent.putExtra("zan", Temp_SiYi.get(position - 1).getList().get(0).getZan());
					}
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}	
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides the root view when the host turns this fragment's menu off and shows it again when
		// the menu is on; before onCreateView there is no view, so nothing changes.
		if (this.getView() != null) {
			this.getView().setVisibility(
					menuVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 设置未选中
	 */
	private void setTextColorBlack(){
		// Covers the four filter buttons and their icons; button_nowcity keeps its colour.
		button_province.setTextColor(Color.BLACK);
		button_city.setTextColor(Color.BLACK);
		button_date.setTextColor(Color.BLACK);
		button_price.setTextColor(Color.BLACK);
		img_1.setImageResource(R.drawable.fenlei_icon);
		img_2.setImageResource(R.drawable.fenlei_icon);
		img_3.setImageResource(R.drawable.fenlei_icon);
		img_4.setImageResource(R.drawable.fenlei_icon);
	}
	
	@Override
	public void onRefresh() {
		// A pull down asks for the first page again, and its answer replaces the rows.
		ye = 0;
		searchData();
	}
	
	@Override
	public void onLoadMore() {
		// Keeps the current page and filter. searchData raises ye past 1, so the handler appends
		// these rows instead of replacing them.
		searchData();
	}

	/**
	 * 加载数据列表用
	 */
	public class SiYiAdapter extends BaseAdapter {
		
		/**
		 * A new loader is made with each adapter, that is, each time showSiYiData or
		 * onActivityResult sets one.
		 */
		private ImageLoader mImageLoader;
		
		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public SiYiAdapter() {
			super();
			mImageLoader = new ImageLoader(getActivity());
		}

		@Override
		public int getCount() {
			
			// Counts the list that the current tag fills.
			if (search_Tag == 104 || search_Tag == 103 || search_Tag == 106) {
				return Temp_SiYi2.size();
			}
			return Temp_SiYi.size();
		}

		@Override
		public Object getItem(int position) {
			// The click listener reads the lists directly, so no items or ids are served here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String url;
			// A recycled row is reused as it is; every field is set again below, so no old values
			// remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.p_listadpter, null);
			}
			
			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.image_1);
			TextView txt_Name = (TextView) convertView
					.findViewById(R.id.txt_Name);
			TextView txt_Address = (TextView) convertView
					.findViewById(R.id.txt_Address);
			TextView txt_Company = (TextView) convertView
					.findViewById(R.id.txt_Company);
			TextView txt_heartCount = (TextView) convertView
					.findViewById(R.id.txt_heartCount);
			
			if (search_Tag == 104 || search_Tag == 103 || search_Tag == 106) {
				if(Temp_SiYi2.get(position).getLogo().contains("http://")){
					url = Temp_SiYi2.get(position).getLogo();
				}else{
					url = HttpIp.Img_Path + Temp_SiYi2.get(position).getLogo();
				}
				// The launcher icon shows until the loader sets the image, so a recycled row does
				// not keep its old picture in the meantime.
				img_head.setImageResource(R.drawable.ic_launcher); 
				mImageLoader.DisplayImage(url, img_head, false);
				txt_Name.setText(Temp_SiYi2.get(position).getName());
				txt_Address.setText(Temp_SiYi2.get(position).getCity());
				txt_Company.setText(Temp_SiYi2.get(position).getCompany());
				txt_heartCount.setText(Temp_SiYi2.get(position).getZan());
			} else {
				if(Temp_SiYi.get(position).getList().get(0).getLogo().contains("http://")){
					url = Temp_SiYi.get(position).getList().get(0).getLogo();
				}else{
					url = HttpIp.Img_Path + Temp_SiYi.get(position).getList().get(0).getLogo();
				}
				img_head.setImageResource(R.drawable.ic_launcher); 
				mImageLoader.DisplayImage(url, img_head, false);
				txt_Name.setText(Temp_SiYi.get(position).getList().get(0).getName());
				txt_Address.setText(Temp_SiYi.get(position).getList().get(0).getCity());
				txt_Company.setText(Temp_SiYi.get(position).getList().get(0).getCompany());
				txt_heartCount.setText(Temp_SiYi.get(position).getList().get(0).getZan());
			}
			return convertView;
		}
	}

	private static final String LinearLayout = null;

	/**
	 * Stays empty until a province is picked, and the city button checks exactly this.
	 */
	private String shengId = "";
	/**
	 * The first searches send this province name.
	 */
	private String shengName = Params.CityName; // 定位
	private String shiId = "";
	private String shiName = "";
	/**
	 * Start and end of the price range sent by tag 103, taken from the picker's "start~end" text.
	 */
	private String price_s = "";
	private String price_e = "";
	private String year = "";
	private String month = "";
	private String day = "";
	private String name = "";

	private XListView listview_2;
	private Spinner spinner, spinner_1, spinner_2, spinner_3, spinner_4;
	private Button button_diqu, button_nowcity, button_province,
			button_city, button_date, button_price;
	
	private ImageView img_search;
	private ImageView img_1,img_2,img_3,img_4;

	// 标识不同的搜索名称
	private int search_Tag = 101;
	private ProgressDialog pd_search;
	/**
	 * Hold the last parsed answer for the SiYiM tags and for the SiYi2M tags. showSiYiData appends
	 * from whichever one the tag picks, and failures set both to null.
	 */
	private SiYiM siYiData;
	private SiYi2M siYi2Data;

	// 暂存不同的数据
	private List<SiYiM.SiYiList> Temp_SiYi = new ArrayList<SiYiM.SiYiList>();
	private List<SiYi2M.SiYi2Info> Temp_SiYi2 = new ArrayList<SiYi2M.SiYi2Info>();
	/**
	 * Page number of the last request. searchData raises it before sending, onRefresh and new
	 * filters reset it to 0, and failures lower it again. It is written on the worker thread and
	 * read on the handler's thread.
	 */
	private int ye = 0;

}
