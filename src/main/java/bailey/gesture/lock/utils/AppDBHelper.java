/*
 * SQLite store of each listed package's lock state, in one table keyed by package name. Each
 * method opens the database, does one insert, update or query, and closes the helper before it
 * returns.
 */
package bailey.gesture.lock.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The packages in the lock list with their state: 1 locked, 0 open.
 */
public class AppDBHelper extends SQLiteOpenHelper {
	private static final String TABLE = "apps";

	public AppDBHelper(Context context) {
		super(context, "applock.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (pack TEXT PRIMARY KEY, state INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds the package only when it is not there yet, so a saved state stays. */
	public void insertApp(String pack, int state) {
		ContentValues values = new ContentValues();
		values.put("pack", pack);
		values.put("state", state);
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		close();
	}

	public void updateApp(String pack, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		// Only an existing row changes: a package that was never inserted stays absent, and no row
		// is affected.
		getWritableDatabase().update(TABLE, values, "pack = ?", new String[] { pack });
		close();
	}

	public ArrayList<String> getApsHasStateTrue() {
		ArrayList<String> packs = new ArrayList<String>();
		// The parameter "1" is a string, and SQLite converts it by the integer column's affinity
		// before comparing.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "pack" }, "state = ?", new String[] { "1" }, null, null, null);
		while (cursor.moveToNext()) {
			packs.add(cursor.getString(0));
		}
		cursor.close();
		close();
		return packs;
	}
}
