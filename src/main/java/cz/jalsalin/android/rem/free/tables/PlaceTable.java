/*
 * Creates the SQLite table for places: a required name, an optional city and an optional currency
 * id that refers to a row of the currency table.
 */
package cz.jalsalin.android.rem.free.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Schema holder for places; each place stores the id of its currency.
 */
public class PlaceTable {

	public static final String TABLE_NAME = "place";
	
	public static class PlaceColumns implements BaseColumns {
		public static final String NAME = "name";
		public static final String CITY = "city";
		public static final String CURRENCY = "currency";
	}

	public static void onCreate(SQLiteDatabase database) {
		final StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // INTEGER PRIMARY KEY makes _ID SQLite's row id, so an insert without an id gets a new
        // one.
        s.append(PlaceColumns._ID).append(" INTEGER PRIMARY KEY, ");
        s.append(PlaceColumns.NAME).append(" TEXT NOT NULL, ");
        s.append(PlaceColumns.CITY).append(" TEXT, ");
        s.append(PlaceColumns.CURRENCY).append(" INTEGER, ");
        // SQLite checks this reference only while foreign-key enforcement is turned on for the
        // connection.
        s.append("FOREIGN KEY(")
        	.append(PlaceColumns.CURRENCY)
        	.append(") REFERENCES ")
        	.append(CurrencyTable.TABLE_NAME)
        	.append("(")
        	.append(CurrencyTable.CurrencyColumns._ID)
        	.append("));");
        database.execSQL(s.toString());
	}
}
