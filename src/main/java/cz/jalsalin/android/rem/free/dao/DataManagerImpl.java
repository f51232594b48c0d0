/*
 * Acts as the app's data access point over one SQLite database: the constructor opens a writable
 * handle and builds one DAO per table around it, and the public methods either forward to a DAO or
 * run their own SQL on that handle. Read methods assemble object graphs. A place gets its
 * currency, sheets, totals and items with use counts; a sheet gets its items, read with the
 * sheet's creation date. Deletes remove sheet-item rows before their sheets, and deletePlace
 * removes sheets before items and the place. Export and import carry the default shared
 * preferences inside the database file and keep the current login; import replaces the open
 * handle, so every DAO is rebuilt.
 */
package cz.jalsalin.android.rem.free.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import cz.jalsalin.android.rem.free.WrongDbVersionException;
import cz.jalsalin.android.rem.free.db.OpenHelper;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.ItemAmount;
import cz.jalsalin.android.rem.free.model.Login;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.model.RecentSheetHeader;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.model.SheetItem;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataManagerImpl implements DataManager {

	private static final String TAG = DataManagerImpl.class.getName();

	/**
	 * Needed to reach the default shared preferences during export and import.
	 */
	private Context context;
	/**
	 * One handle shared by all DAOs; importDb closes it and assigns a new one, so it must not be
	 * cached elsewhere across an import.
	 */
	private SQLiteDatabase db;
	/**
	 * Opens the database and performs the file-level export and import.
	 */
	private OpenHelper mOpenHelper;
	private PlaceDao placeDao;
	private ItemDao itemDao;
	private SheetDao sheetDao;
	private CurrencyDao currencyDao;
	private SheetItemDao sheetItemDao;
	private PriceDao priceDao;
	private CategoryDao categoryDao;
	private LoginDao loginDao;
	private PreferenceDao preferenceDao;

	/**
	 * getWritableDatabase opens or creates the database file, and every DAO is built on that one
	 * handle, so all DAO calls share its transactions.
	 */
	public DataManagerImpl(Context context) {
		this.context = context;
		this.mOpenHelper = new OpenHelper(this.context);
		this.db = mOpenHelper.getWritableDatabase();
		this.placeDao = new PlaceDao(this.db);
		this.itemDao = new ItemDao(this.db);
		this.sheetDao = new SheetDao(this.db);
		this.currencyDao = new CurrencyDao(this.db);
		this.sheetItemDao = new SheetItemDao(this.db);
		this.priceDao = new PriceDao(this.db);
		this.categoryDao = new CategoryDao(this.db);
		this.loginDao = new LoginDao(this.db);
		this.preferenceDao = new PreferenceDao(this.db);
		PreferenceManager.getDefaultSharedPreferences(context);

	}

	/**
	 * importDb replaces this handle, so a reference fetched before an import points at a closed
	 * database afterwards.
	 */
	public SQLiteDatabase getDb() {
		return db;
	}

	private void closeDb() {
		if (db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Returns the place fully populated (currency, sheets, totals, items with use counts), or null
	 * when placeDao finds no row.
	 */
	public Place getPlace(long id) {
		Place place = placeDao.get(id);
		populatePlace(place);
		return place;
	}

	/**
	 * Unlike getPlace, fills only the currency and items, reading the items with the sheet's
	 * creation date instead of null, and skips sheet totals.
	 */
	public Place getPlaceForSheet(final Sheet sheet) {
		Place place = placeDao.get(sheet.getPlaceId());
		populatePlaceForSheet(place, sheet.getCreated());
		return place;
	}

	/**
	 * A null place is passed through untouched. Each item's use count costs one extra query per
	 * item.
	 */
	private void populatePlaceForSheet(final Place place, final String date) {
		if (place != null) {
			place.setCurrency(currencyDao.get(place.getCurrencyId()));
			List<Item> items = itemDao.getItems(place.getId(), date);
			for (Item item : items) {
				int useCount = sheetItemDao.getItemCount(item.getId());
				item.setUseCount(useCount);
			}
			place.setItems(items);
		}
	}

	/**
	 * Loads every sheet of the place with all its items just to compute the sheet count, last
	 * visit and spending, so the cost grows with the place's whole history.
	 */
	private void populatePlace(final Place place) {
		if (place != null) {
			place.setCurrency(currencyDao.get(place.getCurrencyId()));
			List<Sheet> sheets = getSheetsByPlace(place);
			place.setSheetCount(sheets.size());
			// A place without sheets keeps this start value and a last-visit timestamp of 0.
			String lastVisit = "0000-00-00";
			double spending = 0;
			long lastVisitTimestamp = 0;
			for (Sheet sheet : sheets) {
				// Plain lexicographic string comparison, so the latest creation string wins only
				// when dates are stored in a form that sorts as text.
				if (sheet.getCreated().compareTo(lastVisit) > 0) {
					lastVisit = sheet.getCreated();
				}
				if (sheet.getTimestamp() > lastVisitTimestamp) {
					lastVisitTimestamp = sheet.getTimestamp();
				}
				// Each sheet's total is rounded for the place's currency before it is added, so
				// the spending is a sum of rounded values and can differ from rounding the raw sum
				// once.
				spending = spending + CurrencyHandler.getRoundedValue(sheet.getTotalPrice(), place.getCurrency());
			}
			place.setLastVisitTimestamp(lastVisitTimestamp);
			place.setLastVisit(lastVisit);
			place.setSpending(spending);
			// Null is passed as the date here, where populatePlaceForSheet passes the sheet's
			// creation date.
			List<Item> items = itemDao.getItems(place.getId(), null);
			for (Item item : items) {
				int useCount = sheetItemDao.getItemCount(item.getId());
				item.setUseCount(useCount);
			}
			place.setItems(items);
		}
	}

	/**
	 * Populates each place in turn, issuing several queries per place plus per sheet and per item.
	 */
	@Override
	public List<Place> getPlaceHeaders() {
		List<Place> places = this.placeDao.getAll();
		for (Place place : places) {
			populatePlace(place);
		}
		return places;
	}

	/**
	 * On a SQLException the transaction is left unmarked, so endTransaction in the finally block
	 * rolls it back and 0 is returned; the finally block still runs before that return.
	 */
	@Override
	public long savePlace(final Place place) {
		long id = 0;
		try {
			db.beginTransaction();
			id = placeDao.save(place);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			return 0;
		} finally {
			db.endTransaction();
		}
		return id;
	}

	/**
	 * All deletions run in one transaction, so a SQLException anywhere rolls back every step and
	 * the method returns false.
	 */
	@Override
	public boolean deletePlace(final long placeId) {
		boolean success = false;
		try {
			db.beginTransaction();
			// getPlace returns null for a missing id; the sheets are looked up by the id itself.
			Place place = getPlace(placeId);
			// Sheet-item rows are deleted before their sheet, and all sheets before the place's
			// items and the place itself.
			for (Sheet sheet : sheetDao.getSheetsOfPlace(placeId)) {
				sheetItemDao.deleteSheetRecords(sheet.getId());
				sheetDao.delete(sheet.getId());
			}
			if (place != null) {
				for (Item item : place.getItems()) {
					itemDao.delete(item);
				}
				placeDao.delete(place);
			}
			db.setTransactionSuccessful();
			success = true;
		} catch (SQLException e) {
			// do nothing, success is false already
		} finally {
			db.endTransaction();
		}
		return success;
	}

	@Override
	public void updatePlace(final Place place) {
		placeDao.update(place);
	}

	@Override
	public Item getItem(final long id) {
		return itemDao.get(id);
	}

	@Override
	public Item getItem(final long id, final String date) {
		return itemDao.get(id, date);
	}

	@Override
	public long saveItem(final Item item) {
		return itemDao.save(item);
	}

	@Override
	public void deleteItem(final Item item) {
		itemDao.delete(item);
	}

	/**
	 * raisePrice and priceChangeDate are handed to itemDao unchanged.
	 */
	@Override
	public void updateItem(final Item item, final boolean raisePrice, final String priceChangeDate) {
		itemDao.update(item, raisePrice, priceChangeDate);
	}

	/**
	 * Each sheet gets one ItemAmount per sheet-item row; the item is read with the sheet's
	 * creation date passed, together with the row's amount and timestamp.
	 */
	@Override
	public List<Sheet> getSheetsByPlace(final Place place) {
		List<Sheet> sheets = sheetDao.getSheetsOfPlace(place.getId());
		for (Sheet sheet : sheets) {
			List<SheetItem> sheetItems = sheetItemDao.getSheetItems(sheet.getId());
			for (SheetItem sheetItem : sheetItems) {
				Item item = itemDao.get(sheetItem.getItemId(), sheet.getCreated());
				ItemAmount itemAmount = new ItemAmount(item, sheetItem.getAmount(), sheetItem.getTimestamp());
				sheet.addItemAmount(itemAmount);
			}
		}
		return sheets;
	}

	/**
	 * Same assembly as getSheetsByPlace, but over every sheet in the table.
	 */
	@Override
	public List<Sheet> getAllSheets() {
		List<Sheet> sheets = sheetDao.getAll();
		for (Sheet sheet : sheets) {
			List<SheetItem> sheetItems = sheetItemDao.getSheetItems(sheet.getId());
			for (SheetItem sheetItem : sheetItems) {
				Item item = itemDao.get(sheetItem.getItemId(), sheet.getCreated());
				ItemAmount itemAmount = new ItemAmount(item, sheetItem.getAmount(), sheetItem.getTimestamp());
				sheet.addItemAmount(itemAmount);
			}
		}
		return sheets;
	}

	@Override
	public int getSheetCount() {
		int sheetCount = 0;
		String sql = "select count(*) from sheet";
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			sheetCount = c.getInt(0);
		}
		c.close();
		return sheetCount;
	}

	/**
	 * A missing sheet is returned as null without loading any items.
	 */
	@Override
	public Sheet getSheet(final long id) {
		Sheet sheet = this.sheetDao.get(id);
		if (sheet != null) {
			List<SheetItem> sheetItems = sheetItemDao.getSheetItems(sheet.getId());
			for (SheetItem sheetItem : sheetItems) {
				Item item = itemDao.get(sheetItem.getItemId(), sheet.getCreated());
				ItemAmount itemAmount = new ItemAmount(item, sheetItem.getAmount(), sheetItem.getTimestamp());
				sheet.addItemAmount(itemAmount);
			}
		}
		return sheet;
	}

	@Override
	public long saveSheet(final Sheet sheet) {
		return this.sheetDao.save(sheet);
	}

	/**
	 * The sheet's item rows are deleted first, then the sheet; both steps run outside any
	 * transaction.
	 */
	@Override
	public void deleteSheet(final Sheet sheet) {
		sheetItemDao.deleteSheetRecords(sheet.getId());
		sheetDao.delete(sheet);
	}

	@Override
	public void updateSheet(final Sheet sheet) {
		this.sheetDao.update(sheet);
	}

	@Override
	public void updateSheetItemAmount(final long sheetId, final ItemAmount itemAmount) {
		sheetItemDao.updateAmount(new SheetItemKey(sheetId, itemAmount.getItem().getId()), itemAmount.getAmount());
	}

	@Override
	public void saveSheetItem(final long sheetId, final ItemAmount itemAmount) {
		sheetItemDao.save(new SheetItemKey(sheetId, itemAmount.getItem().getId()), itemAmount.getAmount());
	}

	@Override
	public void removeSheetItem(final long sheetId, final long itemId) {
		sheetItemDao.delete(new SheetItemKey(sheetId, itemId));
	}

	/**
	 * Prices each use of the item at the price valid on the sheet's creation date. Example:
	 * amounts 2 and 3 on two sheets with prices 10 and 12 give 2*10 + 3*12 = 56.
	 */
	public double getItemSpendingForAllSheets(final long itemId) {
		double spendings = 0;
		Map<Long, Integer> sheetAmountMap = sheetItemDao.getSheetAmountMapForItem(itemId);
		for (Long sheetId : sheetAmountMap.keySet()) {
			String date = sheetDao.get(sheetId).getCreated();
			Price price = priceDao.getPrice(itemId, date);
			spendings = spendings + price.getPrice() * sheetAmountMap.get(sheetId);
		}
		return spendings;
	}

	/**
	 * Delegates to sheetItemDao, which counts sheets holding the item, not the summed amounts.
	 */
	public int getItemUseForAllSheets(final long itemId) {
		return sheetItemDao.getSheetWithItemCount(itemId);
	}

	public List<String> getAllSheetNames() {
		return sheetDao.getAllSheetNames();
	}

	public void repair() {
		String query = "UPDATE place SET currency='Kč'";
		// rawQuery runs a statement only when its cursor is moved, so moveToFirst is what makes
		// each update take effect.
		Cursor cu = db.rawQuery(query, new String[] {});
		cu.moveToFirst();
		cu.close();
		query = "UPDATE place SET city='Brno';";
		cu = db.rawQuery(query, new String[] {});
		cu.moveToFirst();
		cu.close();
	}

	@Override
	public void deleteSheetsWithItem(final Item item) {
		Set<Long> sheetIds = sheetItemDao.getSheetIdSetByItem(item.getId());
		for (Long sheetId : sheetIds) {
			sheetItemDao.deleteSheetRecords(sheetId);
			sheetDao.delete(sheetId.longValue());
		}
	}

	@Override
	public boolean isCurrencyUsed(final long currencyId) {
		String sql = "select currency from place where currency = " + currencyId;
		Cursor c = db.rawQuery(sql, null);
		if (c != null && c.getCount() > 0) {
			c.close();
			return true;
		} else {
			if (c != null) {
				c.close();
			}
			return false;
		}
	}
	
	/**
	 * BETWEEN includes both bounds; -1 is returned only if the query yields no row.
	 */
	public int getNumberOfSheetForTime(final long timeFrom, final long timeTo) {
		int count = -1;
		String sql = "select count(*) from sheet where created between " + timeFrom + " and "+ timeTo;
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
	
	/**
	 * min() over no rows still returns one row holding NULL, so with no sheets the result is null,
	 * not NO_DATE.
	 */
	@Override
	public String getOldestSheetDate() {
		String sql = "select min(created) from sheet";
		Cursor c = db.rawQuery(sql, null);
		String date = DateHandler.NO_DATE;
		if (c.moveToFirst()) {
			date = c.getString(0);
		}
		c.close();
		return date;		
	}
	
	@Override
	public String getOldestSheetDateForPlace(final long placeId) {
		String date = DateHandler.NO_DATE;
		String sql = "select min(created) from sheet WHERE place_id=" + placeId;
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			date = c.getString(0);
		}
		c.close();
		return date;
	}
	
	@Override
	public String getOldestSheetDate(final long itemId) {
		String date = DateHandler.NO_DATE;
		String sql = "select min(created) from sheet LEFT JOIN sheet_items ON sheet._id = sheet_items.sheet_id WHERE item_id = " + itemId;
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			date = c.getString(0);
		}
		c.close();
		return date;		
	}


	@Override
	public List<String> getAllCityNames() {
		return placeDao.getAllCityNames();
	}

	@Override
	public List<String> getAllItemNames() {
		return itemDao.getAllItemNames();
	}

	@Override
	public List<String> getAllItemDisplayNames() {
		return itemDao.getAllItemDisplayNames();
	}

	// currency

	public List<Currency> getUsedCurrencies() {
		List<Currency> list = new ArrayList<Currency>();
		String sql = "select distinct currency FROM place";
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			do {
				long currencyId = c.getLong(0);
				Currency currency = getCurrency(currencyId);
				if (currency != null) {
					list.add(currency);
				}
			} while (c.moveToNext());
		}
		if (!c.isClosed()) {
			c.close();
		}
		return list;
	}


	/**
	 * Collects the distinct category ids referenced by items; ids with no category row are
	 * skipped.
	 */
	public List<Category> getUsedCategories() {
		List<Category> list = new ArrayList<Category>();
		String sql = "select distinct category FROM item";
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			do {
				long categoryId= c.getLong(0);
				Category category = getCategory(categoryId);
				if (category != null) {
					list.add(category);
				}
			} while (c.moveToNext());
		}
		if (!c.isClosed()) {
			c.close();
		}
		return list;
	}

	@Override
	public Currency getCurrency(final long currencyId) {
		return currencyDao.get(currencyId);
	}

	@Override
	public long saveCurrency(final Currency currency) {
		return currencyDao.save(currency);
	}

	@Override
	public void deleteCurrency(final Currency currency) {
		currencyDao.delete(currency);
	}

	@Override
	public void updateCurrency(final Currency currency) {
		currencyDao.update(currency);
	}

	@Override
	public List<Currency> getAllCurrencies() {
		return currencyDao.getAll();
	}

	@Override
	public List<Price> getPriceList(final long itemId) {
		return priceDao.getPriceList(itemId);
	}

	@Override
	public void deletePrice(final Price price) {
		priceDao.delete(price.getId());
	}

	@Override
	public void savePrice(final Price price) {
		priceDao.save(price.getItemId(), price.getPrice(), price.getCreated());
	}

	@Override
	public void updatePrice(final Price price) {
		priceDao.update(price);
	}


	@Override
	public long getPlaceIdIfExists(final String name, final String city) {
		return placeDao.getId(name, city);
	}

	@Override
	public long getItemIdIfExists(final String name, final long placeId) {
		return itemDao.getId(name, placeId);
	}

	@Override
	public long getCurrencyIdIfExists(final String code) {
		return currencyDao.getId(code);
	}

	// category

	@Override
	public Category getCategory(long id) {
		return categoryDao.get(id);
	}

	/**
	 * The choice of first row is left to categoryDao.getFirst.
	 */
	public Category getFirstCategory() {
		return categoryDao.getFirst();
	}

	@Override
	public long saveCategory(final Category category) {
		return categoryDao.save(category);
	}

	@Override
	public void deleteCategory(final Category category) {
		categoryDao.delete(category);
	}

	@Override
	public void updateCategory(final Category category) {
		categoryDao.update(category);
	}

	@Override
	public List<Category> getAllCategories() {
		return categoryDao.getAll();
	}

	@Override
	public long getCategoryIdIfExists(final String name) {
		return categoryDao.getId(name);
	}

	/**
	 * Mirrors isCurrencyUsed: any item row with this category id counts as a use.
	 */
	@Override
	public boolean isCategoryUsed(final long categoryId) {
		String sql = "select category from item where category = " + categoryId;
		Cursor c = db.rawQuery(sql, null);
		if (c != null && c.getCount() > 0) {
			c.close();
			return true;
		} else {
			if (c != null) {
				c.close();
			}
			return false;
		}
	}

	@Override
	public void exportDb(final String exportPath) throws IOException {
		this.exportProperties();
		// The login is held in memory and its row deleted, so the exported file carries no login.
		// It is saved again right after the export, also when the export fails.
		Login savedLogin = this.getLogin();
		this.loginDao.delete();
		try {
			this.mOpenHelper.exportDatabase(exportPath);
		} finally {
			this.saveNewLogin(savedLogin);
		}
	}

	/**
	 * Files with a higher schema version than OpenHelper.DATABASE_VERSION are rejected before the
	 * live database is touched; equal or lower versions go on to the import.
	 */
	@Override
	public void importDb(final String importPath) throws WrongDbVersionException, IOException {
		// The file is opened once only to read its version and is closed again before the import
		// replaces the live database. A file that is no database fails here as an IOException; the
		// error handler does nothing, so the platform's default does not delete the picked file.
		SQLiteDatabase tmpDb;
		try {
			tmpDb = SQLiteDatabase.openDatabase(importPath, null, 0, new DatabaseErrorHandler() {
				public void onCorruption(SQLiteDatabase dbObj) { }
			});
		} catch (SQLException e) {
			throw new IOException(e);
		}
		int version = tmpDb.getVersion();
		tmpDb.close();
		if (version > OpenHelper.DATABASE_VERSION) {
			throw new WrongDbVersionException();
		}
		// The login is read from the old database before it is closed, and after the import it
		// replaces whatever login the file contained.
		Login savedLogin = this.getLogin();
		this.db.close();
		this.mOpenHelper.importDatabase(importPath);
		this.db = mOpenHelper.getWritableDatabase();
		// Every DAO held the closed handle, so each one is rebuilt on the new one before any of
		// them is used again.
		this.placeDao = new PlaceDao(this.db);
		this.itemDao = new ItemDao(this.db);
		this.sheetDao = new SheetDao(this.db);
		this.loginDao = new LoginDao(this.db);
		this.currencyDao = new CurrencyDao(this.db);
		this.sheetItemDao = new SheetItemDao(this.db);
		this.priceDao = new PriceDao(this.db);
		this.categoryDao = new CategoryDao(this.db);
		this.preferenceDao = new PreferenceDao(this.db);
		// Must run after the DAOs are rebuilt, because it reads the preference table of the
		// imported file.
		this.importProperties();
		this.saveNewLogin(savedLogin);
	}

	private void exportProperties() {
		// Clearing first keeps keys from an earlier export out of the new file.
		this.preferenceDao.clear();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// An empty city and a -1 currency or category are treated as unset and not stored, so
		// importProperties leaves those keys unchanged.
		String last_city = prefs.getString(PrefConstants.LAST_CITY, "");
		if (!"".equals(last_city)) {
			this.preferenceDao.putString(PrefConstants.LAST_CITY, last_city);
		}

		long last_currency = prefs.getLong(PrefConstants.LAST_CURRENCY, -1);
		if (last_currency != -1) {
			this.preferenceDao.putLong(PrefConstants.LAST_CURRENCY, last_currency);
		}

		// The category is kept as an int in shared preferences but stored as a long here;
		// importProperties casts it back to int.
		long last_category = prefs.getInt(PrefConstants.LAST_CATEGORY, -1);
		if (last_category != -1) {
			this.preferenceDao.putLong(PrefConstants.LAST_CATEGORY, last_category);
		}

		// From here on each setting is always written, using its default when the key is absent
		// from shared preferences.
		String date_format = prefs.getString(PrefConstants.DATE_FORMAT, PrefConstants.DEFAULT_DATE_FORMAT);
		this.preferenceDao.putString(PrefConstants.DATE_FORMAT, date_format);

		boolean vibrations = prefs.getBoolean(PrefConstants.VIBRATIONS, PrefConstants.DEFAULT_VIBRATIONS);
		this.preferenceDao.putBoolean(PrefConstants.VIBRATIONS, vibrations);

		String place_list_sorting = prefs.getString(PrefConstants.PLACE_LIST_SORTING, PrefConstants.DEFAULT_PLACE_LIST_SORTING);
		this.preferenceDao.putString(PrefConstants.PLACE_LIST_SORTING, place_list_sorting);

		String item_list_sorting = prefs.getString(PrefConstants.ITEM_LIST_SORTING, PrefConstants.DEFAULT_ITEM_LIST_SORTING);
		this.preferenceDao.putString(PrefConstants.ITEM_LIST_SORTING, item_list_sorting);

		boolean display_name_lock = prefs.getBoolean(PrefConstants.DISPLAY_NAME_LOCK, PrefConstants.DEFAULT_DISPLAY_NAME_LOCK);
		this.preferenceDao.putBoolean(PrefConstants.DISPLAY_NAME_LOCK, display_name_lock);

		String display_name_length = prefs.getString(PrefConstants.DISPLAY_NAME_LENGTH, PrefConstants.DEFAULT_DISPLAY_NAME_LENGTH);
		this.preferenceDao.putString(PrefConstants.DISPLAY_NAME_LENGTH, display_name_length);

		boolean show_place_spending = prefs.getBoolean(PrefConstants.SHOW_PLACE_SPENDING, PrefConstants.DEFAULT_SHOW_PLACE_SPENDING);
		this.preferenceDao.putBoolean(PrefConstants.SHOW_PLACE_SPENDING, show_place_spending);

		boolean show_place_sheets = prefs.getBoolean(PrefConstants.SHOW_PLACE_SHEETS, PrefConstants.DEFAULT_SHOW_PLACE_SHEETS);
		this.preferenceDao.putBoolean(PrefConstants.SHOW_PLACE_SHEETS, show_place_sheets);

		boolean show_currency_sign = prefs.getBoolean(PrefConstants.SHOW_CURRENCY_SIGN, PrefConstants.DEFAULT_SHOW_CURRENCY_SIGN);
		this.preferenceDao.putBoolean(PrefConstants.SHOW_CURRENCY_SIGN, show_currency_sign);

		String theme_name = prefs.getString(PrefConstants.SHEET_THEME, PrefConstants.DEFAULT_SHEET_THEME);
		this.preferenceDao.putString(PrefConstants.SHEET_THEME, theme_name);

		boolean sheet_show_name = prefs.getBoolean(PrefConstants.SHEET_SHOW_NAME, PrefConstants.DEFAULT_SHEET_SHOW_NAME);
		this.preferenceDao.putBoolean(PrefConstants.SHEET_SHOW_NAME, sheet_show_name);

		boolean sheet_show_place = prefs.getBoolean(PrefConstants.SHEET_SHOW_PLACE, PrefConstants.DEFAULT_SHEET_SHOW_PLACE);
		this.preferenceDao.putBoolean(PrefConstants.SHEET_SHOW_PLACE, sheet_show_place);

		boolean sheet_show_date = prefs.getBoolean(PrefConstants.SHEET_SHOW_DATE, PrefConstants.DEFAULT_SHEET_SHOW_DATE);
		this.preferenceDao.putBoolean(PrefConstants.SHEET_SHOW_DATE, sheet_show_date);

		boolean sheet_show_item_count = prefs.getBoolean(PrefConstants.SHEET_SHOW_ITEM_COUNT, PrefConstants.DEFAULT_SHEET_SHOW_ITEM_COUNT);
		this.preferenceDao.putBoolean(PrefConstants.SHEET_SHOW_ITEM_COUNT, sheet_show_item_count);

		String tip_display_type = prefs.getString(PrefConstants.TIP_DISPLAY_TYPE, PrefConstants.DEFAULT_TIP_DISPLAY_TYPE);
		this.preferenceDao.putString(PrefConstants.TIP_DISPLAY_TYPE, tip_display_type);

		String tip_percentage = prefs.getString(PrefConstants.TIP_PERCENTAGE, PrefConstants.DEFAULT_TIP_PERCENTAGE);
		this.preferenceDao.putString(PrefConstants.TIP_PERCENTAGE, tip_percentage);

		boolean hint_1 = prefs.getBoolean(PrefConstants.HINT_ANOTHER_BY_SWYPE, PrefConstants.DEFAULT_HINT);
		this.preferenceDao.putBoolean(PrefConstants.HINT_ANOTHER_BY_SWYPE, hint_1);

		boolean hint_2 = prefs.getBoolean(PrefConstants.HINT_SWYPE, PrefConstants.DEFAULT_HINT);
		this.preferenceDao.putBoolean(PrefConstants.HINT_SWYPE, hint_2);

		boolean hint_3 = prefs.getBoolean(PrefConstants.HINT_TIP_VIA_SETTINGS, PrefConstants.DEFAULT_HINT);
		this.preferenceDao.putBoolean(PrefConstants.HINT_TIP_VIA_SETTINGS, hint_3);

	}

	/**
	 * Copies the preference table back into shared preferences. Strings that come back null and
	 * longs equal to -1 leave the current value in place, while booleans are always written with
	 * whatever preferenceDao returns.
	 */
	private void importProperties() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();

		String last_city = this.preferenceDao.getString(PrefConstants.LAST_CITY);
		if (last_city != null) {
			edit.putString(PrefConstants.LAST_CITY, last_city);
		}

		long last_currency = this.preferenceDao.getLong(PrefConstants.LAST_CURRENCY);
		if (last_currency != -1) {
			edit.putLong(PrefConstants.LAST_CURRENCY, last_currency);
		}

		// Narrowed to int because LAST_CATEGORY is read with getInt elsewhere in this class.
		int last_category = (int) this.preferenceDao.getLong(PrefConstants.LAST_CATEGORY);
		if (last_category != -1) {
			edit.putInt(PrefConstants.LAST_CATEGORY, last_category);
		}

		String date_format = this.preferenceDao.getString(PrefConstants.DATE_FORMAT);
		if (date_format != null) {
			edit.putString(PrefConstants.DATE_FORMAT, date_format);
		}
		// The editor stays usable after this commit, and the final commit stores the rest.
		edit.commit();

		boolean vibrations = this.preferenceDao.getBoolean(PrefConstants.VIBRATIONS);
		edit.putBoolean(PrefConstants.VIBRATIONS, vibrations);

		String place_list_sorting = this.preferenceDao.getString(PrefConstants.PLACE_LIST_SORTING);
		if (place_list_sorting != null) {
			edit.putString(PrefConstants.PLACE_LIST_SORTING, place_list_sorting);
		}

		String item_list_sorting = this.preferenceDao.getString(PrefConstants.ITEM_LIST_SORTING);
		if (item_list_sorting != null) {
			edit.putString(PrefConstants.ITEM_LIST_SORTING, item_list_sorting);
		}

		boolean display_name_lock = this.preferenceDao.getBoolean(PrefConstants.DISPLAY_NAME_LOCK);
		edit.putBoolean(PrefConstants.DISPLAY_NAME_LOCK, display_name_lock);

		String display_name_length = this.preferenceDao.getString(PrefConstants.DISPLAY_NAME_LENGTH);
		if (display_name_length != null) {
			edit.putString(PrefConstants.DISPLAY_NAME_LENGTH, display_name_length);
		}

		boolean show_place_spending = this.preferenceDao.getBoolean(PrefConstants.SHOW_PLACE_SPENDING);
		edit.putBoolean(PrefConstants.SHOW_PLACE_SPENDING, show_place_spending);

		boolean show_place_sheets = this.preferenceDao.getBoolean(PrefConstants.SHOW_PLACE_SHEETS);
		edit.putBoolean(PrefConstants.SHOW_PLACE_SHEETS, show_place_sheets);

		boolean show_currency_sign = this.preferenceDao.getBoolean(PrefConstants.SHOW_CURRENCY_SIGN);
		edit.putBoolean(PrefConstants.SHOW_CURRENCY_SIGN, show_currency_sign);

		String theme_name = this.preferenceDao.getString(PrefConstants.SHEET_THEME);
		if (theme_name != null) {
			edit.putString(PrefConstants.SHEET_THEME, theme_name);
		}

		boolean sheet_show_name = this.preferenceDao.getBoolean(PrefConstants.SHEET_SHOW_NAME);
		edit.putBoolean(PrefConstants.SHEET_SHOW_NAME, sheet_show_name);

		boolean sheet_show_place = this.preferenceDao.getBoolean(PrefConstants.SHEET_SHOW_PLACE);
		edit.putBoolean(PrefConstants.SHEET_SHOW_PLACE, sheet_show_place);

		boolean sheet_show_date = this.preferenceDao.getBoolean(PrefConstants.SHEET_SHOW_DATE);
		edit.putBoolean(PrefConstants.SHEET_SHOW_DATE, sheet_show_date);

		boolean sheet_show_item_count = this.preferenceDao.getBoolean(PrefConstants.SHEET_SHOW_ITEM_COUNT);
		edit.putBoolean(PrefConstants.SHEET_SHOW_ITEM_COUNT, sheet_show_item_count);

		String tip_display_type = this.preferenceDao.getString(PrefConstants.TIP_DISPLAY_TYPE);
		if (tip_display_type != null) {
			edit.putString(PrefConstants.TIP_DISPLAY_TYPE, tip_display_type);
		}

		String tip_percentage = this.preferenceDao.getString(PrefConstants.TIP_PERCENTAGE);
		if (tip_percentage != null) {
			edit.putString(PrefConstants.TIP_PERCENTAGE, tip_percentage);
		}

		boolean hint_1 = this.preferenceDao.getBoolean(PrefConstants.HINT_ANOTHER_BY_SWYPE);
		edit.putBoolean(PrefConstants.HINT_ANOTHER_BY_SWYPE, hint_1);

		boolean hint_2 = this.preferenceDao.getBoolean(PrefConstants.HINT_SWYPE);
		edit.putBoolean(PrefConstants.HINT_SWYPE, hint_2);

		boolean hint_3 = this.preferenceDao.getBoolean(PrefConstants.HINT_TIP_VIA_SETTINGS);
		edit.putBoolean(PrefConstants.HINT_TIP_VIA_SETTINGS, hint_3);

		edit.commit();

	}

	@Override
	public Login getLogin() {
		return this.loginDao.get();
	}

	@Override
	public void saveNewLogin(Login login) {
		this.loginDao.delete();
		this.loginDao.save(login);
	}

	@Override
	public List<RecentSheetHeader> getRecentSheets(final int count) {
		List<RecentSheetHeader> recentSheets = new ArrayList<RecentSheetHeader>();
		String sql = "SELECT sheet._id, sheet.name, place.name FROM sheet LEFT JOIN place ON sheet.place_id = place._id ORDER BY sheet.created DESC, sheet.timestamp DESC LIMIT " + count;
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			do {
				RecentSheetHeader sheetHeader = new RecentSheetHeader(c.getLong(0),c.getString(1), c.getString(2)); 
				recentSheets.add(sheetHeader);
			} while (c.moveToNext());
		}
		if (!c.isClosed()) {
			c.close();
		}
		return recentSheets;
	}

	
}
