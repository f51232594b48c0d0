/*
 * Shows the currency list with an action-bar search field that narrows it by code prefix, and
 * reports the tapped currency to the host activity through CurrencyListener. onCreate loads the
 * full and used currency lists once into fields. Each later filter change builds a fresh adapter
 * from those cached lists instead of querying the data manager again. Typing, submitting and
 * closing the search view all go through filterCurrencies, where a null prefix restores the full
 * list together with the used currencies.
 */
package cz.jalsalin.android.rem.free.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.adapter.CurrencyArrayAdapter;
import cz.jalsalin.android.rem.free.model.Currency;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurrencyListFragment extends SherlockListFragment implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {

    private CurrencyListener mCallback;
    private CurrencyArrayAdapter mAdapter;
    private List<Currency> mUsedCurrencies;
    private List<Currency> mAllCurrencies;
    private SearchView mSearchView;

    // Container Activity must implement this interface
    public interface CurrencyListener {
        public void onCurrencySelected(Currency currency);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // We need this to ensure Options menu is called for this fragment !
        setHasOptionsMenu(true);
        // initList runs in onCreate, after onAttach, so getActivity() is already available for the
        // adapter; the lists are loaded only once per fragment instance.
        initList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_list_fragment, null);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Any host that does not implement CurrencyListener fails here with a message naming
            // the activity.
            mCallback = (CurrencyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CurrencyListener");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Notify the parent activity of selected item
        Currency currency = mAdapter.getCurrency(position);
        // A position for which the adapter returns no currency is ignored.
        if (currency != null) {
            mCallback.onCurrencySelected(currency);
        }
    }

    public void initList() {

        mAllCurrencies = MyApplication.getInstance().getDataManager().getAllCurrencies();
        mUsedCurrencies = MyApplication.getInstance().getDataManager().getUsedCurrencies();

        // The adapter receives both the full list and the used list, unlike the filtered adapter
        // built in filterCurrencies.
        mAdapter = new CurrencyArrayAdapter(getActivity(), mAllCurrencies, mUsedCurrencies);
        setListAdapter(mAdapter);
    }

    /**
     * Shows only currencies whose code starts with {@code prefix}; a {@code null} prefix shows all currencies
     * 
     * @param prefix
     */
    public void filterCurrencies(String prefix) {

        // if preffix is null, use all currencies
        if (prefix == null) {
            // A null prefix rebuilds the adapter from the cached full and used lists, undoing any
            // earlier filtering.
            mAdapter = new CurrencyArrayAdapter(getActivity(), mAllCurrencies, mUsedCurrencies);
            setListAdapter(mAdapter);
        }

        // filter currencies
        else if (mAllCurrencies != null) {
            // Matching lowercases both sides with Locale.ENGLISH, so the device language cannot
            // change case mapping. For example, prefix "Us" becomes "us" and matches code "USD"
            // but not "EUR". If mAllCurrencies is null, nothing changes and the current adapter
            // stays.
            List<Currency> filteredCuren = new ArrayList<Currency>();
            for (Currency cur : mAllCurrencies) {
                if (cur.getCode().toLowerCase(Locale.ENGLISH).startsWith(prefix.toLowerCase(Locale.ENGLISH))) {
                    filteredCuren.add(cur);
                }
            }

            // Filtered results are passed with an empty used list, so while a search is active the
            // adapter gets no used currencies.
            mAdapter = new CurrencyArrayAdapter(getActivity(), filteredCuren, new ArrayList<Currency>());
            setListAdapter(mAdapter);
        }
    }

    // --------------------------------------------------
    // ---------------- Search Action -------------------
    // --------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.currency_menu, menu);

        // sets listener on SearchView
        MenuItem searchViewItem = menu.findItem(R.id.currency_menu_search);
        // The cast assumes the menu item declares a SearchView as its action view.
        mSearchView = (SearchView) searchViewItem.getActionView();
        // listener for query text changed actions
        mSearchView.setOnQueryTextListener(this);
        // listener for close actions
        mSearchView.setOnCloseListener(this);

        try {
            // Any exception from styling the search plate is swallowed, so only the custom
            // background is lost and the menu still works.
            mSearchView.findViewById(R.id.abs__search_plate).setBackgroundResource(R.drawable.searchview);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text is mapped to null so clearing the field restores the full list with used
        // currencies. An empty prefix would also match every code, but it would pass an empty used
        // list.
        if (newText.length() > 0) {
            filterCurrencies(newText);
        } else {
            filterCurrencies(null);
        }

        // Returning false leaves the SearchView's default handling of the event in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting applies the same filter as typing.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onClose() {
        // Closing the search view resets the list to all currencies.
        filterCurrencies(null);
        return false;
    }
}
