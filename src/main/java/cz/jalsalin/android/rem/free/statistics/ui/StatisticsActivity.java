/*
 * Shows statistics for a chosen date range and currency as a set of chart pages in a ViewPager. A
 * date range comes either from a preset in the range spinner or from two date pickers in custom
 * mode. Every change goes through applyDate, which updates the labels, picks a chart granularity
 * from the length of the span and calls reloadData. A ReloadDataTask then computes an
 * OverallStatisticsData off the UI thread and hands it to changeData. changeData either feeds the
 * pager adapter or shows the no-data view. Action bar items for chart type and granularity are
 * shown or hidden depending on which page is selected.
 */
package cz.jalsalin.android.rem.free.statistics.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.activities.PlaceListActivity;
import cz.jalsalin.android.rem.free.charts.ChartType;
import cz.jalsalin.android.rem.free.charts.chart.DateChart.ChartGranularity;
import cz.jalsalin.android.rem.free.comparator.CurrencyByCodeComparator;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.statistics.OverallStatisticsData;
import cz.jalsalin.android.rem.free.statistics.StatisticsComputation;
import cz.jalsalin.android.rem.free.statistics.StatisticsPagerAdapter;
import cz.jalsalin.android.rem.free.statistics.ui.BaseStatisticsFragment.StatisticsFragmentType;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.DateRange;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the OnDateSetListener for every DatePickerDialog opened by onPickDate, so both date
 * buttons end up in onDateSet.
 */
