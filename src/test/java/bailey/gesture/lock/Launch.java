/*
 * Follows the chain of screens the app opens by itself, starting from MainActivity. Each screen is
 * built to its resumed state and its visible text is printed depth-first by print. The loop then
 * moves on to the activity that screen started, but only if the screen is also finishing.
 */
package bailey.gesture.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from MainActivity under Robolectric and prints what each screen it opens shows.
 * Not part of the test run: the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (true) {
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The walk ends at the first screen that stays open or starts nothing, so a screen
			// that opens another without finishing ends it too.
			if (!screen.isFinishing() || next == null) {
				return;
			}
			// The started intent names its target only by class name, so it is resolved by
			// reflection, and the intent is passed on so its extras reach the next screen.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
		}
	}

	static void print(View view) {
		// A hidden or gone view cuts off its whole subtree, since its children are never visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields extend TextView, so their text prints too; views with empty text
		// are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
