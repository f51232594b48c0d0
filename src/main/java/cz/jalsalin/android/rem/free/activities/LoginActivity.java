/*
 * Checks a typed password against the stored login hash from the DataManager. An empty entry or a
 * mismatch shows a warning dialog and keeps the screen open. On a match, the mode read in onCreate
 * picks the exit: verify mode hands a result back to the caller, and any other mode opens the
 * place list.
 */
package cz.jalsalin.android.rem.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;

/**
 * Password check. Started from the launch it opens the place list; started with key_mode 1 it
 * returns RESULT_OK with key_verified true.
 */
public class LoginActivity extends SherlockFragmentActivity {

	public static final String KEY_MODE = "key_mode";
	public static final int MODE_LOGIN = 0;
	public static final int MODE_VERIFY = 1;
	public static final String KEY_VERIFIED = "key_verified";

	private EditText mPassword;
	private int mMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		GuiHandler.changeGlowEffect(this);
		getSupportActionBar().setTitle(R.string.login_activityTitle);

		// A missing extra falls back to MODE_LOGIN, which is how LaunchActivity starts this
		// screen.
		mMode = getIntent().getIntExtra(KEY_MODE, MODE_LOGIN);
		mPassword = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
	}

	private void onConfirm() {
		String password = mPassword.getText().toString();
		// Tested first, so an empty entry gets its own warning before any hash comparison.
		if (password.equals("")) {
			Dialogs.show(this, getSupportFragmentManager(), R.string.dialog_invalid_values, R.string.login_warn_emptyPassword);
		} else if (!MyApplication.getInstance().getDataManager().getLogin().verifyHash(password)) {
			Dialogs.show(this, getSupportFragmentManager(), R.string.dialog_invalid_values, R.string.login_warn_wrongPassword);
		} else {
			if (mMode == MODE_VERIFY) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra(KEY_VERIFIED, true);
				setResult(RESULT_OK, returnIntent);
			} else {
				startActivity(new Intent(this, PlaceListActivity.class));
			}
			// Finishing in both branches takes the login off the back stack; a caller in verify
			// mode gets RESULT_OK only here, and a back press leaves the result cancelled.
			finish();
		}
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
}
