/*
 * Holds the statistics data shared by the chart fragments and passes each change to subclasses
 * through onDataChanged. Subclasses call markAsCreated once their view exists, so they can skip
 * drawing until both a view and data are present. Price labels combine the data's currency with
 * the show-currency-sign preference.
 */
package cz.jalsalin.android.rem.free.statistics.ui;

import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockFragment;

import cz.jalsalin.android.rem.free.charts.ChartType;
import cz.jalsalin.android.rem.free.charts.chart.DateChart;
import cz.jalsalin.android.rem.free.statistics.OverallStatisticsData;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;

public abstract class BaseStatisticsFragment extends SherlockFragment {
	public static final String CURRENCY_ID = "currency_id";
	public static final String DATE_FROM = "date_from";
	public static final String DATE_TO = "date_to";

	private OverallStatisticsData mData;
	private boolean mCreated = false;

	/**
	 * Stores the data before notifying, so getData and hasData already see it when onDataChanged
	 * runs, which may happen before the subclass has built its view.
	 */
	public void changeData(OverallStatisticsData data) {
		mData = data;
		onDataChanged();
	}

	public OverallStatisticsData getData() {
		return mData;
	}

	public boolean hasData() {
		return mData != null;
	}

	/**
	 * Reads the default shared preferences on every call, so the fragment must be attached to an
	 * activity.
	 */
	public boolean isCurrencySignShown() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PrefConstants.SHOW_CURRENCY_SIGN, PrefConstants.DEFAULT_SHOW_CURRENCY_SIGN);
	}

	/**
	 * Requires data to be set, because the currency comes from getData().
	 */
	public String getFormatedPrice(double price) {
		return CurrencyHandler.getFormattedPrice(price, getData().getCurrency(), isCurrencySignShown());
	}

	public boolean isCreated() {
		return mCreated;
	}

	/**
	 * The flag is only ever set to true here; nothing in this class clears it.
	 */
	public void markAsCreated() {
		mCreated = true;
	}

	public abstract void onDataChanged();

	public abstract int getTitle();

	public abstract void changeChartType(ChartType type);

	public abstract void changeChartGranularity(DateChart.ChartGranularity granularity);

	public abstract StatisticsFragmentType getFragmentType();

	public static enum StatisticsFragmentType {
		OVERVIEW, BAR_PIE, DATE
	}

}
