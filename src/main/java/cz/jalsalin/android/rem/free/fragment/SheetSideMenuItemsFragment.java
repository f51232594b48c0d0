/*
 * Shows a list of items plus an add-item row in a side menu and reports taps to a
 * SheetSideMenuItemsListener. onCreateView inflates the layout, and populateView keeps the
 * ListView and wires the add row. refreshItems needs that ListView, so it must follow
 * onCreateView; it wraps the given items in a new adapter, orders them by the sort choice stored
 * in default shared preferences, attaches the adapter and installs click and long-click handlers
 * that hand the chosen Item to the listener. The listener must be set before any tap, since the
 * handlers call it directly.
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
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class SheetSideMenuItemsFragment extends SherlockFragment {

	private static final String TAG = SheetSideMenuItemsFragment.class.getName();

	private SheetSideMenuItemsListener mCallback;

	private ListView mItemList;
	/**
	 * Recreated by each refreshItems call; the handlers read this field at click time, so
	 * positions are looked up in the current adapter.
	 */
	private ItemToAddArrayAdapter mAdapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sheet_sidemenu_items, container, false);

		populateView(view);
		return view;
	}

	/**
	 * Set Side Menu Listener
	 * 
	 * @param callback
	 */
	public void setListener(SheetSideMenuItemsListener callback) {
		this.mCallback = callback;
	}

	/**
	 * Sort items in listView.
	 * 
	 * @param itemSorting
	 */
	private void sortItems(Comparator<Item> itemSorting) {
		// Only valid once refreshItems has created the adapter.
		this.mAdapter.sort(itemSorting);
	}

	/**
	 * Sort items by preferences.
	 * 
	 */
	private void sortByPreferences() {
		// getActivity must be non-null here, so refreshing requires the fragment to be attached. A
		// stored value matching none of the four keys falls through every branch and leaves the
		// items unsorted.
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
		// Sorting before setAdapter lets the list appear in preference order on its first draw.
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
				// The row position indexes the adapter's item list to find the tapped Item.
				mCallback.onItemSelected(mAdapter.getItems().get(position));
			}
		});

		this.mItemList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mCallback.onItemLongClick(mAdapter.getItems().get(position));
				// Consumes the long press so it does not also produce an item click.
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

		// add new item into sheet
		final LinearLayout addItem = (LinearLayout) view.findViewById(R.id.sheetSideNav_addItem);
		// The anonymous handler reads mCallback only when clicked, so a listener set after view
		// creation still takes effect.
		addItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.onAddItem();
			}
		});

	}

	/**
	 * Implemented by the host; the Item methods receive the entry under the tapped or long-pressed
	 * row.
	 */
	public interface SheetSideMenuItemsListener {
		public void onAddItem();

		public void onItemLongClick(Item item);

		public void onItemSelected(Item item);
	}

}
