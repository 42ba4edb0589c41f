/*
 * Robolectric tests of the app-lock flow. They cover listing and locking apps in ApplicationList,
 * the lock service opening ConfirmGesture over a locked app in front, and CheckService handing off
 * to MyAppLockService. setUp installs two user apps and one system app into the shadow package
 * manager and makes AsyncTasks run inline. Helpers fake the foreground process, poll the main
 * looper for background work, and read toggles and database state.
 */
package bailey.gesture.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import bailey.gesture.lock.utils.AppDBHelper;
import bailey.gesture.lock.utils.CheckService;
import bailey.gesture.lock.utils.MyAppLockService;
import bailey.gesture.lock.utils.Pinfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

/** Lock apps, guard locked apps, hand-off. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
	/**
	 * shadowApp records started services and activities in order, which the getNext and peekNext
	 * checks consume or inspect.
	 */
	Application app = RuntimeEnvironment.getApplication();
	ShadowApplication shadowApp = shadowOf(app);

	@Before
	public void setUp() {
		// Any AsyncTask runs on the calling thread, so the list is filled during open instead of
		// later on a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		install("com.mail", "Mail", 0);
		install("com.game", "Game", 0);
		// The system app lets the list test show that it is left out.
		install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
	}

	private void install(String pack, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pack;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pack;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		info.applicationInfo.icon = R.drawable.images_1;
		shadowOf(app.getPackageManager()).installPackage(info);
		// Registering resources for each fake package lets its label and icon be resolved through
		// the package manager.
		ShadowPackageManager.resources.put(pack, app.getResources());
	}

	private void front(String process) {
		// Replaces the whole process list with one foreground process, which Utils.getProcess then
		// reports as the one in front.
		RunningAppProcessInfo info = new RunningAppProcessInfo(process, 1, null);
		info.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(info));
	}

	/** Waits up to 2 s, idling the main looper, and tells whether the condition came true. */
	private boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 40 rounds of 50 ms make the 2 s. The loop stops early once the condition holds, and the
		// final check decides the result.
		for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Idling runs whatever other threads posted to the main looper meanwhile.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	private ActivityController<ApplicationList> open() {
		// setup runs the activity through create, start and resume, and the extra idle flushes
		// anything posted during them.
		ActivityController<ApplicationList> screen = Robolectric.buildActivity(ApplicationList.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private ListView list(ActivityController<ApplicationList> screen) {
		return screen.get().findViewById(R.id.listView1);
	}

	private ToggleButton lock(ListView list, int i) {
		// Inflates a fresh row on each call, with no convertView, so the toggle shows the
		// adapter's current flag and not a stale view.
		return list.getAdapter().getView(i, null, list).findViewById(R.id.app_lock);
	}

	private String pack(ListView list, int i) {
		return ((Pinfo) list.getAdapter().getItem(i)).packName;
	}

	private void click(ToggleButton button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private HashSet<String> locked() {
		// Reads the database directly, apart from what the screen shows.
		return new HashSet<>(new AppDBHelper(app).getApsHasStateTrue());
	}

	@Test
	public void lockAppsListsUserAppsLocksAllAndKeepsIt() {
		ActivityController<ApplicationList> screen = open();
		ListView list = list(screen);
		// Only two rows appear, because Phone, the system app, is not listed.
		assertEquals(2, list.getCount());
		HashSet<String> names = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.app_name)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
			assertFalse(lock(list, i).isChecked());
		}
		assertEquals(new HashSet<>(Arrays.asList("Mail", "Game")), names);

		// Lock-all goes through tb_all, the static toggle that MyAdapter also drives.
		click(ApplicationList.tb_all);
		assertEquals(new HashSet<>(Arrays.asList("com.mail", "com.game")), locked());
		assertTrue(lock(list, 0).isChecked() && lock(list, 1).isChecked());
		// Pausing with apps locked starts MyAppLockService.
		screen.pause();
		assertEquals(MyAppLockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

		// A fresh screen shows that both the rows and tb_all are rebuilt from the saved states.
		list = list(open());
		assertTrue(ApplicationList.tb_all.isChecked());
		assertTrue(lock(list, 0).isChecked() && lock(list, 1).isChecked());
	}

	@Test
	public void unlockingOneAppTurnsLockAllOffOnlyAndNoneLockedStartsNoService() {
		ActivityController<ApplicationList> screen = open();
		ListView list = list(screen);
		click(ApplicationList.tb_all);
		// Unlocking one row turns tb_all off but, through removeCheck, leaves the other app
		// locked.
		click(lock(list, 0));
		assertFalse(ApplicationList.tb_all.isChecked());
		assertEquals(new HashSet<>(Arrays.asList(pack(list, 1))), locked());
		assertTrue(lock(list, 1).isChecked());

		// Turning tb_all off directly, not through a row, unlocks every app.
		click(ApplicationList.tb_all);
		click(ApplicationList.tb_all);
		assertTrue(locked().isEmpty());
		screen.pause();
		// With nothing locked, pause starts no service.
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void lockServiceOpensConfirmGestureOverLockedAppOnly() throws Exception {
		AppDBHelper db = new AppDBHelper(app);
		// insertApp keeps an existing row, but each test starts with an empty database, so these
		// states take effect.
		db.insertApp("com.mail", 1);
		db.insertApp("com.game", 0);
		front("com.game");
		ServiceController<MyAppLockService> service = Robolectric.buildService(MyAppLockService.class).create();
		try {
			// The service goes to the foreground with HelperService.NOTIFICATION_ID and then
			// starts HelperService to drop that notification.
			assertEquals(11259186, shadowOf(service.get()).getLastForegroundNotificationId());
			assertEquals(HelperService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
			// An unlocked app in front must not bring up the lock screen within the 2 s wait.
			assertFalse(waitFor(() -> shadowApp.peekNextStartedActivity() != null));

			front("com.mail");
			assertTrue(waitFor(() -> shadowApp.peekNextStartedActivity() != null));
			assertEquals(ConfirmGesture.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		} finally {
			// destroy sits in finally, so the service is stopped even when an assertion fails.
			service.destroy();
		}
	}

	@Test
	public void checkServiceHandsOffOnlyOnceThisAppLeavesTheFront() throws Exception {
		// While this app itself is in front, CheckService starts nothing.
		front(app.getPackageName());
		ServiceController<CheckService> service = Robolectric.buildService(CheckService.class).create();
		try {
			assertFalse(waitFor(() -> shadowApp.peekNextStartedService() != null));

			front("com.mail");
			// Once another app is in front, CheckService stops itself and starts MyAppLockService.
			assertTrue(waitFor(() -> shadowOf(service.get()).isStoppedBySelf()));
			assertEquals(MyAppLockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		} finally {
			service.destroy();
		}
	}
}
