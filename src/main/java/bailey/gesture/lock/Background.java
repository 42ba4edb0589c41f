/*
 * Lets the user pick one of fifteen bundled images as a background and saves the choice as a PNG
 * file. onCreate builds a row of thumbnails, each tagged with its index, and previews the
 * currently saved background. onClick marks the tapped thumbnail and records its drawable id in
 * image. The apply button runs SaveImage, which scales that drawable to the screen size and writes
 * it into the app's files directory. On success it stores the file path in the default preferences
 * and closes the screen.
 */
package bailey.gesture.lock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bailey.gesture.lock.utils.Const;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Background extends Activity implements View.OnClickListener {
	ImageView set_bg,backg_back;
	ArrayList<FrameLayout> ivId = new ArrayList<FrameLayout>();
	LinearLayout linearLayout;
	ImageView background;
	Integer[] imageIDs;
	/**
	 * image holds the drawable resource id of the chosen thumbnail and stays 0 until one is
	 * tapped; w and h are the screen size in pixels, used to scale the saved bitmap.
	 */
	int i,w,h,image=0;
	SharedPreferences.Editor mEditor;
	SharedPreferences mSharedPreference;
	SharedPreferences.Editor edit;
	ProgressDialog pd;
	DisplayMetrics outMetrics;
	private InterstitialAd iad;
	TextView background_title;
	Bitmap secondBg;
	SharedPreferences prefs;
	/**
	 * Path of Const.TEMP_FILE_NAME on external storage when it is mounted, otherwise in the files
	 * directory; SaveImage deletes it after writing.
	 */
	private File fileTemp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background);
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.baileyinterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		
		outMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;

		background_title = (TextView)findViewById(R.id.background_title);
		linearLayout = (LinearLayout)findViewById(R.id.myLinear);
		background = (ImageView)findViewById(R.id.background);
		backg_back = (ImageView)findViewById(R.id.backg_back);

		Typeface main_face = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		background_title.setTypeface(main_face);
		imageIDs=new Integer[] {R.drawable.images_1,R.drawable.images_2,R.drawable.images_3,R.drawable.images_4,
				R.drawable.images_5,R.drawable.images_6,R.drawable.images_7,R.drawable.images_8,
				R.drawable.images_9,R.drawable.images_10,R.drawable.images_11,R.drawable.images_12,
				R.drawable.images_13,R.drawable.images_14,R.drawable.images_15};

		ivId.clear();
		for(i=0; i<imageIDs.length; i++){
			View view = LayoutInflater.from(this).inflate(R.layout.thumb_hs, null, false);
			FrameLayout frame = (FrameLayout)view.findViewById(R.id.frame);
			ImageView img = (ImageView)view.findViewById(R.id.back);

			// The tag is the thumbnail's index into imageIDs, which onClick reads back to find the
			// drawable.
			frame.setTag(i);
			img.setBackgroundResource(imageIDs[i]);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			frame.setOnClickListener(this);
			ivId.add(frame);
			linearLayout.addView(view);
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit=prefs.edit();

		mSharedPreference = PreferenceManager.getDefaultSharedPreferences(Background.this);
		// The saved file is shown only when both wallpaper_from and back_image are true, the pair
		// SaveImage writes; any other combination previews images_1.
		if(mSharedPreference.getBoolean("wallpaper_from", false)==true)
		{
			if(mSharedPreference.getBoolean("back_image", false)==true)
			{
				String filePath=mSharedPreference.getString("bg_path", "");
				secondBg = BitmapFactory.decodeFile(filePath);	
			}
			else
			{
				secondBg = BitmapFactory.decodeResource(getResources(),R.drawable.images_1);	
			}
		}
		else
		{
			secondBg = BitmapFactory.decodeResource(getResources(),R.drawable.images_1);	
		}
		background.setBackgroundDrawable(new BitmapDrawable(secondBg));

		set_bg = (ImageView)findViewById(R.id.set_bg);
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			fileTemp = new File(Environment.getExternalStorageDirectory(),
					Const.TEMP_FILE_NAME);
		} else {
			fileTemp = new File(getFilesDir(), Const.TEMP_FILE_NAME);
		}

		set_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// image is 0 until a thumbnail is tapped, so this is how an apply without a choice
				// is detected.
				if(image!=0)
				{
					new SaveImage().execute();
				}
				else
					Toast.makeText(getApplicationContext(), "Image not selected !", Toast.LENGTH_LONG).show();
			}
		});
		backg_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
			if (iad.isLoaded()) {
            	iad.show();
			}
	}
	@Override
	public void onClick(View arg0) {
		// Each tap walks all thumbnails: the tapped one gets the select_img marker on its second
		// child and sets both the preview and image, while every other thumbnail's marker is reset
		// to transparent. For example, tapping the frame tagged 3 previews and selects
		// imageIDs[3], which is images_4.
		for(int i=0; i<ivId.size(); i++){
			if (ivId.get(i) == arg0){
				FrameLayout frame = ivId.get(i);
				ImageView iv = (ImageView)frame.getChildAt(1);
				background.setBackgroundDrawable(getResources().getDrawable(imageIDs[Integer.parseInt(ivId.get(i).getTag()+"")]));
				iv.setImageResource(R.drawable.select_img);
				image=imageIDs[Integer.parseInt(ivId.get(i).getTag()+"")];
			}else{	
				FrameLayout frame = ivId.get(i);
				ImageView iv = (ImageView)frame.getChildAt(1);
				iv.setImageResource(R.drawable.transparent);
			}
		}
	}
	private class SaveImage extends AsyncTask<Void, Void, Void> {
		File file=null;
		String subDirName = getResources().getString(R.string.app_name);
		/**
		 * The file always goes to the same path, pip_image.png in <files>/<app name>/wall, so each
		 * apply replaces the previous file.
		 */
		String dirPath = getFilesDir() + "/" + subDirName + "/wall";
		@Override
		protected void onPreExecute() { 
			pd = new ProgressDialog(Background.this);
			pd.setMessage("Applying...");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... urls) {

			File dir = new File(dirPath);
			if(!dir.exists()){
				dir.mkdirs();
			}

			if (dir != null && dir.exists()) {
				file = new File(dir, "pip_image.png");

				// Any earlier pip_image.png is deleted before the new one is written.
				if (file.exists()) {
					file.delete();
				}
			}

			Bitmap selectedImage = BitmapFactory.decodeResource(getResources(), image);
			// Scaled to exactly the screen's pixel size, ignoring the image's aspect ratio.
			selectedImage  = Bitmap.createScaledBitmap(selectedImage,w, h,false);

			try (FileOutputStream fos = new FileOutputStream(file)) {
				selectedImage.compress(Bitmap.CompressFormat.PNG, 30, fos);
				fos.flush();

			} catch (FileNotFoundException e) {
				// On a write error, file is reset to null so that onPostExecute skips the
				// broadcast and the preference update.
				e.printStackTrace();
				file = null;
			} catch (IOException e) {
				e.printStackTrace();
				file = null;
			}

			if (fileTemp.exists())
				fileTemp.delete();

			return null;

		}
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if (file == null)
				return;
			// The media scanner broadcast makes the written file known to the media store.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			sendBroadcast(intent);

			// onCreate reads these keys back: with wallpaper_from and back_image true and bg_path
			// set, the next visit previews this file.
			edit.putBoolean("wallpaper_from", true);
			edit.putBoolean("gallery_myphoto",false);
			edit.putBoolean("back_image", true);
			edit.putString("bg_path", file.getPath());
			edit.commit();
			finish();
			if (iad.isLoaded()) {
            	iad.show();
			}
			
		}
	}
}
