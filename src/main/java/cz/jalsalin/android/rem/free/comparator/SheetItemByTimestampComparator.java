package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.ItemAmount;

import java.util.Comparator;

/**
 * Comparator of sheet items by timestamp.
 */
public class SheetItemByTimestampComparator implements Comparator<ItemAmount> {

	@Override
	public int compare(ItemAmount item1, ItemAmount item2) {
		// Ascending by timestamp; equal timestamps compare equal and keep the order they had.
		return Long.compare(item1.getTimestamp(), item2.getTimestamp());
	}
}
