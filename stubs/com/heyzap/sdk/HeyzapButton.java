package com.heyzap.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Stand-in for the Heyzap SDK's check-in button: a plain image button that sets its own image and
 * padding when it is built. The check-in service itself is not part of it.
 */
public class HeyzapButton extends ImageButton {

	/**
	 * Clicking does nothing, unlike the SDK button.
	 */
	public HeyzapButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setImageDrawable(getResources().getDrawable(android.R.drawable.star_big_on));
		setPadding(0, 0, 0, 0);
	}

	public HeyzapButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public HeyzapButton(Context context) {
		this(context, null);
	}
}
