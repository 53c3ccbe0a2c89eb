package com.tj.activities;

//Used to communicate with Google Analytics.
public enum TrackerType {
    APP_TRACKER, GLOBAL_TRACKER
}
