/*
 * Keeps a foreground service whose 200 ms timer reads the foreground process and compares it with
 * locked_list, the apps AppDBHelper reports with state true. On a match it stores the entry in
 * pack and opens ConfirmGesture if the "passcode" preference is set. Launcher or home screens
 * trigger reloads of the list, gated by flag and check. On destroy it records a preference,
 * broadcasts a restart action and starts itself again.
 */
package bailey.gesture.lock.utils;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import bailey.gesture.lock.ConfirmGesture;
import bailey.gesture.lock.HelperService;
import bailey.gesture.lock.MainActivity;
import bailey.gesture.lock.R;
import bailey.gesture.lock.extra.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyAppLockService extends Service {
	public static boolean isRunning = false;

	public boolean run = true;
	public static Thread th;
	private String tag = "main";
	public static AppDBHelper db;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	public static boolean isLauncher, RESET_PASSWORD_BY_PATTERN;

	/**
	 * Package fragments to guard; the list is replaced wholesale on each reload and read from the
	 * timer thread.
	 */
	public static ArrayList<String> locked_list;

	/**
	 * Static so ConfirmGesture and other classes can read the locked package that was last
	 * matched.
	 */
	public static String pack;

	Timer t;
	TimerTask tt;
	ActivityManager manager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);

		edit = prefs.edit();
		startNotification();
		// Must run before the timer is scheduled, because the task iterates locked_list without a
		// null check.
		refreshList();

		tt = new TimerTask() {

			@Override
			public void run() {
				String current = "";
				try {
					current = Utils.getProcess(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (flag) {
					if (current != null) {
						// A screen counts as launcher when it contains both "com." and "launcher",
						// or contains "home".
						if ((current.contains("com.") && current.contains("launcher"))
								|| current.contains("home")) {
							Log.d(tag, "flag is true refreshing...");
							db = new AppDBHelper(getApplicationContext());
							locked_list = db.getApsHasStateTrue();
							flag = false;
						}
					}
				}
				if (current != null) {
					if ((current.contains("com.") && current.contains("launcher"))
							|| current.contains("home")) {
						refreshListforlauncher();
					} else {
						// Marks that a non-launcher app was seen, so the next launcher tick
						// reloads the list exactly once.
						check = true;
						// match against the apps that have state true
						for (String st : locked_list) {
							// Substring match: an entry "com.foo" also matches "com.foo.bar", and
							// every matching entry launches ConfirmGesture.
							if (current.contains(st)) {
								pack = st;
								Log.d(tag, "matched package");
								if (prefs.getBoolean("passcode", true)) {
									Intent it = new Intent(getApplicationContext(),
											ConfirmGesture.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getApplicationContext().startActivity(it);
								}
								// Forces a list reload through the static db the next time a
								// launcher screen is seen.
								flag = true;
							}
						}
					}
				}
			}
		};

		t = new Timer();
		// The first run comes after 200 ms, then every 200 ms on the Timer's own thread.
		t.schedule(tt, 200, 200);
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/**
	 * Static, so it survives across service instances created by the restarts below.
	 */
	private static boolean flag;
	boolean check = false;

	private void refreshList() {
		AppDBHelper db = new AppDBHelper(getApplicationContext());
		locked_list = db.getApsHasStateTrue();
	}

	private void refreshListforlauncher() {
		if (check) {
			AppDBHelper db = new AppDBHelper(getApplicationContext());
			locked_list = db.getApsHasStateTrue();
			check = false;
		}
	}

	public void onDestroy() {

		if (t != null) {
			// The task is cancelled before the timer so no further checks run during teardown.
			tt.cancel();
			t.cancel();
		}
		edit.putBoolean("flag", true);
		edit.commit();
		sendBroadcast(new Intent("RESTART_APPLOCK_SERVICE"));
		super.onDestroy();

		// Restarts the service right after teardown, so the checking stays active.
		Intent restartIntent = new Intent(this, MyAppLockService.class);
		startService(restartIntent);
	}

	private void startForegroundWithNotification() {
		Intent i = new Intent(this, MainActivity.class);
		// Tapping the ongoing notification opens MainActivity.
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);

		String title = getString(R.string.app_name);
		String content = getString(R.string.app_name);

		NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
		nb.setSmallIcon(R.drawable.transparent);
		nb.setContentTitle(title);
		nb.setContentText(content);
		nb.setWhen(System.currentTimeMillis());
		nb.setContentIntent(pi);
		nb.setOngoing(true);
		nb.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		// A foreground notification is required for the service to run in the foreground; it uses
		// HelperService's notification id.
		startForeground(HelperService.NOTIFICATION_ID, nb.build());
	}

	private void startNotification() {
		startForegroundWithNotification();
		HelperService.removeNotification(this);

	}

}
