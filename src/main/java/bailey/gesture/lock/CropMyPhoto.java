/*
 * Lets the user crop a picked or captured photo and saves it as the lock-screen background.
 * onCreate decodes the image from Util.selectedImageUri or from a temporary camera file, scaled to
 * the screen, and shows it in a CropImageView. Each button puts a bitmap in Util.bits and starts
 * SaveImage. SaveImage writes that bitmap as a screen-sized PNG and records its path in the
 * default preferences, where ConfirmGesture reads it. An interstitial ad is requested on start and
 * shown on close if it has loaded.
 */
package bailey.gesture.lock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bailey.gesture.lock.extra.BitmapCompress;
import bailey.gesture.lock.extra.Util;
import bailey.gesture.lock.utils.Const;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropMyPhoto extends Activity {
	CropImageView cropImageView;
	String ImagePath;
	Bitmap bmp;
	int screenWidth, screenHeight;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	ImageView imgdummy, backdone;
	ProgressDialog pd;
	/**
	 * Temporary image file: on external storage when that is mounted, otherwise in app-private
	 * files. SaveImage deletes it after writing.
	 */
	private File fileTemp;
	TextView crop_title;
	Uri selectedImageUri;
	Button done;
	TextView skip;
	private InterstitialAd iad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_crop_my_photo);
		
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.baileyinterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		
		findById();

		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();

		 crop_title = (TextView) findViewById(R.id.crop_title);
		Typeface main_face = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Semibold.ttf");
	    crop_title.setTypeface(main_face);
	    
	    isFromMain = getIntent().getBooleanExtra("isFromMain", false);
		// Copies the "camera" extra into the shared Util state; it is null when the extra is
		// absent.
		Util.camera = getIntent().getStringExtra("camera");
	    
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			fileTemp = new File(Environment.getExternalStorageDirectory(),Const.TEMP_GALLERY_FILE);
		} else {
			fileTemp = new File(this.getFilesDir(),Const.TEMP_GALLERY_FILE);

		}
		// A gallery pick leaves its URI in Util.selectedImageUri; otherwise the photo is read from
		// fileTemp.
		if (Util.selectedImageUri != null) 
		{
			selectedImageUri = Util.selectedImageUri;

			try 
			{
				bmp = BitmapCompress.getCorrectlyOrientedImage(getApplicationContext(), selectedImageUri,screenHeight);
				// Makes a mutable ARGB_8888 copy. If decoding throws, the exception is only
				// printed and bmp stays unset.
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				bmp = BitmapCompress.decodeFile(fileTemp, screenHeight,screenWidth);
				bmp = BitmapCompress.adjustImageOrientation(fileTemp, bmp);
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		cropImageView.setImageBitmap(bmp);

		super.onCreate(savedInstanceState);

	}
	/**
	 * Read from the isFromMain extra. It decides whether Back returns to MainActivity or only
	 * finishes, and it makes the skip text save the whole image.
	 */
	Boolean isFromMain  = false;
	@Override
	public void onBackPressed() 
	{
		if(isFromMain)
		{
			finish();
			Intent newIntent = new Intent(CropMyPhoto.this, MainActivity.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
			// The ad is shown only if it has finished loading; otherwise the screen closes without
			// it.
			if (iad.isLoaded()) {
				iad.show();
			}
		}
		else
		{
			finish();
			if (iad.isLoaded()) {
				iad.show();
			}
		}
	}
	void findById() {
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		imgdummy = (ImageView) findViewById(R.id.mydumy);
		
		cropImageView.setFixedAspectRatio(false);
		done = (Button) findViewById(R.id.skip);
		skip=(TextView)findViewById(R.id.txtskip);
		
		Handler handler= new Handler();
		
		// Sets the crop ratio half a second later, because findById runs before onCreate has
		// filled screenWidth and screenHeight, which are still zero at that point.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cropImageView.setAspectRatio(screenWidth, screenHeight);
			}
		}, 500);
		
		backdone = (ImageView) findViewById(R.id.btnback);
		backdone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With isFromMain, the cropped result is replaced by the whole uncropped bitmap,
				// and the crop view's size is kept in Util.h and Util.w.
				Util.bits = cropImageView.getCroppedImage();
				if (isFromMain) 
				{
					Util.bits = bmp;
					Util.h = cropImageView.getHeight();
					Util.w = cropImageView.getWidth();
				} 
				new SaveImage().execute();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// done, which is bound to R.id.skip, always saves only the cropped area.
				Util.bits = cropImageView.getCroppedImage();
				new SaveImage().execute();
			}
		});

	}
	
	private class SaveImage extends AsyncTask<Void, Void, Void> {

		File file = null;
		String subDirName = getResources().getString(R.string.app_name);
		/**
		 * Output path is <filesDir>/<app_name>/gallery/pip_image.png, and any earlier file there
		 * is replaced.
		 */
		String dirPath = getFilesDir() + "/" + subDirName + "/gallery";

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(CropMyPhoto.this);
			pd.setMessage("Applying...");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... urls) {
			
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (dir != null && dir.exists()) {
				file = new File(dir, "pip_image.png");
				if (file.exists()) {
					file.delete();
				}
			}
			Bitmap selectedImage = Util.bits;
			 // Scaled to exactly the screen size without filtering, so any crop shape is
			 // stretched. For example, a 500x500 crop on a 1080x1920 screen becomes 1080x1920.
			 selectedImage = Bitmap.createScaledBitmap(selectedImage,
						screenWidth, screenHeight, false);

			try (FileOutputStream fos = new FileOutputStream(file)) {
				// PNG is lossless, so the quality value 30 does not change the output.
				selectedImage.compress(Bitmap.CompressFormat.PNG, 30, fos);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Setting file to null on a write failure tells onPostExecute to skip the
				// broadcast and the preference update.
				file = null;
			} catch (IOException e) {
				e.printStackTrace();
				file = null;
			}
			if (fileTemp.exists()) {
				fileTemp.delete();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if (file == null)
				return;
			// Asks the media scanner to index the new file.
			Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent1.setData(Uri.fromFile(file));
			sendBroadcast(intent1);

			// These three keys choose ConfirmGesture's background: with wallpaper_from and
			// gallery_myphoto both true, it loads gallery_path.
			edit.putBoolean("gallery_myphoto",true);
			   edit.putBoolean("wallpaper_from",true);
			edit.putString("gallery_path","" + file.getPath());
			edit.commit();
			Toast.makeText(getApplicationContext(), "Hello", Toast.LENGTH_LONG).show();
			finish();
			if (iad.isLoaded()) {
				iad.show();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Clears the keep-screen-on flag that onCreate added.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();

	}
	/**
	 * Resolves a content URI to a file path by querying the MediaStore DATA column and reading the
	 * first row. The cursor is closed in finally even if the read throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
