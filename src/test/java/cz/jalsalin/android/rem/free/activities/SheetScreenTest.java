/*
 * Drives the sheet screen of one place, with a beer at 45 and a soup at 60. It covers the side
 * menu, finger gestures on the drawn sheet, the tip dialog, the round trips to settings and the
 * item screen, and sharing. The screen is fixed at 480 by 800 dp, so row positions computed in dp
 * match the sheet view's layout. Tests act through synthetic touch events and observe the result
 * in two ways: stored() reads counts back from the database, and Recorder captures the texts the
 * sheet view draws. Many tests build a fresh activity with open() to check that changes survive a
 * restart.
 */
package cz.jalsalin.android.rem.free.activities;

import static cz.jalsalin.android.rem.free.activities.SheetsTest.next;
import static cz.jalsalin.android.rem.free.activities.SheetsTest.select;
import static cz.jalsalin.android.rem.free.activities.SheetsTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.dialog.HintDialog;
import cz.jalsalin.android.rem.free.dialog.TipDialog;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.VersionHandler;
import cz.jalsalin.android.rem.free.view.SheetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The sheet screen: side menu, row gestures, tip, totals, themes, items, share and hints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SheetScreenTest {

	private Place mPlace;
	private Item mBeer;
	private Item mSoup;
	private Sheet mSheet;
	/**
	 * Default shared preferences of the test application. Tests write the sorting, tip display
	 * type and theme here before opening a screen.
	 */
	private SharedPreferences mPrefs;

	@Before
	public void setUp() {
		mPlace = TestData.place("Pub", "Prague", "CZK");
		mBeer = TestData.item(mPlace, "Beer", 45);
		mSoup = TestData.item(mPlace, "Soup", 60);
		mSheet = TestData.sheet(mPlace, "Friday", "2024-04-12");
		mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Texts the sheet view draws, with the colour of each. */
	static class Recorder extends Canvas {
		/**
		 * The three lists run in parallel: index i of each belongs to the same drawText call, so a
		 * text's colour or y is found through texts.indexOf.
		 */
		final List<String> texts = new ArrayList<String>();
		final List<Integer> colors = new ArrayList<Integer>();
		final List<Float> ys = new ArrayList<Float>();

		Recorder() {
			super(Bitmap.createBitmap(480, 2000, Bitmap.Config.ARGB_8888));
		}

		/**
		 * Only this drawText overload is recorded, and it draws nothing. Texts drawn through other
		 * overloads are not captured.
		 */
		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			colors.add(paint.getColor());
			ys.add(y);
		}
	}

	private ActivityController<SheetActivity> start() {
		// The sheet id travels under sheet_id_key, and the idle that follows lets the window lay
		// out the sheet.
		ActivityController<SheetActivity> controller = Robolectric.buildActivity(SheetActivity.class,
				new Intent().putExtra("sheet_id_key", mSheet.getId())).setup();
		layout();
		return controller;
	}

	private SheetActivity open() {
		return start().get();
	}

	/** Lets the window lay the screen out as a device would. */
	private static void layout() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first search that returns the first match in child order, or null if there is
		// none. A view that is not a ViewGroup ends the loop at once.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static SheetView sheetView(Activity activity) {
		// Found by type from the decor view, so no view id is needed.
		return find(activity.getWindow().getDecorView(), SheetView.class);
	}

	private static Recorder draw(Activity activity) {
		// Layout comes first so the sheet view has its size before it draws into the recorder.
		layout();
		Recorder recorder = new Recorder();
		sheetView(activity).draw(recorder);
		return recorder;
	}

	/** Swipes the visual row by dx density-independent pixels (title: place line only). */
	private static void swipe(Activity activity, int row, int dx) {
		SheetView view = sheetView(activity);
		float d = activity.getResources().getDisplayMetrics().density;
		// Rows are taken as 60 dp tall below a 65 dp top part, and the touch lands in the middle
		// of a row. Row 0 is at 95 dp and row 2 at 215 dp, scaled to pixels by density.
		float y = d * (65 + 60 * row + 30);
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one timestamp, and x starts at 100 px. The move and the up carry
		// the whole dx.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx * d, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx * d, y, 0));
		layout();
	}

	private int stored(Item item) {
		// Reads the sheet from the database, not mSheet, so the count is what the screen saved.
		return TestData.dataManager().getSheet(mSheet.getId()).getNumberOfItem(item);
	}

	private static ListView itemList(SheetActivity activity) {
		return (ListView) activity.findViewById(R.id.sheetSideNav_itemList);
	}

	private static View nav(SheetActivity activity, int id) {
		return activity.findViewById(id);
	}

	private static void confirmHint() {
		// Presses the OK of the latest dialog. The first hint confirmed this way sets hint_2 in
		// the preferences.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogHint_ok).performClick();
	}

	@Test
	public void sideMenuListsItemsByPreferenceAndPickingAddsThemWithHintsOnce() {
		// Stored before the screen starts, so the side menu list is built in price order.
		mPrefs.edit().putString("item_list_sorting", "item_by_price").commit();
		ActivityController<SheetActivity> controller = start();
		SheetActivity activity = controller.get();
		SlidingMenu menu = find(activity.getWindow().getDecorView(), SlidingMenu.class);
		select(activity, R.id.sheet_menu_add);
		assertTrue(menu.isMenuShowing());
		assertTrue(itemList(activity).isShown());
		assertFalse(nav(activity, R.id.sheetSideNav_tip).isShown());
		ListView list = itemList(activity);
		// Sorting by price puts Soup (60) before Beer (45), so position 0 is Soup and position 1
		// is Beer.
		assertEquals(mSoup, list.getAdapter().getItem(0));

		// Picking Beer adds one to the sheet, closes the menu and, the first time, shows the swipe
		// hint.
		list.performItemClick(null, 1, 0);
		assertFalse(menu.isMenuShowing());
		assertEquals(1, stored(mBeer));
		assertEquals(activity.getString(R.string.hint_sheet_swype), text(ShadowDialog.getLatestDialog()));
		confirmHint();
		assertTrue(mPrefs.getBoolean("hint_2", false));

		select(activity, R.id.sheet_menu_add);
		list.performItemClick(null, 1, 0);
		// The second pick shows a different hint. The picks after it show none, so only two
		// dialogs are shown in all.
		assertEquals(activity.getString(R.string.hint_sheet_addAnotherBySwype), text(ShadowDialog.getLatestDialog()));
		confirmHint();
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		assertEquals(2, ShadowDialog.getShownDialogs().size());

		// a recreated screen keeps its two menu contents, the items shown last, and they answer
		activity = controller.recreate().get();
		layout();
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.side_navigation_container)).getChildCount());
		select(activity, R.id.sheet_menu_add);
		itemList(activity).performItemClick(null, 1, 0);
		select(activity, android.R.id.home);
		assertTrue(nav(activity, R.id.sheetSideNav_tip).isShown());

		open();
		// Beer was picked three times before recreation and once after, which makes 4. Soup was
		// picked once.
		assertEquals(4, stored(mBeer));
		assertEquals(1, stored(mSoup));
	}

	private static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialogHint_message)).getText().toString();
	}

	@Test
	public void rowGesturesAddAndTakeOffItemsAndTheDatabaseKeepsThem() {
		mSheet.addItem(mBeer);
		mSheet.addItem(mSoup);
		SheetActivity activity = open();
		// Beer starts at 1, and two right swipes of 80 dp make 3. On Soup, a 30 dp move changes
		// nothing, and a left swipe of 80 dp takes it from 1 to 0 while its row stays.
		swipe(activity, 0, 80);
		swipe(activity, 0, 80);
		swipe(activity, 1, 30);
		swipe(activity, 1, -80);
		assertEquals(3, stored(mBeer));
		assertEquals(0, stored(mSoup));
		// taking off the last one removes the row; another left swipe on it changes nothing
		swipe(activity, 1, -80);
		// Row 0 is Beer, and this left swipe takes it from 3 to 2, as the reopened screen shows.
		swipe(activity, 0, -80);

		activity = open();
		assertEquals(2, stored(mBeer));
		// Only Beer remains in the stored sheet's item list, and its row draws its count as 2x.
		assertEquals(1, TestData.dataManager().getSheet(mSheet.getId()).getItemList().size());
		assertTrue(draw(activity).texts.contains("2x"));
	}

	@Test
	public void aReopenedSheetShowsItsTotalAtTheFootAndItsFirstSwipeChangesTheDrawnRow() {
		mSheet.addItem(mBeer);
		mSheet.addItem(mBeer);
		Item dumplings = TestData.item(mPlace, "Kaspressknoedel", 50);
		mSheet.addItem(dumplings);
		SheetActivity activity = open();
		SheetView view = sheetView(activity);
		// The sheet view fills its parent's height. The total, 2 × 45 + 50 = 140 Kč, is drawn
		// within 60 dp of the view's foot.
		assertEquals(((View) view.getParent()).getHeight(), view.getHeight());
		Recorder drawn = draw(activity);
		float total = drawn.ys.get(drawn.texts.indexOf("140 Kč"));
		assertTrue(total > view.getHeight() - 60 * activity.getResources().getDisplayMetrics().density);

		// rows follow the order the items were added in
		swipe(activity, 1, 80);
		// Row 1 is the dumplings row, so the dumplings go from 1 to 2 while Beer keeps 2.
		assertEquals(2, stored(dumplings));
		assertEquals(2, stored(mBeer));
		// A touch 5 px above the bottom edge falls on the total and opens the tip dialog.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, view.getHeight() - 5, 0));
		assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
	}

	@Test
	public void wrappedRowsAreTouchedAsTheyAreDrawn() {
		for (int i = 0; i < 30; i++) {
			mSheet.addItem(mBeer);
		}
		mSheet.addItem(mSoup);
		SheetActivity activity = open();
		float d = activity.getResources().getDisplayMetrics().density;
		// the beer marks wrap onto more rows; a swipe on the row where "Soup" is drawn adds a soup
		for (int soups = 2; soups < 22; soups++) {
			swipe(activity, 0, 80);
			Recorder drawn = draw(activity);
			float y = drawn.ys.get(drawn.texts.indexOf("Soup"));
			// The row index comes from the drawn y of Soup. At y = 200 dp, (200 - 65) / 60 = 2.25,
			// which the cast cuts to row 2. Each loop adds a beer first, which can push Soup
			// lower.
			swipe(activity, (int) ((y / d - 65) / 60), 80);
			assertEquals(soups, stored(mSoup));
		}
	}

	@Test
	public void tipDialogChangesTheStoredTipAndCancelRestoresIt() {
		mSheet.addItem(mBeer);
		SheetActivity activity = open();
		// Home opens the side menu that holds the tip entry.
		select(activity, android.R.id.home);
		nav(activity, R.id.sheetSideNav_tip).performClick();
		TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
		View plus = dialog.findViewById(R.id.dialog_tip_tipPercentage_increment);
		// One press and release of the percentage plus, then OK, stores a tip of 1.
		touch(plus, MotionEvent.ACTION_DOWN);
		touch(plus, MotionEvent.ACTION_UP);
		dialog.findViewById(R.id.dialog_tip_ok).performClick();
		assertEquals(1, TestData.dataManager().getSheet(mSheet.getId()).getTipPercentage(), 0);

		// a tap on the total opens the dialog too; cancel leaves the stored tip
		SheetView view = sheetView(activity);
		// Drawing first lays the view out before the touch at its foot.
		draw(activity);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, view.getHeight() - 5, 0));
		dialog = (TipDialog) ShadowDialog.getLatestDialog();
		plus = dialog.findViewById(R.id.dialog_tip_totalAmount_increment);
		touch(plus, MotionEvent.ACTION_DOWN);
		touch(plus, MotionEvent.ACTION_UP);
		dialog.findViewById(R.id.dialog_tip_cancel).performClick();
		// Two dialogs were shown in this test, and Cancel kept the stored tip at 1 even though the
		// total was raised.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals(1, TestData.dataManager().getSheet(mSheet.getId()).getTipPercentage(), 0);
	}

	@Test
	public void totalsShowAsTipDisplayTypeSaysInEveryTheme() {
		mSheet.addItem(mBeer);
		mSheet.addItem(mBeer);
		SheetActivity activity = open();
		// Two beers make 90 Kč. At 0 % the tip line reads 0 Kč. At 10 % it reads 9 Kč and the
		// total becomes 99 Kč.
		String tipLine = "90 Kč + 0.0% tip (0 Kč)";
		// Columns: the tip display type, whether the tip line shows at 0 %, and whether it shows
		// at 10 %.
		String[][] expected = {{"always", "true", "true"}, {"nonzero_only", "false", "true"}, {"never", "false", "false"}};
		for (String[] type : expected) {
			mPrefs.edit().putString("tip_display_type", type[0]).commit();
			mSheet.setTipPercentage(0);
			// The tip is written to the database before a new screen opens, because open() passes
			// only the sheet's id.
			TestData.dataManager().updateSheet(mSheet);
			activity = open();
			List<String> texts = draw(activity).texts;
			assertTrue(texts.contains("90 Kč"));
			assertEquals(type[0], Boolean.parseBoolean(type[1]), texts.contains(tipLine));
			mSheet.setTipPercentage(10);
			TestData.dataManager().updateSheet(mSheet);
			texts = draw(open()).texts;
			assertTrue(texts.contains("99 Kč"));
			assertEquals(type[0], Boolean.parseBoolean(type[2]), texts.contains("90 Kč + 10.0% tip (9 Kč)"));
		}

		// back from the settings the sheet takes the chosen theme's colours
		for (String theme : activity.getResources().getStringArray(R.array.sheet_theme_values)) {
			mPrefs.edit().putString("theme_name", theme).commit();
			nav(activity, R.id.sheetSideNav_settings).performClick();
			Intent settings = next(activity);
			assertEquals(PrefActivity.class.getName(), settings.getComponent().getClassName());
			// After the RESULT_OK from settings, the drawn Beer text must carry the colour of the
			// theme stored just before.
			shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
			Recorder drawn = draw(activity);
			// The colour resource is looked up by a name built from the theme value, so each value
			// in sheet_theme_values needs a matching sheet_<value>_itemText colour.
			int color = activity.getResources().getColor(activity.getResources().getIdentifier(
					"sheet_" + theme + "_itemText", "color", activity.getPackageName()));
			assertEquals(theme, color, (int) drawn.colors.get(drawn.texts.indexOf("Beer")));
		}
	}

	@Test
	public void newAndEditedItemsComeBackFromTheItemScreen() {
		ActivityController<SheetActivity> controller = start();
		SheetActivity activity = controller.get();
		select(activity, R.id.sheet_menu_add);
		activity.findViewById(R.id.sheetSideNav_addItem).performClick();
		Intent newItem = next(activity);
		assertEquals(NewItemActivity.class.getName(), newItem.getComponent().getClassName());
		// The new-item request carries mode 0 and this place's id.
		assertEquals(0, newItem.getIntExtra("key_mode", -1));
		assertEquals(mPlace.getId(), newItem.getLongExtra("key_place_id", -1));
		// Wine is saved to the database before the result names it by id.
		Item wine = TestData.item(mPlace, "Wine", 80);
		// as on a device, the sheet starts again before it gets the result
		controller.pause().stop().restart();
		// The result gives Wine's id under key_result_id with key_add_to_sheet set. The sheet then
		// holds one Wine and the side list three items.
		shadowOf(activity).receiveResult(newItem, Activity.RESULT_OK,
				new Intent().putExtra("key_result_id", wine.getId()).putExtra("key_add_to_sheet", true));
		controller.resume();
		assertEquals(1, stored(wine));
		assertEquals(3, itemList(activity).getAdapter().getCount());

		// With the default sorting by name, position 2 is Wine, after Beer and Soup. A long press
		// on it asks for an edit with mode 3 and Wine's id.
		itemList(activity).getOnItemLongClickListener().onItemLongClick(null, null, 2, 0);
		Intent edit = next(activity);
		assertEquals(3, edit.getIntExtra("key_mode", -1));
		assertEquals(wine.getId(), edit.getLongExtra("key_id", -1));
		wine.setDisplayName("Red wine");
		wine.setPrice(new Price(100));
		// The edited name and price are written to the database before the result, and the redrawn
		// sheet shows them.
		TestData.dataManager().updateItem(wine, false, null);
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
		List<String> texts = draw(activity).texts;
		assertTrue(texts.contains("Red wine"));
		assertTrue(texts.contains("100 Kč"));
	}

	@Test
	public void shareSavesAJpegAndOffersItToAChooser() throws Exception {
		mSheet.addItem(mBeer);
		SheetActivity activity = open();
		select(activity, android.R.id.home);
		nav(activity, R.id.sheetSideNav_share).performClick();
		// The shared picture is written to the app directory under the name held in
		// sheetView_fileName.
		File file = new File(VersionHandler.getAppDirectory(), activity.getString(R.string.sheetView_fileName));
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(file)) {
			in.read(head);
		}
		// A JPEG file starts with the bytes FF D8.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
		Intent chooser = next(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// where the folder cannot hold the file an error shows instead
		file.delete();
		File folder = VersionHandler.getAppDirectory();
		// The folder is replaced by a plain file of the same name, so the picture cannot be saved
		// there.
		assertTrue(folder.delete() && folder.createNewFile());
		nav(activity, R.id.sheetSideNav_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The error shows as a fragment tagged simple_dialog, and no chooser is started.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("simple_dialog"));
		assertEquals(null, next(activity));
	}
}
