package bailey.gesture.lock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Takes the lock service's notification away: it goes to the foreground with the same id and
 * leaves it again, removing the notification while MyAppLockService stays in the foreground.
 */
public class HelperService extends Service {
	public static final int NOTIFICATION_ID = 11259186;

	public static void removeNotification(Service service) {
		service.startService(new Intent(service, HelperService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
		nb.setSmallIcon(R.drawable.transparent);
		startForeground(NOTIFICATION_ID, nb.build());
		stopForeground(true);
		stopSelf();
		return START_NOT_STICKY;
	}
}
