/*
 * Shows the user-installed apps other than this one, with toggles for which of them to lock, and
 * keeps each app's state in AppDBHelper. MyTask loads the list on a worker thread in
 * InstalledApps. Only after that does it build MyAdapter and wire the "lock all" toggle, whose
 * changes run a second task that marks every app selected or unselected. The lock service is
 * stopped while this screen is resumed and started again on pause if any listed app is selected.
 * The fields tb_all and removeCheck are public static, so code outside this class can reach them.
 */
package bailey.gesture.lock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import bailey.gesture.lock.adapter.MyAdapter;
import bailey.gesture.lock.extra.MyRippleView;
import bailey.gesture.lock.utils.AppDBHelper;
import bailey.gesture.lock.utils.MyAppLockService;
import bailey.gesture.lock.utils.Pinfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class ApplicationList extends Activity implements CompoundButton.OnCheckedChangeListener {
	ArrayList<String> data;
	MyAdapter adapter;
	public static ToggleButton tb_all;
	/**
	 * When true, turning the all-toggle off leaves every app's selection as it is; it is reset to
	 * false on resume and after a select-all.
	 */
	public static boolean removeCheck = false;
	ArrayList<Pinfo> main_list;
	AppDBHelper db;
	TextView applock_title;
	PowerManager.WakeLock lock;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	String tag = "main";
	/**
	 * Guards against starting a second select/unselect task while one is running; it is set in
	 * onPreExecute and cleared in onPostExecute, both on the UI thread.
	 */
	boolean isAlreadyStart;
	private InterstitialAd iad;	
	MyRippleView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_application_list);
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.baileyinterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		
		back = (MyRippleView)findViewById(R.id.back);
		db = new AppDBHelper(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();

		applock_title = (TextView)findViewById(R.id.applock_title);
		Typeface main_face = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		applock_title.setTypeface(main_face);

		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		new MyTask().execute();
	}

	public void InstalledApps() {
		List<PackageInfo> PackList = getPackageManager()
				.getInstalledPackages(0);
		main_list = new ArrayList<Pinfo>();
		data = new ArrayList<String>();
		for (int i = 0; i < PackList.size(); i++) {
			PackageInfo PackInfo = PackList.get(i);
			if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				if (!PackInfo.applicationInfo.packageName
						.equalsIgnoreCase(getPackageName())) {
					String AppName = PackInfo.applicationInfo.loadLabel(
							getPackageManager()).toString();
					String PackageName = PackInfo.applicationInfo.packageName;

					StringBuilder builder = new StringBuilder();
					builder.append(ContentResolver.SCHEME_ANDROID_RESOURCE + "://");
					builder.append(PackageName + "/");
					builder.append(PackInfo.applicationInfo.icon);

					data.add(builder.toString());
					main_list.add(new Pinfo(AppName, PackageName));
					db.insertApp(PackageName, 0);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d("main", "chkchng");
		switch (buttonView.getId()) {
		case R.id.tb_lock:
			final boolean isckd = isChecked;
			// If a toggle task is already running, the change is not acted on and control falls
			// through to default.
			if(!isAlreadyStart)
			{
				new AsyncTask<Void, Void, Void>() {
					ProgressDialog pd;
					@Override
					protected void onPreExecute() {
						pd = new ProgressDialog(ApplicationList.this);
						View v = getLayoutInflater().inflate(
								R.layout.progress_dialog, null);
						TextView tvPercentage = (TextView) v
								.findViewById(R.id.textView1);
						tvPercentage.setVisibility(View.GONE);
						pd.show();
						pd.setContentView(v);
						pd.setCancelable(false);
						isAlreadyStart = true;
						super.onPreExecute();
					}

					@Override
					protected Void doInBackground(Void... params) {
						// Looper.prepare throws if the thread already has a Looper, and pool
						// threads are reused, so it is only called when none exists.
						if(Looper.myLooper()==null)
						{							
							Looper.prepare();
						}
						AppDBHelper db = new AppDBHelper(getApplicationContext());
						if (isckd) {
							Log.d("main", "IsChecked");
							// Selecting all updates both the in-memory Pinfo flags, which the
							// adapter redraws in onPostExecute, and each app's stored state,
							// setting it to 1.
							for (int i = 0; i < main_list.size(); i++) {
								main_list.get(i).setSelected(true);
								db.updateApp(main_list.get(i).packName, 1);
							}
							removeCheck = false;
						} else {
							Log.d("main", "IsNotChecked");
							if (!removeCheck){
								Log.d("main", "IsNotChecked11111");

								for (int i = 0; i < main_list.size(); i++) {
									main_list.get(i).setSelected(false);
									db.updateApp(main_list.get(i).packName, 0);
								}
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						adapter.notifyDataSetChanged();
						pd.dismiss();
						isAlreadyStart = false;
						super.onPostExecute(result);
					}

				}.execute();
				break;
			}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		if (iad.isLoaded()) {
            iad.show();
        }
	}

	@Override
	protected void onResume() {
		Log.d("asd", "ONRESUME");
		// The lock service is stopped while this list is in front, and onPause decides whether to
		// start it again.
		stopService(new Intent(this, MyAppLockService.class));
		removeCheck = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(tag, "starting lock service...");
		boolean hasData = false;
		// the app list may still be loading; the adapter is set once it is complete
		if (adapter != null)
		{
			// A single selected app is enough to start the service; with none selected it stays
			// stopped.
			for(Pinfo info : main_list)
			{
				if(info.isSelected)
					hasData = true;
			}
		}
		if(hasData)
			startService(new Intent(ApplicationList.this, MyAppLockService.class));
		super.onPause();
	}

	class MyTask extends AsyncTask<String, Void, String> {
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(ApplicationList.this);
			View v = getLayoutInflater().inflate(R.layout.progress_dialog,
					null);
			TextView tvPercentage = (TextView) v
					.findViewById(R.id.textView1);
			tvPercentage.setVisibility(View.GONE);
			pd.show();
			pd.setContentView(v);
			pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			InstalledApps();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			ListView lv = (ListView) findViewById(R.id.listView1);
			adapter = new MyAdapter(ApplicationList.this, main_list, data);
			lv.setAdapter(adapter);
			tb_all = (ToggleButton)findViewById(R.id.tb_lock);
			// The toggle starts checked only when the number of apps stored with state true equals
			// the number listed; for example, 12 of 12 gives checked and 11 of 12 gives unchecked.
			tb_all.setChecked(db.getApsHasStateTrue().size()==main_list.size());
			// The listener is attached after setChecked so that setting the initial state does not
			// start a select/unselect task.
			tb_all.setOnCheckedChangeListener(ApplicationList.this);
			super.onPostExecute(result);
		}

	}
}
