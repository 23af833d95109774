/*
 * Loads one emcee's profile by the id passed in the Intent and fills a detail page with it. It
 * then fetches that emcee's service cities, case images, videos and comments in a fixed chain.
 * Each request runs on its own background Thread, parses the JSON into a field, and posts a what
 * code to a Handler on the main thread: 0 when msgcode is "1", 1 for an empty response, 2 for a
 * refusal or an exception. Each Handler's what 0 shows the data and starts the next request, so
 * the order is info, city, images, videos, comments. An empty response stops the chain, while a
 * refusal in the city, image or video step skips ahead to the next request. The rows and buttons
 * open other screens with the loaded id, and the like and favorite actions send the account id
 * stored in the "info" preferences.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.ServiceCityM;
import com.selnolin.domain.ShouYeSiYiInfoM;
import com.selnolin.domain.SiYiAnLiM;
import com.selnolin.domain.SiYiPingLunM;
import com.selnolin.domain.VideoM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State is split between views found once in onCreate and models written by worker threads. Each
 * model is read on the main thread only after its Handler has received the message the thread sent
 * after writing it, and that message orders the write before the read.
 */
public class SiYiDetailActivity extends P_Base_Activity {

    private ImageView img_siyi;
    private TextView txt_Name;
    private TextView txt_zancount;
    private TextView txt_servercity;
    private TextView txt_serverprice;
    private TextView txt_personinfo;
    private ImageView img_shoucang;
    /**
     * Shared loader used only for the emcee's head image in showInfo; the three list adapters each
     * use their own ImageLoader instead.
     */
    private AsyncImageLoader asyncImageLoader;
    /**
     * Parsed case-image response written by getImg's thread; showImg copies its first entries into
     * TempSiYiAnLiList.
     */
    private SiYiAnLiM anLiData;
    private GridView gv_img;
    private GridView gv_video;
    private ListView lv_pinglun;
    /**
     * Parsed comment response written by getPingLun's thread; showPingLun and PingLunAdapter both
     * read its list.
     */
    private SiYiPingLunM siYiPingLunData;

