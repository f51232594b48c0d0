package cz.jalsalin.android.rem.free.util;

import android.content.Context;
import android.preference.PreferenceManager;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Place;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class for for handling all kind of date and time related operations within
 * application specifically from database layer as all input and output data via
 * UI should respect locale and user settings
 * 
 */
public class DateHandler {

    /**
     * Defined to indicate there is no date available
     */
    public static final String NO_DATE = "no_date";

    /**
     * Creates {@code Calendar} object based on the passed date string
     * 
     * @param dateString
     *            Date string in format {@code YYYY-MM-DD}
     * @return Returns {@code Calendar} object based on the passed date string
     */
    public static Calendar getCalendar(String dateString) {
	// The month part is passed to Calendar unchanged, so it is read as Calendar's zero-based
	// month; this must stay in step with getInternalDate, which writes the month the same way.
	Calendar cal = Calendar.getInstance();
	// The string must have at least three dash-separated numeric parts, otherwise an index or
	// number format exception is thrown; a null string throws on split.
	String[] datePart = dateString.split("-");
	// Time-of-day fields keep the current clock values because the calendar starts from now and is
	// never cleared.
	cal.set(Calendar.YEAR, Integer.valueOf(datePart[0]));
	cal.set(Calendar.MONTH, Integer.valueOf(datePart[1]));
	cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(datePart[2]));
	return cal;
    }

    /**
     * Retrieve date from today in specific format for storing/loading in/from
     * database.
     * 
     * @return Returns date from today in the specifical format:
     *         {@code YYYY-MM-DD}
     */
    public static String getInternalDateToday() {
	// Today is taken in the default time zone and locale of the device.
	Calendar today = Calendar.getInstance();
	return getInternalDate(today);
    }

    /**
     * Formats date from passed calendar in specific format for storing/loading
     * in/from database.
     * 
     * @param date
     *            Calendar date
     * @return Formatted date at format {@code YYYY-MM-DD}
     */
    public static String getInternalDate(Calendar date) {
	// Calendar.MONTH is zero-based, so January is written as "00" and December as "11", matching
	// what getCalendar reads back.
	int month = date.get(Calendar.MONTH);
	int year = date.get(Calendar.YEAR);
	int day = date.get(Calendar.DAY_OF_MONTH);
	String displayMonth;
	String displayDay;
	// Zero-padding keeps every stored date the same width, so the strings also sort in date order,
	// e.g. 2014-03-05 before 2014-11-20.
	if (month < 10) {
	    displayMonth = "0" + month;
	} else {
	    displayMonth = month + "";
	}
	if (day < 10) {
	    displayDay = "0" + day;
	} else {
	    displayDay = day + "";
	}
	// The year is not padded, so years below 1000 would give a shorter string.
	return year + "-" + displayMonth + "-" + displayDay;
    }

    /**
     * Retrieves formatted date from Calendar at date depending on global
     * application settings.
     * 
     * @param ctx
     *            Application context.
     * @param dateString
     *            date at format {@code YYYY-MM-DD }
     * 
     * @return Returns formatted date
     */
    public static String getFormattedDate(Context ctx, String dateString) {
	// The returned date carries the current time of day, which does not affect the date-only
	// output.
	Calendar dateObject = getCalendar(dateString);
	return getFormattedDate(ctx, dateObject.getTime());
    }

    /**
     * Retrieves formatted date from Calendar for one day before passed date.
     * 
     * @param ctx
     *            Application context
     * @param dateString
     *            date at format {@code YYYY-MM-DD }
     * @return Returns formatted date from Calendar for one day before date
     */
    public static String getFormattedDateDayBefore(Context ctx, String dateString) {
	Calendar dateObject = getCalendar(dateString);
	// Calendar.add rolls over month and year borders, so the first of a month gives the last day
	// of the month before.
	dateObject.add(Calendar.DATE, -1);
	return getFormattedDate(ctx, dateObject);
    }

    /**
     * Gets regionally formatted date
     * 
     * @param date
     *            Date to format
     * @return Formatted date
     */
    private static String getFormattedDateByLocale(Date date) {
	// Country is checked rather than language, so Czech language on a device set to another
	// country uses the generic short style.
	String result = null;
	Locale locale = Locale.getDefault();
	// Fallback to US English if no default locale is available.
	if (locale == null) {
	    locale = Locale.US;
	}
	String locCountry = locale.getCountry();
	// For Czech devices a fixed day.month.year pattern replaces the platform short style.
	if ("CZ".equals(locCountry)) {
	    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
	    result = sdf.format(date);
	} else {
	    DateFormat df = java.text.DateFormat.getDateInstance(
		    DateFormat.SHORT, Locale.getDefault());
	    result = df.format(date);
	}
	return result;
    }

    /**
     * Retrieves formatted date from Calendar at date depending on global
     * application settings.
     * 
     * @param ctx
     *            Application context.
     * @param date
     *            Date to format
     * 
     * @return Returns formatted date
     */
    public static String getFormattedDate(Context ctx, Date date) {
	// The pattern comes from user preferences, with the regional marker as the fallback.
	return getFormattedDate(getFormat(ctx), date);
    }

    /**
     * Retrieves formatted date from Calendar at specified pattern.
     * 
     * @param pattern
     *            Date pattern
     * @param date
     *            Date to format
     * 
     * @return Returns formatted date string
     */
    public static String getFormattedDate(String pattern, Date date) {
	String formattedDate = null;
	// Any value other than the regional marker is used as a SimpleDateFormat pattern, so a stored
	// pattern that is not valid makes the constructor throw.
	if (!pattern.equals(PrefConstants.DATE_FORMAT_REGIONAL)) {
	    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
	    formattedDate = sdf.format(date);
	} else {
	    formattedDate = getFormattedDateByLocale(date);
	}
	return formattedDate;
    }

    /**
     * Retrieves today's date depending on global application date settings.
     * 
     * @param ctx
     *            Application context.
     * 
     * @return Returns formatted date
     */
    public static String getFormattedDateToday(Context ctx) {
	return getFormattedDate(ctx, Calendar.getInstance().getTime());
    }

    /**
     * Retrieves formatted date from Calendar depending on global application
     * settings.
     * 
     * @param ctx
     *            Application context.
     * 
     * @param calendar
     *            Calendar to format.
     * 
     * @return Returns formatted date string
     */
    public static String getFormattedDate(Context ctx, Calendar calendar) {
	return getFormattedDate(ctx, calendar.getTime());
    }

    /**
     * Returns either the regional marker or one of the patterns from getPrefsDateValues, depending
     * on what the user has chosen.
     */
    public static String getFormat(Context ctx) {
	return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
		PrefConstants.DATE_FORMAT, PrefConstants.DATE_FORMAT_REGIONAL);
    }

    /**
     * Index 0 must stay the regional marker, and the order must match getPrefsDateEntries, which
     * labels the entries by position.
     */
    public static CharSequence[] getPrefsDateValues() {
	return new CharSequence[] { PrefConstants.DATE_FORMAT_REGIONAL,
		"dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd", "dd.MM.yyyy",
		"MM.dd.yyyy", "yyyy.MM.dd", "dd-MM-yyyy", "MM-dd-yyyy",
		"yyyy-MM-dd" };
    }

    /**
     * Date for example
     * 
     * @return New date
     */
    public final static Date getExampleDate() {
	// Only the date fields are set; the time of day stays at the current time.
	Calendar cal = Calendar.getInstance();
	cal.set(Calendar.YEAR, 2014);
	// The sample date is 31 December 2014, where the day, month and year are all told apart.
	cal.set(Calendar.MONTH, Calendar.DECEMBER);
	cal.set(Calendar.DAY_OF_MONTH, 31);

	return cal.getTime();
    }

    /**
     * Retrieve possible date formats
     * 
     * @param ctx
     *            Relevant context
     * @return Display entries of possible formats
     */
    public static CharSequence[] getPrefsDateEntries(Context ctx) {

	Date date = getExampleDate();
	// The size of 10 must match the number of values in getPrefsDateValues.
	CharSequence[] entries = new CharSequence[10];

	CharSequence[] formats = getPrefsDateValues();

	// The first entry shows the regional label with the sample date in the regional style.
	entries[0] = ctx.getString(R.string.pref_date_regional) + " ("
		+ getFormattedDate(PrefConstants.DATE_FORMAT_REGIONAL, date) + ")";

	// Entries 1 to 9 show each pattern applied to the sample date, so the user sees the result
	// rather than the pattern.
	for (int i = 1; i < 10; i++) {
	    SimpleDateFormat sdf = new SimpleDateFormat(formats[i].toString());
	    entries[i] = sdf.format(date);
	}
	return entries;
    }

    /**
     * Day numbers follow Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; any other
     * value gives an empty string.
     */
    public static String getDayOfWeek(Context ctx, int day) {
	String dayName = "";
	switch (day) {
	case Calendar.SUNDAY:
	    dayName = ctx.getString(R.string.day_sunday);
	    break;
	case Calendar.MONDAY:
	    dayName = ctx.getString(R.string.day_monday);
	    break;
	case Calendar.TUESDAY:
	    dayName = ctx.getString(R.string.day_tuesday);
	    break;
	case Calendar.WEDNESDAY:
	    dayName = ctx.getString(R.string.day_wednesday);
	    break;
	case Calendar.THURSDAY:
	    dayName = ctx.getString(R.string.day_thursday);
	    break;
	case Calendar.FRIDAY:
	    dayName = ctx.getString(R.string.day_friday);
	    break;
	case Calendar.SATURDAY:
	    dayName = ctx.getString(R.string.day_saturday);
	    break;
	}
	return dayName;
    }

    /**
     * Month numbers are zero-based as in Calendar.MONTH; values outside 0 to 11 give an empty
     * string.
     */
    public static String getMonth(Context ctx, int month) {
	String monthName = "";
	switch (month) {
	case Calendar.JANUARY:
	    monthName = ctx.getString(R.string.month_january);
	    break;
	case Calendar.FEBRUARY:
	    monthName = ctx.getString(R.string.month_february);
	    break;
	case Calendar.MARCH:
	    monthName = ctx.getString(R.string.month_march);
	    break;
	case Calendar.APRIL:
	    monthName = ctx.getString(R.string.month_april);
	    break;
	case Calendar.MAY:
	    monthName = ctx.getString(R.string.month_may);
	    break;
	case Calendar.JUNE:
	    monthName = ctx.getString(R.string.month_june);
	    break;
	case Calendar.JULY:
	    monthName = ctx.getString(R.string.month_july);
	    break;
	case Calendar.AUGUST:
	    monthName = ctx.getString(R.string.month_august);
	    break;
	case Calendar.SEPTEMBER:
	    monthName = ctx.getString(R.string.month_septembert);
	    break;
	case Calendar.OCTOBER:
	    monthName = ctx.getString(R.string.month_october);
	    break;
	case Calendar.NOVEMBER:
	    monthName = ctx.getString(R.string.month_november);
	    break;
	case Calendar.DECEMBER:
	    monthName = ctx.getString(R.string.month_december);
	    break;
	}
	return monthName;
    }

    /**
     * Gets difference in days of two dates in passed string representation
     * 
     * @param fromDateString
     *            Date from
     * @param toDateString
     *            Date to
     * @return Difference period in days
     */
    public static int daysBetween(String fromDateString, String toDateString) {
	// Both calendars are built from the current time of day, so the difference is close to whole
	// days.
	return daysBetween(getCalendar(fromDateString),
		getCalendar(toDateString));
    }

    /**
     * Gets difference in days of two {@link Calendar} dates
     * 
     * @param cal1
     *            Date 1
     * @param cal2
     *            Date 2
     * @return Difference in days
     */
    public static int daysBetween(Calendar cal1, Calendar cal2) {
	Date date1 = cal1.getTime();
	Date date2 = cal2.getTime();
	// The difference is positive when the second date is later and negative when it is earlier.
	// It is taken in local time, so a daylight saving change between the dates takes no hour off.
	long diff = date2.getTime() + cal2.get(Calendar.DST_OFFSET) - date1.getTime() - cal1.get(Calendar.DST_OFFSET);
	// Integer division truncates toward zero, so 47 hours gives 1 day and minus 47 hours gives -1
	// day.
	int diffInDays = (int) ((diff) / (1000 * 60 * 60 * 24));
	return diffInDays;
    }

    /**
     * Convenience method for calculating week range for specific week and year
     * number
     * 
     * @param context
     *            {@link Context}
     * @param weekNumber
     *            Week number
     * @param year
     *            Year
     * @return Returns formatted date range for specific week
     */
    public static String getFormatedWeekDateRange(Context context,
	    int weekNumber, int year) {
	Calendar c = Calendar.getInstance();
	// Clearing removes the current date and time so that only the week and year below decide the
	// result.
	c.clear();
	c.set(Calendar.WEEK_OF_YEAR, weekNumber);
	c.set(Calendar.YEAR, year);
	// The week start depends on the locale, Sunday in some locales and Monday in others, and week
	// numbering follows the same locale rules.
	c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
	String fromDate = getFormattedDate(context, c);
	// Six days after the first day gives the last day of a seven-day week.
	c.add(Calendar.DAY_OF_YEAR, 6);
	String toDate = getFormattedDate(context, c);

	return fromDate + " - " + toDate;
    }

    /**
     * Get date range of sheets according to enumeration.
     * 
     * @param dateRange
     *            {@link DateRange} enumeration
     * @param place
     *            Place to limit the oldest date to, or {@code null} for all
     * @return Two-element array, where:
     * 
     *         [0] - from date
     * 
     *         [1] - to date
     */
    public static String[] getDateRange(DateRange dateRange, Place place) {
	String[] range = new String[2];
	Calendar dateFrom = Calendar.getInstance(), dateTo = Calendar
		.getInstance();
	switch (dateRange) {
	// The range runs from the oldest stored sheet up to today.
	case ALL:
	    // retrieve the oldest date
	    String oldestDate = null;
	    if (place == null) {
		oldestDate = MyApplication.getInstance().getDataManager()
			.getOldestSheetDate();
	    } else {
		oldestDate = MyApplication.getInstance().getDataManager()
			.getOldestSheetDateForPlace(place.getId());
	    }

	    // With no sheets, both ends of the range become today.
	    if (oldestDate == null || oldestDate.equals(DateHandler.NO_DATE)) {
		// no sheets
		oldestDate = DateHandler
			.getInternalDate(Calendar.getInstance());
	    }
	    range[0] = oldestDate;
	    // dateFrom is still unchanged here, so it holds today.
	    range[1] = DateHandler.getInternalDate(dateFrom);
	    return range;
	case LAST_MONTH:
	    // set the first day of the previous month
	    if (dateFrom.get(Calendar.MONTH) == Calendar.JANUARY) {
		dateFrom.set(Calendar.YEAR, dateFrom.get(Calendar.YEAR) - 1);
		dateFrom.set(Calendar.MONTH, Calendar.DECEMBER);
	    } else {
		dateFrom.set(Calendar.MONTH, dateFrom.get(Calendar.MONTH) - 1);
	    }
	    // The day is set after the month change, so a move from, for example, 31 March never lands
	    // on a day that February lacks.
	    dateFrom.set(Calendar.DAY_OF_MONTH, 1);

	    // set the last day of the month
	    dateTo.set(Calendar.YEAR, dateFrom.get(Calendar.YEAR));
	    // The day is set to 1 before the month is copied, so that today's day cannot roll into the
	    // next month and the maximum is that of the previous month, e.g. 29 for February 2016.
	    dateTo.set(Calendar.DAY_OF_MONTH, 1);
	    dateTo.set(Calendar.MONTH, dateFrom.get(Calendar.MONTH));
	    dateTo.set(Calendar.DAY_OF_MONTH,
		    dateTo.getActualMaximum(Calendar.DAY_OF_MONTH));
	    break;
	case LAST_THIRTY_DAYS:
	    // set the last 30 days
	    dateFrom.add(Calendar.DATE, -29);
	    break;
	case LAST_SEVEN_DAYS:
	    // set the last 7 days
	    dateFrom.add(Calendar.DATE, -6);
	    break;
	case THIS_MONTH:
	    // set the first day of the month
	    dateFrom.set(Calendar.DAY_OF_MONTH, 1);
	    break;
	// CUSTOM and any other value leave both ends at today.
	default:
	    break;
	}
	range[0] = DateHandler.getInternalDate(dateFrom);
	range[1] = DateHandler.getInternalDate(dateTo);
	return range;
    }

}
