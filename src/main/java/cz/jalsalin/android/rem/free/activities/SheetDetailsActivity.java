/*
 * Shows the sheets of one place in a swipeable pager and lets the user open, edit or delete the
 * sheet on screen. onStart reloads the place and its sheets from the data manager each time the
 * activity becomes visible, then initPager builds the adapter and keeps mPosition and the
 * action-bar title in step with the visible page. Before leaving for another screen, open and edit
 * write mPosition back into this activity's own intent, so the next onStart reselects that page
 * when no sheet id extra is present. Edit results come back through onActivityResult, and deletion
 * is confirmed through the yes/no dialog callbacks.
 */
package cz.jalsalin.android.rem.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.adapter.SheetDetailPageAdapter;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.List;

public class SheetDetailsActivity extends SherlockFragmentActivity implements ISimpleDialogListener, View.OnClickListener
{
	/**
	 * Intent extra keys read in onStart; when KEY_SHEET_ID is present it takes precedence and
	 * KEY_POSITION is ignored.
	 */
	public static final String KEY_PLACE_ID = "key_place_id";
	public static final String KEY_SHEET_ID = "key_sheet_id";
	public static final String KEY_POSITION = "key_position";

	/**
	 * Request code that onActivityResult matches to handle the return from the sheet editor.
	 */
	private static final int RC_UPDATE_SHEET = 101;

