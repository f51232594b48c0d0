/*
 * Shows one aggregate of the statistics data as both a horizontal bar chart and a pie chart, with
 * values labelled in one of several formats. newInstance stores the type and format in the
 * arguments so onCreate can restore them when the fragment is re-created. onCreateView builds both
 * charts and marks the fragment created. populateViews then fills the charts only once data is
 * also present, and runs again on every data change. changeChartType selects which of the two
 * charts is visible and hides the other.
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
import cz.jalsalin.android.rem.free.charts.chart.HorizontalBarChart;
import cz.jalsalin.android.rem.free.charts.chart.PieChart;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.TipHandler;

/**
 * The Class ChartFragment.
 */
public class ChartFragment extends BaseStatisticsFragment {

	private static final String TAG = ChartFragment.class.getName();
	/**
	 * Label formats, numbered 0 to 3, matched by the formatValue switch of both charts.
	 */
	public static final int FORMAT_NUMBER = 0;
	public static final int FORMAT_COUNT = FORMAT_NUMBER + 1;
	public static final int FORMAT_PRICE = FORMAT_COUNT + 1;
	public static final int FORMAT_PERCENTAGE = FORMAT_PRICE + 1;

	public static final String KEY_TYPE = "key_type";
	public static final String KEY_FORMAT = "key_format";

	/**
	 * Data selectors, numbered 0 to 11. Both assignChartData and getTitle switch on them, so a new
	 * type needs a case in each.
	 */
	public static final int TYPE_PLACE_SHEET = 0;
	public static final int TYPE_PLACE_SPENDING = TYPE_PLACE_SHEET + 1;
	public static final int TYPE_CITY_SHEET = TYPE_PLACE_SPENDING + 1;
	public static final int TYPE_CITY_SPENDING = TYPE_CITY_SHEET + 1;
	public static final int TYPE_CATEGORY_COUNT = TYPE_CITY_SPENDING + 1;
	public static final int TYPE_CATEGORY_SPENDING = TYPE_CATEGORY_COUNT + 1;
	public static final int TYPE_DAY_SHEET = TYPE_CATEGORY_SPENDING + 1;
	public static final int TYPE_DAY_SPENDING = TYPE_DAY_SHEET + 1;
	public static final int TYPE_ITEM_SHEET = TYPE_DAY_SPENDING + 1;
	public static final int TYPE_ITEM_SPENDING = TYPE_ITEM_SHEET + 1;
	public static final int TYPE_PLACE_TIP_AMOUNT = TYPE_ITEM_SPENDING + 1;
	public static final int TYPE_PLACE_TIP_PERCENTAGE = TYPE_PLACE_TIP_AMOUNT + 1;

	private int mType;
	private int mFormat;
	private PieChart mPieChart;
	private HorizontalBarChart mBarChart;

	/**
	 * Stays null until changeChartType is called, and while it is null handleChartVisibility
	 * leaves both charts hidden.
	 */
	private ChartType mChartType;

