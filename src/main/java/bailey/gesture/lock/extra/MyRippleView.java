/*
 * A RippleView under its own name for layouts, with no behaviour of its own.
 */
package bailey.gesture.lock.extra;

import android.content.Context;
import android.util.AttributeSet;

public class MyRippleView extends RippleView {

	public MyRippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
