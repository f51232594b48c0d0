/*
 * Orders items by how many of each the given sheet holds, as getNumberOfItem reports, largest
 * first, with ties broken by case-sensitive name. The sheet is fixed at construction and queried
 * on every comparison.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Sheet;

import java.util.Comparator;

/**
 * Comparator of sheet items by amount (aka usage count on receipt).
 */
public class SheetItemByAmountComparator implements Comparator<Item> {

	private Sheet mSheet;

	public SheetItemByAmountComparator(Sheet sheet) {
		mSheet = sheet;
	}

	@Override
	public int compare(Item item1, Item item2) {
		return mSheet.getNumberOfItem(item1) == mSheet.getNumberOfItem(item2) 
				? item1.getName().compareTo(item2.getName()) 
				: mSheet.getNumberOfItem(item1) < mSheet.getNumberOfItem(item2) ? 1 : -1;
	}
}
