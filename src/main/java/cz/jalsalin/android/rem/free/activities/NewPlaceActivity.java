/*
 * Collects a place's name, city and currency and stores it through the application's DataManager,
 * either as a new place or as an update to an existing place whose id arrives in the intent.
 * onCreate reads the mode and picks a starting currency id: the place's own in update mode, or the
 * last used one from shared preferences for a new place. refreshCurrency then resolves that id and
 * populateViews fills the fields and wires the buttons. Pressing create runs onCreatePlace, which
 * validates the input, remembers the city and currency, and either saves at once or first asks
 * through a yes/no dialog when the name and city already belong to another place. A positive
 * answer returns through onPositiveButtonClicked and also ends in createPlace.
 */
package cz.jalsalin.android.rem.free.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.List;

/**
 * <code>NewPlaceActivity</code> is activity to create new, or update 
 * passed place.
 * 
 */
public class NewPlaceActivity extends SherlockFragmentActivity implements ISimpleDialogListener {
	private static final String TAG = NewPlaceActivity.class.getName();
	
	/**
	 * Values of the KEY_MODE extra; a missing extra is treated as MODE_NEW.
	 */
	public static final int MODE_NEW = 0;
	public static final int MODE_UPDATE = 1;
	public static final String KEY_PLACE_ID = "key_place_id";
	public static final String KEY_MODE = "key_mode";
	
	/**
	 * Request codes that tell the dialog and activity-result callbacks apart; only RC_PLACE_EXISTS
	 * and RC_CURRENCY_SELECTION are checked here.
	 */
	public static final int RC_NEW_CURRENCY = 101;
	public static final int RC_PLACE_EXISTS = 201;
	public static final int RC_CURRENCY_SELECTION = 301;
	
	/**
	 * Currency id used whenever the chosen id does not resolve to a stored currency.
	 */
	private static final long DEFAULT_CURRENCY_ID = 1;
	
