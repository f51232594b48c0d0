/*
 * Orders places by spending, largest first; places with equal spending are ordered by lowercased
 * name, ascending.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Place;

import java.util.Comparator;

/**
 * Comparator of places by spending.
 */
public class PlaceBySpendingComparator implements Comparator<Place> {

	@Override
	public int compare(Place place1, Place place2) {
		return place1.getSpending() == place2.getSpending() 
				? place1.getName().toLowerCase().compareTo(place2.getName().toLowerCase()) 
				: place1.getSpending() < place2.getSpending() ? 1 : -1;
	}

}
