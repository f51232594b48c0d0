/*
 * Orders places alphabetically by city, then by name within a city. Both are lowercased with the
 * default locale first, so "Abc" and "abc" count as the same city.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Place;

import java.util.Comparator;

/**
 * Case-insensitive comparator of places by city.
 */
public class PlaceByCityComparator implements Comparator<Place> {

	@Override
	public int compare(Place place1, Place place2) {
		return place1.getCity().toLowerCase().equals(place2.getCity().toLowerCase())
				? place1.getName().toLowerCase().compareTo(place2.getName().toLowerCase())
				: place1.getCity().toLowerCase().compareTo(place2.getCity().toLowerCase());
	}

}
