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

/**
 * Fixed page order: overview, two date charts, then bar/pie charts; page index equals list
 * position.
 */
public class StatisticsPagerAdapter extends FragmentPagerAdapter {

	private Context mContext;
	private List<BaseStatisticsFragment> mStatisticsFragmentList;
	
	public StatisticsPagerAdapter (Context context, FragmentManager fm, ChartType initialChartType) {
		super(fm);
		mContext = context;

		mStatisticsFragmentList = new ArrayList<BaseStatisticsFragment>();
		mStatisticsFragmentList.add(new OverallOverviewFragment());
		// The first argument picks the data series and the second the colour; in the comments'
		// pairs, the odd value is spending and the even one is count.
		mStatisticsFragmentList.add(DateChartFragment.newInstance(1)); // spent 
		mStatisticsFragmentList.add(DateChartFragment.newInstance(0)); // sheets
		mStatisticsFragmentList.add(ChartFragment.newInstance(1, 2)); // place spent in PRIMARY
		mStatisticsFragmentList.add(ChartFragment.newInstance(0, 0)); // place sheets in ACCENT
		mStatisticsFragmentList.add(ChartFragment.newInstance(3, 2)); // place in city spent in PRIMARY
		mStatisticsFragmentList.add(ChartFragment.newInstance(2, 0)); // place in city sheds in ACCENT
		mStatisticsFragmentList.add(ChartFragment.newInstance(5, 2)); // category spent
		mStatisticsFragmentList.add(ChartFragment.newInstance(4, 1)); // category sheets
		mStatisticsFragmentList.add(ChartFragment.newInstance(7, 2)); // day spent
		mStatisticsFragmentList.add(ChartFragment.newInstance(6, 0)); // day sheets
		mStatisticsFragmentList.add(ChartFragment.newInstance(11, 3)); // tip amount
		mStatisticsFragmentList.add(ChartFragment.newInstance(10, 2)); // tip percentage
		// Must run after the list is filled, since it only reaches fragments already added.
		changeChartType(initialChartType);
	}
	
	public void changeData(OverallStatisticsData data) {
		for (BaseStatisticsFragment frg : mStatisticsFragmentList) {
			frg.changeData(data);
		}
	}
	
	public void changeChartType(ChartType chartType) {
		for (int i = 0; i < mStatisticsFragmentList.size(); i++) {
			// Only bar/pie pages take a chart type; date pages are skipped here and handled by
			// changeChartGranularity.
			if (getFragmentType(i) == StatisticsFragmentType.BAR_PIE) {
				mStatisticsFragmentList.get(i).changeChartType(chartType);
			}
		}
	}
	
	public void changeChartGranularity(DateChart.ChartGranularity chartGranularity) {
		for (int i = 0; i < mStatisticsFragmentList.size(); i++) {
			if (getFragmentType(i) == StatisticsFragmentType.DATE) {
				mStatisticsFragmentList.get(i).changeChartGranularity(chartGranularity);
			}
		}
		
	}
	
	public StatisticsFragmentType getFragmentType(int position) {
		return mStatisticsFragmentList.get(position).getFragmentType();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		int resId = mStatisticsFragmentList.get(position).getTitle();
		
		// A title id of -1 means the page has no title, so an empty string is shown instead of
		// resolving a resource.
		return (resId == -1) ? "" : (mContext.getString(resId));
	}
	
	@Override
	public int getCount() {
		return mStatisticsFragmentList.size();
	}
		
	@Override
	public Fragment getItem(int index) {
		// Indexes past the end return null instead of throwing.
		if (index >= mStatisticsFragmentList.size()) {
			return null;
		} else {
			return mStatisticsFragmentList.get(index);
		}
	}
}
