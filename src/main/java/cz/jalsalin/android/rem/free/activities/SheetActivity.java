/*
 * Shows one sheet of a place in a scrollable SheetView and hosts a left SlidingMenu that switches
 * between a navigation fragment and an items fragment. The sheet id comes from saved state or the
 * intent. On every start, onStart loads the sheet and its place through DataManager, and onResume
 * then sorts the place's items into the items fragment. Picking or creating an item adds it to
 * mSheet and redraws the view, and tip changes are written with updateSheet. Preferences, new-item
 * and edit-item screens report back by request code in onActivityResult, and one-time hints are
 * suppressed by the hint_1 and hint_2 preference flags.
 */
package cz.jalsalin.android.rem.free.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.comparator.ItemByNameComparator;
import cz.jalsalin.android.rem.free.dialog.HintDialog;
import cz.jalsalin.android.rem.free.dialog.TipDialog;
import cz.jalsalin.android.rem.free.fragment.SheetSideMenuItemsFragment;
import cz.jalsalin.android.rem.free.fragment.SheetSideMenuNavigationFragment;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.EnvironmentHandler;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;
import cz.jalsalin.android.rem.free.util.VersionHandler;
import cz.jalsalin.android.rem.free.view.SheetScrollView;
import cz.jalsalin.android.rem.free.view.SheetView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Activity working with selected {@see Sheet}.
 * 
 */
public class SheetActivity extends SherlockFragmentActivity implements TipDialog.onTipChangeListener, SheetSideMenuNavigationFragment.SheetSideMenuNavigationListener, SheetSideMenuItemsFragment.SheetSideMenuItemsListener, HintDialog.OnHintConfirmedListener{

	private static final String TAG = SheetActivity.class.getName();
	public static final String SHEET_ID_KEY = "sheet_id_key";
	
	/**
	 * The first three codes identify results in onActivityResult; the two hint codes identify
	 * HintDialog confirmations in onHintConfirmed, so overlapping values across those two channels
	 * do not clash.
	 */
	private static final int RC_PREFERENCE = 101;
	private static final int RC_NEW_ITEM = 102;
	private static final int RC_UPDATE_ITEM = 103;
	private static final int RC_HINT_ADD_BY_SWYPE = 104;
	private static final int RC_HINT_SWYPE = 105;
	
	/**
	 * Values of mSideMenuContent, naming which of the two fragments is currently visible in the
	 * shared side-menu container.
	 */
	private static final int SIDE_MENU_NAVIGATION = 0;
	private static final int SIDE_MENU_ITEMS= 1;
	
	private SheetView mSheetView;
	private SheetScrollView mSheetScrollView;
	private Sheet mSheet;
	private Place mPlace;
	/**
	 * Holds -1 when the intent has no extra; onOpen loads the sheet from this id on every start.
	 */
	private long mSheetId;

    private SlidingMenu mSlidingMenu;
	private SheetSideMenuNavigationFragment mSheetSideMenuNavigationFragment;
	private SheetSideMenuItemsFragment mSheetSideMenuItemsFragment;
	private int mSideMenuContent;
	private EnvironmentHandler mEnvironmentHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// view
		mSheetView = new SheetView(this);
		mSheetView.setOnTipChangeListener(this);
		// The scroll view receives the SheetView both in its constructor and as its only child.
		mSheetScrollView = new SheetScrollView(this, mSheetView);
		mSheetScrollView.addView(mSheetView);
		setContentView(mSheetScrollView);
        GuiHandler.changeGlowEffect(this);
		
		//env
		mEnvironmentHandler = new EnvironmentHandler(this);
		

		// data
		if(savedInstanceState != null){
			// from saved state
			mSheetId = savedInstanceState.getLong(SHEET_ID_KEY);
		}
		else{
			// from intent
			mSheetId = getIntent().getLongExtra(SHEET_ID_KEY, -1);
		}
		
		// ActionBar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		//slide menu
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// With TOUCHMODE_NONE, swiping over the content does not open the menu; it opens only
		// through openSideMenu from the action bar.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(R.layout.side_navigation_fragment);
		
		//navigation menu content
		mSheetSideMenuNavigationFragment = (SheetSideMenuNavigationFragment) getSupportFragmentManager().findFragmentByTag("navigation");
		//items menu content
		mSheetSideMenuItemsFragment = (SheetSideMenuItemsFragment) getSupportFragmentManager().findFragmentByTag("items");
		
