/*
 * Holds the aggregated statistics for one date range, currency and place. The constructor fixes
 * the range and prebuilds the day, month and week keys that a chart can walk in order. A caller
 * then fills in the totals through setters and the add* methods. Most add* methods sum into an
 * existing key, but the place-level ones (sheets, spending, tip amount and tip percentage)
 * overwrite it. Maps and lists are handed out by reference, so a caller's changes to them are seen
 * by every later reader.
 */
package cz.jalsalin.android.rem.free.statistics;

import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.DateHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverallStatisticsData {
	
	/**
	 * Kept in the format DateHandler.getCalendar parses, because the constructor converts both
	 * bounds with it. setDateFrom and setDateTo change only these strings; the mDates, mMonths and
	 * mWeeks lists keep the range given to the constructor.
	 */
	private String dateFrom;	
	private String dateTo;	
	private Currency currency;
	private Place place;
	
	/**
	 * Set from outside through setSheetCount, and isEmpty tests only this value, not the maps.
	 */
	private int sheetCount;
    private int placeCount;
    private double spending;
    
    private double mTipAmount;
    private double mTipAmountAverage;    
    private double mTipPercentageAverage;
    
    private Place mostSpendingPlace;
    private Place mostVisitedPlace;
    private Place maxSpendingSheetPlace;
    private Sheet maxSpendingSheet;

    /**
     * Keyed by place string; addPlaceSheets and addPlaceSpending replace the values here instead
     * of summing them.
     */
    private Map<String, Integer> mPlaceSheets;
    private Map<String, Double> mPlaceSpending;    
    /**
     * Its keys are also what getCityCount counts and what getMostVisitedCity and
     * getMostVisitedCityCount scan.
     */
    private Map<String, Integer> mCitySheets;
    private Map<String, Double> mCitySpending;
    private Map<String, Integer> mItemSheets;
	
    private Map<Integer, Integer> mCategorySheets;
	private Map<Integer, Double> mCategorySpending;
	/**
	 * The constructor prefills keys 1 to 7 with zero. mDaySpending is not prefilled and gains a
	 * key only when addDaySpending is first called for that day.
	 */
	private Map<Integer, Integer> mDaySheets; 
	
	private Map<Integer, Double> mDaySpending;
	
    private Map<String, Integer> mDateSheets;
    private Map<String, Double> mDateSpending;
	private Map<String, Double> mItemSpending;
	
    private Map<String, Double> mPlaceTipAmount;
    private Map<String, Double> mPlaceTipPercentage;
    
    /**
     * Ordered key lists built once by the constructor. mDates holds one internal date string per
     * day, mMonths entries read year-month and mWeeks entries read year#week.
     */
    private List<String> mDates;
    private List<String> mMonths;
    private List<String> mWeeks;

	
	private OverallStatisticsData() {
		
	}
	
	public OverallStatisticsData(String dateFrom, String dateTo, Currency currency, Place place) {
		super();
        mPlaceSheets = new HashMap<String, Integer>();
        mPlaceSpending = new HashMap<String, Double>();        
        mCitySheets = new HashMap<String, Integer>();
        mCitySpending = new HashMap<String, Double>();
		mItemSheets = new HashMap<String, Integer>();
		mItemSpending = new HashMap<String, Double>();		
		mCategorySheets = new HashMap<Integer, Integer>();
		mCategorySpending =  new HashMap<Integer, Double>();
		mDaySheets = new HashMap<Integer, Integer>();
		mDaySpending = new HashMap<Integer, Double>();
		mDateSheets = new HashMap<String, Integer>();
		mDateSpending = new HashMap<String, Double>();
		mPlaceTipAmount = new HashMap<String, Double>();
		mPlaceTipPercentage = new HashMap<String, Double>();  
		
		mDates = new ArrayList<String>();
		mMonths = new ArrayList<String>();
		mWeeks = new ArrayList<String>();
		
		
		
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.currency = currency;
		this.place = place;
		
		
		// c is stepped forward one day at a time below, so it no longer holds dateFrom once the
		// loop ends.
		Calendar c = DateHandler.getCalendar(dateFrom);
		Calendar cEnd = DateHandler.getCalendar(dateTo);
		// Adds each day from dateFrom while it is still before cEnd. When dateFrom equals dateTo,
		// or lies after it, nothing is added here and the list ends up holding only dateTo.
		while (cEnd.after(c)) {
			mDates.add(DateHandler.getInternalDate(c));
			c.add(Calendar.DAY_OF_MONTH, 1);			
		}
		
		// The loop stops before reaching cEnd, so the end day is appended here unless an identical
		// string is already in the list.
		if (!mDates.contains(dateTo)){
			mDates.add(dateTo);
		}
		
		// c was advanced by the day loop, so it is parsed again from dateFrom before the month and
		// week ranges are read from it.
		c = DateHandler.getCalendar(dateFrom);
		int yearStar = c.get(Calendar.YEAR);
		int yearEnd = cEnd.get(Calendar.YEAR);
		int yearActual = yearStar;
		if (yearStar == yearEnd){
			// Calendar.MONTH is zero-based and both ends are included, so March to May 2013 gives
			// 2013-2, 2013-3, 2013-4.
			for (int i = c.get(Calendar.MONTH); i <= cEnd.get(Calendar.MONTH); i++){
				mMonths.add(yearActual+"-"+i);
			}
		}
		else {
			// Across years the list takes the rest of the start year, every month of each full
			// year between, then January through the end month. For example, November 2012 to
			// February 2013 gives 2012-10, 2012-11, 2013-0, 2013-1.
			for (int i = c.get(Calendar.MONTH); i <= Calendar.DECEMBER; i++){
				mMonths.add(yearActual+"-"+i);
			}
			for(int j = yearStar + 1; j < yearEnd; j++){
				yearActual = j;
				for (int i = Calendar.JANUARY; i <= Calendar.DECEMBER; i++){
					mMonths.add(yearActual+"-"+i);
				}
			}
			yearActual = yearEnd;
			for (int i = Calendar.JANUARY; i <= cEnd.get(Calendar.MONTH); i++){
				mMonths.add(yearActual+"-"+i);
			}
			
		}
		
		// An early-January date in the last week of the year before is moved back to that week's
		// first day, so its calendar year is the week's year.
		if (c.get(Calendar.WEEK_OF_YEAR) > 50 && c.get(Calendar.DAY_OF_YEAR) < 10) {
			c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		}
		if (cEnd.get(Calendar.WEEK_OF_YEAR) > 50 && cEnd.get(Calendar.DAY_OF_YEAR) < 10) {
			cEnd.set(Calendar.DAY_OF_WEEK, cEnd.getFirstDayOfWeek());
		}
		// These are the years that own the start and end weeks, which can differ from the calendar
		// years when a week crosses New Year.
		int yearStarForWeek = c.get(Calendar.YEAR);
		int yearEndForWeek = cEnd.get(Calendar.YEAR);
		
		// a late-December day in week 1 belongs to the next year's first week
		if (c.get(Calendar.WEEK_OF_YEAR) == 1 && c.get(Calendar.DAY_OF_YEAR) > 10) {
			yearStarForWeek +=1; 
		}
		// same for the end date
		if (cEnd.get(Calendar.WEEK_OF_YEAR) == 1 && cEnd.get(Calendar.DAY_OF_YEAR) > 10) { 
			yearEndForWeek +=1;
		}
		int yearActualForWeek = yearStarForWeek;
		// Both ends are included, so weeks 10 to 12 of 2013 give 2013#10, 2013#11, 2013#12.
		if (yearStarForWeek == yearEndForWeek){
			for (int i = c.get(Calendar.WEEK_OF_YEAR); i <= cEnd.get(Calendar.WEEK_OF_YEAR); i++){
				mWeeks.add(yearActualForWeek+"#"+i);
			}
		}
		else {
			// The start year runs up to its last week, as getActualMaximum reports it for the year
			// held in c.
			for (int i = c.get(Calendar.WEEK_OF_YEAR); i <= c.getActualMaximum(Calendar.WEEK_OF_YEAR); i++){
				mWeeks.add(yearActualForWeek+"#"+i);
			}
			for(int j = yearStarForWeek+1; j < yearEndForWeek; j++){
				yearActualForWeek = j;
				// A fresh calendar set to year j measures how many weeks that year has; its other
				// fields come from the current time.
				c = Calendar.getInstance();
				c.set(Calendar.YEAR, yearActualForWeek);
				for (int i = 1; i <= c.getActualMaximum(Calendar.WEEK_OF_YEAR); i++){
					mWeeks.add(yearActualForWeek+"#"+i);
				}
			}
			yearActualForWeek = yearEndForWeek;
			// The end year counts from week 1 up to the end date's week.
			for (int i = 1; i <= cEnd.get(Calendar.WEEK_OF_YEAR); i++){
				mWeeks.add(yearActualForWeek+"#"+i);
			}
			
		}
		
		// Seeds all seven day keys with zero sheets, so getDaySheets has an entry for every day
		// even when no sheet falls on it.
		for (int day = 1; day < 8; day++) {
			mDaySheets.put(day, 0);
		}
		

	}
	

    /**
     * Returns the live map, not a copy, as every map and list getter below does.
     */
    public Map<String, Integer> getPlaceSheets() {
		return mPlaceSheets;
	}
	public Map<String, Double> getPlaceSpending() {
		return mPlaceSpending;
	}
	public Map<String, Integer> getCitySheets() {
		return mCitySheets;
	}
	public Map<String, Double> getCitySpending() {
		return mCitySpending;
	}
    
    public Map<String, Integer> getItemSheets() {
		return mItemSheets;
	}
	public Map<String, Double> getItemSpending() {
		return mItemSpending;
	}
	public Map<Integer, Integer> getCategorySheets() {
		return mCategorySheets;
	}
	
	public Map<Integer, Double> getCategorySpending() {
		return mCategorySpending;
	}

	public Map<String, Integer> getDateSheets() {
		return mDateSheets;
	}
	
	public Map<String, Double> getDateSpending() {
		return mDateSpending;
	}

	public List<String> getDates() {
		return mDates;
	}
	
	public List<String> getMonths() {
		return mMonths;
	}
	
	public List<String> getWeeks() {
		return mWeeks;
	}
	
	public Map<Integer, Integer> getDaySheets() {
		return mDaySheets;
	}
	
	public Map<Integer, Double> getDaySpending() {
		return mDaySpending;
	}
	
    /**
     * Stores value as the place's total, replacing any earlier value, whereas the city, item,
     * category, day and date adders add to theirs.
     */
    public void addPlaceSheets(String place, int value) {
    	mPlaceSheets.put(place, value);
    }
    
    public void addPlaceSpending(String place, double value) {
    	mPlaceSpending.put(place, value);
    }
    
    /**
     * Adds to the running count for this date, starting it at value on first use. Two calls for
     * the same date with 2 and then 3 leave 5.
     */
    public void addDateSheets(String date, int value){
    	if (mDateSheets.containsKey(date)){
    		mDateSheets.put(date, mDateSheets.get(date) + value);
    	}
    	else {
            mDateSheets.put(date, value);    		
    	}
    	
    }
    public void addDateSpending(String date, double value){
    	
    	if (mDateSpending.containsKey(date)){
    		mDateSpending.put(date, mDateSpending.get(date) + value);
    	}
    	else {
    		mDateSpending.put(date, value);    		
    	}
    
    }
    
    public void addCitySheets(String city, int value) {
    	if (mCitySheets.containsKey(city)) {
    		mCitySheets.put(city, mCitySheets.get(city) + value);
    	}
    	else {
    		mCitySheets.put(city, value);
    	}
    }
    
    public void addCitySpending(String city, double value) {
    	if (mCitySpending.containsKey(city)) {
    		mCitySpending.put(city, mCitySpending.get(city) + value);
    	}
    	else {
    		mCitySpending.put(city, value);
    	}
    	
    }
    
    /**
     * Like the other place-level adders, this replaces the stored value rather than summing it.
     */
    public void addPlaceTipPercentage(String place, double value) {
    	mPlaceTipPercentage.put(place, value);
    }
    
    public void addPlaceTipAmount(String place, double value) {
    	mPlaceTipAmount.put(place, value);
    }

    public void addItemSheets(String item, int value) {
    	
    	if (mItemSheets.containsKey(item)) {
    		mItemSheets.put(item, mItemSheets.get(item) + value);
    	}
    	else {
    		mItemSheets.put(item, value);    		
    	}
    	
    }
    
    public void addItemSpending(String item, double value) {
    	if (mItemSpending.containsKey(item)) {
    		mItemSpending.put(item, mItemSpending.get(item) + value);
    	}
    	else {
    		mItemSpending.put(item, value);    		
    	}
    	
    }
	
    public void addCategorySheets(int category, int value) {
    	if (mCategorySheets.containsKey(category)) {
        	mCategorySheets.put(category, mCategorySheets.get(category) + value);
    		
    	}
    	else {
    		mCategorySheets.put(category, value);    		
    	}
    }
    public void addCategorySpending(int category, double value) {
    	if (mCategorySpending.containsKey(category)) {
        	mCategorySpending.put(category, mCategorySpending.get(category) + value);
    		
    	}
    	else {
        	mCategorySpending.put(category, value);    		
    	}
    }
    
    /**
     * Because the constructor seeds keys 1 to 7, a day in that range always takes the summing
     * branch; any other key starts a new entry.
     */
    public void addDaySheets(int day, int value) {
    	if (mDaySheets.containsKey(day)) {
    		mDaySheets.put(day, mDaySheets.get(day) + value);
    		
    	}
    	else {
    		mDaySheets.put(day, value);    		
    	}

    }
    
    public void addDaySpending(int day, double value) {
    	if (mDaySpending.containsKey(day)) {
    		mDaySpending.put(day, mDaySpending.get(day) + value);
    		
    	}
    	else {
    		mDaySpending.put(day, value);
    	}
    }

	public int getSheetCount() {
		return sheetCount;
	}
	public void setSheetCount(int sheetCount) {
		this.sheetCount = sheetCount;
	}
	
	/**
	 * Derived from mCitySheets as the number of distinct city keys passed to addCitySheets, not
	 * from a stored field.
	 */
	public int getCityCount() {
		return mCitySheets.size();
	}
	public int getPlaceCount() {
		return placeCount;
	}
	public void setPlaceCount(int placeCount) {
		this.placeCount = placeCount;
	}
	public void setSpending(double spending) {
		this.spending = spending;
	}
	/**
	 * Boxes the primitive field into a Double on return.
	 */
	public Double getSpending() {
		return spending;
	}


	public Place getMostSpendingPlace() {
		return mostSpendingPlace;
	}


	public void setMostSpendingPlace(Place mostSpendingPlace) {
		this.mostSpendingPlace = mostSpendingPlace;
	}


	public Place getMostVisitedPlace() {
		return mostVisitedPlace;
	}


	public void setMostVisitedPlace(Place mostVisitedPlace) {
		this.mostVisitedPlace = mostVisitedPlace;
	}

	public Place getMaxSpendingSheetPlace() {
		return maxSpendingSheetPlace;
	}


	public void setMaxSpendingSheetPlace(Place maxSpendingSheetPlace) {
		this.maxSpendingSheetPlace = maxSpendingSheetPlace;
	}
	
	public Sheet getMaxSpendingSheet() {
		return maxSpendingSheet;
	}


	public void setMaxSpendingSheet(Sheet maxSpendingSheet) {
		this.maxSpendingSheet = maxSpendingSheet;
	}


	public String getDateFrom() {
		return dateFrom;
	}


	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}


	public String getDateTo() {
		return dateTo;
	}


	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}


	public Currency getCurrency() {
		return currency;
	}


	public void setCurrency(Currency currency) {
		this.currency = currency;
	}


	public Place getPlace() {
		return place;
	}


	/**
	 * Keeps the first city with a strictly greater count, so on a tie the winner depends on
	 * HashMap iteration order. Returns an empty string when there are no cities or no count above
	 * zero.
	 */
	public String getMostVisitedCity() {
		String maxCity = "";
		int max = 0;
		for (String city : mCitySheets.keySet()) {
			if (mCitySheets.get(city) > max) {
				max = mCitySheets.get(city);
				maxCity = city;				
			}
		}
		return maxCity;
	}
	
	/**
	 * Makes the same scan as getMostVisitedCity but returns the count, or 0 when there are no
	 * cities; counts of 3 and 5 return 5.
	 */
	public int getMostVisitedCityCount() {
		int max = 0;
		for (String city : mCitySheets.keySet()) {
			if (mCitySheets.get(city) > max) {
				max = mCitySheets.get(city);		
			}
		}
		return max;
	}




	public double getTipAmount() {
		return mTipAmount;
	}




	public void setTipAmount(double tipAmount) {
		mTipAmount = tipAmount;
	}




	public double getTipAmountAverage() {
		return mTipAmountAverage;
	}




	public void setTipAmountAverage(double tipAmountAverage) {
		mTipAmountAverage = tipAmountAverage;
	}




	public double getTipPercentageAverage() {
		return mTipPercentageAverage;
	}




	public void setTipPercentageAverage(double tipPercentageAverage) {
		mTipPercentageAverage = tipPercentageAverage;
	}




	public Map<String, Double> getPlaceTipPercentage() {
		return mPlaceTipPercentage;
	}
	
	public Map<String, Double> getPlaceTipAmount() {
		return mPlaceTipAmount;
	}
	

	/**
	 * Informs if data are empty or not
	 */
	public boolean isEmpty() {
		// A range that has map data but still has sheetCount at zero reports empty.
		return sheetCount == 0;
	}
}
