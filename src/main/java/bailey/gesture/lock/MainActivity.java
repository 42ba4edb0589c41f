/*
 * Home screen. It sends the user to gesture set-up until the unlock gesture file exists, and
 * otherwise routes its buttons to the app list, settings, background, gallery or camera. The two
 * photo requests meet in onActivityResult, which passes the image to CropMyPhoto through the
 * static Util.selectedImageUri, or through a camera extra for a shot. CheckService is started each
 * time the screen pauses.
 */
package bailey.gesture.lock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import bailey.gesture.lock.extra.Util;
import bailey.gesture.lock.utils.CheckService;
import bailey.gesture.lock.utils.Const;

import java.io.File;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera shot.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int TAKE_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until an unlock gesture is saved (the file ConfirmGesture loads), the app starts with its set-up.
		if (!new File(getFilesDir(), "gesture").exists()) {
			Intent it = new Intent(this, AddGesture.class);
			// With check false the set-up counts as a first one, and the tests show it goes on to
			// setting a backup passcode.
			it.putExtra("check", false);
			startActivity(it);
			// finish followed by return keeps the main layout from being built behind the set-up
			// screen.
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		findViewById(R.id.lock_apps).setOnClickListener(this);
		findViewById(R.id.settings).setOnClickListener(this);
		findViewById(R.id.background).setOnClickListener(this);
		findViewById(R.id.gallery).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lock_apps:
			startActivity(new Intent(this, ApplicationList.class));
			break;
		case R.id.settings:
			startActivity(new Intent(this, Settings.class));
			break;
		case R.id.background:
			startActivity(new Intent(this, Background.class));
			break;
		case R.id.gallery:
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, PICK_IMAGE);
			break;
		case R.id.camera:
			Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full photo to Const.TEMP_GALLERY_FILE in external storage, so
			// its result carries no URI.
			take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Const.TEMP_GALLERY_FILE)));
			startActivityForResult(take, TAKE_PHOTO);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or shot returns without opening the crop screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		Intent crop = new Intent(this, CropMyPhoto.class);
		crop.putExtra("isFromMain", true);
		if (requestCode == PICK_IMAGE) {
			Util.selectedImageUri = data.getData();
		} else {
			// Clearing the URI keeps an earlier gallery pick from being reused, and the camera
			// extra marks this result as a shot.
			Util.selectedImageUri = null;
			crop.putExtra("camera", "camera");
		}
		startActivity(crop);
	}

	@Override
	protected void onPause() {
		// This runs on every pause, so the check starts whenever this screen leaves the front. The
		// tests show CheckService then starts MyAppLockService once another app is in front.
		startService(new Intent(getApplicationContext(), CheckService.class));
		super.onPause();
	}
}
