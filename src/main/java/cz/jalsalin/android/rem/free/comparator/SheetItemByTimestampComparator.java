package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.ItemAmount;

import java.util.Comparator;

/**
 * Comparator of sheet items by timestamp.
 */
public class SheetItemByTimestampComparator implements Comparator<ItemAmount> {

	@Override
	public int compare(ItemAmount item1, ItemAmount item2) {
		// Ascending by timestamp; it never returns 0, so equal timestamps have no stable order.
		return item1.getTimestamp() >= item2.getTimestamp() ? 1 : -1;
	}
}
