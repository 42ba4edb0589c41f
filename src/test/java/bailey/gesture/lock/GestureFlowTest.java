/*
 * Robolectric tests of the gesture, backup passcode and security question screens, driven by real
 * touch strokes. draw feeds interpolated MotionEvents to a GestureOverlayView, next checks which
 * activity a screen started, and setGesture runs the draw-then-repeat flow. The tests cover
 * setting a gesture, storing the passcode and the question, unlocking through ConfirmGesture, and
 * recovering a new gesture through either the passcode or the answer.
 */
package bailey.gesture.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;

import bailey.gesture.lock.utils.MyAppLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The gesture, passcode and security-question flows. */
@RunWith(RobolectricTestRunner.class)
public class GestureFlowTest {
	/**
	 * ZIGZAG is the gesture that gets saved, and ELL is a clearly different shape used as the
	 * wrong one.
	 */
	static final float[][] ZIGZAG = { { 20, 60 }, { 280, 60 }, { 20, 300 }, { 280, 300 } };
	static final float[][] ELL = { { 40, 40 }, { 40, 380 }, { 290, 380 } };
	/**
	 * The file that holds the saved unlock gesture, the one MainActivity checks for.
	 */
	final File unlockGesture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gesture");
	SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Draws a stroke through the points, in steps, on the activity's overlay and lets its fade-out run. */
	static void draw(Activity activity, int overlayId, float[][] points) {
		GestureOverlayView overlay = (GestureOverlayView) activity.findViewById(overlayId);
		long down = SystemClock.uptimeMillis();
		// There are ten steps per segment, so ZIGZAG's four points give 30 steps and 31 events.
		int steps = (points.length - 1) * 10;
		for (int k = 0; k <= steps; k++) {
			// The clamp keeps the last step in the final segment. For ZIGZAG at k = 30, seg =
			// min(3, 2) = 2 and t = (30 − 20)/10 = 1, which lands exactly on the last point.
			int seg = Math.min(k / 10, points.length - 2);
			float t = (k - seg * 10) / 10f;
			float x = points[seg][0] + (points[seg + 1][0] - points[seg][0]) * t;
			float y = points[seg][1] + (points[seg + 1][1] - points[seg][1]) * t;
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share one down time and come 20 ms apart, so the overlay sees one
			// continuous stroke.
			overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * k, action, x, y, 0));
		}
		// Advancing the looper clock by 2 s lets delayed callbacks after the stroke run before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static Intent next(Activity activity, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, String extra) {
		// Opens the screen with the named boolean extra set to true.
		return open(type, new Intent().putExtra(extra, true));
	}

	/** Draws the same gesture on AddGesture, opened with the intent, and then on GestureActivity. */
	static Intent setGesture(Intent addGesture) {
		AddGesture add = open(AddGesture.class, addGesture);
		draw(add, R.id.gestures_overlay, ZIGZAG);
		GestureActivity again = open(GestureActivity.class, next(add, GestureActivity.class));
		draw(again, R.id.gestures, ZIGZAG);
		// A matching second draw finishes GestureActivity. The returned intent is whatever it
		// started next, or null.
		assertTrue(again.isFinishing());
		return shadowOf(again).getNextStartedActivity();
	}

	@Test
	public void setGestureSavesItAndGoesOnToThePasscode() {
		AddGesture add = open(AddGesture.class, new Intent().putExtra("check", false));
		// A short straight stroke is not accepted as a gesture, so nothing is started.
		draw(add, R.id.gestures_overlay, new float[][] { { 20, 60 }, { 100, 60 } });
		assertNull(shadowOf(add).getNextStartedActivity());
		draw(add, R.id.gestures_overlay, ZIGZAG);
		GestureActivity again = open(GestureActivity.class, next(add, GestureActivity.class));
		draw(again, R.id.gestures, ELL);
		// A different shape on the repeat is rejected, and nothing is saved.
		assertEquals("not match", ShadowToast.getTextOfLatestToast());
		assertFalse(unlockGesture.exists());

		draw(again, R.id.gestures, ZIGZAG);
		assertTrue(unlockGesture.exists());
		Intent passcode = next(again, BackupPasscode.class);
		// A first set-up, with check false, goes on to setting the passcode.
		assertTrue(passcode.getBooleanExtra("fromSet", false));
	}

	@Test
	public void passcodeAndQuestionAreSavedAndEmptyOnesRefused() {
		BackupPasscode set = open(BackupPasscode.class, "fromSet");
		set.findViewById(R.id.ok).performClick();
		assertEquals("Enter the passcode", ShadowToast.getTextOfLatestToast());
		// The empty case writes nothing under backup_passcode.
		assertFalse(prefs.contains("backup_passcode"));
		((EditText) set.findViewById(R.id.passcode)).setText("1234");
		set.findViewById(R.id.ok).performClick();
		assertEquals("1234", prefs.getString("backup_passcode", null));
		// Nothing goes under passcode, a key that MyAppLockService reads as a boolean.
		assertFalse(prefs.contains("passcode"));

		// fromSet leads on to the question screen.
		QuestionActivity question = open(QuestionActivity.class, next(set, QuestionActivity.class));
		assertEquals("what is your best friends name?", ((EditText) question.findViewById(R.id.question)).getText().toString());
		question.findViewById(R.id.ok).performClick();
		assertEquals("Please Enter Answer First", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("answer"));
		((EditText) question.findViewById(R.id.question)).setText("first pet?");
		((EditText) question.findViewById(R.id.answer)).setText("Rex");
		question.findViewById(R.id.ok).performClick();
		assertEquals("first pet?", prefs.getString("question", null));
		assertEquals("Rex", prefs.getString("answer", null));
		assertTrue(question.isFinishing());

		// isFromResetPwd is not among the extras BackupPasscode reads, so the screen takes the
		// plain set path and ends on Settings.
		BackupPasscode reset = open(BackupPasscode.class, "isFromResetPwd");
		((EditText) reset.findViewById(R.id.passcode)).setText("5678");
		reset.findViewById(R.id.ok).performClick();
		assertEquals("5678", prefs.getString("backup_passcode", null));
		next(reset, Settings.class);
	}

	@Test
	public void confirmGestureLetsTheSavedGestureThroughOnly() {
		setGesture(new Intent().putExtra("check", false));
		// ConfirmGesture works from MyAppLockService's static pack and locked_list, and a match
		// removes pack from locked_list.
		MyAppLockService.pack = "com.example.mail";
		MyAppLockService.locked_list = new ArrayList<String>(Arrays.asList("com.example.mail", "com.example.bank"));
		ConfirmGesture confirm = open(ConfirmGesture.class, new Intent());
		draw(confirm, R.id.gestures, ELL);
		assertEquals("not match", ShadowToast.getTextOfLatestToast());
		// A wrong gesture keeps the lock screen open.
		assertFalse(confirm.isFinishing());
		draw(confirm, R.id.gestures, ZIGZAG);
		assertEquals(Arrays.asList("com.example.bank"), MyAppLockService.locked_list);
		assertTrue(confirm.isFinishing());

		confirm = open(ConfirmGesture.class, new Intent());
		confirm.onBackPressed();
		// Back leaves through the home screen instead of returning to the locked app.
		assertTrue(shadowOf(confirm).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		confirm = open(ConfirmGesture.class, new Intent());
		confirm.findViewById(R.id.forget_psw).performClick();
		// The forgot link opens BackupPasscode in its check mode.
		assertTrue(next(confirm, BackupPasscode.class).getBooleanExtra("fromHelp", false));
	}

	@Test
	public void rightPasscodeLeadsToANewGesture() {
		// The passcode is stored directly, so the check mode is tested on its own.
		prefs.edit().putString("backup_passcode", "1234").commit();
		BackupPasscode help = open(BackupPasscode.class, "fromHelp");
		((EditText) help.findViewById(R.id.passcode)).setText("9999");
		help.findViewById(R.id.ok).performClick();
		assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
		// A wrong passcode keeps the screen open for another try.
		assertFalse(help.isFinishing());
		((EditText) help.findViewById(R.id.passcode)).setText("1234");
		help.findViewById(R.id.ok).performClick();
		Intent add = next(help, AddGesture.class);
		// check true marks a gesture change, which setGesture below shows ends with no next
		// screen.
		assertTrue(add.getBooleanExtra("check", false));
		// A changed gesture is saved without asking for a new passcode.
		assertNull(setGesture(add));
		assertTrue(unlockGesture.exists());
	}

	@Test
	public void rightAnswerInAnyCaseLeadsToANewGesture() {
		ByQuestionActivity unset = open(ByQuestionActivity.class, new Intent());
		// With no question stored, the answer field shows a notice and can't take focus.
		assertEquals("Que-Ans Has not been set.Try Email", ((EditText) unset.findViewById(R.id.answer)).getText().toString());
		assertFalse(unset.findViewById(R.id.answer).isFocusable());

		prefs.edit().putString("question", "first pet?").putString("answer", "Rex").commit();
		BackupPasscode help = open(BackupPasscode.class, "fromHelp");
		help.findViewById(R.id.forgot).performClick();
		ByQuestionActivity by = open(ByQuestionActivity.class, next(help, ByQuestionActivity.class));
		EditText answer = (EditText) by.findViewById(R.id.answer);
		by.findViewById(R.id.ok).performClick();
		assertEquals("Please Enter Answer First", ShadowToast.getTextOfLatestToast());
		answer.setText("Max");
		by.findViewById(R.id.ok).performClick();
		assertEquals("Wrong Answer!", ShadowToast.getTextOfLatestToast());
		// Mixed case still matches, so the answer check ignores case.
		answer.setText("rEX");
		by.findViewById(R.id.ok).performClick();
		// Unlike the passcode path, after the new gesture this path goes on to setting a new
		// passcode.
		Intent add = next(by, AddGesture.class);
		assertTrue(by.isFinishing());
		// The new gesture goes on to a new passcode.
		assertTrue(setGesture(add).getBooleanExtra("fromSet", false));
	}
}
