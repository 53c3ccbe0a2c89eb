/*
 * A single-method callback that passes a boolean state to whoever implements it.
 */
package com.tj.activities.datetime;

/**
 * Callback receiving a boolean state.
 */
public interface DatePickerCallbacks {
  void onResult(boolean state);
}
