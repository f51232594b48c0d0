/*
 * Shows the about screen. onCreate fills the version label and registers this activity as the
 * single click listener for each tappable row; the buy row is shown only when VersionHandler
 * reports the DEMO version. onClick matches the clicked view by identity against the stored row
 * fields and calls a private action. Each action first sends an analytics event under SCREEN_ABOUT
 * and then starts another activity from a URL or intent. A Facebook UiLifecycleHelper is created
 * in onCreate and is passed every lifecycle call and activity result, so a pending share dialog
 * can report completion or error back as analytics events.
 */
package cz.jalsalin.android.rem.free.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.moreapps.MoreAppsActivity;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.VersionHandler;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * Activity with about application.
 */
public class AboutActivity extends SherlockFragmentActivity implements ISimpleDialogListener,
					Session.StatusCallback, View.OnClickListener {
	private static final String TAG = AboutActivity.class.getName();
	
	private View mShare;
	private View mShareOnFacebook;
	private View mMoreApps;
	private View mFeedback;
	private View mReview;
	private View mWebsite;
	private View mBuyFullVersion;
	private View mFollowFacebook;
	private View mFollowGplus;
	private View mFollowTwitter;

	/**
	 * Created in onCreate and then passed every lifecycle callback and activity result below,
	 * which lets it follow a share dialog across its round trip.
	 */
	private UiLifecycleHelper uiHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		GuiHandler.changeGlowEffect(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Facebook lifecycle helper
		uiHelper = new UiLifecycleHelper(this, this);
		// Passing the saved state lets the helper restore a pending call after the activity is
		// recreated; it pairs with the onSaveInstanceState override below.
		uiHelper.onCreate(savedInstanceState);
		
		TextView appVersion = (TextView)findViewById(R.id.about_appVersion);
		// The label shows whatever string getVersionCode returns; sendFeedback puts the same value
		// in its subject line.
		appVersion.setText(VersionHandler.getVersionCode());
		
		mShareOnFacebook = (LinearLayout)findViewById(R.id.about_fb_share);
		mShare = (LinearLayout)findViewById(R.id.about_share);
		mMoreApps = (LinearLayout)findViewById(R.id.about_moreApps);
		mFeedback = (LinearLayout)findViewById(R.id.about_feedback);
		mReview = (LinearLayout)findViewById(R.id.about_review);
		mWebsite = (LinearLayout)findViewById(R.id.about_homePage);
		mFollowFacebook = findViewById(R.id.about_follow_facebook);
		mFollowGplus = findViewById(R.id.about_follow_gplus);
		mFollowTwitter = findViewById(R.id.about_follow_twitter);
		
		mShareOnFacebook.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mMoreApps.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mReview.setOnClickListener(this);
		mWebsite.setOnClickListener(this);
		mFollowFacebook.setOnClickListener(this);
		mFollowGplus.setOnClickListener(this);
		mFollowTwitter.setOnClickListener(this);
		
		mBuyFullVersion = (LinearLayout)findViewById(R.id.about_buyFullVersion);
		// Only the DEMO version shows the buy row and gives it a listener; in other versions the
		// row is GONE and never produces clicks.
		if(VersionHandler.getVeraion() == VersionHandler.Version.DEMO) {
			mBuyFullVersion.setVisibility(View.VISIBLE);
			mBuyFullVersion.setOnClickListener(this);
		} else {
			mBuyFullVersion.setVisibility(View.GONE);
		}
	}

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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // The helper matches the result to the share dialog it tracks and reports the outcome
	    // through this callback, which only records analytics; no UI reacts to a finished or
	    // failed share here.
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
		        Analytics.sendEvent(AboutActivity.this, Analytics.SCREEN_ABOUT, "on_facebook_share", "facebook_share_error");
	        }

	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
		        Analytics.sendEvent(AboutActivity.this, Analytics.SCREEN_ABOUT, "on_facebook_share", "facebook_share_complete");
	        }
	    });
	}
	
	private void buyFullVarsion() {
		Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "buy_full_version");
		// Opens the campaign URL built from the full version's package id; reviewApp follows the
		// same path with this app's own package id.
		String url = VersionHandler.getCampaignAppUrl(VersionHandler.getFullVersionPackageId());
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	private void reviewApp() {
		Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "review");
		String url = VersionHandler.getCampaignAppUrl(VersionHandler.getPackageId());
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	private void visitHomepage() {
		Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "website");
		String url = VersionHandler.getCampaignWebsiteUrl();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	/**
	 * Take user to email client for send feedback on app.
	 */
	private void sendFeedback() {
		Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "feedback");
		Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 MIME type limits the chooser to apps that handle email messages.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL ,
                new String[]{getString(R.string.app_feedback_email)});
        // For example, if getVersionCode returns "1.2" the subject becomes "Feedback - REM 1.2".
        String subject = "Feedback - REM " + VersionHandler.getVersionCode();
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT   , "");
        // When starting the chooser throws ActivityNotFoundException, a short toast about the
        // missing email client is shown instead of crashing.
        try {
            startActivity(Intent.createChooser(i, getString(R.string.about_feedback_chooseEmailClient)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.about_feedback_noEmailClient), Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Share app on facebook.
	 */
	private void shareOnFacebook() {
		// The broad catch covers any failure while building or presenting the share dialog; the
		// user then gets an error dialog and a failure event is sent instead of the normal share
		// flow.
		try {
			Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "facebook_share");
		    FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
	    			.setLink(VersionHandler.getAppShareLink())
	    			.build();
			// present() returns a pending call that the helper must track; without it,
			// onActivityResult could not deliver the share outcome to its callback.
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} catch (Exception e) {
			Dialogs.show(this, getSupportFragmentManager(), R.string.about_fb_sahreErrorTitle, R.string.about_fb_sahreErrorMessage);
			Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "facebook_share_failed");
		}
	}
	
	private void share() {
		Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "share");
		// Plain-text share through the system chooser: the app share link is the body and a
		// localized message is the subject, so it does not depend on the Facebook SDK.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, VersionHandler.getAppShareLink());
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_share_message));
		startActivity(Intent.createChooser(intent, getString(R.string.about_share_dialogTitle)));
	}
	
	private void showMoreApps() {
		Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "more_apps");
		Intent intent = new Intent(this, MoreAppsActivity.class);
		startActivity(intent);
	}
	
	private void followOnFacebook() {
		Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "facebook_page");
		// The three follow actions differ only in which VersionHandler URL they open and which
		// event name they send.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(VersionHandler.getFacebookPage()));
		startActivity(browserIntent);
	}
	
	private void followOnGooglePlus() {
		Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "gplus_page");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(VersionHandler.getGooglePlusPage()));
		startActivity(browserIntent);
	}
	
	private void followOnTwitter() {
		Analytics.sendEvent(this, Analytics.SCREEN_ABOUT, "twitter_page");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(VersionHandler.getTwitterPage()));
		startActivity(browserIntent);
	}
	
	/**
	 * Required by Session.StatusCallback, which the lifecycle helper receives as this activity;
	 * session state changes are ignored.
	 */
	@Override
	public void call(Session session, SessionState state, Exception exception) {
	}

	/**
	 * Dialog button clicks on this screen are ignored; both callbacks exist only to satisfy
	 * ISimpleDialogListener.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference with the fields set in onCreate, and a click from any
		// other view does nothing; mBuyFullVersion can only match in the DEMO version, where its
		// listener is set.
		if(v == mFeedback) {
			sendFeedback();
		} else if(v == mShare) {
			share();
		} else if(v == mShareOnFacebook) {
			shareOnFacebook();
		} else if(v == mWebsite) {
			visitHomepage();
		} else if(v == mReview) {
			reviewApp();
		} else if(v == mBuyFullVersion) {
			buyFullVarsion();
		} else if(v == mMoreApps) {
			showMoreApps();
		} else if(v == mFollowFacebook) {
			followOnFacebook();
		} else if(v == mFollowGplus) {
			followOnGooglePlus();
		} else if(v == mFollowTwitter) {
			followOnTwitter();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics activity tracking is bracketed by onStart and onStop, so it covers only the
		// time the screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	  protected void onResume() {
	    super.onResume();
	    // This and the following overrides call the superclass first and then the Facebook helper,
	    // keeping the helper's state in step with the activity.
	    uiHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}
}
