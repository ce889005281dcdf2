/*
 * A ProgressBar that takes the platform's horizontal bar style when it is inflated from XML
 * without a style of its own.
 */
package de.zenveza.maniac.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar showing the time left in a round.
 */
public class HorizontalSlider extends ProgressBar {

	public HorizontalSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalSlider(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
