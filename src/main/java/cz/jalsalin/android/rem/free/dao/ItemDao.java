/*
 * Stores items (place, name, display name, category) in the item table and keeps their prices in
 * step through a PriceDao built on the same database. Saving inserts the item row and then hands
 * its price to the PriceDao under the new id. Deleting removes the item's prices before the row,
 * and reads attach a price looked up by item id and an optional date. Cursors are closed before
 * each method returns.
 */
package cz.jalsalin.android.rem.free.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalsalin.android.rem.free.model.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemDao {

	private static final String INSERT = "insert into item(place_id,name, display_name,category) values (?,?,?,?)";

	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;
	/**
	 * Created in the constructor on the same db handle, so item and price statements run against
	 * one database.
	 */
	private PriceDao priceDao;

	public ItemDao(SQLiteDatabase db) {
		this.db = db;
		priceDao = new PriceDao(db);
		insertStatement = db.compileStatement(INSERT);
	}

	/**
	 * The generated id is used for the price and returned, but it is not written back into the
	 * item object, so callers must take it from the return value.
	 */
	public long save(Item item) {
		insertStatement.clearBindings();

		insertStatement.bindLong(1, item.getPlaceId());
		insertStatement.bindString(2, item.getName());
		insertStatement.bindString(3, item.getDisplayName());
		insertStatement.bindLong(4, item.getCategoryId());

		long id = insertStatement.executeInsert();
		priceDao.save(id, item.getPrice());
		return id;
	}

	/**
	 * With raisePrice the price goes to priceDao.save with the given date; otherwise it goes to
	 * priceDao.update with null as the second argument. Either way the price is written before the
	 * item row is updated.
	 */
	public void update(Item item, boolean raisePrice, String date) {
		if (raisePrice) {
			priceDao.save(item.getId(), item.getPrice(), date);
		} else {
			priceDao.update(item.getId(), null, item.getPrice());
		}

		ContentValues val = new ContentValues();
		val.put("place_id", item.getPlaceId());
		val.put("name", item.getName());
		val.put("display_name", item.getDisplayName());
		val.put("category", item.getCategoryId());

		db.update("item", val, "_id = ?",
				new String[]{String.valueOf(item.getId())});
	}

	public void delete(Item entity) {
		// Ids of 0 or below are ignored, so an unsaved item triggers no queries.
		if (entity.getId() > 0) {
			priceDao.deletePricesOfItem(entity.getId());
			db.delete("item",
					"_id = ?",
					new String[]{String.valueOf(entity.getId())});
		}
	}

	public long getId(String itemName, long placeId) {
		// The name is bound as a parameter while placeId, a long, is appended into the clause as
		// digits; the first match's _id is returned, or -1.
		Cursor c = db.query(
				"item",
				new String[]{"_id"},
				"name = ? AND place_id = " + placeId,
				new String[]{itemName}, null, null,
				null,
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

	public Item get(long id) {
		return get(id, null);
	}

	public Item get(long id, String date) {
		Item entity = null;
		Cursor c = db.query(
				"item",
				new String[]{"_id",
						"place_id",
						"name",
						"display_name",
						"category"},
				"_id = ?",
				new String[]{String.valueOf(id)}, null, null, null, "1");

		if (c.moveToFirst()) {
			entity = buildEntityFromCursor(c);
			// A null date, as passed by get(long), goes through unchanged to the price lookup.
			entity.setPrice(priceDao.getPrice(id, date));
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return entity;
	}

	/**
	 * DISTINCT collapses items that share a name across different places into one entry.
	 */
	public List<String> getAllItemNames() {
		List<String> list = new ArrayList<>();
		Cursor c = db.rawQuery("SELECT DISTINCT name FROM item", null);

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

	public List<String> getAllItemDisplayNames() {
		List<String> list = new ArrayList<>();
		Cursor c = db.rawQuery("SELECT DISTINCT display_name FROM item", null);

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

	private Item buildEntityFromCursor(Cursor c) {
		Item result = null;
		if (c != null) {
			result = new Item();
			result.setId(c.getLong(0));
			result.setPlaceId(c.getLong(1));
			result.setName(c.getString(2));
			result.setDisplayName(c.getString(3));
			result.setCategoryId(c.getLong(4));
		}
		return result;
	}

	/**
	 * Runs one extra price query per item row, and fills placeId from the argument because the
	 * select leaves that column out.
	 */
	public List<Item> getItems(long placeId, String date) {
		List<Item> items = new ArrayList<>();

		String query = "select _id, name, display_name, category from item where place_id = ? ORDER BY name ASC";

		Cursor c = db.rawQuery(query, new String[]{String.valueOf(placeId)});

		if (c.moveToFirst()) {
			do {
				Item item = new Item();
				item.setId(c.getLong(0));
				item.setPlaceId(placeId);
				item.setName(c.getString(1));
				item.setDisplayName(c.getString(2));
				item.setCategoryId(c.getLong(3));

				item.setPrice(priceDao.getPrice(item.getId(), date));

				items.add(item);
			} while (c.moveToNext());
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		return items;
	}

}
