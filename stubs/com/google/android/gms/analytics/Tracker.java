// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): a plain object.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}
