/*
 * Unlocks through the security question. It shows the stored question from the default preferences
 * and compares the typed answer, ignoring case, with the stored "answer". On a match it opens
 * AddGesture with isAnswered set, so a new gesture can be drawn. When no answer was ever stored,
 * the field is disabled and shows a hint instead.
 */
package bailey.gesture.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ByQuestionActivity extends Activity {
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	EditText ans;
	ImageView ok;
	private static final int REQ_CREATE_PATTERN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.activity_by_question);
		
		ok = (ImageView) findViewById(R.id.ok);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ans = (EditText) findViewById(R.id.answer);
		// "def" is the fallback when no "answer" key exists, so a stored answer equal to "def" in
		// any letter case is also treated as unset.
		if(prefs.getString("answer", "def").equalsIgnoreCase("def"))
		{
			ans.setText("Que-Ans Has not been set.Try Email");
			ans.setFocusableInTouchMode(false);
			ans.setClickable(false);
			ans.setCursorVisible(false);
			ans.setFocusable(false);

		}
		TextView que = (TextView) findViewById(R.id.question);
		// Falls back to a built-in question when none has been saved.
		que.setText(prefs.getString("question", "what is your best friends name?"));
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String answer = ans.getText().toString();
				// Empty input is rejected with its own message before any comparison with the
				// stored answer.
				if(!answer.equalsIgnoreCase(""))
				{
					if(answer.equalsIgnoreCase(prefs.getString("answer", "default")))
					{
						Intent it = new Intent(getApplicationContext(),AddGesture.class);
						it.putExtra("isAnswered", true);
						startActivity(it);
						// Finishing here removes the question screen, so Back from AddGesture does
						// not return to it.
						finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Wrong Answer!", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please Enter Answer First", Toast.LENGTH_LONG).show();
				}
			}
		});

	}
	@Override
	protected void onDestroy() {
		// Hides the soft keyboard that onCreate forced visible, so it does not stay up over the
		// next screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case REQ_CREATE_PATTERN:
			if (resultCode == Activity.RESULT_OK) {
				edit.putBoolean("passcode",false);
				edit.commit();
				Intent it_more = new Intent(ByQuestionActivity.this,QuestionActivity.class);
				startActivity(it_more);
				overridePendingTransition(0, 0);
			}
			break;

		default:
			break;
		}
	}
}
