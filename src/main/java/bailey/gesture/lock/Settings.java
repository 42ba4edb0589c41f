/*
 * Runs the lock's settings screen: saved flags from the default SharedPreferences fill four
 * checkboxes, and each toggle commits its new state straight back under its own key. Checking the
 * clock or name box opens a full-screen dialog, built once in onCreate, that saves the clock style
 * or the name. Three rows close this screen and open another activity. findViewByid must run first
 * in onCreate, because it creates prefs and edit, which the dialog setup and every listener use.
 * Each onResume builds and loads a new interstitial ad and loads the banner; the back and row
 * handlers show the interstitial only when it has finished loading.
 */
package bailey.gesture.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import bailey.gesture.lock.extra.RippleView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressLint("ResourceAsColor")
public class Settings extends Activity implements OnClickListener{

	// OBJECTS OF CLASS...//
	TextView setting_title, txt_ges_hide, txt_ges_color, txt_pass,txtclock,txt_name,txt_chg_ges,txt_frg_pass,belowtxtclock,belowtxt_name,belowtxt_chg_ges,belowtxt_frg_pass,
				cancel,ok,title,belowtxt_ges_hide,belowtxt_ges_color,belowtxt_pass;
	
	/**
	 * Default shared preferences for the app, set in findViewByid; every setting on this screen is
	 * read from here.
	 */
	SharedPreferences prefs;
	/**
	 * A single editor, created once and reused by every listener; each put is followed by commit,
	 * so each change is written at once.
	 */
	SharedPreferences.Editor edit;
	
	/**
	 * Reassigned in the name dialog handlers each time the keyboard must be hidden.
	 */
	InputMethodManager imm;
	
	//RIPPLE VIEW...//
	RippleView ges_color,rl_pass,rel_chg_ges;
	
	//IMAGE VIEW...//
	ImageView dis_color,photo_back;
	
	//RADIOBUTTONS...//
	RadioButton analog_clock,digital_clock;
	
	//TEXTVIEW...//
	TextView txt_anlog_clock,txt_digital_clock;
	
	
	/**
	 * Saved gesture colour; on this screen it is only used to paint the dis_color swatch.
	 */
	int gesture_color;
	
	/**
	 * Both dialogs are created once per onCreate and shown again each time their checkbox is
	 * checked.
	 */
	Dialog di_clock,di_name;
	
	
	//CHECKBOX...//
	 CheckBox set_my_name,clock_hide_show,hide_gesture,frg_hide_show;
	
	//BOOLEAN...//
	boolean frg_check,check_name,check_clock,ges_hide;
	
	EditText myname;
	
	 /**
	  * Replaced on every onResume, so any ad loaded before the activity was paused is dropped and
	  * loading starts again.
	  */
	 private InterstitialAd iad;
	
	 

	 @Override
		protected void onResume()
		{
		 // A new interstitial is created and starts loading here; onBackPressed and onClick call
		 // show only if isLoaded reports true, so they never wait for it.
		 iad = new InterstitialAd(this);
		 iad.setAdUnitId(getString(R.string.baileyinterestial));
			
			AdRequest adRequest2 = new AdRequest.Builder().build();
			iad.loadAd(adRequest2);
			
			
		
		   // The banner is in the activity layout, which onCreate has already set, since the
		   // Android lifecycle runs onCreate before onResume.
		   AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest3 = new AdRequest.Builder().build();
			adView.loadAd(adRequest3);
			super.onResume();
		}
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
	
		
		// Must come before the code below: it sets prefs, which the clock radio buttons read, and
		// edit, which the listeners use. It also sets the checkboxes before any listener is
		// attached, so restoring a checked clock or name box opens no dialog.
		findViewByid();
		
		
		//CREATING DIALOG FOR CLOCK SETTING...//
		
		di_clock = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the dialog becomes its parent through setContentView below.
		View popupView = layoutInflater.inflate(R.layout.clock_dialog, null);
		
		
		
