/*
 * A plain ProgressBar under this name, inflated through its two-argument constructor and adding
 * nothing.
 */
package bailey.gesture.lock.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarDialog extends ProgressBar {

	public ProgressBarDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
