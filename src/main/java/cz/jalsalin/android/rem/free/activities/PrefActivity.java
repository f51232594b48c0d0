/*
 * Shows the app's settings screen and keeps each list preference's summary in step with its stored
 * or newly picked value, sending an analytics event for every change or button press. onCreate
 * loads the preference layout, fills the tip percentage and date format lists, sets each summary
 * from the stored value, and attaches listeners. Buttons start other screens for a result: the
 * file chooser for database export or import, and the password screens for setting, verifying or
 * changing a password. onActivityResult tells these results apart by request code, then runs the
 * export or import or updates the three security preferences kept in fields.
 */
package cz.jalsalin.android.rem.free.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.WrongDbVersionException;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.filechooser.FileChooserActivity;
import cz.jalsalin.android.rem.free.model.Login;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import java.io.IOException;

/**
 * Settings screen built on ActionBarSherlock's preference activity, which uses the deprecated
 * addPreferencesFromResource and findPreference calls, hence the warning suppression.
 */
@SuppressWarnings("deprecation")
public class PrefActivity extends SherlockPreferenceActivity {
	
	/** debugging tag */
	private static final String TAG = PrefActivity.class.getName();

	/** request code for picking folder */
	private final int REQUEST_CODE_PICK_DIR = 1;

	/** request code for picking file */
	private final int REQUEST_CODE_PICK_FILE = 2;
	
	/**
	 * Request code for creating a first password; a successful result enables the
	 * password-dependent preferences.
	 */
	private final int REQUEST_CODE_SET_PASSWORD = 3;
	
	/**
	 * Request code for changing an existing password.
	 */
	private final int REQUEST_CODE_CHANGE_PASSWORD = 4;
	
	/**
	 * Request code for the verification step that must pass before password protection is switched
	 * off.
	 */
	private final int REQUEST_CODE_TURN_OFF_PASSWORD = 5;
	
	/**
	 * Kept as a field because onActivityResult sets its checked state once a password flow ends.
	 */
	private CheckBoxPreference mUsePassword;
	
	/**
	 * Enabled only while a password is in use; onActivityResult toggles it along with
	 * mUsePassword.
	 */
	private Preference mChangePassword;
	
	/**
	 * Enabled only while a password is in use, like mChangePassword.
	 */
	private Preference mLogOut;
	
