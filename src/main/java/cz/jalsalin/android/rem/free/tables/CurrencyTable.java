/*
 * Holds the schema of the currency table and creates it with an id key, a required code, an
 * optional sign, and pattern and rounding settings stored as integers.
 */
package cz.jalsalin.android.rem.free.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CurrencyTable {

	public static final String TABLE_NAME = "currency";
	
	public static class CurrencyColumns implements BaseColumns {
		public static final String CODE = "code";
		public static final String SIGN = "sign";
		public static final String PATTERN = "pattern_type";
		public static final String ROUND = "round_type";
	}

	public static void onCreate(SQLiteDatabase database) {
		final StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        s.append(CurrencyColumns._ID).append(" INTEGER PRIMARY KEY, ");
        s.append(CurrencyColumns.CODE).append(" TEXT NOT NULL, ");
        s.append(CurrencyColumns.SIGN).append(" TEXT, ");
        // Both settings are plain INTEGER columns with no CHECK constraint, so the table accepts
        // any integer here.
        s.append(CurrencyColumns.PATTERN).append(" INTEGER, ");
        s.append(CurrencyColumns.ROUND).append(" INTEGER");
        s.append(");");
        database.execSQL(s.toString());
	}
}
