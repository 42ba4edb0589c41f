/*
 * Writes booleans to default preferences through a static context that LockApplication sets when
 * the process starts.
 */
package bailey.gesture.lock;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {
	static Context context;

	public static void setBoolean(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
