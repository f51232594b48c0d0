/*
 * Holds the schema of the login table and creates it with an id key, a use-password value and a
 * hash value, both stored as integers.
 */
package cz.jalsalin.android.rem.free.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class LoginTable {

	public static final String TABLE_NAME = "login";
	
	public static class LoginColumns implements BaseColumns {
		public static final String USE = "use_password";
		public static final String HASH = "hash";
	}

	public static void onCreate(SQLiteDatabase database) {
		final StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        s.append(LoginColumns._ID).append(" INTEGER PRIMARY KEY, ");
        // SQLite has no boolean type, so this value is kept in an INTEGER column.
        s.append(LoginColumns.USE).append(" INTEGER,");
        s.append(LoginColumns.HASH).append(" INTEGER");
        s.append(");");
        database.execSQL(s.toString());
	}
}
