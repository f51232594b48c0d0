package cz.jalsalin.android.rem.free.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cz.jalsalin.android.rem.free.MyApplication;

/**
 * Entry screen of the app: opens the place list, or the login screen when a password is in use,
 * and finishes.
 */
public class LaunchActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean usePassword = MyApplication.getInstance().getDataManager().getLogin().isUsed();
		startActivity(new Intent(this, usePassword ? LoginActivity.class : PlaceListActivity.class));
		finish();
	}
}
