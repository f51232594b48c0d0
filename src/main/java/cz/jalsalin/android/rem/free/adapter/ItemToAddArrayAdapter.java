/*
 * Binds Items to rows that show only the item's name and category icon, with no price and no
 * preference lookups. Row views are recycled through a ViewHolder stored in each row's tag, and
 * mItems is the same list object given to the ArrayAdapter superclass.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.model.Item;

import java.util.List;

public class ItemToAddArrayAdapter extends ArrayAdapter<Item>
{
	private List<Item> mItems;
	private Activity mContext;

	public ItemToAddArrayAdapter(Activity context, List<Item> items)
	{
		super(context, R.layout.item_to_add_row, R.id.item_to_add_row_name, items);
		mItems = items;
		mContext = context;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (rowView == null)
		{
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_to_add_row, null);
			holder = new ViewHolder();
			holder.name = (TextView) rowView.findViewById(R.id.item_to_add_row_name);
			holder.icon = (ImageView) rowView.findViewById(R.id.item_to_add_row_icon);
			rowView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) rowView.getTag();
		}

		Item item = mItems.get(position);
		holder.name.setText(item.getName());
		// The category is looked up by the item's category id and returns its icon resource for
		// this activity.
		holder.icon.setImageResource(Category.getCategoryById(item.getCategoryId()).getIconResource(mContext));

		return rowView;
	}

	/**
	 * Returns the live list that backs the adapter, not a copy.
	 */
	public List<Item> getItems()
	{
		return mItems;
	}

	/**
	 * Holds the row's name and icon views so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		public TextView name;
		public ImageView icon;
	}
}
