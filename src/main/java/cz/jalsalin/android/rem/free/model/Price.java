/*
 * Holds one price record of an item: its id, the owning item's id, the amount and the created date
 * string. Item reads the amount through getPrice.
 */
package cz.jalsalin.android.rem.free.model;

/**
 * One price of an item, valid from its created date (internal date string).
 */
public class Price {

	private long mId;
	private long mItemId;
	private double mPrice;
	private String mCreated;

	public Price() {
	}

	/**
	 * Sets the amount only; the id, item id and created date stay unset.
	 */
	public Price(double price) {
		mPrice = price;
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public long getItemId() {
		return mItemId;
	}

	public void setItemId(long itemId) {
		mItemId = itemId;
	}

	public double getPrice() {
		return mPrice;
	}

	public void setPrice(double price) {
		mPrice = price;
	}

	public String getCreated() {
		return mCreated;
	}

	public void setCreated(String created) {
		mCreated = created;
	}
}
