/*
 * Fills the statistics screen for a single place with its sheet count and total spending. When the
 * place has at least one sheet, it also shows the place's most expensive sheet and its tip
 * figures. The data arrives as the same OverallStatisticsData type the overall overview uses, but
 * only the sheet, spending and tip fields are read. onCreateView finds the views and attempts a
 * fill, onDataChanged repeats the attempt, and chart type and granularity changes are ignored.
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
 * Class for specific place statistics overview
 * 
 */
public class PlaceOverviewFragment extends BaseStatisticsFragment {
	private static final String TAG = PlaceOverviewFragment.class.getName();
		
	private TextView mSheets;
	private TextView mSpending;
	
	private TextView mMostExpensiveSpending;
	private TextView mMostExpensiveSheet;
	private TextView mMostExpensiveDate;
	
	private TextView mTipAmount;
	private TextView mTipAverageAmount;
	private TextView mTipAveragePercentage;
	
	private LinearLayout mAdvanced;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The place layout reuses the overall-overview view ids, so each lookup below names an id
	    // from that set.
	    View v = inflater.inflate(R.layout.statistics_place_overview, container, false);
	    mSheets= (TextView)v.findViewById(R.id.statistics_overall_overview_sheets);
	    mSpending = (TextView)v.findViewById(R.id.statistics_overall_overview_spending);
	    mMostExpensiveSheet = (TextView)v.findViewById(R.id.statistics_overall_overview_mostExpensive_sheetName);
	    mMostExpensiveDate = (TextView)v.findViewById(R.id.statistics_overall_overview_mostExpensive_sheetDate);
	    mMostExpensiveSpending = (TextView)v.findViewById(R.id.statistics_overall_overview_mostExpensive_spending);
	    mTipAmount = (TextView)v.findViewById(R.id.statistics_overall_overview_tipOveral);
	    mTipAverageAmount = (TextView)v.findViewById(R.id.statistics_overall_overview_tipAverageAmount);
	    mTipAveragePercentage = (TextView)v.findViewById(R.id.statistics_overall_overview_tipAveragePercentage);
	    mAdvanced = (LinearLayout)v.findViewById(R.id.statistics_overall_overview_advanced);
	    // Must precede populateViews so the isCreated check can pass on this first call when data
	    // is already present.
	    markAsCreated();
	    populateViews();
	    return v;
	  }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
	
	/**
	 * Same guard as the overall overview: it runs from onCreateView and onDataChanged, and acts
	 * only when both the view and the data exist.
	 */
	private void populateViews() {
		if (isCreated() && hasData()) {
			OverallStatisticsData data = getData();
			// Converted through String.valueOf so setText receives text rather than a resource id.
			mSheets.setText(String.valueOf(data.getSheetCount()));
			// Spending is written on every pass here, with no currency condition.
			mSpending.setText(getFormatedPrice(data.getSpending().doubleValue()));
			// A sheet count of 0 or less hides the advanced block and skips the
			// most-expensive-sheet lookups; any positive count shows it and refills every field
			// inside.
			if (data.getSheetCount() <= 0) {
				mAdvanced.setVisibility(LinearLayout.GONE);
			} else {
				mAdvanced.setVisibility(LinearLayout.VISIBLE);
				mMostExpensiveSheet.setText(data.getMaxSpendingSheet().getName());
				mMostExpensiveSpending.setText(getFormatedPrice(data.getMaxSpendingSheet().getTotalPrice()));
				// Date comes from the most expensive sheet's creation time, formatted with the
				// activity as context.
				mMostExpensiveDate.setText(DateHandler.getFormattedDate(getActivity(), data.getMaxSpendingSheet().getCreated()));
	    	
				mTipAmount.setText(getFormatedPrice(data.getTipAmount()));
				mTipAverageAmount.setText(getFormatedPrice(data.getTipAmountAverage()));
				// Average tip percentage is formatted by TipHandler rather than as a price.
				mTipAveragePercentage.setText(TipHandler.getFormattedTip(data.getTipPercentageAverage()));
			}
		}
	}

	@Override
	public int getTitle() {
		// String resource id used as this page's title.
		return R.string.statistics_type_placeOverview;
	}

	@Override
	public void onDataChanged() {
		// Same refill path as onCreateView, reached when the data is set or replaced.
		populateViews();
	}

	@Override
	public void changeChartType(ChartType chartType) {
		// does nothing
	}
	
	@Override
	public StatisticsFragmentType getFragmentType() {
		// Same fragment type as the overall overview returns.
		return StatisticsFragmentType.OVERVIEW;
	}

	@Override
	public void changeChartGranularity(DateChart.ChartGranularity chartGranularity) {
		// does nothing
	}
}
