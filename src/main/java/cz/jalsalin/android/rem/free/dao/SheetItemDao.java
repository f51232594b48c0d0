/*
 * Manages the sheet_items rows that link an item to a sheet together with an amount and an
 * insertion timestamp, addressed by a SheetItemKey pair. One compiled insert statement is reused
 * across saves. The other methods query by sheet, by item or by the exact pair. save adds a row
 * without checking for an existing pair, so callers can use exists() to choose between save and
 * updateAmount.
 */
package cz.jalsalin.android.rem.free.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalsalin.android.rem.free.model.SheetItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * SheetItem table Data Access Object
 *
 */
public class SheetItemDao {

    private static final String TAG = SheetItemDao.class.getName();

    private SQLiteDatabase db;

    public SheetItemDao(SQLiteDatabase db) {
        this.db = db;
        // The insert is compiled once per DAO and rebound on every call to save.
        insertStatement = db.compileStatement(INSERT);
    }

    private static final String INSERT = "insert into sheet_items(sheet_id, item_id, amount, timestamp) values (?, ?, ?, ?)";

    private SQLiteStatement insertStatement;

    public long save(SheetItemKey key, int amount) {
        // Old bindings are cleared before the four new values are bound.
        insertStatement.clearBindings();
        insertStatement.bindLong(1, key.getSheetId());
        insertStatement.bindLong(2, key.getItemId());
        insertStatement.bindLong(3, amount);
        // The timestamp records when the row was inserted; updateAmount does not change it.
        insertStatement.bindLong(4, System.currentTimeMillis());
        return insertStatement.executeInsert();
    }

    public void delete(SheetItemKey key) {
        // Both ids must be positive; otherwise the call does nothing.
        if ((key.getSheetId() > 0) && (key.getItemId() > 0)) {
            db.delete("sheet_items",
                    "sheet_id = ? and item_id = ?",
                    new String[]{String.valueOf(key.getSheetId()), String.valueOf(key.getItemId())});
        }
    }

    /**
     * Removes every item row of the sheet with no check on the id, unlike delete(key).
     */
    public void deleteSheetRecords(long sheetId) {
        db.delete("sheet_items",
                "sheet_id = ?",
                new String[]{String.valueOf(sheetId)});
    }

    public void updateAmount(SheetItemKey key, int amout) {
        ContentValues values = new ContentValues();
        // The amount is replaced, not added to; for example, with a stored amount of 3,
        // updateAmount(key, 2) leaves 2.
        values.put("amount", amout);
        db.update("sheet_items", values,
                "sheet_id = ? and item_id = ?",
                new String[]{String.valueOf(key.getSheetId()), String.valueOf(key.getItemId())});
    }

    public boolean exists(SheetItemKey key) {
        boolean result = false;
        // LIMIT 1 is used because only whether a row exists matters, not how many there are.
        Cursor c = db.query("sheet_items",
                new String[]{"sheet_id", "item_id"},
                "sheet_id = ? and item_id = ?",
                new String[]{String.valueOf(key.getSheetId()), String.valueOf(key.getItemId())},
                null, null, null, "1");
        if (c.moveToFirst()) {
            result = true;
        }
        if (!c.isClosed()) {
            c.close();
        }
        return result;
    }

    /**
     * Used to get list of sheet items which belong to the given sheetId
     * @param sheetId
     * @return List of sheet items which belong to the given sheetId
     */
    public List<SheetItem> getSheetItems(long sheetId) {
        List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
        String sql = "select item_id, amount, timestamp from sheet_items where sheet_id = ?";
        String[] args = new String[] { String.valueOf(sheetId) };
        Cursor c = db.rawQuery(sql, args);
        if (c.moveToFirst()) {
            do {
                // The values are passed in select order: item id, amount, then timestamp. The
                // sheet id is not kept, since every row belongs to the given sheet.
                sheetItemList.add(new SheetItem(
                        c.getLong(0), c.getInt(1), c.getLong(2)));
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return sheetItemList;
    }

    public int getItemCount(long itemId) {
        // -1 is kept only if the query yields no row.
        int itemCount = -1;

        // An aggregate without GROUP BY returns a single row even when no rows match, and in that
        // case SUM is NULL.
        String sql = "SELECT SUM(amount) FROM sheet_items WHERE item_id = ?";
        String[] args = new String[] { String.valueOf(itemId) };

        Cursor c = db.rawQuery(sql, args);
        if (c.moveToFirst()) {
            itemCount = c.getInt(0);
        }
        if (!c.isClosed()) {
            c.close();
        }
        return itemCount;
    }

    public Map<Long, Integer> getSheetAmountMapForItem(long itemId) {
        Map<Long, Integer> sheetMap = new HashMap<Long, Integer>();

        String sql = "SELECT sheet_id,amount FROM sheet_items WHERE item_id = ?";
        String[] args = new String[] { String.valueOf(itemId) };

        Cursor c = db.rawQuery(sql, args);
        // moveToNext starting before the first row visits every row and does nothing when there
        // are none. If a sheet id appears more than once, the later row's amount replaces the
        // earlier one in the map.
        while (c.moveToNext()) {
            sheetMap.put(c.getLong(0), c.getInt(1));
        }
        if (!c.isClosed()) {
            c.close();
        }
        return sheetMap;
    }

    /**
     * @param itemId
     * @return -1 if query failed, or count of sheets containing item with the given itemId
     */
    public int getSheetWithItemCount(long itemId) {
        // COUNT(*) counts the matching rows of sheet_items, which may differ from the number of
        // sheets if the same pair has been saved more than once.
        String sql = "SELECT COUNT(*) FROM sheet_items WHERE item_id = ?";
        String[] args = new String[] { String.valueOf(itemId) };
        Cursor c = db.rawQuery(sql, args);
        int result = -1;
        if (c.moveToFirst()) {
            result = c.getInt(0);
        }
        if (!c.isClosed()) {
            c.close();
        }
        return result;
    }

    public Set<Long> getSheetIdSetByItem(long itemId) {
        // The set drops repeated sheet ids.
        Set<Long> result = new HashSet<Long>();
        String sql = "SELECT sheet_id FROM sheet_items WHERE item_id = ?";
        String[] args = new String[] { String.valueOf(itemId) };
        Cursor c = db.rawQuery(sql, args);
        if (c.moveToFirst()) {
            do {
                result.add(c.getLong(0));
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return result;
    }

}
