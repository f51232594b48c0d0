/*
 * Shows the list of places as the main screen, with a left sliding menu whose MainSideMenuFragment
 * calls back into this activity for statistics, preferences, about, recent sheets and logout.
 * Selecting a place opens PlaceDetailsActivity, and a long-click selection opens NewPlaceActivity
 * in edit mode. A rate prompt is driven by the integer "rate_delay_counter2" in the default
 * SharedPreferences: onResume counts it up, and the dialog's three buttons reset or disable it.
 * Logout either restarts at LaunchActivity with the task cleared, or offers to set a password,
 * with the answer coming back through the ISimpleDialogListener callbacks tagged RC_SET_PASSWORD.
 */
package cz.jalsalin.android.rem.free.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.fragment.MainSideMenuFragment;
import cz.jalsalin.android.rem.free.fragment.PlaceListFragment;
import cz.jalsalin.android.rem.free.model.Login;
import cz.jalsalin.android.rem.free.statistics.ui.StatisticsActivity;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;
import cz.jalsalin.android.rem.free.util.VersionHandler;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

public class PlaceListActivity extends SherlockFragmentActivity implements PlaceListFragment.OnPlaceSelectedListener, ISimpleDialogListener, MainSideMenuFragment.MainSideMenuListener {

	private static final String TAG = PlaceListActivity.class.getName();
	/**
	 * Request code that lets the dialog callbacks tell the set-password question apart from other
	 * simple dialogs.
	 */
	public static final int RC_SET_PASSWORD = 101;
	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_list);
		GuiHandler.changeGlowEffect(this);

		getSupportActionBar().setTitle(getString(R.string.placeList_activityTitle));
		// The up arrow is shown, but onOptionsItemSelected uses it to toggle the side menu.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// set up the side navigation menu
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The menu layout must be inflated before the transaction below adds into
		// side_navigation_container.
		mSlidingMenu.setMenu(R.layout.side_navigation_fragment);

		// A recreated activity gets its menu fragment back from the saved state and adds no second one.
		MainSideMenuFragment mainSideMenuFragment = (MainSideMenuFragment) getSupportFragmentManager().findFragmentById(R.id.side_navigation_container);
		if (mainSideMenuFragment == null) {
			mainSideMenuFragment = new MainSideMenuFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.side_navigation_container, mainSideMenuFragment);
			ft.commit();
		}
		// The listener is set on the new or restored fragment; commit only schedules the add.
		mainSideMenuFragment.setMainSideMenuListener(this);

		ImageButton btnNewPlace = (ImageButton) findViewById(R.id.main_new_place);
		btnNewPlace.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onNewPlace();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// counter -1 means the rate dialog is disabled
		int delay = prefs.getInt(PrefConstants.RATE_DELAY_CONTER, 1);
		if (delay >= VersionHandler.getRateDialogDelay()) {
			// The counter is left at the threshold here, so the dialog comes back on every resume
			// until one of its buttons writes 1 or -1; closing it any other way writes nothing.
			showRateDialog();

		} else if (delay > -1) {
			prefs.edit().putInt(PrefConstants.RATE_DELAY_CONTER, delay + 1).commit();
		}
	}

	private void onNewPlace() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "new_place");
		Intent intent = new Intent(this, NewPlaceActivity.class);
		intent.putExtra(NewPlaceActivity.KEY_MODE, NewPlaceActivity.MODE_NEW);
		startActivity(intent);
	}

	@Override
	public void onPlaceSelected(long placeId) {
		Intent intent = new Intent(this, PlaceDetailsActivity.class);
		// PlaceDetailsActivity reads this extra, with -1 as its fallback.
		intent.putExtra(PlaceDetailsActivity.PLACE_ID, placeId);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
		case android.R.id.home:
			mSlidingMenu.toggle();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Buttons map as positive to never, neutral to later and negative to rate, and each handler
	 * rewrites the counter.
	 */
	private void showRateDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.rateDialog_title);
		builder.setMessage(R.string.rateDialog_message);
		builder.setPositiveButton(R.string.rateDialog_never, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				onRateNever();
			}
		});
		builder.setNeutralButton(R.string.rateDialog_later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				onRateLater();
			}
		});

		builder.setNegativeButton(R.string.rateDialog_rate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				onRate();
			}
		});

		builder.create().show();
	}

	private void onRateLater() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "on_rate", "rate_later");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Writing 1 restarts the countdown from the same value a fresh install starts with.
		prefs.edit().putInt(PrefConstants.RATE_DELAY_CONTER, 1).commit();
	}

	private void onRate() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "on_rate", "rate");
		// first we disable rate dialog
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The prompt is disabled before the store opens, so it stays off even if the user never
		// comes back through onResume.
		prefs.edit().putInt(PrefConstants.RATE_DELAY_CONTER, -1).commit();

		// run google play to Rate app
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + VersionHandler.getPackageId()));
		// NO_HISTORY keeps the store page off the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// Without a store app nothing can open the link; a toast says so instead of crashing.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.rateDialog_noStore, Toast.LENGTH_SHORT).show();
		}
	}

	private void onRateNever() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "on_rate", "never");
		// first we disable rate dialog
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putInt(PrefConstants.RATE_DELAY_CONTER, -1).commit();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Only the set-password answer is acted on, by opening NewPasswordActivity in mode 0.
		if (requestCode == RC_SET_PASSWORD) {
			Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "on_set_password", "set_password_yes");
			Intent intent = new Intent(this, NewPasswordActivity.class);
			intent.putExtra(NewPasswordActivity.KEY_MODE, NewPasswordActivity.MODE_NEW);
			startActivity(intent);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		if (requestCode == RC_SET_PASSWORD) {
			Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "on_set_password", "set_password_no");
		}
	}

	@Override
	public void onPlaceForEditSelected(long placeId) {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "long_click_for_edit");
		Intent intent = new Intent(this, NewPlaceActivity.class);
		intent.putExtra(NewPlaceActivity.KEY_MODE, NewPlaceActivity.MODE_UPDATE);
		intent.putExtra(NewPlaceActivity.KEY_PLACE_ID, placeId);
		startActivity(intent);
	}

	@Override
	public void onLogOut() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "logout");

		Login login = MyApplication.getInstance().getDataManager().getLogin();
		// With a login in use, logout returns to LaunchActivity; without one, the user is asked
		// whether to set a password instead.
		if (login.isUsed()) {
			Intent intent = new Intent(this, LaunchActivity.class);
			// clear the back stack so the user cannot return past the login screen
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, so older versions use
				// CLEAR_TOP with NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			startActivity(intent);
			// Finishing here keeps this list from staying behind the launch screen.
			finish();
		} else {
			Dialogs.showYesNo(this, getSupportFragmentManager(), R.string.mainSideNavigation_logout_setPassword_tittle,
					R.string.mainSideNavigation_logout_setPassword_message, RC_SET_PASSWORD);
		}
	}

	@Override
	public void onStatistics() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "statistics");
		Intent intent = new Intent(this, StatisticsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPreferences() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "preferences");
		Intent intent = new Intent(this, PrefActivity.class);
		startActivity(intent);
	}

	@Override
	public void onAbout() {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "about");
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	@Override
	public void onOpenSheet(long id) {
		Analytics.sendEvent(this, Analytics.SCREEN_PLACE_LIST, "open_recent_sheet");
		Intent intent = new Intent(this, SheetActivity.class);
		// The sheet id travels under SHEET_ID_KEY, not PLACE_ID.
		intent.putExtra(SheetActivity.SHEET_ID_KEY, id);
		startActivity(intent);
	}
}
