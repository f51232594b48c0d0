/*
 * Shows one place's details, taking its id from the PLACE_ID intent extra and handing it to the
 * layout's PlaceInfoFragment, while the action bar title is reloaded from DataManager on every
 * resume. A left sliding menu hosts a PlaceSideMenuFragment that calls back into this activity's
 * on* methods, and each of those starts another activity for the same place. Removing the place is
 * a two-step flow: the menu item shows a yes/no dialog, and the positive callback deletes the
 * place and closes the screen. Creating a sheet, whether from the button or the side menu, is
 * checked against the demo sheet limit first.
 */
package cz.jalsalin.android.rem.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.fragment.PlaceInfoFragment;
import cz.jalsalin.android.rem.free.fragment.PlaceSideMenuFragment;
import cz.jalsalin.android.rem.free.statistics.ui.PlaceStatisticsActivity;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.VersionHandler;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

public class PlaceDetailsActivity extends SherlockFragmentActivity implements ISimpleDialogListener, PlaceSideMenuFragment.PlaceSideMenuListener {

	/**
	 * Intent extra key for the place id, used by PlaceListActivity when it opens this screen.
	 */
	public static final String PLACE_ID = "place_id";
	private static final String TAG = PlaceDetailsActivity.class.getName();

	private long mPlaceId;
	private SlidingMenu mSlidingMenu;
	private PlaceInfoFragment mPlaceInfoFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_details);
		GuiHandler.changeGlowEffect(this);

		// A missing extra leaves -1, the value onPositiveButtonClicked checks before deleting.
		mPlaceId = getIntent().getLongExtra(PLACE_ID, -1);

		// display back home button
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// set up the side navigation menu
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// setMenu inflates the layout that contains side_navigation_container, so it must run
		// before the fragment transaction below adds into that container.
		mSlidingMenu.setMenu(R.layout.side_navigation_fragment);

		// A recreated activity gets its menu fragment back from the saved state and adds no second one.
		PlaceSideMenuFragment placeSideMenuFragment = (PlaceSideMenuFragment) getSupportFragmentManager().findFragmentById(R.id.side_navigation_container);
		if (placeSideMenuFragment == null) {
			placeSideMenuFragment = new PlaceSideMenuFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.side_navigation_container, placeSideMenuFragment);
			ft.commit();
		}
		// The listener is set on the new or restored fragment; commit only schedules the add, so a
		// new fragment is not yet attached when it receives its listener.
		placeSideMenuFragment.setPlaceSideMenuListener(this);
		
		// The info fragment is declared in place_details, so it already exists after
		// setContentView and only needs the id.
		mPlaceInfoFragment = (PlaceInfoFragment)getSupportFragmentManager().findFragmentById(R.id.placeInfoFragment);
		mPlaceInfoFragment.setPlaceId(mPlaceId);

		// listen for new sheet button
		ImageButton btnNewSheet = (ImageButton) findViewById(R.id.placeDetails_newSheet);
		btnNewSheet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.sendEvent(PlaceDetailsActivity.this, Analytics.SCREEN_PLACE_DETAILS, "new_sheet_from_detail");
				newSheet();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		DataManager dm = MyApplication.getInstance().getDataManager();
		// Reading the name on every resume picks up an edit made in NewPlaceActivity when the user
		// comes back.
		String placeName = dm.getPlace(mPlaceId).getName();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(placeName);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.place_details_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
		// The up arrow opens and closes the side menu rather than navigating up.
		case android.R.id.home:
			mSlidingMenu.toggle();
			handled = true;
			break;
		case R.id.place_details_menu_edit:
			onEditPlace();
			handled = true;
			break;
		case R.id.place_details_menu_remove:
			onRemovePlace();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	private void onRemovePlace() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "remove_place");
		// No request code is passed; the answer arrives in onPositiveButtonClicked or
		// onNegativeButtonClicked.
		Dialogs.showYesNo(this, getSupportFragmentManager(), R.string.placeDeteail_warn_remove_title,
				R.string.placeDeteail_warn_remove_message);
	}

	private void onEditPlace() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "edit_place");
		Intent intent = new Intent(this, NewPlaceActivity.class);
		// Mode 1 together with a place id is the same pair PlaceListActivity sends for editing,
		// where mode 0 means a new place.
		intent.putExtra(NewPlaceActivity.KEY_MODE, NewPlaceActivity.MODE_UPDATE);
		intent.putExtra(NewPlaceActivity.KEY_PLACE_ID, mPlaceId);
		startActivity(intent);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (mPlaceId != -1) {
			Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "on_remove_place", "remove_place_yes");
			DataManager dataManager = MyApplication.getInstance().getDataManager();
			dataManager.deletePlace(mPlaceId);
			// The place is gone, so this screen closes instead of reloading its title.
			finish();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "on_remove_place", "remove_place_no");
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

	/**
	 * Returns false only when the limit check is on and the total from getSheetCount(), which
	 * takes no place id, has reached the limit; for example, a limit of 10 with 10 sheets blocks,
	 * and 9 allows.
	 */
	private boolean newSheetAllowed() {

		if (VersionHandler.checkLimit()) {
			int limit = VersionHandler.getDemoLimit();
			int sheetCount = MyApplication.getInstance().getDataManager().getSheetCount();
			if (sheetCount >= limit) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Both the new-sheet button and the side menu's onNewSheet end here and differ only in their
	 * analytics label.
	 */
	public void newSheet() {

		if (newSheetAllowed()) {
			Intent intent = new Intent(this, NewSheetActivity.class);
			intent.putExtra(NewSheetActivity.KEY_PLACE_ID, mPlaceId);
			intent.putExtra(NewSheetActivity.KEY_MODE, NewSheetActivity.MODE_NEW);
			startActivity(intent);
		} else {
			// At the limit, a DemoLimitActivity opens in place of the sheet editor.
			Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "hit_demo_limit");
			Intent i = new Intent(this, DemoLimitActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onNewSheet() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "new_sheet_from_menu");
		newSheet();
	}

	@Override
	public void onNewItem() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "new_item");
		Intent intent = new Intent(this, NewItemActivity.class);
		intent.putExtra(NewItemActivity.KEY_MODE, NewItemActivity.MODE_NEW_FROM_ITEM_LIST);    		
		intent.putExtra(NewItemActivity.KEY_PLACE_ID, mPlaceId);
		startActivity(intent);  		
	}

	@Override
	public void onShowStatistics() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "statistics");
		Intent intent = new Intent(this, PlaceStatisticsActivity.class);
		intent.putExtra(PlaceStatisticsActivity.PLACE_ID, mPlaceId);
		startActivity(intent);
	}

	@Override
	public void onPreferences() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "preferences");
		Intent intent = new Intent(this, PrefActivity.class);    		
		startActivity(intent);
	}

	@Override
	public void onSheetList() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "sheet_list");
		Intent intent = new Intent(this, SheetListActivity.class);
		intent.putExtra(SheetListActivity.PLACE_ID, mPlaceId);
		startActivity(intent);
	}

	@Override
	public void onItemList() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "item_list");
		Intent intent = new Intent(this, ItemListActivity.class);
		intent.putExtra(ItemListActivity.PLACE_ID, mPlaceId);
		startActivity(intent);
	}

	@Override
	public void onHome() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_DETAILS, "place_list");
		Intent intent = new Intent(this, PlaceListActivity.class);
		// CLEAR_TOP brings back the PlaceListActivity already in the task and finishes the
		// activities above it, this one included.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);		
	}
}
