/*
 * Drives the sheet screens through Robolectric. Each test builds an activity from an Intent
 * carrying the extras that screen reads, clicks or touches its views, and then checks both the
 * next started Intent and what the data manager holds. Work posted to the main looper, such as
 * dialogs, dialog fragments and repeated tip steps, runs only when a test idles that looper, so
 * most actions are followed by an idle. The helpers wrap the started-activity shadow, raw touch
 * events and options-menu selection. A fresh place is created before each test, and the list,
 * pager and limit tests add their own sheets to it.
 */
package cz.jalsalin.android.rem.free.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.dialog.HintDialog;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.VersionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * New and edited sheet, the free version's limit, the sheet list and the sheet pager.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetsTest {

	/**
	 * Place that each test's sheets belong to unless a test creates another one; setUp rebuilds it
	 * before every test.
	 */
	private Place mPlace;

	@Before
	public void setUp() {
		mPlace = TestData.place("Pub", "Prague", "CZK");
	}

	/**
	 * Takes the next Intent the activity started, or null when none is queued; each call consumes
	 * one, so a second call sees the following start.
	 */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Sends one raw touch of the given action at point (1, 1), with down time 0 and the current
	 * uptime as event time; sending down, up and cancel separately lets a test hold a button
	 * between them.
	 */
	static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	/**
	 * Hands a menu item built with that id straight to the activity as if it were tapped, then
	 * idles the main looper so that work the handler posts, such as a dialog, has run before the
	 * test looks.
	 */
	static void select(SherlockFragmentActivity activity, int itemId) {
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, itemId, 0, 0, ""));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Chooses remove from the pager's menu and answers the latest alert dialog with the given
	 * button, then idles again so the deletion and the page refresh finish.
	 */
	private static void remove(SheetDetailsActivity pager, int button) {
		select(pager, R.id.sheet_details_menu_remove);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Text shown by the TextView with that id.
	 */
	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Traces the tip from the stored default of 10. Holding plus for 320 ms steps once on press
	 * and once more after 300 ms, giving 12, and a minus tap gives 11. Plus followed by cancel
	 * gives 12 and stays there through 500 ms of idling, and a last minus tap leaves 11, which the
	 * created sheet stores. Before that, an empty name must show the "simple_dialog" fragment
	 * without saving anything or finishing.
	 */
	@Test
	public void newSheetWarnsOnEmptyNameStepsTipAndOpensTheSheet() {
		// The tip preference is stored as a string and is written before the activity is built, so
		// the screen starts at 10.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("tip_percentage", "10").commit();
		// Mode 0 with a place id opens the screen for a new sheet at that place.
		NewSheetActivity activity = Robolectric.buildActivity(NewSheetActivity.class,
				new Intent().putExtra("key_place_id", mPlace.getId()).putExtra("key_mode", 0)).setup().get();
		assertEquals("10.0 %", text(activity, R.id.new_sheet_tip));

		// a held plus button repeats after 300 ms; a lifted minus button steps once
		View plus = activity.findViewById(R.id.new_sheet_incrementTip);
		touch(plus, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
		touch(plus, MotionEvent.ACTION_UP);
		assertEquals("12.0 %", text(activity, R.id.new_sheet_tip));
		View minus = activity.findViewById(R.id.new_sheet_decrementTip);
		touch(minus, MotionEvent.ACTION_DOWN);
		touch(minus, MotionEvent.ACTION_UP);
		assertEquals("11.0 %", text(activity, R.id.new_sheet_tip));
		// a press that a scrolling parent takes over steps once and stops
		touch(plus, MotionEvent.ACTION_DOWN);
		touch(plus, MotionEvent.ACTION_CANCEL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("12.0 %", text(activity, R.id.new_sheet_tip));
		touch(minus, MotionEvent.ACTION_DOWN);
		touch(minus, MotionEvent.ACTION_UP);

		// The picker takes a zero-based month, so (2024, 0, 5) is 5 January and is stored as
		// "2024-00-05".
		activity.findViewById(R.id.new_sheet_dateWidget).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Clearing the name before pressing create takes the empty-name path.
		activity.findViewById(R.id.new_sheet_clearName).performClick();
		activity.findViewById(R.id.new_sheet_create).performClick();
		// The warning is a dialog fragment, which is added only once the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("simple_dialog"));
		assertEquals(0, TestData.dataManager().getSheetCount());
		assertFalse(activity.isFinishing());

		((TextView) activity.findViewById(R.id.new_sheet_name)).setText("Lunch");
		activity.findViewById(R.id.new_sheet_create).performClick();
		// A valid name saves the sheet, starts the sheet screen with the new id under
		// "sheet_id_key" and finishes this screen.
		Intent intent = next(activity);
		assertEquals(SheetActivity.class.getName(), intent.getComponent().getClassName());
		Sheet sheet = TestData.dataManager().getSheet(intent.getLongExtra("sheet_id_key", -1));
		assertEquals("Lunch", sheet.getName());
		assertEquals(11, sheet.getTipPercentage(), 0);
		assertEquals("2024-00-05", sheet.getCreated());
		assertEquals(mPlace.getId(), sheet.getPlaceId());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Tests the hint stored under "hint_3". ShadowDialog keeps every dialog shown during the test,
	 * so a count that stays at 1 proves that no second hint appeared. This holds both on a later
	 * press in the same screen and in a new screen started with the key set to true.
	 */
	@Test
	public void tipHintShowsOnceAndItsCheckboxIsStored() {
		NewSheetActivity activity = Robolectric.buildActivity(NewSheetActivity.class,
				new Intent().putExtra("key_place_id", mPlace.getId())).setup().get();
		View plus = activity.findViewById(R.id.new_sheet_incrementTip);
		touch(plus, MotionEvent.ACTION_DOWN);
		touch(plus, MotionEvent.ACTION_UP);
		HintDialog hint = (HintDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.hint_newSheet_hintViaSettings),
				((TextView) hint.findViewById(R.id.dialogHint_message)).getText().toString());
		// unchecking "do not show again" stores false
		hint.findViewById(R.id.dialogHint_doNotShowAgain).performClick();
		hint.findViewById(R.id.dialogHint_ok).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hint_3", true));
		touch(plus, MotionEvent.ACTION_DOWN);
		touch(plus, MotionEvent.ACTION_UP);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// a checked hint is not offered by the next screen
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("hint_3", true).commit();
		activity = Robolectric.buildActivity(NewSheetActivity.class,
				new Intent().putExtra("key_place_id", mPlace.getId())).setup().get();
		touch(activity.findViewById(R.id.new_sheet_decrementTip), MotionEvent.ACTION_UP);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Mode 1 with a sheet id edits that sheet. The tip controls are hidden and the name is
	 * prefilled. Saving writes to the same sheet, sets RESULT_OK and starts nothing, so tip 7 and
	 * the creation date stay unchanged and the sheet count stays at one.
	 */
	@Test
	public void editedSheetKeepsItsTipAndReturnsOk() {
		Sheet sheet = TestData.sheet(mPlace, "Friday", "2024-04-12");
		sheet.setTipPercentage(7);
		TestData.dataManager().updateSheet(sheet);
		NewSheetActivity activity = Robolectric.buildActivity(NewSheetActivity.class, new Intent()
				.putExtra("key_sheet_id", sheet.getId()).putExtra("key_mode", 1)).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.new_sheet_tipLayout).getVisibility());
		assertEquals("Friday", text(activity, R.id.new_sheet_name));

		((TextView) activity.findViewById(R.id.new_sheet_name)).setText("Saturday");
		activity.findViewById(R.id.new_sheet_create).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(next(activity));
		sheet = TestData.dataManager().getSheet(sheet.getId());
		assertEquals("Saturday", sheet.getName());
		assertEquals(7, sheet.getTipPercentage(), 0);
		assertEquals("2024-04-12", sheet.getCreated());
		assertEquals(1, TestData.dataManager().getSheetCount());
	}

	/**
	 * Creates one sheet fewer than the demo limit, spread over two places, so a new sheet is still
	 * allowed. One more sheet brings the total to the limit, and then both the sheet list and the
	 * place details start DemoLimitActivity instead. With a limit of 5, for example, S1 to S4
	 * exist first and "Last" is the fifth.
	 */
	@Test
	public void theSheetLimitOpensDemoLimitWhoseButtonOpensTheFullVersion() {
		Place other = TestData.place("Cafe", "Brno", "EUR");
		// Even i go to the tested place and odd i to the other one, so the list's own place holds
		// only part of the sheets that are counted.
		for (int i = 1; i < VersionHandler.getDemoLimit(); i++) {
			TestData.sheet(i % 2 == 0 ? mPlace : other, "S" + i, "2024-01-0" + i);
		}
		// The sheet list and the place details both read the place under "place_id", while the
		// new-sheet screen reads it under "key_place_id".
		Intent placeIntent = new Intent().putExtra("place_id", mPlace.getId());
		SheetListActivity list = Robolectric.buildActivity(SheetListActivity.class, placeIntent).setup().get();
		list.findViewById(R.id.sheetList_newSheet).performClick();
		Intent intent = next(list);
		assertEquals(NewSheetActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(mPlace.getId(), intent.getLongExtra("key_place_id", -1));
		assertEquals(0, intent.getIntExtra("key_mode", -1));

		// the limit counts the sheets of every place
		TestData.sheet(other, "Last", "2024-02-01");
		list.findViewById(R.id.sheetList_newSheet).performClick();
		assertEquals(DemoLimitActivity.class.getName(), next(list).getComponent().getClassName());
		PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class, placeIntent).setup().get();
		details.findViewById(R.id.placeDetails_newSheet).performClick();
		assertEquals(DemoLimitActivity.class.getName(), next(details).getComponent().getClassName());

		// The limit message must contain the limit number. Its buy button opens a VIEW Intent
		// whose data is the campaign URL built from the full version's package id.
		DemoLimitActivity limit = Robolectric.buildActivity(DemoLimitActivity.class).setup().get();
		assertTrue(text(limit, R.id.demoLimit_message).contains(String.valueOf(VersionHandler.getDemoLimit())));
		limit.findViewById(R.id.demo_limit_buy).performClick();
		intent = next(limit);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(VersionHandler.getCampaignAppUrl(VersionHandler.getFullVersionPackageId()), intent.getDataString());
		assertTrue(intent.getDataString().contains("id=" + VersionHandler.getFullVersionPackageId()));
	}

	/**
	 * Two sheets at the tested place and one elsewhere. The list shows only the first two, newest
	 * date first, in the order getSheetsByPlace returns, which is why positions are checked
	 * against paged.
	 */
	@Test
	public void sheetListTapOpensThePagerAtThatSheetAndLongTapOpensTheSheet() {
		TestData.sheet(mPlace, "Friday", "2024-04-12");
		TestData.sheet(mPlace, "Monday", "2024-04-15");
		TestData.sheet(TestData.place("Cafe", "Brno", "EUR"), "Elsewhere", "2024-04-13");
		SheetListActivity list = Robolectric.buildActivity(SheetListActivity.class,
				new Intent().putExtra("place_id", mPlace.getId())).setup().get();
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		List<Sheet> paged = TestData.dataManager().getSheetsByPlace(mPlace);
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("Monday", ((Sheet) listView.getAdapter().getItem(0)).getName());

		// Tapping position 1 starts the pager on that sheet, Friday, whose name becomes the action
		// bar title.
		listView.performItemClick(null, 1, 1);
		Intent intent = next(list);
		assertEquals(SheetDetailsActivity.class.getName(), intent.getComponent().getClassName());
		SheetDetailsActivity pager = Robolectric.buildActivity(SheetDetailsActivity.class, intent).setup().get();
		assertEquals(paged.get(1).getName(), pager.getSupportActionBar().getTitle());
		assertEquals("Friday", pager.getSupportActionBar().getTitle());

		// The long-tap listener is called directly with position 0, which opens the sheet screen
		// for Monday.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
		intent = next(list);
		assertEquals(SheetActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(paged.get(0).getId(), intent.getLongExtra("sheet_id_key", -1));
	}

	/**
	 * The pager starts on Friday and holds the place's two sheets, with the newer one, Monday, at
	 * page 0, so Friday is page 1. The action bar title follows the current page.
	 */
	@Test
	public void pagerOpensEditsAndDeletesAfterAQuestion() {
		Sheet friday = TestData.sheet(mPlace, "Friday", "2024-04-12");
		Sheet monday = TestData.sheet(mPlace, "Monday", "2024-04-15");
		ActivityController<SheetDetailsActivity> controller = Robolectric.buildActivity(SheetDetailsActivity.class, new Intent()
				.putExtra("key_place_id", mPlace.getId()).putExtra("key_sheet_id", friday.getId())).setup();
		SheetDetailsActivity pager = controller.get();
		assertEquals("Friday", pager.getSupportActionBar().getTitle());
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.sheet_detail_detail_viewpager);
		assertEquals(1, viewPager.getCurrentItem());
		// Collects the names from the pager's child views, so the check does not depend on the
		// order in which the children are attached.
		Set<String> pages = new HashSet<String>();
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			pages.add(((TextView) viewPager.getChildAt(i).findViewById(R.id.sheet_detail_name)).getText().toString());
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("Friday", "Monday")), pages);
		viewPager.setCurrentItem(0);
		assertEquals("Monday", pager.getSupportActionBar().getTitle());
		viewPager.setCurrentItem(1);

		// The open button starts the sheet screen for the current page.
		pager.findViewById(R.id.sheet_detail_open).performClick();
		assertEquals(friday.getId(), next(pager).getLongExtra("sheet_id_key", -1));

		// Edit starts the new-sheet screen in mode 1 for the current sheet.
		select(pager, R.id.sheet_details_menu_edit);
		Intent edit = next(pager);
		assertEquals(NewSheetActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("key_mode", -1));
		assertEquals(friday.getId(), edit.getLongExtra("key_sheet_id", -1));
		// The rename is done directly in storage; delivering RESULT_OK for the edit Intent makes
		// the pager reload and show the new title.
		friday.setName("Party");
		TestData.dataManager().updateSheet(friday);
		shadowOf(pager).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("Party", pager.getSupportActionBar().getTitle());

		// "no" keeps the sheet, "yes" deletes it and shows the first page
		remove(pager, DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(TestData.dataManager().getSheet(friday.getId()));
		remove(pager, DialogInterface.BUTTON_POSITIVE);
		assertNull(TestData.dataManager().getSheet(friday.getId()));
		assertEquals("Monday", pager.getSupportActionBar().getTitle());
		assertFalse(pager.isFinishing());
		// coming back to the screen shows the first page again
		controller.pause().stop().restart().resume();
		assertEquals("Monday", pager.getSupportActionBar().getTitle());

		// Deleting the last sheet leaves no page to show, so the pager finishes.
		remove(pager, DialogInterface.BUTTON_POSITIVE);
		assertNull(TestData.dataManager().getSheet(monday.getId()));
		assertTrue(pager.isFinishing());
	}
}
