/*
 * Orders categories alphabetically regardless of letter case, so "apple" sorts before "Banana".
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Category;

import java.util.Comparator;

/**
 * Case-insensitive comparator of categories by name.
 */
public class CategoryByNameComparator implements Comparator<Category> {

	@Override
	public int compare(Category category1, Category category2) {
		// Both names are lowercased with the default locale; a null name throws.
		return category1.getName().toLowerCase().compareTo(category2.getName().toLowerCase());
	}

}
