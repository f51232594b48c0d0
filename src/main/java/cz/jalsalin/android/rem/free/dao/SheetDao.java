/*
 * Reads and writes rows of the sheet table, mapping each row to a Sheet through fixed column
 * positions. One insert statement is compiled per DAO in the constructor and rebound on every
 * save, so a SheetDao must only be used with the database it was built on. Single-row and list
 * reads share buildEntityFromCursor. getSheetsOfPlace maps its own shorter projection by hand,
 * because it already knows the place id.
 */
package cz.jalsalin.android.rem.free.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalsalin.android.rem.free.db.DbTools;
import cz.jalsalin.android.rem.free.model.Sheet;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Sheet table Data Access Object
 * 
 */
public class SheetDao implements Dao<Sheet> {

	private SQLiteDatabase db;

	public SheetDao(SQLiteDatabase db) {
		this.db = db;
		// Compiled once here so that every save reuses the same prepared statement instead of
		// parsing the SQL again.
		insertStatement = db.compileStatement(INSERT);
	}

	private static final String INSERT = "insert into sheet(place_id,name, CLOSED, created, tip, timestamp) values (?,?,?,?,?,?)";

	private SQLiteStatement insertStatement;

	@Override
	public long save(Sheet entity) {
		// Clearing stops a value from an earlier save from leaking into this insert.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, entity.getPlaceId());
		insertStatement.bindString(2, entity.getName());
		insertStatement.bindLong(3, DbTools.boolToLong(entity.isClosed()));
		insertStatement.bindString(4, entity.getCreated());
		insertStatement.bindDouble(5, entity.getTipPercentage());
		// The timestamp is always the time of insertion; any timestamp already set on the entity
		// is ignored here, though update writes it back as given.
		insertStatement.bindLong(6, System.currentTimeMillis());
		// Returns the new row id, which callers can use as the sheet id for get and delete.
		return insertStatement.executeInsert();
	}

	@Override
	public void update(Sheet entity) {
		ContentValues values = new ContentValues();
		values.put("place_id", entity.getPlaceId());
		values.put("name", entity.getName());
		values.put("CLOSED", DbTools.boolToLong(entity.isClosed()));
		values.put("created", entity.getCreated());
		values.put("tip", entity.getTipPercentage());
		// Unlike save, this keeps the entity's own timestamp, so editing a sheet does not change
		// its place in the created/timestamp ordering.
		values.put("timestamp", entity.getTimestamp());
		db.update("sheet", values,
				"_id = ?",
				new String[] { String.valueOf(entity.getId()) });
	}

	@Override
	public void delete(Sheet entity) {
		delete(entity.getId());
	}

	public void delete(long sheetId) {
		// Ids of zero or below are skipped without touching the database.
		if (sheetId > 0) {
			db.delete("sheet",
					"_id = ?",
					new String[] { String.valueOf(sheetId) });
		}
	}

	@Override
	public Sheet get(long sheetId) {
		Sheet sheet = null;
		Cursor c = db.query("sheet",
				new String[] { "_id", "place_id", "name", "CLOSED", "created", "tip", "timestamp" },
				"_id = ?",
				new String[] { String.valueOf(sheetId) }, null, null, null, "1");
		// When no row matches, sheet stays null, so callers must check for null.
		if (c.moveToFirst()) {
			sheet = buildEntityFromCursor(c);
		}
		if (!c.isClosed()) {
			c.close();
		}
		return sheet;
	}

	@Override
	public List<Sheet> getAll() {
		List<Sheet> sheetList = new ArrayList<Sheet>();
		// No ORDER BY is given, so the list order is whatever SQLite returns.
		Cursor c = db.query("sheet",
				new String[] { "_id", "place_id", "name", "CLOSED", "created", "tip", "timestamp" },
				null, null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Sheet currentSheet = buildEntityFromCursor(c);
				if (currentSheet != null) {
					sheetList.add(currentSheet);
				}
			} while (c.moveToNext());
		}
		if (!c.isClosed()) {
			c.close();
		}
		return sheetList;
	}

	public List<String> getAllSheetNames() {
		List<String> sheetNames = new ArrayList<String>();
		// DISTINCT collapses sheets that share a name, so the list can be shorter than getAll().
		Cursor c = db.rawQuery("SELECT DISTINCT name FROM sheet", null);
		if (c.moveToFirst()) {
			do {
				sheetNames.add(c.getString(0));
			} while (c.moveToNext());
		}
		if (!c.isClosed()) {
			c.close();
		}
		return sheetNames;
	}

	// column indexes follow the projection used in get() and getAll()
	private Sheet buildEntityFromCursor(Cursor c) {
		Sheet result = null;
		if (c != null) {
			result = new Sheet();
			result.setId(c.getLong(0));
			result.setPlaceId(c.getLong(1));
			result.setName(c.getString(2));
			result.setClosed(DbTools.longToBool(c.getLong(3)));
			result.setCreated(c.getString(4));
			result.setTipPercentage(c.getDouble(5));
			result.setTimestamp(c.getLong(6));
		}
		return result;
	}

	/**
	 * Used to get list of sheets which are assigned to a given placeId
	 * @param placeId
	 * @return List of sheets which are assigned with a given placeId
	 */
	public List<Sheet> getSheetsOfPlace(long placeId) {
		List<Sheet> sheets = new ArrayList<Sheet>();
		// place_id is left out of the projection, so every index below is one lower than in
		// buildEntityFromCursor. created is compared as text first; among sheets with the same
		// created value, the one with the larger timestamp (the one saved later) comes first.
		String sql = "select _id, name, CLOSED, created, tip, timestamp from sheet where place_id = ? ORDER BY created DESC, timestamp DESC";
		String[] args = new String[] { String.valueOf(placeId) };
		Cursor c = db.rawQuery(sql, args);
		if (c.moveToFirst()) {
			do {
				Sheet sheet = new Sheet();
				sheet.setId(c.getLong(0));
				// The place id comes from the argument, because the query does not select it.
				sheet.setPlaceId(placeId);
				sheet.setName(c.getString(1));
				sheet.setClosed(DbTools.longToBool(c.getLong(2)));
				sheet.setCreated(c.getString(3));
				sheet.setTipPercentage(c.getDouble(4));
				sheet.setTimestamp(c.getLong(5));
				sheets.add(sheet);
			} while (c.moveToNext());
		}
		if (!c.isClosed()) {
			c.close();
		}
		return sheets;
	}
}
