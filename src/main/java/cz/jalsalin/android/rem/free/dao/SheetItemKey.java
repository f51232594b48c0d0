/*
 * Holds an immutable (sheetId, itemId) pair that identifies one sheet_items row for SheetItemDao.
 * It can also serve as a map or set key, because equals and hashCode both depend on the same two
 * fields.
 */
package cz.jalsalin.android.rem.free.dao;

public class SheetItemKey {

    private final long sheetId;
    private final long itemId;

    public SheetItemKey(long sheetId, long itemId) {
        this.sheetId = sheetId;
        this.itemId = itemId;
    }

    public long getSheetId() {
        return sheetId;
    }
    public long getItemId() {
        return itemId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each long is folded by XORing its high 32 bits into its low bits. For example, itemId 5
        // and sheetId 2 give 31+5=36, then 31*36+2=1118.
        result = prime * result + (int) (itemId ^ (itemId >>> 32));
        result = prime * result + (int) (sheetId ^ (sheetId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because instanceof is used, a subclass instance with equal ids also counts as equal.
        if (!(obj instanceof SheetItemKey))
            return false;
        SheetItemKey other = (SheetItemKey) obj;
        if (itemId != other.itemId)
            return false;
        if (sheetId != other.sheetId)
            return false;
        return true;
    }

}
