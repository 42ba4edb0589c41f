/*
 * Lock screen shown over a protected app. The user draws a gesture, which is matched against the
 * library in the "gesture" file that GestureActivity writes. A strong enough match removes the
 * current package from MyAppLockService's locked list and closes the screen, while Back sends the
 * user home and clears ISLOCK. The background comes from the paths that CropMyPhoto stores in the
 * default preferences. A static field tracks the live instance.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bailey.gesture.lock.utils.MyAppLockService;

import java.io.File;
import java.util.ArrayList;

public class ConfirmGesture extends Activity {
	TextView time,draw;
	private GestureLibrary gLib;
	private File mStoreFile;
	SharedPreferences.Editor edit;
	SharedPreferences prefs;
	ImageView forget_psw;
	SharedPreferences mSharedPreference;
	SharedPreferences.Editor mEditor;
	RelativeLayout backg,background;
	 Bitmap secondBg;

	/**
	 * Points at the instance on screen. It is set in onCreate and cleared in onDestroy only by
	 * that same instance, so an older instance being destroyed cannot wipe a newer one's
	 * reference.
	 */
	static ConfirmGesture act;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_gesture);
		backg = (RelativeLayout) findViewById(R.id.background);

		mSharedPreference=PreferenceManager.getDefaultSharedPreferences(this);
		
		 Typeface sub_face = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");
	      time = (TextView) findViewById(R.id.time);
	      draw = (TextView) findViewById(R.id.draw);

			time.setTypeface(sub_face);
			draw.setTypeface(sub_face);
		
		 // With wallpaper_from set, gallery_myphoto chooses between the cropped photo at
		 // gallery_path and bg_path; otherwise the bundled drawable is used. An empty or
		 // unreadable path decodes to null.
		 if(mSharedPreference.getBoolean("wallpaper_from",false)==true){
				boolean g_myphoto=mSharedPreference.getBoolean("gallery_myphoto", true);
				if(g_myphoto){
					secondBg = BitmapFactory.decodeFile(mSharedPreference.getString("gallery_path", ""));
				}else{
					secondBg = BitmapFactory.decodeFile(mSharedPreference.getString("bg_path", ""));
				
				}
			}else{
				secondBg = BitmapFactory.decodeResource(getResources(), R.drawable.images_1);
			}
		 backg.setBackgroundDrawable(new BitmapDrawable(secondBg));
		act = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();

		edit.putBoolean("chalu", true);
		edit.commit();


		forget_psw = (ImageView) findViewById(R.id.forget_psw);



		mStoreFile = new File(getFilesDir(), "gesture");
		gLib = GestureLibraries.fromFile(mStoreFile);
		// A missing or unreadable library closes the screen. finish only schedules the close, so
		// the rest of onCreate still runs and attaches the listener.
		if (!gLib.load()) {
			finish();
		}
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		gestures.addOnGesturePerformedListener(handleGestureListener);
		
		forget_psw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	finish();
				// The lock screen is finished first, then BackupPasscode is opened with fromHelp
				// to handle a forgotten gesture.
				Intent que = new Intent(getApplicationContext(), BackupPasscode.class);
				que.putExtra("fromHelp", true);
				startActivity(que);
			}
		});
	}

	private GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
		public void onGesturePerformed(GestureOverlayView gestureView, Gesture gesture) {
			ArrayList<Prediction> predictions = gLib.recognize(gesture);
			if (predictions.size() > 0) {
				Prediction prediction = predictions.get(0);
				// Only the top prediction is checked, and its score must exceed 5.0. For example,
				// a score of 4.8 shows "not match" and leaves the overlay open for another try. An
				// empty prediction list does nothing.
				if (prediction.score > 5.0) {

					
					// Both static fields of MyAppLockService may be null, so they are checked
					// before the current pack is removed from locked_list.
					if(MyAppLockService.pack!=null&&MyAppLockService.locked_list!=null)
					{
						MyAppLockService.locked_list.remove(MyAppLockService.pack);
					}
					finish();
				} else {
					Toast.makeText(ConfirmGesture.this, "not match", Toast.LENGTH_SHORT).show();
				}
			}
		}

	};
	
	@Override
	public void onBackPressed() {
		// Starts the home screen in a new task before the normal Back handling, and then stores
		// false under ISLOCK.
		Intent it_Home = new Intent(Intent.ACTION_MAIN);
       it_Home.addCategory(Intent.CATEGORY_HOME);
       it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       startActivity(it_Home);
       super.onBackPressed();
       SharedPreferencesUtil.setBoolean(
				"ISLOCK", false);
	}


	@Override
	protected void onDestroy() {
		if (act == this)
			act = null;
		super.onDestroy();
	}

}
