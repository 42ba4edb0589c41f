/*
 * Polls the foreground process every 100 ms on a worker thread. It stops once that process
 * contains neither this app's package nor the non-empty anotherPath. It then starts
 * MyAppLockService and stops itself. The run flag is shared between the thread and onDestroy, and
 * either side can end the loop.
 */
package bailey.gesture.lock.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import bailey.gesture.lock.extra.Utils;

public class CheckService extends Service {
	boolean run = true;
	Thread th;
	/**
	 * Static extra package fragment that still counts as "inside"; when empty, only this app's own
	 * package is excluded.
	 */
	static String anotherPath = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		Log.d("main", "Service Oncreate");

		th = new Thread(new Runnable() {

			@Override
			public void run() {
				while (run) {
					String current = "";
					try {
						current = Utils.getProcess(getApplicationContext());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					Log.d("main", "current pack: " + current);

					// A null result skips the check for this tick and polling simply continues.
					if (current != null) {
						if (!(current.contains(getPackageName()))
								&& (anotherPath.length() == 0 || !current.contains(anotherPath))) {
							Intent it = new Intent(getApplicationContext(),
									MyAppLockService.class);
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startService(it);

							// Clears run so the loop exits after its current sleep, since stopSelf
							// alone does not end the thread.
							run = false;
							stopSelf();
						}
					}

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		});
		th.start();

		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		Log.d("main", "Service Ondestroy");

		// Ending the loop relies on this flag only; the thread is not interrupted, so it may
		// finish one more sleep of up to 100 ms.
		run = false;
		th = null;

		super.onDestroy();
	}
}
