/*
 * Builds a side menu with fixed actions (home, place detail, settings, add item), a collapsible
 * section toggled by a switcher row, and a list of items that is sorted by a stored preference on
 * each refresh. onCreateView inflates the layout, and populateView wires the fixed rows to
 * SheetSideMenuListener and starts the section expanded. refreshItems must come after
 * onCreateView, because it uses the ListView found there. It builds a new adapter, sorts it,
 * attaches it, and installs click handlers that pass the tapped Item to the listener. Every
 * handler calls the listener directly, so it must be set before the user can tap.
 */
package cz.jalsalin.android.rem.free.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.adapter.ItemToAddArrayAdapter;
import cz.jalsalin.android.rem.free.comparator.ItemByCategoryComparator;
import cz.jalsalin.android.rem.free.comparator.ItemByCountComparator;
import cz.jalsalin.android.rem.free.comparator.ItemByNameComparator;
import cz.jalsalin.android.rem.free.comparator.ItemByPriceComparator;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import java.util.Comparator;
import java.util.List;

public class SheetSideMenuFragment extends SherlockFragment {

	private static final String TAG = SheetSideMenuFragment.class.getName();

	private SheetSideMenuListener mSheetSideMenuListener;

	/**
	 * True while the expandable section is shown; flipped by the switcher row and applied by
	 * handleExpandedLayout.
	 */
	private boolean mExpaded;

	private ListView mItemList;
	/**
	 * Replaced on every refreshItems call; the list handlers read this field when clicked, so they
	 * use the newest adapter.
	 */
	private ItemToAddArrayAdapter mAdapter;

	private ImageView mExpandIcon;
	private LinearLayout mExpandLayout;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sheet_side_navigation, container, false);

		populateView(view);
		return view;
	}

	/**
	 * Set Side Menu Listener
	 * 
	 * @param sheetSideMenuListener
	 */
	public void setSheetSideMenuListener(SheetSideMenuListener sheetSideMenuListener) {
		this.mSheetSideMenuListener = sheetSideMenuListener;
	}

	/**
	 * Sort items in listView.
	 * 
	 * @param itemSorting
	 */
	private void sortItems(Comparator<Item> itemSorting) {
		// Requires mAdapter to exist, so it is only reachable from refreshItems after the adapter
		// is created.
		this.mAdapter.sort(itemSorting);
	}

	/**
	 * Sort items by preferences.
	 * 
	 */
	private void sortByPreferences() {
		// getActivity must be non-null, so the fragment has to be attached when items are
		// refreshed. A missing preference falls back to the default sort key; a stored value
		// matching none of the four keys leaves the items in the order they were given.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String sortBy = pref.getString(PrefConstants.ITEM_LIST_SORTING, PrefConstants.DEFAULT_ITEM_LIST_SORTING);
		if (sortBy.equals(PrefConstants.ITEM_BY_NAME)) {
			// sort by name
			sortItems(new ItemByNameComparator());
		} else if (sortBy.equals(PrefConstants.ITEM_BY_CATEGORY)) {
			// sort by category
			sortItems(new ItemByCategoryComparator());
		} else if (sortBy.equals(PrefConstants.ITEM_BY_PRICE)) {
			// sort by price
			sortItems(new ItemByPriceComparator());
		} else if (sortBy.equals(PrefConstants.ITEM_BY_COUNT)) {
			// sort by count
			sortItems(new ItemByCountComparator());
		}
	}

	/**
	 * Refresh data in Side Item List, then reload and show data.
	 * 
	 * @param context
	 * @param items
	 */
	public void refreshItems(final Activity context, List<Item> items) {
		// A new adapter is built on each call; sorting it before setAdapter lets the ListView show
		// the ordered items on its first draw.
		this.mAdapter = new ItemToAddArrayAdapter(context, items);

		// sort items
		sortByPreferences();

		// set values in list
		this.mItemList.setAdapter(this.mAdapter);

		/**
		 * Set Item Click listeners.
		 */
		this.mItemList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the row position as an index into the adapter's item list to find the
				// tapped Item and hand it to the listener.
				mSheetSideMenuListener.onItemSelected(mAdapter.getItems().get(position));
			}
		});

		this.mItemList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mSheetSideMenuListener.onItemLongClick(mAdapter.getItems().get(position));
				// Returning true marks the long press as consumed, so no ordinary item click
				// follows it.
				return true;
			}
		});
	}

	/**
	 * Initialize View.
	 */
	private void populateView(View view) {
		// ListView
		this.mItemList = (ListView) view.findViewById(R.id.sheetSideNav_itemList);

		// first action - HOME
		final LinearLayout home = (LinearLayout) view.findViewById(R.id.sheetSideNav_home);
		// Each fixed-row handler reaches the listener through the outer instance at click time, so
		// a listener set after view creation is the one called.
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SheetSideMenuFragment.this.mSheetSideMenuListener.onHome();
			}
		});

		// place detail
		final LinearLayout details = (LinearLayout) view.findViewById(R.id.sheetSideNav_placeDetail);
		details.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SheetSideMenuFragment.this.mSheetSideMenuListener.onPlaceDetail();
			}
		});

		// settings
		final LinearLayout settings = (LinearLayout) view.findViewById(R.id.sheetSideNav_settings);
		settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SheetSideMenuFragment.this.mSheetSideMenuListener.onPreferences();
			}
		});

		// add new item into sheet
		final LinearLayout addItem = (LinearLayout) view.findViewById(R.id.sheetSideNav_addItem);
		addItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SheetSideMenuFragment.this.mSheetSideMenuListener.onAddItem(); 
			}
		});

		// expand layout and icon
		this.mExpandLayout = (LinearLayout) view.findViewById(R.id.sheetSideNav_expandLayout);
		this.mExpandIcon = (ImageView) view.findViewById(R.id.sheetSideNav_expandIcon);

		// expand button
		final RelativeLayout expandButton = (RelativeLayout) view.findViewById(R.id.sheetSideNav_expandSwitcher);
		expandButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the flag and re-applies it at once; for example true becomes
				// false, hiding the section and switching the icon to the down arrow.
				SheetSideMenuFragment.this.mExpaded = !SheetSideMenuFragment.this.mExpaded;
				handleExpandedLayout();
			}
		});

		// set EXPANDED
		this.mExpaded = true;
		handleExpandedLayout();
	}

	/**
	 * Handle Expanded Layout.
	 */
	private void handleExpandedLayout() {
		// Keeps icon and section in step: up arrow with the section visible, down arrow with it
		// collapsed.
		if (this.mExpaded) {
			this.mExpandIcon.setImageResource(R.drawable.img_up);
			this.mExpandLayout.setVisibility(View.VISIBLE);
		} else {
			this.mExpandIcon.setImageResource(R.drawable.img_down);
			// GONE rather than INVISIBLE removes the section from layout, so the rows below move
			// up when it collapses.
			this.mExpandLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Callbacks for the host; the two Item methods receive the entry tapped or long-pressed in the
	 * list.
	 */
	public interface SheetSideMenuListener {
		public void onAddItem();

		public void onHome();

		public void onPreferences();
		
		public void onPlaceDetail();

		public void onItemLongClick(Item item);

		public void onItemSelected(Item item);
	}

}
