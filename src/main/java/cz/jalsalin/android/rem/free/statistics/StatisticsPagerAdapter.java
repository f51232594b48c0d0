/*
 * Supplies a view pager with a fixed list of thirteen statistics fragments built once in the
 * constructor, where list order is page order. New data is pushed to every fragment, while chart
 * type and date granularity changes go only to fragments reporting the matching
 * StatisticsFragmentType.
 */
package cz.jalsalin.android.rem.free.statistics;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.jalsalin.android.rem.free.charts.ChartType;
import cz.jalsalin.android.rem.free.charts.chart.DateChart;
import cz.jalsalin.android.rem.free.statistics.ui.BaseStatisticsFragment;
import cz.jalsalin.android.rem.free.statistics.ui.BaseStatisticsFragment.StatisticsFragmentType;
import cz.jalsalin.android.rem.free.statistics.ui.ChartFragment;
import cz.jalsalin.android.rem.free.statistics.ui.DateChartFragment;
import cz.jalsalin.android.rem.free.statistics.ui.OverallOverviewFragment;

import java.util.ArrayList;
import java.util.List;

public class StatisticsPagerAdapter extends FragmentPagerAdapter {

	private Context mContext;
	/**
	 * Holds the fragment instances for the adapter's lifetime; getItem hands out these same
	 * objects rather than creating new ones.
	 */
	private List<BaseStatisticsFragment> mStatisticsFragmentList;
	
	public StatisticsPagerAdapter (Context context, FragmentManager fm, ChartType initialChartType) {
		super(fm);
		mContext = context;

		mStatisticsFragmentList = new ArrayList<BaseStatisticsFragment>();
		mStatisticsFragmentList.add(new OverallOverviewFragment());
		mStatisticsFragmentList.add(DateChartFragment.newInstance(DateChartFragment.TYPE_SPENDING));
		mStatisticsFragmentList.add(DateChartFragment.newInstance(DateChartFragment.TYPE_SHEETS));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_PLACE_SPENDING, ChartFragment.FORMAT_PRICE));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_PLACE_SHEET, ChartFragment.FORMAT_NUMBER));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_CITY_SPENDING, ChartFragment.FORMAT_PRICE));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_CITY_SHEET, ChartFragment.FORMAT_NUMBER));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_CATEGORY_SPENDING, ChartFragment.FORMAT_PRICE));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_CATEGORY_COUNT, ChartFragment.FORMAT_COUNT));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_DAY_SPENDING, ChartFragment.FORMAT_PRICE));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_DAY_SHEET, ChartFragment.FORMAT_NUMBER));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_PLACE_TIP_PERCENTAGE, ChartFragment.FORMAT_PERCENTAGE));
		mStatisticsFragmentList.add(ChartFragment.newInstance(ChartFragment.TYPE_PLACE_TIP_AMOUNT, ChartFragment.FORMAT_PRICE));
		// Has to run after the list is filled because it iterates it; it gives the bar/pie
		// fragments their starting chart type.
		changeChartType(initialChartType);
	}
	
	/**
	 * Every fragment receives the same data object, whatever its type.
	 */
	public void changeData(OverallStatisticsData data) {
		for (BaseStatisticsFragment frg : mStatisticsFragmentList) {
			frg.changeData(data);
		}
	}
	
	public void changeChartType(ChartType chartType) {
		for (int i = 0; i < mStatisticsFragmentList.size(); i++) {
			// Only fragments reporting BAR_PIE are told about the new chart type; the others keep
			// what they show.
			if (getFragmentType(i) == StatisticsFragmentType.BAR_PIE) {
				mStatisticsFragmentList.get(i).changeChartType(chartType);
			}
		}
	}
	
	public void changeChartGranularity(DateChart.ChartGranularity chartGranularity) {
		for (int i = 0; i < mStatisticsFragmentList.size(); i++) {
			// Only fragments reporting DATE receive the new granularity.
			if (getFragmentType(i) == StatisticsFragmentType.DATE) {
				mStatisticsFragmentList.get(i).changeChartGranularity(chartGranularity);
			}
		}
		
	}
	
	/**
	 * A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from List.get.
	 */
	public StatisticsFragmentType getFragmentType(int position) {
		return mStatisticsFragmentList.get(position).getFragmentType();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		int resId = mStatisticsFragmentList.get(position).getTitle();
		
		// A title id of -1 means no title and yields an empty string instead of a resource lookup.
		return (resId == -1) ? "" : (mContext.getString(resId));
	}
	
	@Override
	public int getCount() {
		return mStatisticsFragmentList.size();
	}
		
	@Override
	public Fragment getItem(int index) {
		// Positions at or past the list size return null instead of throwing, while negative
		// indexes still reach List.get.
		if (index >= mStatisticsFragmentList.size()) {
			return null;
		} else {
			return mStatisticsFragmentList.get(index);
		}
	}
}
