/*
 * Declares the data interface the app works against: counting and listing sheets, looking up,
 * saving and removing places, items, prices, categories and currencies, handling the stored login,
 * and copying the database out and back in. It mixes whole-entity calls with id-based ones, such
 * as the sheet-item methods that take the current sheet id. The DAO classes in this package expose
 * matching lower-level operations.
 */
package cz.jalsalin.android.rem.free.dao;

import cz.jalsalin.android.rem.free.WrongDbVersionException;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.ItemAmount;
import cz.jalsalin.android.rem.free.model.Login;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.model.RecentSheetHeader;
import cz.jalsalin.android.rem.free.model.Sheet;

import java.io.IOException;
import java.util.List;

public interface DataManager {

	int getSheetCount();
	Place getPlaceForSheet(Sheet sheet);
	String getOldestSheetDate();
	String getOldestSheetDate(long itemId);
	String getOldestSheetDateForPlace(long placeId);
	Sheet getSheet(long id);
	Login getLogin();
	void saveNewLogin(Login login);
	boolean isCurrencyUsed(long id);
	boolean deletePlace(long id);
	List<Category> getAllCategories();
	List<String> getAllCityNames();
	List<String> getAllItemNames();
	List<String> getAllItemDisplayNames();
	List<String> getAllSheetNames();
	List<Sheet> getAllSheets();
	List<Sheet> getSheetsByPlace(Place place);
	int getNumberOfSheetForTime(long from, long to);
	List<RecentSheetHeader> getRecentSheets(int count);
	Place getPlace(long id);
	List<Place> getPlaceHeaders();
	Category getCategory(long id);
	Currency getCurrency(long id);

	int getItemUseForAllSheets(long itemId);
	/**
	 * Takes the same arguments as ItemDao.update, where raisePrice chooses priceDao.save with the
	 * date over priceDao.update.
	 */
	void updateItem(Item item, boolean raisePrice, String date);
	double getItemSpendingForAllSheets(long itemId);

	boolean isCategoryUsed(long catId);

	/**
	 * These lookups take the same keys as the getId methods of the DAOs: a category name, a place
	 * name with its city, a currency code, and an item name with its place id.
	 */
	long getCategoryIdIfExists(String name);
	long getPlaceIdIfExists(String name, String city);
	long getCurrencyIdIfExists(String code);
	long getItemIdIfExists(String name, long placeId);

	void deleteCurrency(Currency currency);

	long saveCurrency(Currency currency);

	long saveCategory(Category category);

	long savePlace(Place place);

	void updateCategory(Category category);

	void deleteCategory(Category category);

	void deleteSheetsWithItem(Item item);

	void removeSheetItem(long currentSheetId, long itemId);

	void saveSheetItem(long currentSheetId, ItemAmount itemAmount);

	void updateSheetItemAmount(long currentSheetId, ItemAmount itemAmount);

	long saveSheet(Sheet sheet);

	void updateSheet(Sheet sheet);

	void deleteSheet(Sheet sheet);

	void updateCurrency(Currency currency);

	void updatePlace(Place place);

	List<Price> getPriceList(long itemId);

	void deleteItem(Item item);

	void deletePrice(Price price);

	Category getFirstCategory();

	void savePrice(Price price);

	void updatePrice(Price price);

	long saveItem(Item item);

	List<Category> getUsedCategories();

	List<Currency> getUsedCurrencies();

	Item getItem(long id);

	/**
	 * The date argument matches ItemDao.get(long, String), which passes it on to the price lookup.
	 */
	Item getItem(long id, String date);

	List<Currency> getAllCurrencies();

	void exportDb(String dbName) throws IOException;

	/**
	 * Declares WrongDbVersionException in addition to IOException, so callers of an import must
	 * handle both.
	 */
	void importDb(String dbName) throws WrongDbVersionException, IOException;

	void repair();
}
