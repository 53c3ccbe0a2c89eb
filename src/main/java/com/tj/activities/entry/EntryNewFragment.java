/*
 * Creates a new entry for the item named in the "item_name" and "item_id" arguments. onResume
 * fills the date and time with the current values on a fresh view, attaches the listeners and runs
 * refreshDisplay. refreshDisplay and onCheckedChanged allow a reminder only for a time that is
 * still ahead. saveNewEntry validates the fields, trims the notes and inserts a new Reminder. On
 * success it schedules or cancels an alarm under the returned id, then hides the keyboard and pops
 * the back stack. A failed insert shows a toast and keeps the form open.
 */
package com.tj.activities.entry;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.model.Reminder;
import com.tj.activities.TJActivity;
import com.tj.activities.datetime.TimeDatePicker;
import com.tj.activities.reminder.ReminderScheduler;
import com.tj.db.dao.EntryDao;
import com.tj.time.ElapsedSinceText;
import com.tj.time.TimeFormatter;

public class EntryNewFragment extends TimeDatePicker 
									implements  View.OnClickListener,
													 			  CompoundButton.OnCheckedChangeListener {	
	
	private String itemName;
	private int itemId;	
	private CheckBox reminderCheckBox = null;
	/**
	 * date and time are overwritten from the fields on every save and check, so they only mirror
	 * the views.
	 */
	private String date = null;
	private String time = null;	
	private String notes = null;
	private TextView dateField = null;
	private TextView timeField = null;

	/**
	 * Reads the current text of the fields assigned in onResume, so it can only run after
	 * onResume.
	 */
	private void saveNewEntry() {	
		
		date = dateField.getText().toString();
		time = timeField.getText().toString();
		
		EditText notesField = (EditText) getView().findViewById(R.id.notes_value);		
		notes = notesField.getText().toString();
		// Only the notes are trimmed; date and time are saved exactly as the fields show them.
		notes = notes.trim();
		
		//do validation here
		boolean valid = true;
		
		// Both checks run before returning, so both empty fields are marked in one attempt.
		if (date == null || date.isEmpty()) {
			String error = getString(R.string.empty_error, getString(R.string.date));
			dateField.setError(error);
			valid = false;
		}
		if (time == null || time.isEmpty()) {
			String error = getString(R.string.empty_error, getString(R.string.time));
			timeField.setError(error);
			valid = false;
		}
		if (!valid) {
			return;
		}
		boolean reminderChecked = reminderCheckBox.isChecked();
		// The reminder flag is stored as 1 or 0.
		int reminderValue = reminderChecked ? 1 : 0;	
		Reminder reminder = new Reminder(itemId, date, time, reminderValue, notes);		
		Activity activity = getActivity();
		// insertEntry returns the new row id, or -1 when the insert failed.
		int entryId = EntryDao.insertEntry(activity, reminder);
		if (entryId != -1) {
			// Checked boxes schedule an alarm keyed by the new entry id; unchecked ones cancel
			// with that id.
			if (reminderChecked) {
				//schedule reminder
				new ReminderScheduler(activity).scheduleReminder(itemId, itemName, 
						notes, date, time, entryId);
			} else {
				//cancel reminder
				new ReminderScheduler(activity).cancelReminder(entryId);
			}
		} else {
			String title = activity.getString(R.string.error_adding, 
					activity.getString(R.string.entry));
			Toast.makeText(
					activity,
					title,
					Toast.LENGTH_SHORT).show();
			// the form stays open with the input, so the user can try again
			return;
		}
		// The keyboard is hidden using the notes field's window token.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	  imm.hideSoftInputFromWindow(notesField.getWindowToken(), 0);		
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		}
	}		
	
	// Reminders are only allowed for a date and time that is still to come.
	@Override
	@SuppressWarnings("deprecation")
	public void refreshDisplay() {
		date =  dateField.getText().toString();
		time = timeField.getText().toString();
		if (time != null && date != null) {
			ElapsedSinceText est = new ElapsedSinceText(getActivity(), date, time);
			// true while the picked date and time are still ahead; otherwise the box is unchecked
			// and disabled.
			boolean toGo = est.isReversed();
			if (!toGo) {
				reminderCheckBox.setChecked(false);
				reminderCheckBox.setEnabled(false);
			} else {
				reminderCheckBox.setEnabled(true);
			}
		}
	}	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Same check as refreshDisplay, run when the box changes: checking it for a past time
		// unchecks it again and shows a toast.
		date =  dateField.getText().toString();
		time = timeField.getText().toString();
		if (time != null && date != null) {
			ElapsedSinceText est = new ElapsedSinceText(getActivity(), date, time);
			boolean toGo = est.isReversed();
			if (isChecked && !toGo) {
				reminderCheckBox.setChecked(false);
				Toast.makeText(getActivity(), "ETD dude", Toast.LENGTH_SHORT).show();
			}
		}		
	}	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_button: {
			saveNewEntry();
			break;
		}
		case R.id.date_button:{														
			// The pickers are opened with null rather than the current field values.
			showDatePicker(null);
			break;
		}
		case R.id.time_button: {											
			showTimePicker(null);
			break;
		}		
		default:
			break;
		}
		// Every click is also passed to TimeDatePicker after the switch.
		super.onClick(view);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "item_id" reads as 0, since getInt falls back to 0.
		Bundle arguments = getArguments();
		this.itemName = arguments.getString("item_name");		
		this.itemId = arguments.getInt("item_id");
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_entry_new, container, false);
		TJActivity activity = (TJActivity) getActivity();
		// The activity title is set when the view is inflated, not on each resume.
		activity.setTitle(getResources().getString(R.string.new_entry));
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		TJActivity activity = (TJActivity) getActivity();
		activity.updateNavigation(303);
		View view = getView();
		TextView itmName = (TextView) view.findViewById(R.id.new_entry_name_edit);		
		itmName.setText(itemName);
		// TimeFormatter supplies the date and time text used to seed a fresh form.
		TimeFormatter tf = new TimeFormatter();
		this.dateField = (TextView) view.findViewById(R.id.date_value);
		this.timeField = (TextView) view.findViewById(R.id.time_value);
		// A new view starts at now; on a later resume the picked date and time stay
		if (dateField.length() == 0) {
			dateField.setText(tf.getDateText());
			timeField.setText(tf.getTimeText());
		}
		this.reminderCheckBox = (CheckBox) view.findViewById(R.id.reminder_checkbox);
		// The listener is attached before refreshDisplay, so refreshDisplay's setChecked(false)
		// also passes through onCheckedChanged.
		reminderCheckBox.setOnCheckedChangeListener(this);
		refreshDisplay();	
		// The buttons are wired on every resume; setting the same listener again replaces the
		// previous one.
		Button dateButton = (Button) view.findViewById(R.id.date_button);
		dateButton.setOnClickListener(this);
		Button timeButton = (Button) view.findViewById(R.id.time_button);
		timeButton.setOnClickListener(this);
		Button addButton = (Button) view.findViewById(R.id.add_button);
		addButton.setOnClickListener(this);
	}
}
