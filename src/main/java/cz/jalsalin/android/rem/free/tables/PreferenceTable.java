/*
 * Holds the schema of a key-value preference table and creates it; each row has a required key and
 * separate text, integer and boolean value columns.
 */
package cz.jalsalin.android.rem.free.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class PreferenceTable {

	public static final String TABLE_NAME = "preference";
	
	public static class PreferenceColumns implements BaseColumns {
		public static final String KEY = "key";
		public static final String STRING_VALUE = "string_value";
		public static final String INT_VALUE = "int_value";
		public static final String BOOLEAN_VALUE = "boolean_value";
	}

	public static void onCreate(SQLiteDatabase database) {
		final StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        s.append(PreferenceColumns._ID).append(" INTEGER PRIMARY KEY, ");
        // KEY has no UNIQUE constraint, so the same key can be stored in more than one row.
        s.append(PreferenceColumns.KEY).append(" TEXT NOT NULL, ");
        s.append(PreferenceColumns.STRING_VALUE).append(" TEXT, ");
        s.append(PreferenceColumns.INT_VALUE).append(" INTEGER, ");
        // SQLite has no boolean type, so booleans go in an INTEGER column.
        s.append(PreferenceColumns.BOOLEAN_VALUE).append(" INTEGER");
        s.append(");");
        database.execSQL(s.toString());
	}
}
