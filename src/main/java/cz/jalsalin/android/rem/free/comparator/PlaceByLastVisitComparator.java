package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Place;

import java.util.Comparator;

/**
 * Comparator of places by last visit (DESC).
 */
public class PlaceByLastVisitComparator implements Comparator<Place> {

	@Override
	public int compare(Place place1, Place place2) {
		// Newest first; places with the same last visit and timestamp compare equal.
		return place1.getLastVisit().equals(place2.getLastVisit()) ? 
				Long.compare(place2.getLastVisitTimestamp(), place1.getLastVisitTimestamp()) : 
					(place1.getLastVisit().compareTo(place2.getLastVisit()) >= 0 ? -1 : 1);
	}

}
