/*
 * Account settings screen. It shows the stored account "zh" from prefs "info" and the account type
 * label passed in under the extra "zhifubao". It saves that label to prefs "type" only when the
 * user retypes the account exactly. Tapping the type row opens W_zhanghuleixing, which starts this
 * screen again with the chosen label.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class W_weixin_zhifubao extends W_Base_Activity {
	private LinearLayout line_leixing;
	private TextView txt_zhanghao___xxx;
	private TextView txt_leixing;
	private EditText etxt_zhanghaoqueren;
	private Button btn_wancheng;
	private SharedPreferences sp;
	private SharedPreferences type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_weixing_zhifubao);
		changeTitle("账户中心");
		txt_zhanghao___xxx = (TextView) findViewById(R.id.txt_zhanghao___xxx);
		txt_leixing = (TextView) findViewById(R.id.txt_leixing___xxx);
		etxt_zhanghaoqueren = (EditText) findViewById(R.id.etxt_zhanghaoqueren);
		btn_wancheng = (Button) findViewById(R.id.btn_baocun___xxx);
		line_leixing = (LinearLayout) findViewById(R.id.line_zhanghaoleixing);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		type = getSharedPreferences("type", MODE_PRIVATE);
		// Shows the fallback text when no "zh" is stored.
		txt_zhanghao___xxx.setText(sp.getString("zh", "获取错误"));

		// The label is replaced only when the extra is present; otherwise the layout's default
		// text stays.
		if (txt_leixing.getText() != getIntent().getStringExtra("zhifubao")
				&& getIntent().getStringExtra("zhifubao") != null) {
			txt_leixing.setText(getIntent().getStringExtra("zhifubao"));
		}

		line_leixing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(W_weixin_zhifubao.this,
						W_zhanghuleixing.class);
				// CLEAR_TOP drops any screens above an existing instance of the target, so going
				// back and forth does not pile up screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		btn_wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirmation is the trimmed input compared with the stored "zh". On a match, the
				// trimmed label is stored under key "type" with a synchronous commit before the
				// screen closes.
				if (etxt_zhanghaoqueren.getText().toString().trim()
						.equals(sp.getString("zh", ""))) {
					SharedPreferences.Editor edit = type.edit();
					edit.putString("type", txt_leixing.getText().toString()
							.trim());
					edit.commit();
					Toast.makeText(W_weixin_zhifubao.this, "保存成功", Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(W_weixin_zhifubao.this, "保存失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
