/*
 * Inflates a side menu of seven tappable rows and forwards each tap to one PlaceSideMenuListener.
 * onCreateView inflates the layout, and populateView looks up every row and registers the fragment
 * itself as their click handler. onClick then matches the clicked view by identity against the
 * stored rows and calls the matching listener method. The listener must be set through
 * setPlaceSideMenuListener before any row is tapped, since onClick calls it directly.
 */
package cz.jalsalin.android.rem.free.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;

import cz.jalsalin.android.rem.free.R;

public class PlaceSideMenuFragment extends SherlockFragment implements OnClickListener {

	private static final String TAG = PlaceSideMenuFragment.class.getName();

	private PlaceSideMenuListener mPlaceSideMenuListener;

	private LinearLayout mOptionNewItem;
	private LinearLayout mOptionNewSheet;
	private LinearLayout mOptionHome;
	private LinearLayout mOptionItemList;
	private LinearLayout mOptionSheetList;
	private LinearLayout mOptionSettings;
	private LinearLayout mOptionStatistics;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// Passing false for attachToRoot returns the layout unattached, leaving it to the fragment
		// framework to add it to the container.
		View view = inflater.inflate(R.layout.place_side_navigation, container, false);

		populateView(view);
		return view;
	}

	/**
	 * Set Side Menu Listener
	 * 
	 * @param placeSideMenuListener
	 */
	public void setPlaceSideMenuListener(PlaceSideMenuListener placeSideMenuListener) {
		// Only one listener is held; a later call replaces the earlier one.
		this.mPlaceSideMenuListener = placeSideMenuListener;
	}

	/**
	 * Initialize View.
	 */
	private void populateView(View view) {

		// Each cast requires the id to be a LinearLayout in the inflated layout, otherwise a
		// ClassCastException is thrown here.
		this.mOptionHome = (LinearLayout) view.findViewById(R.id.placeSideNav_home);
		this.mOptionSettings = (LinearLayout) view.findViewById(R.id.placeSideNav_settings);
		this.mOptionStatistics = (LinearLayout) view.findViewById(R.id.placeSideNav_statistics);

		this.mOptionNewItem = (LinearLayout) view.findViewById(R.id.placeSideNav_newItem);
		this.mOptionNewSheet = (LinearLayout) view.findViewById(R.id.placeSideNav_newSheet);

		this.mOptionSheetList = (LinearLayout) view.findViewById(R.id.placeSideNav_sheetList);
		this.mOptionItemList = (LinearLayout) view.findViewById(R.id.placeSideNav_itemList);

		// Listen to all options
		this.mOptionHome.setOnClickListener(this);
		this.mOptionSettings.setOnClickListener(this);
		this.mOptionStatistics.setOnClickListener(this);

		this.mOptionNewItem.setOnClickListener(this);
		this.mOptionNewSheet.setOnClickListener(this);

		this.mOptionSheetList.setOnClickListener(this);
		this.mOptionItemList.setOnClickListener(this);
	}

	/**
	 * Implemented by the host to react to menu choices; each method maps to one row, with
	 * onPreferences answering the settings row.
	 */
	public interface PlaceSideMenuListener {
		public void onPreferences();

		public void onHome();

		public void onShowStatistics();

		public void onNewItem();

		public void onNewSheet();

		public void onItemList();

		public void onSheetList();
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so only the exact row instances saved in populateView
		// match; a tap on any other view falls through with no call.
		if (v == this.mOptionHome) {
			this.mPlaceSideMenuListener.onHome();
		} else if (v == this.mOptionSettings) {
			this.mPlaceSideMenuListener.onPreferences();
		} else if (v == this.mOptionStatistics) {
			this.mPlaceSideMenuListener.onShowStatistics();
		} else if (v == this.mOptionItemList) {
			this.mPlaceSideMenuListener.onItemList();
		} else if (v == this.mOptionSheetList) {
			this.mPlaceSideMenuListener.onSheetList();
		} else if (v == this.mOptionNewItem) {
			this.mPlaceSideMenuListener.onNewItem();
		} else if (v == this.mOptionNewSheet) {
			this.mPlaceSideMenuListener.onNewSheet();
		}
	}
}
