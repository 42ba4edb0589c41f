/*
 * Exercises the settings, gesture-colour, background and photo-crop screens, checking what each
 * writes to the default shared preferences and which screen it opens next. Before each test
 * AsyncTask work is made to run on the calling thread. click pairs a view click with draining the
 * main looper, so dialogs, toasts and post-execute steps have run before any assertion. swatch
 * reads the colour Settings shows. write builds a test photo whose corner colour tells a cropped
 * picture from a whole one.
 */
package bailey.gesture.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static bailey.gesture.lock.GestureFlowTest.next;
import static bailey.gesture.lock.GestureFlowTest.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import bailey.gesture.lock.extra.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings, gesture colour, background and own photo. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * JUnit makes a new instance per test and Robolectric gives each test a fresh application, so
	 * every test starts with empty preferences.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Without the override, background work would wait on its executor and the preference checks
	 * below could see nothing written.
	 */
	@Before
	public void runTasksInline() {
		// AsyncTask work runs at execute(); its onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		// Runs every task already queued on the main looper, so a click's posted work has finished
		// when click returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	static int swatch(Activity settings) {
		// The cast expects the swatch's background to be a plain ColorDrawable; any other drawable
		// throws ClassCastException.
		return ((ColorDrawable) settings.findViewById(R.id.dis_color).getBackground()).getColor();
	}

	@Test
	public void settingsSaveSwitchesNameAndClockAndOpenTheirScreens() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Yellow is the expected colour when no gesture_color has been saved.
		assertEquals(Color.YELLOW, swatch(settings));

		click(settings, R.id.set_my_name);
		Dialog name = ShadowDialog.getLatestDialog();
		assertTrue(name.isShowing());
		// Cancel should leave the box unchecked and store false under "test"; the default of true
		// makes a missing key fail.
		name.findViewById(R.id.cancel).performClick();
		assertFalse(((CheckBox) settings.findViewById(R.id.set_my_name)).isChecked());
		assertFalse(prefs.getBoolean("test", true));

		// The test keeps the dialog it fetched before, so it expects this click to show that same
		// dialog again.
		click(settings, R.id.set_my_name);
		// With the name field empty, OK only shows a toast and the dialog stays open.
		name.findViewById(R.id.ok).performClick();
		assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());
		assertTrue(name.isShowing());
		((EditText) name.findViewById(R.id.myname)).setText("Ann");
		name.findViewById(R.id.ok).performClick();
		assertEquals("Ann", prefs.getString("name", null));

		click(settings, R.id.clock_hide_show);
		Dialog clock = ShadowDialog.getLatestDialog();
		clock.findViewById(R.id.digital_clock).performClick();
		assertFalse(prefs.getBoolean("clock_analog", true));
		// These two boxes open no dialog here; they are simply toggled and checked after the
		// reload below.
		click(settings, R.id.hide_gesture);
		click(settings, R.id.frg_hide_show);

		// A new Settings screen shows that all four flags are read back from preferences at
		// creation.
		settings = Robolectric.buildActivity(Settings.class).setup().get();
		for (int id : new int[] {R.id.hide_gesture, R.id.clock_hide_show, R.id.set_my_name, R.id.frg_hide_show}) {
			assertTrue(((CheckBox) settings.findViewById(id)).isChecked());
		}
		// Passing the key as the message names the flag that failed.
		for (String key : new String[] {"ges_hide", "clock", "test", "frg_pass"}) {
			assertTrue(key, prefs.getBoolean(key, false));
		}

		click(settings, R.id.rl_ges_color);
		next(settings, GestureColor.class);
		click(settings, R.id.rl_pass);
		// The passcode row and the change-gesture row both open BackupPasscode; the extra tells
		// which of them did.
		assertTrue(next(settings, BackupPasscode.class).getBooleanExtra("isFromResetPwd", false));
		click(settings, R.id.rel_chg_ges);
		assertTrue(next(settings, BackupPasscode.class).getBooleanExtra("fromHelp", false));
	}

	@Test
	public void gestureColourOkSavesAndSettingsShowsItCancelSavesNothing() {
		GestureColor picker = Robolectric.buildActivity(GestureColor.class).setup().get();
		// The colour dialog is up as soon as the picker opens; its negative button should save
		// nothing yet still return to Settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(prefs.contains("gesture_color"));
		next(picker, Settings.class);

		picker = Robolectric.buildActivity(GestureColor.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// With no colour picked, the positive button is expected to save red; the default of 0
		// makes a missing key fail.
		assertEquals(Color.RED, prefs.getInt("gesture_color", 0));
		// The saved red must also show in a Settings screen opened from the intent the picker
		// started.
		assertEquals(Color.RED, swatch(open(Settings.class, next(picker, Settings.class))));
	}

	@Test
	public void backgroundSavesPickedPictureAndLockScreenShowsIt() {
		Background background = Robolectric.buildActivity(Background.class).setup().get();
		click(background, R.id.set_bg);
		// Pressing set with no image chosen only shows a toast and saves no path.
		assertEquals("Image not selected !", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("bg_path"));

		((ViewGroup) background.findViewById(R.id.myLinear)).getChildAt(2).performClick();
		// The third thumbnail, index 2, chosen just above, is expected to be images_3, as the
		// pixel check at the end shows.
		click(background, R.id.set_bg);
		assertTrue(prefs.getBoolean("wallpaper_from", false));
		assertTrue(prefs.getBoolean("back_image", false));
		Bitmap saved = BitmapFactory.decodeFile(prefs.getString("bg_path", ""));
		// The saved picture is expected to be scaled to the display's exact width and height.
		assertEquals(background.getResources().getDisplayMetrics().widthPixels, saved.getWidth());
		assertEquals(background.getResources().getDisplayMetrics().heightPixels, saved.getHeight());

		// Only create is run, so the background must already be in place after onCreate.
		ConfirmGesture lock = Robolectric.buildActivity(ConfirmGesture.class).create().get();
		Bitmap shown = ((BitmapDrawable) lock.findViewById(R.id.background).getBackground()).getBitmap();
		assertEquals(saved.getWidth(), shown.getWidth());
		assertEquals(saved.getHeight(), shown.getHeight());
		int picked = BitmapFactory.decodeResource(lock.getResources(), R.drawable.images_3).getPixel(0, 0);
		// The check holds when images_3 has the same colour at its top-left corner as the scaled
		// picture has at its centre.
		assertEquals(picked, shown.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
	}

	@Test
	public void cropSavesGalleryCropAndWholeCameraPhotoAndBackGoesHome() throws Exception {
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		write(picked);
		// Being static, this Uri is set before the screen is built, and it is the image the
		// gallery path crops.
		Util.selectedImageUri = Uri.fromFile(picked);
		CropMyPhoto crop = Robolectric.buildActivity(CropMyPhoto.class).setup().get();
		// skip is expected to save the current crop window and set both flags.
		click(crop, R.id.skip);
		assertTrue(prefs.getBoolean("gallery_myphoto", false));
		assertTrue(prefs.getBoolean("wallpaper_from", false));
		// The crop window starts 10% in, past the red corner.
		assertEquals(Color.BLUE, BitmapFactory.decodeFile(prefs.getString("gallery_path", "")).getPixel(0, 0));

		// commit writes at once, so the second half starts with no keys; clearing the Uri sends
		// the next screen down the camera path.
		prefs.edit().clear().commit();
		Util.selectedImageUri = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		write(new File(Environment.getExternalStorageDirectory(), "gallery.jpg"));
		Intent fromMain = new Intent(RuntimeEnvironment.getApplication(), CropMyPhoto.class).putExtra("isFromMain", true);
		// This screen is built from the same intent and kept aside only to test its back button
		// after the other screen has saved.
		CropMyPhoto back = Robolectric.buildActivity(CropMyPhoto.class, fromMain).setup().get();
		crop = Robolectric.buildActivity(CropMyPhoto.class, fromMain).setup().get();
		click(crop, R.id.txtskip);
		// The camera photo is saved whole, so its red corner stays at (0, 0), unlike the gallery
		// crop above.
		assertEquals(Color.RED, BitmapFactory.decodeFile(prefs.getString("gallery_path", "")).getPixel(0, 0));

		click(back, R.id.btnback);
		// Back on a screen opened with isFromMain is expected to return to MainActivity.
		next(back, MainActivity.class);
	}

	/** A blue photo with a red top-left corner inside the crop window's 10% inset. */
	static void write(File file) throws Exception {
		// At 200 by 300, a 10% inset is 20 by 30 pixels, so the red 15 by 20 corner lies entirely
		// outside the crop, and the cropped (0, 0), taken at (20, 30), is blue.
		Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// i covers 15 * 20 = 300 pixels: i % 15 gives x from 0 to 14, and i / 15 gives y from 0 to
		// 19.
		for (int i = 0; i < 15 * 20; i++) {
			photo.setPixel(i % 15, i / 15, Color.RED);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the exact red and blue survive the round trip through the file;
			// the quality of 100 is ignored for PNG.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
