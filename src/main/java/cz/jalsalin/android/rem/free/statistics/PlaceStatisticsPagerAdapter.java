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
		
		mStatisticsFragmentList = new ArrayList<BaseStatisticsFragment>();
		mStatisticsFragmentList.add(new PlaceOverviewFragment());
		mStatisticsFragmentList.add(DateChartFragment.newInstance(1));
		mStatisticsFragmentList.add(DateChartFragment.newInstance(0));
		// arguments: chart kind, chart type
		mStatisticsFragmentList.add(ChartFragment.newInstance(9, 2));
		mStatisticsFragmentList.add(ChartFragment.newInstance(8, 0));
		mStatisticsFragmentList.add(ChartFragment.newInstance(5, 2));
		mStatisticsFragmentList.add(ChartFragment.newInstance(4, 1));
		mStatisticsFragmentList.add(ChartFragment.newInstance(7, 2));
		mStatisticsFragmentList.add(ChartFragment.newInstance(6, 0));
		
		// The chart type is applied once at construction so the BAR_PIE tabs start out using the
		// type that was passed in.
		changeChartType(type);
	}
	
	/**
	 * Changes data in statistics fragments
	 * @param newData new data
	 */
	public void changeData(OverallStatisticsData newData){
		for (BaseStatisticsFragment fragment : mStatisticsFragmentList) {
			fragment.changeData(newData);
		}
	}
	
	/**
	 * Changes chart type in certain tabs.
	 * @param type new chart type
	 */
	public void changeChartType(ChartType type){
		// Only fragments of type BAR_PIE get the chart type; the others keep their own display.
		for (int i = 0; i < mStatisticsFragmentList.size(); i++) {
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
		// Only DATE fragments get the granularity.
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
		// A title id of -1 marks a tab with no title resource and is shown as an empty string.
		return titleId == -1 ? "" : mContext.getText(titleId);
	}

	@Override
	public int getCount() {
		return mStatisticsFragmentList.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A position past the end returns null rather than throwing.
		if (position >= mStatisticsFragmentList.size()) {
			return null;
		}
		else {
			return mStatisticsFragmentList.get(position);
		}
	}

}
