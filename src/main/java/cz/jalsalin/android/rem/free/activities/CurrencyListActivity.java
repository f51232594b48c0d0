/*
 * Shows the currency list fragment as a picker. When the fragment reports a selection, the
 * activity logs it, returns the chosen currency's id under KEY_CURRENCY_ID with RESULT_OK and
 * finishes. The up button finishes without setting a result, and analytics tracking runs between
 * onStart and onStop.
 */
package cz.jalsalin.android.rem.free.activities;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.fragment.CurrencyListFragment;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.GuiHandler;

/**
 * Activity for currency list.
 */
public class CurrencyListActivity extends SherlockFragmentActivity 
							implements CurrencyListFragment.CurrencyListener {

	/**
	 * Extra key under which the caller reads the selected currency id from the result intent.
	 */
	public static final String KEY_CURRENCY_ID = "key_currency_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currency_list);
		GuiHandler.changeGlowEffect(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.currencyList_activityTitle));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onCurrencySelected(Currency currency) {
		// The event label carries the currency code; for example, a currency with code EUR is
		// logged as currency_code:EUR.
		Analytics.sendEvent(this, Analytics.SCREEN_CURRENCY_LIST, "on_currency_selected", "currency_code:" + currency.getCode());
		Intent intent = new Intent();
		intent.putExtra(KEY_CURRENCY_ID, currency.getId());
		setResult(RESULT_OK, intent);
		finish();
	}
}
