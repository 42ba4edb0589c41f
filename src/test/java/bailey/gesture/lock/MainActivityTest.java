/*
 * Drives MainActivity under Robolectric through its first-run path and its menu. The first test
 * has no saved gesture file and expects a hand-off to AddGesture. The second creates that file so
 * the menu stays open, then clicks each button and checks the activity it starts. Gallery and
 * camera picks are completed by feeding results back through the activity's shadow. The static
 * Util.selectedImageUri is read after each pick.
 */
package bailey.gesture.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static bailey.gesture.lock.GestureFlowTest.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import bailey.gesture.lock.extra.Util;
import bailey.gesture.lock.utils.CheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The start: first-run set-up, the menu and its screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The media store, which turns the camera's file Uri into its own Uri on Android 11 and later. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * onCreate returns true so the provider counts as started; the remaining methods answer
		 * with null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void firstRunOpensGestureSetUp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The default of true makes the check fail when the extra is absent, so "check" must be
		// present and false.
		assertFalse(next(main, AddGesture.class).getBooleanExtra("check", true));
		assertTrue(main.isFinishing());
	}

	@Test
	public void menuOpensItsScreensAndLeavingStartsCheckService() throws Exception {
		// Only the file's existence matters here, not its contents; with it in place the menu is
		// expected instead of the set-up path.
		File gesture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gesture");
		// The parent directory is created first because createNewFile throws an IOException when
		// it is missing.
		gesture.getParentFile().mkdirs();
		gesture.createNewFile();
		// Registered before setup so the provider is in place before any button is clicked.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ShadowActivity shadow = shadowOf(main);

		main.findViewById(R.id.lock_apps).performClick();
		next(main, ApplicationList.class);
		main.findViewById(R.id.settings).performClick();
		next(main, Settings.class);
		main.findViewById(R.id.background).performClick();
		next(main, Background.class);

		Uri picked = Uri.parse("content://media/external/images/media/7");
		main.findViewById(R.id.gallery).performClick();
		// The gallery click's intent is answered with RESULT_OK and the picked Uri as data, which
		// reaches the activity's result handling.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = next(main, CropMyPhoto.class);
		assertTrue(crop.getBooleanExtra("isFromMain", false));
		assertEquals(picked, Util.selectedImageUri);

		main.findViewById(R.id.camera).performClick();
		Intent take = shadow.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// Only the path is compared, so either a file Uri or the provider's returned file Uri
		// passes.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "gallery.jpg").getPath(),
				((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// No data intent is sent back, because the photo is expected at the EXTRA_OUTPUT location
		// rather than in the result.
		shadow.receiveResult(take, Activity.RESULT_OK, null);
		crop = next(main, CropMyPhoto.class);
		assertTrue(crop.getBooleanExtra("isFromMain", false));
		assertEquals("camera", crop.getStringExtra("camera"));
		// The static Uri must be cleared on the camera path, or the earlier gallery pick would
		// carry over into this crop.
		assertNull(Util.selectedImageUri);

		// Pausing is expected to start CheckService; the service is read from the application's
		// shadow, not the activity's.
		controller.pause();
		assertEquals(CheckService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
