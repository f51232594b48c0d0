/*
 * Binds a list of Item objects to list rows, each showing the item's name, its category icon and
 * its price in the currency given at construction. getView recycles row views through a ViewHolder
 * kept in each row's tag. mItems is the same list object handed to the ArrayAdapter superclass, so
 * both read the same entries.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import java.util.List;

public class ItemArrayAdapter extends ArrayAdapter<Item>
{
	private List<Item> mItems;
	private Activity mContext;
	private Currency mCurrency;
	private boolean mShowSign;

	public ItemArrayAdapter(Activity context, List<Item> items, Currency currency)
	{
		super(context, R.layout.item_row, R.id.item_row_name, items);
		mItems = items;
		mContext = context;
		mCurrency = currency;
		// Read once here, so a later change to the currency-sign preference only shows up in a
		// newly built adapter.
		mShowSign = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PrefConstants.SHOW_CURRENCY_SIGN, PrefConstants.DEFAULT_SHOW_CURRENCY_SIGN);
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (rowView == null)
		{
			LayoutInflater inflater = mContext.getLayoutInflater();
			// Inflating with a null parent skips the layout parameters a parent would supply for
			// the row root.
			rowView = inflater.inflate(R.layout.item_row, null);
			holder = new ViewHolder();
			holder.name = (TextView) rowView.findViewById(R.id.item_row_name);
			holder.icon = (ImageView) rowView.findViewById(R.id.item_row_icon);
			holder.price = (TextView) rowView.findViewById(R.id.item_row_price);
			rowView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) rowView.getTag();
		}

		Item item = mItems.get(position);
		holder.name.setText(item.getName());
		// The item's category id is resolved to a Category, which picks its icon resource using
		// the activity as context.
		holder.icon.setImageResource(Category.getCategoryById(item.getCategoryId()).getIconResource(mContext));
		holder.price.setText(CurrencyHandler.getFormattedPrice(item.getPrice(), mCurrency, mShowSign));

		return rowView;
	}

	/**
	 * Returns the live list rather than a copy, so changing it changes what the adapter shows once
	 * the adapter is notified.
	 */
	public List<Item> getItems()
	{
		return mItems;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated, not on
	 * every rebind.
	 */
	static class ViewHolder
	{
		public TextView name;
		public ImageView icon;
		public TextView price;
	}
}
