// Stand-in for appcompat's AppCompatTextView (an AAR whose classes need their own resources):
// a plain TextView, without appcompat's tinting and auto-sizing.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {

	public AppCompatTextView(Context context) {
		super(context);
	}

	public AppCompatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
