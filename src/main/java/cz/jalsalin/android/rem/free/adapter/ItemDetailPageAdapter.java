/*
 * Supplies a ViewPager with one detail page per Item. instantiateItem inflates a page, adds it to
 * the pager at index 0 and then fills it, and destroyItem removes the page again. isViewFromObject
 * matches pages by identity. Each page combines fields of the item with usage totals that the
 * application's DataManager computes across all sheets, with amounts formatted in the currency
 * given at construction. Pager state is not saved: saveState returns null, and the restore and
 * update hooks do nothing.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import java.util.List;

public class ItemDetailPageAdapter extends PagerAdapter
{
	private List<Item> mItems;
	private Currency mCurrency;
	private SherlockFragmentActivity mActivity;

	public ItemDetailPageAdapter(List<Item> items, Currency currency, SherlockFragmentActivity activity)
	{
		mItems = items;
		mActivity = activity;
		mCurrency = currency;
	}

	@Override
	public void startUpdate(View container)
	{}

	@Override
	public int getCount()
	{
		// A null list yields zero pages rather than an exception.
		return mItems == null ? 0 : mItems.size();
	}

	private void populateViews(int possition)
	{
		// Read on every page fill, so a changed currency-sign preference applies to the next page
		// built.
		boolean showSign = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean(PrefConstants.SHOW_CURRENCY_SIGN, PrefConstants.DEFAULT_SHOW_CURRENCY_SIGN);
		Item item = mItems.get(possition);
		// Views are found by id through the activity's view hierarchy, not through the page
		// object, so the page must already be attached when this runs.
		TextView txtName = (TextView) mActivity.findViewById(R.id.item_detail_name);
		TextView txtDisplayName = (TextView) mActivity.findViewById(R.id.item_detail_display_name);
		TextView txtCategory = (TextView) mActivity.findViewById(R.id.item_detail_category);
		TextView txtPrice = (TextView) mActivity.findViewById(R.id.item_detail_price);
		TextView txtItemCount = (TextView) mActivity.findViewById(R.id.item_detail_item_count);
		TextView txtSheetCount = (TextView) mActivity.findViewById(R.id.item_detail_sheet_count);
		TextView txtSpending = (TextView) mActivity.findViewById(R.id.item_detail_spending);
		ImageView imgIcon = (ImageView) mActivity.findViewById(R.id.item_detail_icon);

		txtName.setText(item.getName());
		txtDisplayName.setText(item.getDisplayName());
		txtPrice.setText(CurrencyHandler.getFormattedPrice(item.getPrice(), mCurrency, showSign));
		Category category = Category.getCategoryById(item.getCategoryId());
		txtCategory.setText(category.getName());
		imgIcon.setImageResource(category.getIconResource(mActivity));

		DataManager dataManager = MyApplication.getInstance().getDataManager();
		// The use count comes from the item itself, while sheet usage and total spending are
		// queried per item id across all sheets.
		int itemCount = item.getUseCount();
		int sheetCount = dataManager.getItemUseForAllSheets(item.getId());
		double spending = dataManager.getItemSpendingForAllSheets(item.getId());

		// Counts get an "x" suffix, so a use count of 3 shows as "3x".
		txtItemCount.setText(itemCount + "x");
		txtSheetCount.setText(sheetCount + "x");
		txtSpending.setText(CurrencyHandler.getFormattedPrice(spending, mCurrency, showSign));
	}

	@Override
	public Object instantiateItem(View container, int possition)
	{
		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View page = inflater.inflate(R.layout.item_detail_page, null);
		((ViewPager) container).addView(page, 0);
		populateViews(possition);
		return page;
	}

	@Override
	public void destroyItem(View container, int possition, Object object)
	{
		// The object is the page View returned by instantiateItem.
		View page = (View) object;
		((ViewPager) container).removeView(page);
	}

	@Override
	public boolean isViewFromObject(View v, Object object)
	{
		return v == ((View) object);
	}

	@Override
	public void finishUpdate(View arg0)
	{}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1)
	{}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public CharSequence getPageTitle(int possition)
	{
		// The title is the item's name, and the position must be a valid index in mItems.
		return mItems.get(possition).getName();
	}
}
