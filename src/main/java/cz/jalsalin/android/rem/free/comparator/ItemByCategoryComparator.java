/*
 * Orders items by category id, highest first; items in the same category are ordered by name in
 * case-sensitive natural order.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Item;

import java.util.Comparator;

/**
 * Comparator of items by category.
 */
public class ItemByCategoryComparator implements Comparator<Item> {

	@Override
	public int compare(Item item1, Item item2) {
		return item1.getCategoryId() == item2.getCategoryId() 
				? item1.getName().compareTo(item2.getName()) 
				: item1.getCategoryId() < item2.getCategoryId() ? 1 : -1;
	}

}
