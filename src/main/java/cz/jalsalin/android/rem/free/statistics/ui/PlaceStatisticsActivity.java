/*
 * Shows usage statistics for one place over a chosen date range, as chart pages in a view pager.
 * onCreate sets a default range of the last thirty days, wires the date buttons and the range
 * spinner, loads the place list and builds the pager. A change of range, place or picked date goes
 * through applyDate, which sets the chart granularity from the span length and starts
 * ReloadDataTask. The task's result reaches changeData, which shows either the pager or a no-data
 * text. The range fields (mDateFrom, mDateTo, mDateRange) and mPlace are shared by all of these
 * paths. The action bar's chart-type and granularity items are shown only on matching pages and
 * forward their changes to the pager adapter.
 */
package cz.jalsalin.android.rem.free.statistics.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import cz.jalsalin.android.rem.free.charts.chart.DateChart;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.statistics.OverallStatisticsData;
import cz.jalsalin.android.rem.free.statistics.PlaceStatisticsPagerAdapter;
import cz.jalsalin.android.rem.free.statistics.StatisticsComputation;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.DateRange;
import cz.jalsalin.android.rem.free.util.GuiHandler;

import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own DatePickerDialog callback, so onDateSet relies on mSelectedType to know
 * which end of the range the dialog was opened for.
 */
