/*
 * Creates a new item together with its first entry (date, time, notes and an optional reminder),
 * and extends TimeDatePicker for the date and time pickers. onCreateView only inflates the layout.
 * Widget lookups, listeners, default values and the category spinner are all set up in onResume,
 * so refreshDisplay, onCheckedChanged and saveNewItem rely on fields that exist only after the
 * first resume. Whether the reminder box may be ticked depends on
 * ElapsedSinceText.isReversed() for the shown date and time, checked both on refresh and
 * when the box changes. saveNewItem validates the form, inserts the item and then its entry,
 * schedules or cancels the reminder and pops the back stack.
 */
package com.tj.activities.manage;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.datetime.TimeDatePicker;
import com.tj.activities.reminder.ReminderScheduler;
import com.tj.format.AppConfig;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.model.Category;
import com.tj.model.Item;
import com.tj.model.Reminder;
import com.tj.time.ElapsedSinceText;
import com.tj.time.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class CategoryEditFragment extends TimeDatePicker implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Spinner position: 0 is the uncategorized label and position n is categories.get(n - 1).
	 */
	private int categoryIndex = 0;
	private List categories = new ArrayList<Category>();
	/**
	 * Starts from the category_id argument; onResume preselects the matching spinner row of a
	 * new view, and saveNewItem replaces the value with the chosen row's id (-2 at index 0).
	 */
	private int categoryId = -2;
	private int favorite = 0;
	private ImageButton favButton = null;
	private CheckBox reminderBox = null;
	/**
	 * dateText and timeText are re-read from dateView and timeView before each check rather than
	 * kept separately.
	 */
	private String dateText = null;
	private String timeText = null;
	private TextView dateView = null;
	private TextView timeView = null;
	
	/**
	 * Toggle selected indicator, change favorite status of item
	 */
	private void toggleFavorite(){		
		if(this.favorite == 0){
			this.favorite = 1;
			int heart = (AppConfig.mode == 1) ? R.drawable.action_heart : R.drawable.action_heart_night;
			this.favButton.setBackgroundResource(heart);
		}else{
			this.favorite = 0;
			this.favButton.setBackgroundResource(R.drawable.action_heart_empty);
    	}
	}
	
	@Override
	public void refreshDisplay(){
		this.dateText = this.dateView.getText().toString();
		this.timeText = this.timeView.getText().toString();
		
		// When the pattern check fails the box is unticked before being disabled, so this path
		// never leaves it disabled while ticked.
		if(timeText != null && dateText != null){
			ElapsedSinceText elapsedText = new ElapsedSinceText(getActivity(), dateText, timeText);
			if(elapsedText.isReversed()){
				this.reminderBox.setEnabled(true);
			}else{
				this.reminderBox.setChecked(false);
				this.reminderBox.setEnabled(false);
			}
		}
	}
	
	/**
	 * Called when the new item is saved, and data
	 * needs to be passed to DB
	 */
	public void saveNewItem(){
		
		// get name
		EditText nameEdit = (EditText) getView().findViewById(R.id.name_value);
		// Name and notes are trimmed, so a whitespace-only name fails the empty check; date and
		// time are read exactly as shown.
		String name = nameEdit.getText().toString().trim();
		
		// get date
		TextView dateEdit = (TextView) getView().findViewById(R.id.date_value);
		String date = dateEdit.getText().toString();
		
		// get time
		TextView timeEdit = (TextView) getView().findViewById(R.id.time_value);
		String time = timeEdit.getText().toString();
		
		// get notes
		EditText notesEdit = (EditText) getView().findViewById(R.id.notes_value);
		String notes = notesEdit.getText().toString().trim();
		
		int reminder = 0;
		// All three checks run before deciding, so every empty field gets its own error at once.
		boolean proceed = true;
		
		if(name == null || (name.isEmpty())){
			proceed = false;
			String errorMsg = getString(R.string.empty_error, getString(R.string.name));
			nameEdit.setError(errorMsg);
		}
		
		if(date == null || date.isEmpty()){
			proceed = false;
			String errorMsg = getString(R.string.empty_error, getString(R.string.date));
			dateEdit.setError(errorMsg);
		}
		
		if(time == null || time.isEmpty()){
			proceed = false;
			String errorMsg = getString(R.string.empty_error, getString(R.string.time));
			timeEdit.setError(errorMsg);
		}
		
		boolean activateReminder = this.reminderBox.isChecked();
		if(activateReminder){
			reminder = 1;
		}
		
		if(proceed){
			
			// Example: categories [A id 5, B id 9] with categoryIndex 1 give categoryId 5; index 0
			// is the uncategorized label, id -2.
			this.categoryId = (this.categoryIndex > 0) ? ((Category) categories.get(this.categoryIndex - 1)).getId() : -2;
			
			Item newItem = new Item(name, this.favorite, this.categoryId);
			
			Activity activity = getActivity();
			
			// -1 from either insert means failure; the entry is inserted only after the item
			// because it needs the new item id.
			int itemId = ItemDao.insertItem(activity, newItem);
			int entryId = -1;

			if(itemId != -1){
				entryId = EntryDao.insertEntry(activity, new Reminder(itemId, date, time, reminder, notes));
			}
			
			// If the item was inserted but the entry failed, the item row stays and only the error
			// toast is shown.
			if(itemId == -1 || entryId == -1){
				String errorInsert = activity.getString(R.string.error_adding, activity.getString(R.string.item));
				Toast.makeText(activity, errorInsert, Toast.LENGTH_SHORT).show();
			}else{
				// schedule the reminder if activated,
				// otherwise cancel any reminder for this entry
				if(activateReminder){
					ReminderScheduler rs = new ReminderScheduler(activity);
					rs.scheduleReminder(itemId, name, notes, date, time, entryId);
				}else{
					ReminderScheduler rs = new ReminderScheduler(activity);
					rs.cancelReminder(entryId);
				}				
			}				
			
			InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if(!keyboard.hideSoftInputFromWindow(notesEdit.getWindowToken(), 0)){
				// the notes field did not hold the keyboard, hide it from the name field
				keyboard.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
			}
			
			// The back stack is popped after any save that passed validation, including one whose
			// inserts failed.
			FragmentManager fm = getFragmentManager();
			if(fm.getBackStackEntryCount() > 0){
				fm.popBackStack();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		
		this.dateText = this.dateView.getText().toString();
		this.timeText = this.timeView.getText().toString();
		
		if(timeText != null && dateText != null){
			ElapsedSinceText elapsedText = new ElapsedSinceText(getActivity(), dateText, timeText);
			// Ticking the box while isReversed() is false unticks it at once, which calls
			// this listener again with isChecked false, and that call stops here.
			if(isChecked && !(elapsedText.isReversed())){
				// Elapsed time in past; this cannot be selected
				this.reminderBox.setChecked(false);
				Toast.makeText(this.getActivity(), "ETD dude", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){	
			case R.id.fav_button:
				this.toggleFavorite();
				break;
			case R.id.add_button:
				this.saveNewItem();
			break;
			case R.id.date_button:
				this.showDatePicker(null);
			break;
			case R.id.time_button:
				this.showTimePicker(null);
			break;
		}
		// super.onClick runs for every click, so TimeDatePicker also receives the same view.
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get arguments
		Bundle args = getArguments();
		// A missing argument gives 0 from getInt, not -2.
		this.categoryId = args.getInt("category_id");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_new, container, false);
		
		Resources r = getResources();
    	String title = r.getString(R.string.new_item);

    	TJActivity activity = (TJActivity) getActivity();
    	activity.setTitle(title);
	
		return view;
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.categoryIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		TJActivity activity = (TJActivity) getActivity();
		activity.updateNavigation(203);
		
		View view = getView();
		
		TimeFormatter tf = new TimeFormatter();
		// A new view starts at the values a new TimeFormatter gives and at the category of the
		// arguments; on a later resume the picked date, time and category stay.
		this.dateView = (TextView) view.findViewById(R.id.date_value);
		boolean fresh = this.dateView.length() == 0;
		this.timeView = (TextView) view.findViewById(R.id.time_value);
		if(fresh){
			this.dateView.setText(tf.getDateText());
			this.timeView.setText(tf.getTimeText());
		}
		
		this.reminderBox = (CheckBox) view.findViewById(R.id.reminder_checkbox);
		// The listener is attached before refreshDisplay, so any untick made there also goes
		// through onCheckedChanged.
		this.reminderBox.setOnCheckedChangeListener(this);
		this.refreshDisplay();
		
		Button date = (Button) view.findViewById(R.id.date_button);
		date.setOnClickListener(this);
		
		Button time = (Button) view.findViewById(R.id.time_button);
		time.setOnClickListener(this);
		
		Button add = (Button) view.findViewById(R.id.add_button);
		add.setOnClickListener(this);
		
		this.favButton = (ImageButton) view.findViewById(R.id.fav_button);
		this.favButton.setOnClickListener(this);
		
		// get list of categories and create labels
		this.categories = CategoryDao.getCategories(getActivity());
		
		List<String> labels = new ArrayList<String>();
		
		for(int i=0; i<categories.size(); i++){
			Category category = (Category) categories.get(i);
			labels.add(category.getName());
			
			if(fresh && category.getId() == this.categoryId){
				this.categoryIndex = i + 1;
			}
		}
		labels.add(0, getActivity().getString(R.string.uncategorized));
		
		Spinner spinner = (Spinner) view.findViewById(R.id.categories_spinner);
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, labels);
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(this);
		spinner.setSelection(this.categoryIndex);

	}

}
