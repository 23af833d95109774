/*
 * Lets the user pick one of two account types. Each row starts W_weixin_zhifubao with its own
 * trimmed label under the extra "zhifubao", which that screen shows as the chosen type. The two
 * listeners differ only in which TextView they read.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class W_zhanghuleixing extends W_Base_Activity {
	private LinearLayout line_weixinzhanghao;
	private LinearLayout line_zhifubaozhanghao;
	private TextView txt_weixinzhanghao;
	private TextView txt_zhifubaozhanghao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_leixingxuanze);
		line_weixinzhanghao = (LinearLayout) findViewById(R.id.line_weixinzhanghao);
		line_zhifubaozhanghao = (LinearLayout) findViewById(R.id.line_zhifubaozhanghao);
		txt_weixinzhanghao = (TextView) findViewById(R.id.txt_weixinzhanghao);
		txt_zhifubaozhanghao = (TextView) findViewById(R.id.txt_zhifubaozhanghao);

		line_weixinzhanghao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(W_zhanghuleixing.this,
						W_weixin_zhifubao.class);
				// The extra key is "zhifubao" for both choices, since the receiving screen reads
				// only that key.
				intent.putExtra("zhifubao", txt_weixinzhanghao.getText()
						.toString().trim());
				// CLEAR_TOP removes this chooser when an instance of the settings screen is
				// already below it in the stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});
		line_zhifubaozhanghao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(W_zhanghuleixing.this,
						W_weixin_zhifubao.class);
				intent.putExtra("zhifubao", txt_zhifubaozhanghao.getText()
						.toString().trim());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});

	}

}
