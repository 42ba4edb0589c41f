/*
 * Lets the user edit the security question and saves it, with its answer, in default
 * SharedPreferences under question and answer.
 */
package bailey.gesture.lock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Sets the security question and its answer, which ByQuestionActivity asks for.
 */
public class QuestionActivity extends Activity {
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	EditText question, answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();

		question = (EditText) findViewById(R.id.question);
		answer = (EditText) findViewById(R.id.answer);
		// Shows the stored question, or a default the first time, so the user can keep it or edit
		// it.
		question.setText(prefs.getString("question", "what is your best friends name?"));

		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the answer is required, and an empty question is stored as it stands.
				if (answer.length() == 0) {
					Toast.makeText(getApplicationContext(), "Please Enter Answer First", Toast.LENGTH_LONG).show();
					return;
				}
				edit.putString("question", question.getText().toString());
				edit.putString("answer", answer.getText().toString());
				// commit writes synchronously, so both values are saved before finish returns to
				// the previous screen.
				edit.commit();
				finish();
			}
		});
	}
}
