/*
 * Aggregates sheets whose creation string falls in an inclusive date range into an
 * OverallStatisticsData, either across every place in one currency or for a single place. Each
 * matching sheet feeds per-category, per-weekday, per-date, per-month and per-week series, rounded
 * spending and tip totals, and the running maximum sheet. Place objects double as accumulators:
 * their spending and sheet count are reset and rebuilt, so callers see those fields overwritten
 * after a call.
 */
package cz.jalsalin.android.rem.free.statistics;

import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DateHandler;

import java.util.Calendar;
import java.util.List;

public class StatisticsComputation {

	@SuppressWarnings("unused")
	private final static String TAG = OverallStatisticsData.class.getName();
	
	/**
	 * Works in two passes: the first walks every place and its sheets, filling the series and each
	 * Place's spending and sheet count; the second reads those Place fields to choose the top
	 * places and build the per-place and per-city series.
	 */
	public static OverallStatisticsData getOverallStatisticsData(DataManager manager, String dateFrom, String dateTo, Currency currency) {
		OverallStatisticsData data = new OverallStatisticsData(dateFrom, dateTo, currency, null);
		double maxSpending = 0, spending = 0, tipOverallAmount = 0, tipPercentageSum = 0;
		Place mostSpendingPlace = null, mostVisitedPlace = null, maxSpendingSheetPlace = null;
		Sheet maxSpendingSheet = null;
		int sheetCount = 0, placeCount = 0;
		double mostVisited = 0, mostSpending = 0;
		List<Place> placeList = manager.getPlaceHeaders();
		for (Place p : placeList) {
			double tipPlaceOveralaAmount = 0;
			double tipPlacePercentageSum = 0;
			// The reset comes before the currency check, so places in other currencies end with
			// zero spending and count yet still take part in the second pass.
			p.setSpending(0);
			p.setSheetCount(0);
			if (!p.getCurrency().equals(currency)) { // skip places in other currencies
				continue;
			}
			List<Sheet> sheetList = manager.getSheetsByPlace(p);
			boolean placeFound = false;
			for (Sheet s : sheetList) {
				// Bounds are compared as strings with both ends inclusive, so created values must
				// sort the same way as the dates they hold.
				if (s.getCreated().compareTo(dateFrom) >= 0 && s.getCreated().compareTo(dateTo) <= 0) {
					sheetCount++;
					if (!placeFound) {
						placeCount++;
						placeFound = true;
					}
					List<Item> items = s.getItemList();
					for (Item i : items) {
						int itemCategory = (int)i.getCategoryId();
						int itemNumber = s.getNumberOfItem(i);
						double itemSpending = itemNumber * i.getPrice();
						data.addCategorySheets(itemCategory, itemNumber);
						// Item counts are always recorded, but only positive item amounts reach
						// the category spending series here.
						if (itemSpending > 0) {
							data.addCategorySpending(itemCategory, itemSpending);
						}
					}
					// day
					int dayOfWeek = DateHandler.getCalendar(s.getCreated()).get(Calendar.DAY_OF_WEEK);
					data.addDaySheets(dayOfWeek, 1);
					// Weekday, date, month and week series use the unrounded total, while overall
					// and per-place spending below use the currency-rounded one.
					data.addDaySpending(dayOfWeek, s.getTotalPrice());
					// date
					data.addDateSheets(s.getCreated(), 1);
					data.addDateSpending(s.getCreated(), s.getTotalPrice());
					// month
					Calendar c = DateHandler.getCalendar(s.getCreated());
					// Calendar.MONTH is zero-based, so a January sheet gets a key ending in "-0";
					// the "-" and "#" separators keep month and week keys apart from plain date
					// keys in the same series.
					data.addDateSheets(c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH), 1);
					data.addDateSpending(c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH), s.getTotalPrice());
					// week
					int year = c.get(Calendar.YEAR);
					int week = c.get(Calendar.WEEK_OF_YEAR);
					// A late-December day can belong to week 1 of the following year; e.g. day of
					// year 364 reporting week 1 is filed under year + 1.
					if (week == 1 && c.get(Calendar.DAY_OF_YEAR) > 10) {
						year++;
					}
					// and early-January days can fall in the last week of the year before
					else if (week > 50 && c.get(Calendar.DAY_OF_YEAR) < 10) {
						year--;
					}
					data.addDateSheets(year + "#" + week, 1);
					data.addDateSpending(year + "#" + week, s.getTotalPrice());
					
					// tips
					tipPlaceOveralaAmount += CurrencyHandler.getRoundedValue(s.getTipAmount(), currency);
					tipPlacePercentageSum += s.getTipPercentage();
					
					double price = CurrencyHandler.getRoundedValue(s.getTotalPrice(), currency);
					spending += price;
					p.setSpending(p.getSpending() + price);
					p.setSheetCount(p.getSheetCount() + 1);
					// With >= a later sheet of equal price replaces the earlier one, and since the
					// maximum starts at 0 the first in-range sheet with a non-negative price is
					// taken.
					if (price >= maxSpending) {
						maxSpending = price;
						maxSpendingSheet = s;
						maxSpendingSheetPlace = p;
					}
				}	
			}
			
