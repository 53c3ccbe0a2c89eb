package com.tj.activities.datetime;

/**
 * Activity interface used for callback handling by time picker fragments
 * 
 */
public interface ActivityCallbacks {
  void onTimeSelected(String time);
  void onTimeDone();
}
