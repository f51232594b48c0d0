package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Price;

import java.util.Comparator;

/**
 * Comparator of prices by creation date.
 */
public class PriceByDateComparator implements Comparator<Price> {

	@Override
	public int compare(Price item1, Price item2) {
		// Ascending, oldest first.
		return item1.getCreated().compareTo(item2.getCreated());
	}

}
