/*
 * Orders prices ascending by the natural ordering of the value getCreated returns; equal creation
 * values compare equal.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Price;

import java.util.Comparator;

/**
 * Comparator of prices by creation date.
 */
public class PriceByDateComparator implements Comparator<Price> {

	@Override
	public int compare(Price price1, Price price2) {
		return price1.getCreated().compareTo(price2.getCreated());
	}

}
