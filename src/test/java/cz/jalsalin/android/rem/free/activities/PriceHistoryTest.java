/*
 * Drives the price history screen of one item with Robolectric. setUp stores a place and an item
 * priced 2, then opens the screen with the item's id and the currency id, as the item list does.
 * Each test works the screen through the helpers keys, pickDate and rowAction. It then checks the
 * prices read back by prices(), so it asserts what the database holds rather than what the list
 * shows. Adding a price shows the keypad first and the date picker after it.
 */
package cz.jalsalin.android.rem.free.activities;

import static cz.jalsalin.android.rem.free.activities.ItemsUi.answer;
import static cz.jalsalin.android.rem.free.activities.ItemsUi.dialog;
import static cz.jalsalin.android.rem.free.activities.ItemsUi.layout;
import static cz.jalsalin.android.rem.free.activities.ItemsUi.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.dialog.NumberInputDialog;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.util.DateHandler;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Price history of an item priced 2 from today, opened as the item list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceHistoryTest {

	private Item mItem;
	private PriceHistoryActivity mActivity;

	@Before
	public void setUp() {
		Place place = TestData.place("Pub", "Brno", "EUR");
		mItem = TestData.item(place, "Beer", 2);
		Intent intent = new Intent().putExtra(PriceHistoryActivity.KEY_ITEM_ID, mItem.getId())
				.putExtra(PriceHistoryActivity.KEY_CURRENCY_ID, place.getCurrencyId());
		// setup() takes the activity through create, start and resume, so the list is filled
		// before a test touches it.
		mActivity = Robolectric.buildActivity(PriceHistoryActivity.class, intent).setup().get();
	}

	private List<Price> prices() {
		// Reads the item's prices from the database. In these tests the current price comes first,
		// so index 1 is the older one.
		return TestData.dataManager().getPriceList(mItem.getId());
	}

	/** Presses the keys of the open number dialog, then OK. */
	private static void keys(int... ids) {
		// Buttons are looked up by id inside the dialog that ItemsUi reports as open. An id the
		// dialog lacks gives a null view, and the click then throws.
		Dialog keypad = dialog();
		for (int id : ids) {
			keypad.findViewById(id).performClick();
		}
		keypad.findViewById(R.id.calc_ok).performClick();
	}

	/**
	 * DatePicker months count from zero, and the stored date keeps that number: month 1 is saved
	 * as 01, as the first test shows.
	 */
	private static void pickDate(int year, int month, int day) {
		((DatePickerDialog) dialog()).getDatePicker().updateDate(year, month, day);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** Expands the row and clicks one of its actions. */
	private void rowAction(int position, int action) {
		// Lays the list out first so its rows exist as child views. getChildAt counts from the
		// first visible row, so the position only matches while the list is not scrolled.
		layout(mActivity);
		ListView list = (ListView) mActivity.findViewById(R.id.price_history_list);
		list.performItemClick(list.getChildAt(position), position, 0);
		// The click expands the row, and a second layout is needed before its action buttons can
		// be found.
		layout(mActivity);
		list.getChildAt(position).findViewById(action).performClick();
	}

	@Test
	public void newPriceFromDateAndRefusedDuplicateDate() {
		mActivity.findViewById(R.id.price_history_new).performClick();
		// Keys 4, point and 5 give 4.5. The date 2020, month 1, day 3 is stored as 2020-01-03,
		// which is older than today's price, so the new price lands at index 1 and the list shows
		// two rows.
		keys(R.id.calc_n4, R.id.calc_point, R.id.calc_n5);
		pickDate(2020, 1, 3);
		assertEquals(2, prices().size());
		assertEquals("2020-01-03", prices().get(1).getCreated());
		assertEquals(4.5, prices().get(1).getPrice(), 0);
		assertEquals(2, ((ListView) mActivity.findViewById(R.id.price_history_list)).getCount());

		// A second price on the same date is refused with a warning, and the count stays at 2.
		mActivity.findViewById(R.id.price_history_new).performClick();
		keys(R.id.calc_n5);
		pickDate(2020, 1, 3);
		assertEquals(mActivity.getString(R.string.priceHistory_warn_dateExists), message());
		assertEquals(2, prices().size());
	}

	@Test
	public void keypadKeepsUnparseableInputOpen() {
		mActivity.findViewById(R.id.price_history_new).performClick();
		Dialog keypad = dialog();
		// Two points are not a number, so OK leaves the same keypad showing. After clearing, 0 and
		// 7 are accepted and the date picker follows.
		keys(R.id.calc_point, R.id.calc_point);
		assertTrue(keypad.isShowing());
		assertTrue(keypad instanceof NumberInputDialog);
		keys(R.id.calc_clear, R.id.calc_n0, R.id.calc_n7);
		assertTrue(dialog() instanceof DatePickerDialog);
	}

	@Test
	public void priceValueAndStartDateChange() {
		// Row 0 holds the only price, and changing its value edits that price in place rather than
		// adding one.
		rowAction(0, R.id.price_row_changePrice);
		keys(R.id.calc_n3);
		assertEquals(3, prices().get(0).getPrice(), 0);

		rowAction(0, R.id.price_row_changeDate);
		pickDate(2021, 5, 7);
		assertEquals("2021-05-07", prices().get(0).getCreated());
		// The start date moves to 2021-05-07, which is before today, so price 3 is still the one
		// used for today.
		assertEquals(3, TestData.dataManager().getItem(mItem.getId(), DateHandler.getInternalDateToday()).getPrice(), 0);
	}

	@Test
	public void deleteAsksAndKeepsTheOnlyPrice() {
		// With a single price, delete asks with its own message, and confirming still leaves that
		// one price.
		rowAction(0, R.id.price_row_delete);
		assertEquals(mActivity.getString(R.string.priceHistory_warn_deleteSingle_message), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, prices().size());

		// An older price of 1 is saved directly. Month 00 follows the picker's zero-based month,
		// so its date lies before today.
		Price old = new Price(1);
		old.setItemId(mItem.getId());
		old.setCreated("2020-00-01");
		TestData.dataManager().savePrice(old);
		// The screen is built again from the same intent so that its list is read anew and shows
		// both prices.
		mActivity = Robolectric.buildActivity(PriceHistoryActivity.class, mActivity.getIntent()).setup().get();
		rowAction(1, R.id.price_row_delete);
		assertEquals(mActivity.getString(R.string.priceHistory_warn_delete_message), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Deleting the older row leaves only the current price of 2.
		assertEquals(1, prices().size());
		assertEquals(2, prices().get(0).getPrice(), 0);
	}
}
