/*
 * Lists the sheets of one place, identified by the PLACE_ID extra, in an embedded
 * SheetListFragment and routes the fragment's callbacks to other screens. onCreate loads the place
 * only for the action-bar subtitle and hands the place id to the fragment. A tap opens
 * SheetDetailsActivity at the tapped position, a long press opens the sheet itself, and the
 * new-sheet button opens the editor unless the sheet limit has been reached, in which case a limit
 * screen is shown.
 */
package cz.jalsalin.android.rem.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.fragment.SheetListFragment;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.VersionHandler;

public class SheetListActivity extends SherlockFragmentActivity implements SheetListFragment.SheetListListener
{
	@SuppressWarnings("unused")
	private static final String TAG = SheetListActivity.class.getName();
	/**
	 * Intent extra holding the place id; onCreate reads it with -1 as the default.
	 */
	public static final String PLACE_ID = "place_id";
	
	private SheetListFragment mSheetListFragment;
	
	private long mPlaceId;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sheet_list);

		GuiHandler.changeGlowEffect(this);
		
		// MANDATORY PARAMETER - place id
		mPlaceId = getIntent().getLongExtra(PLACE_ID, -1);
		// The loaded place is used only for the subtitle shown in the action bar.
		Place place = MyApplication.getInstance().getDataManager().getPlace(mPlaceId);

		ActionBar ab = getSupportActionBar();

		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(getString(R.string.sheetList_activityTitle));
		ab.setSubtitle(place.getName());
		
		// The fragment is declared in the layout, so it exists once setContentView returns and
		// only needs the place id.
		mSheetListFragment = (SheetListFragment) getSupportFragmentManager().findFragmentById(R.id.sheetList_listFragment);
		mSheetListFragment.setPlaceId(mPlaceId);
		
		ImageButton newSheetButton = (ImageButton) findViewById(R.id.sheetList_newSheet);
		newSheetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onNewSheet();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
				
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	private boolean newSheetAllowed()
	{
		// Returns false only when VersionHandler reports that a limit applies and the data
		// manager's sheet count has reached it; e.g. with a limit of 5, a count of 5 blocks a new
		// sheet and 4 allows it.
		if (VersionHandler.checkLimit())
		{
			int limit = VersionHandler.getDemoLimit();
			// The count call takes no place id, so the limit is checked against whatever total the
			// data manager reports rather than per place.
			int sheetCount = MyApplication.getInstance().getDataManager().getSheetCount();
			
			if (sheetCount >= limit)
			{
				return false;
			}
		}
		
		return true;
	}
	
	public void onNewSheet()
	{
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET_LIST, "new_sheet");
		
		if (newSheetAllowed())
		{
			Intent intent = new Intent(this, NewSheetActivity.class);
			intent.putExtra(NewSheetActivity.KEY_PLACE_ID, mPlaceId);
			// Opens the editor with mode 0 and a place id, unlike the details screen, which sends
			// mode 1 with a sheet id.
			intent.putExtra(NewSheetActivity.KEY_MODE, NewSheetActivity.MODE_NEW);
			startActivity(intent);
		}
		else {
			Analytics.sendEvent(this, Analytics.SCREEN_SHEET_LIST, "hit_demo_limit");
			Intent i = new Intent(this, DemoLimitActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onSheetSelected(int position)
	{
		// Only the index is passed, without a sheet id, so SheetDetailsActivity picks the page by
		// position in its own getSheetsByPlace list; the fragment must list sheets in that same
		// order.
		Intent intent = new Intent(this, SheetDetailsActivity.class);
		intent.putExtra(SheetDetailsActivity.KEY_PLACE_ID, mPlaceId);
		intent.putExtra(SheetDetailsActivity.KEY_POSITION, position);
		startActivity(intent);
	}

	@Override
	public void onSheetLongClick(Sheet sheet) {
		
		Analytics.sendEvent(this, Analytics.SCREEN_SHEET_LIST, "open_sheet");
		// A long press skips the details pager and opens the sheet directly by its id.
		Intent intent = new Intent(this, SheetActivity.class);
		intent.putExtra(SheetActivity.SHEET_ID_KEY, sheet.getId());
		startActivity(intent);
	}
}
