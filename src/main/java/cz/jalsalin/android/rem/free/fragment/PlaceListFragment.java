/*
 * Lists places with a text search, plus a sort order chosen from the options menu and remembered
 * in shared preferences. onStart loads the place headers into a new adapter, installs the
 * long-click handler for editing, then applies the stored sort. Searches hand filtering to the
 * adapter. A sort choice reorders the adapter and saves itself, so the next onStart restores it.
 * Taps and long-clicks report the place id to the host activity, which must implement
 * OnPlaceSelectedListener.
 */
package cz.jalsalin.android.rem.free.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.adapter.PlaceArrayAdapter;
import cz.jalsalin.android.rem.free.comparator.PlaceByCityComparator;
import cz.jalsalin.android.rem.free.comparator.PlaceByLastVisitComparator;
import cz.jalsalin.android.rem.free.comparator.PlaceByNameComparator;
import cz.jalsalin.android.rem.free.comparator.PlaceBySheetsComparator;
import cz.jalsalin.android.rem.free.comparator.PlaceBySpendingComparator;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import java.util.Comparator;
import java.util.List;

public class PlaceListFragment extends SherlockListFragment implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {

    private OnPlaceSelectedListener mCallback;
    private PlaceArrayAdapter mAdapter;
    private SearchView mSearchView;
    private MenuItem mSearchViewMenuItem;

    // Container Activity must implement this interface
    public interface OnPlaceSelectedListener {
        public void onPlaceSelected(long placeId);

        public void onPlaceForEditSelected(long placeId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // We need this to ensure Options menu is called for this fragment !
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the returned view is not attached here.
        View view = inflater.inflate(R.layout.my_list_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Places are reloaded and a fresh adapter is created on each start, which discards any
        // earlier filter or order.
        List<Place> places = MyApplication.getInstance().getDataManager().getPlaceHeaders();
        mAdapter = new PlaceArrayAdapter(getActivity(), places);
        setListAdapter(mAdapter);

        // add listener on long-click
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long-click, so the normal item click does not also
                // fire.
                mCallback.onPlaceForEditSelected(mAdapter.getItem(position).getId());
                return true;
            }
        });

        // The fresh adapter holds places in the data manager's order, so the saved sort must be
        // reapplied after it is set.
        sortByPreferences();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Any host that does not implement OnPlaceSelectedListener fails here with a message
            // naming the activity.
            mCallback = (OnPlaceSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPlaceSelectedListener");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Collapsing the search field before navigating needs onCreateOptionsMenu to have run
        // already, since that is where mSearchViewMenuItem is set.
        mSearchViewMenuItem.collapseActionView();
        // Notify the parent activity of selected item
        mCallback.onPlaceSelected(mAdapter.getItem(position).getId());
    }

    // --------------------------------------------------
    // -------------------- Sorting ---------------------
    // --------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.place_list_menu, menu);


        // The menu item is kept in a field so that onListItemClick can collapse its search view
        // later.
        mSearchViewMenuItem = menu.findItem(R.id.place_list_menu_search);
        mSearchView = (SearchView) mSearchViewMenuItem.getActionView();
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);

        try {
            // Any exception from styling the search plate is swallowed, so only the custom
            // background is lost.
            mSearchView.findViewById(R.id.abs__search_plate).setBackgroundResource(R.drawable.searchview);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored, and true is returned even for ids not in the switch,
        // so every item counts as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        // Each case logs an analytics event, reorders the list and stores a key. sortByPreferences
        // must have a matching branch for each key, or the choice is not restored on the next
        // start.
        case R.id.place_list_menu_sort_by_name:
            Analytics.sendEvent(getActivity(), Analytics.SCREEN_PLACE_LIST, "sort", "sort_by_name");
            sortPlaces(new PlaceByNameComparator());
            savePrefferedSorting(PrefConstants.PLACE_BY_NAME);
            break;
        case R.id.place_list_menu_sort_by_city:
            Analytics.sendEvent(getActivity(), Analytics.SCREEN_PLACE_LIST, "sort", "sort_by_city");
            sortPlaces(new PlaceByCityComparator());
            savePrefferedSorting(PrefConstants.PLACE_BY_CITY);
            break;
        case R.id.place_list_menu_sort_by_lastVisit:
            Analytics.sendEvent(getActivity(), Analytics.SCREEN_PLACE_LIST, "sort", "sort_by_lastvisit");
            sortPlaces(new PlaceByLastVisitComparator());
            savePrefferedSorting(PrefConstants.PLACE_BY_LAST_VISIT);
            break;
        case R.id.place_list_menu_sort_by_spending:
            Analytics.sendEvent(getActivity(), Analytics.SCREEN_PLACE_LIST, "sort", "sort_by_spending");
            sortPlaces(new PlaceBySpendingComparator());
            savePrefferedSorting(PrefConstants.PLACE_BY_SPENDING);
            break;
        case R.id.place_list_menu_sort_by_sheets:
            Analytics.sendEvent(getActivity(), Analytics.SCREEN_PLACE_LIST, "sort", "sort_by_sheets");
            sortPlaces(new PlaceBySheetsComparator());
            savePrefferedSorting(PrefConstants.PLACE_BY_SHEETS);
            break;
        }
        return true;
    }

    private void filterPlaces(String prefix) {
        // The adapter exists only after onStart, so a query arriving earlier does nothing.
        if (mAdapter != null) {
            mAdapter.filter(prefix);
        }
    }

    // --------------------------------------------------
    // ------------------ Searching ---------------------
    // --------------------------------------------------

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query is passed as null so the adapter can tell that filtering is cleared.
        if (newText.length() > 0) {
            filterPlaces(newText);
        } else {
            filterPlaces(null);
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting applies the same filter as typing.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onClose() {
        // Closing the search view clears the filter.
        filterPlaces(null);
        return false;
    }

    private void sortPlaces(Comparator<Place> c) {
        mAdapter.sortPlaces(c);
        // notifyDataSetChanged makes the list view redraw in the new order.
        mAdapter.notifyDataSetChanged();
    }

    private void savePrefferedSorting(String type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // commit writes synchronously and its boolean result is not checked.
        prefs.edit().putString(PrefConstants.PLACE_LIST_SORTING, type).commit();
    }

    private void sortByPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The default ordering is used when no sort has been saved yet.
        String sortBy = prefs.getString(PrefConstants.PLACE_LIST_SORTING, PrefConstants.DEFAULT_PLACE_LIST_SORTING);

        // A stored value that matches no branch leaves the places in load order.
        if (sortBy.equals(PrefConstants.PLACE_BY_NAME)) {
            sortPlaces(new PlaceByNameComparator());
        } else if (sortBy.equals(PrefConstants.PLACE_BY_CITY)) {
            sortPlaces(new PlaceByCityComparator());
        } else if (sortBy.equals(PrefConstants.PLACE_BY_SHEETS)) {
            sortPlaces(new PlaceBySheetsComparator());
        } else if (sortBy.equals(PrefConstants.PLACE_BY_SPENDING)) {
            sortPlaces(new PlaceBySpendingComparator());
        } else if (sortBy.equals(PrefConstants.PLACE_BY_LAST_VISIT)) {
            sortPlaces(new PlaceByLastVisitComparator());
        }
    }

}
