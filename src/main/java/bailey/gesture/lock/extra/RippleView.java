package bailey.gesture.lock.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A clickable row; its ripple is the background that the layout gives it.
 */
public class RippleView extends RelativeLayout {

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
