/*
 * Shows a month calendar of the signed-in user's bookings, with a list of the same entries below
 * it and buttons to add a booking or share the month. Each month change swaps a fresh grid into
 * the ViewFlipper, moves month_c and calls getData, whose background reply reaches handler_get on
 * the UI thread. That handler rebuilds the CalendarAdapter for year_c and month_c, and on success
 * showData turns the reply into the date keys in listyy that mark the grid. listyy and
 * myDateData's data share indices, and the click handlers rely on this to find the item for a
 * date.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.selnolin.calendar.CalendarAdapter;
import com.selnolin.domain.DangQiType;
import com.selnolin.domain.MyDateM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class P_Mydate_Activity extends P_Base_Activity implements OnClickListener {
	private TextView currentMonth; // 展示当前月
	private ImageView prevMonth; // 显示前一个月
	private ImageView nextMonth; // 显示后一个月
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;
	private ViewFlipper flipper = null;
	private GridView gridView = null;
	/**
	 * Only read in this class, so the displayed month comes from month_c, not from these
	 * offsets. Being static, they are shared by every instance.
	 */
	private static int jumpMonth = 0; // 月份偏移，默认为0（即显示当前月）
	private static int jumpYear = 0; // 年份偏移，默认为0(即当前年)
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Selected day as year-month-day without zero padding; it starts as today, grid taps change
	 * it, and btn_add passes it on.
	 */
	private String currentDate = "";
	private int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
	/**
	 * Date keys built by showData, one per item in myDateData's data and in the same order.
	 */
	private List<DangQiType> listyy = new ArrayList<DangQiType>();
	private Button btn_add;
	private Button btn_share;
	private ListView lv_date;
	private MyDateM myDateData;
	private ProgressDialog pd_get;
	
	private SharedPreferences sp;
	private String dateStr = "";
	
	/**
	 * The pattern has no zero padding, so a third month yields "3" rather than "03", and the split
	 * parts parse straight to the current year, month and day.
	 */
	public P_Mydate_Activity() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		setContentView(R.layout.p_mydate);
		changeTitle("我的档期");
		
		// The "info" preferences supply the user id sent to the server, plus the name and id used
		// when sharing.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		
		currentMonth = (TextView) findViewById(R.id.currentMonth); // 显示日期的标题
		prevMonth = (ImageView) findViewById(R.id.prevMonth); // 上一月
		nextMonth = (ImageView) findViewById(R.id.nextMonth); // 下一月
		setListener();
		gestureDetector = new GestureDetector(this, new MyGestureListener()); // 用户滑动日历的监听器，用来切换月份
		flipper = (ViewFlipper) findViewById(R.id.flipper); // 用viewflipper
															// 装gridview才能实现滑动的效果
		flipper.removeAllViews();
		// listyy is still empty here, so no day is marked until onResume's getData brings the
		// first reply.
		calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, listyy, year_c, month_c, day_c);
		dateStr = year_c + "-" + month_c + "-" + day_c;
		addGridView();
		gridView.setAdapter(calV);
		flipper.addView(gridView, 0);
		addTextToTopTextView(currentMonth); // 动态设置日期
		
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so the next screen gets null unless the selected date has an
				// entry; in that case the item at the same index in myDateData is handed over, and
				// if several entries share the date the last match wins.
				Params.DataInfo = null;
				Intent intent = new Intent(P_Mydate_Activity.this, P_SiYiAddDangQiActivity.class);
					intent.putExtra("date", dateStr);
					for (int i = 0; i < listyy.size(); i++) {
						if (listyy.get(i).getDateStr().equals(dateStr.replace("-", ""))) {
							Params.DataInfo = myDateData.getData().get(i);
						}
					}
				startActivity(intent);
			}
		});
		
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setVisibility(View.VISIBLE);
		btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		
		lv_date = (ListView) findViewById(R.id.lv_date);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every resume, so both the first load and returns from the add or detail
		// screens refresh the month shown.
		getData();
	}

	private void enterNextMonth(int gvFlag) {
		addGridView(); // 添加一个gridView
		System.out.println();
		// gvFlag is always 0 in this class, so the new grid goes to index 1, after the current
		// one.
		flipper.addView(gridView, gvFlag + 1);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		// showNext animates from the old grid at index 0 to the new one, then index 0 is removed,
		// leaving only the new grid, which stays blank until handler_get gives it an adapter.
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	private void enterPrevMonth(int gvFlag) {
		addGridView(); // 添加一个gridView
		flipper.addView(gridView, gvFlag + 1);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
		// With two children, showPrevious from index 0 wraps to index 1, the new grid, before the
		// old one is removed.
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	public void addTextToTopTextView(TextView view) {
		// Reads the shown year and month from calV, so it must run after calV is replaced to stay
		// in step with the grid.
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年").append(
				calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
	}

	private void addGridView() {
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int Width = display.getWidth();
		int Height = display.getHeight();

		// A new grid replaces the gridView field on every call, so later setAdapter calls reach
		// the grid most recently added to the flipper.
		gridView = new GridView(this);
		// Seven columns, one per weekday.
		gridView.setNumColumns(7);
		gridView.setColumnWidth(40);
		// 720*1280
		if (Width == 720 && Height == 1280) {
			gridView.setColumnWidth(40);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除gridView边框
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setOnTouchListener(new OnTouchListener() {
			// 将gridview中的触摸事件回传给gestureDetector
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the grid goes to the gesture detector so a horizontal fling
				// changes month; its result tells the grid whether the event was consumed.
				return P_Mydate_Activity.this.gestureDetector
						.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// Only positions from startPosition - 7 to endPosition - 7 inclusive are handled;
				// a tap anywhere else does nothing.
				if (startPosition <= position + 7
						&& position <= endPosition - 7) {
					// The day is the text before the first dot in the adapter's value for the
					// tapped cell.
					String scheduleDay = calV.getDateByClickItem(position)
							.split("\\.")[0];
					// 这一天的阳历
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();

					// Every visible cell is reset to white except those whose first text line
					// equals today's day of the month, which keep their look; the tapped cell is
					// then painted light gray.
					for (int i = 0; i < parent.getChildCount(); i++) {
						Calendar c = Calendar.getInstance();
						int day = Integer.valueOf((((TextView) parent
								.getChildAt(i).findViewById(R.id.tvtext))
								.getText().toString().split("\n")[0]));
						if (day != c.get(Calendar.DATE)) {
							parent.getChildAt(i).setBackgroundColor(
									Color.WHITE);
						}
					}

					view.setBackgroundColor(getResources().getColor(
							R.color.Light_gray));
					// Built unpadded like the keys in listyy, so removing the dashes gives a key
					// that can be compared with them.
					dateStr = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;
					// A tapped day with a booking opens its detail screen through the shared index
					// into myDateData; a day without one only changes the selection that btn_add
					// uses.
					for (int i = 0; i < listyy.size(); i++) {
						if (listyy.get(i).getDateStr().equals(dateStr.replace("-", ""))) {
							Intent intent = new Intent(P_Mydate_Activity.this, P_DangQiDetailActivity.class);
							intent.putExtra("id", myDateData.getData().get(i).getId());
							intent.putExtra("type", myDateData.getData().get(i).getType());
							startActivity(intent);
						}
					}
				}

			}
		});
		gridView.setLayoutParams(params);

	}

	private void setListener() {
		prevMonth.setOnClickListener(this);
		nextMonth.setOnClickListener(this);
	}

	/**
	 * month_c changes only after the grid is swapped. The grid is rebuilt with the new month when
	 * getData's reply arrives. getData carries a month below 1 or above 12 into year_c.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prevMonth:
			enterPrevMonth(gvFlag);
			month_c --;
			break;
		case R.id.nextMonth:
			enterNextMonth(gvFlag);
			month_c ++;
			break;
		default:
			break;
		}
		getData();
	}

	private class MyGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// This local flag hides the field; both are 0.
			int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
			// A horizontal move of more than 120 pixels counts as a swipe: leftward goes to the
			// next month, rightward to the previous one, and anything shorter returns false.
			if (e1.getX() - e2.getX() > 120) {
				// 像左边滑动
				enterNextMonth(gvFlag);
				month_c = month_c + 1;
				getData();
				return true;
			} else if (e1.getX() - e2.getX() < -120) {
				// 向右边滑动
				enterPrevMonth(gvFlag);
				month_c = month_c - 1;
				getData();
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Runs the request off the UI thread and reports to handler_get. Message 0 means success with
	 * the parsed reply in obj, 1 an empty reply, and 2 a message text in obj. The year sent is
	 * year_c, paired with month_c.
	 */
	private void getData() {
		// month_c is brought into 1..12 with the carry added to year_c: for 13, floorDiv(12, 12) =
		// 1 is added to the year and floorMod(12, 12) + 1 = 1; for 0, floorDiv(-1, 12) = -1 and
		// floorMod(-1, 12) + 1 = 12.
		year_c += Math.floorDiv(month_c - 1, 12);
		month_c = Math.floorMod(month_c - 1, 12) + 1;
		// A new dialog is made per call; handler_get dismisses whichever one pd_get points to when
		// a reply arrives.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("year", year_c);
					params.put("month", month_c);
					
					String jsonStr = NetUtils.sendByGet(HttpIp.My_Date, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						MyDateM data = gson.fromJson(jsonStr, MyDateM.class);
						// Msgcode "1" marks success; any other code forwards the server's own
						// message text.
						if (data.getMsgcode().equals("1")) {
							handler_get.sendMessage(handler_get.obtainMessage(0, data));
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = data.getMsg();
							handler_get.sendMessage(msg);
						}
					}
					
				} catch (Exception e) {
					// Any exception while sending or parsing is reported as message 2 with the
					// local error text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_get.sendMessage(msg);
				}
			}
		}.start();
	}
	
	Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			// Runs for every message, so the grid and title move to year_c and month_c with
			// whatever listyy holds, even when the request fails or comes back empty; message 1
			// shows nothing more.
			calV = new CalendarAdapter(P_Mydate_Activity.this, getResources(),
					jumpMonth, jumpYear, year_c, month_c, day_c, listyy,
					year_c, month_c, day_c);
			gridView.setAdapter(calV);
			addTextToTopTextView(currentMonth);
			switch (msg.what) {
			case 0:
				myDateData = (MyDateM) msg.obj;
				showData();
				break;
			case 2:
				PromptManager.showToast(P_Mydate_Activity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	private void showData() {
		// Rebuilt from scratch so keys from the previous month do not linger.
		listyy.clear();
		for (int i = 0; i < myDateData.getData().size(); i++) {
			String[] dates = myDateData.getData().get(i).getDate().split("-");
			String flag_year = dates[0];
			String flag_month = dates[1];
			// Only values below 10 lose their zeros: parts "03" and "05" become "3" and "5", so
			// the key is the year followed by "35", the same form as dateStr with its dashes
			// removed.
			if (Integer.valueOf(flag_month) < 10) {
				flag_month = dates[1].replace("0", "");
			}
			
			String flag_day = dates[2];
			if (Integer.valueOf(flag_day) < 10) {
				flag_day = dates[2].replace("0", "");
			}
			listyy.add(new DangQiType(flag_year + flag_month + flag_day, myDateData.getData().get(i).getType()));
		}
		
		// A new adapter is needed for the fresh keys in listyy to show as marked days.
		calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, listyy, year_c, month_c, day_c);
		gridView.setAdapter(calV);
		
		
		calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, listyy, year_c, month_c, day_c);
		gridView.setAdapter(calV);
		addTextToTopTextView(currentMonth); // 动态设置日期
		// The list adapter is created once and afterwards only notified, since it reads myDateData
		// directly and that field now holds the new reply.
		if (
				myDateAdapter == null) {
			myDateAdapter = new MyDateAdapter();
			lv_date.setAdapter(myDateAdapter);
		} else {
			myDateAdapter.notifyDataSetChanged();
		}
		
		// List rows use the same indices as myDateData's data, so a tapped row opens that item's
		// detail screen.
		lv_date.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(P_Mydate_Activity.this, P_DangQiDetailActivity.class);
				intent.putExtra("id", myDateData.getData().get(position).getId());
				intent.putExtra("type", myDateData.getData().get(position).getType());
				startActivity(intent);
			}
		});
	}
	
	private MyDateAdapter myDateAdapter;
	/**
	 * Reads myDateData on every call, so it can only be attached after a successful reply has set
	 * that field, as showData does.
	 */
	private class MyDateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myDateData.getData().size();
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
			// Rows are inflated only when no recycled view is given; text and colour are set on
			// every call so reused rows show the right item.
			if (convertView == null) {
				convertView = LayoutInflater.from(P_Mydate_Activity.this).inflate(R.layout.mydate_item, null);
			}
			TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			tv_city.setText(myDateData.getData().get(position).getName());
			tv_date.setText(myDateData.getData().get(position).getDate());
			
			// Items of type "1" show their name in the title red, all others in black.
			if (myDateData.getData().get(position).getType().equals("1")) {
				tv_city.setTextColor(getResources().getColor(R.color.Title_red));
			} else {
				tv_city.setTextColor(Color.BLACK);
			}
			return convertView;
		}

	}
	
	/**
	 * The shared links carry the stored user id, year_c and month_c, the same values sent in
	 * getData.
	 */
	private void showShare() {
		// The SDK is initialised on every share, before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();

		oks.setTitle("这是：" + sp.getString("name", "") + "的档期:"  + "这是我这个月的档期安排，有需要婚礼司仪的朋友请下载司仪宝对我进行关注");

		// Title link, main link and site link all point to the same calendar page for this user
		// and month.
		oks.setTitleUrl(HttpIp.Img_Path + "/calendar.html?uid=" + sp.getString("id", "")
				+ "&y=" + year_c + "&m=" + month_c);

		oks.setText("这是我这个月的档期安排，有需要婚礼司仪的朋友请下载司仪宝对我进行关注，你们的支持是我前进的动力。");
		oks.setImageUrl("https://mmbiz.qlogo.cn/mmbiz/HSBxjqZoGvURdUQW53RE5xSCQwpPSamXTeDTwWXgRYnkeVPicd7XDOiaOGxpIMLe0ohamE1FKPrYhQrYcEZbo43w/0?wx_fmt=png");
		oks.setUrl(HttpIp.Img_Path + "/calendar.html?uid=" + sp.getString("id", "")
				+ "&y=" + year_c + "&m=" + month_c);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(HttpIp.Img_Path + "/calendar.html?uid=" + sp.getString("id", "")
				+ "&y=" + year_c + "&m=" + month_c);

		oks.show(this);
	}
}
