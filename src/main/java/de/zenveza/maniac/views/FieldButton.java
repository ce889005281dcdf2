/*
 * Grid cell text view that carries its value, column, row and color and sorts by one packed
 * integer key. Only the six-argument constructor fills these fields and the key.
 */
package de.zenveza.maniac.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FieldButton extends TextView implements Comparable<FieldButton> {

	public int value;
	public int c;
	public int r;
	public int color;

	/**
	 * Packed sort key compared in compareTo. For color 2, pos 3, row 4, column 5, value 6 it is
	 * 20,000,000 + 300,000 + 40,000 + 500 + 6 = 20,340,506.
	 */
	Integer position;

	public FieldButton(Context context, int pos, int p_value, int p_c, int p_r, int p_color) {
		super(context);
		value = p_value;
		// sort key: color, then position, row, column and value
		position = new Integer(10 * 1000000 * p_color + pos * 100000 + p_r * 10000 + p_c * 100 + p_value);
		r = p_r;
		c = p_c;
		color = p_color;
	}

	public FieldButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FieldButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int compareTo(FieldButton another) {
		return position.compareTo(another.position);
	}

}
