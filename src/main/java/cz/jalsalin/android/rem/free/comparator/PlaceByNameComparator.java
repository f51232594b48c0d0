/*
 * Orders places alphabetically by name after lowercasing both with the default locale, so names
 * differing only in case compare equal.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Place;

import java.util.Comparator;

/**
 * Case-insensitive comparator of places by name.
 */
public class PlaceByNameComparator implements Comparator<Place> {

	@Override
	public int compare(Place place1, Place place2) {
		return place1.getName().toLowerCase().compareTo(place2.getName().toLowerCase());
	}

}
