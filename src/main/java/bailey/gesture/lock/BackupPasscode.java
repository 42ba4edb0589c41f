/*
 * Stores a backup passcode in default SharedPreferences under KEY or, with the fromHelp extra,
 * checks a typed passcode against it. The extras are read once in onCreate, and the single OK
 * listener branches on them. A stored passcode leads on to QuestionActivity when fromSet is true
 * and to Settings otherwise. A correct check opens AddGesture with check set to true. The forgot
 * link is shown only in check mode and opens ByQuestionActivity.
 */
package bailey.gesture.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Sets the backup passcode (fromSet, isFromResetPwd), or checks it before a new gesture is drawn
 * (fromHelp).
 */
public class BackupPasscode extends Activity {
	// Not "passcode": MyAppLockService reads that key as a boolean.
	static final String KEY = "backup_passcode";
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	EditText passcode;
	boolean fromSet, fromHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_passcode);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();

		// Both extras default to false, so an intent with neither of them takes the set path and
		// ends on Settings, as isFromResetPwd does.
		fromSet = getIntent().getBooleanExtra("fromSet", false);
		fromHelp = getIntent().getBooleanExtra("fromHelp", false);
		((TextView) findViewById(R.id.prompt)).setText(fromHelp ? "Enter your backup passcode" : "Set a backup passcode");
		passcode = (EditText) findViewById(R.id.passcode);

		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = passcode.getText().toString();
				// An empty entry is refused in both modes, so an empty string is never stored or
				// compared.
				if (code.length() == 0) {
					Toast.makeText(getApplicationContext(), "Enter the passcode", Toast.LENGTH_SHORT).show();
				} else if (fromHelp) {
					// If nothing has been stored, getString returns null and equals is false, so
					// the check fails until a passcode exists.
					if (code.equals(prefs.getString(KEY, null))) {
						Intent it = new Intent(getApplicationContext(), AddGesture.class);
						it.putExtra("check", true);
						startActivity(it);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "Wrong passcode", Toast.LENGTH_SHORT).show();
					}
				} else {
					edit.putString(KEY, code);
					edit.commit();
					finish();
					Intent it;
					if (fromSet) {
						it = new Intent(getApplicationContext(), QuestionActivity.class);
					} else {
						it = new Intent(getApplicationContext(), Settings.class);
					}
					// CLEAR_TOP returns to an existing instance of the target and closes the
					// screens above it, instead of stacking another copy.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
				}
			}
		});

		View forgot = findViewById(R.id.forgot);
		forgot.setVisibility(fromHelp ? View.VISIBLE : View.GONE);
		forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ByQuestionActivity.class));
			}
		});
	}
}
