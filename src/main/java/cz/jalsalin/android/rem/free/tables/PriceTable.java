/*
 * Holds the schema of the price table, where each row records a real-valued price for an item with
 * a creation text, and creates or recreates it.
 */
package cz.jalsalin.android.rem.free.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class PriceTable {

	public static final String TABLE_NAME = "price";
	
	public static class PriceColumns implements BaseColumns {
		public static final String ITEM_ID = "item_id";
		public static final String PRICE = "price";
		public static final String CREATED = "created";
	}

	public static void onCreate(SQLiteDatabase database) {
		final StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        s.append(PriceColumns._ID).append(" INTEGER PRIMARY KEY, ");
        s.append(PriceColumns.ITEM_ID).append(" INTEGER NOT NULL, ");
        s.append(PriceColumns.PRICE).append(" REAL, ");
        s.append(PriceColumns.CREATED).append(" TEXT, ");
        // The final "));" closes both the foreign-key reference and the column list.
        s.append("FOREIGN KEY(")
    	.append(PriceColumns.ITEM_ID)
    	.append(") REFERENCES ")
    	.append(ItemTable.TABLE_NAME)
    	.append("(")
    	.append(ItemTable.ItemColumns._ID)
    	.append("));");
        database.execSQL(s.toString());
	}
	
	/**
	 * Drops and recreates only this table, discarding all stored prices whatever the versions.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);		
	}
}