		analog_clock=(RadioButton) popupView.findViewById(R.id.analog_clock);
		digital_clock=(RadioButton) popupView.findViewById(R.id.digital_clock);
		txt_anlog_clock=(TextView) popupView.findViewById(R.id.txt_anlog_clock);
		txt_digital_clock=(TextView) popupView.findViewById(R.id.txt_digital_clock);
		
		// THE SAVED CHOICE, ANALOG BY DEFAULT...//
		analog_clock.setChecked(prefs.getBoolean("clock_analog", true));
		// Digital is always the opposite of analog, so exactly one style shows as chosen. With no
		// saved value, analog is checked and digital is not.
		digital_clock.setChecked(!analog_clock.isChecked());
		
		di_clock.setContentView(popupView);	
		
		
		
		
		
		//CREATING DIALOG FOR NAME SETTING...//
		
				di_name = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				LayoutInflater layoutInflater1 = (LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
			View	popupView1 = layoutInflater1.inflate(R.layout.name_dialog, null);
				
				
				di_name.setContentView(popupView1);	
				
				// The OK and Cancel text views in the name dialog act as buttons; their handlers
				// are attached further down.
				ok = (TextView) popupView1.findViewById(R.id.ok);
				cancel = (TextView) popupView1.findViewById(R.id.cancel);
				myname=(EditText) popupView1.findViewById(R.id.myname);
				
				title = (TextView) popupView1.findViewById(R.id.mtitle);
		
		// All three rows share this activity's onClick, which tells them apart by view id.
		rl_pass.setOnClickListener(this);
		rel_chg_ges.setOnClickListener(this);
		ges_color.setOnClickListener(this);
		
		
		
		
		// Both branches write the checkbox state, so "ges_hide" always matches the box.
		hide_gesture.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				
				
				if(checked)
				{
					edit.putBoolean("ges_hide", checked);
					edit.commit();
				}
				
				
				
				else
				{
					edit.putBoolean("ges_hide", checked);
					edit.commit();
				}

				
			}
		});
		
		
		
		// Checking the box commits "clock" as true at once and opens the style dialog. If the
		// dialog is closed without a choice, "clock_analog" keeps its earlier value. Unchecking
		// only stores false.
		clock_hide_show.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				
				
				if(checked)
				{
					
					di_clock.show();
					
					edit.putBoolean("clock", checked);
					edit.commit();
				}
				
				
				else
				{	
					
					edit.putBoolean("clock", checked);
					edit.commit();
				}
				
			}
		});
		
		
		
		
		// "test" records whether the name option is on, and it is committed as true before any
		// name is typed. The name itself is saved only by OK, under "name".
		set_my_name.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				
				
				if(checked)
				{
					
					di_name.show();
					
					// Set again on every check, replacing the earlier listener. The keyboard opens
					// when the field gains focus and closes when it loses it.
					myname.setOnFocusChangeListener(new OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(hasFocus)
				    		{
				    			InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    			inputMgr.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
				    			inputMgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				    		}
				    		else
				    		{
				    			InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    			inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				    			inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    		}

						}
					});
					
					if(!di_name.isShowing())
			    	{
			    		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    		imm.hideSoftInputFromWindow(myname.getWindowToken(), 0);
			    	}
					
					
					// Focusing the field starts the focus listener above, and the forced toggle
					// after it opens the keyboard for typing the name.
					myname.requestFocus();
					myname.setFocusable(true);
					
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	
					
					
					edit.putBoolean("test", checked);
					edit.commit();
				}
				
				
				else
				{
					
					
					
					edit.putBoolean("test", checked);
					edit.commit();
					
				}
				
			}
		});
		
		
		
		
		
		// Like the other boxes, this stores its state under "frg_pass" whichever way it changes.
		frg_hide_show.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				
				
				if(checked)
				{
					
					
					
					edit.putBoolean("frg_pass", checked);
					edit.commit();
				}
				
				
				else
				{
					
					
					edit.putBoolean("frg_pass", checked);
					edit.commit();
					
				}
				
			}
		});
		
		
		// Saves only a non-empty name. An empty field shows a toast and the dialog stays open.
		// Typing "Ann" closes the dialog, hides the keyboard and commits "Ann" under "name"; the
		// empty-string concatenation turns the field's text into a String.
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(myname.length()>0)
				{
					
					di_name.dismiss();
					myname.clearFocus();
					imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(myname.getWindowToken(), 0);
					
		    		edit.putString("name",""+myname.getText());
		    		edit.commit();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Enter your name", Toast.LENGTH_LONG).show();
				}
				
				
			}
		});





