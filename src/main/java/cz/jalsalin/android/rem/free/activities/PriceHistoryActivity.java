/*
 * Lists every stored price of one item and lets the user add a price, change a price's value or
 * start date, or delete one; the item and currency ids come from the launching intent. Each change
 * takes two steps. A callback from the adapter or the new-price button stores the target in
 * mTmpPrice and opens a dialog. The dialog's result handler then checks the input, writes it
 * through the shared DataManager and rebuilds the list with populateList. Number dialogs are told
 * apart by request code in onNumberChanged, and deletion goes through the simple-dialog positive
 * button with RC_DELETE.
 */
package cz.jalsalin.android.rem.free.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.adapter.PriceArrayAdapter;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.dialog.NumberInputDialog;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.Calendar;
import java.util.List;

/**
 * Price history screen. Shows all prices for given item.
 */
public class PriceHistoryActivity extends SherlockFragmentActivity implements PriceArrayAdapter.ChangePriceListener, DatePickerDialog.OnDateSetListener, ISimpleDialogListener, NumberInputDialog.onNumberChangedListener{

    private static final String TAG = PriceHistoryActivity.class.getName();

    /**
     * Key for currency id. Expects long value.
     */
    public static final String KEY_CURRENCY_ID = "key_currency_id";

    /**
     * Key for item id. Expects long value.
     */
    public static final String KEY_ITEM_ID = "key_item_id";

    /** Request code for delete action. */
    private static final int RC_DELETE = 201;
    /** Request code for a new price action. */
    private static final int RC_NEW_PRICE = 101;
    /** Request code for editing price action. */
    private static final int RC_EDIT_PRICE = 102;

    private ListView mListView;
    /** List of all prices for one item. */
    private List<Price> mPriceList;
    /** Currency id. */
    private long mCurrencyId;
    /** Item id. */
    private long mItemId;
    /**
     * Stays null until populateList succeeds, which is why the row click handler checks it before
     * use.
     */
    private PriceArrayAdapter mAdapter;