    /**
     * Written by getInfo's thread and read by every row listener, the like and favorite requests,
     * and showInfo.
     */
    private ShouYeSiYiInfoM siyiinfoM;// 司仪数据
    private LinearLayout lay_showDate;
    private LinearLayout lay_call;
    private LinearLayout lay_JianJie;
    /**
     * Created and shown in getInfo and dismissed by handler_SiyiInfo on any outcome, so it covers
     * only the first request of the chain.
     */
    private ProgressDialog pd_infoM;
    private ProgressDialog pd_city;
    /**
     * Parsed service-city response written by getCity's thread and read by showServiceCity.
     */
    private ServiceCityM serviceCityData;
    /**
     * Opened on the "info" preferences file: "role" decides whether like and favorite are allowed,
     * and "id" is sent as the acting account.
     */
    private SharedPreferences sp;
    private TextView txt_anlicount;
    private TextView txt_videocount;
    private TextView txt_pingjiacount;
    private Button btn_share;
    private Button btn_zan;
    /**
     * Like counter that starts from the caller's "zan" extra and is raised by one locally after
     * each accepted like.
     */
    private TextView tv_zan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siyi_info);
        // Must be opened before any click can reach the role checks in the like and favorite
        // listeners.
        sp = getSharedPreferences("info", MODE_PRIVATE);
        changeTitle("司仪详细");
        // Obtained through getInstance with this activity, so one loader object is reused rather
        // than built per call.
        asyncImageLoader = AsyncImageLoader.getInstance(SiYiDetailActivity.this);
        img_siyi = (ImageView) findViewById(R.id.img_siyi);
        txt_Name = (TextView) findViewById(R.id.txt_siyiName);
        txt_zancount = (TextView) findViewById(R.id.txt_zan);
        txt_servercity = (TextView) findViewById(R.id.txt_fuwuchengshi);
        txt_serverprice = (TextView) findViewById(R.id.txt_serverprice);
        txt_personinfo = (TextView) findViewById(R.id.gerenjianjie);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        // The count shown comes from the launching screen, not from the detail request;
        // handler_dianzan later parses this text and adds one to it.
        tv_zan.setText(getIntent().getStringExtra("zan"));
        gv_img = (GridView) findViewById(R.id.gv_img);
        gv_video = (GridView) findViewById(R.id.gv_video);
        lv_pinglun = (ListView) findViewById(R.id.lv_pinglun);
        txt_anlicount = (TextView) findViewById(R.id.txt_anlicount);
        txt_videocount = (TextView) findViewById(R.id.txt_videocount);
        txt_pingjiacount = (TextView) findViewById(R.id.txt_pingjiacount);
        // Tapping the case count opens the full image list for this emcee, passing the loaded id.
        txt_anlicount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(SiYiDetailActivity.this,
                        P_Image_list_Activity.class);
                // siyiinfoM is set only when the detail request returns, so this and the other
                // listeners do nothing before it has loaded or after it failed.
                if (siyiinfoM == null) return;
                intent.putExtra("id", siyiinfoM.getData().getId());
                intent.putExtra("isTrue", "0");
                startActivity(intent);
            }
        });
        txt_videocount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(SiYiDetailActivity.this,
                        P_Video_ListActivity.class);
                if (siyiinfoM == null) return;
                intent.putExtra("id", siyiinfoM.getData().getId());
                intent.putExtra("isTrue", "0");
                startActivity(intent);
            }
        });
        txt_pingjiacount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(SiYiDetailActivity.this,
                        P_SiYiPingJiaActivity.class);
                if (siyiinfoM == null) return;
                intent.putExtra("id", siyiinfoM.getData().getId());
                startActivity(intent);
            }
        });
        lay_showDate = (LinearLayout) findViewById(R.id.lay_showDate);
        lay_showDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(SiYiDetailActivity.this,
                        P_ShowSiYiDateActivity.class);
                if (siyiinfoM == null) return;
                intent.putExtra("id", siyiinfoM.getData().getId());
                intent.putExtra("name", siyiinfoM.getData().getName());
                startActivity(intent);
            }
        });
        lay_call = (LinearLayout) findViewById(R.id.lay_call);
        lay_call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (siyiinfoM == null) return;
                // ACTION_CALL dials the number directly rather than opening the dialer, which
                // Android allows only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + siyiinfoM.getData().getTel()));
                startActivity(intent);
            }
        });
        lay_JianJie = (LinearLayout) findViewById(R.id.lay_Jianjie);
        lay_JianJie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(SiYiDetailActivity.this,
                        P_SiYi_JianJieActivity.class);
                if (siyiinfoM == null) return;
                // The bio screen reads the model from this static field rather than from Intent
                // extras, so it must be set before starting that screen.
                Params.Temp_SiYiData = siyiinfoM;
                startActivity(intent);
            }
        });
        btn_share = (Button) findViewById(R.id.btn_share);
        // The share and like buttons are both shown.
        btn_share.setVisibility(View.VISIBLE);
        btn_zan = (Button) findViewById(R.id.btn_zan);
        btn_zan.setVisibility(View.VISIBLE);
        btn_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing "role" reads as "0", so a device with no stored account gets the
                // sign-in toast instead of a like request.
                if (sp.getString("role", "0").equals("0")) {
                    PromptManager.showToast(getApplicationContext(), "请登陆婚庆公司帐号");

                } else {
                    getdianzan();

                }
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The share screen reads the emcee the page loaded.
                if (siyiinfoM == null) return;
                Intent intent = new Intent(SiYiDetailActivity.this, ShareActivity.class);
                startActivity(intent);
            }
        });
        img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
        img_shoucang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // This first check only rejects "0" or a missing role; shoucang checks again and
                // also rejects a stored empty role, so the request is sent only when both pass.
                if (sp.getString("role", "0").equals("0")) {
                    PromptManager.showToast(getApplicationContext(), "请登录婚庆公司账号");

                } else {
                    shoucang();
                }
            }
        });
        // Starts the load chain; every later request is started by a Handler, not by onCreate.
        getInfo();
    }

    /**
     * Receives the outcome of the detail request, which is the first link of the load chain.
     */
    Handler handler_SiyiInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed before branching, so it disappears on success, on an
            // empty response and on failure alike.
            if (pd_infoM.isShowing()) {
                pd_infoM.dismiss();
            }
            switch (msg.what) {
                case 0: {
                    // This is the first link of a chain: info, then city, images, videos and
                    // comments, each fetched after the one before it has answered.
                    showInfo();
                }
                break;
                // An empty response shows the generic failure string, and nothing after this point
                // starts the city request, so the rest of the page stays empty.
                case 1: {
                    PromptManager.showToast(SiYiDetailActivity.this, R.string.FAIL);
                }
                break;
                case 2: {
                    // A failed load holds no emcee, so the page's rows stay inert.
                    siyiinfoM = null;
                    PromptManager.showToast(SiYiDetailActivity.this, (String) msg.obj);
                }
                break;
            }
        }
    };

    /**
     * 页面赋值
     */
    public void showInfo() {

        // Runs only from handler_SiyiInfo's what 0, so siyiinfoM has been parsed and its msgcode
        // was "1" when this executes.
        txt_Name.setText(siyiinfoM.getData().getName());
        // The city field is only a first value; showServiceCity overwrites it, and fills the
        // price, once the city list loads. The bio and share screens read the model from Params.
        Params.Temp_SiYiData = siyiinfoM;
        txt_servercity.setText(siyiinfoM.getData().getCity());
        txt_personinfo.setText(siyiinfoM.getData().getDesc());
        // The head image URL is the shared image path followed by the model's relative path; a
        // null bitmap falls back to the empty_photo placeholder.
        asyncImageLoader.downloadImage(HttpIp.Img_Path
                + siyiinfoM.getData().getHeadImg(), new AsyncImageLoader.ImageCallback() {

            public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                if (imageBitmap == null) {
                    img_siyi.setBackgroundResource(R.drawable.empty_photo);
                } else {
                    BitmapDrawable bd = new BitmapDrawable(imageBitmap);
                    img_siyi.setBackgroundDrawable(bd);
                }
            }
        });
        // Starts the second request of the chain only once the detail fields have been filled.
        getCity();
    }

    /**
     * 获取数据
     */
    private void getInfo() {

        // Created here, before the thread starts, so handler_SiyiInfo always has a dialog to check
        // even if the worker fails at once.
        pd_infoM = new ProgressDialog(this);
        pd_infoM.setMessage("获取数据中...");
        pd_infoM.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The emcee id comes from the launching Intent; every request in the chain
                    // sends this same extra rather than the id returned by the server.
                    params.put("id", getIntent().getStringExtra("id"));
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Info, params);
                    // An empty or null body maps to what 1; any other body is parsed and judged by
                    // its msgcode.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_SiyiInfo.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        // The field is written on the worker thread; the main thread reads it only
                        // after the message below arrives.
                        siyiinfoM = gson.fromJson(jsonStr, ShouYeSiYiInfoM.class);
                        // Only the string "1" counts as success; any other code sends the server's
                        // own msg text as what 2, and a null msgcode throws into the catch.
                        if (siyiinfoM.getMsgcode().equals("1")) {
                            handler_SiyiInfo.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = siyiinfoM.getMsg();
                            handler_SiyiInfo.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // Network errors, malformed JSON and null fields all end here and report the
                    // local-exception string as what 2.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_SiyiInfo.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 服务城市
     */
    Handler handler_city = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Same codes as the detail request, but what 2 continues the chain instead of stopping
            // it.
            switch (msg.what) {
                case 0: {
                    showServiceCity();
                }
                break;
                // A refused or failed city request leaves the city and price fields as they were
                // and goes straight to the image request.
                case 2:
                    getImg();
                    break;
                // An empty response shows the failure toast and stops the chain before images,
                // videos and comments.
                case 1: {
                    PromptManager.showToast(SiYiDetailActivity.this, R.string.FAIL);
                }
                break;
            }
        }
    };

    /**
     * Fetches the emcee's service cities and prices with the same id extra, following the same
     * empty, msgcode and exception rules as getInfo but reporting to handler_city.
     */
    private void getCity() {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", getIntent().getStringExtra("id"));
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Server_City, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_city.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        serviceCityData = gson.fromJson(jsonStr, ServiceCityM.class);
                        if (serviceCityData.getMsgcode().equals("1")) {
                            handler_city.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = serviceCityData.getMsg();
                            handler_city.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_city.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Joins every entry into two lines separated by four spaces; entries {A, 800} and {B, 1000}
     * give price "A:800    B:1000    " and city "A    B    ". An empty list gives two empty
     * strings and so clears the city set in showInfo.
     */
    private void showServiceCity() {
        String servicePrice = "";
        String serviceCity = "";
        for (int i = 0; i < serviceCityData.getData().size(); i++) {
            servicePrice = servicePrice
                    + serviceCityData.getData().get(i).getShiname() + ":"
                    + serviceCityData.getData().get(i).getPrice() + "    ";
            serviceCity = serviceCity
                    + serviceCityData.getData().get(i).getShiname() + "    ";
        }
        txt_serverprice.setText(servicePrice);
        txt_servercity.setText(serviceCity);
        // The image request starts only after the city text has been written.
        getImg();
    }

    /**
     * 案例图片
     */
    Handler handler_img = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 shows the images and continues; what 2 skips to the videos; what 1 ends the
            // chain with a toast.
            switch (msg.what) {
                case 0: {
                    showImg();
                }
                break;
                case 2:
                    getVideo();
                    break;
                case 1: {
                    PromptManager.showToast(SiYiDetailActivity.this, R.string.FAIL);
                }
                break;
            }
        }
    };

    /**
     * Fetches the case images with the id extra and a "ye" value of 1, reporting to handler_img
     * under the same rules as the other requests.
     */
    private void getImg() {
        new Thread() {
            public void run() {
                try {

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", getIntent().getStringExtra("id"));
                    params.put("ye", 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.Img_List, params);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_img.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        anLiData = gson.fromJson(jsonStr, SiYiAnLiM.class);
                        if (anLiData.getMsgcode().equals("1")) {

                            handler_img.sendEmptyMessage(0);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = anLiData.getMsg();
                            handler_img.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_img.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Backing list for gv_img; it starts empty and showImg either replaces it or appends to it.
     */
    private List<SiYiAnLiM.SiYiAnLiInfo> TempSiYiAnLiList = new ArrayList<SiYiAnLiM.SiYiAnLiInfo>();

    private void showImg() {
        // At most two images are shown: five entries give a view over the first two, one entry is
        // copied in, and zero entries leave the list empty.
        if (anLiData.getData().size() >= 2) {
            // subList returns a view backed by the parsed list, not a copy, so the grid reads
            // through to anLiData's data.
            TempSiYiAnLiList = anLiData.getData().subList(0, 2);
        } else {
            for (int i = 0; i < anLiData.getData().size(); i++) {
                TempSiYiAnLiList.add(anLiData.getData().get(i));
            }
        }
        // A new adapter is built on each call, reading TempSiYiAnLiList as it stands now.
        gv_img.setAdapter(new ImageListAdapter());

        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(SiYiDetailActivity.this, ImageDetailActivity.class);

                // The tapped position indexes the same list the adapter shows, so the detail
                // screen opens with that case's id.
                intent.putExtra("id", TempSiYiAnLiList.get(arg2).getId());

                startActivity(intent);
            }
        });
        // The video request starts only after the image grid has been set up.
        getVideo();
    }

    /**
     * 图片列表
     */
    private class ImageListAdapter extends BaseAdapter {

        /**
         * Each adapter instance builds its own loader, so showing the images again creates a fresh
         * one.
         */
        private ImageLoader mImageLoader = new ImageLoader(SiYiDetailActivity.this);

        public ImageListAdapter() {

        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public int getCount() {
            // The grid has exactly as many cells as TempSiYiAnLiList, which is never more than
            // two.
            return TempSiYiAnLiList.size();
        }

        /**
         * Cells read TempSiYiAnLiList directly by position, so getItem and getItemId carry no data
         * and the click listener does not use them.
         */
        @Override
        public Object getItem(int position) {
            return null;

        }

        @Override
        public long getItemId(int position) {
            return 0;

        }

        class ViewHoler {
            public ImageView img;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoler viewHoler;

            // A new cell is inflated only when the grid has none to recycle; a recycled one keeps
            // its ImageView in the tag, which avoids another findViewById.
            if (convertView == null) {
                viewHoler = new ViewHoler();
                convertView = LayoutInflater.from(SiYiDetailActivity.this).inflate(
                        R.layout.p_img_item, null);
                viewHoler.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(viewHoler);
            } else {
                viewHoler = (ViewHoler) convertView.getTag();
            }
            String url = HttpIp.Img_Path
                    + TempSiYiAnLiList.get(position).getLogo1();
            // The placeholder is set first so a recycled cell does not show the previous picture
            // while the new one downloads.
            viewHoler.img.setImageResource(R.drawable.empty_photo);
            mImageLoader.DisplayImage(url, viewHoler.img, false);

            return convertView;
        }

    }

    /**
     * 视频
     */

    private VideoM videoData;
    /**
     * Results of the video list request; what 0 continues to showVideo and then the comments, what 2
     * straight to the comments.
     */
    Handler handler_video = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    showVideo();
                }
                break;
                case 2:
                    getPingLun();
                    break;
                // An empty response ends the chain here, so no comments are requested.
                case 1: {
                    PromptManager.showToast(SiYiDetailActivity.this, R.string.FAIL);
                }
                break;
            }
        }
    };

    /**
     * Fetches the video list with the id extra and a "ye" value of 1, reporting to handler_video
     * under the same rules as the other requests.
     */
    private void getVideo() {
        new Thread() {
            public void run() {
                try {

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", getIntent().getStringExtra("id"));
                    params.put("ye", 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.VideoList, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_video.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        videoData = gson.fromJson(jsonStr, VideoM.class);
                        if (videoData.getMsgcode().equals("1")) {
                            handler_video.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = videoData.getMsg();
                            handler_video.sendMessage(msg);
                        }

                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_video.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Backing list for gv_video, filled by showVideo under the same first-two rule as the images.
     */
    private List<VideoM.VideoInfo> TempSiYiVideoList = new ArrayList<VideoM.VideoInfo>();

    private void showVideo() {

        // Three videos give a view over the first two; one is copied; none leave the grid empty.
        if (videoData.getData().size() >= 2) {
            TempSiYiVideoList = videoData.getData().subList(0, 2);
        } else {
            for (int i = 0; i < videoData.getData().size(); i++) {
                TempSiYiVideoList.add(videoData.getData().get(i));
            }
        }
        gv_video.setAdapter(new VideoListAdapter());

        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // A link that carries its own scheme (http:// or https://) is opened as it is.
                if (!videoData.getData().get(arg2).getLink().contains("://")) {
                    Uri uri = Uri.parse("http://"
                            + videoData.getData().get(arg2).getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    // The position indexes videoData's full list; since the grid shows that list's
                    // first entries, the same position names the same video.
                    Uri uri = Uri.parse(videoData.getData().get(arg2).getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        // The comment request is the last in the chain and starts only after the video grid is
        // set.
        getPingLun();

    }

    /**
     * 视频列表
     */
    private class VideoListAdapter extends BaseAdapter {

        private ImageLoader mImageLoader = new ImageLoader(SiYiDetailActivity.this);

        public VideoListAdapter() {

        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public int getCount() {
            // Never more than two cells, matching TempSiYiVideoList.
            return TempSiYiVideoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;

        }

        @Override
        public long getItemId(int position) {
            return 0;

        }

        class ViewHoler {
            public ImageView img;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoler viewHoler;

            if (convertView == null) {
                viewHoler = new ViewHoler();
                convertView = LayoutInflater.from(SiYiDetailActivity.this).inflate(
                        R.layout.p_video_item, null);
                viewHoler.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(viewHoler);
            } else {
                viewHoler = (ViewHoler) convertView.getTag();
            }

            // The cell shows the video's preview image, not the video itself; the link is used
            // only on click.
            String url = HttpIp.Img_Path + TempSiYiVideoList.get(position).getImg();
            viewHoler.img.setImageResource(R.drawable.empty_photo);
            mImageLoader.DisplayImage(url, viewHoler.img, false);

            return convertView;
        }

    }

    /**
     * 评论
     */
    Handler handler_pinglun = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 and what 1 are handled; a what 2 message from getPingLun matches no
            // case, so a refused or failed comment request shows nothing.
            switch (msg.what) {
                case 0: {
                    showPingLun();
                }
                break;
                case 1: {
                    PromptManager.showToast(SiYiDetailActivity.this, R.string.FAIL);
                }
                break;
            }
        }
    };

    /**
     * Fetches the comments with the id extra and a "ye" value of 1; nothing is started after it
     * answers.
     */
    private void getPingLun() {
        new Thread() {
            public void run() {
                try {

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", getIntent().getStringExtra("id"));
                    params.put("ye", 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_PingLun, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_pinglun.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        siYiPingLunData = gson.fromJson(jsonStr,
                                SiYiPingLunM.class);
                        if (siYiPingLunData.getMsgcode().equals("1")) {

                            handler_pinglun.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = siYiPingLunData.getMsg();
                            handler_pinglun.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_pinglun.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Backing list for lv_pinglun, holding at most one comment after showPingLun runs.
     */
    private List<SiYiPingLunM.SiYiPingLunInfo> Temp_PingLun = new ArrayList<SiYiPingLunM.SiYiPingLunInfo>();

    private void showPingLun() {
        // Only the first comment is shown: any non-empty list gives a one-element view, and an
        // empty list adds nothing, so the loop never copies anything.
        if (siYiPingLunData.getData().getList().size() >= 1) {
            Temp_PingLun = siYiPingLunData.getData().getList().subList(0, 1);
        } else {
            for (int i = 0; i < siYiPingLunData.getData().getList().size(); i++) {
                Temp_PingLun.add(siYiPingLunData.getData().getList().get(i));
            }
        }
        // A new adapter reads Temp_PingLun as set above.
        lv_pinglun.setAdapter(new PingLunAdapter());

    }

    private class PingLunAdapter extends BaseAdapter {

        private ImageLoader mImageLoader = new ImageLoader(SiYiDetailActivity.this);

        public PingLunAdapter() {

        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public int getCount() {
            // The list shows zero or one row, matching Temp_PingLun.
            return Temp_PingLun.size();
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

            // A row is inflated only when none is recycled, but its child views are looked up on
            // every call since there is no holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(SiYiDetailActivity.this).inflate(
                        R.layout.pinglun_item, null);
            }
            ImageView xing1 = (ImageView) convertView.findViewById(R.id.xing1);
            ImageView xing2 = (ImageView) convertView.findViewById(R.id.xing2);
            ImageView xing3 = (ImageView) convertView.findViewById(R.id.xing3);
            ImageView xing4 = (ImageView) convertView.findViewById(R.id.xing4);
            ImageView xing5 = (ImageView) convertView.findViewById(R.id.xing5);

            TextView tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            TextView tv_date = (TextView) convertView
                    .findViewById(R.id.tv_date);

            ImageView img_head = (ImageView) convertView
                    .findViewById(R.id.img_head);

            TextView tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);

            // The head image comes from siYiPingLunData's list while the text comes from
            // Temp_PingLun; Temp_PingLun is that list's first entry, so position 0 names the same
            // comment in both.
            String url = HttpIp.Img_Path
                    + siYiPingLunData.getData().getList().get(position)
                    .getLogo();

            // The placeholder shows until the loader has the head image.
            img_head.setImageResource(R.drawable.empty_photo);
            mImageLoader.DisplayImage(url, img_head, false);

            tv_name.setText(Temp_PingLun.get(position)
                    .getNicheng());
            tv_date.setText(Temp_PingLun.get(position)
                    .getDate());
            tv_content.setText(Temp_PingLun.get(position)
                    .getContent());
            // The rating string picks how many stars, counting from the first, get the star01
            // image: "3" sets xing1 to xing3. Any value other than "1" to "5" changes none of
            // them, leaving the layout's own images.
            if (Temp_PingLun.get(position).getJibie().equals("5")) {
                xing1.setImageResource(R.drawable.star01);
                xing2.setImageResource(R.drawable.star01);
                xing3.setImageResource(R.drawable.star01);
                xing4.setImageResource(R.drawable.star01);
                xing5.setImageResource(R.drawable.star01);

            }
            if (Temp_PingLun.get(position).getJibie().equals("4")) {
                xing1.setImageResource(R.drawable.star01);
                xing2.setImageResource(R.drawable.star01);
                xing3.setImageResource(R.drawable.star01);
                xing4.setImageResource(R.drawable.star01);

            }
            if (Temp_PingLun.get(position).getJibie().equals("3")) {
                xing1.setImageResource(R.drawable.star01);
                xing2.setImageResource(R.drawable.star01);
                xing3.setImageResource(R.drawable.star01);

            }
            if (Temp_PingLun.get(position).getJibie().equals("2")) {
                xing1.setImageResource(R.drawable.star01);
                xing2.setImageResource(R.drawable.star01);

            }
            if (Temp_PingLun.get(position).getJibie().equals("1")) {
                xing1.setImageResource(R.drawable.star01);
            }

            return convertView;
        }
    }

    /**
     * 点赞
     */
    Handler handler_dianzan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The counter text is parsed as an integer and raised by one, so "12" becomes
                // "13"; the server's new total is not read back.
                case 0: {
                    PromptManager.showToast(getApplicationContext(), "点赞成功");
                    tv_zan.setText((Integer.valueOf(tv_zan.getText()
                            .toString()) + 1) + "");

                }
                break;
                case 1: {
                    PromptManager.showToast(SiYiDetailActivity.this, R.string.FAIL);
                }
                break;
                case 2: {
                    PromptManager.showToast(SiYiDetailActivity.this, (String) msg.obj);
                }
                break;
            }
        }
    };

    /**
     * Sends a like for the loaded emcee, uid being the emcee's id and zuid the stored account id,
     * which is "" if none is stored.
     */
    private void getdianzan() {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // If the detail has not loaded, siyiinfoM is null, this call throws inside the
                    // try, and the catch reports the local-exception string.
                    params.put("uid", siyiinfoM.getData().getId());

                    params.put("zuid", sp.getString("id", ""));
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Zan, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_dianzan.sendEmptyMessage(1);
                    } else {
                        // The reply is read as a plain JSON object rather than a model, since only
                        // msgcode and msg are needed.
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        // A missing msgcode gives null here, and the resulting exception is
                        // reported through the catch as what 2.
                        if (job.getString("msgcode").equals("1")) {
                            handler_dianzan.sendEmptyMessage(0);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = job.getString("msg");
                            handler_dianzan.sendMessage(msg);
                        }

                    }

                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_dianzan.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 收藏
     */

    Handler handler_shoucang = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    PromptManager.showToast(getApplicationContext(), "收藏成功");
                }
                break;
                case 1: {
                    PromptManager.showToast(SiYiDetailActivity.this, R.string.FAIL);
                }
                break;
                case 2: {
                    PromptManager.showToast(SiYiDetailActivity.this, (String) msg.obj);
                }
                break;
            }
        }
    };

    /**
     * Saves the emcee to the signed-in account's favorites; an empty or "0" role only shows the
     * sign-in toast and sends nothing.
     */
    private void shoucang() {
        if (sp.getString("role", "").equals("")
                || sp.getString("role", "").equals("0")) {
            PromptManager.showToast(getApplicationContext(), "请登录婚庆公司账户");
        } else {

            new Thread() {
                public void run() {
                    try {

                        HashMap<String, Object> params = new HashMap<String, Object>();

                        // huid is the stored account id and suid the loaded emcee's id; a null
                        // siyiinfoM throws here and is reported through the catch.
                        params.put("huid", sp.getString("id", ""));
                        params.put("suid", siyiinfoM.getData().getId());
                        String jsonStr = NetUtils
                                .sendByGet(HttpIp.ShouCang, params);
                        if (TextUtils.isEmpty(jsonStr)) {
                            handler_shoucang.sendEmptyMessage(1);
                        } else {
                            // Only msgcode "1" counts as saved; any other code shows the server's
                            // msg text.
                            JSONObject job = JSONObject.parseObject(jsonStr);
                            if (job.getString("msgcode").equals("1")) {
                                handler_shoucang.sendEmptyMessage(0);

                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = job.getString("msg");
                                handler_shoucang.sendMessage(msg);
                            }

                        }

                    } catch (Exception e) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = getString(R.string.Local_EXCE);
                        handler_shoucang.sendMessage(msg);
                    }
                }
            }.start();
        }

    }
}
