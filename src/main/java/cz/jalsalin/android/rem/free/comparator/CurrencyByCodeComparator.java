/*
 * Orders currencies by plain, case-sensitive String order of their codes, so uppercase codes sort
 * before lowercase ones.
 */
package cz.jalsalin.android.rem.free.comparator;

import cz.jalsalin.android.rem.free.model.Currency;

import java.util.Comparator;

/**
 * Comparator of currencies by code.
 */
public class CurrencyByCodeComparator implements Comparator<Currency> {

	@Override
	public int compare(Currency currency1, Currency currency2) {
		return currency1.getCode().compareTo(currency2.getCode());
	}

}
