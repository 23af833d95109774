/*
 * Shows a read-only profile screen. onCreate inflates the layout and sets the title, then init
 * finds six text views and fills each one from the data object in Params.Temp_SiYiData, which must
 * already be loaded before this screen opens.
 */
package com.selnolin.syb;

import android.os.Bundle;
import android.widget.TextView;

import com.selnolin.share.Params;

public class P_SiYi_JianJieActivity extends P_Base_Activity {
	private TextView tv_jianjie;
	private TextView tv_weixin;
	private TextView tv_address;
	private TextView tv_gongsi;
	private TextView tv_jingli;
	private TextView tv_yuyan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p__si_yi__jian_jie);
		changeTitle("个人简介");
		
		init();
	}
	
	private void init(){
		tv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_gongsi = (TextView) findViewById(R.id.tv_gongsi);
		tv_jingli = (TextView) findViewById(R.id.tv_jingli);
		tv_yuyan = (TextView) findViewById(R.id.tv_yuyan);
		
		// Each line reads through getData(), so a null Temp_SiYiData or a null data object throws
		// a NullPointerException during onCreate.
		tv_jianjie.setText(Params.Temp_SiYiData.getData().getDesc());
		tv_weixin.setText(Params.Temp_SiYiData.getData().getWeixin());
		tv_address.setText(Params.Temp_SiYiData.getData().getCity());
		tv_gongsi.setText(Params.Temp_SiYiData.getData().getCompany());
		tv_jingli.setText(Params.Temp_SiYiData.getData().getJob());
		tv_yuyan.setText(Params.Temp_SiYiData.getData().getLanguage());
		
	}
}