// Cancelling unchecks set_my_name, which runs its listener again and commits "test" as false. A
// name saved earlier under "name" is kept.
cancel.setOnClickListener(new OnClickListener() {


@Override
public void onClick(View v) {

di_name.dismiss();

myname.clearFocus();
imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
imm.hideSoftInputFromWindow(myname.getWindowToken(), 0);

set_my_name.setChecked(false);

}
});
		
		
		
		
		
		// Each clock handler sets both radio buttons itself, so only one is checked, saves the
		// choice under "clock_analog" and closes the dialog.
		analog_clock.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				analog_clock.setChecked(true);
				digital_clock.setChecked(false);
				
				edit.putBoolean("clock_analog", true);
				edit.commit();
				
				
				di_clock.dismiss();
				
				
				
				
			}
		});
		
		
		
		
		digital_clock.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				digital_clock.setChecked(true);
				analog_clock.setChecked(false);
				
				edit.putBoolean("clock_analog", false);
				edit.commit();
				
				di_clock.dismiss();
				
				
			}
		});
		
		
		
		// The on-screen back arrow goes through onBackPressed, so it leaves the screen the same
		// way and shows the same interstitial as the system back key.
		photo_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				onBackPressed();
			}
		});
	}
	
	
	/**
	 * Sets up the preferences and editor, loads three font weights for the title, row labels and
	 * subtitles, binds the views, and restores the saved colour and checkbox states.
	 */
	private void findViewByid()
	{
		// INITIALIZING SHARED PREFERENCE...//
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    edit = prefs.edit();
	    
	  
	    // TYPEFACE...//
	    Typeface main_face= Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf");
		Typeface sub_face= Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");
		Typeface sub_sub_face= Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");
		
		// OBJECTS...//
		
		setting_title=(TextView) findViewById(R.id.setting_title);
		txt_ges_hide=(TextView) findViewById(R.id.txt_ges_hide);
		txt_ges_color=(TextView) findViewById(R.id.txt_ges_color);
		txt_pass=(TextView) findViewById(R.id.txt_pass);
		txtclock=(TextView) findViewById(R.id.txtclock);
		txt_name=(TextView) findViewById(R.id.txt_name);
		txt_chg_ges=(TextView) findViewById(R.id.txt_chg_ges);
		txt_frg_pass=(TextView) findViewById(R.id.txt_frg_pass);
		
		
		
		belowtxt_ges_hide=(TextView) findViewById(R.id.belowtxt_ges_hide);
		belowtxt_ges_color=(TextView) findViewById(R.id.belowtxt_ges_color);
		belowtxt_pass=(TextView) findViewById(R.id.belowtxt_pass);
		belowtxtclock=(TextView) findViewById(R.id.belowtxtclock);
		belowtxt_name=(TextView) findViewById(R.id.belowtxt_name);
		belowtxt_chg_ges=(TextView) findViewById(R.id.belowtxt_chg_ges);
		belowtxt_frg_pass=(TextView) findViewById(R.id.belowtxt_frg_pass);
	    
		
		
		setting_title.setTypeface(main_face);
		txt_ges_hide.setTypeface(sub_face);
		txt_ges_color.setTypeface(sub_face);
		txt_pass.setTypeface(sub_face);
		txtclock.setTypeface(sub_face);
		txt_name.setTypeface(sub_face);
		txt_chg_ges.setTypeface(sub_face);
		txt_frg_pass.setTypeface(sub_face);
		
		
		belowtxt_ges_hide.setTypeface(sub_sub_face);
		belowtxt_ges_color.setTypeface(sub_sub_face);
		belowtxt_pass.setTypeface(sub_sub_face);
		belowtxtclock.setTypeface(sub_sub_face);
		belowtxt_name.setTypeface(sub_sub_face);
		belowtxt_chg_ges.setTypeface(sub_sub_face);
		belowtxt_frg_pass.setTypeface(sub_sub_face);
		
	    
	    
	    
	   // Yellow is used when no colour has been saved yet.
	   gesture_color=prefs.getInt("gesture_color",Color.YELLOW);
		  
		photo_back=(ImageView) findViewById(R.id.photo_back);
		dis_color=(ImageView) findViewById(R.id.dis_color);
		
		
		ges_color=(RippleView) findViewById(R.id.rl_ges_color);
		rl_pass=(RippleView) findViewById(R.id.rl_pass);
		rel_chg_ges=(RippleView) findViewById(R.id.rel_chg_ges);
		
		
		hide_gesture=(CheckBox) findViewById(R.id.hide_gesture);
		clock_hide_show=(CheckBox) findViewById(R.id.clock_hide_show);
		set_my_name=(CheckBox) findViewById(R.id.set_my_name);
		frg_hide_show=(CheckBox) findViewById(R.id.frg_hide_show);
		
		
		// All four flags default to false, so on first launch every checkbox starts unchecked.
		check_name= prefs.getBoolean("test", false);
		check_clock= prefs.getBoolean("clock", false);
		ges_hide= prefs.getBoolean("ges_hide", false);
		frg_check=prefs.getBoolean("frg_pass",false);
		
		set_my_name.setChecked(check_name);
		clock_hide_show.setChecked(check_clock);
		hide_gesture.setChecked(ges_hide);
		frg_hide_show.setChecked(frg_check);
		
		
		dis_color.setBackgroundColor(gesture_color);
		
	}
	
	
	@Override
	public void onBackPressed() {
		// The activity finishes here, and the interstitial, if it has loaded, is shown as the
		// screen closes; if it has not loaded, no ad appears.
		super.onBackPressed();
		finish();
		
		 if (iad.isLoaded()) {
			 iad.show();
		 }
	}
	



	/**
	 * Each row follows the same steps: finish this screen, start the target activity, then show
	 * the interstitial if it has loaded.
	 */
	@Override
	public void onClick(View view) {



		switch (view.getId()) {

		case R.id.rl_ges_color:

			finish();

			Intent ges_color = new Intent(getApplicationContext(), GestureColor.class);
			startActivity(ges_color);
			
			 if (iad.isLoaded()) {
				 iad.show();
			 }

			break;

			
			
			
		case R.id.rl_pass:

			finish();

			Intent pass_reset = new Intent(getApplicationContext(), BackupPasscode.class);
			// The password row and the change-gesture row below both open BackupPasscode; they
			// differ only in which boolean extra is set to true, "isFromResetPwd" here and
			// "fromHelp" below.
			pass_reset.putExtra("isFromResetPwd", true);

			startActivity(pass_reset);
			
			 if (iad.isLoaded()) {
				 iad.show();
			 }
			

			break;

			
		case R.id.rel_chg_ges:

			finish();

			Intent que = new Intent(getApplicationContext(), BackupPasscode.class);
			que.putExtra("fromHelp", true);

			startActivity(que);
			
			 if (iad.isLoaded()) {
				 iad.show();
			 }
			
			
			break;
			
			



		}


	}
	
	


}
