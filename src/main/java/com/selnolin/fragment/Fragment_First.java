/*
 * Shows a home screen with three parts: an auto-scrolling banner carousel, a map marking the
 * device's position, and a list of entries for one province that loads more pages on request.
 * Network calls run on plain background threads and report back through Handlers by message code:
 * 0 for success, 1 for an empty reply, 2 with error text in obj. The Handlers then update views on
 * the main thread. A location fix picks the province, each getData call fetches the next page ye,
 * and rows pile up in Temp_SiYiList until another province is chosen through
 * P_SelectShengActivity. The fetched banner data stays in lunBoData, and banner clicks read it
 * again.
 */
package com.selnolin.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.LunBoM;
import com.selnolin.domain.SiYiM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.syb.P_Main_Activity;
import com.selnolin.syb.P_Mydate_Activity;
import com.selnolin.syb.P_SelectShengActivity;
import com.selnolin.syb.R;
import com.selnolin.syb.SettingDetailActivity;
import com.selnolin.syb.SiYiDetailActivity;
import com.selnolin.syb.W_MyOrderDetail_Activity;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

@SuppressLint("NewApi")
public class Fragment_First extends Fragment implements XListView.IXListViewListener{

    /**
     * Shows the province's rows; its header row shifts click positions by one, and its load-more
     * footer drives paging.
     */
    private XListView listview;
    private AsyncImageLoader asyncImageLoader;
    private View indicator;
    private ViewPager vp_lunbo;
    /**
     * One dot per banner page, added to the indicator layout; the entry for the selected page gets
     * the focused drawable.
     */
    private ImageView[] indicator_imgs;
    private View item;
    private LayoutInflater inflater;
    private ImageView image;
    private MyAdapter adapter;
    private ListAdapter list;
    private SharedPreferences sp;
    private LunBoM lunBoData;
    private String[] urls;
    private ProgressDialog pd_lunbo;
    /**
     * Latest page reply, written on the worker thread and read by handler_get; set to null on
     * failure so showShouYeSiYiList adds nothing.
     */
    private SiYiM shouYeSiYiData;
    private LinearLayout Line_SCenter_First;
    private ProgressDialog pd_get;
    
    private String[] imgurls;
	private String[] weburls;
	
	
	private LinearLayout line_mydate;

	private LinearLayout line1;
	private Button button_allcity;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	
	/**
	 * Plain factory; the fragment takes no arguments.
	 */
	public static Fragment_First instantiation()
	{
		return new Fragment_First();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.p_fragmeng_1, null);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		// The "info" preferences hold the login "id" and "role" that the my-date click reads.
		sp = getActivity().getSharedPreferences("info", getActivity().MODE_PRIVATE);
		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
		vp_lunbo = (ViewPager) view.findViewById(R.id.vp_lunbo);
		indicator = view.findViewById(R.id.indicator);
		listview =(XListView)view.findViewById(R.id.listview);
		line1=(LinearLayout)view.findViewById(R.id.top);
		
