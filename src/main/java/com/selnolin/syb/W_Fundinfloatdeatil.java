/*
 * Loads and shows the details of one order's funds in transit. onCreate opens the "info"
 * preferences, ini sets the role-dependent label and visibility, and fund_in then fetches the
 * record on a background thread. The request uses the "oid" extra from the launching intent and
 * the stored role. The parsed result goes into fundDetail, and message code 0 tells the Handler to
 * fill the text views on the main thread. Code 1 means an empty reply, and code 2 shows server or
 * local error text. The progress dialog is always dismissed first.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.W_OnFundDetail;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 在途资金
 *
 */
public class W_Fundinfloatdeatil extends W_Base_Activity {
	/**
	 * The worker thread writes this field before it sends message 0, and only handler case 0 reads
	 * it.
	 */
	private W_OnFundDetail fundDetail;
	private SharedPreferences sp;
	private TextView txt_name, txt_price, txt_zprice, txt_yuprice, tv_tel,tv_jiaoyi, txt_didian, txt_date,tv_lianxiren,tv_tag;
	private LinearLayout lay_lianxi;
	private ImageView img_line;
	private ProgressDialog pd_fundinfo;
	
	Handler handler_fundin=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (pd_fundinfo.isShowing()) {
				pd_fundinfo.dismiss();
			}
			switch (msg.what) {
			case 0:
				txt_name.setText(fundDetail.getData().getName());
				String dateStr = "";
				dateStr += fundDetail.getData().getHldate();
				// The date code "0" appends a midday label and "1" an evening label. Any other
				// value, including an unexpected one, appends the all-day label after hldate.
				if (fundDetail.getData().getDate().equals("0")) {
					dateStr += "        中午";
				} else if (fundDetail.getData().getDate().equals("1")) {
					dateStr += "        晚上";
				} else {
					dateStr += "        全天";
				}
				txt_date.setText(dateStr);
				txt_didian.setText(fundDetail.getData().getAddress());
				txt_price.setText(fundDetail.getData().getPay_price());
				txt_zprice.setText(fundDetail.getData().getZprice());
				// The remaining balance is zprice minus pay_price, exact to the cent. For example,
				// "1000.00" and "300.00" give "700.00". Both values must parse as numbers.
				txt_yuprice.setText(new BigDecimal(fundDetail.getData().getZprice()).subtract(
						            new BigDecimal(fundDetail.getData().getPay_price())).toPlainString());
				tv_jiaoyi.setText(fundDetail.getData().getOdate());
				tv_tel.setText(fundDetail.getData().getTel());
				tv_lianxiren.setText(fundDetail.getData().getLianxiren());
				break;
			case 1:
				PromptManager.showToast(W_Fundinfloatdeatil.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(W_Fundinfloatdeatil.this, (String) msg.obj);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_fund_detail_1);
		changeTitle("在途资金");

		// sp has to be open before ini, because ini reads the role from it.
		sp = getSharedPreferences("info", MODE_PRIVATE);

		ini();
		fund_in();
	}

	public void ini() {
		txt_name = (TextView) findViewById(R.id.fund_text_hunligongsi__w);
		txt_price = (TextView) findViewById(R.id.txt_jiaoyijine__w);
		txt_zprice = (TextView) findViewById(R.id.txt_zongjine__w);
		txt_yuprice = (TextView) findViewById(R.id.txt_yue__w_w);
		txt_didian = (TextView) findViewById(R.id.txt_hunlididian__w);
		txt_date = (TextView) findViewById(R.id.txt_hunlishijian__w);
		
		tv_lianxiren = (TextView) findViewById(R.id.tv_lianxiren);
		lay_lianxi = (LinearLayout) findViewById(R.id.lay_lianxi);
		img_line = (ImageView) findViewById(R.id.img_line);
		tv_jiaoyi = (TextView) findViewById(R.id.tv_jiaoyi);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		
		// Role "0" uses the company label and keeps the contact row. Any other role, including a
		// missing one, uses the other label and hides the contact row and its divider image.
		if(sp.getString("role", "").equals("0")) {
			tv_tag.setText("预约公司：");
		} else {
			tv_tag.setText("预约司仪：");
			lay_lianxi.setVisibility(View.GONE);
			img_line.setVisibility(View.GONE);
		}
		
	}

	private void fund_in() {
		pd_fundinfo = new ProgressDialog(this);
		pd_fundinfo.setMessage("获取数据中...");
		pd_fundinfo.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// getStringExtra returns null when the intent carries no "oid" extra, so null
					// is what goes into the map.
					params.put("oid", getIntent().getStringExtra("oid"));
					// For this request, a missing role defaults to "0".
					params.put("type", sp.getString("role", "0"));

					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_onFundinfo,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_fundin.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						fundDetail = gson.fromJson(jsonStr, W_OnFundDetail.class);
						// A msgcode of "1" counts as success. Any other code relays the server's
						// msg through code 2.
						if (fundDetail.getMsgcode().equals("1")) {
							handler_fundin.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();

							msg.what = 2;
							msg.obj = fundDetail.getMsg();
							handler_fundin.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any exception, including malformed JSON, reaches the Handler as code 2 with
					// the local error string.
					Message msg = Message.obtain();

					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_fundin.sendMessage(msg);
				}
			};
		}.start();

	}
}
