package bailey.gesture.lock.extra;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {

	/**
	 * The name of the process in front, or null when there is none.
	 */
	public static String getProcess(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
