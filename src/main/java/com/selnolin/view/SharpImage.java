package com.selnolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 方形图片: an ImageView kept square (its height follows its measured width), the image cropped
 * to fill it.
 */
public class SharpImage extends ImageView {

	public SharpImage(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public SharpImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		setMeasuredDimension(w, w);
	}
}
