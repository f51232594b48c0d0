/*
 * Tests the About screen reached the way a user reaches it, from the side menu of the place list,
 * and checks the intent each entry starts. click unwraps a chooser to its inner intent, so the
 * email and share tests can check type and extras directly. The URL entries are checked in one
 * table-driven loop, and the last test follows into the more-apps list and taps its only row.
 */
package cz.jalsalin.android.rem.free.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.moreapps.MoreAppsActivity;
import cz.jalsalin.android.rem.free.util.VersionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/** Opens About as the app does: from the place list's side menu. */
	private static AboutActivity openAbout() {
		PlaceListActivity list = Robolectric.buildActivity(PlaceListActivity.class).setup().get();
		// Lets posted main-thread work finish before the side menu entry is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		list.findViewById(R.id.mainSideNav_about).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
	}

	/** Clicks the view and returns the intent it started; a chooser gives its target intent. */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// The click must start an activity; with none, next is null and reading its action throws.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return Intent.ACTION_CHOOSER.equals(next.getAction())
				? (Intent) next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
	}

	@Test
	public void showsVersionCode() {
		TextView version = (TextView) openAbout().findViewById(R.id.about_appVersion);
		assertEquals(VersionHandler.getVersionCode(), version.getText().toString());
	}

	@Test
	public void feedbackOpensEmailChooser() {
		AboutActivity about = openAbout();
		Intent mail = click(about, R.id.about_feedback);
		// message/rfc822 marks the intent as an email message.
		assertEquals("message/rfc822", mail.getType());
		assertEquals(about.getString(R.string.app_feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void shareOpensTextChooserWithLink() {
		Intent share = click(openAbout(), R.id.about_share);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(VersionHandler.getAppShareLink(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookShareWithoutFacebookAppReportsFailure() {
		AboutActivity about = openAbout();
		about.findViewById(R.id.about_fb_share).performClick();
		// With no such app in the test environment the button shows an error dialog once posted
		// work runs, and it starts nothing.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals(about.getString(R.string.about_fb_sahreErrorTitle), dialog.getTitle().toString());
		assertEquals(about.getString(R.string.about_fb_sahreErrorMessage), dialog.getMessage().toString());
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void pageEntriesOpenTheirUrls() {
		AboutActivity about = openAbout();
		// The full-version entry is expected to be shown in this build.
		assertTrue(about.findViewById(R.id.about_buyFullVersion).isShown());
		// Each row pairs a view id with the URL its view intent must carry.
		Object[][] entries = {
				{ R.id.about_follow_facebook, VersionHandler.getFacebookPage() },
				{ R.id.about_follow_gplus, VersionHandler.getGooglePlusPage() },
				{ R.id.about_follow_twitter, VersionHandler.getTwitterPage() },
				{ R.id.about_homePage, VersionHandler.getCampaignWebsiteUrl() },
				{ R.id.about_review, VersionHandler.getCampaignAppUrl(VersionHandler.getPackageId()) },
				{ R.id.about_buyFullVersion, VersionHandler.getCampaignAppUrl(VersionHandler.getFullVersionPackageId()) } };
		for (Object[] entry : entries) {
			// Each click takes one intent off the queue, so every entry is checked against its own
			// start.
			Intent view = click(about, (Integer) entry[0]);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(entry[1], view.getDataString());
		}
	}

	@Test
	public void moreAppsListsFullVersionAndOpensItsStorePage() {
		Intent intent = click(openAbout(), R.id.about_moreApps);
		assertEquals(MoreAppsActivity.class.getName(), intent.getComponent().getClassName());
		MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
		ListView list = more.getListView();
		// Zero specs are UNSPECIFIED; measuring and laying out makes the ListView create its row
		// views, without which getChildCount would be 0.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(1, list.getChildCount());
		assertEquals(more.getString(R.string.moreApps_fullVersion), ((TextView) list.getChildAt(0)).getText().toString());

		// Tapping row 0 goes through onListItemClick, which maps position 0 to the full version's
		// package id.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent store = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(VersionHandler.getCampaignAppUrl(VersionHandler.getFullVersionPackageId()), store.getDataString());
	}
}
