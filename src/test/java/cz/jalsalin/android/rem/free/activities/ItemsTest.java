/*
 * Robolectric tests that drive the item screens through their own views and then read the stored
 * result back from `TestData.dataManager()`. Each test works on a fresh place from `setUp` and
 * starts activities with the same intent extras the app uses. It types into fields, clicks
 * buttons, and reads or answers the newest dialog through the `ItemsUi` helpers. Where one screen
 * starts another for a result, the test builds the second activity from the captured intent and
 * hands its result back by hand. `itemList` must run before `mItemList` is used, because only that
 * helper sets it.
 */
package cz.jalsalin.android.rem.free.activities;

import static cz.jalsalin.android.rem.free.activities.ItemsUi.answer;
import static cz.jalsalin.android.rem.free.activities.ItemsUi.dialog;
import static cz.jalsalin.android.rem.free.activities.ItemsUi.layout;
import static cz.jalsalin.android.rem.free.activities.ItemsUi.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.adapter.CategoryArrayAdapter;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.ItemAmount;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.model.Sheet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

	/**
	 * The place every test adds its items to. Assertions read items through `items()` instead of
	 * this object, so they see what the activities saved.
	 */
	private Place mPlace;
	/**
	 * Kept so a test can pause and resume the item list and make it reload after an edit. Only
	 * `itemList` sets it, so it is null until that helper runs.
	 */
	private ActivityController<ItemListActivity> mItemList;

	@Before
	public void setUp() {
		// Runs before each test, so no test sees another test's place or items.
		mPlace = TestData.place("Pub", "Brno", "EUR");
	}

	/** NewItemActivity as PlaceDetailsActivity (mode 1) or the sheet (mode 0) starts it. */
	private NewItemActivity newItem(int mode) {
		// Mode and place id go under the literal keys "key_mode" and "key_place_id", with the mode
		// taken from the caller.
		Intent intent = new Intent().putExtra("key_mode", mode).putExtra("key_place_id", mPlace.getId());
		// `setup()` runs the activity through create, start and resume, so its views exist and can
		// be clicked at once.
		return Robolectric.buildActivity(NewItemActivity.class, intent).setup().get();
	}

	/**
	 * Sets the text directly rather than simulating key presses; text watchers on the field still
	 * fire, which the display-name test depends on.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Takes a root view rather than an activity, so it can read a single pager page as well as a
	 * whole window.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Re-reads the place from the data manager on every call, so each assertion sees the current
	 * stored items.
	 */
	private List<Item> items() {
		return TestData.dataManager().getPlace(mPlace.getId()).getItems();
	}

	@Test
	public void newItemWarnsOnEmptyNameAndBadPrice() {
		NewItemActivity a = newItem(1);
		// With the name still empty, the name warning comes before any price check.
		a.findViewById(R.id.new_item_create).performClick();
		assertEquals(a.getString(R.string.newItem_warn_emptyName), message());

		type(a, R.id.new_item_name, "Beer");
		// A comma decimal such as "2,5" gives a format warning, which is a different message from
		// the one for an empty price two steps below.
		type(a, R.id.new_item_price, "2,5");
		a.findViewById(R.id.new_item_create).performClick();
		assertEquals(a.getString(R.string.priceHistory_warn_wrongPriceFormat), message());
		type(a, R.id.new_item_price, "");
		a.findViewById(R.id.new_item_create).performClick();
		assertEquals(a.getString(R.string.priceHistory_warn_emptyPrice), message());
		// None of the three rejected attempts stored an item.
		assertTrue(items().isEmpty());

		// "2.5" parses, so the item is saved with price 2.5 and the form closes.
		type(a, R.id.new_item_price, "2.5");
		a.findViewById(R.id.new_item_create).performClick();
		assertEquals(2.5, items().get(0).getPrice(), 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void existingNameAsksFirst() {
		// A stored "Beer" makes the same name trigger the exists question instead of a plain save.
		TestData.item(mPlace, "Beer", 2);
		NewItemActivity a = newItem(1);
		type(a, R.id.new_item_name, "Beer");
		type(a, R.id.new_item_price, "3");
		a.findViewById(R.id.new_item_create).performClick();
		assertEquals(a.getString(R.string.newItem_warn_exists), message());
		// The negative answer cancels the save, so the count stays at 1.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, items().size());

		// The second click reuses the fields already typed; the positive answer saves a second
		// item with the same name, giving 2.
		a.findViewById(R.id.new_item_create).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, items().size());
	}

	@Test
	public void lockedDisplayNameFollowsNameCutToPreferredLength() {
		// The preference is stored as the string "5". `commit()` writes it before the activity is
		// created and reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("display_name_length", "5").commit();
		NewItemActivity a = newItem(1);
		type(a, R.id.new_item_name, "Strawberry");
		// While locked, the display name tracks the name cut to 5 characters ("Strawberry" becomes
		// "Straw"), and the field is disabled.
		assertEquals("Straw", text(a.getWindow().getDecorView(), R.id.new_item_displayName));
		assertFalse(a.findViewById(R.id.new_item_displayName).isEnabled());

		// The lock toggle frees the field. "Yog" is then kept even though the name changes
		// afterwards, so the stored display name is "Yog" and not a cut of "Strawberry yoghurt".
		a.findViewById(R.id.new_item_lockDisplayName).performClick();
		type(a, R.id.new_item_displayName, "Yog");
		type(a, R.id.new_item_name, "Strawberry yoghurt");
		type(a, R.id.new_item_price, "1");
		a.findViewById(R.id.new_item_create).performClick();
		assertEquals("Yog", items().get(0).getDisplayName());
	}

	@Test
	public void categoryIsPickedInCategoryList() {
		NewItemActivity a = newItem(1);
		// The category widget starts a screen for a result. The test takes that intent and builds
		// `CategoryListActivity` from it itself.
		a.findViewById(R.id.new_item_categoryWidget).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, pick.intent).setup().get();
		// Without a measured layout the `ListView` has no child views, and `getChildAt` below
		// would have nothing to click.
		layout(list);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The test relies on a category named "Wine" already being in the data manager.
		Category wine = TestData.dataManager().getCategory(TestData.dataManager().getCategoryIdIfExists("Wine"));
		int position = 0;
		// Walks adapter positions until it finds the Wine row, so the test does not depend on the
		// list's sort order.
		while (!wine.equals(((CategoryArrayAdapter) rows.getAdapter()).getCategory(position))) {
			position++;
		}
		rows.performItemClick(rows.getChildAt(position), position, 0);
		assertTrue(list.isFinishing());
		Intent result = shadowOf(list).getResultIntent();
		// The list returns the chosen id under `KEY_CATEGORY_ID`; -1 is only the fallback when the
		// extra is absent.
		assertEquals(wine.getId(), result.getLongExtra(CategoryListActivity.KEY_CATEGORY_ID, -1));

		// Delivers the list's result to the item form as the reply to the original request.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, result);
		assertEquals("Wine", text(a.getWindow().getDecorView(), R.id.new_item_categoryName));
		type(a, R.id.new_item_name, "Merlot");
		type(a, R.id.new_item_price, "4");
		a.findViewById(R.id.new_item_create).performClick();
		// The saved item carries Wine's id, not only the shown label.
		assertEquals(wine.getId(), items().get(0).getCategoryId());
		// the next new item starts on it
		assertEquals("Wine", text(newItem(1).getWindow().getDecorView(), R.id.new_item_categoryName));
	}

	@Test
	public void fromSheetReturnsIdAndAddToSheetToggle() {
		// Mode 0 is the sheet's way of starting the form. In this mode the add-to-sheet row is
		// shown.
		NewItemActivity a = newItem(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.new_item_addToSheet_layout).getVisibility());
		// Clicking the row's text flips the option. Reading it with a default of true then proves
		// that false was written explicitly.
		a.findViewById(R.id.new_item_addToSheet_text).performClick();
		type(a, R.id.new_item_name, "Beer");
		type(a, R.id.new_item_price, "2");
		a.findViewById(R.id.new_item_create).performClick();

		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// In sheet mode the form returns the new item's id so the caller can use it.
		assertEquals(items().get(0).getId(), result.getLongExtra(NewItemActivity.KEY_RESULT_ID, -1));
		assertFalse(result.getBooleanExtra(NewItemActivity.KEY_ADD_TO_SHEET, true));
	}

	/**
	 * Opens the form in update mode for an existing item and changes only the price. It asserts
	 * that the price question appears, and leaves the answer to the caller.
	 */
	private NewItemActivity editPrice(Item item, String price) {
		Intent intent = new Intent().putExtra("key_mode", NewItemActivity.MODE_UPDATE).putExtra("key_id", item.getId());
		NewItemActivity a = Robolectric.buildActivity(NewItemActivity.class, intent).setup().get();
		type(a, R.id.new_item_price, price);
		a.findViewById(R.id.new_item_create).performClick();
		assertEquals(a.getString(R.string.newItem_warn_priceMode), message());
		return a;
	}

	@Test
	public void changedPriceIsReplacedOrStartsFromDate() {
		Item beer = TestData.item(mPlace, "Beer", 2.5);
		editPrice(beer, "3");
		// The positive answer replaces the current price, so the history still holds one entry,
		// now 3.
		answer(AlertDialog.BUTTON_POSITIVE);
		List<Price> prices = TestData.dataManager().getPriceList(beer.getId());
		assertEquals(1, prices.size());
		assertEquals(3, prices.get(0).getPrice(), 0);

		NewItemActivity a = editPrice(beer, "3.5");
		// The negative answer asks for a start date instead. The date picker is set to year 2030,
		// month 0, day 1, before confirming.
		answer(AlertDialog.BUTTON_NEGATIVE);
		((DatePickerDialog) dialog()).getDatePicker().updateDate(2030, 0, 1);
		answer(AlertDialog.BUTTON_POSITIVE);
		prices = TestData.dataManager().getPriceList(beer.getId());
		assertEquals(2, prices.size());
		// The new price is added beside the old one (2 entries), is listed first, and has its date
		// stored with the picker's zero-based month as "2030-00-01".
		assertEquals("2030-00-01", prices.get(0).getCreated());
		assertEquals(3.5, prices.get(0).getPrice(), 0);
		assertTrue(a.isFinishing());
	}

	/** Beer is on a sheet three times, Wine on none; the list opens from the place's side menu. */
	private ItemListActivity itemList(Item beer) {
		// Builds one sheet for the place, dated in the same zero-based month format, and puts beer
		// on it with an amount of 3. The item list is then reached the way a user would: through
		// the place details side menu.
		Sheet sheet = TestData.sheet(mPlace, "Friday", "2024-00-05");
		TestData.dataManager().saveSheetItem(sheet.getId(), new ItemAmount(beer, 3, 1L));
		Intent intent = new Intent().putExtra(PlaceDetailsActivity.PLACE_ID, mPlace.getId());
		PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class, intent).setup().get();
		// Runs pending work and lays out the details screen before its side-menu entry is clicked.
		layout(details);
		details.findViewById(R.id.placeSideNav_itemList).performClick();
		// Builds the item list from the intent the details screen started, and keeps the
		// controller in `mItemList`.
		mItemList = Robolectric.buildActivity(ItemListActivity.class, shadowOf(details).getNextStartedActivity()).setup();
		ItemListActivity a = mItemList.get();
		layout(a);
		ListView rows = (ListView) a.findViewById(R.id.item_list_list);
		// Clicking the first row switches the screen to the detail pager. A second layout is
		// needed so the pager holds its pages.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		layout(a);
		return a;
	}

	@Test
	public void itemListShowsEachItemsDetails() {
		Item beer = TestData.item(mPlace, "Beer", 2.5);
		TestData.item(mPlace, "Wine", 4);
		ItemListActivity a = itemList(beer);
		// Opening an item hides the list behind the pager.
		assertEquals(View.GONE, a.findViewById(R.id.item_list_list).getVisibility());

		ViewGroup pager = (ViewGroup) a.findViewById(R.id.item_list_pager);
		Map<String, String> uses = new HashMap<String, String>();
		// Pages are keyed by item name, so the check does not depend on page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			uses.put(text(page, R.id.item_detail_name), text(page, R.id.item_detail_item_count)
					+ text(page, R.id.item_detail_sheet_count) + text(page, R.id.item_detail_spending));
		}
		// Beer: 3 units on 1 sheet, and 3 × 2.5 gives a spending of 7.5 in the place's EUR, shown
		// as €. Wine is on no sheet, so every figure is 0.
		assertEquals("3x1x7.5 €", uses.get("Beer"));
		assertEquals("0x0x0 €", uses.get("Wine"));

		// Back from the pager returns to the list instead of closing the activity.
		a.onBackPressed();
		assertEquals(View.VISIBLE, a.findViewById(R.id.item_list_list).getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void itemListOpensPriceHistoryAndEdit() {
		Item beer = TestData.item(mPlace, "Beer", 2.5);
		ItemListActivity a = itemList(beer);
		// The price history intent carries the shown item's id and the place's currency id.
		a.findViewById(R.id.item_list_priceHistory).performClick();
		Intent history = shadowOf(a).getNextStartedActivity();
		assertEquals(PriceHistoryActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(beer.getId(), history.getLongExtra(PriceHistoryActivity.KEY_ITEM_ID, -1));
		assertEquals(mPlace.getCurrencyId(), history.getLongExtra(PriceHistoryActivity.KEY_CURRENCY_ID, -1));

		// The editor opens from the intent the list started. Only the name changes, so the save
		// needs no price question.
		a.findViewById(R.id.item_list_edit).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		NewItemActivity editor = Robolectric.buildActivity(NewItemActivity.class, edit).setup().get();
		type(editor, R.id.new_item_name, "Lager");
		editor.findViewById(R.id.new_item_create).performClick();
		// A pause and resume lets the list reload, and a new layout rebuilds the pages, so page 0
		// shows "Lager".
		mItemList.pause().resume();
		layout(a);
		assertEquals("Lager", text(((ViewGroup) a.findViewById(R.id.item_list_pager)).getChildAt(0), R.id.item_detail_name));
	}

	@Test
	public void itemListDeletesItemWithItsSheetsAfterQuestion() {
		Item beer = TestData.item(mPlace, "Beer", 2.5);
		TestData.item(mPlace, "Wine", 4);
		ItemListActivity a = itemList(beer);
		// The sheet is fetched before deletion so its id can be checked afterwards.
		Sheet sheet = TestData.dataManager().getSheetsByPlace(mPlace).get(0);

		// The shown item is on a sheet, so the question warns about sheets. Confirming removes the
		// item and that sheet, leaving only Wine.
		a.findViewById(R.id.item_list_delete).performClick();
		assertEquals(a.getString(R.string.itemList_warn_removeWithSheets_message), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, items().size());
		assertNull(TestData.dataManager().getSheet(sheet.getId()));

		// The item now shown is on no sheet, so the plain remove question appears. Once no items
		// remain, the list is visible again.
		a.findViewById(R.id.item_list_delete).performClick();
		assertEquals(a.getString(R.string.itemList_warn_remove_message), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(items().isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.item_list_list).getVisibility());
	}
}
