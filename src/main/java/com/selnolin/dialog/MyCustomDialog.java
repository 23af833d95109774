package com.selnolin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnolin.syb.R;

/**
 * 选择图片: asks where the picture comes from, 相册 (gallery, request code 1) or 拍照 (camera,
 * request code 2). The tapped choice's text goes to the listener, then the picker opens on the
 * activity that owns the dialog. The layout is set in onCreate, so callers can still request a
 * window feature before show().
 */
public class MyCustomDialog extends Dialog {
	private Context context;
	private String title;
	private OnCustomDialogListener customDialogListener;

	public interface OnCustomDialogListener {
		public void back(String name);
	}

	public MyCustomDialog(Context context, String title, OnCustomDialogListener customDialogListener) {
		super(context);
		this.context = context;
		this.title = title;
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		Button left_button = (Button) findViewById(R.id.left_button);
		Button right_button = (Button) findViewById(R.id.right_button);
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialogListener.back(((Button) v).getText().toString());
				dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
		right_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialogListener.back(((Button) v).getText().toString());
				dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				((Activity) context).startActivityForResult(intent, 2);
			}
		});
	}
}
