package cz.jalsalin.android.rem.free.model;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.comparator.SheetItemByTimestampComparator;
import cz.jalsalin.android.rem.free.dao.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One visit of a place: its items with amounts and a tip percentage. The base price is the sum of
 * item price times amount, the tip amount is that base times the tip percentage, and the total is
 * base plus tip.
 */
public class Sheet {

	private long mId;
	private long mPlaceId;
	private String mName;
	private boolean mClosed;
	private String mCreated;
	private double mTipPercentage;
	private long mTimestamp;
	private List<ItemAmount> mItemAmounts = new ArrayList<ItemAmount>();

	/**
	 * Adds one piece of the item, as the user does on the sheet screen, and writes the change to
	 * the database: a new row for an item not yet on the sheet, else the new amount.
	 */
	public void addItem(Item item) {
		DataManager dataManager = MyApplication.getInstance().getDataManager();
		ItemAmount itemAmount = getItemAmount(item);
		if (itemAmount == null) {
			itemAmount = new ItemAmount(item, 1, System.currentTimeMillis());
			mItemAmounts.add(itemAmount);
			dataManager.saveSheetItem(mId, itemAmount);
		} else {
			itemAmount.setAmount(itemAmount.getAmount() + 1);
			dataManager.updateSheetItemAmount(mId, itemAmount);
		}
	}

	/**
	 * Takes one piece of the item off, as the user does on the sheet screen, and writes the change
	 * to the database; at zero the item leaves the sheet.
	 */
	public void removeItem(Item item) {
		ItemAmount itemAmount = getItemAmount(item);
		if (itemAmount == null) {
			return;
		}
		DataManager dataManager = MyApplication.getInstance().getDataManager();
		itemAmount.setAmount(itemAmount.getAmount() - 1);
		if (itemAmount.getAmount() > 0) {
			dataManager.updateSheetItemAmount(mId, itemAmount);
		} else {
			mItemAmounts.remove(itemAmount);
			dataManager.removeSheetItem(mId, item.getId());
		}
	}

	/**
	 * Puts an item amount read from the database on the sheet; nothing is written.
	 */
	public void addItemAmount(ItemAmount itemAmount) {
		mItemAmounts.add(itemAmount);
	}

	/**
	 * Items of the sheet in the order they were put on it, each once.
	 */
	public List<Item> getItemList() {
		List<ItemAmount> itemAmounts = new ArrayList<ItemAmount>(mItemAmounts);
		Collections.sort(itemAmounts, new SheetItemByTimestampComparator());
		List<Item> items = new ArrayList<Item>();
		for (ItemAmount itemAmount : itemAmounts) {
			items.add(itemAmount.getItem());
		}
		return items;
	}

	/**
	 * Amount of the item on this sheet, 0 when it is not there.
	 */
	public int getNumberOfItem(Item item) {
		ItemAmount itemAmount = getItemAmount(item);
		return itemAmount == null ? 0 : itemAmount.getAmount();
	}

	private ItemAmount getItemAmount(Item item) {
		for (ItemAmount itemAmount : mItemAmounts) {
			if (itemAmount.getItem().equals(item)) {
				return itemAmount;
			}
		}
		return null;
	}

	/**
	 * Sum of price times amount over the sheet's items, without tip.
	 */
	public double getBasePrice() {
		double price = 0;
		for (ItemAmount itemAmount : mItemAmounts) {
			price += itemAmount.getItem().getPrice() * itemAmount.getAmount();
		}
		return price;
	}

	/**
	 * Tip as an amount: the base price times the tip percentage.
	 */
	public double getTipAmount() {
		return getBasePrice() * mTipPercentage / 100d;
	}

	/**
	 * Base price plus tip.
	 */
	public double getTotalPrice() {
		return getBasePrice() + getTipAmount();
	}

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

	public boolean isClosed() {
		return mClosed;
	}

	public void setClosed(boolean closed) {
		mClosed = closed;
	}

	public String getCreated() {
		return mCreated;
	}

	public void setCreated(String created) {
		mCreated = created;
	}

	public double getTipPercentage() {
		return mTipPercentage;
	}

	public void setTipPercentage(double tipPercentage) {
		mTipPercentage = tipPercentage;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long timestamp) {
		mTimestamp = timestamp;
	}
}
