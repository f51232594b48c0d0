/*
 * Turns one build choice, the VERSION constant, into per-build values: package id, visible version
 * label, store share link, database file name, campaign tag and whether the demo limit applies.
 * Each getter switches on VERSION, so editing that one constant changes all of them together. The
 * default branches are reached only if a Version constant gets no case of its own, and then give
 * the demo values, or the full database name. It also builds campaign-tagged store and website
 * links and creates the app's folder on external storage.
 */
package cz.jalsalin.android.rem.free.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Responsible for handling specific app version, files
 * 
 */
public class VersionHandler {

    /**
     * Never instantiated; all members are static.
     */
    private VersionHandler() {
    }

    /**
     * Folder name on external storage
     */
    private static final String APP_FOLDER = "restaurant-em";

    /**
     * Package id of selected version
     */
    private static final String PACKAGE_ID_DEMO = "cz.jalsalin.android.rem.free";
    private static final String PACKAGE_ID_FULL = "cz.jalsalin.android.rem.pro";
    private static final String PACKAGE_ID_DEV = "cz.jalsalin.android.rem.free";
    
    private static final String FACEBOOK_PAGE = "https://www.facebook.com/example-app-page";
    private static final String GOOLGE_PLUS_PAGE = "https://plus.google.com/000000000000000000000";
    private static final String TWITTER_PAGE = "https://twitter.com/example_app";
    
    private static final String SHARE_APP_LINK_FULL = "https://play.google.com/store/apps/details?id=cz.jalsalin.android.rem.pro";
    private static final String SHARE_APP_LINK_DEV = "https://play.google.com/store/apps/details?id=cz.jalsalin.android.rem.free";
    private static final String SHARE_APP_LINK_DEMO = "https://play.google.com/store/apps/details?id=cz.jalsalin.android.rem.free";
    
    private static final String WEBSITE_URL = "http://app-site.example/";

    /**
     * Visible version code
     */
    private static final String VERSION_CODE_DEMO = "v1.0.0/FREE";
    private static final String VERSION_CODE_FULL = "v1.0.0/PRO";
    private static final String VERSION_CODE_DEV = "v0.1.5/DEV";

    /**
     * FULL and DEMO use the same file name, while DEV has its own.
     */
    private static final String DATABASE_NAME_FULL = "rem.db";
    private static final String DATABASE_NAME_DEMO = "rem.db";
    private static final String DATABASE_NAME_DEV = "beersheet.db";

    /**
     * Returned by getDemoLimit; it matters only where checkLimit is true.
     */
    private static final int DEMO_LIMIT = 5;
    private static final int RATE_DIALOG_DELAY = 10;

    /**
     * Campaign link utm_source
     */
    private static final String UTM_SOURCE = "rem_app";

    /**
     * Campaign link utm_medium
     */
    private static final String UTM_MEDIUM = "app_link";

    /**
     * Campaign link utm_campaign
     */
    private static final String UTM_CAMPAIGN_FULL = "rem_full";
    private static final String UTM_CAMPAIGN_DEMO = "rem_demo";
    private static final String UTM_CAMPAIGN_DEV = "rem_dev";

    /**
     * Read by every switch below; this is the single place that selects the build.
     */
    private static final Version VERSION = Version.DEMO;

    public enum Version {
	DEMO, FULL, DEV;
    }

    public static File getAppDirectory() throws IOException {
	File dir;
	boolean result = true;
	// mkdir creates only the last path element, so the external storage root must already exist.
	dir = new File(Environment.getExternalStorageDirectory() + "/" + APP_FOLDER);
	if (!dir.exists()) {
	    result = dir.mkdir();
	}
	// result stays true when the folder already exists, so only a failed mkdir throws, and with no
	// message.
	if (!result) {
	    throw new IOException();
	}
	return dir;
    }

    public static int getDemoLimit() {
	return DEMO_LIMIT;
    }

    /**
     * In DEV builds this returns the same id as in DEMO.
     */
    public static String getPackageId() {
	String packageId;
	switch (VERSION) {
	case FULL:
	    packageId = PACKAGE_ID_FULL;
	    break;
	case DEMO:
	    packageId = PACKAGE_ID_DEMO;
	    break;
	case DEV:
	    packageId = PACKAGE_ID_DEV;
	    break;
	default:
	    packageId = PACKAGE_ID_DEMO;
	    break;
	}
	return packageId;
    }

