package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Place;

import java.util.Comparator;

/**
 * Comparator of places by last visit (DESC).
 */
public class PlaceByLastVisitComparator implements Comparator<Place> {

	@Override
	public int compare(Place place1, Place place2) {
		// Newest first. This comparator never returns 0, not even for the same place, so it should
		// not be used where equality matters.
		return place1.getLastVisit().equals(place2.getLastVisit()) ? 
				(place1.getLastVisitTimestamp() >= place2.getLastVisitTimestamp() ? -1 : 1) : 
					(place1.getLastVisit().compareTo(place2.getLastVisit()) >= 0 ? -1 : 1);
	}

}
