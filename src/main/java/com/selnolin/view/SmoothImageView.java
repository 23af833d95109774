package com.selnolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片详情的大图: an ImageView that shows the whole image scaled to fit and centred.
 */
public class SmoothImageView extends ImageView {

	public SmoothImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
