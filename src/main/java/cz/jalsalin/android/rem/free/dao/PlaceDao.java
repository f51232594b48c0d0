/*
 * Maps rows of the place table (_id, name, city, currency) to Place objects and implements the Dao
 * contract for them. Writes take the currency id from the place's Currency object, while reads
 * fill it in only through setCurrencyId. Lookups by id, by name and city, or by name alone close
 * their cursors and return null or -1 when nothing matches.
 */
package cz.jalsalin.android.rem.free.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalsalin.android.rem.free.model.Place;

import java.util.ArrayList;
import java.util.List;

public class PlaceDao implements Dao<Place> {

	private static final String INSERT = "insert into place(name,city,currency) values (?,?,?)";

	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;

	public PlaceDao(SQLiteDatabase db) {
		this.db = db;
		insertStatement = db.compileStatement(INSERT);
	}

	/**
	 * Returns the new row id, or -1 on failure, without storing it on the entity; getCurrency()
	 * must return an object or the id lookup throws.
	 */
	@Override
	public long save(Place entity) {
		insertStatement.clearBindings();

		insertStatement.bindString(1, entity.getName());
		insertStatement.bindString(2, entity.getCity());
		insertStatement.bindLong(3, entity.getCurrency().getId());

		long id = insertStatement.executeInsert();
		return id;
	}

	@Override
	public void update(Place entity) {
		ContentValues values = new ContentValues();
		values.put("name", entity.getName());
		values.put("city", entity.getCity());
		values.put("currency", entity.getCurrency().getId());
		db.update("place", values, "_id = ?",
				new String[] { String.valueOf(entity.getId()) });
	}

	@Override
	public void delete(Place entity) {
		// Only positive ids reach the database, so an unsaved place triggers no delete.
		if (entity.getId() > 0) {
			db.delete("place",
					"_id = ?",
					new String[] { String.valueOf(entity.getId()) });
		}
	}

	@Override
	public Place get(long id) {
		Place entity = null;
		Cursor c = db.query("place", new String[] { "_id",
				"name", "city", "currency" },
				"_id = ?", new String[] { String.valueOf(id) }, null, null,
				null, "1");

		if (c.moveToFirst()) {
			entity = buildEntityFromCursor(c);
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return entity;
	}

	@Override
	public List<Place> getAll() {
		List<Place> list = new ArrayList<>();
		// The seventh argument orders the result by name.
		Cursor c = db.query("place", new String[] { "_id",
				"name", "city", "currency" }, null,
				null, null, null, "name", null);

		Place entity;

		if (c.moveToFirst()) {
			do {
				entity = buildEntityFromCursor(c);
				if (entity != null) {
					list.add(entity);
				}
			} while (c.moveToNext());
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return list;
	}

	/**
	 * Both name and city must match; the first such row's _id is returned, or -1.
	 */
	public long getId(String placeName, String placeCity) {
		Cursor c = db.query("place", new String[] { "_id" },
				"name = ? AND city = ?",
				new String[] { placeName, placeCity }, null, null, null,
				null);
		long id = -1;
		if (c.moveToFirst()) {
			id = c.getLong(0);
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return id;
	}

	public List<String> getAllCityNames() {
		List<String> list = new ArrayList<>();
		Cursor c = db.rawQuery("SELECT DISTINCT city FROM place", null);

		if (c.moveToFirst()) {
			do {
				list.add(c.getString(0));
			} while (c.moveToNext());
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return list;
	}

	/**
	 * Applies upper() to both sides, so the match ignores letter case; when nothing matches,
	 * placeId stays 0 and the result is whatever get(0) finds, which is null if no row has _id 0.
	 */
	public Place find(String placeName) {
		long placeId = 0;
		String sql = "select _id from place where upper(name) = upper(?) limit 1";

		Cursor c = db.rawQuery(sql, new String[]{placeName});

		if (c.moveToFirst()) {
			placeId = c.getLong(0);
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return get(placeId);
	}

	/**
	 * Only the currency id is read here; column order follows the projection of get and getAll.
	 */
	private Place buildEntityFromCursor(Cursor c) {
		Place result = null;
		if (c != null) {
			result = new Place();
			result.setId(c.getLong(0));
			result.setName(c.getString(1));
			result.setCity(c.getString(2));
			result.setCurrencyId(c.getLong(3));
		}
		return result;
	}

}
