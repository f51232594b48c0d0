/*
 * Pages through a list of sheets in a ViewPager, one detail page per sheet. For each page,
 * instantiateItem inflates the page layout and attaches it to the pager, then fills it through
 * populateViews. populateViews reads the sheet, the shared currency and the currency-sign
 * preference, looks up the place through the application's DataManager, and binds the sheet's
 * items to a SheetItemArrayAdapter whose row selection toggles on click. The returned page view is
 * itself the pager's key object, which isViewFromObject and destroyItem rely on. No pager state is
 * saved or restored.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;
import cz.jalsalin.android.rem.free.util.TipHandler;

import java.util.List;

public class SheetDetailPageAdapter extends PagerAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = SheetDetailPageAdapter.class.getName();
	
	/**
	 * Backing list; when it is null the pager shows no pages.
	 */
	private List<Sheet> mSheets;
	private Currency mCurrency;
	/**
	 * Serves as the context for preferences and date formatting, and as the root in which the
	 * detail widgets are looked up.
	 */
	private SherlockFragmentActivity mActivity;
	
	public SheetDetailPageAdapter(List<Sheet> sheets, Currency currency, SherlockFragmentActivity activity) {
		mSheets = sheets;
		mCurrency = currency;
		mActivity = activity;
	}
	
	@Override
	public int getCount() {
		return (mSheets == null) ? 0 : mSheets.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mSheets.get(position).getName();
	}

	/**
	 * Fills the detail widgets for the sheet at position. The widgets are found through the
	 * activity's view hierarchy rather than through an inflated page, so this is called only after
	 * instantiateItem has added the page to the pager.
	 */
	private void populateViews(int position){
		
		boolean showSign = PreferenceManager
				.getDefaultSharedPreferences(mActivity)
				.getBoolean(PrefConstants.SHOW_CURRENCY_SIGN, PrefConstants.DEFAULT_SHOW_CURRENCY_SIGN);
		Sheet sheet= mSheets.get(position);
		
		TextView txtName = (TextView)mActivity.findViewById(R.id.sheet_detail_name);
		TextView txtSpending = (TextView)mActivity.findViewById(R.id.sheet_detail_spending);
		TextView txtDate = (TextView)mActivity.findViewById(R.id.sheet_detail_date);
		TextView txtPlace = (TextView)mActivity.findViewById(R.id.sheet_detail_place);
		TextView txtTip = (TextView)mActivity.findViewById(R.id.sheet_detail_tip);
		
		txtName.setText(sheet.getName());
		txtSpending.setText(CurrencyHandler.getFormattedPrice(sheet.getTotalPrice(), mCurrency, showSign));
		txtDate.setText(DateHandler.getFormattedDate(mActivity, sheet.getCreated()));
		// Shows the tip as the formatted amount followed by the formatted percentage in
		// parentheses.
		txtTip.setText(CurrencyHandler.getFormattedPrice(sheet.getTipAmount(), mCurrency, showSign) + " (" + TipHandler.getFormattedTip(sheet.getTipPercentage()) + ")");

		DataManager dm = MyApplication.getInstance().getDataManager();
		// Resolves the sheet's place id to a place record just to show its name; the lookup result
		// is used without a null check.
		txtPlace.setText(dm.getPlace(sheet.getPlaceId()).getName());
		
		ListView itemList = (ListView) mActivity.findViewById(R.id.sheet_detail_item_list);
		
		final SheetItemArrayAdapter sheetItemAdapter = new SheetItemArrayAdapter(mActivity, sheet, mCurrency, showSign);
		itemList.setAdapter(sheetItemAdapter);		
		// Tapping a row selects it in the item adapter, and tapping the selected row again clears
		// it, because setSelectedItem toggles.
		itemList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				sheetItemAdapter.setSelectedItem(position);
			}
		});
	}
	
	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent; the pager becomes its parent on the next line.
		View view = inflater.inflate(R.layout.sheet_detail_page, null);

		((ViewPager) collection).addView(view, 0);
		
		// Runs after addView so that the lookups inside populateViews can reach the new page's
		// widgets.
		populateViews(position);
		// The view doubles as the key object that the pager later hands to destroyItem and
		// isViewFromObject.
		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return view == ((View) object);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

}
