/*
 * Shows the order list for the user id stored under "id" in the "info" preferences, in a paged
 * pull-to-refresh list with three radio tabs, each tab bound to its own endpoint, response model
 * and accumulated row list. Every fetch runs on a new Thread that sends a GET through NetUtils and
 * parses the JSON with Gson into a model field. It then posts what 0 (msgcode "1"), 1 (empty
 * response) or 2 (error text in obj) to a Handler, which dismisses the dialog, ends the pull and,
 * on success, appends the page and rebuilds the adapter. The counter ye is shared by the tabs: tab
 * selection and onResume zero it and clear the chosen list, and each pull-up from the bottom asks
 * for the next page. A second group of loaders (daipingjia, yiyuyue, daifukuan, daiqueding, all)
 * fetches one fixed page each into listview, each through its own adapter class.
 */
package com.selnolin.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.HDaipingjiaM;
import com.selnolin.domain.HallM;
import com.selnolin.domain.HdaifukuaninfoM;
import com.selnolin.domain.HdaiquerenM;
import com.selnolin.domain.HyiyuyueM;
import com.selnolin.domain.SiYi_OrderM;
import com.selnolin.domain.SiYi_Order_TuiKuanM;
import com.selnolin.domain.SiYi_Order_YuYueM;
import com.selnolin.share.HttpIp;
import com.selnolin.syb.DaiFuWeiKuanActivity;
import com.selnolin.syb.R;
import com.selnolin.syb.W_DaiYuYueInfoActivity;
import com.selnolin.syb.W_Daipingjiainfo;
import com.selnolin.syb.W_daifukuaninfo_Activity;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class is its own OnCheckedChangeListener, so every radio button registered in onViewCreated
 * routes its state changes into the single onCheckedChanged switch, which tells them apart by view
 * id; the NewApi suppression turns off lint's minimum-API checks for the whole class.
 */
