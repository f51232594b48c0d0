/*
 * Backs a currency list that, when some currencies are marked used, shows a used section and an
 * all-currencies section, each with a header row and sorted by code; with no used currencies it
 * shows the full list alone, with no headers. getCount and getCurrency define the flat position
 * layout, and getView draws a header wherever getCurrency returns null, taking names and flag
 * images from CurrencyHandler. Both lists are sorted in place in the constructor, so the caller's
 * lists are reordered too.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.comparator.CurrencyByCodeComparator;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;

import java.util.Collections;
import java.util.List;

public class CurrencyArrayAdapter extends ArrayAdapter<Currency>
{
	private List<Currency> mAllCurrencies;
	private List<Currency> mUsedCurrencies;
	private Activity mContext;

	public CurrencyArrayAdapter(Activity context, List<Currency> allCurrencies, List<Currency> usedCurrencies)
	{
		// Rows come only from the two lists held here, because getCount and getView are overridden
		// to use them.
		super(context, R.layout.currency_row, R.id.currency_row_sign);
		mAllCurrencies = allCurrencies;
		mUsedCurrencies = usedCurrencies;
		Collections.sort(mAllCurrencies, new CurrencyByCodeComparator());
		Collections.sort(mUsedCurrencies, new CurrencyByCodeComparator());
		mContext = context;
	}

	/**
	 * Maps a flat position to a currency: with 1 used and 4 other currencies the rows are header
	 * 0, used 1, header 2, all 3–6, so position 3 gives mAllCurrencies.get(3 - 3), index 0.
	 * Returns null for header rows and for positions outside 0..getCount()-1.
	 */
	public Currency getCurrency(int position)
	{
		Currency currency = null;
		
		if (position >= 0 && position < getCount())
		{
			if (!hasUsedCurrencies())
			{
				currency = mAllCurrencies.get(position);
			}
			else if (position == 0 || position == mUsedCurrencies.size() + 1)
			{
				currency = null;
			}
			else if (position <= mUsedCurrencies.size()) {
				currency = mUsedCurrencies.get(position - 1);
			}
			else {
				currency = mAllCurrencies.get(position - (mUsedCurrencies.size() + 2));
			}
		}
		
		return currency;
	}
	
	private boolean hasUsedCurrencies()
	{
		return !mUsedCurrencies.isEmpty();
	}

	@Override
	public int getCount()
	{
		if (!hasUsedCurrencies())
		{
			return mAllCurrencies.size();
		}
		else
		{
			// The extra 2 rows are the two section headers.
			return mAllCurrencies.size() + mUsedCurrencies.size() + 2;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The currency is looked up before the view is reused; null marks a header row.
		Currency currency = getCurrency(position);

		View rowView = convertView;

		// reuse views
		if (rowView == null)
		{
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.currency_row, null);

			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.sign = (TextView) rowView.findViewById(R.id.currency_row_sign);
			viewHolder.code = (TextView) rowView.findViewById(R.id.currency_row_code);
			viewHolder.flag = (ImageView) rowView.findViewById(R.id.currency_row_flag);
			viewHolder.headerTitle = (TextView)rowView.findViewById(R.id.currency_row_headerTitle);
			viewHolder.headerLayout = (RelativeLayout)rowView.findViewById(R.id.currency_row_headerLayout);
			viewHolder.currencyLayout = (RelativeLayout)rowView.findViewById(R.id.currency_row_currencyLayout);
			
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		// Both layouts are toggled on every bind because a recycled row may last have shown the
		// other kind.
		if (currency != null) 
		{
			String name = CurrencyHandler.getName(mContext, currency);
			holder.sign.setText(name);
			holder.code.setText(currency.getCode());
			holder.flag.setImageResource(CurrencyHandler.getFlagResource(mContext, currency));
			
			holder.currencyLayout.setVisibility(View.VISIBLE);
			holder.headerLayout.setVisibility(View.GONE);
		}
		else {
			
			holder.currencyLayout.setVisibility(View.GONE);
			holder.headerLayout.setVisibility(View.VISIBLE);
			
			// Header text depends on which of the two header positions is being drawn.
			if (hasUsedCurrencies() && position == 0)
			{
				holder.headerTitle.setText(mContext.getString(R.string.currencyList_header_used));
			}
			else if (hasUsedCurrencies() && position == mUsedCurrencies.size() + 1)
			{
				holder.headerTitle.setText(mContext.getString(R.string.currencyList_header_all));
			}
		}
		return rowView;
	}

	static class ViewHolder
	{
		public TextView sign;
		public TextView code;
		public ImageView flag;
		public RelativeLayout currencyLayout;
		public RelativeLayout headerLayout;
		public TextView headerTitle;
	}
}
