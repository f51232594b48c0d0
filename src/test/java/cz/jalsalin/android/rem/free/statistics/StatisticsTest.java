/*
 * Exercises the overall and place statistics screens end to end. setUp stores sheets dated
 * relative to today, and the screens compute their figures on an AsyncTask made to run inline.
 * Tests read the overview texts, page through the ViewPager of chart fragments, and change the
 * date, currency and place spinners or the chart menu items. Chart contents are read from private
 * fields of the chart views through ReflectionHelpers, so renaming those fields breaks these
 * tests. Expected prices go through CurrencyHandler.getFormattedPrice before they are compared
 * with the shown text.
 */
package cz.jalsalin.android.rem.free.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.statistics.ui.BaseStatisticsFragment;
import cz.jalsalin.android.rem.free.statistics.ui.PlaceStatisticsActivity;
import cz.jalsalin.android.rem.free.statistics.ui.StatisticsActivity;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DateHandler;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The overall and the place statistics screens, on sheets of the last days at two places in two
 * cities paying in CZK, an old sheet, and a place paying in EUR.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	/**
	 * The CZK place most checks look at, and the EUR place, kept for the currency and place
	 * checks.
	 */
	private Place mPub;
	private Place mInn;

	/**
	 * Today moved back by the given number of days, in the internal date format, so each sheet
	 * stays inside or outside the default 30-day range whenever the test runs.
	 */
	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return DateHandler.getInternalDate(c);
	}

	@Before
	public void setUp() {
		// The figures are computed in an AsyncTask; its result still arrives through the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mPub = TestData.place("Blue Pub", "Prague", "CZK");
		Place cafe = TestData.place("Cafe Rosa", "Brno", "CZK");
		mInn = TestData.place("Old Inn", "Vienna", "EUR");
		Item beer = TestData.item(mPub, "Beer", 40);
		Item soup = TestData.item(mPub, "Soup", 60);
		Item coffee = TestData.item(cafe, "Coffee", 50);
		// Two beers and a soup make 140 two days ago; the pub's second sheet holds one beer at 40
		// nine days ago.
		Sheet sheet = TestData.sheet(mPub, "Mon", daysAgo(2));
		sheet.addItem(beer);
		sheet.addItem(beer);
		sheet.addItem(soup);
		TestData.sheet(mPub, "Tue", daysAgo(9)).addItem(beer);
		// Three coffees make 150 five days ago in Brno. The cafe's sheet sixty days ago and the
		// inn's 5 EUR sheet forty days ago fall outside the default last 30 days.
		sheet = TestData.sheet(cafe, "Wed", daysAgo(5));
		sheet.addItem(coffee);
		sheet.addItem(coffee);
		sheet.addItem(coffee);
		TestData.sheet(cafe, "Old", daysAgo(60)).addItem(coffee);
		TestData.sheet(mInn, "Euro", daysAgo(40)).addItem(TestData.item(mInn, "Wine", 5));
	}

	/**
	 * Runs everything queued on the main looper, including the posted AsyncTask result and the
	 * spinner selection callbacks.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A CZK price formatted through CurrencyHandler, ready to compare with a shown text.
	 */
	private String czk(double price) {
		return CurrencyHandler.getFormattedPrice(price, mPub.getCurrency(), true);
	}

	/** The page at the given position, after paging there. */
	private static BaseStatisticsFragment page(Activity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.statistics_overall_viewpager);
		// Jumping without smooth scrolling and then idling lets the adapter create and attach the
		// page before it is read.
		pager.setCurrentItem(position, false);
		idle();
		return (BaseStatisticsFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
	}

	/** A chart view of the page, in the order the page adds them. */
	private static View chart(BaseStatisticsFragment page, int index) {
		return ((ViewGroup) page.getView().findViewById(R.id.statistics_layout)).getChildAt(index);
	}

	/**
	 * Sets the spinner position and idles, so the selection listener has run and the figures shown
	 * are up to date.
	 */
	private static void select(Activity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	/**
	 * In the default view of the last 30 days in CZK, 140 + 40 + 150 = 330 over three sheets at
	 * two places in two cities. The pub has two visits, and the cafe's 150 sheet is the most
	 * expensive. Choosing all time adds the old 50, for 380 over four sheets, and EUR leaves only
	 * the inn's sheet.
	 */
	@Test
	public void overallScreenComputesFromTheSheetsInRangeAndCurrency() {
		StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		idle();

		// Last 30 days in CZK: the old sheet and the EUR place stay out.
		assertEquals("2", text(activity, R.id.statistics_overall_overview_places));
		assertEquals("2", text(activity, R.id.statistics_overall_overview_cities));
		assertEquals("3", text(activity, R.id.statistics_overall_overview_sheets));
		assertEquals(czk(330), text(activity, R.id.statistics_overall_overview_spending));
		assertEquals("Blue Pub (2x)", text(activity, R.id.statistics_overall_overview_mostVisited));
		assertEquals("Prague (2x)", text(activity, R.id.statistics_overall_overview_mostVisitedCity));
		assertEquals("Cafe Rosa", text(activity, R.id.statistics_overall_overview_mostExpensive_placeName));
		assertEquals(czk(150), text(activity, R.id.statistics_overall_overview_mostExpensive_spending));

		select(activity, R.id.statistics_dateSpinner, 5); // all time
		assertEquals("4", text(activity, R.id.statistics_overall_overview_sheets));
		assertEquals(czk(380), text(activity, R.id.statistics_overall_overview_spending));
		select(activity, R.id.statistics_currencySpinner, 1); // EUR
		assertEquals("1", text(activity, R.id.statistics_overall_overview_sheets));
		assertEquals("Old Inn (1x)", text(activity, R.id.statistics_overall_overview_mostVisited));
	}

	/**
	 * Setting the day to 1 before stepping back a month keeps a long month's end from spilling
	 * into the next month. The last day is the following month's first minus one day, so from any
	 * day in May the range runs from 1 April to 30 April.
	 */
	@Test
	public void lastMonthRunsFromTheFirstToTheLastDayOfThePreviousMonth() {
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		first.add(Calendar.MONTH, -1);
		Calendar last = (Calendar) first.clone();
		last.add(Calendar.MONTH, 1);
		last.add(Calendar.DATE, -1);
		StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		idle();

		select(activity, R.id.statistics_dateSpinner, 4); // last month
		assertEquals(DateHandler.getFormattedDate(activity, first), text(activity, R.id.statistics_overall_dateFrom));
		assertEquals(DateHandler.getFormattedDate(activity, last), text(activity, R.id.statistics_overall_dateTo));
	}

	/**
	 * The Prague time zone makes a custom range crossing the clock change; the picker months are
	 * zero-based, so 2 and 3 are March and April. The range 10 March to 7 April touches five
	 * calendar weeks, and both the weekly data and the spending chart must have five entries. The
	 * zone is restored in finally because the default is global.
	 */
	@Test
	public void aFourWeekRangeOverTheSpringClockChangeIsShownByWeek() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
		try {
			// A sheet on 20 March, internal month 02, gives the range some spending.
			TestData.sheet(mPub, "Spring", "2024-02-20").addItem(TestData.item(mPub, "Tea", 30));
			StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
			idle();
			select(activity, R.id.statistics_dateSpinner, 0); // custom
			int[] buttons = { R.id.statistics_overall_dateFrom, R.id.statistics_overall_dateTo };
			int[] months = { 2, 3 };
			int[] days = { 10, 7 }; // 10 March and 7 April 2024, clocks go forward on 31 March
			for (int i = 0; i < 2; i++) {
				activity.findViewById(buttons[i]).performClick();
				DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
				picker.updateDate(2024, months[i], days[i]);
				picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				idle();
			}
			BaseStatisticsFragment spending = page(activity, 1);
			assertEquals(5, spending.getData().getWeeks().size());
			assertEquals(5, ReflectionHelpers.<List<?>>getField(chart(spending, 0), "mValues").size());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void chartTypeAndGranularityEntriesRedrawTheCharts() {
		StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		idle();

		// Page 3 shows spending per place as a bar chart with a hidden pie. Menu item 101 swaps
		// them, and the pie's slices are 140 + 40 = 180 for the pub and 150 for the cafe.
		BaseStatisticsFragment placeSpending = page(activity, 3);
		View bar = chart(placeSpending, 0);
		View pie = chart(placeSpending, 1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, pie.getVisibility());
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, 101, 0, 0, "type"));
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, pie.getVisibility());
		Map<String, Double> slices = ReflectionHelpers.getField(pie, "mValueMap");
		assertEquals(180d, slices.get("Blue Pub"), 0.001);
		assertEquals(150d, slices.get("Cafe Rosa"), 0.001);

		// 30 days come by week; day and month are picked from the granularity submenu.
		BaseStatisticsFragment spending = page(activity, 1);
		View dateChart = chart(spending, 0);
		assertEquals(spending.getData().getWeeks().size(), ReflectionHelpers.<List<?>>getField(dateChart, "mValues").size());
		// Item 103 in group 1001 switches the date chart to days, giving 30 values that end today
		// at index 29, so 2, 5 and 9 days ago fall at indexes 27, 24 and 20.
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 1001, 103, 0, 0, "day"));
		List<Double> days = ReflectionHelpers.getField(dateChart, "mValues");
		assertEquals(30, days.size());
		assertEquals(140d, days.get(27), 0.001);
		assertEquals(150d, days.get(24), 0.001);
		assertEquals(40d, days.get(20), 0.001);
		// Drawing on a bitmap canvas makes the chart compute the screen points of its values; the
		// last day's point is kept for the tap below.
		Canvas canvas = new Canvas(Bitmap.createBitmap(dateChart.getWidth(), dateChart.getHeight(), Bitmap.Config.ARGB_8888));
		dateChart.draw(canvas);
		PointF lastDay = ReflectionHelpers.<List<PointF>>getField(dateChart, "mPointList").get(29);
		// Item 105 switches the chart to months, and the monthly values must add up to the same
		// 330.
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 1001, 105, 0, 0, "month"));
		// a tap where the last day was, before the months are drawn, selects nothing
		dateChart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, lastDay.x, lastDay.y, 0));
		dateChart.draw(canvas);
		List<Double> months = ReflectionHelpers.getField(dateChart, "mValues");
		assertEquals(spending.getData().getMonths().size(), months.size());
		double sum = 0;
		for (double month : months) {
			sum += month;
		}
		assertEquals(330d, sum, 0.001);
	}

	/**
	 * The place spinner starts on the place passed under "place_id". The pub's 30-day figures are
	 * its two sheets for 180, with the 140 sheet named Mon the most expensive. Its item chart
	 * splits this into 120 for three beers and 60 for the soup.
	 */
	@Test
	public void placeScreenShowsThePlaceItIsStartedWith() {
		// as the place details screen starts it
		Intent intent = new Intent().putExtra("place_id", mPub.getId());
		PlaceStatisticsActivity activity = Robolectric.buildActivity(PlaceStatisticsActivity.class, intent).setup().get();
		idle();

		assertEquals("Blue Pub", ((Spinner) activity.findViewById(R.id.statistics_placeSpinner)).getSelectedItem().toString());
		assertEquals("2", text(activity, R.id.statistics_overall_overview_sheets));
		assertEquals(czk(180), text(activity, R.id.statistics_overall_overview_spending));
		assertEquals("Mon", text(activity, R.id.statistics_overall_overview_mostExpensive_sheetName));
		Map<String, Double> items = ReflectionHelpers.getField(chart(page(activity, 3), 0), "mData");
		assertEquals(120d, items.get("Beer"), 0.001);
		assertEquals(60d, items.get("Soup"), 0.001);

		// The inn's only sheet is older than 30 days: no data until all time is chosen.
		select(activity, R.id.statistics_placeSpinner, 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.statistics_noData).getVisibility());
		select(activity, R.id.statistics_dateSpinner, 5);
		assertEquals(View.GONE, activity.findViewById(R.id.statistics_noData).getVisibility());
		// Going back to page 0 shows the inn's overview in EUR: one sheet of 5.
		page(activity, 0);
		assertEquals("1", text(activity, R.id.statistics_overall_overview_sheets));
		assertEquals(CurrencyHandler.getFormattedPrice(5, mInn.getCurrency(), true),
				text(activity, R.id.statistics_overall_overview_spending));
	}
}