@SuppressLint("NewApi")
public class Fragment_Three extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * 全部
     */
    private RadioButton rb1;
    /**
     * 已预约
     */
    private RadioButton rb2;
    /**
     * 已退款
     */
    private RadioButton rb3;
    /**
     * Opened in onCreateView; every fetch reads the uid from its "id" key and sends an empty
     * string when the key is absent. Fetches start only from view callbacks and onResume, all
     * after onCreateView, so this is set before any thread reads it.
     */
    private SharedPreferences sp;

    /**
     * A new dialog is built by each getAll call and handler_all_p dismisses the current one; since
     * getAll always runs before its thread can post, this is non-null whenever that handler runs.
     */
    private ProgressDialog pd_orderall;
    /**
     * Looked up and hidden in onViewCreated, so the layout's back arrow never shows on this
     * screen.
     */
    private ImageView img_back;
    private ImageView iv1, iv2, iv3, iv4, iv5;

    /**
     * Same life cycle as pd_orderall, paired with getYuYue and handler_yuyue.
     */
    private ProgressDialog pd_orderyuyue;

    /**
     * Same life cycle as pd_orderall, paired with getTuiKuan and handler_tuikuan.
     */
    private ProgressDialog pd_tuikuan;

    /**
     * Target of the single-page loaders (daipingjia, yiyuyue, daifukuan, daiqueding); each success
     * replaces its adapter wholesale. It is separate from lv_order, which only the paged tabs use.
     */
    private ListView listview;
    /**
     * Shared by the three paged tabs: whichever tab last got a successful response owns its
     * adapter and item click listener.
     */
    private PullToRefreshListView lv_order;

    /**
     * One dialog per single-page loader, each created in its loader and dismissed by the matching
     * handler.
     */
    private ProgressDialog pd_daipingjia,pd_yiyuyue,pd_all;
    /**
     * Takes no arguments and sets nothing, so every instance starts with empty order lists and ye
     * at 0.
     */
    public static Fragment_Three instantiation() {
        return new Fragment_Three();
    }

    /**
     * Second set of tab buttons, handled by the _w cases of onCheckedChanged: each case colours
     * its own button Title_red and the other three black before loading.
     */
    private RadioButton rb1w;
    private RadioButton rb3w;
    private RadioButton rb2w;
    private RadioButton rb4w;
    private RadioButton rb5w;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Opened before the view is inflated, so sp is ready when onResume fires the first fetch
        // after view creation.
        sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        // Inflated without a parent; the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.p_myorder, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        img_back = (ImageView) view.findViewById(R.id.img_back);
        // GONE rather than INVISIBLE, so the arrow also takes no space in the header.
        img_back.setVisibility(View.GONE);
        rb1 = (RadioButton) view.findViewById(R.id.rb_1);
        rb2 = (RadioButton) view.findViewById(R.id.rb_2);
        rb3 = (RadioButton) view.findViewById(R.id.rb_3);
        // Registering a listener does not fire it for the button's current state, so nothing loads
        // here; the first load of the checked tab comes from onResume.
        rb1.setOnCheckedChangeListener(this);
        rb2.setOnCheckedChangeListener(this);
        rb3.setOnCheckedChangeListener(this);
        lv_order = (PullToRefreshListView) view.findViewById(R.id.lv_order);
        // Only a pull from the bottom triggers onRefresh, and that pull means "load the next
        // page": ye is not reset, so the request carries ye+1 and the result is appended.
        lv_order.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The checked tab decides which endpoint and which row list the next page goes to.
                // If no tab is checked, no fetch starts.
                if(rb1.isChecked()){
                    getAll();
                }else if(rb2.isChecked()){
                    getYuYue();
                }else if(rb3.isChecked()){
                    getTuiKuan();
                }

            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The framework can call this before onCreateView, while getView() is still null; the
        // check skips the visibility change in that case. Once the view exists it is shown or
        // hidden to match the menu visibility.
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
        // A change is reported for a button being cleared as well as for one being set; acting
        // only on the set one means each tab switch starts exactly one fetch.
        if (ischeck) {
            // ye is shared, so the new tab must start from page 1 no matter how far the previous
            // tab had paged. Example: All paged to ye=3, then rb_2 is chosen: ye becomes 0 and
            // getYuYue sends ye=1.
            ye = 0;
            switch (buttonView.getId()) {
                case R.id.rb_1:
                    // Only the chosen tab's list is cleared, since it is about to receive page 1
                    // again; the other tabs keep their rows until they are chosen next.
                    Temp_AllOrder.clear();
                    rb1.setTextColor(getResources().getColor(R.color.Title_red));
                    rb2.setTextColor(Color.BLACK);
                    rb3.setTextColor(Color.BLACK);
                    getAll();
                    break;
                case R.id.rb_2:
                    Temp_YuYueOrder.clear();
                    rb2.setTextColor(getResources().getColor(R.color.Title_red));
                    rb1.setTextColor(Color.BLACK);
                    rb3.setTextColor(Color.BLACK);
                    getYuYue();
                    break;
                case R.id.rb_3:
                    Temp_TuiKuanOrder.clear();
                    rb3.setTextColor(getResources().getColor(R.color.Title_red));
                    rb1.setTextColor(Color.BLACK);
                    rb2.setTextColor(Color.BLACK);
                    getTuiKuan();
                    break;
                // The _w cases load one fixed page (ye=1) into listview; they pass through the ye
                // reset above but their loaders never read ye.
                case R.id.rb_2_w:
                    rb2w.setTextColor(getResources().getColor(R.color.Title_red));
                    rb3w.setTextColor(Color.BLACK);
                    rb4w.setTextColor(Color.BLACK);
                    rb5w.setTextColor(Color.BLACK);
                    daifukuan();
                    break;
                case R.id.rb_3_w:
                    rb3w.setTextColor(getResources().getColor(R.color.Title_red));
                    rb2w.setTextColor(Color.BLACK);
                    rb4w.setTextColor(Color.BLACK);
                    rb5w.setTextColor(Color.BLACK);
                    yiyuyue();
                    break;
                case R.id.rb_5_w:
                    rb5w.setTextColor(getResources().getColor(R.color.Title_red));
                    rb2w.setTextColor(Color.BLACK);
                    rb3w.setTextColor(Color.BLACK);
                    rb4w.setTextColor(Color.BLACK);
                    daiqueding();
                    break;
                case R.id.rb_4_w:
                    rb4w.setTextColor(getResources().getColor(R.color.Title_red));
                    rb2w.setTextColor(Color.BLACK);
                    rb3w.setTextColor(Color.BLACK);
                    rb5w.setTextColor(Color.BLACK);
                    daipingjia();
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Page counter shared by getAll, getYuYue and getTuiKuan. A tab switch or onResume resets it
     * to 0, and each fetch increments it before sending, so the first request carries ye=1 and
     * each pull-up asks for the next page. Example: select a tab (ye=0) and the request sends 1;
     * pull up twice and the requests send 2, then 3. A failed fetch steps it back in its handler,
     * so the next pull asks for the same page again.
     */
    private int ye = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there, so the fetch thread never touches views itself. It decodes the
     * shared protocol: what 0 success, 1 empty body, 2 error text in obj.
     */
    Handler handler_all_p = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // The dialog and the pull indicator are cleared before the activity check, so neither
            // is left spinning when the result is dropped.
            if (pd_orderall.isShowing()) {
                pd_orderall.dismiss();
            }
            lv_order.onRefreshComplete();
            // The user has left the screen: there is nothing to show the answer on.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Success: showAllOrder appends the newly parsed page to Temp_AllOrder and
                // rebuilds the adapter.
                case 0:
                    showAllOrder();
                    break;
                case 1:
                    // The next pull asks the failed page again, and no earlier response is
                    // appended twice: showAllOrder finds no data and leaves the list as it was.
                    ye--;
                    siYi_OrderData = null;
                    showAllOrder();
                    PromptManager.showToast(getActivity(), R.string.FAIL);
                    break;
                // The text in obj is either the server's msg or the local exception string; ye--
                // covers both, including exceptions thrown after the thread had already
                // incremented ye.
                case 2:
                    ye--;
                    siYi_OrderData = null;
                    showAllOrder();
                    PromptManager.showToast(getActivity(), (String) msg.obj);
                    break;
            }

        }

        ;
    };
    /**
     * Written by the fetch thread and read by showAllOrder on the handler's thread after the
     * message arrives; the failure cases set it to null so that showAllOrder adds nothing.
     */
    private SiYi_OrderM siYi_OrderData;

    /**
     * Shows a progress dialog, then fetches the next page of the All tab off the main thread and
     * reports the outcome to handler_all_p. Callers are onCheckedChanged, onRefresh and onResume,
     * all on the main thread, where the dialog must be created.
     */
    private void getAll() {
        pd_orderall = new ProgressDialog(getActivity());
        pd_orderall.setMessage("获取数据中...");
        pd_orderall.show();
        new Thread() {
            public void run() {
                try {
                    // Incremented before the request is built, so ye=0 after a reset sends page 1,
                    // ye=1 sends page 2, and so on; failures undo this in the handler.
                    ye++;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("id", ""));
                    params.put("ye", ye);
                    params.put("type", 0);
                    String jsonStr = NetUtils.sendByGet(HttpIp.MyOrder_All, params);
                    // TextUtils.isEmpty is true for both null and "", so either outcome from
                    // sendByGet is reported as what 1.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_all_p.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        siYi_OrderData = gson.fromJson(jsonStr, SiYi_OrderM.class);
                        // A reply with no msgcode makes equals throw on null; that exception, and
                        // any Gson parse error, lands in the catch and is reported as what 2.
                        if (siYi_OrderData.getMsgcode().equals("1")) {
                            handler_all_p.sendEmptyMessage(0);
                        } else {
                            // Message.obtain takes a message from the global pool instead of
                            // allocating a new one.
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = siYi_OrderData.getMsg();
                            handler_all_p.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    // Read through the list's context, which stays valid after the user has
                    // left the screen (the fragment's own getString then throws).
                    msg.obj = lv_order.getContext().getString(R.string.Local_EXCE);
                    handler_all_p.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * All rows fetched for the All tab since the last clear; both the adapter and the item click
     * listener index into it, so they stay in step.
     */
    private List<SiYi_OrderM.SiYi_OrderInfo> Temp_AllOrder = new ArrayList<SiYi_OrderM.SiYi_OrderInfo>();

    private void showAllOrder() {
        try {
            // Pages are appended, not replaced; the list is cleared only on a tab switch or
            // resume, before page 1 is requested. If no response has been parsed yet, or the
            // last fetch failed, getData() throws here and the catch leaves the list as it was.
            Temp_AllOrder.addAll(siYi_OrderData.getData());
            // The new adapter reads the whole accumulated list. Example: page 1 brings 10 orders
            // and page 2 brings 5, so after the second response the list shows 15 rows.
            lv_order.setAdapter(new SiYi_Order_AllAdapter());
            lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), W_DaiYuYueInfoActivity.class);
                    // The pull-to-refresh list counts its header row in the click position, so the
                    // first order arrives as position 1 and position-1 maps it back to index 0 of
                    // Temp_AllOrder.
                    intent.putExtra("oid",Temp_AllOrder.get(position-1).getId());
                    startActivity(intent);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same protocol and failure handling as handler_all_p, for the rb_2 tab, its dialog and
     * order_YuYueData.
     */
    Handler handler_yuyue = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (pd_orderyuyue.isShowing()) {
                pd_orderyuyue.dismiss();
            }
            lv_order.onRefreshComplete();
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    showYuYue();
                    break;
                case 1:
                    ye--;
                    order_YuYueData = null;
                    showYuYue();
                    PromptManager.showToast(getActivity(), R.string.FAIL);
                    break;
                case 2:
                    ye--;
                    order_YuYueData = null;
                    showYuYue();
                    PromptManager.showToast(getActivity(), (String) msg.obj);
                    break;
            }

        }

        ;
    };
    /**
     * Written by getYuYue's thread, read by showYuYue, and set to null by the handler's failure
     * cases.
     */
    private SiYi_Order_YuYueM order_YuYueData;

    /**
     * Same flow as getAll with the same uid, ye and type parameters, against MyOrder_YiYuYue,
     * parsed into SiYi_Order_YuYueM.
     */
    private void getYuYue() {
        pd_orderyuyue = new ProgressDialog(getActivity());
        pd_orderyuyue.setMessage("获取数据中...");
        pd_orderyuyue.show();
        new Thread() {
            public void run() {
                try {
                    ye++;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("id", ""));
                    params.put("ye", ye);
                    params.put("type", 0);
                    // Blocks this background thread until the GET returns; the main thread stays
                    // free while the dialog is shown.
                    String jsonStr = NetUtils.sendByGet(HttpIp.MyOrder_YiYuYue, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_yuyue.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        order_YuYueData = gson.fromJson(jsonStr, SiYi_Order_YuYueM.class);
                        if (order_YuYueData.getMsgcode().equals("1")) {
                            handler_yuyue.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = order_YuYueData.getMsg();
                            handler_yuyue.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = lv_order.getContext().getString(R.string.Local_EXCE);
                    handler_yuyue.sendMessage(msg);

                }
            }
        }.start();
    }

    /**
     * Accumulated rows of the rb_2 tab, cleared on selection of rb_2 and on resume while rb_2 is
     * checked.
     */
    private List<SiYi_Order_YuYueM.SiYi_Order_YuYueInfo> Temp_YuYueOrder = new ArrayList<SiYi_Order_YuYueM.SiYi_Order_YuYueInfo>();

    private void showYuYue() {
        try {
            // Appends the new page to Temp_YuYueOrder. After a failed fetch, or before any data
            // has been parsed, this throws, is caught here and leaves the list unchanged.
            Temp_YuYueOrder.addAll(order_YuYueData.getData());
            // Rebuilt from the whole accumulated list after each page, as in showAllOrder.
            lv_order.setAdapter(new SiYi_Order_YuYueAdapter());
            lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), W_DaiYuYueInfoActivity.class);
                    // Shifted by one for the header row, as in showAllOrder; the order id goes to
                    // W_DaiYuYueInfoActivity as "oid".
                    intent.putExtra("oid", Temp_YuYueOrder.get(position - 1).getId());
                    startActivity(intent);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same protocol and failure handling as handler_all_p, for the rb_3 tab, its dialog and
     * order_TuiKuanData.
     */
    Handler handler_tuikuan = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (pd_tuikuan.isShowing()) {
                pd_tuikuan.dismiss();
            }
            lv_order.onRefreshComplete();
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    showTuiKuan();
                    break;
                case 1:
                    ye--;
                    order_TuiKuanData = null;
                    showTuiKuan();
                    PromptManager.showToast(getActivity(), R.string.FAIL);
                    break;
                case 2:
                    ye--;
                    order_TuiKuanData = null;
                    showTuiKuan();
                    PromptManager.showToast(getActivity(), (String) msg.obj);
                    break;
            }

        }

        ;
    };
    /**
     * Written by getTuiKuan's thread, read by showTuiKuan, set to null on failure.
     */
    private SiYi_Order_TuiKuanM order_TuiKuanData;

    /**
     * Same flow as getAll, against the SiYi_Hdaifuhuan endpoint, parsed into SiYi_Order_TuiKuanM
     * and reported to handler_tuikuan.
     */
    private void getTuiKuan() {
        pd_tuikuan = new ProgressDialog(getActivity());
        pd_tuikuan.setMessage("获取数据中...");
        pd_tuikuan.show();
        new Thread() {
            public void run() {
                try {
                    ye++;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("id", ""));
                    params.put("ye", ye);
                    params.put("type", 0);
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hdaifuhuan, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_tuikuan.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        order_TuiKuanData = gson.fromJson(jsonStr, SiYi_Order_TuiKuanM.class);
                        if (order_TuiKuanData.getMsgcode().equals("1")) {
                            handler_tuikuan.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = order_TuiKuanData.getMsg();
                            handler_tuikuan.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = lv_order.getContext().getString(R.string.Local_EXCE);
                    handler_tuikuan.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Accumulated rows of the rb_3 tab; SiYi_Order_YuiKuanAdapter and the click listener in
     * showTuiKuan both index it.
     */
    private List<SiYi_Order_TuiKuanM.SiYi_Order_TuiKuanInfo> Temp_TuiKuanOrder = new ArrayList<SiYi_Order_TuiKuanM.SiYi_Order_TuiKuanInfo>();

    /**
     * Appends the latest page, or nothing when order_TuiKuanData is null, since addAll then throws
     * into the empty catch before the adapter is replaced.
     */
    private void showTuiKuan() {
        try {
            Temp_TuiKuanOrder.addAll(order_TuiKuanData.getData());
            lv_order.setAdapter(new SiYi_Order_YuiKuanAdapter());
            lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), DaiFuWeiKuanActivity.class);
                    // Unlike the other two tabs, this one passes the row's getOid value, and the
                    // screen it opens is DaiFuWeiKuanActivity; position-1 again skips the header
                    // row.
                    intent.putExtra("oid",Temp_TuiKuanOrder.get(position-1).getOid());
                    startActivity(intent);
                }
            });

        } catch (Exception e) {

        }
    }


    /**
     * Set by daipingjia's thread; MyDaipingjia reads it on every call, so it must hold a
     * successful response before that adapter is built.
     */
    private HDaipingjiaM daipinglist;

    /**
     * Adapter over daipinglist.getData(), built only by handler_daipingjia after msgcode "1", so
     * the data is present when getCount first runs.
     */
    public class  MyDaipingjia extends BaseAdapter{

        @Override
        public int getCount() {
            return daipinglist.getData().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; the click listener in getView reads daipinglist directly and does not
            // need this.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only its text and click listener are rebound below.
            if(convertView==null){
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.w_mydate_listadapter,null);
            }
            TextView txt_name= (TextView) convertView.findViewById(R.id.txt_gongsi);
            TextView txt_date= (TextView) convertView.findViewById(R.id.txt_shijian);
            txt_name.setText(daipinglist.getData().get(position).getName());
            txt_date.setText(daipinglist.getData().get(position).getDate());
            LinearLayout line= (LinearLayout) convertView.findViewById(R.id.mydate_list_line__w);
            // The listener is replaced on every bind, so a recycled row opens the order at its
            // current position rather than at the one it was first inflated for.
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),W_Daipingjiainfo.class);
                    intent.putExtra("oid",daipinglist.getData().get(position).getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
    /**
     * Unlike the paged handlers, this one keeps no page count and does not check getActivity;
     * success swaps in a whole new adapter over daipinglist.
     */
    Handler handler_daipingjia= new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(pd_daipingjia.isShowing()){
                pd_daipingjia.dismiss();
            }
            switch (msg.what) {
                case 0:
                    listview.setAdapter(new MyDaipingjia());
                    break;
                case 1:
                    PromptManager.showToast(getActivity(), R.string.FAIL);
                    break;
                case 2:
                    PromptManager.showToast(getActivity(),(String)msg.obj);
                    break;

                default:
                    break;
            }
        };

    };
    /**
     * Loads one fixed page (ye=1) from SiYi_Hdaipingjia into daipinglist and reports to
     * handler_daipingjia with the same what 0/1/2 protocol.
     */
    private void daipingjia() {
        pd_daipingjia = new ProgressDialog(getActivity());
        pd_daipingjia.setMessage("获取数据中...");
        pd_daipingjia.show();
        new Thread(){
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("id", ""));
                    params.put("ye", 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hdaipingjia, params);
                    if(TextUtils.isEmpty(jsonStr)){
                        handler_daipingjia.sendEmptyMessage(1);
                    }else {
                        Gson gson = new Gson();
                        daipinglist = gson.fromJson(jsonStr, HDaipingjiaM.class);
                        if(daipinglist.getMsgcode().equals("1")){
                            handler_daipingjia.sendEmptyMessage(0);
                        }else {
                            Message msg = Message.obtain();
                            msg.what=2;
                            msg.obj=daipinglist.getMsg();
                            handler_daipingjia.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what=2;
                    // The error text is read through the fragment's own resources here, on the
                    // fetch thread.
                    msg.obj=getString(R.string.Local_EXCE);
                    handler_daipingjia.sendMessage(msg);
                }
            };
        }.start();

    }

    /**
     * Set by yiyuyue's thread and read by MyListAdpater_yiyuyue on every call.
     */
    private HyiyuyueM yiyuyueinfo;
    /**
     * Same what 0/1/2 handling as handler_daipingjia; success puts MyListAdpater_yiyuyue into
     * listview.
     */
    Handler handler_yiyuyue= new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(pd_yiyuyue.isShowing()){
                pd_yiyuyue.dismiss();
            }
            switch (msg.what) {
                case 0:

                    listview.setAdapter(new MyListAdpater_yiyuyue());
                    break;
                case 1:
                    PromptManager.showToast(getActivity(), R.string.FAIL);
                    break;
                case 2:
                    PromptManager.showToast(getActivity(),(String)msg.obj);
                    break;

                default:
                    break;
            }
        };

    };
    /**
     * Loads one fixed page from SiYi_Hyiyuyue with type 0 and ye 1 into yiyuyueinfo, then reports
     * to handler_yiyuyue.
     */
    private void yiyuyue() {
        pd_yiyuyue = new ProgressDialog(getActivity());
        pd_yiyuyue.setMessage("获取数据中...");
        pd_yiyuyue.show();
        new Thread(){
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("id", ""));
                    params.put("type", 0);
                    params.put("ye", 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hyiyuyue, params);
                    if(TextUtils.isEmpty(jsonStr)){
                        handler_yiyuyue.sendEmptyMessage(1);
                    }else {
                        Gson gson = new Gson();
                        yiyuyueinfo = gson.fromJson(jsonStr, HyiyuyueM.class);
                        if(yiyuyueinfo.getMsgcode().equals("1")){
                            handler_yiyuyue.sendEmptyMessage(0);
                        }else {
                            Message msg = Message.obtain();
                            msg.what=2;
                            msg.obj=yiyuyueinfo.getMsg();
                            handler_yiyuyue.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what=2;
                    msg.obj=getString(R.string.Local_EXCE);
                    handler_yiyuyue.sendMessage(msg);

                }
            };
        }.start();

    }
    /**
     * Handles the what 1 and 2 toasts for the load started by all(), after dismissing pd_all.
     */
    Handler handler_all= new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(pd_all.isShowing()){
                pd_all.dismiss();
            }
            switch (msg.what) {

                case 1:
                    PromptManager.showToast(getActivity(), R.string.FAIL);
                    break;
                case 2:
                    PromptManager.showToast(getActivity(),(String)msg.obj);
                    break;

                default:
                    break;
            }
        };

    };
    /**
     * Set by all()'s thread; MyListAdpater_all reads it for its rows.
     */
    private HallM allinfo;
    /**
     * Loads one fixed page from SiYi_Hall into allinfo and reports to handler_all with the same
     * what 0/1/2 protocol as the other loaders.
     */
    private void all() {
        pd_all = new ProgressDialog(getActivity());
        pd_all.setMessage("获取数据中...");
        pd_all.show();
        new Thread(){
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", 1);
                    params.put("type", 0);
                    params.put("ye", 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hall, params);
                    if(TextUtils.isEmpty(jsonStr)){
                        handler_all.sendEmptyMessage(1);
                    }else {
                        Gson gson = new Gson();
                        allinfo = gson.fromJson(jsonStr, HallM.class);
                        if(allinfo.getMsgcode().equals("1")){
                            handler_all.sendEmptyMessage(0);
                        }else {
                            Message msg = Message.obtain();
                            msg.what=2;
                            msg.obj=allinfo.getMsg();
                            handler_all.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what=2;
                    msg.obj=getString(R.string.Local_EXCE);
                    handler_all.sendMessage(msg);
                }
            };
        }.start();
    }

    /**
     * Set by daifukuan's thread and read by MyListAdpater_daifukuan, which handler_daifukuan
     * builds only after msgcode "1".
     */
    private HdaifukuaninfoM daifuinfo;
    /**
     * Same shape as handler_daipingjia; success puts MyListAdpater_daifukuan into listview.
     */
    Handler handler_daifukuan= new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(pd_daifukuan.isShowing()){
                pd_daifukuan.dismiss();
            }
            switch (msg.what) {
                case 0:
                    listview.setAdapter(new MyListAdpater_daifukuan());
                    break;
                case 1:
                    PromptManager.showToast(getActivity(), R.string.FAIL);
                    break;
                case 2:
                    PromptManager.showToast(getActivity(),(String)msg.obj);
                    break;

                default:
                    break;
            }
        };

    };
    private ProgressDialog pd_daifukuan;
    /**
     * Loads one fixed page from SiYi_daifukuan into daifuinfo and reports to handler_daifukuan.
     */
    private void daifukuan() {
        pd_daifukuan = new ProgressDialog(getActivity());
        pd_daifukuan.setMessage("获取数据中...");
        pd_daifukuan.show();
        new Thread(){
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("id", ""));
                    params.put("ye", 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_daifukuan, params);
                    if(TextUtils.isEmpty(jsonStr)){
                        handler_daifukuan.sendEmptyMessage(1);
                    }else {
                        Gson gson = new Gson();
                        daifuinfo = gson.fromJson(jsonStr, HdaifukuaninfoM.class);
                        if(daifuinfo.getMsgcode().equals("1")){
                            handler_daifukuan.sendEmptyMessage(0);
                        }else {
                            Message msg = Message.obtain();
                            msg.what=2;
                            msg.obj=daifuinfo.getMsg();
                            handler_daifukuan.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what=2;
                    msg.obj=getString(R.string.Local_EXCE);
                    handler_daifukuan.sendMessage(msg);
                }
            };
        }.start();
    }


    /**
     * Set by daiqueding's thread and read by MyListAdpater_daiqueren on every call.
     */
    private HdaiquerenM daiquereninfo;

    /**
     * Same shape as handler_daipingjia; success puts MyListAdpater_daiqueren into listview.
     */
    Handler handler_daiqueding= new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(pd_daiqueding.isShowing()){
                pd_daiqueding.dismiss();
            }
            switch (msg.what) {
                case 0:
                    listview.setAdapter(new MyListAdpater_daiqueren());
                    break;
                case 1:
                    PromptManager.showToast(getActivity(), R.string.FAIL);
                    break;
                case 2:
                    PromptManager.showToast(getActivity(),(String)msg.obj);
                    break;

                default:
                    break;
            }
        };

    };
    private ProgressDialog pd_daiqueding;

    /**
     * Loads one fixed page from SiYi_daiqueding into daiquereninfo and reports to
     * handler_daiqueding.
     */
    private void daiqueding() {
        pd_daiqueding = new ProgressDialog(getActivity());
        pd_daiqueding.setMessage("获取数据中...");
        pd_daiqueding.show();
        new Thread(){
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("id", ""));
                    params.put("ye", 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_daiqueding, params);
                    if(TextUtils.isEmpty(jsonStr)){
                        handler_daiqueding.sendEmptyMessage(1);
                    }else {
                        Gson gson = new Gson();
                        daiquereninfo = gson.fromJson(jsonStr, HdaiquerenM.class);
                        if(daiquereninfo.getMsgcode().equals("1")){
                            handler_daiqueding.sendEmptyMessage(0);
                        }else {
                            Message msg = Message.obtain();
                            msg.what=2;
                            msg.obj=daiquereninfo.getMsg();
                            handler_daiqueding.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what=2;
                    msg.obj=getString(R.string.Local_EXCE);
                    handler_daiqueding.sendMessage(msg);
                }
            };
        }.start();
    }

    /**
     * Row view for the All tab; it reads Temp_AllOrder live, so rows appended later show up once a
     * new adapter instance is set.
     */
    private class SiYi_Order_AllAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty list gives zero rows; the null branch covers a list that has not been
            // created.
            return Temp_AllOrder == null ? 0 : Temp_AllOrder.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null: clicks are resolved by showAllOrder's listener straight from
            // Temp_AllOrder.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated once per row view and then reused; the name and date are rebound on every
            // call, so a recycled row never shows stale text.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.siyi_order_all_item, null);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_name.setText(Temp_AllOrder.get(position).getName());
            tv_date.setText(Temp_AllOrder.get(position).getDate());
            return convertView;
        }
    }

    /**
     * Same row layout and binding as SiYi_Order_AllAdapter, over Temp_YuYueOrder.
     */
    private class SiYi_Order_YuYueAdapter  extends  BaseAdapter{

        @Override
        public int getCount() {
            return Temp_YuYueOrder == null ? 0 : Temp_YuYueOrder.size();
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
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.siyi_order_all_item, null);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_name.setText(Temp_YuYueOrder.get(position).getName());
            tv_date.setText(Temp_YuYueOrder.get(position).getDate());
            return convertView;
        }
    }

    /**
     * Same row layout and binding as SiYi_Order_AllAdapter, over Temp_TuiKuanOrder.
     */
    private class SiYi_Order_YuiKuanAdapter extends  BaseAdapter{

        @Override
        public int getCount() {
            return Temp_TuiKuanOrder == null ? 0 : Temp_TuiKuanOrder.size();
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
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.siyi_order_all_item, null);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_name.setText(Temp_TuiKuanOrder.get(position).getName());
            tv_date.setText(Temp_TuiKuanOrder.get(position).getDate());
            return convertView;
        }
    }

    /**
     * Unlike the paged adapters, getItem returns the real entry and getItemId the position; the
     * count is read from yiyuyueinfo on each call.
     */
    class MyListAdpater_yiyuyue extends BaseAdapter {

        @Override
        public int getCount() {

            return yiyuyueinfo.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return yiyuyueinfo.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.w_mydate_listadapter,null);

            }
            TextView  txt_gongsi= (TextView) convertView.findViewById(R.id.txt_gongsi);
            TextView  txt_shijian= (TextView) convertView.findViewById(R.id.txt_shijian);
            LinearLayout lineyiyuyue= (LinearLayout) convertView.findViewById(R.id.line_yiyuyue_w);
            txt_gongsi.setText(yiyuyueinfo.getData().get(position).getName());
            txt_shijian.setText(yiyuyueinfo.getData().get(position).getDate());
            // The listener sits on the inner line_yiyuyue_w layout, so only taps inside that
            // layout open the detail screen.
            lineyiyuyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), W_DaiYuYueInfoActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }



    /**
     * Adapter over allinfo.getData(); the layout is shared with the other single-page adapters.
     */
    class MyListAdpater_all extends BaseAdapter {

        @Override
        public int getCount() {

            return allinfo.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return allinfo.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.w_mydate_listadapter,null);

            }
            TextView  txt_gongsi= (TextView) convertView.findViewById(R.id.txt_gongsi);
            TextView  txt_shijian= (TextView) convertView.findViewById(R.id.txt_shijian);
            txt_gongsi.setText(allinfo.getData().get(position).getName());
            txt_shijian.setText(allinfo.getData().get(position).getDate());
            LinearLayout lineyiyuyue= (LinearLayout) convertView.findViewById(R.id.line_yiyuyue_w);
            // Setting even an empty listener makes the layout clickable, so taps on it are
            // consumed here and do not reach any item click listener on the list.
            lineyiyuyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }



    /**
     * Adapter over daifuinfo.getData(); its rows use the w_mydate_listadapter layout and the same
     * binding as the other single-page adapters.
     */
    class MyListAdpater_daifukuan extends BaseAdapter {

        @Override
        public int getCount() {

            return daifuinfo.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return daifuinfo.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.w_mydate_listadapter,null);

            }
            TextView  txt_gongsi= (TextView) convertView.findViewById(R.id.txt_gongsi);
            TextView  txt_shijian= (TextView) convertView.findViewById(R.id.txt_shijian);
            txt_gongsi.setText(daifuinfo.getData().get(position).getName());
            txt_shijian.setText(daifuinfo.getData().get(position).getDate());
            LinearLayout lineyiyuyue= (LinearLayout) convertView.findViewById(R.id.line_yiyuyue_w);
            lineyiyuyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's click opens W_daifukuaninfo_Activity; the listener is rebound on
                    // every getView call.
                    Intent intent = new Intent(getActivity(), W_daifukuaninfo_Activity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }


    /**
     * Adapter over daiquereninfo.getData(); its rows are bound the same way as in
     * MyListAdpater_all.
     */
    class MyListAdpater_daiqueren extends BaseAdapter {

        @Override
        public int getCount() {

            return daiquereninfo.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return daiquereninfo.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.w_mydate_listadapter,null);

            }
            TextView  txt_gongsi= (TextView) convertView.findViewById(R.id.txt_gongsi);
            TextView  txt_shijian= (TextView) convertView.findViewById(R.id.txt_shijian);
            txt_gongsi.setText(daiquereninfo.getData().get(position).getName());
            txt_shijian.setText(daiquereninfo.getData().get(position).getDate());
            LinearLayout lineyiyuyue= (LinearLayout) convertView.findViewById(R.id.line_yiyuyue_w);
            lineyiyuyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }



    /**
     * Each resume reloads the checked tab from page 1. ye goes back to 0 and that tab's list is
     * cleared and shown empty by a fresh adapter, so no row is left whose data is gone; the
     * request sends ye=1. It runs after onViewCreated, so rb1 to rb3 are already bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        ye  = 0;
        // If no tab is checked yet, none of the three branches runs and lv_order keeps its current
        // adapter.
        if(rb1.isChecked()){
            Temp_AllOrder.clear();
            lv_order.setAdapter(new SiYi_Order_AllAdapter());
            getAll();
        }
        if(rb2.isChecked()){
            Temp_YuYueOrder.clear();
            lv_order.setAdapter(new SiYi_Order_YuYueAdapter());
            getYuYue();
        }
        if(rb3.isChecked()){
            Temp_TuiKuanOrder.clear();
            lv_order.setAdapter(new SiYi_Order_YuiKuanAdapter());
            getTuiKuan();
        }

    }

}
