/*
 * A small stand-in written for this project for an analytics library that no package registry
 * serves. It holds only the members the app calls.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the fields of one hit for {@link EasyTracker#send(Map)}.
 */
public class MapBuilder {

	private final Map<String, String> mMap = new LinkedHashMap<String, String>();

	/**
	 * @param label may be null
	 * @param value may be null
	 */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.mMap.put("type", "event");
		builder.mMap.put("category", category);
		builder.mMap.put("action", action);
		builder.mMap.put("label", label);
		builder.mMap.put("value", value == null ? null : String.valueOf(value));
		return builder;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(mMap);
	}
}
