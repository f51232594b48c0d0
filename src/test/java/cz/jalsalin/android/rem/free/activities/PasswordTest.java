/*
 * Robolectric tests of the password settings. They switch the password on, change it, switch it
 * off, and log out. Settings open and are clicked through `SettingsTest`, which starts the
 * password or login screen for a result. `startedForResult` only peeks at that intent to build and
 * run the screen. `passBack` then takes the same intent and delivers the screen's result code and
 * intent to the starter, so the two must be called in that order for each round. `assertSecurity`
 * checks that the checkbox, the two dependent preferences and the stored login all agree.
 */
package cz.jalsalin.android.rem.free.activities;

import static cz.jalsalin.android.rem.free.TestData.dataManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.EditText;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Sets the field text directly.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the message of the warning it shows, or null. */
	private static String clickForWarning(Activity activity, int id) {
		// Clears the last alert first, so an alert from an earlier click is not mistaken for this
		// one. When the click shows none, the method returns null.
		ShadowAlertDialog.reset();
		activity.findViewById(id).performClick();
		// Runs posted main-thread work, so a dialog shown that way exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Resolves a string resource through the application rather than through a specific activity.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Runs the screen that the activity started for a result and passes its result back. */
	private static <T extends Activity> T startedForResult(Activity from, Class<T> type, int mode) {
		// `peek` leaves the intent queued, so `passBack` can take it later. The class and the
		// "key_mode" extra are checked before the screen is built from it.
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), started.getComponent().getClassName());
		assertEquals(mode, started.getIntExtra("key_mode", -1));
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private static void passBack(Activity from, Activity screen) {
		ShadowActivity shadow = shadowOf(screen);
		// This consumes the intent that `startedForResult` only peeked at, and passes along the
		// screen's result code and result intent as they stand.
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
	}

	/**
	 * The checkbox state, whether "change password" and "log out" are enabled, and whether the
	 * stored login is in use must all equal `on`.
	 */
	private static void assertSecurity(PrefActivity settings, boolean on) {
		assertEquals(on, ((CheckBoxPreference) settings.findPreference("security_usePassword")).isChecked());
		assertEquals(on, settings.findPreference("security_changePassword").isEnabled());
		assertEquals(on, settings.findPreference("security_logOut").isEnabled());
		assertEquals(on, dataManager().getLogin().isUsed());
	}

	@Test
	public void switchingOnSetsPasswordThroughNewPasswordScreen() {
		PrefActivity settings = SettingsTest.openSettings();
		assertSecurity(settings, false);
		// Ticking the box does not switch security on by itself. It stays off until the
		// new-password screen, started in mode 0, succeeds.
		SettingsTest.click(settings, "security_usePassword");
		assertSecurity(settings, false);
		NewPasswordActivity screen = startedForResult(settings, NewPasswordActivity.class, 0);

		// An empty password warns first. A confirmation differing only in letter case ("secreT")
		// still counts as a mismatch.
		assertEquals(text(R.string.newPassword_warn_emptyPassword), clickForWarning(screen, R.id.new_password_create));
		type(screen, R.id.newPassword_password, "secret");
		type(screen, R.id.newPassword_confirmation, "secreT");
		assertEquals(text(R.string.newPassword_warn_confirmationMatchFailed), clickForWarning(screen, R.id.new_password_create));
		// After a warning the screen stays open and no login is stored.
		assertFalse(screen.isFinishing());
		assertFalse(dataManager().getLogin().isUsed());

		type(screen, R.id.newPassword_confirmation, "secret");
		screen.findViewById(R.id.new_password_create).performClick();
		// Only a matching pair closes the screen. Once its result is passed back, security is on
		// and the hash verifies "secret".
		assertTrue(screen.isFinishing());
		passBack(settings, screen);
		assertSecurity(settings, true);
		assertTrue(dataManager().getLogin().verifyHash("secret"));
	}

	@Test
	public void changeNeedsTheOldPassword() {
		// A login already in use, with password "old", so the change screen opens in mode 1 and
		// asks for the current password.
		dataManager().saveNewLogin(new Login(true, "old"));
		PrefActivity settings = SettingsTest.openSettings();
		SettingsTest.click(settings, "security_changePassword");
		NewPasswordActivity screen = startedForResult(settings, NewPasswordActivity.class, 1);

		type(screen, R.id.newPassword_password, "new");
		type(screen, R.id.newPassword_confirmation, "new");
		// A wrong current password is refused, and the stored hash still verifies "old".
		type(screen, R.id.newPassword_verification, "wrong");
		assertEquals(text(R.string.newPassword_warn_verificationFailed), clickForWarning(screen, R.id.new_password_create));
		assertTrue(dataManager().getLogin().verifyHash("old"));

		// With the right current password, the new one replaces it and security stays on.
		type(screen, R.id.newPassword_verification, "old");
		screen.findViewById(R.id.new_password_create).performClick();
		passBack(settings, screen);
		assertTrue(dataManager().getLogin().verifyHash("new"));
		assertSecurity(settings, true);
	}

	@Test
	public void switchingOffNeedsVerifiedLogin() {
		dataManager().saveNewLogin(new Login(true, "secret"));
		PrefActivity settings = SettingsTest.openSettings();
		assertSecurity(settings, true);

		// the login screen left without a password changes nothing
		SettingsTest.click(settings, "security_usePassword");
		LoginActivity login = startedForResult(settings, LoginActivity.class, 1);
		// Closing the login screen without entering the password hands back a result that leaves
		// security on.
		login.finish();
		passBack(settings, login);
		assertSecurity(settings, true);

		SettingsTest.click(settings, "security_usePassword");
		login = startedForResult(settings, LoginActivity.class, 1);
		// The correct password confirms the login, and its result switches security off.
		type(login, R.id.login_password, "secret");
		login.findViewById(R.id.login_confirm).performClick();
		passBack(settings, login);
		assertSecurity(settings, false);
	}

	/** Follows the log-out to LaunchActivity and returns the screen that it opens. */
	private static String launchAfterLogOut(Activity from) {
		Intent launch = shadowOf(from).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(from.isFinishing());
		Activity start = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
		return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void logOutFromSettingsReturnsToLogin() {
		dataManager().saveNewLogin(new Login(true, "secret"));
		PrefActivity settings = SettingsTest.openSettings();
		// With a password in use, logging out from settings leads back to the login screen.
		SettingsTest.click(settings, "security_logOut");
		assertEquals(LoginActivity.class.getName(), launchAfterLogOut(settings));
	}

	@Test
	public void logOutFromSideMenuReturnsToLogin() {
		dataManager().saveNewLogin(new Login(true, "secret"));
		PlaceListActivity places = Robolectric.buildActivity(PlaceListActivity.class).setup().get();
		// Runs posted work, so the side menu is in place before its log-out entry is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		places.findViewById(R.id.mainSideNav_logout).performClick();
		assertEquals(LoginActivity.class.getName(), launchAfterLogOut(places));
	}

	@Test
	public void sideMenuLogOutWithoutPasswordOffersToSetOne() {
		// With no password stored, log-out asks whether to set one instead of leaving. The
		// positive answer starts the new-password screen in mode 0.
		PlaceListActivity places = Robolectric.buildActivity(PlaceListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.mainSideNavigation_logout_setPassword_message),
				clickForWarning(places, R.id.mainSideNav_logout));
		assertFalse(places.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(places).getNextStartedActivity();
		assertEquals(NewPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("key_mode", -1));
	}
}
