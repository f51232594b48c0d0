/*
 * Checks StatisticsComputation on a fixed set of sheets stored before each test. Two places in
 * Prague pay in CZK and one in Vienna pays in EUR, with beer at 40 and soup at 60 in different
 * categories. Overall figures are computed for a date range and a currency, and place figures for
 * a single place. Each test compares sums, counts and date buckets with values traced from these
 * sheets.
 */
package cz.jalsalin.android.rem.free.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules of StatisticsComputation on sheets stored through the DataManager. Dates are internal
 * ones (month counted from 00): 2020-02-01 is Sunday 1 March 2020.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsComputationTest {

	private DataManager mManager;
	private Place mPub;
	private Place mBar;
	private Place mInn;
	private Item mBeer;
	private Item mSoup;

	@Before
	public void setUp() {
		mManager = TestData.dataManager();
		mPub = TestData.place("Pub", "Prague", "CZK");
		mBar = TestData.place("Bar", "Prague", "CZK");
		mInn = TestData.place("Inn", "Vienna", "EUR");
		mBeer = TestData.item(mPub, "Beer", 40);
		mSoup = TestData.item(mPub, "Soup", 60);
		// Soup is moved to the second seeded category and stored, so beer and soup are counted
		// under different category ids.
		mSoup.setCategoryId(mManager.getAllCategories().get(1).getId());
		mManager.updateItem(mSoup, false, null);

		// On Sunday 1 March, two beers and a soup cost 140, and the 10 % tip stored afterwards
		// makes 154. The other CZK sheets hold one beer each at 40, except the bar's at 30. The
		// sheets on 29 February and 4 March fall just outside the 1 to 3 March range most tests
		// use.
		Sheet sunday = sheet(mPub, "2020-02-01", mBeer, mBeer, mSoup);
		sunday.setTipPercentage(10);
		mManager.updateSheet(sunday);
		sheet(mPub, "2020-02-03", mBeer);
		sheet(mBar, "2020-02-03", TestData.item(mBar, "Beer", 30));
		sheet(mPub, "2020-01-29", mBeer);
		sheet(mPub, "2020-02-04", mBeer);
		Item wine = TestData.item(mInn, "Wine", 5);
		// Two wines at 5 make 10 EUR at the Vienna place on 2 March.
		sheet(mInn, "2020-02-02", wine, wine);
	}

	/**
	 * Creates a sheet named by its own date and adds the items, so a sheet's name doubles as its
	 * date in assertions.
	 */
	private static Sheet sheet(Place place, String created, Item... items) {
		Sheet sheet = TestData.sheet(place, created, created);
		for (Item item : items) {
			sheet.addItem(item);
		}
		return sheet;
	}

	/**
	 * Overall statistics in the currency of the given place.
	 */
	private OverallStatisticsData overall(String from, String to, Place currencyOf) {
		return StatisticsComputation.getOverallStatisticsData(mManager, from, to, currencyOf.getCurrency());
	}

	/**
	 * The range 1 to 3 March takes the sheets on both end days: Sunday's 154 at the pub, plus the
	 * pub's 40 and the bar's 30 on 3 March. From 2 March on, only the two 3 March sheets remain,
	 * because the 2 March sheet is in EUR.
	 */
	@Test
	public void dateRangeHoldsBothEnds() {
		OverallStatisticsData data = overall("2020-02-01", "2020-02-03", mPub);
		assertEquals(3, data.getSheetCount());
		// 140 + 10 % tip, 40, 30
		assertEquals(224d, data.getSpending(), 0.001);
		// a place counts once, however many of its sheets are in range
		assertEquals(2, data.getPlaceCount());

		assertEquals(2, overall("2020-02-02", "2020-02-03", mPub).getSheetCount());
		assertEquals(0, overall("2020-02-05", "2020-02-09", mPub).getSheetCount());
	}

	/**
	 * For EUR only the Vienna sheet counts, with its two wines making 10.
	 */
	@Test
	public void overallCountsOnlyPlacesOfTheChosenCurrency() {
		OverallStatisticsData euro = overall("2020-02-01", "2020-02-03", mInn);
		assertEquals(1, euro.getSheetCount());
		assertEquals(10d, euro.getSpending(), 0.001);
		assertEquals(Arrays.asList("Inn"), Arrays.asList(euro.getPlaceSheets().keySet().toArray()));
		assertFalse(overall("2020-02-01", "2020-02-03", mPub).getPlaceSheets().containsKey("Inn"));

		// a place's own statistics take its sheets in its currency
		assertEquals(1, StatisticsComputation.getPlaceStatisticsData(mManager, "2020-02-01", "2020-02-03", mInn).getSheetCount());
	}

	/**
	 * The pub has 154 + 40 = 194 over two sheets, and Prague adds the bar for 224 over three.
	 * Beers are the two on Sunday, one more at the pub and the bar's one: 4 pieces costing 40 * 3
	 * + 30 = 150. Sunday's spending includes the tip, 154. The tip total of 14 is 10 % of 140, and
	 * the pub's 7 is 14 over its two sheets. In the pub's own figures, Beer is 3 pieces at 40,
	 * giving 120.
	 */
	@Test
	public void figuresPerPlaceCityCategoryAndDay() {
		OverallStatisticsData data = overall("2020-02-01", "2020-02-03", mPub);
		assertEquals(Integer.valueOf(2), data.getPlaceSheets().get("Pub"));
		assertEquals(Integer.valueOf(1), data.getPlaceSheets().get("Bar"));
		assertEquals(194d, data.getPlaceSpending().get("Pub"), 0.001);
		assertEquals(Integer.valueOf(3), data.getCitySheets().get("Prague"));
		assertEquals(224d, data.getCitySpending().get("Prague"), 0.001);
		assertEquals(1, data.getCityCount());
		assertEquals("Pub", data.getMostVisitedPlace().getName());
		assertEquals("2020-02-01", data.getMaxSpendingSheet().getName());

		// categories count item pieces and sum their prices without tip
		int beers = (int) mBeer.getCategoryId();
		int soups = (int) mSoup.getCategoryId();
		assertEquals(Integer.valueOf(4), data.getCategorySheets().get(beers));
		assertEquals(Integer.valueOf(1), data.getCategorySheets().get(soups));
		assertEquals(150d, data.getCategorySpending().get(beers), 0.001);
		assertEquals(60d, data.getCategorySpending().get(soups), 0.001);

		// days of week: every day has a sheet count, only days with sheets a spending
		assertEquals(Integer.valueOf(1), data.getDaySheets().get(Calendar.SUNDAY));
		assertEquals(Integer.valueOf(2), data.getDaySheets().get(Calendar.TUESDAY));
		assertEquals(Integer.valueOf(0), data.getDaySheets().get(Calendar.MONDAY));
		assertEquals(154d, data.getDaySpending().get(Calendar.SUNDAY), 0.001);
		assertFalse(data.getDaySpending().containsKey(Calendar.MONDAY));

		// tips: the pub's average over its two sheets
		assertEquals(14d, data.getTipAmount(), 0.001);
		assertEquals(7d, data.getPlaceTipAmount().get("Pub"), 0.001);

		OverallStatisticsData pub = StatisticsComputation.getPlaceStatisticsData(mManager, "2020-02-01", "2020-02-03", mPub);
		assertEquals(Integer.valueOf(3), pub.getItemSheets().get("Beer"));
		assertEquals(120d, pub.getItemSpending().get("Beer"), 0.001);
		assertEquals(60d, pub.getItemSpending().get("Soup"), 0.001);
	}

	/**
	 * The range 20 December 2019 to 10 January 2020 holds 12 + 10 = 22 days. Months are keyed as
	 * year-month without padding and weeks as year#week. Day, month and week keys share one map of
	 * counts and another of spending, so 30 December is counted under "2019-11-30", "2019-11" and
	 * "2020#1".
	 */
	@Test
	public void sheetsFallInTheDayWeekAndMonthBucketsTheChartWalks() {
		// Monday 30 December 2019 lies in week 1 of 2020.
		sheet(mPub, "2019-11-30", mBeer);
		OverallStatisticsData data = overall("2019-11-20", "2020-00-10", mPub);

		assertEquals(22, data.getDates().size());
		assertEquals("2019-11-20", data.getDates().get(0));
		assertEquals("2020-00-10", data.getDates().get(21));
		assertEquals(Arrays.asList("2019-11", "2020-0"), data.getMonths());
		assertEquals(Arrays.asList("2019#51", "2019#52", "2020#1", "2020#2"), data.getWeeks());

		assertEquals(Integer.valueOf(1), data.getDateSheets().get("2019-11-30"));
		assertEquals(Integer.valueOf(1), data.getDateSheets().get("2019-11"));
		assertEquals(Integer.valueOf(1), data.getDateSheets().get("2020#1"));
		assertEquals(40d, data.getDateSpending().get("2020#1"), 0.001);
	}

	/**
	 * The cs-CZ qualifier sets the locale whose week rules decide the keys. Under them, a range
	 * from 24 December 2020 ends in 2020#53 rather than in 2021#1, and the place statistics use
	 * the same week keys as the overall ones.
	 */
	@Test
	@Config(qualifiers = "cs-rCZ")
	public void earlyJanuaryDaysInTheLastWeekOfTheYearBeforeCountInThatWeek() {
		// Saturday 2 January 2021 lies in week 53 of 2020 where a first week has four days.
		sheet(mPub, "2021-00-02", mBeer);
		OverallStatisticsData data = overall("2021-00-02", "2021-00-05", mPub);
		assertEquals(Arrays.asList("2020#53", "2021#1"), data.getWeeks());
		assertEquals(40d, data.getDateSpending().get("2020#53"), 0.001);
		assertEquals(Arrays.asList("2020#52", "2020#53"), overall("2020-11-24", "2021-00-02", mPub).getWeeks());
		OverallStatisticsData pub = StatisticsComputation.getPlaceStatisticsData(mManager, "2021-00-02", "2021-00-05", mPub);
		assertEquals(Integer.valueOf(1), pub.getDateSheets().get("2020#53"));
	}
}
