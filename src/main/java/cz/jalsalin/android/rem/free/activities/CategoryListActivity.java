/*
 * Hosts the category list fragment and handles its callbacks. New and edit open
 * NewCategoryActivity in the matching mode, while remove first asks DataManager whether the
 * category is in use. An unused category is held in mTempCategory until the yes/no dialog answers,
 * and a positive answer with RC_REMOVE deletes it and refreshes the fragment. The KEY_MODE intent
 * extra decides whether selecting a category does nothing (settings mode) or returns its id to the
 * caller as the result (new-item mode).
 */
package cz.jalsalin.android.rem.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.fragment.CategoryListFragment;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * Activity for category list.
 */
public class CategoryListActivity extends SherlockFragmentActivity 
							implements CategoryListFragment.CategoryListener, ISimpleDialogListener {
	@SuppressWarnings("unused")
	private static final String TAG = CategoryListActivity.class.getName();
	
	
	/**
	 * Values for the KEY_MODE extra; a missing extra falls back to MODE_FROM_SETTING, under which
	 * onCategorySelected does nothing.
	 */
	public static final int MODE_FROM_SETTING = 1;
	public static final int MODE_FROM_NEW_ITEM = 2;
	public static final String KEY_MODE = "key_mode"; 
	public static final String KEY_CATEGORY_ID = "category_id";

	// Arguments..............................
	private int mMode = MODE_FROM_SETTING;
	
	// Member variables........................
	// fragments
	private CategoryListFragment mCategoryListFragment;
	
	/**
	 * Category awaiting the user's yes/no answer. It is set only for an unused category and
	 * cleared after deletion, so a repeated positive answer cannot delete twice.
	 */
	private Category mTempCategory = null;
	/**
	 * Request code that ties the yes/no dialog's answer back to removeCategory in
	 * onPositiveButtonClicked.
	 */
	private static final int RC_REMOVE = 101;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list);
		GuiHandler.changeGlowEffect(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.categoryList_activityTitle));
		
		// find fragments by id and type
		FragmentManager fm = getSupportFragmentManager();
		// May be null if the layout has no fragment with this id; removeCategory checks for that
		// before refreshing.
		mCategoryListFragment = (CategoryListFragment) fm.findFragmentById(R.id.category_list_fragment);
		
		final ImageButton newCategoryButton = (ImageButton)findViewById(R.id.category_list_new);
		newCategoryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onNewCategory();
			}
		});
		
		// load arguments
		mMode = getIntent().getIntExtra(KEY_MODE, MODE_FROM_SETTING);
	}
	
	private void onNewCategory() {
		Analytics.sendEvent(this, Analytics.SCREEN_CATEGORY_LIST, "new_category");
		Intent intent = new Intent(this, NewCategoryActivity.class);
		intent.putExtra(NewCategoryActivity.KEY_MODE, NewCategoryActivity.MODE_NEW);
		startActivity(intent);
	}
	
	@Override
	public void onEditCategory(long id) {
		Analytics.sendEvent(this, Analytics.SCREEN_CATEGORY_LIST, "edit_category");
		Intent intent = new Intent(this, NewCategoryActivity.class);
		intent.putExtra(NewCategoryActivity.KEY_MODE, NewCategoryActivity.MODE_UPDATE);
		intent.putExtra(NewCategoryActivity.KEY_CATEGORY_ID, id);
		startActivity(intent);
	}
	
	@Override
	public void onRemoveCategory(long id) {
		Analytics.sendEvent(this, Analytics.SCREEN_CATEGORY_LIST, "remove_category");
		// Only the id is filled in; this bare object is what deleteCategory later receives.
		Category c = new Category();
		c.setId(id);
		boolean used = MyApplication.getInstance().getDataManager().isCategoryUsed(id);
		// A category in use cannot be removed: the user only gets an informational dialog and
		// nothing is kept for deletion.
		if(used) {
			Dialogs.show(this, getSupportFragmentManager(), R.string.categoryList_warn_removeUsed_title,
					R.string.categoryList_warn_removeUsed_message);
		} else {
			mTempCategory = c;
			Dialogs.showYesNo(this, getSupportFragmentManager(), R.string.categoryList_warn_removeUnused_title,
					R.string.categoryList_warn_removeUnused_message, RC_REMOVE);
		}
		
	}
	
	private void removeCategory() {
		if(mTempCategory != null) {
			// Deletion goes through the shared DataManager from MyApplication, then the fragment
			// reloads so the removed row disappears.
			MyApplication.getInstance().getDataManager().deleteCategory(mTempCategory);
			if(mCategoryListFragment != null) {
				mCategoryListFragment.refrashList();
			}
			mTempCategory = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCategorySelected(long id) {
		// In any mode other than MODE_FROM_NEW_ITEM a selection is ignored; otherwise the id goes
		// back under KEY_CATEGORY_ID with RESULT_OK. For example, selecting id 7 in new-item mode
		// finishes with an intent holding category_id = 7.
		if(mMode == MODE_FROM_NEW_ITEM) {
			Intent intent = new Intent();
			intent.putExtra(KEY_CATEGORY_ID, id);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Positive answers to dialogs with any other request code are ignored.
		if(requestCode == RC_REMOVE) {
			Analytics.sendEvent(this, Analytics.SCREEN_CATEGORY_LIST, "on_remove_category", "remove_category_yes");
			removeCategory();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// Unlike the positive path, this logs a remove-declined event for any request code.
		// mTempCategory stays set until the next unused-category removal replaces it.
		Analytics.sendEvent(this, Analytics.SCREEN_CATEGORY_LIST, "on_remove_category", "remove_category_no");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
}