public class PlaceStatisticsActivity extends SherlockFragmentActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Constants
     */
    public static final String PLACE_ID = "place_id";
    private static final int MENU_CHART_TYPE = 101;
    private static final int MENU_CHART_GRANULARITY = 102;
    /**
     * Group id shared by the three granularity submenu items. The day, week and month ids below
     * also serve as their order values, so the submenu lists them in that order.
     */
    private static final int MENU_CHART_GRANULARITY_GROUP = 1001;
    private static final int MENU_CHART_GRANULARITY_DAY = 103;
    private static final int MENU_CHART_GRANULARITY_WEEK = 104;
    private static final int MENU_CHART_GRANULARITY_MONTH = 105;
    /**
     * UI
     */
    private ViewPager mViewPager;
    private TextView mButtonDateFrom;
    private TextView mButtonDateTo;
    /**
     * The refresh overlay and its icon are shown with a spinning animation while a ReloadDataTask
     * runs, and changeData hides them again.
     */
    private FrameLayout mRefreshLayout;
    private ImageView mRefreshButton;
    private Animation mRefreshAnimation;
    private TextView mNoDataView;
    private Spinner mPlaceSpinner;

    /**
     * Variables
     */
    private String mDateFrom;
    /**
     * Both dates are kept in DateHandler's internal string form and are formatted only when
     * written to the date buttons.
     */
    private String mDateTo;
    /**
     * Stays null if the place list is empty, because populatePlaces then selects nothing.
     */
    private Place mPlace;
    private List<Place> mPlaceList;
    /**
     * Menu
     */
    private MenuItem mChartTypeMenu;
    /**
     * Set only in onCreateOptionsMenu. The page listener and changeChartGranularity call methods
     * on these items without a null check.
     */
    private MenuItem mChartGranularityMenu;
    /**
     * variables
     */
    private DateRange mDateRange;
    private PlaceStatisticsPagerAdapter mAdapter;
    /**
     * Records which date button opened the picker, so onDateSet updates the matching end of the
     * range.
     */
    private DateType mSelectedType;
    /**
     * True only while spinner position 0 (custom) is selected. The date buttons ignore clicks
     * unless it is set.
     */
    private boolean mCustomDateRange;
    /**
     * Starts as a bar chart, and changeChartType toggles it between bar and pie.
     */
    private ChartType mChartType = ChartType.BAR_CHART;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * If app was restored
         */
        if (savedInstanceState != null) {
            // On restore from saved state the activity opens the place list, clearing the
            // activities above it, and then finishes. There is no return after finish(), so the
            // setup below still runs.
            Intent i = new Intent(this, PlaceListActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(i);
            finish();
        }

        /**
         * Initialize UI
         */
        setContentView(R.layout.place_statistics_activity);
        GuiHandler.changeGlowEffect(this);

        final ActionBar actionBar = getSupportActionBar();
        /**
         * Add home button
         */
        actionBar.setHomeButtonEnabled(true);
        // The up arrow is handled in onOptionsItemSelected, which simply finishes this activity.
        actionBar.setDisplayHomeAsUpEnabled(true);

        mRefreshLayout = (FrameLayout) findViewById(R.id.statistics_refresh);
        mRefreshButton = (ImageView) findViewById(R.id.statistics_refresh_icon);
        mRefreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotation);
        // The repeat count is infinite, so the icon keeps spinning until changeData clears the
        // animation.
        mRefreshAnimation.setRepeatCount(Animation.INFINITE);

        /**
         * Setup last thirty days as default
         */
        mCustomDateRange = false;
        // The initial range is computed without a place, before the place list is loaded. It
        // matches spinner position 2, which is selected further down.
        String[] range = DateHandler.getDateRange(DateRange.LAST_THIRTY_DAYS, null);
        mDateRange = (DateRange.LAST_THIRTY_DAYS);
        mDateFrom = (range[0]);
        mDateTo = (range[1]);

        /**
         * Setup date from/to buttons
         */
        mButtonDateFrom = (TextView) findViewById(R.id.statistics_overall_dateFrom);
        // Clicks open the picker only in custom mode. In that mode the buttons are also underlined
        // to show they can be tapped.
        mButtonDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCustomDateRange) {
                    onPickDate(DateType.DATE_FROM);
                }
            }
        });
        mButtonDateTo = (TextView) findViewById(R.id.statistics_overall_dateTo);
        mButtonDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCustomDateRange) {
                    onPickDate(DateType.DATE_TO);
                }
            }
        });
        mNoDataView = (TextView) findViewById(R.id.statistics_noData);

        /**
         * Setup date spinner
         */
        Spinner dateRangeSpinner = (Spinner) findViewById(R.id.statistics_dateSpinner);
        // The positions of the statistics_dateRange string array must match the cases in the
        // listener below: 0 custom, 1 seven days, 2 thirty days, 3 this month, 4 last month, 5
        // all.
        ArrayAdapter<String> dateArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                getResources().getStringArray(R.array.statistics_dateRange));
        dateRangeSpinner.setAdapter(dateArrayAdapter);
        dateRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                /**
                 * Default is not custom date range
                 */
                mCustomDateRange = false;
                // Stays empty for any position outside 0 to 5, and the analytics event is still
                // sent with that empty label.
                String analyticsLabel = "";
                /**
                 * Remove underline from date buttons
                 */
                mButtonDateFrom.setPaintFlags(mButtonDateFrom.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                mButtonDateTo.setPaintFlags(mButtonDateTo.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

                // Case 0 keeps the current from/to dates and does not reload; data reloads only
                // when the user picks a date. Every other case stores its DateRange and calls
                // applyDate, which computes the bounds for the current place and reloads.
                switch (pos) {
                    case 0:
                        /**
                         * Custom date range
                         */
                        analyticsLabel = "custom";
                        mCustomDateRange = true;
                        mDateRange = DateRange.CUSTOM;
                        mButtonDateFrom.setPaintFlags(mButtonDateFrom.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        mButtonDateTo.setPaintFlags(mButtonDateTo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        break;
                    case 1:
                        /**
                         * Last seven days
                         */
                        analyticsLabel = "last_seven_days";
                        mDateRange = DateRange.LAST_SEVEN_DAYS;
                        applyDate();
                        break;
                    case 2:
                        /**
                         * Last 30 days
                         */
                        analyticsLabel = "last_thirty_days";
                        mDateRange = DateRange.LAST_THIRTY_DAYS;
                        applyDate();
                        break;
                    case 3:
                        /**
                         * This month
                         */
                        analyticsLabel = "this_month";
                        mDateRange = DateRange.THIS_MONTH;
                        applyDate();
                        break;
                    case 4:
                        /**
                         * Last month
                         */
                        analyticsLabel = "last_month";
                        mDateRange = DateRange.LAST_MONTH;
                        applyDate();
                        break;
                    case 5:
                        /**
                         * All
                         */
                        analyticsLabel = "all";
                        mDateRange = DateRange.ALL;
                        applyDate();
                        break;
                    default:
                        break;
                }
                Analytics.sendEvent(PlaceStatisticsActivity.this, Analytics.SCREEN_PLACE_STATISTICS, "date_range", analyticsLabel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Position 2 is the last-thirty-days entry, matching the defaults set above.
        dateRangeSpinner.setSelection(2);

        /**
         * Setup place spinner
         */
        mPlaceSpinner = (Spinner) findViewById(R.id.statistics_placeSpinner);
        populatePlaces();
        // Runs after populatePlaces so that mPlace is already chosen. It also writes the current
        // dates onto the buttons.
        initPager();
    }

    /**
     * Initialize pager and populate it with pager adapter
     */
    private void initPager() {
        mViewPager = (ViewPager) findViewById(R.id.statistics_overall_viewpager);
        mButtonDateFrom.setText(DateHandler.getFormattedDate(this, mDateFrom));
        mButtonDateTo.setText(DateHandler.getFormattedDate(this, mDateTo));
        // The adapter is built with the current chart type. Later type, granularity and data
        // changes are pushed into it through its change methods.
        mAdapter = new PlaceStatisticsPagerAdapter(this, getSupportFragmentManager(), mChartType);
        // Shows the chart-type item only on BAR_PIE pages and the granularity item only on DATE
        // pages. Both items start hidden in onCreateOptionsMenu.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                if (mAdapter.getFragmentType(page) == BaseStatisticsFragment.StatisticsFragmentType.BAR_PIE) {
                    mChartTypeMenu.setVisible(true);
                } else {
                    mChartTypeMenu.setVisible(false);
                }
                if (mAdapter.getFragmentType(page) == BaseStatisticsFragment.StatisticsFragmentType.DATE) {
                    mChartGranularityMenu.setVisible(true);
                } else {
                    mChartGranularityMenu.setVisible(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setAdapter(mAdapter);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.actionbarsherlock.app.SherlockFragmentActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true, and any other item is passed to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            /**
             * Handle chart granularity items
             */
            case MENU_CHART_GRANULARITY_DAY:
                changeChartGranularity(DateChart.ChartGranularity.DAY, true);
                break;
            case MENU_CHART_GRANULARITY_WEEK:
                changeChartGranularity(DateChart.ChartGranularity.WEEK, true);
                break;
            case MENU_CHART_GRANULARITY_MONTH:
                changeChartGranularity(DateChart.ChartGranularity.MONTH, true);
                break;
            /**
             * Handle change chart type to bar/pie
             */
            case MENU_CHART_TYPE:
                changeChartType();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Sets the granularity item's icon to the new value and passes the value to the adapter. The
     * analytics event is sent only when fromUser is true, that is, from the menu. Changes made
     * automatically by applyDate pass false.
     */
    private void changeChartGranularity(DateChart.ChartGranularity granularity, boolean fromUser) {
        String analyticsLabel = "";
        switch (granularity) {
            case DAY:
                analyticsLabel = "day";
                mChartGranularityMenu.setIcon(R.drawable.ic_menu_day);
                break;
            case WEEK:
                analyticsLabel = "week";
                mChartGranularityMenu.setIcon(R.drawable.ic_menu_week);
                break;
            case MONTH:
                analyticsLabel = "month";
                mChartGranularityMenu.setIcon(R.drawable.ic_menu_month);
                break;
            default:
                break;
        }
        if (fromUser) {
            Analytics.sendEvent(this, Analytics.SCREEN_PLACE_STATISTICS, "chart_granularity", analyticsLabel);
        }
        mAdapter.changeChartGranularity(granularity);
    }

    /**
     * Toggles between the two chart types. The menu icon always shows the type that a tap would
     * switch to, for example the pie icon while bars are shown. For any other type nothing
     * toggles, but the event is still sent with an empty label and the adapter is still called.
     */
    private void changeChartType() {
        String analyticsLabel = "";
        if (mChartType == ChartType.PIE_CHART) {
            mChartType = ChartType.BAR_CHART;
            analyticsLabel = "bar";
            mChartTypeMenu.setIcon(R.drawable.ic_action_img_pie_chart);
        } else if (mChartType == ChartType.BAR_CHART) {
            mChartType = ChartType.PIE_CHART;
            analyticsLabel = "pie";
            mChartTypeMenu.setIcon(R.drawable.ic_action_img_bar_chart);
        }
        Analytics.sendEvent(this, Analytics.SCREEN_PLACE_STATISTICS, "chart_type", analyticsLabel);
        mAdapter.changeChartType(mChartType);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        /**
         * Derive the standard options from the layout resource
         */
        getSupportMenuInflater().inflate(R.menu.empty_menu, menu);

        // The item is added by code after the resource menu is inflated, and stays hidden until a
        // BAR_PIE page is selected.
        mChartTypeMenu = menu.add(Menu.NONE, MENU_CHART_TYPE, Menu.NONE, getString(R.string.statistics_menu_chartTyep));
        mChartTypeMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mChartTypeMenu.setIcon(R.drawable.ic_action_img_pie_chart);
        mChartTypeMenu.setVisible(false);

        SubMenu subMenu = menu.addSubMenu(Menu.NONE, MENU_CHART_GRANULARITY, Menu.NONE,
                getString(R.string.statistics_menu_chartGranularity));
        // getItem() returns the action-bar item that opens the submenu. Its icon is changed to
        // reflect the current granularity.
        mChartGranularityMenu = subMenu.getItem();
        mChartGranularityMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mChartGranularityMenu.setIcon(R.drawable.ic_menu_day);
        mChartGranularityMenu.setVisible(false);

        // The submenu is cleared before its three items are added.
        subMenu.clear();
        subMenu.add(MENU_CHART_GRANULARITY_GROUP, MENU_CHART_GRANULARITY_DAY, MENU_CHART_GRANULARITY_DAY,
                getString(R.string.statistics_menu_chartGranularity_day)).setIcon(R.drawable.ic_menu_day);
        subMenu.add(MENU_CHART_GRANULARITY_GROUP, MENU_CHART_GRANULARITY_WEEK, MENU_CHART_GRANULARITY_WEEK,
                getString(R.string.statistics_menu_chartGranularity_week)).setIcon(R.drawable.ic_menu_week);
        subMenu.add(MENU_CHART_GRANULARITY_GROUP, MENU_CHART_GRANULARITY_MONTH, MENU_CHART_GRANULARITY_MONTH,
                getString(R.string.statistics_menu_chartGranularity_month)).setIcon(R.drawable.ic_menu_month);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the picker on the current value of the chosen end. Calendar months are zero-based, and
     * DatePickerDialog expects zero-based months too, so the value is passed unchanged. The dialog
     * reports back to onDateSet on this activity.
     */
    private void onPickDate(DateType type) {
        mSelectedType = type;
        Calendar c = null;
        switch (type) {
            case DATE_FROM:
                c = DateHandler.getCalendar(mDateFrom);
                break;
            case DATE_TO:
                c = DateHandler.getCalendar(mDateTo);
                break;
        }
        final Dialog dialog = new DatePickerDialog(this, this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {

        // getInstance starts at the current moment, and only year, month and day are overwritten
        // with the picked values.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        switch (mSelectedType) {
            case DATE_FROM:
                mDateFrom = DateHandler.getInternalDate(c);
                break;
            case DATE_TO:
                mDateTo = DateHandler.getInternalDate(c);
                break;
        }
        // Passes both ends, one of them just changed, through applyDate, which also reloads the
        // data.
        applyDate(new String[]{mDateFrom, mDateTo});
    }

    /**
     * The place is passed in because the bounds of some ranges, such as ALL, depend on it. This is
     * why applyPlace recomputes them.
     */
    private void applyDate() {
        applyDate(DateHandler.getDateRange(mDateRange, mPlace));
    }

    private void applyDate(String[] range) {
        applyDate(range, true);
    }

    /**
     * Stores the range, shows it on the buttons and picks the granularity from its length. For
     * example, 120 days gives MONTH, 30 gives WEEK and 6 gives DAY; 27 is the last value giving
     * DAY and 100 the last giving WEEK. This automatic choice replaces any granularity the user
     * picked from the menu.
     */
    private void applyDate(String[] range, boolean reload) {
        mDateFrom = range[0];
        mDateTo = range[1];
        mButtonDateFrom.setText(DateHandler.getFormattedDate(this, mDateFrom));
        mButtonDateTo.setText(DateHandler.getFormattedDate(this, mDateTo));
        int daysBetwwen = DateHandler.daysBetween(mDateFrom, mDateTo);
        if (daysBetwwen > 100) {
            changeChartGranularity(DateChart.ChartGranularity.MONTH, false);
        } else if (daysBetwwen > 27) {
            changeChartGranularity(DateChart.ChartGranularity.WEEK, false);
        } else {
            changeChartGranularity(DateChart.ChartGranularity.DAY, false);
        }

        // applyPlace passes false because it calls reloadData itself right after, so only one task
        // is started.
        if (reload) {
            reloadData();
        }
    }

    private void reloadData() {
        mRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshButton.startAnimation(mRefreshAnimation);
        // The task receives the current dates and place when it is created, so later changes to
        // the fields do not affect a load already running.
        new ReloadDataTask(mDateFrom, mDateTo, mPlace).execute();
    }

    /**
     * Stops the refresh indicator first. Empty data hides the pager and shows the no-data text;
     * otherwise the data goes to the adapter.
     */
    private void changeData(OverallStatisticsData data) {
        mRefreshButton.clearAnimation();
        mRefreshLayout.setVisibility(View.GONE);
        if (data.isEmpty()) {
            mViewPager.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            mNoDataView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mAdapter.changeData(data);
        }
    }

    /**
     * The spinner's adapter is built from mPlaceList, so the spinner position is also an index
     * into that list. Only the ALL range depends on the place, so only its bounds are recomputed
     * (without a reload); other ranges keep their dates. Either way the data then reloads once.
     */
    private void applyPlace(int index) {
        mPlace = mPlaceList.get(index);
        if (mDateRange == DateRange.ALL) {
            applyDate(DateHandler.getDateRange(DateRange.ALL, mPlace), false);
        }
        reloadData();
    }

    private void populatePlaces() {


        // If the list is empty, the spinner gets no adapter and no listener, and mPlace stays
        // null.
        mPlaceList = MyApplication.getInstance().getDataManager().getPlaceHeaders();

        if (!mPlaceList.isEmpty()) {
            ArrayAdapter<Place> spinnerArrayAdapter = new ArrayAdapter<Place>(this, R.layout.spinner_item, mPlaceList);
            mPlaceSpinner.setAdapter(spinnerArrayAdapter);
            PreferenceManager.getDefaultSharedPreferences(this);
            mPlace = null;
            /**
             * Set preselected place
             */
            int selection = 0;
            // -1 marks a missing id. The list is searched in order, and if no place has the id,
            // the code falls back to the first place.
            if (getIntent().hasExtra(PLACE_ID)) {
                long placeId = getIntent().getLongExtra(PLACE_ID, -1);
                if (placeId != -1) {
                    int index = 0;
                    for (Place place : mPlaceList) {
                        if (place.getId() == placeId) {
                            mPlace = place;
                            selection = index;
                            break;
                        }
                        index++;
                    }
                }
            }
            if (mPlace == null) {
                mPlace = mPlaceList.get(0);
                selection = 0;
            }
            // The listener is attached after the preselection. Each later selection goes through
            // applyPlace, which reloads data for that place.
            mPlaceSpinner.setSelection(selection);

            mPlaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    applyPlace(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts and stops analytics screen tracking together with the activity's onStart and
        // onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Identifies which end of the range a date pick applies to.
     */
    public enum DateType {
        DATE_FROM, DATE_TO
    }

    /**
     * Computes the statistics off the UI thread in doInBackground. onPostExecute then runs on the
     * UI thread and passes the result to changeData. The dates and place are copies taken when the
     * task is created.
     */
    private class ReloadDataTask extends AsyncTask<Void, Void, OverallStatisticsData> {
        private Place tPlace;
        private String tDateFrom;
        private String tDateTo;

        /**
         * The argument order (from, to, place) differs from the field order.
         */
        public ReloadDataTask(String dateFrom, String dateTo, Place place) {
            tPlace = place;
            tDateFrom = dateFrom;
            tDateTo = dateTo;
        }

        @Override
        protected OverallStatisticsData doInBackground(Void... params) {
            DataManager dataManager = MyApplication.getInstance().getDataManager();
            return StatisticsComputation.getPlaceStatisticsData(dataManager, tDateFrom, tDateTo, tPlace);
        }

        @Override
        protected void onPostExecute(OverallStatisticsData data) {
            changeData(data);
        }
    }
}
