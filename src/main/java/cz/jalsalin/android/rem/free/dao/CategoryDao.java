/*
 * Reads and writes rows of the category table (_id, name, icon) as Category objects. One insert
 * statement is compiled in the constructor and rebound on every save, while update, delete and the
 * lookups use SQLiteDatabase helpers keyed on _id or name. Each query closes its cursor before
 * returning, and a lookup that finds nothing yields null, -1 or an empty list.
 */
package cz.jalsalin.android.rem.free.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalsalin.android.rem.free.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao {

	private static final String INSERT = "insert into category(name,icon) values (?,?)";

	private SQLiteDatabase db;
	/**
	 * Compiled once against db and reused by every save, so save has to clear its bindings before
	 * binding new values.
	 */
	private SQLiteStatement insertStatement;

	public CategoryDao(SQLiteDatabase db) {
		this.db = db;
		insertStatement = db.compileStatement(INSERT);
	}

	/**
	 * Inserts a new row and writes the generated id back into the entity as well as returning it;
	 * executeInsert yields -1 when the insert fails, and that -1 is stored on the entity too.
	 */
	public long save(Category entity) {
		insertStatement.clearBindings();

		insertStatement.bindString(1, entity.getName());
		insertStatement.bindLong(2, entity.getIconCode());

		long id = insertStatement.executeInsert();
		entity.setId(id);
		return id;
	}

	public void update(Category entity) {
		ContentValues values = new ContentValues();
		values.put("name", entity.getName());
		values.put("icon", entity.getIconCode());
		db.update("category", values, "_id = ?",
				new String[] { String.valueOf(entity.getId()) });
	}

	public void delete(Category entity) {
		delete(entity.getId());
	}

	public void delete(long id) {
		// Any id of 0 or more is sent to the database; -1, the value getId reports for an unknown
		// name, is skipped.
		if (id > -1) {
			db.delete("category", "_id = ?", new String[] { String.valueOf(id) });
		}
	}

	public Category get(long id) {
		Category entity = null;
		Cursor c = db.query("category", new String[] {
						"_id",
						"name",
						"icon" },
				"_id = ?",
				new String[] { String.valueOf(id) }, null, null, null, "1");

		if (c.moveToFirst()) {
			entity = buildEntityFromCursor(c);
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return entity;
	}

	/**
	 * No where clause or order is given, so which row comes first is left to SQLite.
	 */
	public Category getFirst() {
		Category entity = null;
		Cursor c = db.query("category", new String[] {
						"_id",
						"name",
						"icon" },
				null, null, null, null, null, "1");

		if (c.moveToFirst()) {
			entity = buildEntityFromCursor(c);
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return entity;
	}

	/**
	 * Returns the _id of the first row whose name equals categoryName, or -1 when no row does.
	 */
	public long getId(String categoryName) {
		Cursor c = db.query("category", new String[] { "_id" },
				"name = ?",
				new String[] { categoryName }, null, null, null,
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

	public List<Category> getAll() {
		List<Category> list = new ArrayList<>();
		Cursor c = db.query("category", new String[] {
						"_id",
						"name",
						"icon" },
				null, null, null, null, null, null);

		Category entity;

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
	 * Column positions 0 to 2 follow the _id, name, icon projection used by get, getFirst and
	 * getAll.
	 */
	private Category buildEntityFromCursor(Cursor c) {
		Category result = null;
		if (c != null) {
			result = new Category();
			result.setId(c.getLong(0));
			result.setName(c.getString(1));
			result.setIconCode(c.getInt(2));
		}
		return result;
	}

}
