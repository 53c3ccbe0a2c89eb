// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common):
// reports the services as available so the app's analytics code runs.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
