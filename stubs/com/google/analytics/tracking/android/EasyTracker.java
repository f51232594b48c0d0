/*
 * A small stand-in written for this project for an analytics library that no package registry
 * serves. It holds only the members the app calls, logs what it is given and sends nothing.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Tracker that writes screens and events to the log.
 */
public class EasyTracker {

	private static final String TAG = "EasyTracker";

	private static EasyTracker sInstance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d(TAG, "activityStop " + activity.getClass().getSimpleName());
	}

	public void send(Map<String, String> params) {
		Log.d(TAG, "send " + params);
	}
}
