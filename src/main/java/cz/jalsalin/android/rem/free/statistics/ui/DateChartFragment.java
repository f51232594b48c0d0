/*
 * Plots the statistics data over time in one DateChart. The type selects sheet counts or spending,
 * and the granularity groups points by day, week or month. newInstance puts the type into the
 * arguments for onCreate to restore. onCreateView builds the chart and marks the fragment created.
 * populateViews redraws on view creation, data change and granularity change, but only once both
 * the view and data exist.
 */
package cz.jalsalin.android.rem.free.statistics.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.charts.ChartType;
import cz.jalsalin.android.rem.free.charts.chart.DateChart;
import cz.jalsalin.android.rem.free.util.DateHandler;

import java.util.List;

/**
 * The Class DateChartFragment.
 */
public class DateChartFragment extends BaseStatisticsFragment {

	private static final String TAG = DateChartFragment.class.getName();

	private static final String KEY_TYPE = "key_type";

	private static final String KEY_GRANULARITY = "key_granularity";

	public static final int TYPE_SHEETS = 0;
	public static final int TYPE_SPENDING = TYPE_SHEETS + 1;

	private int mType;
	/**
	 * Starts at DAY and is not written to the arguments, so a re-created fragment returns to DAY
	 * until changeChartGranularity is called again.
	 */
	private DateChart.ChartGranularity mGranularity = DateChart.ChartGranularity.DAY;
	private DateChart mDateChart;

	public static DateChartFragment newInstance(int type) {
		DateChartFragment f = new DateChartFragment();
		f.setType(type);

		Bundle args = new Bundle();
		args.putInt(KEY_TYPE, type);
		f.setArguments(args);
		return f;
	}

	public void setType(int type) {
		mType = type;
	}

	/**
	 * Only stores the value; unlike changeChartGranularity, it does not redraw.
	 */
	public void setChartGranularity(DateChart.ChartGranularity granularity) {
		mGranularity = granularity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mType = bundle.getInt(KEY_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.chart, container, false);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.statistics_layout);

		mDateChart = new DateChart(getActivity()) {
			@Override
			protected String formatValue(double value) {
				String s;
				// Sheet counts are cast to int, so 4.0 shows as "4". Spending goes through the
				// inherited price formatting, which needs data to be set.
				switch (mType) {
					case TYPE_SHEETS:
						s = String.valueOf((int) value);
						break;
					case TYPE_SPENDING:
						s = getFormatedPrice(value);
						break;
					default:
						s = String.valueOf(value);
				}
				return s;
			}
		};

		ll.addView(mDateChart);

		markAsCreated();