    /**
     * Price waiting for a dialog result between opening the dialog and handling its answer; the
     * value, date and new-price handlers act only when it is non-null and reset it to null
     * whichever branch they take.
     */
    private Price mTmpPrice;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_history_list);
        GuiHandler.changeGlowEffect(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mListView = (ListView) findViewById(R.id.price_history_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long arg) {
                if(mAdapter != null){
                    mAdapter.setExpansion(position);
                }
            }

        });

        // Button for a new price
        ImageButton newPriceButton = (ImageButton) findViewById(R.id.price_history_new);
        newPriceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onNewPrice();
            }
        });

        // Runs after mListView is found because it sets the adapter on it; if an id is missing it
        // closes the screen instead.
        populateList();
    }

    /**
     * Prepares data for the list.
     */
    private void populateList(){
        DataManager dataManager = MyApplication.getInstance().getDataManager();
        // Both extras fall back to -1 when absent, and the check below treats -1 as missing and
        // finishes the activity.
        mCurrencyId = getIntent().getLongExtra(KEY_CURRENCY_ID, -1);
        mItemId = getIntent().getLongExtra(KEY_ITEM_ID, -1);
        if(mCurrencyId != -1 && mItemId != -1){
            Currency currency = dataManager.getCurrency(mCurrencyId);
            // Called again after every stored change, so the adapter is rebuilt from storage
            // rather than patched; mPriceList is also the list the date-collision checks scan.
            mPriceList = dataManager.getPriceList(mItemId);
            String oldestItemDate = dataManager.getOldestSheetDate(mItemId);
            mAdapter = new PriceArrayAdapter(this, mPriceList, currency, oldestItemDate, this);
            mListView.setAdapter(mAdapter);
        }
        else{
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        // Calendar.getInstance starts at the current moment and only the date fields are replaced.
        // The picker's zero-based month matches Calendar.MONTH, so it is set unchanged. The
        // resulting internal date string is what getCreated values are compared against.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String date = DateHandler.getInternalDate(c);
        onDateChanged(date);
    }

    /**
     * After date in date picker dialog has been changed.
     * @param date - a new selected date
     */
    private void onDateChanged(final String date) {
        // Does nothing unless a date change is pending; the pending price is cleared whether the
        // new date is saved or rejected.
        if(mTmpPrice != null){

            boolean exists = false;
            // A date collides only with a different price. The edited price's own id is exempt, so
            // picking its current date again just stores it unchanged.
            for (Price price : mPriceList) {
                if(price.getCreated().equals(date)){
                    if(price.getId() != mTmpPrice.getId()){
                        exists = true;
                        break;
                    }
                }
            }
            if(exists){
                // Nothing is stored here, and because mTmpPrice is still cleared below, the user
                // must start the change again from the list.
                showWarningMessage(R.string.priceHistory_warn_dateExists);
            }
            else{
                mTmpPrice.setCreated(date);
                MyApplication.getInstance().getDataManager().updatePrice(mTmpPrice);
                populateList();
            }
            mTmpPrice = null;
        }
    }

    @Override
    public void onChangeDate(final Price price) {
        Analytics.sendEvent(this, Analytics.SCREEN_PRICE_HISTORY, "edit_price_date");
        // save temporary data
        mTmpPrice = price;
        // update date
        Calendar c = DateHandler.getCalendar(price.getCreated());
        // The picker opens on the price's stored date, and this activity receives the result in
        // onDateSet.
        DatePickerDialog dialog = new DatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(R.string.priceHistory_appliedFrom);
        dialog.show();
    }

    /**
     * Updates a recently selected price.
     * @param newPrice - a new value
     */
    private void onPriceChanged(final double newPrice){
        if(mTmpPrice != null){
            // Only negative values are refused; zero is accepted and stored.
            if(newPrice < 0){
                showWarningMessage(R.string.priceHistory_warn_negativePrice);
            }
            else{
                mTmpPrice.setPrice(newPrice);
                MyApplication.getInstance().getDataManager().updatePrice(mTmpPrice);
                populateList();
            }
            mTmpPrice = null;
        }
    }

    @Override
    public void onChangePrice(final Price price) {
        Analytics.sendEvent(this, Analytics.SCREEN_PRICE_HISTORY, "edit_price_value");

        // save temporary data
        mTmpPrice = price;
        // update price
        Currency currency = MyApplication.getInstance().getDataManager().getCurrency(mCurrencyId);
        // The dialog is pre-filled with the value rounded for the item's currency, and its result
        // returns through onNumberChanged with RC_EDIT_PRICE.
        double roundedPrice = CurrencyHandler.getRoundedValue(price.getPrice(), currency);
        NumberInputDialog dialog = new NumberInputDialog(this, this, roundedPrice, RC_EDIT_PRICE);
        dialog.show();
    }

    @Override
    public void onDeletePrice(final Price price) {
        mTmpPrice = price;
        //remember - do not call populateList directly, but use onPriceDeleted only

        Analytics.sendEvent(this, Analytics.SCREEN_PRICE_HISTORY, "remove_price");

        // getCount is the number of listed prices. With two or more, the yes/no dialog's positive
        // button with RC_DELETE leads to onPriceDeleted; with only one, a plain message is shown
        // and no deletion path starts.
        if(mAdapter.getCount() > 1){
            Dialogs.showYesNo(this, getSupportFragmentManager(),
                    R.string.priceHistory_warn_delete_title, R.string.priceHistory_warn_delete_message, RC_DELETE);
        }
        else{
            //this is not Yes/No message as we have to provide another behaviors for each button
            //instead this is a thorough warning - we cannot delete last (only) price!
            Dialogs.show(this, getSupportFragmentManager(),
                    R.string.priceHistory_warn_delete_title, R.string.priceHistory_warn_deleteSingle_message);
        }
    }

    /**
     * After price has been removed.
     */
    private void onPriceDeleted(){
        // Removes the pending price and reloads the list. Unlike the other handlers, it leaves
        // mTmpPrice set.
        if(mTmpPrice != null){
            MyApplication.getInstance().getDataManager().deletePrice(mTmpPrice);
            populateList();
        }
    }

    @Override
    public void onNegativeButtonClicked(final int requestCode) {
        Analytics.sendEvent(this, Analytics.SCREEN_PRICE_HISTORY, "on_remove_price", "remove_price_no");
    }

    @Override
    public void onPositiveButtonClicked(final int requestCode) {
        Analytics.sendEvent(this, Analytics.SCREEN_PRICE_HISTORY, "on_remove_price", "remove_price_yes");
        // Only the delete request removes anything; other positive clicks are just reported to
        // analytics.
        if(requestCode == RC_DELETE){
            onPriceDeleted();
        }
    }

    /**
     * After user taps new price button.
     */
    private void onNewPrice() {
        Analytics.sendEvent(this, Analytics.SCREEN_PRICE_HISTORY, "new_price");

        //TODO add a validation to date (within place valid dates or error?)

        NumberInputDialog dialog = new NumberInputDialog(this, this, 0, RC_NEW_PRICE);
        // The dialog starts at 0, and the entered value arrives in onNumberChanged with
        // RC_NEW_PRICE, which leads to onNewPriceSet.
        dialog.show();
    }

    /**
     * New price has been entered. Now user have to specify valid from date.
     *
     * @param newPrice - new value
     */
    private void onNewPriceSet(final double newPrice){
        // A negative price is refused here as it is when a price is edited.
        if(newPrice < 0){
            showWarningMessage(R.string.priceHistory_warn_negativePrice);
            return;
        }
        // A fresh Price that is held only in memory until a free date is chosen; it is then stored
        // with savePrice, not updatePrice.
        mTmpPrice = new Price();
        mTmpPrice.setItemId(mItemId);
        mTmpPrice.setPrice(newPrice);

        // The start-date picker opens on today.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                if(mTmpPrice != null){
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String date = DateHandler.getInternalDate(c);
                    boolean exists = false;
                    // There is no id exemption here: the new price is not in mPriceList yet, so
                    // any existing price on the chosen date blocks it.
                    for (Price price : mPriceList) {
                        if(price.getCreated().equals(date)){
                            exists = true;
                            break;
                        }
                    }

                    if(exists){
                        showWarningMessage(R.string.priceHistory_warn_dateExists);
                    }
                    else{
                        mTmpPrice.setCreated(date);
                        // Inserts the new price, then rebuilds the list so it appears in order
                        // with the others.
                        MyApplication.getInstance().getDataManager().savePrice(mTmpPrice);
                        populateList();
                    }
                    mTmpPrice = null;
                }
            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(R.string.priceHistory_appliedFrom);
        dialog.show();
    }

    /**
     * Every rejection uses the same invalid-values title with a case-specific message.
     */
    private void showWarningMessage(final int messageId){
        Dialogs.show(this, getSupportFragmentManager(), R.string.dialog_invalid_values, messageId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop bracket the visible period for the
        // analytics tracker.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onNumberChanged(final double number, final int requestCode) {
        // Request codes separate an edited value from a brand-new one, because both come from the
        // same dialog type and callback.
        if(requestCode == RC_EDIT_PRICE){
            onPriceChanged(number);
        }
        else if(requestCode == RC_NEW_PRICE){
            onNewPriceSet(number);
        }
    }
}
