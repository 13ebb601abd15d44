/*
 * Only measurement is changed; image loading and the constructor's work come from Volley's
 * NetworkImageView.
 */
package com.galratix.asdk.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image whose height is not capped by its parent: it is measured against an unbounded
 * height, so with adjustViewBounds the image keeps its aspect ratio at the full width.
 */
public class ExpandableHeightImageView extends NetworkImageView {

	public ExpandableHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
		// fit the bits left. The width spec passes through unchanged.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
