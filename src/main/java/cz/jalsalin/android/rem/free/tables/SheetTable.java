/*
 * Holds the schema of the sheet table and creates it; each sheet belongs to a place through a
 * foreign key and has a required name, an integer CLOSED value, a creation text, a tip amount and
 * a timestamp.
 */
package cz.jalsalin.android.rem.free.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class SheetTable {

	public static final String TABLE_NAME = "sheet";
	
	public static class SheetColumns implements BaseColumns {
		public static final String PLACE_ID = "place_id";
		public static final String NAME = "name";
		public static final String TIP = "tip";
		/**
		 * This column name is upper case; SQLite matches identifiers without regard to case, so
		 * queries may spell it either way.
		 */
		public static final String CLOSED = "CLOSED";
		public static final String CREATED = "created";
		public static final String TIMESTAMP = "timestamp";
	}

	public static void onCreate(SQLiteDatabase database) {
		final StringBuilder s = new StringBuilder();
        s.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        s.append(SheetColumns._ID).append(" INTEGER PRIMARY KEY, ");
        s.append(SheetColumns.PLACE_ID).append(" INTEGER NOT NULL, ");
        s.append(SheetColumns.NAME).append(" TEXT NOT NULL, ");
        s.append(SheetColumns.CLOSED).append(" INTEGER, ");
        s.append(SheetColumns.CREATED).append(" TEXT, ");
        s.append(SheetColumns.TIP).append(" REAL, ");
        s.append(SheetColumns.TIMESTAMP).append(" INTEGER, ");
        // Building the reference from PlaceTable's constants keeps it in step with that table's
        // name and key column.
        s.append("FOREIGN KEY(")
        	.append(SheetColumns.PLACE_ID)
        	.append(") REFERENCES ")
        	.append(PlaceTable.TABLE_NAME)
        	.append("(")
        	.append(PlaceTable.PlaceColumns._ID)
        	.append("));");

        database.execSQL(s.toString());
	}
}
