/*
 * Orders items by use count, highest first, so a count of 5 precedes 2; equal counts fall back to
 * case-sensitive name order.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Item;

import java.util.Comparator;

/**
 * Comparator of items by usage count.
 */
public class ItemByCountComparator implements Comparator<Item> {

	@Override
	public int compare(Item item1, Item item2) {
		return item1.getUseCount() == item2.getUseCount() 
				? item1.getName().compareTo(item2.getName()) 
				: item1.getUseCount() < item2.getUseCount() ? 1 : -1;
	}
}
