/*
 * Builds the personal-center screen. It inflates p_person_center, looks up four image views, one
 * top image and four row layouts, and gives each one a click listener. Eight of these listeners
 * each start a separate activity with an explicit Intent that carries no extras, so the target
 * screens get no data from here. The top image instead opens a MyCustomDialog with no title bar.
 * The view fields are the only state kept, and they are filled only once setContentView has run.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnolin.dialog.MyCustomDialog;

//我的->个人中心
public class P_PersonInfo_Activity extends P_Base_Activity {
	/**
	 * Filled in onCreate by findViewById; each field stays null until then, so no listener can be
	 * attached earlier.
	 */
	private ImageView image_setting;//设置
	private ImageView imageview_top;//顶部图片
	private ImageView image_mydate;//我的档期
	private ImageView image_account_balance;//账户余额
	private ImageView image_myorder;
  	private LinearLayout line_person;//个人设置
	private LinearLayout line_account_secure;//账户安全
	private LinearLayout line_video;//视频管理
	private LinearLayout line_case;//定制案例管理
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before the findViewById calls below, which search only this layout;
		// otherwise they return null and the setOnClickListener calls would throw.
		setContentView(R.layout.p_person_center);
		
		image_setting = (ImageView) findViewById(R.id.person_center_top_setting_star);
		imageview_top = (ImageView) findViewById(R.id.person_center_top_image);
		image_mydate = (ImageView) findViewById(R.id.person_center_wodedangqi_p);
		image_account_balance = (ImageView) findViewById(R.id.person_center_zhanghuyue_p);
		image_myorder = (ImageView) findViewById(R.id.person_center_wodeyue_p);
		line_person = (LinearLayout) findViewById(R.id.Line_SCenter);
		line_account_secure = (LinearLayout) findViewById(R.id.Line_TCenter);
		line_video = (LinearLayout) findViewById(R.id.Line_FCenter);
		line_case = (LinearLayout) findViewById(R.id.Line_Bottom);
		// changeTitle is inherited from P_Base_Activity and receives this screen's title text.
		changeTitle("个人中心");
		
		image_setting.setOnClickListener(new View.OnClickListener() {//设置
			public void onClick(View v) {
				Intent intent = new Intent(P_PersonInfo_Activity.this, P_SoftSetting_Activity.class);
				startActivity(intent);
			}
		});
		line_case.setOnClickListener(new View.OnClickListener() {//定制案例管理
			public void onClick(View v) {
				Intent intent = new Intent(P_PersonInfo_Activity.this, P_Image_list_Activity.class);
				startActivity(intent);
				
			}
		});
		line_video.setOnClickListener(new View.OnClickListener() {//视频管理
			public void onClick(View v) {
				startActivity(new Intent(P_PersonInfo_Activity.this, P_Video_ListActivity.class));
			}
		});
		// Account security row; like the other rows, it only navigates and passes nothing to the
		// next screen.
		line_account_secure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(P_PersonInfo_Activity.this, P_AccountSecure_Activity.class);
				startActivity(intent);
				
			}
		});
		line_person.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(P_PersonInfo_Activity.this, P_SettingData_Activity.class);
				startActivity(intent);
				
			}
		});
		//我的订单
		image_myorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(P_PersonInfo_Activity.this, P_MyOrderDetail_Activity.class);
				startActivity(intent);
				
			}
		});
		//账户余额
		image_account_balance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(P_PersonInfo_Activity.this, P_Account_Balance_Activity.class);
				startActivity(intent);
				
			}
		});
		//我的档期
		image_mydate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(P_PersonInfo_Activity.this, P_Mydate_Activity.class);
				startActivity(intent);
				
			}
		});
		// Tapping the top image shows a custom dialog; its back callback is empty, so any name the
		// dialog hands back is dropped.
		imageview_top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyCustomDialog md = new MyCustomDialog(P_PersonInfo_Activity.this,
						"" , new MyCustomDialog.OnCustomDialogListener() {
							public void back(String name) {
								
							}
						 });
				// requestWindowFeature has to run before show(), because window features cannot be
				// requested once the dialog's content has been set up.
				md.requestWindowFeature(Window.FEATURE_NO_TITLE);
				md.show();
				
			}
		});
	}
}
