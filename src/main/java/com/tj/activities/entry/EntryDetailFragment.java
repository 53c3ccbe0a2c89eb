/*
 * Shows one entry with edit and delete buttons. onCreate reads the item name, item id and entry id
 * from the arguments; onResume loads the entry through EntryDao and fills the views each time the
 * fragment resumes, so changes made on the edit screen show on return. Delete counts the item's
 * stored entries: for the last one, confirming deletes the whole item through DeleteEntryListener,
 * otherwise DeleteEntryBackstackListener deletes only this entry. Both listeners read the
 * package-private itemId, itemName and entry fields.
 */
package com.tj.activities.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.model.Reminder;
import com.tj.activities.TJActivity;
import com.tj.db.dao.EntryDao;
import com.tj.settings.ThemeUtils;
import com.tj.time.ElapsedSinceText;
import com.tj.time.TimeFormatter;

public class EntryDetailFragment extends Fragment
  implements View.OnClickListener {

	/**
	 * Package-private so the delete listeners can read it.
	 */
	int itemId;
	String itemName;
	
	private int entryId;
	/**
	 * Loaded in onResume; DeleteEntryBackstackListener takes the id to delete from it, so that
	 * dialog relies on onResume having run.
	 */
	Reminder entry;
	
	/**
	 * Checks if the entry to be deleted is the final
	 * entry for the item in question. If so confirm with user that item
	 * will be deleted along with the entry.<br/>
	 * Otherwise just delete that one entry.
	 */
	private void confirmDeleteEntry() {
		Activity activity = getActivity();
		// Counted in the database at the time of the click.
		int count = EntryDao.countEntriesByItem(activity, 
			itemId);
		
		//Set theme
		int dialogTheme = ThemeUtils.getDialogTheme(activity, 1);
		
		//Singular entry / plural entries
		String strEntries = getString(R.string.entrys);
		
		// With one stored entry, deleting it leaves the item empty, so the message names the item
		// and confirming deletes the item.
		if (count == 1) {
			String strItem = getString(R.string.item);
			String strItemName = " <b>'" + itemName + "'</b>";
			String numberEntries = " <b>" + 1 + "</b> ";
			
			// Show alert
			StringBuilder msgBuilder = new StringBuilder(getString(
				R.string.selected_for_deletion,
				numberEntries, strEntries))
			.append("<br/><br/>")
			.append(getString(R.string.deleting_selected_info_2, 
				strEntries, strItem, strItemName))
			.append("<br/><br/>")
			.append(getString(R.string.proceed));
				
			new AlertDialog.Builder(activity, dialogTheme)				
				.setMessage(Html.fromHtml(msgBuilder.toString()))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
					new DeleteEntryListener(this, activity))
				.setNegativeButton(getString(R.string.no), null
			).show();
		} else if (count > 1) {
			// With more entries only this entry is deleted; a count of zero shows no dialog.
			String numberEntries = " <b>" + 1 + "</b> ";
			
			// Show alert
			StringBuilder msgBuilder = new StringBuilder(getString(
				R.string.selected_for_deletion,
				numberEntries, strEntries))
			.append("<br/><br/>").append(getString(R.string.proceed));
			
			// The entry word string is passed as DeleteEntryBackstackListener's third argument.
			new AlertDialog.Builder(activity, dialogTheme)				
				.setMessage(Html.fromHtml(msgBuilder.toString()))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
					new DeleteEntryBackstackListener(this, 
						activity, strEntries)
				)
				.setNegativeButton(getString(R.string.no), null
			).show();
		}		
	}

	@Override
	public void onClick(View v) {
		//Which button?
		switch (v.getId()) {
			case R.id.edit_button:
				//Modify the selected entry
				TJActivity tjActivity = ((TJActivity)getActivity());
				// Opens the picker fragment with this item and entry; -1 and null fill the
				// remaining slots.
				tjActivity.showFragment(301, 
					"TimeDatePickerBaseFragment", true, itemId, 
					itemName, entryId, -1, null);
				break;
			case R.id.delete_button:
				confirmDeleteEntry();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Get passed in data
		Bundle args = getArguments();
		itemName = args.getString("item_name");
		// getInt gives 0 when the key is missing.
		entryId = args.getInt("entry_id");
		itemId = args.getInt("item_id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	  Bundle savedInstanceState) {
		//Inflate layout, return it
		View view = inflater.inflate(R.layout.fragment_entry_details, container, false);
		Button buttonEdit = (Button) view.findViewById(R.id.edit_button);
		Button buttonDelete = (Button) view.findViewById(R.id.delete_button);
		
		buttonEdit.setOnClickListener(this);
		buttonDelete.setOnClickListener(this);
		
		//Done
		return view;
	}
	
	@Override
	public void onResume() {
		// super runs first; getView is available because onCreateView has already run.
		super.onResume();
		
		//Update activity actionbar
		TJActivity tjActivity = (TJActivity) getActivity();
		tjActivity.updateNavigation(302);
		
		//Get the entry
		Activity activity = getActivity();
		// Reloaded on every resume.
		entry = EntryDao.getEntry(activity, entryId, itemName);
		
		//Show static title bar text
		tjActivity.setTitle(itemName);
			
		//Populate view(s)
		View view = getView();
		TextView nameText = (TextView)view.findViewById(R.id.name_value);
		TextView timeSinceText = (TextView)view.findViewById(R.id.time_since);
		TextView dateText = (TextView)view.findViewById(R.id.date_value);
		TextView timeText = (TextView)view.findViewById(R.id.time_value);
		TextView notesText = (TextView)view.findViewById(R.id.notes_value);
		TextView createdOnText = (TextView)view.findViewById(R.id.createdon_value);
		CheckBox reminderCheckBox = (CheckBox)
			view.findViewById(R.id.reminder_checkbox);
		
		nameText.setText(entry.getItemName());
		dateText.setText(entry.getDate());
		timeText.setText(entry.getTime());
		notesText.setText(entry.getNotes());
		
		ElapsedSinceText etime = new ElapsedSinceText(getActivity(), 
			entry.getDate(), entry.getTime());
		
		//When, when?
		String when = etime.getFullText();
		String go_ago_duration;
		boolean toGo = etime.isReversed();
				
		if (toGo) {
			go_ago_duration = getString(R.string.togo);
			
			// Checked only for upcoming entries with a positive reminder value; unchecked otherwise,
			// since the view restored on return from editing keeps its old state.
			reminderCheckBox.setChecked(entry.getReminder() > 0);
		} else {
			go_ago_duration = getString(R.string.ago);
			
			reminderCheckBox.setChecked(false);
 		}
		
		// For example, the detailed elapsed text, two spaces, then the "ago" or "to go" label.
		String disp = new StringBuilder(String.valueOf(when))
			.append("  ").append(go_ago_duration).toString();
		timeSinceText.setText(disp);
		
		//Added on...
		String createdOn = TimeFormatter
			.formatTimestamp(Integer.parseInt(entry.getTimestamp()));
		// The timestamp above is stored as text and parsed with Integer.parseInt, so it must be a
		// decimal integer within int range or a NumberFormatException ends onResume.
		createdOnText.setText(createdOn);
		
		//Make 'notes' scrollable
		notesText.setMovementMethod(new ScrollingMovementMethod());		
	}
}
