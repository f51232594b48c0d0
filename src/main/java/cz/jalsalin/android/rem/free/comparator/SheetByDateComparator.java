/*
 * Orders sheets ascending by the natural ordering of the value getCreated returns; equal creation
 * values compare equal.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Sheet;

import java.util.Comparator;

/**
 * Comparator of sheets by creation date.
 */
public class SheetByDateComparator implements Comparator<Sheet> {

	@Override
	public int compare(Sheet sheet1, Sheet sheet2) {
		return sheet1.getCreated().compareTo(sheet2.getCreated());
	}

}
