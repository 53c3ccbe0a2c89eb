// Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics):
// hands out trackers and accepts activity start/stop reports; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Tracker configured from an XML resource (the resource isn't read). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** Tracker for a tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
