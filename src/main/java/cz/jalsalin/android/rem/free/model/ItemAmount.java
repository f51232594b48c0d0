package cz.jalsalin.android.rem.free.model;

/**
 * An item on a sheet together with how many times it is there and when it was put on the sheet.
 */
public class ItemAmount {

	private Item mItem;
	private int mAmount;
	private long mTimestamp;

	public ItemAmount(Item item, int amount, long timestamp) {
		mItem = item;
		mAmount = amount;
		mTimestamp = timestamp;
	}

	public Item getItem() {
		return mItem;
	}

	public int getAmount() {
		return mAmount;
	}

	public void setAmount(int amount) {
		mAmount = amount;
	}

	public long getTimestamp() {
		return mTimestamp;
	}
}
