// Stand-in for the analytics service's entry point (analytics services are not rebuilt here): it makes local trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * The property ID is ignored here, unlike the library, which ties the tracker to it.
	 */
	public Tracker newTracker(String propertyId) {
		return new Tracker();
	}
}
