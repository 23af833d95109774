/*
 * Shows a month calendar of the booked dates for the person named by the "id" intent extra, and
 * lets a logged-in company account start a booking for a chosen day. The month grid sits in a
 * ViewFlipper. Arrow clicks or horizontal flings swap in a new GridView, step month_c and call
 * getData(). That method fetches the month's booked dates on a worker thread, and handler_yuyue
 * rebuilds the CalendarAdapter from them. Tapping a day stores it in dateStr and calls
 * getData(year, month, day), whose reply reaches handler_get and decides which of btn_z and btn_w
 * are enabled. Those buttons check dateStr against today and the saved role, then open
 * YuYueSiYiActivity.
 */
package com.selnolin.syb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.selnolin.calendar.CalendarAdapter;
import com.selnolin.domain.DangQiType;
import com.selnolin.domain.MyDateM;
import com.selnolin.domain.SiYiDateM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 司仪档期
 */
public class P_ShowSiYiDateActivity extends P_Base_Activity implements View.OnClickListener {
    /**
     * Receives every touch on the current grid (see addGridView) so MyGestureListener can page
     * months by fling.
     */
    private GestureDetector gestureDetector = null;
    /**
     * Adapter of the grid now shown; it is replaced, never updated, whenever the month or listyy
     * changes, and is read by the header and the day-click handler.
     */
    private CalendarAdapter calV = null;
    private ViewFlipper flipper = null;
    private GridView gridView = null;
    private TextView currentMonth;
    private ImageView prevMonth;
    private ImageView nextMonth;
    private SharedPreferences sp;

    /**
     * Static, so shared by every instance; this class never changes them, so each CalendarAdapter
     * gets 0 for both.
     */
    private static int jumpMonth = 0;
    private static int jumpYear = 0;
    /**
     * Today's date from the constructor; month_c is 1-based and is stepped by one per page, so it
     * can leave 1..12, e.g. 13 after paging forward from December, which getData() folds into the
     * next year.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    private Button btn_z, btn_w;
    /**
     * Always 0 here, so each page swap inserts the new grid at flipper index 1.
     */
    private int gvFlag = 0;
    /**
     * Booked days of the shown month, keyed as built in showData(); handed to every
     * CalendarAdapter and cleared on an error reply.
     */
    private List<DangQiType> listyy = new ArrayList<DangQiType>();
    /**
     * Selected day as year-month-day without zero padding, e.g. month 3 stays "3"; the booking
     * buttons split it on '-' and pad it before comparing with today.
     */
    private String dateStr = "";
    /**
     * Progress dialogs of the month fetch and the day fetch; each is created anew per call and
     * dismissed by its own handler.
     */
    private ProgressDialog pd_yuyue;
    private ProgressDialog pd_get;
    /**
     * Latest parsed replies; written on the worker threads and read by the handlers once the
     * matching message arrives.
     */
    private SiYiDateM siYiDateData;
    private MyDateM myDateData;

