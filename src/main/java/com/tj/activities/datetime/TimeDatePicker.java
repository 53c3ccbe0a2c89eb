/*
 * Base fragment for screens that edit a date and a time. Subclasses call showDatePicker or
 * showTimePicker, which start the dialog fragments with the current stored value as an argument.
 * The host activity later pushes the formatted results back through setDateText and setTimeText.
 * The layout must contain the time_value, date_value and reminder_tooltip views, because each is
 * looked up by id and used without a null check.
 */
package com.tj.activities.datetime;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rvg.timejotpro.R;

/**
 * Abstract superclass used by fragments showing the date picker and time picker.
 *
 */
public abstract class TimeDatePicker extends Fragment implements View.OnClickListener {

  /**
   * Subclasses must implement this method to refresh the view display.
   */
  public abstract void refreshDisplay();

  /**
   * Updates the time in the fragment view
   * 
   * @param timePretty
   * Time string ready for display
   */
  public void setTimeText(final String timePretty) {
    // Put formatted time in the view
    TextView editTime = (TextView) getView().findViewById(R.id.time_value);
    // This needs the fragment's view to exist, since the lookup above goes through getView().
    editTime.setText(timePretty);
    // Clearing the error removes any validation mark left on the field now that it holds a picked
    // value.
    editTime.setError(null);
    editTime.clearFocus();
  }

  /**
   * Updates the date in the fragment view
   * 
   * @param datePretty
   * Date string ready for display
   */
  public void setDateText(final String datePretty) {
    // Put formatted date in the view
    final TextView editDate = (TextView) getView().findViewById(R.id.date_value);
    editDate.setText(datePretty);
    editDate.setError(null);
    editDate.clearFocus();
  }

  protected void showDatePicker(String sortableDate) {

    // Instantiate and show date picker
    DialogFragment newFragment = new DatePickerFragment();
    Bundle args = new Bundle();
    // A null value is allowed here; DatePickerFragment then falls back to TimeFormatter values.
    args.putString("sortabledate", sortableDate);
    newFragment.setArguments(args);
    // The "datePicker" tag identifies this dialog fragment in the fragment manager.
    newFragment.show(getFragmentManager(), "datePicker");
  }

  protected void showTimePicker(String sortableTime) {

      // Instantiate and show time picker
      DialogFragment newFragment = new TimePickerFragment();
      Bundle args = new Bundle();
      // A null value makes TimePickerFragment fall back to TimeFormatter values.
      args.putString("sortabletime", sortableTime);
      newFragment.setArguments(args);
      newFragment.show(getFragmentManager(), "timePicker");
  }

  /**
   * Handle clicks for the reminder tooltip
   */
  @Override
  public void onClick(View v) {
    // Only the tooltip button is handled; clicks from any other view are ignored.
    switch (v.getId()) {
      case R.id.reminder_tooltip:
        Toast t = Toast.makeText(getActivity(), getString(R.string.remind_me_tooltip),
            Toast.LENGTH_LONG);
        t.show();
        break;
      default:
        break;
    }
  }

  /**
   * Register top level button click callbacks
   */
  @Override
  public void onResume() {
    super.onResume();
    // The listener is registered in onResume, so it is attached again each time the fragment
    // returns to the foreground.
    ImageButton timeTip = (ImageButton) getView().findViewById(R.id.reminder_tooltip);
    timeTip.setOnClickListener(this);
  }

}