	private TextView mName;
	private AutoCompleteTextView mCity;
	private TextView mCurrencyName;
	private ImageView mCurrencyFlag;
	/**
	 * Id of the currency to show and save; refreshCurrency turns it into mCurrency, and mCurrency
	 * is the value actually assigned to the place.
	 */
	private long mCurrencyd = DEFAULT_CURRENCY_ID;
	/**
	 * Stays null in new mode until onCreatePlace builds a Place; in update mode it holds the
	 * loaded place.
	 */
	private Place mPlace;
	private Currency mCurrency;
	private int mMode;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.new_place);
        GuiHandler.changeGlowEffect(this);
        
        // initialize views
        mName = (TextView) findViewById(R.id.new_place_name);
        mCity = (AutoCompleteTextView) findViewById(R.id.new_place_city);
        mCurrencyName = (TextView) findViewById(R.id.new_place_currencyName);
        mCurrencyFlag = (ImageView) findViewById(R.id.new_place_currencyFlag);
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        mMode = getIntent().getIntExtra(KEY_MODE, MODE_NEW);
        if (mMode == MODE_UPDATE) {
        	// Falls back to -1 when the extra is absent; mPlace is loaded here so that
        	// populateViews can later copy its name and city into the fields.
        	long id = getIntent().getLongExtra(KEY_PLACE_ID, -1);
        	mPlace = MyApplication.getInstance().getDataManager().getPlace(id);
        	mCurrencyd = mPlace.getCurrencyId();
        	
        	actionBar.setTitle(R.string.newPlace_update);
        } else {
        	// load last used currency
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        // Yields -1 when no currency has been saved yet, and refreshCurrency then falls back
	        // to DEFAULT_CURRENCY_ID.
	        mCurrencyd = prefs.getLong(PrefConstants.LAST_CURRENCY, -1);
        	
        	actionBar.setTitle(R.string.newPlace_new);
        }
        
        ((ImageView)findViewById(R.id.new_place_clearName)).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				mName.setText("");					
			}
		});
        ((ImageView)findViewById(R.id.new_place_clearCity)).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				mCity.setText("");					
			}
		});
        
        ((RelativeLayout)findViewById(R.id.new_place_currencyWidget)).setOnClickListener(
        		new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						openCurrencyList();
					}
				});
        
        // Must run after the flag and name views are looked up, because it writes straight into
        // them.
        refreshCurrency();
        
        populateViews();		
    }
	
	/**
	 * Is activated after activity: {@link CurrencyListActivity} finishes
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_CURRENCY_SELECTION) {
			if (resultCode == RESULT_OK) {
				// The picked id comes back under "key_currency_id"; a missing id gives -1 and
				// keeps the current choice.
				long currencyId = data.getLongExtra(CurrencyListActivity.KEY_CURRENCY_ID, -1);
				if (currencyId > -1) {
					mCurrencyd = currencyId;
					refreshCurrency();
				}
			}
			// Also runs when the picker is cancelled, re-reading the current currency from the
			// database.
			refreshCurrency();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Loads currency for id {@link #mCurrencyd} from database.
	 * If no such currency exists, the default currency is used.
	 */
	private void refreshCurrency() {
		// Looks the id up and, on a miss (for example -1 from empty preferences), uses currency 1,
		// then shows its flag and code.
		mCurrency = MyApplication.getInstance().getDataManager().getCurrency(mCurrencyd);
        if (mCurrency == null) {
        	mCurrency = MyApplication.getInstance().getDataManager().getCurrency(DEFAULT_CURRENCY_ID);
        } 
        
        mCurrencyFlag.setImageResource(CurrencyHandler.getFlagResource(this, mCurrency));
        mCurrencyName.setText(mCurrency.getCode());	
	}
	
	private void openCurrencyList() {
		Analytics.sendEvent(this, Analytics.SCREEN_NEW_PLACE, "open_currency_list");
		Intent intent = new Intent(this, CurrencyListActivity.class);
		// The chosen currency comes back through onActivityResult with RC_CURRENCY_SELECTION.
		startActivityForResult(intent, RC_CURRENCY_SELECTION);
	}
	
	private void populateViews() { 
        ImageButton btnCreate = (ImageButton) findViewById(R.id.new_place_create);
        btnCreate.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				onCreatePlace();					
			}
		});
        
        ImageButton btnCancel = (ImageButton) findViewById(R.id.new_place_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mMode == MODE_NEW) {
					Analytics.sendEvent(NewPlaceActivity.this, Analytics.SCREEN_NEW_PLACE, "new_place_cancel");
				} else {
					Analytics.sendEvent(NewPlaceActivity.this, Analytics.SCREEN_NEW_PLACE, "update_place_cancel");
				}
				finish();
			}
		});
		
        // Get list of all cities            
        List<String> cityList = MyApplication.getInstance().getDataManager().getAllCityNames(); 
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, cityList);

        // Just fill the list box with data
        mCity.setThreshold(1);
        // With a threshold of 1, city suggestions from all stored places appear after the first
        // typed character.
        mCity.setAdapter(adapter); 
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Prefills the most recently saved city; in update mode the place's own city overwrites it
        // just below.
        String lastCity = prefs.getString(PrefConstants.LAST_CITY, "");
        mCity.setText(lastCity);
        
        if (mMode == MODE_UPDATE) {
        	if (mPlace != null) {
        		mName.setText(mPlace.getName());
                mCity.setText(mPlace.getCity());	
        	}
        }
	}
	
	/**
     * Starts creating this place.
     */
	private void onCreatePlace() {
        String name = mName.getText().toString();
        String city = mCity.getText().toString();   
        
        // City is checked before name, so when both are empty only the city warning is shown; the
        // test is an exact match, so a value of only spaces passes.
        if (city.equals("")) {
            // City is compulsory field
        	showWarningMessage(R.string.newPlace_warn_emptyCity);
        } else if ( name.equals("")) {
            // Name is compulsory field
        	showWarningMessage(R.string.newPlace_warn_emptyName);
        } else {   
            if (mMode == MODE_NEW) {
            	// Only new mode builds a fresh Place; update mode edits the loaded instance in
            	// place.
            	mPlace = new Place();
            }
            
            DataManager dataManager = MyApplication.getInstance().getDataManager();
            mPlace.setName(name);
            mPlace.setCity(city);
            mPlace.setCurrency(mCurrency);
            // save last city and currency
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Both preferences are written before the duplicate check, so they are kept even if
            // the user then declines the warning dialog.
            prefs.edit().putString(PrefConstants.LAST_CITY, city).commit();
            prefs.edit().putLong(PrefConstants.LAST_CURRENCY, mPlace.getCurrency().getId()).commit();

            long id = dataManager.getPlaceIdIfExists(name, city);
            // A match counts as a conflict in new mode, or in update mode when it is a different
            // place. Example: editing place 5 without changing name or city returns 5, so the save
            // goes ahead with no dialog; a match returning 8 raises the dialog.
            if (id > -1 && (mMode == MODE_NEW || (id != mPlace.getId()))) {
                Dialogs.showYesNo(
                        NewPlaceActivity.this, 
                        getSupportFragmentManager(), 
                        R.string.gen_warning, 
                        R.string.newPlace_warn_exists, 
                        RC_PLACE_EXISTS);
            } else {
                createPlace();
            }
        }
	}
	
	/**
     * Really creates/updates place
     */
	private void createPlace() {
		// Performs the actual save after validation and any duplicate confirmation; it relies on
		// mPlace having been filled by onCreatePlace.
		if (mMode == MODE_NEW) {
			Analytics.sendEvent(NewPlaceActivity.this, Analytics.SCREEN_NEW_PLACE, "new_place_create");
		} else {
			Analytics.sendEvent(NewPlaceActivity.this, Analytics.SCREEN_NEW_PLACE, "update_place_create");
		}
		
		// Save the place            
        DataManager dataManager = MyApplication.getInstance().getDataManager(); 
        if (mMode == MODE_NEW) {
	        long placeId = dataManager.savePlace(mPlace);
	
	        // start activity with a new place
	        Intent intent = new Intent(NewPlaceActivity.this, PlaceDetailsActivity.class);
	        intent.putExtra(PlaceDetailsActivity.PLACE_ID, placeId);
	        startActivity(intent); 
	        
	        // Finishing after starting the details screen keeps the form out of the back stack.
	        finish();
        } else {
        	dataManager.updatePlace(mPlace);
        	finish();
        }
	}
	
	/**
	 * Shows warning message and interrupts place creation.
     * @param messageId message id for xml resources
     */   
    private void showWarningMessage(int messageId) {
        // Only informs the user; onCreatePlace has already stopped, so nothing is saved and the
        // fields stay as typed.
        Dialogs.show(
                NewPlaceActivity.this, 
                getSupportFragmentManager(), 
                R.string.dialog_invalid_values,
                messageId);       
    }
    
    /**
     * Main entry for this activity into menu
     * 
     */    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow closes the form without saving.
                finish(); 
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Reached only when the user confirms saving despite an existing place with the same name
		// and city.
		if (requestCode == RC_PLACE_EXISTS) {
			createPlace();	
		}			
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// nothing to do
	}
	
	 @Override
    public void onStart() {
      super.onStart();
      // Starts and stops analytics activity tracking in step with the activity's visible lifetime.
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }
}
