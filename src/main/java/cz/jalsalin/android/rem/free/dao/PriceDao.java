package cz.jalsalin.android.rem.free.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.util.DateHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Price table Data Access Object
 * 
 */
public class PriceDao {

    private SQLiteDatabase db;

    public PriceDao(SQLiteDatabase db) {
        this.db = db;
        // The insert is compiled once here, so the price table must already exist when the DAO is
        // built.
        insertStatement = db.compileStatement(INSERT);
    }

    private static final String INSERT = "insert into price(item_id,price,created) values (?,?,?)";

    private SQLiteStatement insertStatement;

    public long save(long itemId, double price) {
        return save(itemId, price, null);
    }

    /**
     * A null date stores today's internal date string, so callers can pass null instead of
     * formatting today themselves.
     */
    public long save(long itemId, double price, String date) {
        if (date == null) {
            date = DateHandler.getInternalDateToday();
        }
        // Bindings from the previous insert are cleared first, because the statement object is
        // shared across calls.
        insertStatement.clearBindings();
        insertStatement.bindLong(1, itemId);
        insertStatement.bindDouble(2, price);
        insertStatement.bindString(3, date);
        // Returns the row id of the new row, or -1 if the insert failed.
        return insertStatement.executeInsert();
    }

    /**
     * Finds the price row that applies on the given date, using the same lookup as getPrice, and
     * rewrites only its amount; the created date stays as it was.
     */
    public void update(long itemId, String date, double price) {
        Price oldPrice = getPriceByDate(itemId, date);
        long priceId = oldPrice.getId();
        ContentValues values = new ContentValues();
        values.put("price", price);
        db.update("price", values, "_id = ?",
                new String[] { String.valueOf(priceId) });
    }

    public void update(Price price) {
        ContentValues values = new ContentValues();
        values.put("price", price.getPrice());
        values.put("created", price.getCreated());
        db.update("price", values, "_id = ?",
                new String[] { String.valueOf(price.getId()) });

    }

    public void delete(long id) {
        db.delete("price", "_id = ?",
                new String[] { String.valueOf(id) });
    }

    public void deletePricesOfItem(long itemId) {
        db.delete("price", "item_id = ?",
                new String[] { String.valueOf(itemId) });
    }

    public Price getPrice(long itemId, String date) {
        return getPriceByDate(itemId, date);
    }

    /**
     * Prices come back newest first, and getPriceByDate relies on that order.
     */
    public List<Price> getPriceList(long itemId) {
        List<Price> priceList = new ArrayList<Price>();
        Cursor c = db.query("price", PriceQuery.PROJECTION,
                "item_id = ?",
                new String[] { String.valueOf(itemId) }, null, null,
                "created DESC");
        if (c.moveToFirst()) {
            do {
                Price currentPrice = buildEntityFromCursor(c);
                if (currentPrice != null) {
                    priceList.add(currentPrice);
                }
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return priceList;
    }

    public Price getPrice(long id) {
        Price price = new Price();
        Cursor c = db.query("price", PriceQuery.PROJECTION,
                "_id = ?", new String[] { String.valueOf(id) },
                null, null, null, "1");
        if (c.moveToFirst()) {
            price = buildEntityFromCursor(c);
        }
        if (!c.isClosed()) {
            c.close();
        }
        // When no row matches, this is an empty Price rather than null.
        return price;
    }

    private Price buildEntityFromCursor(Cursor c) {
        Price result = null;
        if (c != null) {
            result = new Price();
            result.setId(c.getLong(PriceQuery._ID));
            result.setItemId(c.getLong(PriceQuery.ITEM_ID));
            result.setPrice(c.getDouble(PriceQuery.PRICE));
            result.setCreated(c.getString(PriceQuery.CREATED));

        }
        return result;
    }

    /**
     * 
     * @param itemId
     *            id of the item for which we are looking for price
     * @param date
     *            date as a string, if null then today's date is used
     * @return price corresponding to the given itemId and date
     */
    private Price getPriceByDate(long itemId, String date) {
        List<Price> priceList = getPriceList(itemId);
        return getPriceByDate(priceList, date);
    }

    /**
     * 
     * @param priceList
     *            list of all prices of given item ordered by created DESC
     * @param date
     *            date as a string, if null then today's date is used
     * @return price corresponding to the given itemId and date
     */
    private Price getPriceByDate(List<Price> priceList, String date) {
        Price result = null;
        // A single price is returned whatever the date.
        if (priceList.size() == 1) {
            // we return the only possible price
            result = priceList.get(0);
        } else {
            // we return the newest price whose create date is <= date, or
            // the oldest price if no such price is found

            // we assume that the given priceList is ordered by price.created
            // from newest to oldest.
            Price currentPrice = null;
            if (date == null) {
                date = DateHandler.getInternalDateToday();
            }

            // we assume that the last price has the earliest created date
            for (int i = priceList.size() - 1; i >= 0; i--) {
                currentPrice = priceList.get(i);

                if (currentPrice.getCreated().compareTo(date) > 0) {
                    // we have found the first price with a date later than
                    // requested date
                    break;
                }
                // we have a price with appropriate date, let's remember it and
                // continue to loop
                // there may be prices with a newer date that still fits
                result = currentPrice;
            }
            if (result == null) {
                // An empty list also reaches this line, where get(-1) throws.
                result = priceList.get(priceList.size() - 1);
            }
        }
        return result;
    }

    /**
     * Column projection and column indexes for price queries.
     */
    public interface PriceQuery {
        public static final String[] PROJECTION = { "_id",
                "item_id", "price",
                "created" };
        /**
         * These indexes must match the order of the columns in PROJECTION.
         */
        public static final int _ID = 0;
        public static final int ITEM_ID = _ID + 1;
        public static final int PRICE = ITEM_ID + 1;
        public static final int CREATED = PRICE + 1;
    }

}
