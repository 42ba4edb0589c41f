package bailey.gesture.lock;

import android.app.Application;

/**
 * Hands the application context to SharedPreferencesUtil when the process starts, since the lock
 * service may open ConfirmGesture with no other screen shown.
 */
public class LockApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferencesUtil.context = getApplicationContext();
	}
}
