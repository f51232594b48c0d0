/*
 * Stores key-value settings in the preference table, with separate columns for string, integer and
 * boolean values. Each put runs the shared insert with only the key and one value column bound, so
 * after clearBindings the other columns are inserted as NULL. Each getter reads its own column
 * from the first row found for the key.
 */
package cz.jalsalin.android.rem.free.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class PreferenceDao {

	private static final String INSERT = "insert into preference(key,string_value,int_value,boolean_value) values (?,?,?,?)";

	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;

	public PreferenceDao(SQLiteDatabase db) {
		this.db = db;
		insertStatement = db.compileStatement(INSERT);
	}

	public long putString(String key, String value) {
		insertStatement.clearBindings();
		insertStatement.bindString(1, key);
		insertStatement.bindString(2, value);

		return insertStatement.executeInsert();
	}

	public long putLong(String key, long value) {
		insertStatement.clearBindings();
		insertStatement.bindString(1, key);
		insertStatement.bindLong(3, value);

		return insertStatement.executeInsert();
	}

	public long putBoolean(String key, boolean value) {
		insertStatement.clearBindings();
		insertStatement.bindString(1, key);
		// Booleans are stored as 1 or 0 in boolean_value, and getBoolean treats only 1 as true.
		if (value) {
			insertStatement.bindLong(4, 1);
		} else {
			insertStatement.bindLong(4, 0);
		}

		return insertStatement.executeInsert();
	}

	public void clear() {
		db.delete("preference", null, null);
	}

	public String getString(String key) {
		String result = null;
		Cursor c = db.query("preference", new String[] { "string_value" },
				"key = ?",
				new String[] { key }, null, null, null,
				"1");
		if (c.moveToFirst()) {
			result = c.getString(0);
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return result;
	}

	public long getLong(String key) {
		long result;
		Cursor c = db.query("preference", new String[] { "int_value" },
				"key = ?",
				new String[] { key }, null, null, null,
				"1");
		if (c.moveToFirst()) {
			result = c.getLong(0);
		} else {
			// A missing key yields -1, which cannot be told apart from a stored -1.
			result = -1;
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return result;
	}

	public boolean getBoolean(String key) {
		boolean result = false;
		Cursor c = db.query("preference", new String[] { "boolean_value" },
				"key = ?",
				new String[] { key }, null, null, null,
				"1");
		// A missing key and any value other than 1 both read as false.
		if (c.moveToFirst() && (c.getLong(0) == 1)) {
			result = true;
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return result;
	}

}
