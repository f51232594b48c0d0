package cz.jalsalin.android.rem.free.model;

import java.util.List;

/**
 * A place with its currency and items; sheet count, spending and last visit are filled in by the
 * DataManager when the place is loaded.
 */
public class Place {

	private long mId;
	private String mName;
	private String mCity;
	private long mCurrencyId;
	private Currency mCurrency;
	private List<Item> mItems;
	private int mSheetCount;
	private double mSpending;
	private String mLastVisit;
	private long mLastVisitTimestamp;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public long getCurrencyId() {
		return mCurrencyId;
	}

	public void setCurrencyId(long currencyId) {
		mCurrencyId = currencyId;
	}

	public Currency getCurrency() {
		return mCurrency;
	}

	public void setCurrency(Currency currency) {
		mCurrency = currency;
	}

	public List<Item> getItems() {
		return mItems;
	}

	public void setItems(List<Item> items) {
		mItems = items;
	}

	/**
	 * Adds an item that the place does not list yet.
	 */
	public void addItem(Item item) {
		if (!mItems.contains(item)) {
			mItems.add(item);
		}
	}

	public int getSheetCount() {
		return mSheetCount;
	}

	public void setSheetCount(int sheetCount) {
		mSheetCount = sheetCount;
	}

	/**
	 * A place counts as visited once it has a sheet.
	 */
	public boolean isVisited() {
		return mSheetCount > 0;
	}

	public double getSpending() {
		return mSpending;
	}

	public void setSpending(double spending) {
		mSpending = spending;
	}

	public String getLastVisit() {
		return mLastVisit;
	}

	public void setLastVisit(String lastVisit) {
		mLastVisit = lastVisit;
	}

	public long getLastVisitTimestamp() {
		return mLastVisitTimestamp;
	}

	public void setLastVisitTimestamp(long lastVisitTimestamp) {
		mLastVisitTimestamp = lastVisitTimestamp;
	}

	/**
	 * Shown by the place statistics spinner.
	 */
	@Override
	public String toString() {
		return mName;
	}
}
