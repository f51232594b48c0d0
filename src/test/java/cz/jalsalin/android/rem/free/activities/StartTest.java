/*
 * Checks the start-up screens with Robolectric. The launch screen routes to the place list or to
 * login depending on whether a login has been saved. The login screen accepts only the stored
 * password and either opens the place list or, in verify mode, returns a result. The place list's
 * home item toggles its sliding side menu, and navigation is read from each activity's next
 * started Intent.
 */
package cz.jalsalin.android.rem.free.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.model.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Class name of the next started activity, or null when nothing was started, so a test can
	 * assert that a screen stayed where it was.
	 */
	private static String nextActivity(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Without a saved login, the launch screen goes straight to the place list and finishes; once
	 * a Login with flag true and a password is stored, it starts the login screen instead.
	 */
	@Test
	public void launchRoutesByLoginState() {
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(PlaceListActivity.class.getName(), nextActivity(launch));
		assertTrue(launch.isFinishing());

		TestData.dataManager().saveNewLogin(new Login(true, "secret"));
		launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextActivity(launch));
	}

	@Test
	public void loginOpensPlaceListOnlyForTheRightPassword() {
		TestData.dataManager().saveNewLogin(new Login(true, "secret"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// Confirming with the field still empty shows the "simple_dialog" fragment, which appears
		// only after the looper is idled.
		login.findViewById(cz.jalsalin.android.rem.free.R.id.login_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(login.getSupportFragmentManager().findFragmentByTag("simple_dialog"));
		((EditText) login.findViewById(cz.jalsalin.android.rem.free.R.id.login_password)).setText("wrong");
		login.findViewById(cz.jalsalin.android.rem.free.R.id.login_confirm).performClick();
		assertNull(nextActivity(login));
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(cz.jalsalin.android.rem.free.R.id.login_password)).setText("secret");
		login.findViewById(cz.jalsalin.android.rem.free.R.id.login_confirm).performClick();
		assertEquals(PlaceListActivity.class.getName(), nextActivity(login));
		assertTrue(login.isFinishing());
	}

	/**
	 * The sliding menu wraps the content as the first child of the content view. Each home
	 * selection flips it, and onOptionsItemSelected reports the item as handled.
	 */
	@Test
	public void placeListHomeButtonTogglesSideMenu() {
		PlaceListActivity list = Robolectric.buildActivity(PlaceListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(list.getSupportFragmentManager().findFragmentById(cz.jalsalin.android.rem.free.R.id.side_navigation_container));
		ActionMenuItem home = new ActionMenuItem(list, 0, android.R.id.home, 0, 0, "home");

		assertFalse(menu.isMenuShowing());
		assertTrue(list.onOptionsItemSelected(home));
		assertTrue(menu.isMenuShowing());
		list.onOptionsItemSelected(home);
		assertFalse(menu.isMenuShowing());
	}

	/**
	 * Key mode 1 makes the login screen check the password for its caller: a match sets RESULT_OK
	 * with "key_verified" true and starts no other screen.
	 */
	@Test
	public void loginInVerifyModeReturnsVerified() {
		TestData.dataManager().saveNewLogin(new Login(true, "secret"));
		Intent intent = new Intent().putExtra("key_mode", 1);
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(cz.jalsalin.android.rem.free.R.id.login_password)).setText("secret");
		login.findViewById(cz.jalsalin.android.rem.free.R.id.login_confirm).performClick();

		ShadowActivity shadow = shadowOf(login);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("key_verified", false));
		assertNull(nextActivity(login));
	}
}
