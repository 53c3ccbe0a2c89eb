/*
 * Lets the user edit one existing entry: onCreate loads it from the "item_id", "item_name" and
 * "entry_id" arguments, onCreateView inflates the form and wires the buttons, and onResume fills
 * the fields and runs refreshDisplay. refreshDisplay and onCheckedChanged keep the reminder box
 * usable only while the entry's date and time still lie ahead, as ElapsedSinceText.isReversed
 * reports. saveEntry validates the fields and writes them into the loaded entry. It then updates
 * the row, schedules or cancels the reminder under the entry id, hides the keyboard and pops the
 * back stack. dateField and timeField are only assigned in onResume, so the check logic depends on
 * onResume having run first.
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

/**
 * The fragment is its own click and check listener; showDatePicker, showTimePicker and the onClick
 * it passes clicks on to come from TimeDatePicker.
 */
public class EntryEditFragment extends TimeDatePicker 
									implements View.OnClickListener,
													 			  CompoundButton.OnCheckedChangeListener {	

	/**
	 * Read from the arguments and used only in onCreate to load the entry.
	 */
	private int entryId;
	private int itemId;	
	/**
	 * The loaded entry; saveEntry copies the edits into this same object before the update, and
	 * its id keys the scheduled reminder.
	 */
	private Reminder entry;
	private String itemName;
	private CheckBox reminderCheckBox = null;
	/**
	 * Last text read from the date and time fields by refreshDisplay or onCheckedChanged;
	 * saveEntry reads the views itself.
	 */
	String date = null;
	String time = null;
	private TextView dateField = null;
	private TextView timeField = null;

	/**
	 * Reads the current field text, not the date and time fields above, so whatever the pickers
	 * last wrote is what gets saved.
	 */
	private void saveEntry() {
			
		TextView dateTextView = (TextView) getView().findViewById(R.id.date_value);
		String updatedDate = dateTextView.getText().toString();
		TextView timeTextView = (TextView) getView().findViewById(R.id.time_value);
		String updatedTime = timeTextView.getText().toString();		
		EditText notesTextView = (EditText) getView().findViewById(R.id.notes_value);		
		String updatedNotes = notesTextView.getText().toString();
		
		//do validation here
		boolean valid = true;		
		// Both checks run before returning, so an empty date and an empty time are both marked in
		// one attempt.
		if (updatedDate == null || updatedDate.isEmpty()) {
			String error = getString(R.string.empty_error, getString(R.string.date));
			dateTextView.setError(error);
			valid = false;
		}
		if (updatedTime == null || updatedTime.isEmpty()) {
			String error = getString(R.string.empty_error, getString(R.string.time));
			timeTextView.setError(error);
			valid = false;
		}
		if (!valid) {
			return;
		}
		// The reminder is stored as 1 when checked and 0 when not.
		boolean scheduleReminder = reminderCheckBox.isChecked(); 
		int updatedReminder = scheduleReminder ? 1 : 0;		
		entry.setDate(updatedDate);
		entry.setTime(updatedTime);
		entry.setNotes(updatedNotes);
		entry.setReminder(updatedReminder);
		Activity activity = getActivity();
		int numEntries = EntryDao.updateEntry(activity, entry);
		// Only an update count of exactly one counts as success; the reminder is then either
		// scheduled or cancelled with the same entry id, so the alarm follows the box.
		if (numEntries == 1) {
			//update successful, we need to update reminder too
			int reminderId = entry.getId();
			if (scheduleReminder) {
				//schedule reminder
				new ReminderScheduler(activity).scheduleReminder(itemId, itemName, 
						updatedNotes, updatedDate, updatedTime, reminderId);
			} else {
				//cancel reminder
				new ReminderScheduler(activity).cancelReminder(reminderId);
			}			
		} else {
			// Any other count shows an error toast, and the steps below still run, so the keyboard
			// is hidden and the form closes either way.
			String title = activity
					.getString(R.string.error_updating, activity.getString(R.string.entry));			
			Toast.makeText(
					activity,
					title,
					Toast.LENGTH_SHORT).show();
		}
		// The notes field supplies the window token because it is the field that takes typed
		// input.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	  imm.hideSoftInputFromWindow(notesTextView.getWindowToken(), 0);	
		FragmentManager fragmentManager = getFragmentManager();
		// Pops only when there is something on the back stack.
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
			// isReversed is true when the date and time are still to come; otherwise the box is
			// unchecked and disabled.
			boolean toGo = est.isReversed();
			if (!toGo) {
				reminderCheckBox.setChecked(false);
				reminderCheckBox.setEnabled(false);
			} else {
				reminderCheckBox.setEnabled(true);
			}
		}
	}	
	
	/**
	 * Second guard for the same rule: checking the box for a past time unchecks it again, which
	 * calls this method once more with isChecked false and stops there.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		date =  dateField.getText().toString();
		time = timeField.getText().toString();
		if (time != null && date != null) {
			ElapsedSinceText est = new ElapsedSinceText(getActivity(), date, time);
			boolean toGo = est.isReversed();
			if (isChecked && !toGo) {
				reminderCheckBox.setChecked(false);
			}
		}		
	}	
	
	@Override
	public void onClick(View view) {
		// The pickers start from the entry's stored date and time, converted by TimeFormatter, not
		// from the field text, so a value picked but not yet saved is not the picker's starting
		// point.
		switch (view.getId()) {
		case R.id.update_button: {
			saveEntry();
			break;
		}
		case R.id.date_button: {
			showDatePicker(TimeFormatter.toSortableDate(entry.getDate()));
			break;
		}
		case R.id.time_button: {								
			showTimePicker(TimeFormatter.formatClock(entry.getTime()));
			break;
		}		
		default:			
			break;
		}
		// Runs for every click after the switch, including after saveEntry.
		super.onClick(view);
	}  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment needs these arguments; a missing int key reads as 0, which would load
		// whatever EntryDao returns for id 0.
		Bundle arguments = getArguments();
		this.itemId = arguments.getInt("item_id");		
		this.itemName = arguments.getString("item_name");		
		this.entryId = arguments.getInt("entry_id");
		// Loaded once per fragment instance, before any view exists, so onResume can fill the form
		// from it.
		this.entry = EntryDao.getEntry(getActivity(), entryId, itemName);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_entry_edit, container, false);		
		// The reminder box is looked up here, so it is set before onResume and refreshDisplay use
		// it.
		reminderCheckBox = (CheckBox) view.findViewById(R.id.reminder_checkbox);
		Button dateButton = (Button) view.findViewById(R.id.date_button);
		dateButton.setOnClickListener(this);
		Button timeButton = (Button) view.findViewById(R.id.time_button);
		timeButton.setOnClickListener(this);
		Button updateButton = (Button) view.findViewById(R.id.update_button);
		updateButton.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		TJActivity activity = (TJActivity) getActivity();
		activity.updateNavigation(301);
		View view = getView();
		TextView iname = (TextView) view.findViewById(R.id.name_value);	
		iname.setText(entry.getItemName());
		this.dateField = (TextView) view.findViewById(R.id.date_value);		
		this.timeField = (TextView) view.findViewById(R.id.time_value);
		EditText notesV = (EditText) view.findViewById(R.id.notes_value);
		// The form is filled from the entry once per view (until then the date is empty), so
		// edits made before a pause stay when the screen resumes
		if (dateField.length() == 0) {
			date = entry.getDate();
			dateField.setText(date);
			time = entry.getTime();
			timeField.setText(time);
			notesV.setText(entry.getNotes());
			// The listener is not attached yet, so restoring a checked reminder skips the
			// future-time check; refreshDisplay at the end of onResume unchecks it if the time has
			// passed.
			if (entry.getReminder() > 0) {
				reminderCheckBox.setChecked(true);
			}
		}
		// Listened to only once both fields are known: a checked state restored with the view
		// comes before onResume
		reminderCheckBox.setOnCheckedChangeListener(this);
		TextView createdOnV = (TextView) view.findViewById(R.id.createdon_value);
		String timestamp = entry.getTimestamp();
		// The stored timestamp is parsed as an int before formatting; text that is not a number
		// throws NumberFormatException.
		createdOnV.setText(TimeFormatter.formatTimestamp(Integer.parseInt(timestamp)));
		// Runs last, once the fields hold their values and the listener is attached.
		refreshDisplay();		
	}		
}