    public P_ShowSiYiDateActivity() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); // 当前日期
        // The pattern "yyyy-M-d" does not pad, so each '-' part parses as a plain number; e.g. the
        // ninth of March yields month 3 and day 9.
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turning off the title must come before setContentView, which is why it is the first
        // window call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_p__show_si_yi_date);
        changeTitle("司仪档期");

        currentMonth = (TextView) findViewById(R.id.currentMonth);
        prevMonth = (ImageView) findViewById(R.id.prevMonth);
        nextMonth = (ImageView) findViewById(R.id.nextMonth);

        sp = getSharedPreferences("info", MODE_PRIVATE);
        btn_z = (Button) findViewById(R.id.btn_z);
        btn_w = (Button) findViewById(R.id.btn_w);

        // The listeners need the four views found above, so this call stays after the lookups.
        setListener();

        gestureDetector = new GestureDetector(this, new MyGestureListener());

        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // Clears any children the layout put in the flipper so it holds only the generated grid;
        // the page swaps rely on that when they remove index 0.
        flipper.removeAllViews();
        // The first adapter gets an empty listyy; booked days appear once the month fetch below
        // replies.
        calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, listyy, year_c, month_c, day_c);
        addGridView();
        gridView.setAdapter(calV);
        flipper.addView(gridView, 0);
        addTextToTopTextView(currentMonth);

        // Today's date again, through Calendar, to seed dateStr and the day query; like the
        // constructor it is unpadded.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH 从0开始
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        dateStr = year + "-" + month + "-" + day;
        // Two fetches start at once: the day status that drives the buttons, and the month's
        // booked dates that mark the grid.
        getData(year + "", month + "", day + "");

        getData();
    }

    /**
     * 移动到下一月
     */
    private void enterNextMonth(int gvFlag) {
        // Runs before the caller steps month_c, so this adapter gets the old value; handler_yuyue
        // replaces it once the caller's month fetch replies.
        addGridView(); // 添加一个gridView
        calV = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, listyy, year_c, month_c, day_c);
        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth);

        // With gvFlag at 0 the new grid goes to index 1 behind the current one at 0; showNext
        // moves to it and removeViewAt(0) drops the old page, leaving one child.
        flipper.addView(gridView, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
    }

    /**
     * 移动到上一个月
     */
    private void enterPrevMonth(int gvFlag) {
        addGridView(); // 添加一个gridView
        calV = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, listyy, year_c, month_c, day_c);
        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth);

        flipper.addView(gridView, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        // With two children, showPrevious wraps from index 0 to the new grid at index 1, so the
        // old page at 0 can be removed just as in enterNextMonth.
        flipper.showPrevious();
        flipper.removeViewAt(0);

    }

    /**
     * Reads the shown year and month from calV, so it must follow each adapter replacement to keep
     * the header in step.
     */
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();
        textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月").append("\t");
        view.setText(textDate);
    }

    /**
     * Builds a fresh seven-column grid and stores it in gridView; callers must set its adapter and
     * add it to the flipper.
     */
    private void addGridView() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int Width = display.getWidth();
        int Height = display.getHeight();

        gridView = new GridView(this);

        gridView.setNumColumns(7);
        // Both paths end at width 40; the screen-size check sets the same value.
        gridView.setColumnWidth(40);
        if (Width == 720 && Height == 1280) {
            gridView.setColumnWidth(40);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        // Forwarding every touch to the gesture detector is what lets a fling on the grid page
        // months.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();
                // Only positions from startPosition - 7 up to endPosition - 7 react; taps
                // elsewhere do nothing.
                if (startPosition <= position + 7 && position <= endPosition - 7) {
                    // The clicked item's text holds the day before a '.', so part 0 is the day
                    // number.
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0]; // 这一天的阳历
                    String scheduleYear = calV.getShowYear();
                    String scheduleMonth = calV.getShowMonth();

                    // Whitens each visible cell except those whose first text line equals today's
                    // day of month, so a cell with that number keeps its background in whatever
                    // month is shown.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        Calendar c = Calendar.getInstance();
                        int day = Integer.valueOf(((TextView) parent.getChildAt(i).findViewById(R.id.tvtext)).getText().toString().split("\n")[0]);
                        if (day != c.get(Calendar.DATE)) {
                            parent.getChildAt(i).setBackgroundColor(Color.WHITE);
                        }
                    }

                    // The tapped cell is grayed after the reset, so it alone shows as selected.
                    view.setBackgroundColor(Color.GRAY);
                    dateStr = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;

                    // Asks for this day's status; handler_get then enables or disables the two
                    // booking buttons.
                    getData(scheduleYear, scheduleMonth, scheduleDay);

                    Date nowdate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                    // Pads month and day to two digits to fit yyyy/MM/dd, e.g. 3 becomes 03.
                    String[] dates = dateStr.split("-");
                    if (Integer.valueOf(dates[1]) < 10) {
                        dates[1] = "0" + dates[1];
                    }
                    if (Integer.valueOf(dates[2]) < 10) {
                        dates[2] = "0" + dates[2];
                    }
                    Date d = null;
                    try {
                        d = sdf.parse(dates[0] + "/" + dates[1] + "/" + dates[2]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The parsed date is midnight, earlier than the current moment, so tapping
                    // today also warns; the warning does not undo the selection or the fetch
                    // above.
                    if (d.before(nowdate)) {
                        PromptManager.showToast(getApplicationContext(), "选择日期应晚于今天");
                    }

                }
            }
        });
        gridView.setLayoutParams(params);
    }

    private void setListener() {
        prevMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
        btn_w.setOnClickListener(this);
        btn_z.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Prev and next swap the grid first, then step month_c and reload that month's bookings.
        switch (v.getId()) {
            case R.id.prevMonth:
                enterPrevMonth(gvFlag);
                month_c = month_c - 1;
                getData();
                break;
            case R.id.nextMonth:
                enterNextMonth(gvFlag);
                month_c = month_c + 1;
                getData();
                break;
            // Same date check as a grid tap; only a date after now and a stored role other than
            // empty or "0" open the booking screen.
            case R.id.btn_z:
                Date nowdate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                String[] dates = dateStr.split("-");
                if (Integer.valueOf(dates[1]) < 10) {
                    dates[1] = "0" + dates[1];
                }
                if (Integer.valueOf(dates[2]) < 10) {
                    dates[2] = "0" + dates[2];
                }
                Date d = null;
                try {
                    d = sdf.parse(dates[0] + "/" + dates[1] + "/" + dates[2]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (d.before(nowdate)) {
                    PromptManager.showToast(getApplicationContext(), "选择日期应晚于今天");
                } else {
                    // role comes from the "info" preferences; an empty value and "0" get the same
                    // login prompt and both block the booking.
                    if (sp.getString("role", "").equals("")) {
                        PromptManager.showToast(getApplicationContext(), "请登录婚庆公司账号才可预约");
                    } else if (sp.getString("role", "").equals("0")) {
                        PromptManager.showToast(getApplicationContext(), "请登录婚庆公司账号才可预约");
                    } else {
                        Intent intent1 = new Intent(this, YuYueSiYiActivity.class);
                        intent1.putExtra("date", dateStr);
                        intent1.putExtra("id", getIntent().getStringExtra("id"));
                        // statu tells the booking screen which button started it: "1" here, "2"
                        // from btn_w.
                        intent1.putExtra("statu", "1");
                        intent1.putExtra("name", getIntent().getStringExtra("name"));
                        // isban is "0" only beyond 15 days. Example: now is midday and d is
                        // midnight 15 dates ahead, so 14.5 days truncate to 14, plus 1 gives 15,
                        // not over 15, so "1"; 16 dates ahead gives 16 and "0".
                        if (daysBetween(nowdate, d) + 1 > 15) {
                            intent1.putExtra("isban", "0");
                        } else {
                            intent1.putExtra("isban", "1");
                        }
                        Params.YuYue_IsOk = 0;
                        startActivity(intent1);
                    }
                }
                break;
            // Mirrors btn_z, differing only in statu "2" and the variable names.
            case R.id.btn_w:
                Date nowdate1 = new Date();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                String[] dates1 = dateStr.split("-");
                if (Integer.valueOf(dates1[1]) < 10) {
                    dates1[1] = "0" + dates1[1];
                }
                if (Integer.valueOf(dates1[2]) < 10) {
                    dates1[2] = "0" + dates1[2];
                }
                Date d1 = null;
                try {
                    d1 = sdf1.parse(dates1[0] + "/" + dates1[1] + "/" + dates1[2]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (d1.before(nowdate1)) {
                    PromptManager.showToast(getApplicationContext(), "选择日期应晚于今天");
                } else {
                    if (sp.getString("role", "").equals("")) {
                        PromptManager.showToast(getApplicationContext(), "请登录婚庆公司账号才可预约");
                    } else if (sp.getString("role", "").equals("0")) {
                        PromptManager.showToast(getApplicationContext(), "请登录婚庆公司账号才可预约");
                    } else {
                        Intent intent2 = new Intent(this, YuYueSiYiActivity.class);
                        intent2.putExtra("date", dateStr);
                        intent2.putExtra("id", getIntent().getStringExtra("id"));
                        intent2.putExtra("statu", "2");
                        intent2.putExtra("name", getIntent().getStringExtra("name"));
                        if (daysBetween(nowdate1, d1) + 1 > 15) {
                            intent2.putExtra("isban", "0");
                        } else {
                            intent2.putExtra("isban", "1");
                        }
                        Params.YuYue_IsOk = 0;
                        startActivity(intent2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built with the activity on the main thread, so replies from the worker run here; every reply
     * first dismisses the dialog and rebuilds the adapter from the current listyy and month_c, so
     * even an empty reply leaves the grid on the stepped month.
     */
    @SuppressLint("HandlerLeak")
    Handler handler_yuyue = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (pd_yuyue.isShowing()) {
                pd_yuyue.dismiss();
            }
            calV = new CalendarAdapter(P_ShowSiYiDateActivity.this, P_ShowSiYiDateActivity.this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, listyy, year_c, month_c, day_c);
            gridView.setAdapter(calV);
            addTextToTopTextView(currentMonth);
            // 0 remaps listyy from myDateData; 2 clears it so marks from the prior month do not
            // carry over; 1 keeps listyy as it was. The text in msg.obj is not read.
            switch (msg.what) {
                case 0:
                    showData();
                    break;
                case 2:
                    listyy.clear();
                    calV = new CalendarAdapter(P_ShowSiYiDateActivity.this, P_ShowSiYiDateActivity.this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, listyy, year_c, month_c, day_c);
                    gridView.setAdapter(calV);
                    addTextToTopTextView(currentMonth);
                    break;
            }
        }
    };
    /**
     * Maps the day reply onto the two buttons: red and enabled offers a booking, gray and disabled
     * reads as already booked.
     */
    @SuppressLint("HandlerLeak")
    Handler handler_get = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // The first entry's date field works as a status code: "0" leaves only btn_w
                    // open, "1" only btn_z, and any other value closes both.
                    if (siYiDateData.getData().get(0).getDate().equals("0")) {
                        btn_z.setBackgroundResource(R.drawable.btn_dangqi_gray);
                        btn_z.setEnabled(false);
                        btn_z.setTextColor(Color.BLACK);
                        btn_z.setText("档期已预约");
                        btn_w.setBackgroundResource(R.drawable.btn_dangqi_red);
                        btn_w.setEnabled(true);
                        btn_w.setTextColor(Color.WHITE);
                        btn_w.setText("预约该档期");
                    } else if (siYiDateData.getData().get(0).getDate().equals("1")) {
                        btn_z.setBackgroundResource(R.drawable.btn_dangqi_red);
                        btn_z.setEnabled(true);
                        btn_z.setTextColor(Color.WHITE);
                        btn_z.setText("预约该档期");
                        btn_w.setTextColor(Color.BLACK);
                        btn_w.setBackgroundResource(R.drawable.btn_dangqi_gray);
                        btn_w.setEnabled(false);
                        btn_w.setText("档期已预约");
                    } else {
                        btn_z.setBackgroundResource(R.drawable.btn_dangqi_gray);
                        btn_z.setEnabled(false);
                        btn_z.setTextColor(Color.BLACK);
                        btn_w.setBackgroundResource(R.drawable.btn_dangqi_gray);
                        btn_w.setEnabled(false);
                        btn_w.setTextColor(Color.BLACK);
                        btn_z.setText("档期已预约");
                        btn_w.setText("档期已预约");
                    }
                    break;
                // An empty reply (1) and an error or failed call (2) both leave both buttons open;
                // the date and role checks in onClick still apply.
                case 1:
                    btn_z.setBackgroundResource(R.drawable.btn_dangqi_red);
                    btn_z.setTextColor(Color.WHITE);
                    btn_z.setEnabled(true);
                    btn_w.setBackgroundResource(R.drawable.btn_dangqi_red);
                    btn_w.setEnabled(true);
                    btn_w.setTextColor(Color.WHITE);
                    btn_z.setText("预约该档期");
                    btn_w.setText("预约该档期");
                    break;
                case 2:
                    btn_z.setBackgroundResource(R.drawable.btn_dangqi_red);
                    btn_z.setTextColor(Color.WHITE);
                    btn_z.setEnabled(true);
                    btn_w.setBackgroundResource(R.drawable.btn_dangqi_red);
                    btn_w.setEnabled(true);
                    btn_w.setTextColor(Color.WHITE);
                    btn_z.setText("预约该档期");
                    btn_w.setText("预约该档期");
                    break;
            }
        }
    };

    /**
     * Fetches the booked dates of the month in year_c/month_c for the id extra on a new thread;
     * handler_yuyue gets what 0 on msgcode "1", 1 on an empty body, and 2 on any other msgcode or
     * any exception, with a text in obj.
     */
    private void getData() {
        pd_yuyue = new ProgressDialog(this);
        pd_yuyue.setMessage("获取数据中...");
        pd_yuyue.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    Calendar c = Calendar.getInstance();
                    params.put("uid", getIntent().getStringExtra("id"));
                    // The shown year and month: month_c runs past 12 or below 1 when the calendar is
                    // paged across a year, and the lenient calendar carries that into the year.
                    c.set(year_c, month_c - 1, 1);
                    params.put("year", c.get(Calendar.YEAR));
                    params.put("month", c.get(Calendar.MONTH) + 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.My_Date, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_yuyue.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        myDateData = gson.fromJson(jsonStr, MyDateM.class);
                        if (myDateData.getMsgcode().equals("1")) {
                            handler_yuyue.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = myDateData.getMsg();
                            handler_yuyue.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {// Local Exception
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_yuyue.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Rebuilds listyy from myDateData: each "y-m-d" date loses the leading zero of month and day
     * and the parts are joined without separators, e.g. month "03" and day "05" give the year
     * followed by "35", each tagged "1".
     */
    private void showData() {
        listyy.clear();
        for (int i = 0; i < myDateData.getData().size(); i++) {
            String[] dates = myDateData.getData().get(i).getDate().split("-");
            String flag_year = dates[0];
            String flag_month = dates[1];
            // For values under 10 the only zero is the leading one, so replace("0", "") strips
            // just that; values of 10 and up are kept as given.
            if (Integer.valueOf(flag_month) < 10) {
                flag_month = dates[1].replace("0", "");
            }
            String flag_day = dates[2];
            if (Integer.valueOf(flag_day) < 10) {
                flag_day = dates[2].replace("0", "");
            }
            listyy.add(new DangQiType(flag_year + flag_month + flag_day, "1"));
        }
        // The grid only shows the new marks once a new adapter is built from listyy.
        calV = new CalendarAdapter(P_ShowSiYiDateActivity.this, P_ShowSiYiDateActivity.this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, listyy, year_c, month_c, day_c);
        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth);
    }

    /**
     * Queries one day's status for the id extra with the given unpadded parts on a new thread;
     * handler_get gets what 0 on msgcode "1", 1 on an empty body, and 2 otherwise or on an
     * exception.
     */
    private void getData(final String year, final String month, final String day) {
        pd_get = new ProgressDialog(this);
        pd_get.setMessage("获取数据中...");
        pd_get.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    Calendar.getInstance();
                    params.put("id", getIntent().getStringExtra("id"));
                    params.put("year", year);
                    params.put("month", month);
                    params.put("day", day);
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Date, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        siYiDateData = gson.fromJson(jsonStr, SiYiDateM.class);
                        if (siYiDateData.getMsgcode().equals("1")) {
                            handler_get.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = siYiDateData.getMsg();
                            handler_get.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {// Local Exception
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_get.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * A fling counts only by horizontal travel over 120 pixels; vertical speed and distance are
     * ignored.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A finger moving left by more than 120 (start x larger) goes to the next month and
            // one moving right goes to the previous; returning true consumes the fling.
            if (e1.getX() - e2.getX() > 120) {
                // 向左滑动
                enterNextMonth(gvFlag);
                month_c = month_c + 1;
                getData();
                return true;
            } else if (e1.getX() - e2.getX() < -120) {
                // 向右滑动
                enterPrevMonth(gvFlag);
                month_c = month_c - 1;
                getData();
                return true;
            }
            return false;
        }
    }

    // 返回上一个页面
    public void On_Finish(View v) {
        finish();
    }

    /**
     * 计算两个日期相差的天数
     */
    public int daysBetween(Date date1, Date date2) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date2);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }
}
