/*
 * Lets the user draw one gesture and stores it as the entry "main" in a gesture file in the app's
 * files directory, then opens GestureActivity and closes itself. The overlay's listener,
 * GesturesProcessor, does the work when each stroke ends. The static mGesture holds the current
 * gesture, and the instance-state callbacks save and restore it across recreation.
 */
package bailey.gesture.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

public class AddGesture extends Activity {
	/**
	 * Strokes shorter than this are dropped: a stroke of length 80 is cleared and leaves the
	 * result RESULT_CANCELED, while one of length 150 is saved.
	 */
	private static final float LENGTH_THRESHOLD = 120.0f;
	private File mStoreFile = null;
	public static Gesture mGesture;
	Bundle ab;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	boolean flow;
	TextView time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_gesture);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();
		Typeface sub_face = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		time = (TextView)findViewById(R.id.time);
		time.setTypeface(sub_face);
		mStoreFile = new File(getFilesDir(), "ges");
		Intent it = getIntent();
		// The starting intent must carry extras, or getExtras is null here; the flag is passed on
		// unchanged to GestureActivity.
		flow = it.getExtras().getBoolean("check", false);
		final GestureOverlayView overlay = (GestureOverlayView) findViewById(R.id.gestures_overlay);
		overlay.addOnGestureListener(new GesturesProcessor());
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mGesture != null) {
			outState.putParcelable("gesture", mGesture);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mGesture = savedInstanceState.getParcelable("gesture");
		if (mGesture != null) {
			final GestureOverlayView overlay =
					(GestureOverlayView) findViewById(R.id.gestures_overlay);
			// The gesture is posted to the overlay's queue rather than set directly, so it is
			// applied on a later pass of the UI thread.
			overlay.post(new Runnable() {
				public void run() {
					overlay.setGesture(mGesture);
				}
			});
		}
	}

	public void cancelGesture(View v) {
		setResult(RESULT_CANCELED);
		Log.d("Hello", "cancel 1");
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the ISLOCK flag through SharedPreferencesUtil after the default back handling has
		// finished this activity.
		SharedPreferencesUtil.setBoolean("ISLOCK", false);
	}

	private class GesturesProcessor implements GestureOverlayView.OnGestureListener {
		public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
			mGesture = null;
		}

		public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		}

		public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
			mGesture = overlay.getGesture();
			if (mGesture.getLength() < LENGTH_THRESHOLD) {
				overlay.clear(false);
				mGesture = null;
			}
			if (mGesture != null) {
				final String name = "main";
				final GestureLibrary store = GestureLibraries.fromFile(mStoreFile);
				// Removing first leaves exactly one gesture under "main", so a new drawing
				// replaces the old one instead of adding a second sample.
				store.removeEntry(name);
				store.addGesture(name, mGesture);
				store.save();
				setResult(RESULT_OK);
				Intent con = new Intent(getApplicationContext(), GestureActivity.class);
				con.putExtra("check", flow);
				startActivity(con);
				finish();
			} else {
				setResult(RESULT_CANCELED);
			}
		}

		@Override
		public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
			Log.d("Hello", "cancel 2");
		}
	}
}
