/*
 * Shows a sheet's items in a list, one row per item, sorted by SheetItemByAmountComparator built
 * from the sheet. Each row shows the name, the category icon and how many times the item is on the
 * sheet. At most one selected row also shows the unit price and the total spent on that item. A
 * list click handler calls setSelectedItem, which stores the row index and refreshes the list so
 * getView redraws rows expanded or collapsed.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.comparator.SheetItemByAmountComparator;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;

public class SheetItemArrayAdapter extends ArrayAdapter<Item> {

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		public TextView name;
		public ImageView icon;
		public TextView amount;
		public LinearLayout expansion;
		public TextView price;
		public TextView spending;		
	}
	private static final String TAG = SheetItemArrayAdapter.class.getName();
	
	/**
	 * Index value meaning no row is expanded.
	 */
	public static final int NO_SELECTION = -1;
	
	private Currency mCurrency;
	private Sheet mSheet;
	private int mSelection = NO_SELECTION;
	private Activity mContext;
	private boolean mShowSign;
	
	/**
	 * Copies each item of the sheet into the adapter's own list and then sorts it, so positions
	 * follow the comparator's order, not the sheet's item order.
	 */
	public SheetItemArrayAdapter(Activity context, Sheet sheet, Currency currency, boolean showSign) {
		super(context, R.layout.sheet_item_row, R.id.sheet_item_row_name);
		
		for (Item item : sheet.getItemList()) {
			add(item);
		}
        mCurrency = currency;
        mSheet = sheet;
        mContext = context;
        mShowSign = showSign;
        // The comparator is built from mSheet, so this must run after mSheet is assigned; earlier
        // it would receive null.
        sort(new SheetItemByAmountComparator(mSheet));
	}
	
	/**
	 * Toggles the expanded row: a new index below getCount() becomes the selection, while the
	 * already selected index or one past the end clears it. With row 2 of 5 selected, passing 2
	 * gives NO_SELECTION and passing 3 selects row 3.
	 */
	public void setSelectedItem(int selection){
		if ((selection != mSelection) && (selection < getCount())){
			mSelection = selection;
		}else{
			mSelection = NO_SELECTION;
		}
		// Redraws the visible rows so the old selection collapses and the new one expands.
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// Only a freshly inflated row needs its holder built; a recycled row already carries one
		// in its tag.
		if (rowView == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            rowView = inflater.inflate(R.layout.sheet_item_row, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) rowView.findViewById(R.id.sheet_item_row_name);
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.sheet_item_row_icon);
            viewHolder.amount = (TextView) rowView.findViewById(R.id.sheet_item_row_amount);
            viewHolder.price = (TextView) rowView.findViewById(R.id.sheet_item_row_price);
            viewHolder.spending = (TextView) rowView.findViewById(R.id.sheet_item_row_spending);
            viewHolder.expansion = (LinearLayout) rowView.findViewById(R.id.sheet_item_row_expansion);
            rowView.setTag(viewHolder);
        }
		
		ViewHolder holder = (ViewHolder) rowView.getTag();
		Item item = getItem(position);
		double price = item.getPrice();
		// Count of this item on the sheet, shown as e.g. "3x".
		int amount = mSheet.getNumberOfItem(item);
		
		holder.name.setText(item.getName());
		holder.icon.setImageResource(Category.getCategoryById(item.getCategoryId()).getIconResource(mContext));
		holder.amount.setText(amount + "x");

		// only the selected row shows its unit price and total spending
		if(mSelection == position){
			holder.expansion.setVisibility(View.VISIBLE);
			holder.price.setText(CurrencyHandler.getFormattedPrice(price, mCurrency, mShowSign));
			// Total spending is count times unit price, e.g. 3 × 2.50 = 7.50 before formatting.
			holder.spending.setText(CurrencyHandler.getFormattedPrice(amount * price, mCurrency, mShowSign));
		}else{
			// Needed because a recycled row may have been expanded when it last showed the
			// selected position.
			holder.expansion.setVisibility(View.GONE);
		}
		
		return rowView;
	}
}
