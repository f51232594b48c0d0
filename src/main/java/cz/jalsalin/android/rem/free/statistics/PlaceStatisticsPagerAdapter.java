/*
 * Gives a view pager a fixed set of nine statistics tabs, built once in the constructor: a place
 * overview fragment, two DateChartFragment instances and six ChartFragment instances, in page
 * order. Updates are pushed to these stored instances. New data goes to every tab, while chart
 * type goes only to tabs whose getFragmentType is BAR_PIE and granularity only to those reporting
 * DATE. getItem hands back the same instances instead of creating new ones.
 */
package cz.jalsalin.android.rem.free.statistics;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.jalsalin.android.rem.free.charts.ChartType;
import cz.jalsalin.android.rem.free.charts.chart.DateChart;
import cz.jalsalin.android.rem.free.statistics.ui.BaseStatisticsFragment;
import cz.jalsalin.android.rem.free.statistics.ui.ChartFragment;
import cz.jalsalin.android.rem.free.statistics.ui.DateChartFragment;
import cz.jalsalin.android.rem.free.statistics.ui.PlaceOverviewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Statistics View Pager.
 */
public class PlaceStatisticsPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * Fragments list
	 */
	private List<BaseStatisticsFragment> mStatisticsFragmentList;
	
	/**
	 * Context
	 */
	private Context mContext;
	
	/**
	 * Default constructor
	 * @param context context
	 * @param fm fragment manager
	 * @param type chart type
	 */
	public PlaceStatisticsPagerAdapter(Context context, FragmentManager fm, ChartType type) {
		super(fm);
		mContext = context;
		
		// List order sets each page's position; getPageTitle, getItem and getFragmentType all
		// index into this list.
		mStatisticsFragmentList = new ArrayList<BaseStatisticsFragment>();
		mStatisticsFragmentList.add(new PlaceOverviewFragment());
		mStatisticsFragmentList.add(DateChartFragment.newInstance(DateChartFragment.TYPE_SPENDING));
		mStatisticsFragmentList.add(DateChartFragment.newInstance(DateChartFragment.TYPE_SHEETS));
		// arguments: ChartFragment TYPE_*, FORMAT_*
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_ITEM_SPENDING, ChartFragment.FORMAT_PRICE));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_ITEM_SHEET, ChartFragment.FORMAT_NUMBER));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_CATEGORY_SPENDING, ChartFragment.FORMAT_PRICE));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_CATEGORY_COUNT, ChartFragment.FORMAT_COUNT));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_DAY_SPENDING, ChartFragment.FORMAT_PRICE));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_DAY_SHEET, ChartFragment.FORMAT_NUMBER));
		
		// Must run after the list is filled, because it walks the list and applies type only to
		// the tabs reporting BAR_PIE.
		changeChartType(type);
	}
	
	/**
	 * Changes data in statistics fragments
	 * @param newData new data
	 */
	public void changeData(OverallStatisticsData newData){
		// Every tab receives the same data object, so what one fragment changes in its maps is
		// seen by the others.
		for (BaseStatisticsFragment fragment : mStatisticsFragmentList) {
			fragment.changeData(newData);
		}
	}
	
	/**
	 * Changes chart type in certain tabs.
	 * @param type new chart type
	 */
	public void changeChartType(ChartType type){
		for (int i = 0; i < mStatisticsFragmentList.size(); i++) {
			// The type is asked by position on each call, so which tabs react depends on each
			// fragment's own getFragmentType.
			if (getFragmentType(i) == BaseStatisticsFragment.StatisticsFragmentType.BAR_PIE) {
				mStatisticsFragmentList.get(i).changeChartType(type);
			}
		}
	}
	
	/**
	 * Changes date chart granularity in date chart tabs
	 * @param granularity new granularity
	 */
	public void changeChartGranularity(DateChart.ChartGranularity granularity) {
		for (int i = 0; i < mStatisticsFragmentList.size(); i++) {
			if (getFragmentType(i) == BaseStatisticsFragment.StatisticsFragmentType.DATE) {
				mStatisticsFragmentList.get(i).changeChartGranularity(granularity);
			}
		}
		
	}
	
	/**
	 * Gets fragment type by position
	 * @param position position of fragment
	 * @return required fragment type
	 */
	public BaseStatisticsFragment.StatisticsFragmentType getFragmentType(int position){
		return mStatisticsFragmentList.get(position).getFragmentType();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		int titleId =  mStatisticsFragmentList.get(position).getTitle(); 
		// A title id of -1 marks a tab without a title and yields an empty string; any other value
		// is resolved as a string resource through the context.
		return titleId == -1 ? "" : mContext.getText(titleId);
	}

	@Override
	public int getCount() {
		return mStatisticsFragmentList.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Positions past the end of the list return null instead of an element.
		if (position >= mStatisticsFragmentList.size()) {
			return null;
		}
		else {
			// Returns the stored instance itself, so changes pushed through changeData,
			// changeChartType and changeChartGranularity reach the fragment handed out here.
			return mStatisticsFragmentList.get(position);
		}
	}

}
