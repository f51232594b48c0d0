/*
 * Tests the category list opened from the settings and the form for new and edited categories,
 * checking both the screens and the stored data. Each test starts with one item moved into the
 * seeded category Wine, which makes Wine the only used category. The list shows a used section and
 * a section of the other categories, each under a header row, with a delete button only on unused
 * rows.
 */
package cz.jalsalin.android.rem.free.activities;

import static cz.jalsalin.android.rem.free.activities.ItemsUi.answer;
import static cz.jalsalin.android.rem.free.activities.ItemsUi.layout;
import static cz.jalsalin.android.rem.free.activities.ItemsUi.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.adapter.CategoryArrayAdapter;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Categories managed from the settings, with one item in the seeded category Wine.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	private DataManager mDm;
	/**
	 * Id of the seeded Wine category, which the setUp item makes used.
	 */
	private long mWine;

	@Before
	public void setUp() {
		mDm = TestData.dataManager();
		mWine = mDm.getCategoryIdIfExists("Wine");
		Item item = TestData.item(TestData.place("Pub", "Brno", "EUR"), "Merlot", 4);
		// The item is saved in the first category and then moved, so Wine gets its only item
		// through the normal update path.
		item.setCategoryId(mWine);
		mDm.updateItem(item, false, null);
	}

	/** The list as PrefActivity opens it (key_mode 1), laid out. */
	private CategoryListActivity fromSettings() {
		// Sends the settings mode, in which a tapped row picks nothing, as the end of the first
		// test checks.
		Intent intent = new Intent().putExtra("key_mode", CategoryListActivity.MODE_FROM_SETTING);
		CategoryListActivity a = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
		layout(a);
		return a;
	}

	private static ListView list(CategoryListActivity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	@Test
	public void usedCategoriesComeFirstAndPickDoesNothingFromSettings() {
		CategoryListActivity a = fromSettings();
		ListView list = list(a);
		CategoryArrayAdapter adapter = (CategoryArrayAdapter) list.getAdapter();
		// Rows are the Used header, Wine, a second header and the other categories by name: n
		// categories give n + 2 rows, so Wine is not listed again below.
		assertEquals(mDm.getAllCategories().size() + 2, adapter.getCount());
		assertEquals("Used", ((TextView) list.getChildAt(0).findViewById(R.id.category_row_headerTitle)).getText());
		assertEquals(mWine, adapter.getCategory(1).getId());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.category_row_delete).getVisibility());
		assertNull(adapter.getCategory(2));
		assertTrue(adapter.getCategory(3).getName().compareTo(adapter.getCategory(4).getName()) < 0);
		assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.category_row_delete).getVisibility());

		// From the settings a tap on a category leaves the screen open.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertFalse(a.isFinishing());
	}

	@Test
	public void manageNewEditDeleteUnusedAndRefuseUsed() {
		CategoryListActivity a = fromSettings();
		a.findViewById(R.id.category_list_new).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewCategoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("key_mode", -1));

		CategoryArrayAdapter adapter = (CategoryArrayAdapter) list(a).getAdapter();
		// Row 3 is the first category below the second header, not Wine, so it has no items.
		Category unused = adapter.getCategory(3);
		list(a).getChildAt(3).findViewById(R.id.category_row_edit).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(unused.getId(), next.getLongExtra("key_category_id", -1));

		list(a).getChildAt(3).findViewById(R.id.category_row_delete).performClick();
		assertEquals(a.getString(R.string.categoryList_warn_removeUnused_message), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Confirming removes the unused category, and the rows still number the remaining
		// categories plus the two headers.
		assertNull(mDm.getCategory(unused.getId()));
		assertEquals(mDm.getAllCategories().size() + 2, list(a).getAdapter().getCount());

		// Wine's row hides its delete button, so the removal is asked for directly; confirming the
		// used-category warning leaves Wine stored.
		a.onRemoveCategory(mWine);
		assertEquals(a.getString(R.string.categoryList_warn_removeUsed_message), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(mDm.getCategory(mWine));
	}

	private static void save(NewCategoryActivity a, String name) {
		((TextView) a.findViewById(R.id.new_category_name)).setText(name);
		a.findViewById(R.id.new_category_save).performClick();
	}

	private static void pickIcon(NewCategoryActivity a, int position) {
		layout(a);
		GridView grid = (GridView) a.findViewById(R.id.new_category_iconGrid);
		grid.performItemClick(grid.getChildAt(position), position, 0);
	}

	@Test
	public void newCategoryWarnsThenSavesWithPickedIcon() {
		NewCategoryActivity a = Robolectric.buildActivity(NewCategoryActivity.class,
				new Intent().putExtra("key_mode", 0)).setup().get();
		// A name of one space counts as empty.
		save(a, " ");
		assertEquals(a.getString(R.string.newCategory_warn_emptyName), message());
		// The name of the seeded Wine category is refused for a new category.
		save(a, "Wine");
		assertEquals(a.getString(R.string.newCategory_warn_exists), message());
		assertFalse(a.isFinishing());

		// Icon codes count from 1: grid position 4 gives code 5, and in the edit test position 9
		// gives 10.
		pickIcon(a, 4);
		save(a, "Snacks");
		assertEquals(5, mDm.getCategory(mDm.getCategoryIdIfExists("Snacks")).getIconCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void editedCategoryKeepsItsOwnName() {
		// Mode 1 with a category id opens the form on that category, filled in.
		Intent intent = new Intent().putExtra("key_mode", 1).putExtra("key_category_id", mWine);
		NewCategoryActivity a = Robolectric.buildActivity(NewCategoryActivity.class, intent).setup().get();
		assertEquals("Wine", ((TextView) a.findViewById(R.id.new_category_name)).getText().toString());
		pickIcon(a, 9);
		// Saving an edited category under its own name is not refused as an existing name.
		save(a, "Wine");
		assertEquals(10, mDm.getCategory(mWine).getIconCode());
		assertTrue(a.isFinishing());
	}
}
