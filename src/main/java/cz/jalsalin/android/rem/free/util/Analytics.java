/*
 * Sends Google Analytics events through EasyTracker and defines fixed screen names for tracking.
 * The full sendEvent builds an event with MapBuilder.createEvent and sends it on the context's
 * tracker; the shorter overloads delegate to it, passing null for the label and value they omit.
 */
package cz.jalsalin.android.rem.free.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class Analytics {
	/**
	 * Fixed screen labels; reporting through these constants keeps each screen's name the same
	 * text at every call site.
	 */
	public final static String SCREEN_PLACE_LIST = "Place List";
	public final static String SCREEN_PLACE_DETAILS = "Place Details";
	public final static String SCREEN_PRICE_HISTORY = "Price History";
	public final static String SCREEN_SHEET_LIST = "Sheet List";
	public final static String SCREEN_NEW_SHEET = "New Sheet";
	public final static String SCREEN_SHEET = "Sheet";
	public final static String SCREEN_SHEET_DETAILS = "Sheet Details";
	public final static String SCREEN_NEW_CURRENCY = "New Currency";
	public final static String SCREEN_CURRENCY_LIST = "Currency List";
	public final static String SCREEN_CATEGORY_LIST = "Category List";
	public final static String SCREEN_CATEGORY_ICONS = "Category Icons";
	public final static String SCREEN_NEW_CATEGORY = "New Category";
	public final static String SCREEN_NEW_PASSWORD = "New Password";
	public final static String SCREEN_LOGIN = "Login";
	public final static String SCREEN_NEW_PLACE = "New Place";
	public final static String SCREEN_ITEM_LIST = "Item List";
	public final static String SCREEN_ITEM_DETAILS = "Item Details";
	public final static String SCREEN_NEW_ITEM = "New Item";
	public final static String SCREEN_MORE_APPS = "More Apps";
	public final static String SCREEN_STATISTICS = "Overall Statistics";
	public final static String SCREEN_PLACE_STATISTICS = "Place Statistics";
	public final static String SCREEN_PREFERENCE = "Preference";
	public final static String SCREEN_DEMO_LIMIT = "Demo Limit";
	public final static String SCREEN_ABOUT = "About";

	/**
	 * A null context sends nothing and raises no error; the label may be null, and the value is a
	 * boxed Long so callers can leave it out with null.
	 */
	public static void sendEvent(Context context, String category, String action, String label, Long value) {
		if (context != null) {
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			easyTracker.send(MapBuilder
			      .createEvent(category,     // Event category
			                   action,  // Event action
			                   label,   // Event label
			                   value)            // Event value
			      .build()
			  );
		}
	}
	
	/**
	 * Same as the full method with no event value.
	 */
	public static void sendEvent(Context context, String category, String action, String label) {
		sendEvent(context, category, action, label, null);
	}
	
	/**
	 * Sends only the category and action; the label and value are null.
	 */
	public static void sendEvent(Context context, String category, String action) {
		sendEvent(context, category, action, null, null);
	}
}
