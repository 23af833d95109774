/*
 * Shows users' comments for the item whose id comes in the "id" extra. getPingLun fetches the
 * first page from HttpIp.SiYi_PingLun on a worker thread and parses it into siYiPingLunData. Only
 * a msgcode "1" reply makes handler_pinglun call showPingLun, so the adapter only runs once data
 * is loaded. PingLunAdapter reads each row straight from that shared object by position. It loads
 * the avatar through its own ImageLoader and lights one to five stars from the jibie value.
 */
package com.selnolin.syb;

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
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.SiYiPingLunM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_SiYiPingJiaActivity extends P_Base_Activity {
    private PullToRefreshListView lv_pingjia;
    private Button btn_pingjia;

    private SharedPreferences sp;
    /**
     * Written by the worker thread and read by the adapter on the main thread, only after the
     * success message has arrived.
     */
    private SiYiPingLunM siYiPingLunData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p__si_yi_ping_jia);
        sp = getSharedPreferences("info", MODE_PRIVATE);

        changeTitle("网友评论");

        lv_pingjia = (PullToRefreshListView) findViewById(R.id.lv_pingjia);

        getPingLun();

    }

    private void getPingLun() {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The id is taken from the starting intent; getStringExtra gives null when the
                    // extra is absent.
                    params.put("id", getIntent().getStringExtra("id"));
                    // Only page 1 is requested; this screen never loads further pages.
                    params.put("ye", 1);
                    String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_PingLun, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_pinglun.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        siYiPingLunData = gson.fromJson(jsonStr, SiYiPingLunM.class);
                        // Any msgcode other than "1" shows the server's msg instead of the list.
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
     * No progress dialog is shown for this load. what 2 shows the server's or the exception's
     * message.
     */
    Handler handler_pinglun = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Reached only after a successful parse, so showPingLun never sees a null
                    // siYiPingLunData.
                    showPingLun();
                    break;

                case 1:
                    PromptManager.showToast(P_SiYiPingJiaActivity.this, R.string.FAIL);
                    break;

                case 2:
                    PromptManager.showToast(P_SiYiPingJiaActivity.this, (String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    private void showPingLun() {
        // Each call builds a new adapter and, with it, a new ImageLoader.
        lv_pingjia.setAdapter(new PingLunAdapter());
    }

    private class PingLunAdapter extends BaseAdapter {

        /**
         * One loader per adapter, shared by every row.
         */
        private ImageLoader mImageLoader = new ImageLoader(P_SiYiPingJiaActivity.this);

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public int getCount() {
            // The row count is the size of the parsed list; an empty list shows no rows.
            return siYiPingLunData.getData().getList().size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read siYiPingLunData directly by position, so getItem and getItemId return
            // fixed placeholder values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as is, which is why every field and star below is reset
                // for each position.
                convertView = LayoutInflater.from(P_SiYiPingJiaActivity.this).inflate(R.layout.pinglun_item, null);
            }
            ImageView xing1 = (ImageView) convertView.findViewById(R.id.xing1);
            ImageView xing2 = (ImageView) convertView.findViewById(R.id.xing2);
            ImageView xing3 = (ImageView) convertView.findViewById(R.id.xing3);
            ImageView xing4 = (ImageView) convertView.findViewById(R.id.xing4);
            ImageView xing5 = (ImageView) convertView.findViewById(R.id.xing5);

            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            // The stored logo is a path relative to HttpIp.Img_Path; for example, a logo of
            // "a.jpg" becomes Img_Path followed by "a.jpg".
            String url = HttpIp.Img_Path + siYiPingLunData.getData().getList().get(position).getLogo();
            // The placeholder goes in first so a recycled row does not show the previous user's
            // avatar while the new one loads.
            img_head.setImageResource(R.drawable.empty_photo);
            mImageLoader.DisplayImage(url, img_head, false);

            tv_name.setText(siYiPingLunData.getData().getList().get(position).getNicheng());
            tv_date.setText(siYiPingLunData.getData().getList().get(position).getDate());
            tv_content.setText(siYiPingLunData.getData().getList().get(position).getContent());
            // 按评价级别点亮星星; a recycled row's stars go dark first
            xing1.setImageResource(R.drawable.star02);
            xing2.setImageResource(R.drawable.star02);
            xing3.setImageResource(R.drawable.star02);
            xing4.setImageResource(R.drawable.star02);
            xing5.setImageResource(R.drawable.star02);
            // Example: jibie "3" lights xing1 to xing3 and leaves xing4 and xing5 dark. A value
            // outside "1" to "5" leaves all five dark. At most one of these checks matches,
            // because jibie can equal only one value.
            if (siYiPingLunData.getData().getList().get(position).getJibie().equals("5")) {
                xing1.setImageResource(R.drawable.star01);
                xing2.setImageResource(R.drawable.star01);
                xing3.setImageResource(R.drawable.star01);
                xing4.setImageResource(R.drawable.star01);
                xing5.setImageResource(R.drawable.star01);
            }

            if (siYiPingLunData.getData().getList().get(position).getJibie().equals("4")) {
                xing1.setImageResource(R.drawable.star01);
                xing2.setImageResource(R.drawable.star01);
                xing3.setImageResource(R.drawable.star01);
                xing4.setImageResource(R.drawable.star01);
            }

            if (siYiPingLunData.getData().getList().get(position).getJibie().equals("3")) {
                xing1.setImageResource(R.drawable.star01);
                xing2.setImageResource(R.drawable.star01);
                xing3.setImageResource(R.drawable.star01);
            }
            if (siYiPingLunData.getData().getList().get(position).getJibie().equals("2")) {
                xing1.setImageResource(R.drawable.star01);
                xing2.setImageResource(R.drawable.star01);
            }
            if (siYiPingLunData.getData().getList().get(position).getJibie().equals("1")) {
                xing1.setImageResource(R.drawable.star01);
            }

            return convertView;
        }

    }

}
