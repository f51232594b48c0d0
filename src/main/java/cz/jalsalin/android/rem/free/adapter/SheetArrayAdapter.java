/*
 * Binds Sheets to rows showing the name, the formatted creation date and the total price in the
 * currency given at construction. The currency-sign preference is read once, in the constructor.
 * Rows are recycled through a ViewHolder stored in each view's tag. mSheets is the same list
 * object given to the ArrayAdapter superclass.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import java.util.List;

public class SheetArrayAdapter extends ArrayAdapter<Sheet>
{
	private List<Sheet> mSheets;
	private Activity mContext;
	private Currency mCurrency;
	private boolean mShowSign;

	public SheetArrayAdapter(Activity context, List<Sheet> sheets, Currency currency)
	{
		super(context, R.layout.sheet_row, R.id.sheet_row_name, sheets);
		mSheets = sheets;
		mContext = context;
		mCurrency = currency;
		// Read only once, so a later change to the preference affects only adapters created
		// afterward.
		mShowSign = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PrefConstants.SHOW_CURRENCY_SIGN, PrefConstants.DEFAULT_SHOW_CURRENCY_SIGN);
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (rowView == null)
		{
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.sheet_row, null);
			holder = new ViewHolder();
			holder.name = (TextView) rowView.findViewById(R.id.sheet_row_name);
			holder.date = (TextView) rowView.findViewById(R.id.sheet_row_date);
			holder.spending = (TextView) rowView.findViewById(R.id.sheet_row_spending);
			rowView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) rowView.getTag();
		}

		Sheet sheet = mSheets.get(position);
		holder.name.setText(sheet.getName());
		// The stored creation date is formatted for display with the activity as context.
		holder.date.setText(DateHandler.getFormattedDate(mContext, sheet.getCreated()));
		// Every sheet uses the adapter's single currency, unlike places, which each carry their
		// own.
		holder.spending.setText(CurrencyHandler.getFormattedPrice(sheet.getTotalPrice(), mCurrency, mShowSign));

		return rowView;
	}

	/**
	 * Returns the live backing list rather than a copy.
	 */
	public List<Sheet> getSheets()
	{
		return mSheets;
	}

	/**
	 * Holds the three row views so rebinding a recycled row needs no lookups.
	 */
	static class ViewHolder
	{
		public TextView name;
		public TextView date;
		public TextView spending;
	}
}
