/*
 * Shows a one-row list of other apps and, on a tap, sends an analytics event and opens that app's
 * store page through a view intent. Row labels and package ids are two parallel arrays matched by
 * index, and the analytics tracker is told when the screen starts and stops.
 */
package cz.jalsalin.android.rem.free.moreapps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.VersionHandler;

/**
 * Activity listing the maker's other apps; a tapped one's store page is opened.
 */
public class MoreAppsActivity extends SherlockListActivity {

	/**
	 * Package ids of the listed apps, in the order of their labels.
	 */
	private final String[] mPackageIds = { VersionHandler.getFullVersionPackageId() };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.about_moreApps));

		// Each label must sit at the same index as its package id in mPackageIds, because
		// onListItemClick looks the id up by list position.
		String[] labels = { getString(R.string.moreApps_fullVersion) };
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		GuiHandler.changeGlowEffect(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up button just finishes, so the user lands back on whatever screen opened
				// this one.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens the store page of the tapped app.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// With the single row, position 0 maps to the full version's package id.
		String packageId = mPackageIds[position];
		Analytics.sendEvent(this, Analytics.SCREEN_MORE_APPS, "on_app_selected", packageId);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(VersionHandler.getCampaignAppUrl(packageId)));
		startActivity(i);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop, so the tracker sees the screen only between the two
		// calls.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
