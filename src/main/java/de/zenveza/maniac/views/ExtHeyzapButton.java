/*
 * Heyzap button that always shows the app's own circle image and fixed padding, whatever the
 * library or layout asks for. Both overrides discard their arguments, so callers cannot change
 * either through these methods.
 */
package de.zenveza.maniac.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.heyzap.sdk.HeyzapButton;

import de.zenveza.maniac.R;

public class ExtHeyzapButton extends HeyzapButton {

	public ExtHeyzapButton(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
	}

	public ExtHeyzapButton(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public ExtHeyzapButton(Context ctx) {
		super(ctx);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// The passed drawable is ignored, so any image set by the superclass is replaced by
		// R.drawable.my_heyzap_circle.
		super.setImageDrawable(getResources().getDrawable(R.drawable.my_heyzap_circle));
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// always uses a fixed padding, ignoring the requested values
		super.setPadding(3, 20, 3, 3);
	}

}
