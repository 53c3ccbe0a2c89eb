/*
 * Shows a themed time picker dialog and reports the chosen time to the host activity. The dialog
 * is filled from the "sortabletime" argument when one is given, and from TimeFormatter values when
 * it is not. The host must implement ActivityCallbacks, because onAttach casts the activity to it
 * and onTimeSet calls onTimeSelected before onTimeDone. Whether the dialog uses a 24-hour clock
 * depends on AppConfig.timeFormat.
 */
package com.tj.activities.datetime;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.tj.format.AppConfig;
import com.tj.settings.ThemeUtils;
import com.tj.time.TimeFormatter;

/**
 * 
 * Fragment to select a time through TimePickerDialog
 * 
 */
public class TimePickerFragment extends DialogFragment implements
    TimePickerDialog.OnTimeSetListener {

  /**
   * Null when the arguments have no "sortabletime" entry, which selects the fallback branch in
   * onCreateDialog.
   */
  private String   sortableTime = null;
  private ActivityCallbacks listener;

  /**
   * Initialize activity listener for selected times
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Store the listener // This handles all callback interaction
    listener = (ActivityCallbacks ) activity;
  }

  /**
   * Initialize time data field on create
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Arguments must be set beforehand, as TimeDatePicker.showTimePicker does; without a bundle,
    // getArguments() returns null and this line throws.
    sortableTime = getArguments().getString("sortabletime");
    super.onCreate(savedInstanceState);
  }

  /**
   * Create the TimePickerDialog shown by this fragment
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // The theme comes from ThemeUtils with the same argument DatePickerFragment passes, so both
    // dialogs share one style.
    int theme = ThemeUtils.getDialogTheme(getActivity(), 1);

    // Use the current time as default values for the dialog.
    int hour, minute;

    // Use values for selected time
    if (sortableTime != null) {
      // Part 0 is read as the hour and part 1 as the minute; a part that is not numeric makes
      // parseInt throw NumberFormatException.
      hour = Integer.parseInt(TimeFormatter.pickTimePart(sortableTime, 0));
      // Minutes are used as stored; unlike months in the date picker, they need no offset.
      minute = Integer.parseInt(TimeFormatter.pickTimePart(sortableTime, 1));
    } else {
      // Use extracts of current date and time.
      TimeFormatter timeExtract = new TimeFormatter();
      hour = timeExtract.getHourValue();
      minute = timeExtract.getMinuteValue();
    }

    // Set 24 hour view option
    boolean is24Hour = false;
    // Use the 24 hour view when the configured value is "2"
    if (AppConfig.timeFormat.equals("2"))
      is24Hour = true;

    // Create and return a new instance of TimePickerDialog
    return new TimePickerDialog(getActivity(), theme, this, hour, minute,
        is24Hour);
  }

  /**
   * Callback after successful user selection of a time.
   * 
   * @param view
   *          Reference to the time picker.
   * @param hourOfDay
   *          Hour selected by user.
   * @param minute
   *          Minute selected by user.
   */
  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    // Combine selected values into a string representing time
    String combinedTimeString = "" + hourOfDay + " : " + minute;
    // Convert time string to presentation format
    String timeStringPretty = TimeFormatter.formatClockDisplay(combinedTimeString);
    // Update target activity with selected time
    listener.onTimeSelected(timeStringPretty);

    //Done picking, tell the activity
    listener.onTimeDone();
  }

}
