/*
 * Acts as the personal-centre hub: it shows the account balance and funds in transit cached in the
 * "info" preferences and wires icons and rows to open other screens. Balances are read once in
 * onCreate, so they show what was stored when the screen was created and are not refreshed on
 * return to it. Each listener starts its target activity with an explicit intent carrying no
 * extras and expecting no result. Tapping the top image instead opens a MyCustomDialog with an
 * empty title and a callback that does nothing.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.dialog.MyCustomDialog;

/**
 * 个人中心
 */
public class W_PersonInfo_Activity extends W_Base_Activity {
	private ImageView image_setting, imageview_top, image_mydate,image_account_balance, image_myorder;
	private LinearLayout center_button_1__vv,line_person,line_account_secure,line_mycollege,line_case;
	private TextView txt_account_balance,txt_fund_in_float;
	/**
	 * Same "info" preferences file that W_MyCollection reads the user id from.
	 */
	private SharedPreferences sp;// 偏好Save

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls below, which would return null without the
		// inflated layout.
		setContentView(R.layout.w_person_center);// 设置视图资源
		// 获取数据余额的数据
		sp = getSharedPreferences("info", MODE_PRIVATE);

		image_setting = (ImageView) findViewById(R.id.person_center_top_setting_star);// 设置按钮
		imageview_top = (ImageView) findViewById(R.id.person_center_top_image);// 个人中心的图片
		image_mydate = (ImageView) findViewById(R.id.person_center_zhanghuyue_p);// 我的日期
		image_account_balance = (ImageView) findViewById(R.id.person_center_wodeyue_p);// 我的余额
		image_myorder = (ImageView) findViewById(R.id.person_center_wodedangqi_p);// 我的订单
		line_person = (LinearLayout) findViewById(R.id.Line_SCenter);//个人信息
		line_account_secure = (LinearLayout) findViewById(R.id.Line_TCenter);//账户安全
		line_mycollege = (LinearLayout) findViewById(R.id.Line_FCenter_c_vv);//我的收藏
		txt_account_balance = (TextView) findViewById(R.id.txt_zhanghuyue___w);//账户余额
		txt_fund_in_float = (TextView) findViewById(R.id.txt_zaituzijin___w);//在途资金
		// Values are shown exactly as stored under "yu_money" and "on_money"; a missing key shows
		// the placeholder text instead.
		txt_account_balance.setText(sp.getString("yu_money","暂无数据"));	
		txt_fund_in_float.setText(sp.getString("on_money","暂无数据"));	

		// 修改标题
		changeTitle("婚庆公司");

		// 跳转到设置界面
		image_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(W_PersonInfo_Activity.this,W_SoftSetting_Activity.class);
				startActivity(intent);
			}
		});
		//跳转到我的收藏界面 
		line_mycollege.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(W_PersonInfo_Activity.this,W_MyCollection.class);
				startActivity(intent);				
			}
		});
		// 跳转到帐户安全界面
		line_account_secure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(W_PersonInfo_Activity.this,W_AccountSecure_Activity.class);
				startActivity(intent);
			}
		});
		//跳转到个人信息设置界面activity
		line_person.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(W_PersonInfo_Activity.this,W_SettingData_Activity.class);
				startActivity(intent);
			}
		});
		// 跳转到我的订单界面
		image_myorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(W_PersonInfo_Activity.this,W_MyOrderDetail_Activity.class);
				startActivity(intent);
			}
		});

		// 跳转到账户余额界面
		image_account_balance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(W_PersonInfo_Activity.this,	W_Account_Balance_Activity.class);
				startActivity(intent);
			}
		});
		// 跳转到个人详情界面
		image_mydate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(W_PersonInfo_Activity.this,W_Mydate_Activity.class);
				startActivity(intent);
			}
		});

		// 设置背景图片的方法
		imageview_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback receives a name but ignores it, so closing the dialog changes
				// nothing on this screen.
				MyCustomDialog customDialog = new MyCustomDialog(W_PersonInfo_Activity.this, "",	new MyCustomDialog.OnCustomDialogListener() {
					@Override
					public void back(String name) {}
				});
				// Called before show, because the no-title feature has to be requested before the
				// dialog's content is set up during its first show.
				customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				customDialog.show();
			}
		});
	}
}
