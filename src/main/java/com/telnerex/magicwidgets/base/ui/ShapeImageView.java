/*
 * A transparent, touch-disabled crop view that sizes itself to a given width, with the height
 * taken from its shape's aspect ratio.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;

import shared.app.core.image.AspectRatio;
import shared.app.core.image.ShapeUtils;

public class ShapeImageView extends CropPartWithUserEditView {

	public ShapeImageView(Context context) {
		this(context, null);
	}

	public ShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setBackgroundColor(Color.TRANSPARENT);
		setDefaultHighlightColor(Color.TRANSPARENT);//no highlight
		setEnabled(false);//disable touch
	}

	public void applyAspectRatio(int width) {
		float aspectRatioValue = 1.0f;
		if (shapeId != -1) {
			AspectRatio aspectRatio = ShapeUtils.getAspectRatio(shapeId);
			// A shapeId of -1 or a zero-height ratio falls back to 1, which makes the view square.
			// For example, a 16:9 shape gives 1.78, so a width of 320 yields a height of 180.
			aspectRatioValue = aspectRatio.getHeight() == 0 ? 1f : (aspectRatio.getWidth() * 1f) / aspectRatio.getHeight();
		}

		int heightSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatioValue), MeasureSpec.EXACTLY);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Measures and lays the view out at the origin directly, without waiting for a parent
		// layout pass.
		measure(widthSpec, heightSpec);
		layout(0, 0,  getMeasuredWidth(),  getMeasuredHeight());
	}
}
