/*
 * Orders places by sheet count, most first, so a place with 4 sheets precedes one with 1; ties
 * fall back to lowercased name, ascending.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Place;

import java.util.Comparator;

/**
 * Comparator of places by sheet count.
 */
public class PlaceBySheetsComparator implements Comparator<Place> {

	@Override
	public int compare(Place place1, Place place2) {
		return place1.getSheetCount() == place2.getSheetCount() ? 
				place1.getName().toLowerCase().compareTo(place2.getName().toLowerCase()) : 
					(place1.getSheetCount() < place2.getSheetCount() ? 1 : -1);
	}

}
