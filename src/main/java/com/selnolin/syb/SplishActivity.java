/*
 * Shows the splash layout for 2000 ms and then reads "splish" from the "info" preferences. The
 * value "1" opens P_Main_Activity; any other value, including the default "0" when the key is
 * missing, opens Splish_PagerActivity. The splash finishes either way, so Back does not return to
 * it.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class SplishActivity extends BaseActivity {
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splish);
		sp=getSharedPreferences("info", MODE_PRIVATE);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(sp.getString("splish", "0").equals("1")){
					Intent intent=new Intent(SplishActivity.this,P_Main_Activity.class);
					startActivity(intent);
					finish();
				}else{
					Intent intent=new Intent(SplishActivity.this,Splish_PagerActivity.class);
					startActivity(intent);
					finish();
				}
			}
		},2000);
		
		
	}
	

}
