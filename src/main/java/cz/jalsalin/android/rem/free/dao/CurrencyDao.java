/*
 * Maps rows of the currency table (_id, code, sign, pattern_type, round_type) to Currency objects
 * and implements the generic Dao contract for them. Inserts reuse one statement compiled in the
 * constructor, and updates, deletes and lookups go through SQLiteDatabase helpers keyed on _id or
 * code. Each query closes its cursor before returning.
 */
package cz.jalsalin.android.rem.free.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalsalin.android.rem.free.model.Currency;

import java.util.ArrayList;
import java.util.List;

public class CurrencyDao implements Dao<Currency> {

	private static final String INSERT = "insert into currency(code,sign, pattern_type,round_type) values (?,?,?,?)";

	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;

	public CurrencyDao(SQLiteDatabase db) {
		this.db = db;
		insertStatement = db.compileStatement(INSERT);
	}

	@Override
	public long save(Currency entity) {
		insertStatement.clearBindings();

		insertStatement.bindString(1, entity.getCode());
		insertStatement.bindString(2, entity.getSign());
		insertStatement.bindLong(3, entity.getPatternType());
		// The entity's roundTo value is stored in the round_type column, and buildEntityFromCursor
		// reads it back into roundTo.
		insertStatement.bindLong(4, entity.getRoundTo());

		// The new row id, or -1 if the insert failed, is stored on the entity and returned.
		long id = insertStatement.executeInsert();
		entity.setId(id);
		return id;
	}

	@Override
	public void update(Currency entity) {
		ContentValues values = new ContentValues();
		values.put("code", entity.getCode());
		values.put("sign", entity.getSign());
		values.put("pattern_type", entity.getPatternType());
		values.put("round_type", entity.getRoundTo());
		db.update("currency", values, "_id = ?",
				new String[] { String.valueOf(entity.getId()) });
	}

	@Override
	public void delete(Currency entity) {
		delete(entity.getId());
	}

	public void delete(long id) {
		// Only positive ids reach the database here, whereas CategoryDao also accepts 0.
		if (id > 0) {
			db.delete("currency", "_id = ?",
					new String[] { String.valueOf(id) });
		}
	}

	@Override
	public Currency get(long id) {
		Currency entity = null;
		Cursor c = db.query("currency",
				new String[] { "_id", "code", "sign",
						"pattern_type", "round_type" },
				"_id = ?", new String[] { String.valueOf(id) }, null, null, null, "1");

		if (c.moveToFirst()) {
			entity = buildEntityFromCursor(c);
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return entity;
	}

	/**
	 * Looks up by currency code and returns the first matching row's _id, or -1 if none matches.
	 */
	public long getId(String currencyCode) {
		Cursor c = db.query("currency", new String[] { "_id" },
				"code = ?",
				new String[] { currencyCode }, null, null, null,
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

	@Override
	public List<Currency> getAll() {
		List<Currency> list = new ArrayList<>();
		Cursor c = db.query("currency", new String[] {
				"_id", "code", "sign",
				"pattern_type", "round_type" }, null, null, null, null, null, null);

		Currency entity;

		// moveToFirst is false on an empty table, so the do-while body runs only when at least one
		// row exists.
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
	 * Column positions 0 to 4 follow the projection used by get and getAll.
	 */
	private Currency buildEntityFromCursor(Cursor c) {
		Currency result = null;
		if (c != null) {
			result = new Currency();
			result.setId(c.getLong(0));
			result.setCode(c.getString(1));
			result.setSign(c.getString(2));
			result.setPatternType(c.getInt(3));
			result.setRoundTo(c.getInt(4));
		}
		return result;
	}

}
