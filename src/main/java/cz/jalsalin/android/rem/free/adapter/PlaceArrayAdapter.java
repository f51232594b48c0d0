/*
 * Lists places with their name, city, and optionally sheet count and spending, and supports
 * sorting and name-prefix filtering. It keeps two lists: mPlaces is the list shared with the
 * ArrayAdapter superclass and shown on screen, and mAllPlaces is a copy of the full set that
 * filter rebuilds mPlaces from. The visibility flags and the currency-sign flag are read from
 * shared preferences once, in the constructor.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PlaceArrayAdapter extends ArrayAdapter<Place>
{
	private List<Place> mPlaces;
	private List<Place> mAllPlaces;
	private Activity mContext;
	private boolean mShowSheets;
	private boolean mShowSpending;
	private boolean mShowSign;

	public PlaceArrayAdapter(Activity context, List<Place> places)
	{
		super(context, R.layout.place_row, R.id.place_row_name, places);
		mPlaces = places;
		// A copy taken at construction; places added to mPlaces later are not in it and disappear
		// on the next filter call.
		mAllPlaces = new ArrayList<Place>(places);
		mContext = context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		mShowSheets = prefs.getBoolean(PrefConstants.SHOW_PLACE_SHEETS, PrefConstants.DEFAULT_SHOW_PLACE_SHEETS);
		mShowSpending = prefs.getBoolean(PrefConstants.SHOW_PLACE_SPENDING, PrefConstants.DEFAULT_SHOW_PLACE_SPENDING);
		mShowSign = prefs.getBoolean(PrefConstants.SHOW_CURRENCY_SIGN, PrefConstants.DEFAULT_SHOW_CURRENCY_SIGN);
	}

	/**
	 * Sorts both lists so a later filter keeps the same order. It does not call
	 * notifyDataSetChanged itself.
	 */
	public void sortPlaces(Comparator<Place> comparator)
	{
		Collections.sort(mAllPlaces, comparator);
		Collections.sort(mPlaces, comparator);
	}

	public void filter(String filter)
	{
		// A null filter restores every place from mAllPlaces.
		if (filter == null)
		{
			mPlaces.clear();
			mPlaces.addAll(mAllPlaces);
		}
		else
		{
			mPlaces.clear();
			for (Place place : mAllPlaces)
			{
				// Case-insensitive prefix match using English lowercasing, so "caf" matches "Cafe
				// Central" but not "Old Cafe". An empty filter matches every place.
				if (place.getName().toLowerCase(Locale.ENGLISH)
						.startsWith(filter.toLowerCase(Locale.ENGLISH)))
				{
					mPlaces.add(place);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (rowView == null)
		{
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.place_row, null);
			holder = new ViewHolder();
			holder.name = (TextView) rowView.findViewById(R.id.place_row_name);
			holder.city = (TextView) rowView.findViewById(R.id.place_row_city);
			holder.spending = (TextView) rowView.findViewById(R.id.place_row_spending);
			holder.sheetCount = (TextView) rowView.findViewById(R.id.place_row_sheetCount);
			rowView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) rowView.getTag();
		}

		Place place = mPlaces.get(position);

		// Visibility is set on every bind because a recycled row keeps whatever state it had
		// before.
		holder.sheetCount.setVisibility(mShowSheets ? View.VISIBLE : View.GONE);
		holder.spending.setVisibility(mShowSpending ? View.VISIBLE : View.GONE);
		// Appending "" turns the int into text; setText with an int would be taken as a resource
		// id.
		holder.sheetCount.setText(place.getSheetCount() + "");
		// Spending is formatted in each place's own currency, not in a currency shared by the
		// adapter.
		holder.spending.setText(CurrencyHandler.getFormattedPrice(place.getSpending(), place.getCurrency(), mShowSign));
		holder.name.setText(place.getName());
		holder.city.setText(place.getCity());

		return rowView;
	}

	public List<Place> getPlaces()
	{
		return mPlaces;
	}

	static class ViewHolder
	{
		public TextView name;
		public TextView city;
		public TextView sheetCount;
		public TextView spending;
	}
}
