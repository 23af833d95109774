/*
 * Shows a fixed drawable in a SharpImage view and inflates the hua_fang options menu.
 */
package com.selnolin.syb;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.selnolin.view.SharpImage;

public class HuaFangActivity extends Activity {
	private SharpImage img_fang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hua_fang);
		img_fang = (SharpImage)findViewById(R.id.img_fang);
		img_fang.setImageResource(R.drawable.test);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.hua_fang, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