			// Per-place tip averages divide that place's rounded tip sum by its matched sheets,
			// e.g. tips 2.00 and 3.00 over 2 sheets give 2.50.
			if (p.getSheetCount() > 0) {
				data.addPlaceTipAmount(p.getName(), tipPlaceOveralaAmount / p.getSheetCount());
				data.addPlaceTipPercentage(p.getName(), tipPlacePercentageSum / p.getSheetCount());
				tipOverallAmount += tipPlaceOveralaAmount;
				tipPercentageSum += tipPlacePercentageSum;
			}
		}

		data.setPlaceCount(placeCount);
		data.setSheetCount(sheetCount);
		data.setSpending(spending);


		for (Place p : placeList) {
			// Ties go to the later place in the list, and because both thresholds start at 0 a
			// place with zero spending or visits is chosen when none has more.
			if (p.getSpending() >= mostSpending) {
				mostSpending = p.getSpending();
				mostSpendingPlace = p;
			}
			if (p.getSheetCount() >= mostVisited) {
				mostVisited = p.getSheetCount();
				mostVisitedPlace = p;
			}
			// Places with no matching sheets stay out of the per-place and per-city series; city
			// entries add up across all places in that city.
			if (p.getSheetCount() > 0) {
				data.addPlaceSheets(p.getName(), p.getSheetCount());
				data.addCitySheets(p.getCity(), p.getSheetCount());
			}
			if (p.getSpending() > 0) {
				data.addPlaceSpending(p.getName(), p.getSpending());
				data.addCitySpending(p.getCity(), p.getSpending());
			}
		}
		
		data.setTipAmount(tipOverallAmount);
		// Averages divide by all matched sheets of the currency; when none matched, 0.0 / 0 makes
		// both NaN.
		data.setTipAmountAverage(tipOverallAmount / sheetCount);
		data.setTipPercentageAverage(tipPercentageSum / sheetCount);
		data.setMostSpendingPlace(mostSpendingPlace);
		data.setMostVisitedPlace(mostVisitedPlace);
		data.setMaxSpendingSheetPlace(maxSpendingSheetPlace);
		data.setMaxSpendingSheet(maxSpendingSheet);
		return data;
	}

	/**
	 * Single-place variant of the same pass that also records counts and spending per item name;
	 * place count and most-visited or most-spending place are left unset.
	 */
	public static OverallStatisticsData getPlaceStatisticsData(DataManager manager, String dateFrom, String dateTo, Place place) {
		OverallStatisticsData data = new OverallStatisticsData(dateFrom, dateTo, place.getCurrency(), place);
		double maxSpending = 0, spending = 0, tipOverallAmount = 0, tipPercentageSum = 0;
		int sheetCount = 0;
		Sheet maxSpendingSheet = null;
		place.setSpending(0);
		place.setSheetCount(0);
		List<Sheet> sheetList = manager.getSheetsByPlace(place);
		for (Sheet sheet : sheetList) {
			if (sheet.getCreated().compareTo(dateFrom) >= 0 && sheet.getCreated().compareTo(dateTo) <= 0) {
				sheetCount ++;
				List<Item> items = sheet.getItemList();
				for (Item i : items) {
					int itemCategory = (int)i.getCategoryId();
					int itemNumber = sheet.getNumberOfItem(i);
					double itemSpending = itemNumber * i.getPrice();
					data.addCategorySheets(itemCategory, itemNumber);
					// Unlike the overall variant, zero or negative item amounts are added to the
					// category series as well.
					data.addCategorySpending(itemCategory, itemSpending);
					data.addItemSheets(i.getName(), itemNumber);
					data.addItemSpending(i.getName(), itemSpending);
				}
				// day
				int dayOfWeek = DateHandler.getCalendar(sheet.getCreated()).get(Calendar.DAY_OF_WEEK);
				data.addDaySheets(dayOfWeek, 1);
				data.addDaySpending(dayOfWeek, sheet.getTotalPrice());
				// date
				data.addDateSheets(sheet.getCreated(), 1);
				data.addDateSpending(sheet.getCreated(), sheet.getTotalPrice());
				// month
				Calendar c = DateHandler.getCalendar(sheet.getCreated());
				data.addDateSheets(c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH), 1);
				data.addDateSpending(c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH), sheet.getTotalPrice());
				// week
				int year = c.get(Calendar.YEAR);
				int week = c.get(Calendar.WEEK_OF_YEAR);
				if (week == 1 && c.get(Calendar.DAY_OF_YEAR) > 10) {
					year++;
				}
				else if (week > 50 && c.get(Calendar.DAY_OF_YEAR) < 10) {
					year--;
				}
				data.addDateSheets(year + "#" + week, 1);
				data.addDateSpending(year + "#" + week, sheet.getTotalPrice());
				
				double price = CurrencyHandler.getRoundedValue(sheet.getTotalPrice(), place.getCurrency());
				tipOverallAmount += CurrencyHandler.getRoundedValue(sheet.getTipAmount(), place.getCurrency());
				tipPercentageSum += sheet.getTipPercentage();
				spending += price;
				place.setSpending(place.getSpending() + price);
				place.setSheetCount(place.getSheetCount() + 1);
				if (price >= maxSpending) {
					maxSpending = price;
					maxSpendingSheet = sheet;
				}
			}
		}

		data.setTipAmount(tipOverallAmount);
		// With no sheet in range these divisions yield NaN.
		data.setTipAmountAverage(tipOverallAmount / sheetCount);
		data.setTipPercentageAverage(tipPercentageSum / sheetCount);
		data.setSheetCount(sheetCount);
		data.setSpending(spending);
		data.setMaxSpendingSheet(maxSpendingSheet);
		return data;
	}
}