	/**
	 * Wires every preference in order: list values and summaries first, then the button click
	 * handlers, then the security preferences from the stored login.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		GuiHandler.changeGlowEffect(this);
		final ActionBar ab = getSupportActionBar();
        // Together with the next line this shows the up arrow; a tap on it reaches
        // onOptionsItemSelected as android.R.id.home.
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

		// set values for tip percentage
		CharSequence[] tipEntries = new CharSequence[51];
		CharSequence[] tipEntryValues = new CharSequence[51];
		// Builds 51 parallel entries for 0 to 50 percent; for i = 15 the stored value is "15" and
		// the label shown is "15 %".
		for (int i = 0; i <= 50; i++) {
			tipEntryValues[i] = String.valueOf(i);
			tipEntries[i] = i + " %";
		}
		
		final ListPreference tipPercentageList = (ListPreference) findPreference(PrefConstants.TIP_PERCENTAGE);
		tipPercentageList.setEntries(tipEntries);
		tipPercentageList.setEntryValues(tipEntryValues);
		tipPercentageList.setDefaultValue(PrefConstants.DEFAULT_TIP_PERCENTAGE);
		// The new value is passed in because Android runs this listener before saving, so the
		// stored value is still the old one; returning true lets the change be saved.
		tipPercentageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				Analytics.sendEvent(PrefActivity.this, Analytics.SCREEN_PREFERENCE, "tip_percentage", String.valueOf(newValue));
				// The percent sign is doubled because ListPreference runs its summary through
				// String.format, which turns "%%" back into one "%".
				tipPercentageList.setSummary(newValue + " %%");				
				return true;
			}
		});
		// Listeners fire only on changes, so the first summary is read from the stored value, or
		// the default when none is stored yet.
		String tipPercentageValue = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.TIP_PERCENTAGE, PrefConstants.DEFAULT_TIP_PERCENTAGE);
		tipPercentageList.setSummary(tipPercentageValue + " %%");
		
		// set listener for TipDisplayType
		final ListPreference tipDisplayTypeList = (ListPreference) findPreference(PrefConstants.TIP_DISPLAY_TYPE);
		tipDisplayTypeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				Analytics.sendEvent(PrefActivity.this, Analytics.SCREEN_PREFERENCE, "tip_display", String.valueOf(newValue));
				// The stored code is turned into its visible label through the matching resource
				// arrays, or an empty summary if the code is unknown.
				tipDisplayTypeList.setSummary(getTipDisplayTypeName(String.valueOf(newValue)));
				return true;
			}
		});
		String tdtValue = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.TIP_DISPLAY_TYPE, PrefConstants.DEFAULT_TIP_DISPLAY_TYPE);
		tipDisplayTypeList.setSummary(getTipDisplayTypeName(tdtValue));

		// set values for date format preference
		final ListPreference dateFormatList = (ListPreference) findPreference(PrefConstants.DATE_FORMAT);
		// The values and their labels come from DateHandler as two parallel arrays, so their order
		// must match.
		dateFormatList.setEntryValues(DateHandler.getPrefsDateValues());
		dateFormatList.setEntries(DateHandler.getPrefsDateEntries(this));
		dateFormatList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Analytics.sendEvent(PrefActivity.this, Analytics.SCREEN_PREFERENCE, "date_format", String.valueOf(newValue));
				String format = (String)newValue;
				// The summary shows a sample date in the newly picked format instead of the raw
				// format code.
				dateFormatList.setSummary(DateHandler.getFormattedDate(format, DateHandler.getExampleDate()));
				return true;
			}
		});
		// Initial summary formats the same sample date through the Context overload of
		// getFormattedDate.
		dateFormatList.setSummary(DateHandler.getFormattedDate(this, DateHandler.getExampleDate()));

		final ListPreference sheetThemeList = (ListPreference) findPreference(PrefConstants.SHEET_THEME);
		sheetThemeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				Analytics.sendEvent(PrefActivity.this, Analytics.SCREEN_PREFERENCE, "sheet_theme", String.valueOf(newValue));
				sheetThemeList.setSummary(getThemeName(newValue.toString()));								
				return true;
			}
		});
		// Reads the stored theme code, or the default when unset, so the first summary matches
		// what is saved.
		String theme = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.SHEET_THEME, PrefConstants.DEFAULT_SHEET_THEME);
		sheetThemeList.setSummary(getThemeName(theme));
	
		
		final ListPreference itemSortingList = (ListPreference) findPreference(PrefConstants.ITEM_LIST_SORTING);
		itemSortingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				Analytics.sendEvent(PrefActivity.this, Analytics.SCREEN_PREFERENCE, "item_sorting", String.valueOf(newValue));
				itemSortingList.setSummary(getItemSortingName(newValue.toString()));				
				return true;
			}
		});
		// Initial summary for item sorting, from the stored value or its default.
		String itemSortingValue = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.ITEM_LIST_SORTING, PrefConstants.DEFAULT_ITEM_LIST_SORTING);
		itemSortingList.setSummary(getItemSortingName(itemSortingValue));
		
		final ListPreference placeSortingList = (ListPreference) findPreference(PrefConstants.PLACE_LIST_SORTING);
		placeSortingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				Analytics.sendEvent(PrefActivity.this, Analytics.SCREEN_PREFERENCE, "place_sorting", String.valueOf(newValue));
				placeSortingList.setSummary(getPlaceSortingName(newValue.toString()));
				return true;
			}
		});
		// Initial summary for place sorting, from the stored value or its default.
		String placeSortingValue = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.PLACE_LIST_SORTING, PrefConstants.DEFAULT_PLACE_LIST_SORTING);
		placeSortingList.setSummary(getPlaceSortingName(placeSortingValue));
		
		final ListPreference displayNameLengthList = (ListPreference) findPreference(PrefConstants.DISPLAY_NAME_LENGTH);
		displayNameLengthList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				Analytics.sendEvent(PrefActivity.this, Analytics.SCREEN_PREFERENCE, "displayname_length", String.valueOf(newValue));
				// The value is a number as text; getDisplayNameLengthName maps "3" to the third
				// entry of the labels array.
				displayNameLengthList.setSummary(getDisplayNameLengthName(String.valueOf(newValue)));
				return true;
			}
		});
		String dnValue = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.DISPLAY_NAME_LENGTH, PrefConstants.DEFAULT_DISPLAY_NAME_LENGTH);
		displayNameLengthList.setSummary(getDisplayNameLengthName(dnValue));
		
		// The button preferences below store nothing; each click only starts another screen, and
		// returning true marks the click as handled.
		Preference cat = findPreference("button_categories");
		cat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference arg0) {
				
				showCategories();
				return true;
			}
		});
		
		Preference export = findPreference("button_export");
		export.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference arg0) {
				
				exportDb();
				return true;
			}
		});
		
		Preference imp = findPreference("button_import");
		imp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference arg0) {
				
				importDb();
				return true;
			}
		});

		// The login is read once here to set the starting state of the three security preferences;
		// later changes come through onActivityResult.
		DataManager dataManager = MyApplication.getInstance().getDataManager();		
		Login login = dataManager.getLogin();
		
		mUsePassword = (CheckBoxPreference) findPreference("security_usePassword");
		mUsePassword.setChecked(login.isUsed());
		// Toggling the checkbox starts a password screen for a result.
		mUsePassword.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				onUsePasswordChanged();
				// Returning false stops the checkbox from changing itself; its checked state is
				// set only in onActivityResult after the password flow reports back.
				return false;
			}
		});
		
		mChangePassword = findPreference("security_changePassword");
		mChangePassword.setEnabled(login.isUsed());
		mChangePassword.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference arg0) {
				
				onChangePassword();
				return true;
			}
		});
		
		mLogOut = findPreference("security_logOut");
		mLogOut.setEnabled(login.isUsed());
		mLogOut.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference arg0) {
				
				onLogOut();
				return true;
			}
		});

		// transparent cache color hint for the list
		getListView().setCacheColorHint(Color.TRANSPARENT);
	}

	/**
	 * Leaves the settings by restarting at LaunchActivity, but only while a password is in use;
	 * otherwise the click does nothing.
	 */
	private void onLogOut() {
		
		DataManager dataManager = MyApplication.getInstance().getDataManager();		
		Login login = dataManager.getLogin();
		
		if (login.isUsed()) {
			
			Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "logout");
			Intent intent = new Intent(this, LaunchActivity.class);
			// FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb on, so older releases fall back
			// to clearing the activities above LaunchActivity with CLEAR_TOP.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			startActivity(intent);
			// This screen is finished as well so Back does not return to it.
			finish();
		}		
	}
	
	/**
	 * Opens the password screen in update mode; skipped when no password is set, since the
	 * preference is then disabled anyway.
	 */
	private void onChangePassword() {
		
		DataManager dataManager = MyApplication.getInstance().getDataManager();		
		Login login = dataManager.getLogin();
		
		if (login.isUsed()) {

			Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "change_password");
			Intent intent = new Intent(this, NewPasswordActivity.class);
			intent.putExtra(NewPasswordActivity.KEY_MODE, NewPasswordActivity.MODE_UPDATE);
			startActivityForResult(intent, REQUEST_CODE_CHANGE_PASSWORD);
		}
	}

	/**
	 * Picks the flow from the stored login rather than the checkbox: with a password in use the
	 * user must first verify it to turn it off, otherwise a new password is created.
	 */
	private void onUsePasswordChanged() {

		DataManager dataManager = MyApplication.getInstance().getDataManager();		
		Login login = dataManager.getLogin();
		
		if (login.isUsed()) {
			
			Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "deactivate_password");
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra(LoginActivity.KEY_MODE, LoginActivity.MODE_VERIFY);
			startActivityForResult(intent, REQUEST_CODE_TURN_OFF_PASSWORD);
		} else {

			Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "activate_password");
			Intent intent = new Intent(this, NewPasswordActivity.class);
			intent.putExtra(NewPasswordActivity.KEY_MODE, NewPasswordActivity.MODE_NEW);
			startActivityForResult(intent, REQUEST_CODE_SET_PASSWORD);
		}
	}	
	
	/**
	 * Lets the user pick a file to import; the chosen path comes back in onActivityResult.
	 */
	private void importDb() {

		Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "import");
		Intent i = new Intent(this, FileChooserActivity.class);
		// TYPE_FILE asks the chooser for a file to import; exportDb uses TYPE_FOLDER to ask for a target
		// directory. The matching request codes tell the two results apart.
		i.putExtra(FileChooserActivity.KEY_REQUEST_TYPE, FileChooserActivity.TYPE_FILE);
		startActivityForResult(i, REQUEST_CODE_PICK_FILE);
	}

	/**
	 * Lets the user pick a target folder; the export itself runs in onActivityResult.
	 */
	private void exportDb() {

		Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "export");
		Intent i = new Intent(this, FileChooserActivity.class);
		i.putExtra(FileChooserActivity.KEY_REQUEST_TYPE, FileChooserActivity.TYPE_FOLDER);
		startActivityForResult(i, REQUEST_CODE_PICK_DIR);
	}


	/**
	 * Each branch acts only on RESULT_OK, except the set-password branch, which also resets the
	 * security preferences when the user backs out.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == REQUEST_CODE_PICK_DIR) {

			if (resultCode == RESULT_OK) {

				// The chooser returns the picked path under KEY_RETURN_PATH; an IOException from
				// exportDb shows a failure toast instead of the success one.
				String path = data.getStringExtra(FileChooserActivity.KEY_RETURN_PATH);
				try {
					MyApplication.getInstance().getDataManager().exportDb(path);
					showMessage(getString(R.string.export_successed));
					Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "on_export", "export_successed");
				} catch (IOException e) {
					showMessage(getString(R.string.export_failed));
					Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "on_export", "export_failed");
				}
			}
		} else if(requestCode == REQUEST_CODE_PICK_FILE) {

			if (resultCode == RESULT_OK) {

				String path = data.getStringExtra(FileChooserActivity.KEY_RETURN_PATH);
				try {
					// WrongDbVersionException is caught before IOException and gets its own dialog
					// in place of the general failure toast.
					MyApplication.getInstance().getDataManager().importDb(path);

					// jump to first activity
					Intent i = new Intent(this, PlaceListActivity.class);
					// CLEAR_TOP closes any activities above an existing PlaceListActivity, so the
					// user lands on the top list after the import.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					showMessage(getString(R.string.import_successed));
					Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "on_import", "import_successed");
					// start activity
					startActivity(i);
				} catch (WrongDbVersionException e) {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.import_wrongVersion_message);
					builder.setTitle(R.string.import_wrongVersion_title);
					builder.show();
					Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "on_import", "import_wrong_version");
				} catch (IOException e) {
					showMessage(getString(R.string.import_failed));
					Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "on_import", "import_failed");
				}
			}
		} else if(requestCode == REQUEST_CODE_SET_PASSWORD) {

			if (resultCode == RESULT_OK) {

				int result = data.getIntExtra(NewPasswordActivity.KEY_RESULT, -1);
				// A missing result extra reads as -1, which falls into the failure branch.
				if (result == NewPasswordActivity.SUCCESS) {

					mChangePassword.setEnabled(true);
					mLogOut.setEnabled(true);
					mUsePassword.setChecked(true);
				} else {
					
					// On any failed or cancelled set-password flow the checkbox returns to
					// unchecked and the dependent preferences stay disabled.
					mChangePassword.setEnabled(false);
					mLogOut.setEnabled(false);
					mUsePassword.setChecked(false);
				}
			} else {
				
				mChangePassword.setEnabled(false);
				mLogOut.setEnabled(false);
				mUsePassword.setChecked(false);
			}
		} else if(requestCode == REQUEST_CODE_CHANGE_PASSWORD) {
			
			if (resultCode == RESULT_OK) {
			
				data.getIntExtra(NewPasswordActivity.KEY_RESULT, -1);
			}
		} else if(requestCode == REQUEST_CODE_TURN_OFF_PASSWORD) {
			
			if (resultCode == RESULT_OK) {
				
				// The stored login is cleared only after verification succeeds; on a failed or
				// cancelled check nothing changes and the checkbox stays checked.
				boolean verified = data.getBooleanExtra(LoginActivity.KEY_VERIFIED, false);				
				if (verified) {
					
					// Saves a login marked unused in place of the current one.
					MyApplication.getInstance().getDataManager().saveNewLogin(new Login(false, 0));
					mChangePassword.setEnabled(false);
					mLogOut.setEnabled(false);					
					mUsePassword.setChecked(false);
				}
			}
		}
		// Passed on to the superclass after every branch.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * shows a system wide message
	 * 
	 * @param msg message
	 */
	private void showMessage(String msg) {

		// A long toast, used for the export and import outcomes.
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * converts short tip type name (stored in preferences) to printable name
	 * 
	 * @param tipType
	 * @return printable name
	 */
	private String getTipDisplayTypeName(String tipType) {

		String[] values = getResources().getStringArray(R.array.tip_display_type_values);
		String[] options = getResources().getStringArray(R.array.tip_display_type_entries);
		for (int i = 0; i < values.length; i++) {

			if (values[i].equals(tipType)) {
				return options[i];
			}
		}

		return "";
	}
	
	/**
	 * converts short display name length (stored in preferences) to printable name
	 * 
	 * @param length text "3"
	 * @return printable name
	 */
	private String getDisplayNameLengthName(String length) {

		int n = 1;
		try {
			n = Integer.valueOf(length);
		} catch (Exception e) { }
		
		String[] names = getResources().getStringArray(R.array.display_name_length_entries);
		if (names.length < n) {
			
			return "";
		} else {
			
			return names[n-1];
		}
	}	
	
	/**
	 * converts short theme type to its printable name
	 * 
	 * @param theme
	 * @return printable name
	 */
	private String getThemeName(String theme) {
		
		String[] values = getResources().getStringArray(R.array.sheet_theme_values);
		String[] options = getResources().getStringArray(R.array.sheet_theme_entries);
		for (int i = 0; i < values.length; i++) {

			if (values[i].equals(theme)) {
				return options[i];
			}
		}

		return "";
	}
	
	/**
	 * converts short type of item list sorting to its printable name
	 * 
	 * @param sorting
	 * @return printable name
	 */
	private String getItemSortingName(String sorting) {

		String[] values = getResources().getStringArray(R.array.item_sorting_values);
		String[] options = getResources().getStringArray(R.array.item_sorting_entries);
		for (int i = 0; i < values.length; i++) {

			if (values[i].equals(sorting)) {
				return options[i];
			}
		}

		return "";
	}
	
	/**
	 * converts short type of place list sorting to its printable name
	 * 
	 * @param sorting
	 * @return printable name
	 */
	private String getPlaceSortingName(String sorting) {

		String[] values = getResources().getStringArray(R.array.place_sorting_values);
		String[] options = getResources().getStringArray(R.array.place_sorting_entries);
		for (int i = 0; i < values.length; i++) {

			if (values[i].equals(sorting)) {
				return options[i];
			}
		}

		return "";
	}
	
	/**
	 * Opens the category list in its settings mode; unlike the other buttons it starts the screen
	 * without waiting for a result.
	 */
	private void showCategories() {

		Analytics.sendEvent(this, Analytics.SCREEN_PREFERENCE, "show_categories");
		Intent intent = new Intent(this, CategoryListActivity.class);
		intent.putExtra(CategoryListActivity.KEY_MODE, CategoryListActivity.MODE_FROM_SETTING);
		startActivity(intent);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
		// Only the home button is handled here; every other item goes to the superclass.
		switch (item.getItemId()) {
        
		case android.R.id.home:
			// app icon in action bar clicked; close the screen
			finish();
			return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onStart() {
		super.onStart();
		// Starts the EasyTracker activity tracking for this screen; onStop ends it, so the two
		// calls must stay paired.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
