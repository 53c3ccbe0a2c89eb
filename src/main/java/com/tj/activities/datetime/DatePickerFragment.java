/*
 * Shows a themed date picker dialog and hands the chosen date back to the hosting activity. The
 * dialog is filled from the "sortabledate" argument when one is given, and from TimeFormatter
 * values when it is not. The host must implement OnDrawerToggleListener, since onAttach casts the
 * activity to it and onDateSet calls onDateSelected and then onDateDone. The dialog counts months
 * from zero, so one is subtracted when loading a date and added back before formatting.
 */
package com.tj.activities.datetime;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.tj.settings.ThemeUtils;
import com.tj.time.TimeFormatter;

/**
 * 
 * Fragment to select a date through DatePickerDialog
 * 
 */
public class DatePickerFragment extends DialogFragment implements
    DatePickerDialog.OnDateSetListener {

  /**
   * Stays null when the argument bundle has no "sortabledate" entry, and that sends onCreateDialog
   * to its fallback branch.
   */
  private String sortableDate = null;
  private OnDrawerToggleListener  listener;

  /**
   * Initialize activity listener for selected dates
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Store the listener // This handles all callback interaction
    listener = (OnDrawerToggleListener) activity;
  }

  /**
   * Initialize date data field on create
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Arguments must be set before creation, as TimeDatePicker.showDatePicker does; without a
    // bundle, getArguments() returns null and this line throws.
    sortableDate = getArguments().getString("sortabledate");
    super.onCreate(savedInstanceState);
  }

  /**
   * Create the DatePickerDialog shown by this fragment
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Activity activity = getActivity();
    int theme = ThemeUtils.getDialogTheme(activity, 1);

    int year, month, day;

    // Load values for selected date
    if (sortableDate != null) {
      // Parts 0, 1 and 2 of the stored date are read as year, month and day; a part that is not an
      // integer makes parseInt throw NumberFormatException.
      year = Integer.parseInt(TimeFormatter.pickDatePart(sortableDate, 0));
      // Converts to the dialog's zero-based month: a stored month of 3 becomes 2.
      month = Integer.parseInt(TimeFormatter.pickDatePart(sortableDate, 1)) - 1;
      day = Integer.parseInt(TimeFormatter.pickDatePart(sortableDate, 2));
    } else {
      // No date passed in. Use current date.
      TimeFormatter timeExtract = new TimeFormatter();
      year = timeExtract.getYearValue();
      month = timeExtract.getMonthValue() - 1;
      day = timeExtract.getDayValue();
    }

    // Passing this registers onDateSet as the receiver of the user's choice.
    return new DatePickerDialog(activity, theme, this, year, month, day);
  }

  /**
   * Callback after successful user selection of a date.
   * 
   * @param dialog
   *          Reference to the date picker.
   * @param year
   *          Year selected by user.
   * @param month
   *          Month selected. 0 indexed.
   * @param day
   *          Day selected by user.
   */
  @Override
  public void onDateSet(DatePicker dialog, int year, int month, int day) {
    // Convert date elements to a string of the form year / month / day
    String combinedDateString = "" + year + " / " + (month + 1) + " / " + day;
    // The string given to the formatter has the form "year / month / day" with a one-based month,
    // so dialog month 0 is written as 1.
    String dateStringPretty = TimeFormatter.formatDateString(combinedDateString);
    // The value is reported before onDateDone, so the host already holds the new date when it is
    // told that picking has finished.
    listener.onDateSelected(dateStringPretty);
    listener.onDateDone();
  }

}
