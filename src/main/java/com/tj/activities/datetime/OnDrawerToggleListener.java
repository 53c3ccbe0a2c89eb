/*
 * Callbacks a host activity implements so DatePickerFragment can return the formatted date and
 * signal that picking is complete.
 */
package com.tj.activities.datetime;

/**
 * Activity interface used for callback handling by date picker fragments
 */
public interface OnDrawerToggleListener {
  void onDateSelected(String date);
  void onDateDone();
}
