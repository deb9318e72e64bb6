package com.oblavan.furetutils;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView created from code with a typeface style (Typeface.NORMAL, BOLD, ITALIC or
 * BOLD_ITALIC).
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, int style) {
		super(context);
		setTypeface(getTypeface(), style);
	}
}
