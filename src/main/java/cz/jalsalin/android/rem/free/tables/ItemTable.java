/*
 * Holds the schema of the item table and creates or recreates it; each item row belongs to a place
 * and may point to a category, both through foreign keys built from the other tables' constants.
 */
package cz.jalsalin.android.rem.free.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ItemTable {

	public static final String TABLE_NAME = "item";
	
	public static class ItemColumns implements BaseColumns {
		public static final String NAME = "name";
		public static final String DISPLAY_NAME = "display_name";
		public static final String CATEGORY = "category";
		public static final String PLACE_ID = "place_id";
	}

	public static void onCreate(SQLiteDatabase database) {
		final StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        s.append(ItemColumns._ID).append(" INTEGER PRIMARY KEY, ");
        s.append(ItemColumns.PLACE_ID).append(" INTEGER NOT NULL, ");
        s.append(ItemColumns.NAME).append(" TEXT NOT NULL, ");
        s.append(ItemColumns.DISPLAY_NAME).append(" TEXT, ");
        s.append(ItemColumns.CATEGORY);
        s.append(" INTEGER, ");
        // Each foreign-key clause ends with a comma except the last, because the closing
        // parenthesis appended after it ends the column list.
        s.append("FOREIGN KEY(")
        	.append(ItemColumns.CATEGORY)
        	.append(") REFERENCES ")
        	.append(CategoryTable.TABLE_NAME)
        	.append("(")
        	.append(CategoryTable.CategoryColumns._ID)
        	.append("), ");
        s.append("FOREIGN KEY(")
    	.append(ItemColumns.PLACE_ID)
    	.append(") REFERENCES ")
    	.append(PlaceTable.TABLE_NAME)
    	.append("(")
    	.append(PlaceTable.PlaceColumns._ID)
    	.append(")");
        s.append(");");

        database.execSQL(s.toString());
	}
	

	/**
	 * Drops and recreates the table whatever the two versions are, so every stored item row is
	 * lost on upgrade.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);		
	}

}
