/*
 * Robolectric tests of the place screens: the place list, the new or edit place form, place
 * details, both side menus and the rate question. Tests build data through `TestData`, start
 * activities with the app's intent extras, and check each started screen with `next`, which
 * consumes the started intents one by one. Dialogs shown through a fragment tagged "simple_dialog"
 * are answered with `answer`. Clicks and answers are followed by `idle()`, so posted work and
 * fragment transactions finish before anything is checked. Sort choices and the rate counter live
 * in default `SharedPreferences`, which `prefs()` reads and writes.
 */
package cz.jalsalin.android.rem.free.activities;

import static cz.jalsalin.android.rem.free.TestData.dataManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.fragment.PlaceListFragment;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.statistics.ui.PlaceStatisticsActivity;
import cz.jalsalin.android.rem.free.statistics.ui.StatisticsActivity;
import cz.jalsalin.android.rem.free.util.VersionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	/**
	 * Runs all queued main-looper work. Screens here post their loading and dialogs, so checks
	 * made without this could see stale views.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Class name of the next activity the given one started, checked against the expected class. */
	private static Intent next(android.app.Activity activity, Class<?> expected) {
		// Takes the next started intent out of the queue, so successive calls see successive
		// starts, and asserts its target class.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Clicks a button of the util/Dialogs dialog that the activity shows. */
	private static void answer(FragmentActivity activity, int button) {
		// Idles first, so the dialog fragment's transaction is committed before it is looked up by
		// tag.
		idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("simple_dialog");
		((AlertDialog) dialog.getDialog()).getButton(button).performClick();
		idle();
	}

	private static void click(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * The default `SharedPreferences` of the test application, where this file sets and reads sort
	 * and rate-counter values.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A sheet of the place on the given date whose items cost the given price. */
	private static void visit(Place place, String created, double price) {
		// A price of 0 leaves the sheet empty: it counts as a visit but adds no spending. The item
		// name includes the date, so each item is distinct.
		Sheet sheet = TestData.sheet(place, "Visit", created);
		if (price > 0) {
			sheet.addItem(TestData.item(place, "Meal " + created, price));
		}
	}

	/**
	 * Concatenates the first letter of each place in adapter order, so a whole ordering compares
	 * as a short string like "GAB".
	 */
	private static String names(PlaceListFragment fragment) {
		ListAdapter adapter = fragment.getListAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.append(((Place) adapter.getItem(i)).getName().charAt(0));
		}
		return names.toString();
	}

	@Test
	public void placeListSortsByMenuAndPreferenceAndSearchesByName() {
		Place alpha = TestData.place("Alpha", "Praha", "CZK");
		Place beta = TestData.place("Beta", "Brno", "CZK");
		Place gamma = TestData.place("Gamma", "Zlin", "CZK");
		// Alpha has 1 sheet, 100 spent, last visit 2026-04-01. Beta has 3 sheets, 10 spent, last
		// 2026-00-03. Gamma has 2 sheets, 50 spent, last 2026-08-02.
		visit(alpha, "2026-04-01", 100);
		visit(beta, "2026-00-01", 10);
		visit(beta, "2026-00-02", 0);
		visit(beta, "2026-00-03", 0);
		visit(gamma, "2026-08-01", 50);
		visit(gamma, "2026-08-02", 0);

		PlaceListActivity list = Robolectric.buildActivity(PlaceListActivity.class).setup().get();
		idle();
		PlaceListFragment fragment = (PlaceListFragment) list.getSupportFragmentManager().findFragmentById(R.id.place_list_fragment);
		// no stored choice: last visit first
		assertEquals("GAB", names(fragment));
		int[] sorts = { R.id.place_list_menu_sort_by_name, R.id.place_list_menu_sort_by_city,
				R.id.place_list_menu_sort_by_spending, R.id.place_list_menu_sort_by_sheets };
		// Name gives ABG. City (Brno, Praha, Zlin) gives BAG. Spending, highest first (100, 50,
		// 10), gives AGB. Sheet count, highest first (3, 2, 1), gives BGA.
		String[] orders = { "ABG", "BAG", "AGB", "BGA" };
		for (int i = 0; i < sorts.length; i++) {
			// Calls the fragment's menu handler directly with a menu item carrying the sort id.
			// Each choice is stored, so after the loop the last one, "place_by_sheets", remains.
			fragment.onOptionsItemSelected(new ActionMenuItem(list, 0, sorts[i], 0, 0, "sort"));
			assertEquals(orders[i], names(fragment));
		}
		assertEquals("place_by_sheets", prefs().getString("place_list_sorting", null));

		// the stored choice sorts the list on the next start
		list = Robolectric.buildActivity(PlaceListActivity.class).setup().get();
		idle();
		fragment = (PlaceListFragment) list.getSupportFragmentManager().findFragmentById(R.id.place_list_fragment);
		assertEquals("BGA", names(fragment));

		// "ga" keeps only Gamma, so the name search ignores case. Closing the search restores all
		// places in the stored order.
		fragment.onQueryTextChange("ga");
		assertEquals("G", names(fragment));
		fragment.onClose();
		assertEquals("BGA", names(fragment));
	}

	@Test
	public void placeTapOpensDetailsLongTapEditsButtonAddsNew() {
		Place place = TestData.place("Alpha", "Praha", "CZK");
		PlaceListActivity list = Robolectric.buildActivity(PlaceListActivity.class).setup().get();
		idle();
		ListView listView = (ListView) list.findViewById(android.R.id.list);

		// A tap at position 0 opens details with the place id under "place_id". A long tap opens
		// the form in mode 1 with "key_place_id".
		listView.performItemClick(null, 0, 0);
		assertEquals(place.getId(), next(list, PlaceDetailsActivity.class).getLongExtra("place_id", -1));

		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
		Intent edit = next(list, NewPlaceActivity.class);
		assertEquals(1, edit.getIntExtra("key_mode", -1));
		assertEquals(place.getId(), edit.getLongExtra("key_place_id", -1));

		// The new-place button opens the form in mode 0.
		click(list, R.id.main_new_place);
		assertEquals(0, next(list, NewPlaceActivity.class).getIntExtra("key_mode", -1));
	}

	/** The side menu container of a recreated activity holds its one menu, which still answers. */
	private static <T extends android.app.Activity> T recreated(ActivityController<T> controller) {
		// After recreation the side-menu container must hold exactly one child, so the menu is not
		// added a second time.
		T activity = controller.recreate().get();
		idle();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.side_navigation_container)).getChildCount());
		return activity;
	}

	@Test
	public void rateQuestionComesAtTheDelayAndItsButtonsResetOrDisableIt() {
		int delay = VersionHandler.getRateDialogDelay();
		// The counter is set one below the delay. Starting the activity raises it to the delay,
		// but no question appears on that start.
		prefs().edit().putInt("rate_delay_counter2", delay - 1).commit();
		ActivityController<PlaceListActivity> controller = Robolectric.buildActivity(PlaceListActivity.class).setup();
		assertEquals(delay, prefs().getInt("rate_delay_counter2", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		int[] buttons = { DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE };
		// Each round resets the counter to the delay and resumes, which shows the question.
		// Neutral sets the counter to 1, while positive and negative set it to -1.
		int[] counters = { 1, -1, -1 };
		for (int i = 0; i < buttons.length; i++) {
			prefs().edit().putInt("rate_delay_counter2", delay).commit();
			controller.pause().resume();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(buttons[i]).performClick();
			idle();
			assertEquals(counters[i], prefs().getInt("rate_delay_counter2", 0));
		}
		// The one store intent started during the loop targets the market page for the app's
		// package id.
		Intent market = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("market://details?id=" + VersionHandler.getPackageId(), market.getDataString());

		// switched off: the counter stays and no question comes
		controller.pause().resume();
		// At -1 the question is switched off, so a resume leaves the counter unchanged.
		assertEquals(-1, prefs().getInt("rate_delay_counter2", 0));

		// without a store app the rate button tells so
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		prefs().edit().putInt("rate_delay_counter2", delay).commit();
		controller.pause().resume();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(controller.get().getString(R.string.rateDialog_noStore), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainSideMenuOpensScreensAndRecentSheets() {
		Place place = TestData.place("Alpha", "Praha", "CZK");
		Sheet sheet = TestData.sheet(place, "Friday", "2026-04-01");
		ActivityController<PlaceListActivity> controller = Robolectric.buildActivity(PlaceListActivity.class).setup();
		PlaceListActivity list = controller.get();
		idle();

		// Each of the main side-menu entries starts its own screen.
		click(list, R.id.mainSideNav_statistics);
		next(list, StatisticsActivity.class);
		click(list, R.id.mainSideNav_settings);
		next(list, PrefActivity.class);
		click(list, R.id.mainSideNav_about);
		next(list, AboutActivity.class);

		ListView recent = (ListView) list.findViewById(R.id.mainSideNav_recentSheets);
		// The first row of the recent-sheets list names the place. Tapping position 0 opens that
		// sheet under "sheet_id_key".
		assertEquals("Alpha", ((cz.jalsalin.android.rem.free.model.RecentSheetHeader) recent.getAdapter().getItem(0)).getPlaceName());
		recent.performItemClick(null, 0, 0);
		assertEquals(sheet.getId(), next(list, SheetActivity.class).getLongExtra("sheet_id_key", -1));

		// After recreation the side menu still starts screens.
		list = recreated(controller);
		click(list, R.id.mainSideNav_about);
		next(list, AboutActivity.class);
	}

	@Test
	public void newPlaceWarnsOnEmptyNameAsksOnDuplicateAndOpensDetails() {
		TestData.place("Alpha", "Praha", "CZK");
		NewPlaceActivity form = Robolectric.buildActivity(NewPlaceActivity.class).setup().get();
		((TextView) form.findViewById(R.id.new_place_city)).setText("Praha");
		// A name left empty warns before anything else, and the warning is dismissed with the
		// positive button.
		click(form, R.id.new_place_create);
		AlertDialog warning = (AlertDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("simple_dialog")).getDialog();
		assertEquals(form.getString(R.string.newPlace_warn_emptyName), shadowOf(warning).getMessage().toString());
		answer(form, DialogInterface.BUTTON_POSITIVE);

		((TextView) form.findViewById(R.id.new_place_name)).setText("Alpha");
		// A name that is already used asks first. The negative answer keeps one place and leaves
		// the form open.
		click(form, R.id.new_place_create);
		answer(form, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, dataManager().getPlaceHeaders().size());
		assertFalse(form.isFinishing());

		click(form, R.id.new_place_create);
		// The positive answer stores the duplicate, opens its details with the new id, and closes
		// the form.
		answer(form, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, dataManager().getPlaceHeaders().size());
		long id = next(form, PlaceDetailsActivity.class).getLongExtra("place_id", -1);
		assertEquals("Praha", dataManager().getPlace(id).getCity());
		assertTrue(form.isFinishing());

		// the next form starts with the last city and currency
		form = Robolectric.buildActivity(NewPlaceActivity.class).setup().get();
		assertEquals("Praha", ((TextView) form.findViewById(R.id.new_place_city)).getText().toString());
		assertEquals("USD", ((TextView) form.findViewById(R.id.new_place_currencyName)).getText().toString());
	}

	@Test
	public void editedPlaceKeepingItsOwnNameIsSavedWithoutQuestion() {
		Place place = TestData.place("Alpha", "Praha", "CZK");
		Intent intent = new Intent().putExtra("key_mode", 1).putExtra("key_place_id", place.getId());
		// Mode 1 with "key_place_id" loads the place into the form, including its name.
		NewPlaceActivity form = Robolectric.buildActivity(NewPlaceActivity.class, intent).setup().get();
		assertEquals("Alpha", ((TextView) form.findViewById(R.id.new_place_name)).getText().toString());

		((TextView) form.findViewById(R.id.new_place_city)).setText("Brno");
		// Keeping its own name raises no duplicate question. The form closes without opening
		// details, saves the city, and still leaves a single place.
		click(form, R.id.new_place_create);
		assertNull(form.getSupportFragmentManager().findFragmentByTag("simple_dialog"));
		assertTrue(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals("Brno", dataManager().getPlace(place.getId()).getCity());
		assertEquals(1, dataManager().getPlaceHeaders().size());
	}

	@Test
	public void detailsShowFiguresEditAndRemoveAfterQuestion() {
		Place place = TestData.place("Alpha", "Praha", "CZK");
		Sheet sheet = TestData.sheet(place, "Friday", "2026-04-01");
		// The tip is stored with `updateSheet` before the items are added. Two items at 50 each
		// give 100, plus 10% tip, which is 110 spending and 10 tip; one sheet gives an average tip
		// of 10.0 %. CZK is shown as Kč.
		sheet.setTipPercentage(10);
		dataManager().updateSheet(sheet);
		sheet.addItem(TestData.item(place, "Beer", 50));
		sheet.addItem(TestData.item(place, "Soup", 50));

		Intent intent = new Intent().putExtra("place_id", place.getId());
		PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class, intent).setup().get();
		idle();
		assertEquals("Alpha", details.getSupportActionBar().getTitle());
		assertEquals("1", ((TextView) details.findViewById(R.id.place_info_sheet_count)).getText().toString());
		assertEquals("2", ((TextView) details.findViewById(R.id.place_info_item_count)).getText().toString());
		assertEquals("110 Kč", ((TextView) details.findViewById(R.id.place_info_spending)).getText().toString());
		assertEquals("10 Kč", ((TextView) details.findViewById(R.id.place_info_tipOverall)).getText().toString());
		assertEquals("10.0 %", ((TextView) details.findViewById(R.id.place_info_tipAveragePercentage)).getText().toString());

		// The edit menu entry opens the form in mode 1 for this place.
		details.onOptionsItemSelected(new ActionMenuItem(details, 0, R.id.place_details_menu_edit, 0, 0, "edit"));
		Intent edit = next(details, NewPlaceActivity.class);
		assertEquals(1, edit.getIntExtra("key_mode", -1));
		assertEquals(place.getId(), edit.getLongExtra("key_place_id", -1));

		details.onOptionsItemSelected(new ActionMenuItem(details, 0, R.id.place_details_menu_remove, 0, 0, "remove"));
		// Answering the remove question with negative keeps the place and the screen.
		answer(details, DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(dataManager().getPlace(place.getId()));
		assertFalse(details.isFinishing());

		details.onOptionsItemSelected(new ActionMenuItem(details, 0, R.id.place_details_menu_remove, 0, 0, "remove"));
		// The positive answer deletes the place along with its sheets, leaving a sheet count of 0,
		// and closes the details.
		answer(details, DialogInterface.BUTTON_POSITIVE);
		assertNull(dataManager().getPlace(place.getId()));
		assertEquals(0, dataManager().getSheetCount());
		assertTrue(details.isFinishing());
	}

	@Test
	public void placeSideMenuReachesThePlaceScreens() {
		Place place = TestData.place("Alpha", "Praha", "CZK");
		Intent intent = new Intent().putExtra("place_id", place.getId());
		ActivityController<PlaceDetailsActivity> controller = Robolectric.buildActivity(PlaceDetailsActivity.class, intent).setup();
		PlaceDetailsActivity details = controller.get();
		idle();

		// The first two entries pass the id as "key_place_id" and the other three as "place_id".
		// The index check below depends on this order.
		int[] options = { R.id.placeSideNav_newSheet, R.id.placeSideNav_newItem, R.id.placeSideNav_sheetList,
				R.id.placeSideNav_itemList, R.id.placeSideNav_statistics };
		Class<?>[] screens = { NewSheetActivity.class, NewItemActivity.class, SheetListActivity.class,
				ItemListActivity.class, PlaceStatisticsActivity.class };
		for (int i = 0; i < options.length; i++) {
			click(details, options[i]);
			Intent started = next(details, screens[i]);
			assertEquals(place.getId(), started.getLongExtra(i < 2 ? "key_place_id" : "place_id", -1));
		}
		// After recreation, settings still opens. Home goes to the place list with exactly
		// `FLAG_ACTIVITY_CLEAR_TOP` as its flags.
		details = recreated(controller);
		click(details, R.id.placeSideNav_settings);
		next(details, PrefActivity.class);
		click(details, R.id.placeSideNav_home);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(details, PlaceListActivity.class).getFlags());
	}
}
