/*
 * Edits a sheet's name, date and tip percentage, either creating a new sheet under the place id
 * passed in the intent or updating an existing sheet loaded by id. onCreate reads the mode and
 * ids, then populateViews sets up the tip widget, buttons and starting values. mDate, mTip and the
 * views are shared state that the date picker callback and the repeatable tip buttons change.
 * onCreateSheet validates the name, copies that state into the Sheet and saves or updates it
 * through DataManager before finishing. A hint about setting the tip in preferences may appear
 * once per activity instance, after a long press on a tip button ends.
 */
package cz.jalsalin.android.rem.free.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.dialog.HintDialog;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;
import cz.jalsalin.android.rem.free.util.TipHandler;
import cz.jalsalin.android.rem.free.view.RepeatableButton;

import java.util.Calendar;
import java.util.List;

/**
 * <code>NewSheetActivity</code> is activity to create new, or update 
 * passed sheet.
 * 
 */
public class NewSheetActivity extends SherlockFragmentActivity  
	implements DatePickerDialog.OnDateSetListener, RepeatableButton.RepeatableButtonListener, 
		HintDialog.OnHintConfirmedListener {
	
	public static final int MODE_NEW = 0;
	public static final int MODE_UPDATE = 1;
	public static final String KEY_SHEET_ID = "key_sheet_id";
	public static final String KEY_PLACE_ID = "key_place_id";
	public static final String KEY_MODE = "key_mode";
	
	/**
	 * Request code passed to the hint dialog and checked again in onHintConfirmed.
	 */
	public static final int RC_HINT_TIP_VIA_SETTING = 101;
	
	/**
	 * Becomes -1 when the extra is missing; it is read only when a new sheet is created.
	 */
	private long mPlaceId;
	private AutoCompleteTextView mNameView;
	private TextView mDateView;
	private TextView mTipView;
	/**
	 * Tip as a percentage; the increment and decrement steps keep it a whole number of at least 0.
	 */
	private double mTip;
	/**
	 * Date of the sheet; onPickDate and onDateSet both require it to be set by populateViews.
	 */
	private Calendar mDate;	
	private Sheet mSheet;
	/**
	 * True until the hint has been offered once in this activity instance.
	 */
	private boolean mTipHint;
	private RepeatableButton mTipDecrement;
	private RepeatableButton mTipIncrement;
	private int mMode;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.new_sheet);
        GuiHandler.changeGlowEffect(this);
        
        mPlaceId = getIntent().getLongExtra(KEY_PLACE_ID, -1);
        
        mNameView = (AutoCompleteTextView) findViewById(R.id.new_sheet_name);
        mDateView = (TextView) findViewById(R.id.new_sheet_date);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true); 
        // hint for tip will be shown under some circumstances
        mTipHint = true;
        
        mMode = getIntent().getIntExtra(KEY_MODE, MODE_NEW);
        if (mMode == MODE_UPDATE) {
        	long id = getIntent().getLongExtra(KEY_SHEET_ID, -1);
        	// populateViews reads the tip, name and date of this sheet, so it must be loaded
        	// first.
        	mSheet = MyApplication.getInstance().getDataManager().getSheet(id);
        	actionBar.setTitle(getString(R.string.newSheet_update));
        } else {
        	actionBar.setTitle(getString(R.string.newSheet_new));        	
        }
        
        ((RelativeLayout)findViewById(R.id.new_sheet_dateWidget)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPickDate();				
			}
		});

        ImageView btnClearName = (ImageView)findViewById(R.id.new_sheet_clearName);
        btnClearName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNameView.setText("");				
			}
		});
        
        populateViews();		
    }
	
	/**
	 * Refresh tip displays on the screen.
	 */
	private void showTip() {
        // Writes the current mTip to the screen through TipHandler's formatting; called after
        // every change to mTip.
        mTipView.setText(TipHandler.getFormattedTip(mTip));
	}
	
	private void populateViews() {
		// tip widget
        mTipView = (TextView) findViewById(R.id.new_sheet_tip);
        LinearLayout tipLayout = ((LinearLayout)findViewById(R.id.new_sheet_tipLayout));
        
        mTip = 0;
        if (mMode == MODE_UPDATE) {
        	// An existing sheet keeps its stored tip and the tip controls are hidden, so the value
        	// cannot change during an update.
        	mTip = mSheet.getTipPercentage(); 
        	// we don't want to change tip at update
        	tipLayout.setVisibility(View.GONE);
        } else {
        	SharedPreferences prefs = 
        			PreferenceManager.getDefaultSharedPreferences(this);
            String tipValue = prefs.getString(PrefConstants.TIP_PERCENTAGE, PrefConstants.DEFAULT_TIP_PERCENTAGE);
            // The default tip is stored as a string preference and parsed as an integer, for
            // example "15" becomes 15.0; if nothing is stored, "0" gives 0.
            mTip = Integer.valueOf(tipValue);
        }
        showTip();
        
        mTipIncrement = (RepeatableButton)findViewById(R.id.new_sheet_incrementTip);
        mTipIncrement.setRepeatableButtonListener(NewSheetActivity.this);
        mTipDecrement = (RepeatableButton)findViewById(R.id.new_sheet_decrementTip);
        mTipDecrement.setRepeatableButtonListener(NewSheetActivity.this);

        ImageButton btnCreate = (ImageButton) findViewById(R.id.new_sheet_create);
        btnCreate.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				onCreateSheet();			
			}
		});
        
        ImageButton btnCancel = (ImageButton) findViewById(R.id.new_sheet_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
                if (mMode == MODE_NEW) {
                	Analytics.sendEvent(NewSheetActivity.this, Analytics.SCREEN_NEW_SHEET, 
                			"new_sheet_cancel");
                } else {
                	Analytics.sendEvent(NewSheetActivity.this, Analytics.SCREEN_NEW_SHEET, 
                			"update_sheet_cancel");
                }
				finish();
			}
		});
        
        // A new sheet starts on today's date, and its name defaults to that same formatted date.
        if (mMode == MODE_NEW) {
	        mDate = Calendar.getInstance();
	        mDateView.setText(DateHandler.getFormattedDate(this, mDate));
	        mNameView.setText(DateHandler.getFormattedDate(this, mDate));
        } else if (mMode == MODE_UPDATE) {
        	if (mSheet != null) {
        		mNameView.setText(mSheet.getName());
        		// Rebuilds the calendar from the sheet's stored creation value so the picker opens
        		// on that date.
        		mDate = DateHandler.getCalendar(mSheet.getCreated());
        		mDateView.setText(DateHandler.getFormattedDate(this, mDate));
        	}
        }
        
     // Get list of all sheet names for autocomplete        
        List<String> sheetNameList = 
        	MyApplication.getInstance().getDataManager().getAllSheetNames(); 
        ArrayAdapter<String> sheetNameAdapter = 
        	new ArrayAdapter<String>(
        			this, android.R.layout.select_dialog_item, sheetNameList);
        mNameView.setThreshold(1);
        // Offers every existing sheet name as a suggestion after one typed character.
        mNameView.setAdapter(sheetNameAdapter);
    
	}
	
	/**
	 * If hint is allowed at the activity the {@link #mTipHint} hint is shown. This
	 * hint won't be shown anymore.
	 */
	private void showHint() {
		// The flag is cleared before the preference is read, so the hint is not offered again in
		// this instance even when the user has turned it off.
		if (mTipHint) {
			mTipHint = false; // we want to show hint only once per activity
			// show hint if user hasn't checked "I don't want to see this hint again"
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        // HINT_TIP_VIA_SETTINGS is the same key that onHintConfirmed writes.
	        boolean dontShow = prefs.getBoolean(PrefConstants.HINT_TIP_VIA_SETTINGS, PrefConstants.DEFAULT_HINT);
	        if (!dontShow) {
		       	HintDialog dialog = new HintDialog(
	                    this, 
	                    R.string.hint_newSheet_hintViaSettings,
	                    RC_HINT_TIP_VIA_SETTING, 
	                    this);
		        dialog.show();
	        }
		}
	}
	
	/**
	 * Increments tip by 1%
	 */
	private void incrementTip() {
		// The cast drops any fraction before stepping up, for example 12.5 becomes 13; no upper
		// limit is applied.
		mTip = (int)mTip + 1;
		showTip();
	}
	
	/**
	 * Decrement tip by 1%.
	 */
	private void decrementTip() {
		mTip = (int)mTip - 1;
		// Clamps at zero, so pressing decrement at 0 gives -1 and then 0 again.
		if (mTip < 0) {
			mTip = 0;
		}
		showTip();
	}
	
	/**
	 * Shows date picker for the sheet date.
	 */
	private void onPickDate() {
		// Opens on mDate's current day; the choice arrives in onDateSet, with this activity as the
		// listener.
		DatePickerDialog dialog = new DatePickerDialog(
                        this,
                        this,
                        mDate.get(Calendar.YEAR),
                        mDate.get(Calendar.MONTH),
                        mDate.get(Calendar.DAY_OF_MONTH));
        dialog.show();
	}
	
	/**
     * Starts creating this sheet.
     */
	private void onCreateSheet() {
        String name = mNameView.getText().toString();
        
        // Exact comparison, so a name of only spaces is accepted.
        if ( name.equals("")) {
            // Name is compulsory field
        	showWarningMessage(R.string.newSheet_warn_emptyName);
        } else {
        	if (mMode == MODE_NEW) {
        		Analytics.sendEvent(this, 
        				Analytics.SCREEN_NEW_SHEET, "new_sheet_create");
        	} else {
        		Analytics.sendEvent(this, 
        				Analytics.SCREEN_NEW_SHEET, "update_sheet_create");
        	}
        	
        	if (mMode == MODE_NEW) {
        		// New sheets are tied to the place id from the intent; updates keep their existing
        		// place.
        		mSheet = new Sheet();
        		mSheet.setPlaceId(mPlaceId);
        	}
        	// In update mode this writes back the tip loaded from the sheet, because the tip
        	// controls are hidden.
        	mSheet.setTipPercentage(mTip);
        	mSheet.setName(name);
        	// Converts the calendar into the stored form that DateHandler.getCalendar reads back
        	// on update.
        	mSheet.setCreated(DateHandler.getInternalDate(mDate));
        	
        	// Save sheet in database         
            DataManager dataManager = MyApplication.getInstance().getDataManager();
            if (mMode == MODE_NEW) {
            	long sheetId = dataManager.saveSheet(mSheet);
            	
            	// Start sheet activity
            	Intent intent = new Intent(NewSheetActivity.this, SheetActivity.class);
            	// The new sheet's id is handed on under SHEET_ID_KEY, the key the sheet screen
            	// is started with here.
            	intent.putExtra(SheetActivity.SHEET_ID_KEY, sheetId);
            	startActivity(intent); 
            } else {
            	dataManager.updateSheet(mSheet);
            	// Signals the caller that the sheet was changed; cancelling or going home leaves
            	// no result.
            	setResult(RESULT_OK);
            }
            
            // Runs in both modes, so in new mode the form leaves the back stack once the sheet
            // screen has started.
            finish();
        }
	}
	
    /**
     * Main entry for this activity into menu
     * 
     */    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Calendar and DatePicker both count months from zero, so monthOfYear is passed through
		// unchanged; the time of day in mDate is kept.
		mDate.set(Calendar.YEAR, year);
		mDate.set(Calendar.MONTH, monthOfYear);
		mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		mDateView.setText(DateHandler.getFormattedDate(this, mDate));
	}
	
	private void showWarningMessage(int messageId) {
        Dialogs.show(
                this, 
                getSupportFragmentManager(), 
                R.string.dialog_invalid_values,
                messageId);
    }

	@Override
	public void onStart() {
		super.onStart();
		// Starts and stops analytics activity tracking in step with the activity's visible
		// lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onHit(View view) {
		// Tells the two repeatable buttons apart by identity; any other view is ignored.
		if (view == mTipIncrement) {
			incrementTip();
		} else if (view == mTipDecrement) {
			decrementTip();
		}			
	}

	@Override
	public void onRepeateEnd(View view) {
		// try to show hint (method onRepeateEnd is called when increment/decrement
		// of tip is finished. It may not be called, if user hits on button (so not
		// long hit).
		showHint();		
	}


	@Override
	public void onHintConfirmed(int requestCode, boolean doNotShowAgain) {
		// Stores the checkbox state either way, so unchecking it later lets the hint appear again
		// in later instances.
		if (requestCode == RC_HINT_TIP_VIA_SETTING) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefs.edit().putBoolean(PrefConstants.HINT_TIP_VIA_SETTINGS, doNotShowAgain).commit();
		} 
		
	}
}
