package cz.jalsalin.android.rem.free;

import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.model.Sheet;

/**
 * Data entered through the app's DataManager, as its screens enter it, for tests.
 */
public final class TestData {

	private TestData() {
	}

	public static DataManager dataManager() {
		return MyApplication.getInstance().getDataManager();
	}

	/** A place paying in the currency of the given code. */
	public static Place place(String name, String city, String currencyCode) {
		Place place = new Place();
		place.setName(name);
		place.setCity(city);
		place.setCurrency(dataManager().getCurrency(dataManager().getCurrencyIdIfExists(currencyCode)));
		return dataManager().getPlace(dataManager().savePlace(place));
	}

	/** An item of the place, in the first category, priced from the start. */
	public static Item item(Place place, String name, double price) {
		Item item = new Item();
		item.setPlaceId(place.getId());
		item.setName(name);
		item.setDisplayName(name);
		item.setCategoryId(dataManager().getFirstCategory().getId());
		item.setPrice(new Price(price));
		return dataManager().getItem(dataManager().saveItem(item));
	}

	/** A sheet of the place, created on the given internal date (yyyy-MM-dd with the month counted from 00, as DateHandler.getInternalDate stores it). */
	public static Sheet sheet(Place place, String name, String created) {
		Sheet sheet = new Sheet();
		sheet.setPlaceId(place.getId());
		sheet.setName(name);
		sheet.setCreated(created);
		return dataManager().getSheet(dataManager().saveSheet(sheet));
	}
}