	/**
	 * Sets the fields for immediate use and also writes them to the arguments, which survive
	 * re-creation and are read back in onCreate.
	 */
	public static ChartFragment newInstance(int type, int format) {
		ChartFragment f = new ChartFragment();
		f.setType(type);
		f.setFormat(format);

		Bundle args = new Bundle();
		args.putInt(KEY_TYPE, type);
		args.putInt(KEY_FORMAT, format);
		f.setArguments(args);
		return f;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setFormat(int format) {
		mFormat = format;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mType = bundle.getInt(KEY_TYPE);
			mFormat = bundle.getInt(KEY_FORMAT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.scrollable_chart, container, false);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.statistics_layout);

		// Labels depend on mFormat. A value of 3.7 is cast to 3, so FORMAT_COUNT shows "3x" and
		// FORMAT_NUMBER shows "3". An unknown format prints the raw double.
		mPieChart = new PieChart(getActivity()) {
			@Override
			public String formatValue(double value) {
				String s;
				switch (mFormat) {
					case FORMAT_NUMBER:
						s = String.valueOf((int) value);
						break;
					case FORMAT_COUNT:
						s = String.valueOf((int) value) + "x";
						break;
					case FORMAT_PRICE:
						s = getFormatedPrice(value);
						break;
					case FORMAT_PERCENTAGE:
						s = TipHandler.getFormattedTip(value);
						break;
					default:
						s = String.valueOf(value);
				}
				return s;
			}
		};

		// Uses the same switch as the pie chart, so a value is labelled identically in both
		// charts.
		mBarChart = new HorizontalBarChart(getActivity()) {
			@Override
			protected String formatValue(double value) {
				String s;
				switch (mFormat) {
					case FORMAT_NUMBER:
						s = String.valueOf((int) value);
						break;
					case FORMAT_COUNT:
						s = String.valueOf((int) value) + "x";
						break;
					case FORMAT_PRICE:
						s = getFormatedPrice(value);
						break;
					case FORMAT_PERCENTAGE:
						s = TipHandler.getFormattedTip(value);
						break;
					default:
						s = String.valueOf(value);
				}
				return s;
			}
		};

		// Exceptions...weekdays are ordered naturally, not by their
		// quantity/spending
		if (mType == TYPE_DAY_SHEET || mType == TYPE_DAY_SPENDING) {
			mBarChart.setSortType(HorizontalBarChart.SortBy.NONE);
		} else {
			mBarChart.setSortType(HorizontalBarChart.SortBy.VALUE);
		}

		ll.addView(mBarChart);
		ll.addView(mPieChart);

		// Marked before populateViews, whose isCreated check would otherwise skip data that
		// arrived before the view was built.
		markAsCreated();

		populateViews();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called from both onCreateView and onDataChanged, so it draws on whichever of view creation
	 * and data arrival comes second. Before both exist it does nothing.
	 */
	private void populateViews() {
		if (isCreated() && hasData()) {
			handleChartVisibility(mChartType);

			// Clearing first keeps repeated calls from adding the same labels again.
			mPieChart.clearData();
			mBarChart.clearData();
			assignChartData();
			mPieChart.redraw();
			mBarChart.redraw();
		}
	}

	private void assignChartData() {
		// Copies every key and value of the map chosen by mType into both charts, in the order of
		// the map's key set. A type with no case adds nothing and leaves both charts empty.
		switch (mType) {
			case TYPE_PLACE_SHEET:
				for (String place : getData().getPlaceSheets().keySet()) {
					mPieChart.addData(place, getData().getPlaceSheets().get(place));
					mBarChart.addData(place, getData().getPlaceSheets().get(place));
				}
				break;
			case TYPE_PLACE_SPENDING:
				for (String place : getData().getPlaceSpending().keySet()) {
					mPieChart.addData(place, getData().getPlaceSpending().get(place));
					mBarChart.addData(place, getData().getPlaceSpending().get(place));
				}
				break;
			case TYPE_CITY_SHEET:
				for (String city : getData().getCitySheets().keySet()) {
					mPieChart.addData(city, getData().getCitySheets().get(city));
					mBarChart.addData(city, getData().getCitySheets().get(city));
				}
				break;
			case TYPE_CITY_SPENDING:
				for (String city : getData().getCitySpending().keySet()) {
					mPieChart.addData(city, getData().getCitySpending().get(city));
					mBarChart.addData(city, getData().getCitySpending().get(city));
				}
				break;
			case TYPE_CATEGORY_COUNT:
				// Category keys are ids, turned into display names through
				// Category.getCategoryById for the labels.
				for (Integer category : getData().getCategorySheets().keySet()) {
					mPieChart.addData(Category.getCategoryById(category).getName(), getData().getCategorySheets().get(category));
					mBarChart.addData(Category.getCategoryById(category).getName(), getData().getCategorySheets().get(category));
				}
				break;
			case TYPE_CATEGORY_SPENDING:
				for (Integer category : getData().getCategorySpending().keySet()) {
					mPieChart.addData(Category.getCategoryById(category).getName(), getData().getCategorySpending().get(category));
					mBarChart.addData(Category.getCategoryById(category).getName(), getData().getCategorySpending().get(category));
				}
				break;
			case TYPE_DAY_SHEET:
				// Days 1 to 7 are visited in ascending order. A day missing from the map, or with
				// a value of zero or less, gets no entry. Example: if only day 3 holds 2, each
				// chart receives exactly one item.
				for (int day = 1; day < 8; day++) {
					if (getData().getDaySheets().containsKey(day)) {
						int value = getData().getDaySheets().get(day);
						if (value > 0) {
							mPieChart.addData(DateHandler.getDayOfWeek(getActivity(), day), value);
							mBarChart.addData(DateHandler.getDayOfWeek(getActivity(), day), value);
						}
					}
				}
				break;
			case TYPE_DAY_SPENDING:
				for (int day = 1; day < 8; day++) {
					if (getData().getDaySpending().containsKey(day)) {
						double value = getData().getDaySpending().get(day);
						if (value > 0) {
							mPieChart.addData(DateHandler.getDayOfWeek(getActivity(), day), value);
							mBarChart.addData(DateHandler.getDayOfWeek(getActivity(), day), value);
						}
					}
				}
				break;
			case TYPE_ITEM_SHEET:
				for (String item : getData().getItemSheets().keySet()) {
					mPieChart.addData(item, getData().getItemSheets().get(item));
					mBarChart.addData(item, getData().getItemSheets().get(item));
				}
				break;
			case TYPE_ITEM_SPENDING:
				for (String item : getData().getItemSpending().keySet()) {
					mPieChart.addData(item, getData().getItemSpending().get(item));
					mBarChart.addData(item, getData().getItemSpending().get(item));
				}
				break;
			case TYPE_PLACE_TIP_AMOUNT:
				for (String place : getData().getPlaceTipAmount().keySet()) {
					mPieChart.addData(place, getData().getPlaceTipAmount().get(place));
					mBarChart.addData(place, getData().getPlaceTipAmount().get(place));
				}
				break;
			case TYPE_PLACE_TIP_PERCENTAGE:
				for (String place : getData().getPlaceTipPercentage().keySet()) {
					mPieChart.addData(place, getData().getPlaceTipPercentage().get(place));
					mBarChart.addData(place, getData().getPlaceTipPercentage().get(place));
				}
				break;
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
			case TYPE_PLACE_SHEET:
				titleId = R.string.statistics_type_placeSheets;
				break;
			case TYPE_PLACE_SPENDING:
				titleId = R.string.statistics_type_placeSpending;
				break;
			case TYPE_CITY_SHEET:
				titleId = R.string.statistics_type_citySheets;
				break;
			case TYPE_CITY_SPENDING:
				titleId = R.string.statistics_type_citySpending;
				break;
			case TYPE_CATEGORY_COUNT:
				titleId = R.string.statistics_type_categoryCount;
				break;
			case TYPE_CATEGORY_SPENDING:
				titleId = R.string.statistics_type_categorySpending;
				break;
			case TYPE_DAY_SHEET:
				titleId = R.string.statistics_type_daySheets;
				break;
			case TYPE_DAY_SPENDING:
				titleId = R.string.statistics_type_daySpending;
				break;
			case TYPE_ITEM_SHEET:
				titleId = R.string.statistics_type_itemCount;
				break;
			case TYPE_ITEM_SPENDING:
				titleId = R.string.statistics_type_itemSpending;
				break;
			case TYPE_PLACE_TIP_AMOUNT:
				titleId = R.string.statistics_type_tipAmount;
				break;
			case TYPE_PLACE_TIP_PERCENTAGE:
				titleId = R.string.statistics_type_tipPercentage;
				break;
			default:
				titleId = -1;
				break;
		}
		return titleId;
	}

	/**
	 * Hides both charts, then shows the one named by the mChartType field, which changeChartType
	 * assigns before calling here. Any other value, null included, leaves both hidden.
	 */
	private void handleChartVisibility(ChartType type) {
		mPieChart.setVisibility(View.GONE);
		mBarChart.setVisibility(View.GONE);

		if (mChartType == ChartType.BAR_CHART) {
			mBarChart.setVisibility(View.VISIBLE);
		} else if (mChartType == ChartType.PIE_CHART) {
			mPieChart.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void changeChartType(ChartType type) {
		// Stored even when nothing can be shown yet, so populateViews applies it once both view
		// and data exist.
		mChartType = type;

		if (isCreated() && hasData()) {
			handleChartVisibility(type);
		}
	}

	@Override
	public void changeChartGranularity(DateChart.ChartGranularity granularity) {

	}

	@Override
	public StatisticsFragmentType getFragmentType() {
		// Places this fragment in the bar-and-pie group.
		return StatisticsFragmentType.BAR_PIE;
	}
}
