/*
 * Holds the schema of the category table, whose name and id constants other tables reuse in their
 * foreign keys, and creates it with an id key, a required name and an integer icon code.
 */
package cz.jalsalin.android.rem.free.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CategoryTable {

	public static final String TABLE_NAME = "category";
	
	public static class CategoryColumns implements BaseColumns {
		public static final String NAME = "name";
		public static final String ICON = "icon";
	}

	public static void onCreate(SQLiteDatabase database) {
		final StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        s.append(CategoryColumns._ID).append(" INTEGER PRIMARY KEY, ");
        s.append(CategoryColumns.NAME).append(" TEXT NOT NULL, ");
        s.append(CategoryColumns.ICON).append(" INTEGER");
        s.append(");");
        database.execSQL(s.toString());
	}
}