		// A recreated activity gets both fragments back from the saved state, with the content
		// that was shown, and adds none.
		if(mSheetSideMenuNavigationFragment != null){
			mSheetSideMenuNavigationFragment.setListener(this);
			mSheetSideMenuItemsFragment.setListener(this);
			mSideMenuContent = mSheetSideMenuItemsFragment.isHidden() ? SIDE_MENU_NAVIGATION : SIDE_MENU_ITEMS;
			return;
		}
		mSheetSideMenuNavigationFragment = new SheetSideMenuNavigationFragment();
		mSheetSideMenuNavigationFragment.setListener(this);
		mSheetSideMenuItemsFragment = new SheetSideMenuItemsFragment();		
		mSheetSideMenuItemsFragment.setListener(this);
		
		//add contents to layout
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Both fragments share one container. The items fragment starts hidden, which matches
		// mSideMenuContent being set to navigation below.
		ft.add(R.id.side_navigation_container, mSheetSideMenuNavigationFragment, "navigation");
        ft.add(R.id.side_navigation_container, mSheetSideMenuItemsFragment, "items");
        //default menu content
        ft.hide(mSheetSideMenuItemsFragment);
        ft.commit();
        
        mSideMenuContent = SIDE_MENU_NAVIGATION;
	}
	
	
	
	/**
	 * Rozbali boční menu na daný obsah.
	 * @param sideMenuContent zda-li odkaz na rozbalení položek nebele kategorií
	 */
	private void openSideMenu(int sideMenuContent){
		// Content is swapped only while the menu is closed and a different content is requested;
		// toggle then opens the menu. If the menu is already showing, nothing is swapped and
		// toggle closes it.
		if(! mSlidingMenu.isMenuShowing() && mSideMenuContent != sideMenuContent){
    		//change content
    		if(sideMenuContent == SIDE_MENU_NAVIGATION){
    			//from items
    			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    			ft.hide(mSheetSideMenuItemsFragment);
    			ft.show(mSheetSideMenuNavigationFragment);
    			ft.commit();
    			mSideMenuContent = SIDE_MENU_NAVIGATION;
    		}
    		else if(sideMenuContent == SIDE_MENU_ITEMS){
    			//from navigation
    			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        		ft.hide(mSheetSideMenuNavigationFragment);
        		ft.show(mSheetSideMenuItemsFragment);
				ft.commit();
    			mSideMenuContent = SIDE_MENU_ITEMS;
    		}
    	}
		//open side menu
		mSlidingMenu.toggle();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onStart has already run onOpen, so mPlace is loaded here unless the sheet was missing.
		refreshItems();
	}
	
	private void onOpen(long sheetId){
		// Reloads the sheet from storage on every start. A missing sheet finishes the activity and
		// leaves mPlace untouched, which is null on a first start; refreshItems checks for that.
		mSheet = MyApplication.getInstance().getDataManager().getSheet(sheetId);
		if(mSheet == null){
			finish();
		}
		else{
			mPlace = MyApplication.getInstance().getDataManager().getPlaceForSheet(mSheet);
			mSheetView.setSheet(mSheet, mPlace);
			//config
			getSupportActionBar().setTitle(mPlace.getName());
			getSupportActionBar().setSubtitle(mSheet.getName());
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // The id is taken from the loaded mSheet, so a recreated activity reopens the same sheet
	    // even without the intent extra.
	    outState.putLong(SHEET_ID_KEY, mSheet.getId());
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.sheet_menu, menu);
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
    	switch (menuItem.getItemId()) {
    	case android.R.id.home:
    		// Home opens the navigation menu instead of going up.
    		openSideMenu(SIDE_MENU_NAVIGATION);
			break;
    	case R.id.sheet_menu_add:
    		openSideMenu(SIDE_MENU_ITEMS);
    		break;
    	default:
    		break;
		}
		return super.onOptionsItemSelected(menuItem);
    }
    
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RC_PREFERENCE:
			// Returning from preferences closes the menu without animation and redraws the view
			// with the current design settings.
			if(mSlidingMenu.isMenuShowing()){
				mSlidingMenu.toggle(false);
			}
			mSheetView.refreshDesign();
			break;
		case RC_NEW_ITEM:
			if(resultCode == Activity.RESULT_OK){
				// A missing result id gives -1. The item is fetched using the sheet's creation
				// date, and the add-to-sheet flag defaults to true.
				long id = data.getLongExtra(NewItemActivity.KEY_RESULT_ID, -1);
				Item item = MyApplication.getInstance().getDataManager().getItem(id, mSheet.getCreated());
				boolean add = data.getBooleanExtra(NewItemActivity.KEY_ADD_TO_SHEET, true);
				onNewItemCreated(item, add);
			}
			break;
		case RC_UPDATE_ITEM:
			if(resultCode == Activity.RESULT_OK){
				// reload items (and refresh all existing items in sheet prices
				onOpen(mSheet.getId());
				refreshItems();
			}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	private void saveAndShare() throws IOException{
        File folder = VersionHandler.getAppDirectory();

        File file = new File(folder, getString(R.string.sheetView_fileName));
        // An IOException from opening, flushing or closing the stream propagates to onShare, which
        // shows an error dialog instead of sharing.
        OutputStream fOut = new FileOutputStream(file);

        Bitmap bitmap = Bitmap.createBitmap(
                mSheetView.getWidth(),
                mSheetView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mSheetView.draw(canvas);

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

        fOut.flush();
        fOut.close();

        mSheetView.setDrawingCacheEnabled(false);
        
        //share
	    startActivity(Intent.createChooser(
	    		new Intent(Intent.ACTION_SEND)
	    			.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                	.setType("image/*"), ""));
	}
	
	
	/**
	 * Volá se poté co je vytvořena nová položka.
	 * @param item nová položka
	 * @param add zda-li má být přidána i do rozpracované tabulky
	 */
	public void onNewItemCreated(Item item, boolean add) {
		if(mSlidingMenu.isMenuShowing()){
			//close side menu
			mSlidingMenu.toggle(false);
		}

		
		// The item joins the place even when it is not added to the sheet, so the items menu lists
		// it either way.
		mPlace.addItem(item);
		refreshItems();
		
		if(add){
			// vibrate
			mEnvironmentHandler.vibrate(EnvironmentHandler.VIBRATE_DURATION);
	        // animace vřazení držené položky zpět do sheetu
			mSheet.addItem(item);
			mSheetView.refreshSheet(true);

			// The swipe hint appears until the user confirms it with do-not-show-again, which
			// stores hint_2 as true.
			if(! PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PrefConstants.HINT_SWYPE, PrefConstants.DEFAULT_HINT)){
				HintDialog dialog  = new HintDialog(this, R.string.hint_sheet_swype, RC_HINT_SWYPE, this);
				dialog.show();
			}
		}
	}
	
    private void refreshItems(){
        // the sheet was not found and the activity is finishing
        if(mPlace == null){
            return;
        }
        // The list returned by getItems is sorted by name in place before the items fragment
        // receives it.
        List<Item> items = mPlace.getItems();
        Collections.sort(items, new ItemByNameComparator());
    	mSheetSideMenuItemsFragment.refreshItems(this, items);
    }
	
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);

		onOpen(mSheetId);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
    
	@Override
	public void onTipChanged() {
		// The tip dialog has already changed mSheet; it is stored here and then redrawn.
		MyApplication.getInstance().getDataManager().updateSheet(mSheet);
		mSheetView.refreshSheet(true);
	}
	
	@Override
	public void onItemSelected(Item item) {
		
		boolean alreadyContains = false;
		// Whether the item was already in the sheet decides which hint follows. Adding the same
		// item again offers the add-by-swipe hint (hint_1), while a first add offers the swipe
		// hint (hint_2).
		if(mSheet.getItemList().contains(item)){
			alreadyContains = true;
		}
		
		mSheet.addItem(item);
		mEnvironmentHandler.vibrate(EnvironmentHandler.VIBRATE_DURATION);

		mSheetView.refreshSheet(true);
        
        if(mSlidingMenu.isMenuShowing()){
			//close side menu
			mSlidingMenu.toggle(false);
        }
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        if(alreadyContains){
            //show hint
            if(!prefs.getBoolean(PrefConstants.HINT_ANOTHER_BY_SWYPE, PrefConstants.DEFAULT_HINT)){
            	HintDialog dialog = new HintDialog(this, R.string.hint_sheet_addAnotherBySwype, RC_HINT_ADD_BY_SWYPE, this);
            	dialog.show();
            }
        }
        else if(!prefs.getBoolean(PrefConstants.HINT_SWYPE, PrefConstants.DEFAULT_HINT)){
			HintDialog dialog = new HintDialog(this, R.string.hint_sheet_swype, RC_HINT_SWYPE, this);
			dialog.show();
        }
	}

	@Override
	public void onPlaceDetail() {
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET, "place_detail");
		//goto place detail activity
		Intent intent = new Intent(this, PlaceDetailsActivity.class);
        intent.putExtra(PlaceDetailsActivity.PLACE_ID, mPlace.getId());
    	startActivity(intent);
	}

	@Override
	public void onHome() {
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET, "home");
		//goto place list activity
		Intent intent = new Intent(this, PlaceListActivity.class);
		// CLEAR_TOP returns to an existing place list and closes the activities above it, this one
		// included.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onPreferences() {
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET, "preference");
		Intent intent = new Intent(this, PrefActivity.class);
    	startActivityForResult(intent, RC_PREFERENCE);
	}

	@Override
	public void onAddItem() {
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET, "new_item");
		Intent intent = new Intent(this, NewItemActivity.class);
    	// The mode value and the place or item ids are read by NewItemActivity; the result comes
    	// back under RC_NEW_ITEM or RC_UPDATE_ITEM.
    	intent.putExtra(NewItemActivity.KEY_MODE, NewItemActivity.MODE_NEW_FROM_SHEET);
    	intent.putExtra(NewItemActivity.KEY_PLACE_ID, mPlace.getId());
    	startActivityForResult(intent, RC_NEW_ITEM);
		
	}

    @Override
    public void onItemLongClick(final Item item) {
        Analytics.sendEvent(this, Analytics.SCREEN_SHEET, "edit_item");
        
        Intent intent = new Intent(this, NewItemActivity.class);
        intent.putExtra(NewItemActivity.KEY_MODE, NewItemActivity.MODE_UPDATE_FROM_SHEET);
        intent.putExtra(NewItemActivity.KEY_ID, item.getId());
        startActivityForResult(intent, RC_UPDATE_ITEM);
    }

	@Override
	public void onShare() {
		// The menu is closed before capture so the shared image shows only the sheet.
		if(mSlidingMenu.isMenuShowing()){
			//close side menu
			mSlidingMenu.toggle();
		}
		
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET, "share");
		try {
			saveAndShare();
		} catch (IOException e) {
			Dialogs.show(this, R.string.gen_error, R.string.sheet_shareErrorMessage);
		}
	}

	@Override
	public void onAbout() {
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET, "about");
		Intent intent = new Intent(this, AboutActivity.class);
    	startActivity(intent);
	}

	@Override
	public void onSheetDetail() {
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET, "sheet_detail");
		Intent intent = new Intent(this, SheetDetailsActivity.class);
		intent.putExtra(SheetDetailsActivity.KEY_PLACE_ID, mPlace.getId());
		intent.putExtra(SheetDetailsActivity.KEY_SHEET_ID, mSheet.getId());
		startActivity(intent);
	}

	@Override
	public void onTipDialog() {
		if(mSlidingMenu.isMenuShowing()){
			//close side menu
			mSlidingMenu.toggle();
		}
		
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET, "tip_dialog");
		// The dialog edits mSheet using the place's currency and calls onTipChanged back on this
		// activity.
		TipDialog dialog = new TipDialog(this, this, mSheet, mPlace.getCurrency());
		dialog.show();
	}

    @Override
    public void onHintConfirmed(final int requestCode, final boolean doNotShowAgain) {
        if(requestCode == RC_HINT_ADD_BY_SWYPE){
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The checkbox value is stored as given, so confirming later without do-not-show-again
            // turns the hint back on.
            prefs.edit().putBoolean(PrefConstants.HINT_ANOTHER_BY_SWYPE, doNotShowAgain).commit();
        }
        else if(requestCode == RC_HINT_SWYPE){
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit().putBoolean(PrefConstants.HINT_SWYPE, doNotShowAgain).commit();
        }
    }
}