		line_mydate = (LinearLayout)view.findViewById(R.id.Line_TCenter);
		// Same view as btn_quanguo; the listener set on it later replaces this empty one, because
		// a view keeps a single click listener.
		button_allcity=(Button)view.findViewById(R.id.btn_quanguo);
		line_mydate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// An empty id means nobody is logged in, so the host activity switches to login.
				// Role "0" opens P_Mydate_Activity, and any other role opens
				// W_MyOrderDetail_Activity.
				if(sp.getString("id", "").equals(""))
				{
					((P_Main_Activity)getActivity()).changeLogin();
					
				}
				if(!sp.getString("id", "").equals(""))
				{
					if(sp.getString("role", "0").equals("0"))
					{
						Intent intent = new Intent(getActivity(),P_Mydate_Activity.class);
						startActivity(intent);
					}else
					{
						Intent intent = new Intent(getActivity(),W_MyOrderDetail_Activity.class);
						startActivity(intent);
					}
				}
			}
		});
		button_allcity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Line_SCenter_First = (LinearLayout) view.findViewById(R.id.Line_SCenter_First);
		Line_SCenter_First.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				((P_Main_Activity)getActivity()).changeSiYi();
			}
		});
		
		btn_quanguo = (Button) view.findViewById(R.id.btn_quanguo);
		btn_quanguo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), P_SelectShengActivity.class);
				intent.putExtra("flag", "1");
				// Request code 101 is matched in onActivityResult, which reads the chosen
				// "shengName" from the result.
				startActivityForResult(intent, 101);
			}
		});
		
		// The banner fetch starts at once; the list waits for the first location fix, which
		// supplies the province.
		getLunBo();
		
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        // The listener must be registered before start so that the first fix reaches
        // onReceiveLocation.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Draws the position with the app icon as marker; NORMAL mode keeps the map from following
        // or rotating with the device.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        
        // Pull-to-refresh is off (onRefresh is empty); only the load-more footer pages data.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
	}
	
	 /**
	  * Fetches the next page for the given province. ye is increased before the request, so the
	  * first call after a reset asks for page 1. The result goes to handler_get.
	  */
	 private void getData(final String cityName)
	    {
	    	pd_get = new ProgressDialog(getActivity());
	    	pd_get.setMessage("获取数据中...");
	    	pd_get.show();
	    	new Thread()
			{
	    		
				public void run() 
				{
					try 
					{
						// Runs on the worker thread. handler_get undoes this increment on failure,
						// so the same page is asked for again next time.
						ye = ye + 1;					
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("ye", ye);
						params.put("sheng", cityName);
						String result = NetUtils.sendByGet(HttpIp.Search_Sheng, params);
						
						if (TextUtils.isEmpty(result)){
							handler_get.sendEmptyMessage(1);
						}else{
							Gson gson = new Gson();
							// Success is msgcode "1"; any other code sends code 2 with the
							// server's msg as the toast text.
							shouYeSiYiData = gson.fromJson(result, SiYiM.class);
							if (shouYeSiYiData.getMsgcode().equals("1"))
							{
								handler_get.sendEmptyMessage(0);
								
							}else 
							{
								Message message = Message.obtain();
								message.what = 2;
								message.obj = shouYeSiYiData.getMsg();
								handler_get.sendMessage(message);
							}
								
						}
						
					} catch (Exception e) 
					{
						Message message = Message.obtain();
						message.what = 2;
						// Any exception, including a JSON parse failure, becomes a code 2 message
						// with a local error string.
						message.obj = listview.getContext().getString(R.string.Local_EXCE);
						handler_get.sendMessage(message);
					}
				}
			}.start();
	    }
	 /**
	  * Created with the fragment on the main thread, so handleMessage runs there and may touch
	  * views.
	  */
	 Handler handler_get = new Handler()
		{
			public void handleMessage(android.os.Message msg) 
			{
				// The progress dialog is dismissed before the activity check, so it closes even
				// after the user leaves.
				if (pd_get.isShowing())
					pd_get.dismiss();
				// The user has left the screen: there is nothing to show the answer on.
				if (getActivity() == null)
					return;
				
				switch (msg.what) 
				{
					case 0:
					{
						showShouYeSiYiList();
					}
						break;
					case 1:
					{ 
						PromptManager.showToast(getActivity(), R.string.FAIL);
						// A failed page adds no rows and is asked again by the next load-more.
						ye--;
						shouYeSiYiData = null;
						showShouYeSiYiList();
					}
						break;
					case 2:
					{ 
						PromptManager.showToast(getActivity(), (String) msg.obj);
						ye--;
						shouYeSiYiData = null;
						showShouYeSiYiList();
					}
						break;
					
					
				}
			}
		};
		/**
		 * Province last chosen in P_SelectShengActivity; Params.CityName holds the province in use
		 * for load-more.
		 */
		String shengName="";
		/**
		 * All rows loaded so far for the current province; appended by showShouYeSiYiList and
		 * cleared only when a new province is chosen.
		 */
		private List<SiYiM.SiYiList> Temp_SiYiList=new ArrayList<SiYiM.SiYiList>();
		LocationClient mLocClient;
		private Button btn_quanguo;
		private MyLocationConfiguration.LocationMode mCurrentMode;
		BitmapDescriptor mCurrentMarker;
		private MapView mMapView;
		private BaiduMap mBaiduMap;
		/**
		 * Makes the map centre on the position only for the first fix; later fixes move just the
		 * marker.
		 */
		boolean isFirstLoc = true;
		private String lat_str="",long_str="";
		
		public class SiYiAdapter extends BaseAdapter
	    {
			/**
			 * Each adapter has its own ImageLoader, and showShouYeSiYiList creates a new adapter
			 * after every load.
			 */
			private ImageLoader mImageLoader = new ImageLoader(getActivity());
	       public ImageLoader getImageLoader() {
				return mImageLoader;
			}
			@Override
			public int getCount() {
				return Temp_SiYiList.size();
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
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				if (convertView == null)
				{
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.p_listadpter, null);
				}
				
				ImageView img_head=(ImageView) convertView.findViewById(R.id.image_1);
				TextView txt_Name=(TextView) convertView.findViewById(R.id.txt_Name);
				TextView txt_Address=(TextView) convertView.findViewById(R.id.txt_Address);
				TextView txt_Company=(TextView) convertView.findViewById(R.id.txt_Company);
				TextView txt_heartCount=(TextView) convertView.findViewById(R.id.txt_heartCount);
				
				String url;
				if (Temp_SiYiList.get(position).getList().get(0).getLogo().contains("http://"))
				{
					url = Temp_SiYiList.get(position).getList().get(0).getLogo();
				}else 
				{
					url = HttpIp.Img_Path + Temp_SiYiList.get(position).getList().get(0).getLogo();
				}
				// The placeholder is set first so a recycled row does not show the previous row's
				// picture while the new one loads.
				img_head.setImageResource(R.drawable.ic_launcher);
				mImageLoader.DisplayImage(url, img_head, false);
				
				txt_Name.setText(Temp_SiYiList.get(position).getList().get(0).getName());
				txt_Address.setText(Temp_SiYiList.get(position).getList().get(0).getCity()+"    "+Temp_SiYiList.get(position).getList().get(0).getPrice());
				txt_Company.setText(Temp_SiYiList.get(position).getList().get(0).getCompany());
				txt_heartCount.setText(Temp_SiYiList.get(position).getList().get(0).getZan());
				return convertView;
			}
	    }
		
		/**
		 * Page counter for the current province: 0 means nothing loaded yet, and getData
		 * increments it before each request.
		 */
		private int ye=0;
		/**
		 * Handles location fixes from mLocClient. Each fix updates the marker, sets the province,
		 * and calls getData, so every fix delivered also fetches a further page.
		 */
		public class MyLocationListenner implements BDLocationListener {
	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            //map view 销毁后不在处理新接收的位置
	            if (location == null || mMapView == null){
	                // mMapView is set to null in onDestroyView, so a fix arriving after the view
	                // is gone is dropped here.
	                return;
	            }
	            MyLocationData locData = new MyLocationData.Builder()
	                    .accuracy(location.getRadius())
	                    // 此处设置开发者获取到的方向信息，顺时针0-360
	                    .direction(100)
	                    .latitude(location.getLatitude())
	                    .longitude(location.getLongitude()).build();
	            
	            mBaiduMap.setMyLocationData(locData);
	            if (isFirstLoc) {
	                isFirstLoc = false;
	                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
	                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	                mBaiduMap.animateMapStatus(u);
	            }
	            lat_str=String.valueOf(location.getLatitude());
	            long_str=String.valueOf(location.getLongitude());
	            
	            // Without a province the fix is treated as failed, and a fixed default province is
	            // used for both the button label and the query.
	            if(location.getProvince()==null)
	            {
	            	Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_LONG).show();
	            	Params.CityName="河南";
					btn_quanguo.setText(Params.CityName);
					getData("河南");
	            }
	            else
	            {
	            	// The trailing 省 character is removed, so the name used in the query and on
	            	// the button is the bare province.
	            	String city=location.getProvince().replace("省","");
	            	Params.CityName=city.replace("省","");
					btn_quanguo.setText(Params.CityName);
					getData(city);
	            	
	            }
	        	
	        }
	        public void onReceivePoi(BDLocation poiLocation) {
	        }
	    }
		
		/**
		 * Does nothing, since pull-to-refresh is disabled in onViewCreated.
		 */
		public void onRefresh() {
		 }
		
		 /**
		     * 重写的接口函数
		     */
		    @Override
		    public void onLoadMore() {
		        // 分页加载数据
		    	 getData(Params.CityName);
		    }
	 /**
	  * Runs on the main thread after each reply. It ends the footer's loading state and appends
	  * the page only when there is data whose first row has a first element.
	  */
	 private void showShouYeSiYiList()
	 {
		try 
		{
			// Both stop calls are needed: whichever load was running, the header or footer spinner
			// must end even when the load failed.
			listview.stopRefresh();	
			listview.stopLoadMore();
			listview.setRefreshTime("刚刚"); 
				
			// A failed load (no data) or an empty page adds no rows. The adapter is set again either
			// way, so a province without emcees shows an empty list.
			if (shouYeSiYiData != null && !shouYeSiYiData.getData().isEmpty() && shouYeSiYiData.getData().get(0).getList().get(0) != null)
			{
			    Temp_SiYiList.addAll(shouYeSiYiData.getData());
			}
			    listview.setAdapter(new SiYiAdapter());
			    // The listener is attached again together with each new adapter, so clicks always
			    // read the current Temp_SiYiList.
			    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			       	@Override
			       	public void onItemClick(AdapterView<?> parent, View view,final int position, long id)
			       	{
			       		Intent intent = new Intent(getActivity(),SiYiDetailActivity.class);
			       		// The click position counts the XListView header row, so position-1
			       		// indexes Temp_SiYiList. The detail screen gets the first element's id and
			       		// like count.
			       		intent.putExtra("id", Temp_SiYiList.get(position-1).getList().get(0).getId());
			       		intent.putExtra("zan", Temp_SiYiList.get(position-1).getList().get(0).getZan());
			    		startActivity(intent);
			       	}
			    });       				
				
		}catch (Exception e) 
		{
			
		}
	 }
	
	 
	/**
	 * Same code scheme as handler_get: 0 builds the carousel, 1 means an empty reply, and 2
	 * carries the text in obj. It returns early once the activity is gone.
	 */
	Handler handler_lunbo = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			if (getActivity() == null)
				return;
			switch (msg.what) 
			{
				case 0:
				{
					showLunBo();	
				}
					break;
				case 1:
				{ 
					PromptManager.showToast(getActivity(), R.string.FAIL);
				}
					break;
				case 2:
				{ 
					PromptManager.showToast(getActivity(), (String)msg.obj);
				}
					break;
				
			}
		}
	};
	
	/**
	 * Loads the banner list once, in the background. lunBoData is written on the worker thread and
	 * read by showLunBo only after message 0 arrives.
	 */
	private void getLunBo()
	 {
		 new Thread()
			{
			 @Override
			 public void run() 
			 {
				 try 
				 {
					 HashMap<String, Object> params = new HashMap<String, Object>();
					 String result = NetUtils.sendByGet(HttpIp.SHouYe_LunBo, params);
					
					 if (TextUtils.isEmpty(result))
					 {
						 handler_lunbo.sendEmptyMessage(1);
					 }else
					 {
						 Gson gson = new Gson();
						 lunBoData = gson.fromJson(result, LunBoM.class);
						 // The carousel is built only for msgcode "1"; otherwise the server's msg
						 // is shown as a toast and no pages are created.
						 if (lunBoData.getMsgcode().equals("1"))
						 {
							 handler_lunbo.sendEmptyMessage(0);
						 }else 
						 {
							 Message message = Message.obtain();
							 message.what = 2;
							 message.obj = lunBoData.getMsg();
							 handler_lunbo.sendMessage(message);
						 }
					 }
				 } catch (Exception e) 
				 {
					 Message message = Message.obtain();
					 message.what = 2;
					 message.obj = listview.getContext().getString(R.string.Local_EXCE);
					 handler_lunbo.sendMessage(message);
				 }

			}
		}.start();
	 }
	
 
	@Override
	public void onPause() {
		super.onPause();
	}

	/** With its view gone the fragment stops locating and scrolling; mMapView null drops a late location. */
	@Override
	public void onDestroyView() {
		// Stops location updates and scrolling together with the view. Removing message 1 ends the
		// carousel loop, which otherwise reschedules itself forever.
		mLocClient.stop();
		mMapView.onDestroy();
		mMapView = null;
		handler_SCroller.removeMessages(1);
		super.onDestroyView();
	}
	
	private int count = 0;
	/**
	 * Builds one page and one dot per banner entry, then starts scrolling after 5 seconds. For
	 * three entries it gives count 3, three inflated page views, three dots, and the first dot
	 * focused.
	 */
	private void showLunBo()
	{
		imgurls = new String[lunBoData.getData().size()];
		weburls = new String[lunBoData.getData().size()];
		
		for (int i = 0; i < lunBoData.getData().size(); i++) 
		{
			imgurls[i] = lunBoData.getData().get(i).getImg();
		}
		/**
		 * 滚动的页数
		 */
		count = imgurls.length;
		
		urls = new String [count];
		
		for (int i = 0; i < count; i++) 
		{
			urls[i] = imgurls[i];
		}
		
		/**
		 * ViewPager要用到的视图
		 */
		List<View> list = new ArrayList<View>();
		
		/**
		 * 底部小点的图片
		 */
		indicator_imgs = new ImageView[count];
		// Pages are inflated from R.layout.item; the text set on each only numbers it, and the
		// image comes later in instantiateItem.
		inflater = LayoutInflater.from(getActivity());
		
		/**
		 * 初始化要显示的View
		 */
		for (int i = 0; i < count; i++) 
		{
			item = inflater.inflate(R.layout.item, null);
			TextView textView = (TextView) item.findViewById(R.id.text_view);
			textView.setText("第 " + i + " 个 viewPager");
			list.add(item);

		}
		
		/**
		 * 加小点
		 */
		initIndicator();
		
		/**
		 * 创建适配器
		 */
		adapter = new MyAdapter(list);
		
		/**
		 * 设置适配器
		 */
		vp_lunbo.setAdapter(adapter);
		
		/**
		 * 设置监听
		 */
		vp_lunbo.setOnPageChangeListener(new MyListener());
		// The first step comes after 5000 ms; handler_SCroller then repeats every 4000 ms.
		handler_SCroller.sendEmptyMessageDelayed(1, 5000);
	}

	/**
	 * @ClassName: MyAdapter
	 * @Description: 适配器
	 */
	private class MyAdapter extends PagerAdapter
	{

		/**
		 * Page views are created once in showLunBo and reused; destroyItem removes them from the
		 * container, and instantiateItem puts them back.
		 */
		private List<View> mList;

		public MyAdapter(List<View> list) 
		{

			this.mList = list;

		}

		@Override
		public int getCount() 
		{
			/**
			 * 返回要滑动的VIew 的个数
			 */

			return mList.size();

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{

			// Only detaches the view; it stays in mList, so the same view is returned when the
			// page comes back.
			container.removeView(mList.get(position));

		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{

			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches a page to its view.
			return view == object;

		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{

			/**
			 * 这个方法用来实例化页卡
			 */

			View view = mList.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
				}
			});
			
			// Declared final so the download callback can set the bitmap on this page's ImageView.
			final ImageView image = (ImageView) view.findViewById(R.id.image);
			String url = "";
			if (urls[position].contains("http://")) 
			{
				url = urls[position];
				
			}else 
			{
				url = HttpIp.Img_Path+urls[position];
				
			}
			asyncImageLoader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl)
				{
					try 
					{
						if (bitmap != null) 
						{
							// The bitmap becomes the background drawable; a null bitmap shows the
							// empty_photo image instead. Any exception, such as getActivity()
							// being null after the user leaves, is swallowed.
							BitmapDrawable bd = new BitmapDrawable(getActivity().getResources(),bitmap);
							image.setBackgroundDrawable(bd);
						} 
						else 
						{
							image.setImageResource(R.drawable.empty_photo);
						}
					} catch (Exception e) 
					{
						
					}
				}
			});
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// A type of "1" opens Wai_address in a browser with ACTION_VIEW; any other
					// type passes Nei_wenzhang as "msg" to SettingDetailActivity.
					if (lunBoData.getData().get(position).getType().equals("1")) 
					{
						/**
						 * 浏览器打开网页
						 */
						Uri uri = Uri.parse(lunBoData.getData().get(position).getWai_address());  
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
						startActivity(intent); 
					}else 
					{
						Intent intent = new Intent(getActivity(), SettingDetailActivity.class);
						intent.putExtra("msg", lunBoData.getData().get(position).getNei_wenzhang());
						startActivity(intent);
					}
				}
			});
			
			// Removing before adding keeps a reused view from being added while it still has a
			// parent, which addView would reject.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);

		}

	}
	
	
	

	/**
	 * @ClassName: MyListener
	 * @Description: 监听事件
	 */
	private class MyListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Resets every dot, then focuses the selected page's dot, so exactly one dot is
		 * highlighted after each page change.
		 */
		@Override
		public void onPageSelected(int arg0) 
		{
			/**
			 * 设置当前的point为选中状态
			 */
			for (int i = 0; i < indicator_imgs.length; i++)
			{
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}
			indicator_imgs[arg0].setBackgroundResource(R.drawable.indicator_focused);
		}
	}
	
	/**
	 * 设置底部的point
	 */
	private void initIndicator() 
	{
		
		
		// Each dot is a 15 by 15 pixel ImageView with 7 pixel side and 10 pixel top and bottom
		// margins, added to the indicator layout. The first starts focused to match page 0.
		for (int i = 0; i < count; i++) 
		{

			ImageView imgView = new ImageView(getActivity());
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(15, 15);
			/**
			 * 设置底部point 的外边距
			 */
			params_linear.setMargins(7, 10, 7, 10);

			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;

			if (i == 0) {

				indicator_imgs[i].setBackgroundResource(R.drawable.indicator_focused);

			} 
			else
			{

				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);

			}
			/**
			 * 将小点添加至指示器布局上
			 */
			
			((ViewGroup) indicator).addView(indicator_imgs[i]);
		}
	}
	
	/**
	 * 轮播
	 */
	private Handler handler_SCroller = new Handler(){
		// Message 1 advances the carousel by one page and schedules itself again.
		public void handleMessage(android.os.Message msg) 
		{
		switch(msg.what)
		{
			case 1:
				try 
				{
					index ++;
					// index only grows, so the modulo wraps it. With count 3, index 1, 2, 3, 4
					// selects pages 1, 2, 0, 1. If count is 0, the division throws; the exception
					// is caught and the loop stops because nothing is rescheduled.
					vp_lunbo.setCurrentItem(index % count);
					handler_SCroller.sendEmptyMessageDelayed(1, 4000);
				}catch (Exception e) 
				{
					
				}
			break;
		}
		}
	};
	
	 @Override
		public void setMenuVisibility(boolean menuVisible) 
		{
			super.setMenuVisibility(menuVisible);
			// When the fragment's menu is hidden, its whole view is set to GONE, and it is shown
			// again when the menu becomes visible.
			if (this.getView() != null)
				this.getView().setVisibility(menuVisible?View.VISIBLE:View.GONE);
		}

	int index = 0;

	 
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data) ;
			// A result without data, as when the picker is closed without a choice, changes
			// nothing.
			if ((data) != null) 
			{
				if(requestCode == 101)
				{
					//省放入这个方法
					ye=0;
							// Resets paging before the new fetch: ye back to 0, rows cleared, and
							// an empty adapter shown, so getData then asks page 1 of the chosen
							// province.
							Temp_SiYiList.clear();
							listview.setAdapter(new SiYiAdapter());
					shengName = data.getStringExtra("shengName");
					// Params.CityName is what onLoadMore passes to getData, so later pages follow
					// the chosen province.
					Params.CityName=shengName;
					btn_quanguo.setText(shengName);
					getData(shengName);
				}
				
			}
		}
    }
