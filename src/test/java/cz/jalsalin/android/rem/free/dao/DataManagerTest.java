/*
 * Tests the data manager on a Robolectric database. One test checks what a fresh database is
 * seeded with, including the last currency chosen from the default locale. The others check that
 * places, sheets, items and dated prices read back as written. Objects come from TestData, and the
 * reloads show that sheet addItem and removeItem are stored as soon as they are called.
 */
package cz.jalsalin.android.rem.free.dao;

import static cz.jalsalin.android.rem.free.TestData.dataManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.VersionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	/**
	 * Under the test's default locale, the stored last currency is the USD id; under cs-CZ, a
	 * recreated database has Czech category names and CZK.
	 */
	@Test
	public void freshDatabaseHoldsSeedsAndDefaultCurrencyOfCountry() {
		Context context = RuntimeEnvironment.getApplication();
		List<String> codes = new ArrayList<String>();
		for (Currency currency : dataManager().getAllCurrencies()) {
			codes.add(currency.getCode());
		}
		assertTrue(codes.containsAll(java.util.Arrays.asList("EUR", "USD", "GBP", "CZK")));
		assertEquals(9, dataManager().getAllCategories().size());
		assertEquals(dataManager().getCurrencyIdIfExists("USD"),
				PreferenceManager.getDefaultSharedPreferences(context).getLong("last_currency", -1));

		// The default locale is global to the JVM, so it is restored in finally to keep the other
		// tests on the default.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("cs", "CZ"));
			// Deleting the database file makes the new DataManagerImpl create and seed it again
			// under the Czech locale.
			context.deleteDatabase(VersionHandler.getDatabaseName());
			DataManager czech = new DataManagerImpl(context);
			assertEquals("Jídla", czech.getCategory(1).getName());
			assertEquals(czech.getCurrencyIdIfExists("CZK"),
					PreferenceManager.getDefaultSharedPreferences(context).getLong("last_currency", -1));
		} finally {
			Locale.setDefault(before);
		}
	}

	/**
	 * Beer costs 30 and the first sheet holds two, for 60. The price becomes 35 from a date in
	 * 2099, so a sheet created after that date gets beer at 35 while the older sheet keeps 60. The
	 * place therefore spends 60 + 35 = 95, and the item has two price entries.
	 */
	@Test
	public void placeSheetItemsAndPriceChangeSurviveReload() {
		Place place = TestData.place("U Fleku", "Praha", "CZK");
		Item beer = TestData.item(place, "Beer", 30);
		Sheet before = TestData.sheet(place, "Friday", "2026-00-10");
		before.addItem(beer);
		before.addItem(beer);

		beer.setPrice(new cz.jalsalin.android.rem.free.model.Price(35));
		dataManager().updateItem(beer, true, "2099-00-01");
		Sheet after = TestData.sheet(place, "Later", "2099-05-01");
		after.addItem(dataManager().getItem(beer.getId(), after.getCreated()));

		Place reloaded = dataManager().getPlace(place.getId());
		assertEquals("Praha", reloaded.getCity());
		assertEquals("CZK", reloaded.getCurrency().getCode());
		assertEquals(2, reloaded.getSheetCount());
		assertEquals(95, reloaded.getSpending(), 0.001);
		assertEquals(60, dataManager().getSheet(before.getId()).getTotalPrice(), 0.001);
		assertEquals(35, dataManager().getSheet(after.getId()).getTotalPrice(), 0.001);
		assertEquals(2, dataManager().getPriceList(beer.getId()).size());
	}

	/**
	 * Two beers and a wine, then one beer removed, leaves one of each after a reload; removing the
	 * wine from the reloaded sheet leaves a single entry.
	 */
	@Test
	public void addingAndRemovingItemsOnSheetIsStored() {
		Place place = TestData.place("Pub", "Brno", "EUR");
		Item beer = TestData.item(place, "Beer", 2);
		Item wine = TestData.item(place, "Wine", 3);
		Sheet sheet = TestData.sheet(place, "Visit", "2026-11-18");
		sheet.addItem(beer);
		sheet.addItem(beer);
		sheet.addItem(wine);
		sheet.removeItem(beer);

		Sheet reloaded = dataManager().getSheet(sheet.getId());
		assertEquals(1, reloaded.getNumberOfItem(beer));
		assertEquals(1, reloaded.getNumberOfItem(wine));
		reloaded.removeItem(wine);
		assertEquals(1, dataManager().getSheet(sheet.getId()).getItemList().size());
		assertEquals(0, dataManager().getSheet(sheet.getId()).getNumberOfItem(wine));
	}
}