		populateViews();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void populateViews() {
		if (isCreated() && hasData()) {
			// Cleared first, so each call rebuilds the whole series instead of appending to it.
			mDateChart.clearData();

			switch (mType) {
				case TYPE_SHEETS:
					switch (mGranularity) {
						case DAY:
							// Iterates the full list of dates rather than the map's keys, so a
							// date absent from the map still gets a point with value 0.
							List<String> dates = getData().getDates();
							for (String date : dates) {
								double value = 0;
								if (getData().getDateSheets().containsKey(date)) {
									value = getData().getDateSheets().get(date);
								}
								// The legend flag is set for each point: on for days and months,
								// off for weeks. With an empty list it is never touched and keeps
								// its earlier setting.
								mDateChart.setShowDateLegend(true);
								mDateChart.addData(DateHandler.getFormattedDate(getActivity(), date), value);
							}
							break;
						case WEEK:
							List<String> weeks = getData().getWeeks();
							for (String weekKey : weeks) {
								double value = 0;
								if (getData().getDateSheets().containsKey(weekKey)) {
									value = getData().getDateSheets().get(weekKey);
								}

								// week keys have the form "year#week"
								int year = Integer.parseInt(weekKey.substring(0, weekKey.indexOf("#")));
								// With the year taken from before the first '#', the key "2013#5"
								// gives year 2013 and week 5. A key without '#' makes indexOf
								// return -1, and substring then throws.
								int week = Integer.parseInt(weekKey.substring((weekKey.indexOf("#") + 1), weekKey.length()));
								mDateChart.addData(DateHandler.getFormatedWeekDateRange(getActivity(), week, year), value);
								mDateChart.setShowDateLegend(false);
							}
							break;
						case MONTH:
							List<String> months = getData().getMonths();
							for (String monthKey : months) {
								double value = 0;
								if (getData().getDateSheets().containsKey(monthKey)) {
									value = getData().getDateSheets().get(monthKey);
								}

								// month keys have the form "year-month"
								int year = Integer.parseInt(monthKey.substring(0, monthKey.indexOf("-")));
								// Example: the key "2013-3" gives year 2013 and month index 3 (April),
								// which is parsed as the label "<month name> 2013".
								int month = Integer.parseInt(monthKey.substring((monthKey.indexOf("-") + 1), monthKey.length()));
								mDateChart.addData(DateHandler.getMonth(getActivity(), month) + " " + year, value);
								mDateChart.setShowDateLegend(true);
							}
							break;
						default:
							break;
					}
					break;
				case TYPE_SPENDING:
					switch (mGranularity) {
						case DAY:
							List<String> dates = getData().getDates();
							for (String date : dates) {
								double value = 0;
								// Same gap-filling as the sheet series, but read from the spending
								// map, so a day with no records plots 0.
								if (getData().getDateSpending().containsKey(date)) {
									value = getData().getDateSpending().get(date);
								}
								mDateChart.setShowDateLegend(true);
								mDateChart.addData(DateHandler.getFormattedDate(getActivity(), date), value);
							}
							break;
						case WEEK:
							List<String> weeks = getData().getWeeks();
							for (String weekKey : weeks) {
								double value = 0;
								if (getData().getDateSpending().containsKey(weekKey)) {
									value = getData().getDateSpending().get(weekKey);
								}

								// Same "year#week" parsing as the sheet branch, so every key must
								// contain '#'.
								int year = Integer.parseInt(weekKey.substring(0, weekKey.indexOf("#")));
								int week = Integer.parseInt(weekKey.substring((weekKey.indexOf("#") + 1), weekKey.length()));
								mDateChart.addData(DateHandler.getFormatedWeekDateRange(getActivity(), week, year), value);
								mDateChart.setShowDateLegend(false);
							}
							break;
						case MONTH:
							List<String> months = getData().getMonths();

							for (String monthKey : months) {
								double value = 0;
								if (getData().getDateSpending().containsKey(monthKey)) {
									value = getData().getDateSpending().get(monthKey);
								}
								// As in the sheet branch, a key needs a '-' between year and
								// month, or substring throws.
								int year = Integer.parseInt(monthKey.substring(0, monthKey.indexOf("-")));
								int month = Integer.parseInt(monthKey.substring((monthKey.indexOf("-") + 1), monthKey.length()));
								mDateChart.addData(DateHandler.getMonth(getActivity(), month) + " " + year, value);
								mDateChart.setShowDateLegend(true);
							}
							break;
						default:
							break;
					}
					break;
			}

			// Redraws once after all points are added, even when the type or granularity matched
			// no case and the chart is empty.
			mDateChart.redraw();
		}
	}

	@Override
	public void onDataChanged() {
		populateViews();
	}

	@Override
	public int getTitle() {
		int titleId;
		switch (mType) {
			case TYPE_SHEETS:
				titleId = R.string.statistics_type_dateSheest;
				break;
			case TYPE_SPENDING:
				titleId = R.string.statistics_type_dateSpending;
				break;
			default:
				titleId = -1;
				break;
		}
		return titleId;
	}

	@Override
	public void changeChartType(ChartType type) {

	}

	@Override
	public void changeChartGranularity(DateChart.ChartGranularity granularity) {
		// Stored before populateViews, so the value still takes effect later if the view or data
		// are not ready now.
		mGranularity = granularity;

		populateViews();
	}

	@Override
	public StatisticsFragmentType getFragmentType() {
		// Places this fragment in the date group.
		return StatisticsFragmentType.DATE;
	}

}
