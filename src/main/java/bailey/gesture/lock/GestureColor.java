/*
 * Opens a color picker for the gesture stroke as soon as the screen starts, preset to the saved
 * "gesture_color" or red. OK stores the chosen color, while Cancel keeps the old one. Both close
 * this screen and bring Settings to the front.
 */
package bailey.gesture.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class GestureColor extends Activity {

	TextView gesture_title;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	int col;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_color);
		
		Typeface main_face = Typeface.createFromAsset(getAssets(),		"fonts/OpenSans-Semibold.ttf");
		gesture_title = (TextView) findViewById(R.id.gesture_title);
		gesture_title.setTypeface(main_face);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();
		
		col = prefs.getInt("gesture_color", Color.RED);
        colorpicker();
	}
	
	public void colorpicker()
    {
    	AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, col, new AmbilWarnaDialog.OnAmbilWarnaListener() {

			@Override
			public void onCancel(AmbilWarnaDialog dialog)
			{
				finish();
				Intent it = new Intent(GestureColor.this,Settings.class);
				// CLEAR_TOP reuses a Settings instance already in the task and drops the screens
				// above it, instead of stacking a new one.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) 
			{
				col = color;
				// commit writes synchronously, so the new color is stored before Settings is
				// started.
				edit.putInt("gesture_color", col);
				edit.commit();
				finish();
				Intent it = new Intent(GestureColor.this,Settings.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}});
    	dialog.show();
    }
	
	@Override
    public void onBackPressed()	{
		finish();
    	super.onBackPressed();
    }
}
