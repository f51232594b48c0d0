package cz.jalsalin.android.rem.free.model;

/**
 * An item offered by one place, with its category and the price valid for the date it was loaded
 * for. Items are equal when their ids are equal, so an item loaded for a sheet matches the same
 * item loaded for its place.
 */
public class Item {

	private long mId;
	private long mPlaceId;
	private String mName;
	private String mDisplayName;
	private long mCategoryId;
	private Price mPrice;
	private int mUseCount;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public long getPlaceId() {
		return mPlaceId;
	}

	public void setPlaceId(long placeId) {
		mPlaceId = placeId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	public long getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(long categoryId) {
		mCategoryId = categoryId;
	}

	/**
	 * The price value of the current price record.
	 */
	public double getPrice() {
		return mPrice.getPrice();
	}

	public Price getPriceObj() {
		return mPrice;
	}

	public void setPrice(Price price) {
		mPrice = price;
	}

	/**
	 * Total amount of this item over all sheets.
	 */
	public int getUseCount() {
		return mUseCount;
	}

	public void setUseCount(int useCount) {
		mUseCount = useCount;
	}

	@Override
	public int hashCode() {
		return (int) (mId ^ (mId >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Item))
			return false;
		return mId == ((Item) obj).mId;
	}
}