public class StatisticsActivity extends SherlockFragmentActivity implements
        DatePickerDialog.OnDateSetListener {
    private static final String TAG = StatisticsActivity.class.getName();

    /**
     * Records which end of the range the open picker edits, so onDateSet knows which date to
     * overwrite.
     */
    public static enum DateType {
        DATE_FROM, DATE_TO
    }

    /**
     * The granularity item ids 103 to 105 are also passed as the order argument when the submenu
     * is built, so the entries appear as day, week, month.
     */
    private final static int MENU_CHART_TYPE = 101;
    private final static int MENU_CHART_GRANULARITY = 102;
    private final static int MENU_CHART_GRANULARITY_GROUP = 1001;
    private final static int MENU_CHART_GRANULARITY_DAY = 103;
    private final static int MENU_CHART_GRANULARITY_WEEK = 104;
    private final static int MENU_CHART_GRANULARITY_MONTH = 105;

    /**
     * Toggled between BAR_CHART and PIE_CHART by changeChartType; the starting value of bar
     * matches the pie icon set in onCreateOptionsMenu.
     */
    private ChartType mChartType = ChartType.BAR_CHART;

    private ViewPager mViewPager;
    private PagerTitleStrip mPagerTitleStrip;
    private StatisticsPagerAdapter mAdapter;

    private TextView mButtonDateFrom;
    private TextView mButtonDateTo;

    private Spinner mCurrencySpinner;
    private List<Currency> mCurrencyList;

    private TextView mNoDataView;

    /**
     * Both dates are kept in DateHandler's internal string form and are only formatted for display
     * when written to the buttons.
     */
    private String mDateFrom;
    private String mDateTo;
    /**
     * Stays null when no currencies are in use, because populateCurrencies returns before choosing
     * one.
     */
    private Currency mCurrency;

    /**
     * Both items are null until onCreateOptionsMenu runs; changeChartGranularity checks for that,
     * but changeChartType and the page listener use them directly.
     */
    private MenuItem mChartTypeMenu;
    private MenuItem mChartGranularityMenu;

    private FrameLayout mRefreshLayout;
    private ImageView mRefreshButton;
    private Animation mRefreshAnimation;

    /**
     * Set in onPickDate just before the dialog is shown and read back in onDateSet.
     */
    private DateType mSelectedType;
    private ChartGranularity mChartGranularity = ChartGranularity.DAY;
    /**
     * True only while the range spinner is on position 0; the date buttons ignore taps unless it
     * is set.
     */
    private boolean mCustomDateRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restart application when restored from saved state
        if (savedInstanceState != null) {
            // When the activity is recreated from saved state, it goes back to PlaceListActivity,
            // clearing the activities above it, and finishes this one.
            Intent i = new Intent(this, PlaceListActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        setContentView(R.layout.statistics_activity);
        GuiHandler.changeGlowEffect(this);

        // Initialize actionbar back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Initialize refresh icon
        mRefreshLayout = (FrameLayout) findViewById(R.id.statistics_refresh);
        mRefreshButton = (ImageView) findViewById(R.id.statistics_refresh_icon);
        mRefreshAnimation = AnimationUtils.loadAnimation(this,
                R.anim.rotation);
        // An infinite repeat keeps the icon spinning until changeData clears the animation when
        // the data arrives.
        mRefreshAnimation.setRepeatCount(Animation.INFINITE);

        // Initialize date range
        mCustomDateRange = false;
        // The initial range of the last thirty days matches spinner position 2, which is selected
        // further down.
        String[] range = DateHandler.getDateRange(DateRange.LAST_THIRTY_DAYS, null);
        mDateFrom = range[0];
        mDateTo = range[1];

        // Initialize date pickers
        mButtonDateFrom = (TextView) findViewById(R.id.statistics_overall_dateFrom);
        mButtonDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomDateRange) {
                    onPickDate(DateType.DATE_FROM);
                }
            }
        });
        mButtonDateTo = (TextView) findViewById(R.id.statistics_overall_dateTo);
        mButtonDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomDateRange) {
                    onPickDate(DateType.DATE_TO);
                }
            }
        });

        mNoDataView = (TextView) findViewById(R.id.statistics_noData);

        // Initialize date spinner
        Spinner dateRangeSpinner = (Spinner) findViewById(R.id.statistics_dateSpinner);
        ArrayAdapter<String> dateArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, this.getResources().getStringArray(
                        R.array.statistics_dateRange));
        dateRangeSpinner.setAdapter(dateArrayAdapter);
        dateRangeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int pos, long id) {
                        // Custom mode and the underline are reset first, so only case 0 turns them
                        // back on; the underline marks the date buttons as tappable.
                        mCustomDateRange = false;
                        mButtonDateFrom.setPaintFlags(mButtonDateFrom
                                .getPaintFlags()
                                & ~Paint.UNDERLINE_TEXT_FLAG);
                        mButtonDateTo
                                .setPaintFlags(mButtonDateTo.getPaintFlags()
                                        & ~Paint.UNDERLINE_TEXT_FLAG);
                        String analyticsLabel = "";
                        switch (pos) {
                        // Choosing custom does not reload anything; the previous range stays in
                        // place until the user picks a date and onDateSet applies it.
                        case 0:
                            analyticsLabel = "custom";
                            mCustomDateRange = true;
                            mButtonDateFrom
                                    .setPaintFlags(mButtonDateFrom
                                            .getPaintFlags()
                                            | Paint.UNDERLINE_TEXT_FLAG);
                            mButtonDateTo.setPaintFlags(mButtonDateTo
                                    .getPaintFlags()
                                    | Paint.UNDERLINE_TEXT_FLAG);
                            break;
                        // The positions must match the order of the entries in the
                        // statistics_dateRange string array, because the index alone selects the
                        // DateRange.
                        case 1:
                            analyticsLabel = "last_seven_days";
                            applyDate(DateRange.LAST_SEVEN_DAYS);
                            break;
                        case 2:
                            analyticsLabel = "last_thirty_days";
                            applyDate(DateRange.LAST_THIRTY_DAYS);
                            break;
                        case 3:
                            analyticsLabel = "this_month";
                            applyDate(DateRange.THIS_MONTH);
                            break;
                        case 4:
                            analyticsLabel = "last_month";
                            applyDate(DateRange.LAST_MONTH);
                            break;
                        case 5:
                            analyticsLabel = "all";
                            applyDate(DateRange.ALL);
                            break;
                        default:
                            break;
                        }
                        // Positions outside 0 to 5 send the event with an empty label.
                        Analytics.sendEvent(StatisticsActivity.this, Analytics.SCREEN_STATISTICS, "date_range", analyticsLabel);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // select default date range
        dateRangeSpinner.setSelection(2);

        mCurrencySpinner = (Spinner) findViewById(R.id.statistics_currencySpinner);
        // The currency is chosen here, before the first reload can read mCurrency.
        populateCurrencies();
        initPager();
    }

    private void initPager() {
        mViewPager = (ViewPager) findViewById(R.id.statistics_overall_viewpager);
        mPagerTitleStrip = (PagerTitleStrip) findViewById(R.id.istatistics_overall_strip);

        // The buttons show the range set in onCreate until applyDate rewrites them.
        mButtonDateFrom.setText(DateHandler.getFormattedDate(this, mDateFrom));
        mButtonDateTo.setText(DateHandler.getFormattedDate(this, mDateTo));

        mAdapter = new StatisticsPagerAdapter(this,
                getSupportFragmentManager(), mChartType);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Only a BAR_PIE page shows the chart-type toggle, and only a DATE page shows the
                // granularity menu; every other page hides both.
                if (mAdapter.getFragmentType(page) == StatisticsFragmentType.BAR_PIE) {
                    mChartTypeMenu.setVisible(true);
                } else {
                    mChartTypeMenu.setVisible(false);
                }
                if (mAdapter.getFragmentType(page) == StatisticsFragmentType.DATE) {
                    mChartGranularityMenu.setVisible(true);
                } else {
                    mChartGranularityMenu.setVisible(false);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The listener is registered before the adapter is set, so page changes from then on
        // update the menu items.
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action bar home button simply closes this screen.
        case android.R.id.home:
            finish();
            break;
        case MENU_CHART_TYPE:
            changeChartType();
            break;
        case MENU_CHART_GRANULARITY_DAY:
            changeChartGranularity(ChartGranularity.DAY, true);
            break;
        case MENU_CHART_GRANULARITY_WEEK:
            changeChartGranularity(ChartGranularity.WEEK, true);
            break;
        case MENU_CHART_GRANULARITY_MONTH:
            changeChartGranularity(ChartGranularity.MONTH, true);
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        // Every handled item returns true; anything else is left to the superclass.
        return true;
    }

    /**
     * fromUser is false when applyDate picks the granularity automatically, so analytics only
     * records choices made from the menu. The icon is updated only if the menu exists, but the
     * adapter is always told about the new granularity.
     */
    private void changeChartGranularity(ChartGranularity granularity, boolean fromUser) {
        String analyticsLabel = "";
        switch (granularity) {
        case DAY:
            analyticsLabel = "day";
            if (mChartGranularityMenu != null) {
                mChartGranularityMenu.setIcon(R.drawable.ic_menu_day);
            }
            break;
        case WEEK:
            analyticsLabel = "week";
            if (mChartGranularityMenu != null) {
                mChartGranularityMenu.setIcon(R.drawable.ic_menu_week);
            }
            break;
        case MONTH:
            analyticsLabel = "month";
            if (mChartGranularityMenu != null) {
                mChartGranularityMenu.setIcon(R.drawable.ic_menu_month);
            }
            break;
        default:
            break;

        }
        if (fromUser) {
            Analytics.sendEvent(this, Analytics.SCREEN_STATISTICS, "chart_granularity", analyticsLabel);
        }
        mAdapter.changeChartGranularity(granularity);
    }

    private void changeChartType() {
        String analyticsLabel = "";
        // The icon always shows the other chart type, the one a tap would switch to. For example,
        // starting from bar, a tap sets PIE_CHART, sends the label "pie" and shows the bar icon.
        if (mChartType == ChartType.PIE_CHART) {
            mChartType = ChartType.BAR_CHART;
            analyticsLabel = "bar";
            mChartTypeMenu.setIcon(R.drawable.ic_action_img_pie_chart);
        } else if (mChartType == ChartType.BAR_CHART) {
            mChartType = ChartType.PIE_CHART;
            analyticsLabel = "pie";
            mChartTypeMenu.setIcon(R.drawable.ic_action_img_bar_chart);
        }
        Analytics.sendEvent(this, Analytics.SCREEN_STATISTICS, "chart_type", analyticsLabel);
        mAdapter.changeChartType(mChartType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An empty menu is inflated and every item is added in code below.
        getSupportMenuInflater().inflate(R.menu.empty_menu, menu);

        mChartTypeMenu = menu.add(0, MENU_CHART_TYPE, 0,
                getString(R.string.statistics_menu_chartTyep));
        mChartTypeMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mChartTypeMenu.setIcon(R.drawable.ic_action_img_pie_chart);
        // Both items start hidden; the page listener makes the right one visible for the selected
        // page.
        mChartTypeMenu.setVisible(false);

        SubMenu subMenu = menu.addSubMenu(0, MENU_CHART_GRANULARITY, 0,
                getString(R.string.statistics_menu_chartGranularity));
        // The submenu's own item is what appears in the action bar, so its icon shows the current
        // granularity.
        mChartGranularityMenu = subMenu.getItem();
        mChartGranularityMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mChartGranularityMenu.setIcon(R.drawable.ic_menu_day);
        mChartGranularityMenu.setVisible(false);

        // The three granularity entries share group 1001; their clicks arrive in
        // onOptionsItemSelected under their own ids.
        subMenu.clear();
        subMenu.add(MENU_CHART_GRANULARITY_GROUP, MENU_CHART_GRANULARITY_DAY,
                MENU_CHART_GRANULARITY_DAY, getString(R.string.statistics_menu_chartGranularity_day))
                .setIcon(R.drawable.ic_menu_day);
        subMenu.add(MENU_CHART_GRANULARITY_GROUP, MENU_CHART_GRANULARITY_WEEK,
                MENU_CHART_GRANULARITY_WEEK, getString(R.string.statistics_menu_chartGranularity_week))
                .setIcon(R.drawable.ic_menu_week);
        subMenu.add(MENU_CHART_GRANULARITY_GROUP, MENU_CHART_GRANULARITY_MONTH,
                MENU_CHART_GRANULARITY_MONTH, getString(R.string.statistics_menu_chartGranularity_month))
                .setIcon(R.drawable.ic_menu_month);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The picker opens on the date currently stored for the chosen end. Calendar.MONTH is
     * zero-based, and DatePickerDialog expects a zero-based month too, so no conversion is needed.
     */
    private void onPickDate(DateType type) {
        mSelectedType = type;
        Calendar calendar = null;
        switch (type) {
        case DATE_FROM:
            calendar = DateHandler.getCalendar(mDateFrom);
            break;
        case DATE_TO:
            calendar = DateHandler.getCalendar(mDateTo);
            break;
        }
        Dialog dialog = new DatePickerDialog(this, this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // Only the year, month and day are overwritten; the other fields keep the values from
        // Calendar.getInstance().
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DATE, dayOfMonth);

        switch (mSelectedType) {
        case DATE_FROM:
            mDateFrom = DateHandler.getInternalDate(c);
            break;
        case DATE_TO:
            mDateTo = DateHandler.getInternalDate(c);
            break;
        }
        // Both ends are passed again, so the unchanged end is kept and the usual granularity
        // choice and reload follow.
        applyDate(new String[] { mDateFrom, mDateTo });
    }

    /**
     * Converts a preset into a from/to pair through DateHandler, with a null second argument, and
     * applies it like a custom range.
     */
    private void applyDate(DateRange range) {
        applyDate(DateHandler.getDateRange(range, null));
    }

    /**
     * dates must hold at least two entries, with from at index 0 and to at index 1.
     */
    private void applyDate(String dates[]) {
        mDateFrom = dates[0];
        mDateTo = dates[1];
        mButtonDateFrom.setText(DateHandler
                .getFormattedDate(this, mDateFrom));
        mButtonDateTo.setText(DateHandler.getFormattedDate(this, mDateTo));
        int daysBetwwen = DateHandler.daysBetween(mDateFrom, mDateTo);
        // The granularity follows the span: more than 100 days gives MONTH, 28 to 100 gives WEEK,
        // and 27 or fewer gives DAY. For example, a span of 30 days gives WEEK, and one of 150
        // days gives MONTH.
        if (daysBetwwen > 100) {
            changeChartGranularity(ChartGranularity.MONTH, false);
        }
        else if (daysBetwwen > 27) {
            changeChartGranularity(ChartGranularity.WEEK, false);
        } else {
            changeChartGranularity(ChartGranularity.DAY, false);
        }
        reloadData();
    }

    /**
     * The visible refresh icon spins while the task runs. The task receives the current dates and
     * currency as arguments, so later changes to the fields do not affect a query that is already
     * running.
     */
    private void reloadData() {
        mRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshButton.startAnimation(mRefreshAnimation);
        new ReloadDataTask(mDateFrom, mDateTo, mCurrency).execute();
    }

    /**
     * Called from onPostExecute on the UI thread; it stops the refresh indicator before choosing
     * between the no-data view and the pager.
     */
    private void changeData(OverallStatisticsData data) {
        mRefreshButton.clearAnimation();
        mRefreshLayout.setVisibility(View.GONE);
        if (data.isEmpty()) {
            mViewPager.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
        }
        else {
            mNoDataView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mAdapter.changeData(data);
        }
    }

    /**
     * The reload reads mCurrency, which the spinner listener has already set, so the index is not
     * needed here.
     */
    private void applyCurrency(int index) {
        reloadData();
    }

    private void populateCurrencies() {

        // The currencies in use are sorted with CurrencyByCodeComparator, and that same sorted
        // list backs both the spinner and the index lookups in the listener.
        mCurrencyList = MyApplication.getInstance().getDataManager()
                .getUsedCurrencies();
        Collections.sort(mCurrencyList, new CurrencyByCodeComparator());
        ArrayAdapter<Currency> spinnerArrayAdapter = new ArrayAdapter<Currency>(
                this, R.layout.spinner_item, mCurrencyList);
        mCurrencySpinner.setAdapter(spinnerArrayAdapter);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // With no currencies, the method returns before attaching a listener, so mCurrency stays
        // null.
        if (spinnerArrayAdapter.getCount() < 1) {
            return; // no currency available
        }

        // The preference holds a currency id, with -1 meaning none was saved. A saved id is
        // restored only if it is still in the list.
        long lastCurrency = prefs.getLong(PrefConstants.LAST_CURRENCY, -1);
        boolean currencyFound = false;
        if (lastCurrency >= 0) {
            for (int i = 0; i < mCurrencySpinner.getAdapter().getCount(); i++) {
                if (mCurrencyList.get(i).getId() == lastCurrency) {
                    this.mCurrency = mCurrencyList.get(i);
                    mCurrencySpinner.setSelection(i);
                    // currency from shared prefs found
                    currencyFound = true;
                    break;
                }
            }
        }
        if (!currencyFound) {
            // shared prefs currency not found
            if (mCurrencyList.size() > 0) {
                mCurrencySpinner.setSelection(0);
                this.mCurrency = mCurrencyList.get(0);
            }
        }

        // The listener is attached after the initial selection has been set; each later pick
        // stores the currency and reloads.
        mCurrencySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int pos, long id) {
                        mCurrency = mCurrencyList.get(pos);
                        applyCurrency(pos);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

    }

    /**
     * Holds its own copies of the range and currency, taken when the task is created.
     */
    private class ReloadDataTask extends AsyncTask<Void, Void, OverallStatisticsData> {
        private  Currency tCurrency;
        private  String tDateFrom;
        private String tDateTo;

        public ReloadDataTask(String dateFrom, String dateTo, Currency currency) {
            tCurrency = currency;
            tDateFrom = dateFrom;
            tDateTo = dateTo;
        }

        @Override
        protected OverallStatisticsData doInBackground(Void... params) {
            DataManager dataManager = MyApplication.getInstance()
                    .getDataManager();
            return StatisticsComputation.getOverallStatisticsData(
                    dataManager, tDateFrom, tDateTo, tCurrency);
        }

        @Override
        protected void onPostExecute(OverallStatisticsData data) {
            changeData(data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop report this screen's visible lifetime to
        // EasyTracker.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
