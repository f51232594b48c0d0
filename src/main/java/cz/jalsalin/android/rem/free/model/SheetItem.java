package cz.jalsalin.android.rem.free.model;

/**
 * One row of the sheet_items table as read for a known sheet: the item id, its amount and the time
 * it was put on the sheet.
 */
public class SheetItem {

	private long mItemId;
	private int mAmount;
	private long mTimestamp;

	public SheetItem(long itemId, int amount, long timestamp) {
		mItemId = itemId;
		mAmount = amount;
		mTimestamp = timestamp;
	}

	public long getItemId() {
		return mItemId;
	}

	public int getAmount() {
		return mAmount;
	}

	public long getTimestamp() {
		return mTimestamp;
	}
}
