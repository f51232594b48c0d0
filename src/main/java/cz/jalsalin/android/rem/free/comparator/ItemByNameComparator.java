/*
 * Orders items by name, ignoring case: both names are lowercased first, so "tea" and "Tea" compare
 * equal.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Item;

import java.util.Comparator;

/**
 * Case-insensitive comparator of items by name.
 */
public class ItemByNameComparator implements Comparator<Item> {

	@Override
	public int compare(Item item1, Item item2) {
		return item1.getName().toLowerCase().compareTo(item2.getName().toLowerCase());
	}

}
