/*
 * Adapter that shows each app's icon, name and lock toggle, and writes each toggle change straight
 * to AppDBHelper. The constructor marks each Pinfo that has state 1 in the database, and getView
 * binds the toggle to that flag. Toggling also keeps ApplicationList's static tb_all in step. It
 * turns on when every row is locked, and turns off with removeCheck set when one row is unlocked.
 */
package bailey.gesture.lock.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import bailey.gesture.lock.ApplicationList;
import bailey.gesture.lock.R;
import bailey.gesture.lock.utils.AppDBHelper;
import bailey.gesture.lock.utils.Pinfo;

import java.util.ArrayList;

/**
 * Rows of ApplicationList: icon, name and lock toggle, kept in step with the database and tb_all.
 */
public class MyAdapter extends BaseAdapter {
	Context context;
	ArrayList<Pinfo> list;
	/**
	 * These are icon URIs as strings, matched to list by position, so both lists need the same
	 * order and length.
	 */
	ArrayList<String> icons;
	AppDBHelper db;

	public MyAdapter(Context context, ArrayList<Pinfo> list, ArrayList<String> icons) {
		this.context = context;
		this.list = list;
		this.icons = icons;
		db = new AppDBHelper(context);
		// One query up front: a package that is absent from the table, or has state 0, starts
		// unlocked.
		ArrayList<String> locked = db.getApsHasStateTrue();
		for (Pinfo info : list) {
			info.setSelected(locked.contains(info.packName));
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_row, parent, false);
		}
		final Pinfo info = list.get(position);
		((ImageView) convertView.findViewById(R.id.app_icon)).setImageURI(Uri.parse(icons.get(position)));
		((TextView) convertView.findViewById(R.id.app_name)).setText(info.appName);

		ToggleButton lock = (ToggleButton) convertView.findViewById(R.id.app_lock);
		// The listener is cleared before setChecked because a recycled view still holds the
		// previous row's listener. Without this, that listener would write this row's state into
		// the other app's entry.
		lock.setOnCheckedChangeListener(null);
		lock.setChecked(info.isSelected);
		lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				info.setSelected(isChecked);
				db.updateApp(info.packName, isChecked ? 1 : 0);
				if (isChecked) {
					// Every row is checked, so tb_all turns on only when the last unlocked app
					// gets locked. For example, locking Game while Mail is already locked turns it
					// on.
					boolean all = true;
					for (Pinfo other : list) {
						all &= other.isSelected;
					}
					if (all) {
						ApplicationList.tb_all.setChecked(true);
					}
				} else if (ApplicationList.tb_all.isChecked()) {
					// Tells ApplicationList to leave the other apps locked when tb_all turns off.
					ApplicationList.removeCheck = true;
					ApplicationList.tb_all.setChecked(false);
				}
			}
		});
		return convertView;
	}
}
