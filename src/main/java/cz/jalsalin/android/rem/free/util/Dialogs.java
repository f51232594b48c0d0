/*
 * Shows dialogs through SimpleDialogFragment, using the activity both as host and as the context
 * that turns string resource ids into text.
 */
package cz.jalsalin.android.rem.free.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cz.jalsalin.android.rem.free.R;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * Class for convenient dialogs invocation
 */
public class Dialogs {
    
    /**
     * Throws the platform's resource-not-found exception when the id names no string.
     */
    public static String str(Context context, int strId) {
	return context.getString(strId);
    }
    
    /**
     * Uses a fixed request code of 123456; choose the overload taking requestCode when results of
     * several dialogs must be told apart.
     */
    public static void showYesNo(FragmentActivity activity, FragmentManager fm, int title, int message) {
	SimpleDialogFragment.show(
		activity, 
		null,
		123456,
		str(activity, message), str(activity, title), 
		str(activity, R.string.gen_yes), str(activity, R.string.gen_no), false);
    }
    
    /**
     * Message text goes before the title in the library call, as in every overload here.
     */
    public static void showYesNo(FragmentActivity activity, FragmentManager fm, int title, int message, int requestCode) {
	SimpleDialogFragment.show(
		activity, 
		null,
		requestCode,
		str(activity, message), str(activity, title), 
		str(activity, R.string.gen_yes), str(activity, R.string.gen_no), false);
    }
    
    /**
     * Same as the yes/no variant except that both button labels come from the caller, positive
     * first, then neutral.
     */
    public static void showTwoChoice(FragmentActivity activity, FragmentManager fm, int title, int message, int requestCode,
	    int positiveButton, int neutralButton) {
	SimpleDialogFragment.show(
		activity, 
		null,
		requestCode,
		str(activity, message), str(activity, title), 
		str(activity, positiveButton), str(activity, neutralButton), false);
    }
    
    /**
     * Passes the raw message and title resource ids, message first, to the library's id-taking
     * overload.
     */
    public static void show(FragmentActivity activity, FragmentManager fm, int title, int message) {
	SimpleDialogFragment.show(
		activity, 
		null,
		message,
		title);
    }
    
    public static void show(FragmentActivity activity, int title, int message) {
	SimpleDialogFragment.show(
		activity, 
		null,
		message,
		title);
    }
    
    /**
     * Takes text the caller has already resolved instead of resource ids.
     */
    public static void show(FragmentActivity activity, String title, String message) {
	SimpleDialogFragment.show(
		activity, 
		null,
		message,
		title);
    }

}