    public static Version getVeraion() {
	return VERSION;
    }

    /**
     * Returns the full package id whatever VERSION is, unlike getPackageId.
     */
    public static String getFullVersionPackageId() {
	return PACKAGE_ID_FULL;
    }

    /**
     * Returns a label such as v1.0.0/FREE, not the platform's numeric version code.
     */
    public static String getVersionCode() {
	String versionCode;
	switch (VERSION) {
	case FULL:
	    versionCode = VERSION_CODE_FULL;
	    break;
	case DEMO:
	    versionCode = VERSION_CODE_DEMO;
	    break;
	case DEV:
	    versionCode = VERSION_CODE_DEV;
	    break;
	default:
	    versionCode = VERSION_CODE_DEMO;
	    break;
	}
	return versionCode;
    }

    public static String getAppShareLink() {
	String shareLink;
	switch (VERSION) {
	case FULL:
	    shareLink = SHARE_APP_LINK_FULL;
	    break;
	case DEMO:
	    shareLink = SHARE_APP_LINK_DEMO;
	    break;
	case DEV:
	    shareLink = SHARE_APP_LINK_DEV;
	    break;
	default:
	    shareLink = SHARE_APP_LINK_DEMO;
	    break;
	}
	return shareLink;
    }

    public static String getWebsiteUrl() {
	return WEBSITE_URL;
    }

    /**
     * Retrieves utm_campaign regarding to app's version
     * 
     * @return Returns utm_campaign
     */
    public static String getUtmCampaign() {
	String utmCampaign;
	switch (VERSION) {
	case FULL:
	    utmCampaign = UTM_CAMPAIGN_FULL;
	    break;
	case DEMO:
	    utmCampaign = UTM_CAMPAIGN_DEMO;
	    break;
	case DEV:
	    utmCampaign = UTM_CAMPAIGN_DEV;
	    break;
	default:
	    utmCampaign = UTM_CAMPAIGN_DEMO;
	    break;
	}
	return utmCampaign;
    }

    /**
     * Retrieves database schema name referring to app's version
     * 
     * @return Database schema name
     */
    public static String getDatabaseName() {
	String databaseName;
	switch (VERSION) {
	case FULL:
	    databaseName = DATABASE_NAME_FULL;
	    break;
	case DEMO:
	    databaseName = DATABASE_NAME_DEMO;
	    break;
	case DEV:
	    databaseName = DATABASE_NAME_DEV;
	    break;
	default:
	    databaseName = DATABASE_NAME_FULL;
	    break;
	}
	return databaseName;
    }

    /**
     * True only for DEMO, since the other two of the three versions are excluded.
     */
    public static boolean checkLimit() {
	return VERSION != Version.FULL && VERSION != Version.DEV;
    }

    /**
     * Retrieves campaign referer version of web link
     * 
     * @param packageTarget
     *            Package id of the app to link to
     * @return Store link with referrer parameters
     */
    public static String getCampaignAppUrl(String packageTarget) {
	// The referrer value is URL-encoded, with %3D for = and %26 for &, so all utm fields arrive
	// inside the single referrer parameter; utm_source is this build's package id, so a DEMO build
	// linking to the full package names the demo id as source.
	return "https://play.google.com/store/apps/details?id=" + packageTarget + "&referrer=utm_source%3D" + VersionHandler.getPackageId() + "%26utm_medium%3Dapp%26utm_campaign%3Djr";
    }

    public static String getCampaignWebsiteUrl() {
	// Unlike the store link, these are plain query parameters, and only utm_campaign changes with
	// the build, e.g. rem_demo for DEMO.
	return VersionHandler.getWebsiteUrl() + "?utm_source=" + UTM_SOURCE + "&utm_medium=" + UTM_MEDIUM + "&utm_campaign=" + getUtmCampaign();
    }
    
    /**
     * Retrieves number of refreshes to pass until show review dialog
     * 
     * @return Number of refreshes
     */
    public static int getRateDialogDelay() {
	return RATE_DIALOG_DELAY;
    }

    /**
     * Retrieves facebook page address
     * 
     * @return Facebook page
     */
    public static String getFacebookPage() {
	return FACEBOOK_PAGE;
    }
    
    public static String getGooglePlusPage() {
	return GOOLGE_PLUS_PAGE;
    }
    
    public static String getTwitterPage() {
	return TWITTER_PAGE;
    }
}
