/*
 * Orders items by price, highest first; items whose prices compare equal are ordered by name in
 * case-sensitive natural order.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Item;

import java.util.Comparator;

/**
 * Comparator of items by price (DESC).
 */
public class ItemByPriceComparator implements Comparator<Item> {

	@Override
	public int compare(Item item1, Item item2) {
		return item1.getPrice() == item2.getPrice() 
				? item1.getName().compareTo(item2.getName()) 
				: item1.getPrice() < item2.getPrice() ? 1 : -1;
	}

}
