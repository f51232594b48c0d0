/*
 * Holds the schema of the sheet_items link table, which records an amount and a timestamp for an
 * item on a sheet, and creates or recreates it.
 */
package cz.jalsalin.android.rem.free.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class SheetItemsTable {

	public static final String TABLE_NAME = "sheet_items";
	
	public static class SheetItemsColumns implements BaseColumns {
		public static final String TIMESTAMP = "timestamp";
		public static final String SHEET_ID = "sheet_id";
		public static final String ITEM_ID = "item_id";
		public static final String AMOUNT = "amount";

	}

	/**
	 * No _id column is created even though the column class extends BaseColumns; rows are keyed by
	 * the sheet and item pair.
	 */
	public static void onCreate(SQLiteDatabase database) {
		final StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        s.append(SheetItemsColumns.SHEET_ID).append(" INTEGER NOT NULL, ");
        s.append(SheetItemsColumns.ITEM_ID).append(" INTEGER NOT NULL, ");
        s.append(SheetItemsColumns.AMOUNT).append(" INTEGER, ");
        s.append(SheetItemsColumns.TIMESTAMP).append(" INTEGER, ");
        s.append("FOREIGN KEY(")
        	.append(SheetItemsColumns.SHEET_ID)
        	.append(") REFERENCES ")
        	.append(SheetTable.TABLE_NAME)
        	.append("(")
        	.append(SheetTable.SheetColumns._ID)
        	.append("), ");
        s.append("FOREIGN KEY(")
    	.append(SheetItemsColumns.ITEM_ID)
    	.append(") REFERENCES ")
    	.append(ItemTable.TABLE_NAME)
    	.append("(")
    	.append(ItemTable.ItemColumns._ID)
    	.append(") ");
        // The leading comma separates this clause from the item foreign key, which ends without
        // one; the composite key lets an item appear at most once per sheet, so inserting the same
        // pair again violates it.
        s.append(", PRIMARY KEY ( ")
        	.append(SheetItemsColumns.SHEET_ID)
        	.append(", ")
        	.append(SheetItemsColumns.ITEM_ID)
        	.append(")");
        s.append(");");

        database.execSQL(s.toString());
	}


	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
		
	}
}
