/*
 * Application object that starts crash reporting and hands out analytics trackers. ACRA is
 * initialised in onCreate from the settings in the class annotation, which send reports by mail
 * and show a toast from a string resource.
 */
package com.tj.activities;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.rvg.timejotpro.R;

import java.util.HashMap;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "",
mailTo = "feedback@app.example",
mode = ReportingInteractionMode.TOAST,
resToastText = R.string.crash_toast_text)
public class TJApplication extends Application {

    //Need this for analytics
    HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    //This will let us track the app or global
    synchronized Tracker getTracker(TrackerType trackerId) {
        // Creates one tracker per type on first request and caches it, so repeated calls return
        // the same instance. synchronized keeps two threads from both creating one for the same
        // type. APP_TRACKER is configured from an XML resource, and any other type from a tracking
        // id string.
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            Tracker t = (trackerId == TrackerType.APP_TRACKER) ? analytics
                    .newTracker(R.xml.app_tracker) :
                    analytics.newTracker("UA-00000000-0");
            
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
    }

}
