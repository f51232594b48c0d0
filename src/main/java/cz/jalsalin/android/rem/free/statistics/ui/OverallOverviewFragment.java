/*
 * Fills a statistics screen with overall totals (sheet, place and city counts, and total
 * spending). When at least one sheet exists, it also shows the most visited place and city, the
 * place with the most spending, the single most expensive sheet, and tip figures. onCreateView
 * looks up every text view, marks the fragment as created and tries to fill them, and
 * onDataChanged tries again when data is set or changes. Filling happens only once both the views
 * and the data exist, so whichever of the two comes last triggers it. Chart type and granularity
 * callbacks are accepted and ignored.
 */
package cz.jalsalin.android.rem.free.statistics.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.charts.ChartType;
import cz.jalsalin.android.rem.free.charts.chart.DateChart;
import cz.jalsalin.android.rem.free.statistics.OverallStatisticsData;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.TipHandler;

/**
 * Class for overall statistics overview
 * 
 */
public class OverallOverviewFragment extends BaseStatisticsFragment {
	private static final String TAG = OverallOverviewFragment.class.getName();
		
	/**
	 * Text views below are looked up once in onCreateView and written only by populateViews; they
	 * hold null until the view has been created.
	 */
	private TextView mMostSpending;
	private TextView mMostVisited;
	private TextView mMostVisitedCity;
	private TextView mCities;
	private TextView mPlaces;
	private TextView mSheets;
	private TextView mSpending;
	
	private TextView mMostExpensiveSpending;
	private TextView mMostExpensivePlace;
	private TextView mMostExpensiveSheet;
	private TextView mMostExpensiveDate;
	
	private TextView mTipAmount;
	private TextView mTipAverageAmount;
	private TextView mTipAveragePercentage;
	
	/**
	 * Container for everything beyond the basic counts and spending; its visibility depends on the
	 * sheet count.
	 */
	private LinearLayout mAdvanced;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.statistics_overall_overview, container, false);
	    mPlaces = (TextView)v.findViewById(R.id.statistics_overall_overview_places);
	    mCities = (TextView)v.findViewById(R.id.statistics_overall_overview_cities);
	    mSheets= (TextView)v.findViewById(R.id.statistics_overall_overview_sheets);
	    mSpending = (TextView)v.findViewById(R.id.statistics_overall_overview_spending);
	    mMostSpending = (TextView)v.findViewById(R.id.statistics_overall_overview_mostSpending);
	    mMostVisited = (TextView)v.findViewById(R.id.statistics_overall_overview_mostVisited);
	    mMostVisitedCity = (TextView)v.findViewById(R.id.statistics_overall_overview_mostVisitedCity);
	    mMostExpensivePlace = (TextView)v.findViewById(R.id.statistics_overall_overview_mostExpensive_placeName);
	    mMostExpensiveSheet = (TextView)v.findViewById(R.id.statistics_overall_overview_mostExpensive_sheetName);
	    mMostExpensiveDate = (TextView)v.findViewById(R.id.statistics_overall_overview_mostExpensive_sheetDate);
	    mMostExpensiveSpending = (TextView)v.findViewById(R.id.statistics_overall_overview_mostExpensive_spending);
	    mTipAmount = (TextView)v.findViewById(R.id.statistics_overall_overview_tipOveral);
	    mTipAverageAmount = (TextView)v.findViewById(R.id.statistics_overall_overview_tipAverageAmount);
	    mTipAveragePercentage = (TextView)v.findViewById(R.id.statistics_overall_overview_tipAveragePercentage);
	    mAdvanced = (LinearLayout)v.findViewById(R.id.statistics_overall_overview_advanced);
	    // markAsCreated comes before populateViews so that the isCreated check there can pass on
	    // this first call when data was already set before the view existed.
	    markAsCreated();
	    populateViews();
	    return v;
	  }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
	
	private void populateViews() {
		// Reached from both onCreateView and onDataChanged; a data change before the view exists
		// returns here without touching the still-null views, and a view created before any data
		// returns until onDataChanged runs.
		if (isCreated() && hasData()) {
			OverallStatisticsData data = getData();
			// String.valueOf turns the count into text. Passing an int straight to setText would be
			// taken as a string resource id.
			mSheets.setText(String.valueOf(data.getSheetCount()));
			mPlaces.setText(String.valueOf(data.getPlaceCount()));
			mCities.setText(String.valueOf(data.getCityCount()));
			// Total spending is written only when a currency is set; otherwise this view keeps
			// whatever text it already had.
			if (data.getCurrency() != null) {
				mSpending.setText(getFormatedPrice(data.getSpending().doubleValue()));
			}
			// With a sheet count of 0 or less the advanced block is hidden and none of its getters
			// are read; with, say, 3 sheets it is shown and every field below is refilled.
			if (data.getSheetCount() <= 0) {
				mAdvanced.setVisibility(LinearLayout.GONE);
			} else {
				mAdvanced.setVisibility(LinearLayout.VISIBLE);
		    
				// Name followed by the number of sheets in parentheses, so a place on 4 sheets
				// shows as "Name (4x)".
				mMostVisited.setText(data.getMostVisitedPlace().getName() + " (" + data.getMostVisitedPlace().getSheetCount() + "x)");
				mMostVisitedCity.setText(data.getMostVisitedCity() + " (" + data.getMostVisitedCityCount() + "x)");
				// The place's name is followed by its spending, formatted by getFormatedPrice, in
				// parentheses.
				mMostSpending.setText(data.getMostSpendingPlace().getName() + " (" + getFormatedPrice(data.getMostSpendingPlace().getSpending()) + ")");
				mMostExpensivePlace.setText(data.getMaxSpendingSheetPlace().getName());
				mMostExpensiveSheet.setText(data.getMaxSpendingSheet().getName());
				mMostExpensiveSpending.setText(getFormatedPrice(data.getMaxSpendingSheet().getTotalPrice()));
				// Creation time of the most expensive sheet, formatted with the activity as
				// context.
				mMostExpensiveDate.setText(DateHandler.getFormattedDate(getActivity(), data.getMaxSpendingSheet().getCreated()));
	    	
				mTipAmount.setText(getFormatedPrice(data.getTipAmount()));
				mTipAverageAmount.setText(getFormatedPrice(data.getTipAmountAverage()));
				// The average tip percentage goes through TipHandler rather than the price
				// formatter used for the two tip amounts above.
				mTipAveragePercentage.setText(TipHandler.getFormattedTip(data.getTipPercentageAverage()));
			}
		}
	}

	@Override
	public int getTitle() {
		// String resource id used as the title of this statistics page.
		return R.string.statistics_type_overallOverview;
	}

	@Override
	public void onDataChanged() {
		// Refills the views from the current data; returns without effect if the view has not been
		// created yet.
		populateViews();
	}

	@Override
	public void changeChartType(ChartType chartType) {
		// does nothing
	}
	
	@Override
	public StatisticsFragmentType getFragmentType() {
		// Reported as an overview page, the same type the place overview returns.
		return StatisticsFragmentType.OVERVIEW;
	}

	@Override
	public void changeChartGranularity(DateChart.ChartGranularity chartGranularity) {
		// does nothing
	}
}
