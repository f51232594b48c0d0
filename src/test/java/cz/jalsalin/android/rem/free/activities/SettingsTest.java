/*
 * Exercises the preference screen as a user reaches it, from the side menu of the place list. It
 * checks that each list preference shows and stores the picked entry, and that other screens then
 * use the stored values. openSettings and click are static and package-private, so other tests in
 * this package can reuse them. click finds a preference's row in the list adapter and taps it, and
 * choose then picks an entry in the dialog that tap opened. After each tap the main looper is
 * idled so that posted work runs before the next assertion.
 */
package cz.jalsalin.android.rem.free.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.util.DateHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens the settings as the user does, from the side menu of the place list. */
	static PrefActivity openSettings() {
		PlaceListActivity places = Robolectric.buildActivity(PlaceListActivity.class).setup().get();
		// Idling runs the work the place list posted during setup before its side menu is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		places.findViewById(R.id.mainSideNav_settings).performClick();
		// The click only records the started intent. The settings screen is built by hand from
		// that intent after its target class is checked.
		Intent intent = shadowOf(places).getNextStartedActivity();
		assertEquals(PrefActivity.class.getName(), intent.getComponent().getClassName());
		PrefActivity settings = Robolectric.buildActivity(PrefActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/** Taps the row of the preference in the settings list. */
	static void click(PrefActivity settings, String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by object identity with the Preference, not by key or title,
			// because the adapter's items are the preferences themselves.
			if (adapter.getItem(i) == settings.findPreference(key)) {
				list.performItemClick(null, i, adapter.getItemId(i));
				// Idling lets the tapped preference open its dialog or start its screen before the
				// caller looks for it.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A key without a row fails the test here instead of clicking nothing.
		throw new AssertionError("no row " + key);
	}

	/** Opens the list preference's dialog and picks the entry at the index. */
	private static void choose(PrefActivity settings, String key, int index) {
		click(settings, key);
		// The latest alert dialog is the one the tap just opened, and clickOnItem picks its entry
		// by a zero-based index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String summary(PrefActivity settings, String key) {
		// A preference whose summary is null makes this throw.
		return settings.findPreference(key).getSummary().toString();
	}

	@Test
	public void listsShowStoredValueAndStoreTheChoice() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		PrefActivity settings = openSettings();
		// The default date format's summary is computed from the regional format of the example
		// date, so it matches whatever that date looks like in the test environment.
		String[][] lists = {
				// key, summary of the default, index chosen, its summary, its stored value
				{ "theme_name", "Blackboard", "3", "Light", "light" },
				{ "tip_display_type", "Only when not zero", "0", "Always", "always" },
				{ "tip_percentage", "15 %", "7", "7 %", "7" },
				{ "place_list_sorting", "By last visit", "0", "By name", "place_by_name" },
				{ "item_list_sorting", "By name", "1", "By count", "item_by_count" },
				{ "display_name_length", "12 characters", "4", "5 characters", "5" },
				{ "date_format3", DateHandler.getFormattedDate("regional", DateHandler.getExampleDate()), "9",
						"2014-12-31", "yyyy-MM-dd" } };
		// The key is the assertion message, so a failure names the list that broke. The choice is
		// checked both in the shared preferences and on the ListPreference itself.
		for (String[] list : lists) {
			assertEquals(list[0], list[1], summary(settings, list[0]));
			choose(settings, list[0], Integer.parseInt(list[2]));
			assertEquals(list[0], list[3], summary(settings, list[0]));
			assertEquals(list[0], list[4], prefs.getString(list[0], null));
			assertEquals(list[4], ((ListPreference) settings.findPreference(list[0])).getValue());
		}
		// a new settings screen shows the stored choices, and the dates use the chosen format
		settings = openSettings();
		assertEquals("Light", summary(settings, "theme_name"));
		assertEquals("7 %", summary(settings, "tip_percentage"));
		// Index 9 of date_format3 stored yyyy-MM-dd, so formatting through the context now turns
		// the example date into 2014-12-31.
		assertEquals("2014-12-31", DateHandler.getFormattedDate(context, DateHandler.getExampleDate()));
	}

	@Test
	public void choicesAreUsedByPlaceListNewItemAndNewSheet() {
		// Zoo gets a sheet, so the two places differ by visit. The name sorting chosen below must
		// still put Anchor first.
		Place zoo = TestData.place("Zoo", "Brno", "CZK");
		TestData.place("Anchor", "Praha", "CZK");
		TestData.sheet(zoo, "visit", "2026-00-10");
		PrefActivity settings = openSettings();
		choose(settings, "place_list_sorting", 0);
		// Index 4 is 5 characters, so Strawberry's display name is cut to Straw. Index 7 is 7 %,
		// which a new sheet shows as 7.0 %.
		choose(settings, "display_name_length", 4);
		choose(settings, "tip_percentage", 7);

		// The screens are built after the choices are made, so they read the stored values when
		// they start.
		PlaceListActivity places = Robolectric.buildActivity(PlaceListActivity.class).setup().get();
		ListView list = (ListView) places.findViewById(android.R.id.list);
		assertEquals("Anchor", ((Place) list.getAdapter().getItem(0)).getName());

		Intent newItem = new Intent().putExtra(NewItemActivity.KEY_PLACE_ID, zoo.getId());
		NewItemActivity item = Robolectric.buildActivity(NewItemActivity.class, newItem).setup().get();
		((AutoCompleteTextView) item.findViewById(R.id.new_item_name)).setText("Strawberry");
		assertEquals("Straw", ((TextView) item.findViewById(R.id.new_item_displayName)).getText().toString());

		Intent newSheet = new Intent().putExtra(NewSheetActivity.KEY_PLACE_ID, zoo.getId());
		NewSheetActivity sheet = Robolectric.buildActivity(NewSheetActivity.class, newSheet).setup().get();
		assertEquals("7.0 %", ((TextView) sheet.findViewById(R.id.new_sheet_tip)).getText().toString());
	}

	@Test
	public void categoriesEntryOpensCategoryList() {
		PrefActivity settings = openSettings();
		// The categories row starts the category list with mode 1. Building that activity from the
		// intent checks that it starts without throwing.
		click(settings, "button_categories");
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra(CategoryListActivity.KEY_MODE, -1));
		Robolectric.buildActivity(CategoryListActivity.class, next).setup();
	}
}
