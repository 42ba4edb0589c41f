/*
 * Confirms a newly drawn gesture. The user redraws it, and the drawing is matched against the
 * draft library in the "ges" file. On a match, AddGesture.mGesture is saved as "main" in the
 * "gesture" file that ConfirmGesture checks, replacing the earlier entry, and the screen closes.
 * Unless the "check" extra is true, the flow then goes on to BackupPasscode. Each pause starts
 * MyAppLockService.
 */
package bailey.gesture.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bailey.gesture.lock.utils.MyAppLockService;

import java.io.File;
import java.util.ArrayList;

public class GestureActivity extends Activity
{
	TextView time;
	private GestureLibrary gLib;
	private File mStoreFile;
	RelativeLayout background;
	SharedPreferences.Editor edit;
	SharedPreferences prefs;
	boolean flow;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture);
		
		Intent it = getIntent();
		// When check is false or missing, a successful match goes on to BackupPasscode after
		// saving.
		flow = it.getExtras().getBoolean("check",false);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		edit = prefs.edit();
		edit.putBoolean("chalu", true);
		edit.commit();

		Typeface sub_face = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		time = (TextView) findViewById(R.id.time);

		time.setTypeface(sub_face);

		mStoreFile = new File(getFilesDir(), "ges");
		gLib = GestureLibraries.fromFile(mStoreFile);

		// A missing or unreadable draft library closes the screen, though the listener below is
		// still attached.
		if (!gLib.load())
		{
			finish();
		}

		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		gestures.addOnGesturePerformedListener(handleGestureListener);
	}

	
	private GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {


		@Override
		public void onGesturePerformed(GestureOverlayView gestureView, Gesture gesture) {
			ArrayList<Prediction> predictions = gLib.recognize(gesture);
			if (predictions.size() > 0) {
				Prediction prediction = predictions.get(0);
				// Same threshold as ConfirmGesture: the top prediction's score must exceed 5.0,
				// otherwise "not match" is shown and the user can draw again.
				if (prediction.score > 5.0) 
				{
					File newFile = new File(getFilesDir(), "gesture");

					String name = "main";
					GestureLibrary store = GestureLibraries.fromFile(newFile);
					// Removing the old entry first leaves "main" holding only the new gesture
					// instead of adding a second one under the same name.
					store.removeEntry(name);
					store.addGesture(name, AddGesture.mGesture);
					store.save();

					finish();
					if(flow==false){
						Intent con = new Intent(getApplicationContext(),BackupPasscode.class);
						con.putExtra("fromSet", true);
						con.putExtra("gesture_save", true);
						startActivity(con);

					}
				} else {
					Toast.makeText(GestureActivity.this, "not match", Toast.LENGTH_SHORT).show();
				}
			}
		}

	};
	
    
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferencesUtil.setBoolean(
				"ISLOCK", false);
    }
	@Override
	protected void onPause(){
		Log.d("main", "OnPause");

		try {
			Log.d("main", "StartService");
			// Started on every pause, so the lock service is running whenever this screen is left;
			// a failure is only logged.
			startService(new Intent(getApplicationContext(), MyAppLockService.class));

		} catch (Exception e) {
			Log.d("main", "ex " + e);
		}

		super.onPause();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