	private Place mPlace;
	private View mOpenSheetButton;
	/**
	 * Sheets of mPlace in the order the data manager returns them; the pager adapter and
	 * getSelectedSheet both index into this same list.
	 */
	private List<Sheet> mSheets;
	/**
	 * Index into mSheets of the page on screen, updated by onPageSelected and reset to 0 after a
	 * deletion.
	 */
	private int mPosition;
	private ViewPager mViewPager;
	private SheetDetailPageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sheet_detail);

		GuiHandler.changeGlowEffect(this);
		
		mOpenSheetButton = findViewById(R.id.sheet_detail_open);
		mOpenSheetButton.setOnClickListener(this);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Place and sheets are reloaded on every start, so changes made while another screen was
		// in front are shown on return.
		EasyTracker.getInstance(this).activityStart(this);

		long placeId = getIntent().getLongExtra(KEY_PLACE_ID, -1L);
		if (placeId == -1L)
		{
			finish();
		}
		
		mPlace = MyApplication.getInstance().getDataManager().getPlace(placeId);
		mSheets = MyApplication.getInstance().getDataManager().getSheetsByPlace(mPlace);
		
		if (mSheets.size() < 1)
		{
			finish();
		}
		else {
			
			// Looks the sheet id up in the loaded list, e.g. an id matching the third entry gives
			// mPosition 2; an id that matches nothing leaves mPosition at 0.
			long sheetId = getIntent().getLongExtra(KEY_SHEET_ID, -1L);
			mPosition = 0;
			if (sheetId != -1L)
			{
				for (int i = 0; i < mSheets.size(); i++)
				{
					if (mSheets.get(i).getId() == sheetId)
					{
						mPosition = i;
						break;
					}
				}
			}
			else {
				// Without a sheet id the position extra is used as given, defaulting to 0.
				mPosition = getIntent().getIntExtra(KEY_POSITION, 0);
			}
			initPager();
		}
	}
	
	private void openSheet()
	{
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET_DETAILS, "open_sheet");
		if (mSheets != null)
		{
			// Saves the current page in this activity's intent, in place of the sheet id it was
			// started with, so the onStart that runs on return reopens it.
			getIntent().putExtra(KEY_POSITION, mPosition).removeExtra(KEY_SHEET_ID);	
			Intent intent = new Intent(this, SheetActivity.class);
			intent.putExtra(SheetActivity.SHEET_ID_KEY, getSelectedSheet().getId());
			startActivity(intent);
		}
	}
	
	/**
	 * Callers rely on mSheets being loaded and mPosition being a valid index into it.
	 */
	private Sheet getSelectedSheet()
	{
		return mSheets.get(mPosition);
	}
	
	private void initPager()
	{
		mAdapter = new SheetDetailPageAdapter(mSheets, mPlace.getCurrency(), this);
		mViewPager = (ViewPager)findViewById(R.id.sheet_detail_detail_viewpager);
		mViewPager.setAdapter(mAdapter);
		// The current item is set after the adapter so the pager has pages to select; the title is
		// then set by hand because no page-selected event is fired for this initial page.
		mViewPager.setCurrentItem(mPosition);
		getSupportActionBar().setTitle(getSelectedSheet().getName());
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mPosition = position;
				getSupportActionBar().setTitle(getSelectedSheet().getName());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.sheet_details_menu, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = true;
		
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
				
			case R.id.sheet_details_menu_edit:
				onEdit();
				break;
				
			case R.id.sheet_details_menu_remove:
				onRemove();
				break;
	
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	private void onEdit()
	{
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET_DETAILS, "edit_sheet");
		
		getIntent().putExtra(KEY_POSITION, mPosition).removeExtra(KEY_SHEET_ID);
		Intent intent = new Intent(this, NewSheetActivity.class);
		intent.putExtra(NewSheetActivity.KEY_SHEET_ID, getSelectedSheet().getId());
		// Opens the editor with mode 1 and a sheet id, unlike the list screen, which sends mode 0
		// with a place id.
		intent.putExtra(NewSheetActivity.KEY_MODE, NewSheetActivity.MODE_UPDATE);
		startActivityForResult(intent, RC_UPDATE_SHEET);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case RC_UPDATE_SHEET:
				if (resultCode == RESULT_OK)
				{
					// Only the name and creation date are copied from the freshly loaded sheet
					// into the existing list entry, so the entry keeps its place in mSheets and
					// the adapter still holds the same objects.
					Sheet newSheet = MyApplication.getInstance().getDataManager().getSheet(getSelectedSheet().getId());
					Sheet oldSheet = getSelectedSheet();
					oldSheet.setName(newSheet.getName());
					oldSheet.setCreated(newSheet.getCreated());
					// re-set the adapter so the pager shows the updated sheet
					mViewPager.setAdapter(mAdapter);
					mViewPager.setCurrentItem(mPosition);
					getSupportActionBar().setTitle(newSheet.getName());
				}
				break;

			default:
				break;
		}

	    super.onActivityResult(requestCode, resultCode, data);
	}

	private void onRemove()
	{
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET_DETAILS, "remove_sheet");
		// The user's answer arrives in onPositiveButtonClicked or onNegativeButtonClicked.
		Dialogs.showYesNo(this, getSupportFragmentManager(), R.string.sheetDetails_warn_removeTitle, R.string.sheetDetails_warn_removeMessage);
	}
	
	@Override
	public void onPositiveButtonClicked(int requestCode)
	{
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET_DETAILS, "on_remove_sheet", "remove_sheet_yes");
		
		Sheet sheet = getSelectedSheet();
		
		DataManager dataManager = MyApplication.getInstance().getDataManager();
		
		// Removes the sheet from storage first, then from the in-memory list, and builds a new
		// adapter over the shortened list.
		dataManager.deleteSheet(sheet);
		
		mSheets.remove(sheet);
		mAdapter = new SheetDetailPageAdapter(mSheets, mPlace.getCurrency(), this);
		
		// Deleting the last sheet closes the screen, since there is no page left to show.
		if (mSheets.isEmpty())
		{
			finish();
		}
		else {
			// After a deletion the pager always goes back to the first page, whichever sheet was
			// removed, and so does the next start.
			mPosition = 0;
			getIntent().putExtra(KEY_POSITION, mPosition);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(mPosition);
			getSupportActionBar().setTitle(getSelectedSheet().getName());
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode)
	{
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET_DETAILS, "on_remove_sheet", "remove_sheet_no");
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the open-sheet button is registered with this listener in onCreate.
		if (v == mOpenSheetButton)
		{
			openSheet();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);		
	}
}
