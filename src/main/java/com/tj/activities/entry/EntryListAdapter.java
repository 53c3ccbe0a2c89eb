/*
 * Binds a cursor of one item's entries to list rows and keeps the set of checked rows that the
 * menu actions act on. newView builds a row and its EntryViewHolder, bindView fills it from the
 * current cursor row and attaches an EntryCheckListener, and that listener writes into three
 * sparse maps keyed by row position. compareSelectedEntries and deleteSelectedEntries read those
 * maps and show dialogs, leaving the database work to dialog listeners in this package. Those
 * listeners reach back into the adapter's package-private fields and call clearSelection when
 * done. Because selection is keyed by position, it has to be cleared whenever the cursor changes.
 */
package com.tj.activities.entry;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.model.Reminder;
import com.tj.db.dao.EntryDao;
import com.tj.format.AppConfig;
import com.tj.settings.ThemeUtils;
import com.tj.time.ElapsedSinceText;
import com.tj.time.TimeFormatter;
import com.tj.time.TimeSpanText;

/** 
 * Shows the entries of one item, each row with a checkbox
 * for selecting entries to compare or delete.
 */
public class EntryListAdapter extends CursorAdapter {
	/**
	 * Assigned in newView, so it stays null until a row has been created; alertIfNoneSelected
	 * reports no usable selection while it is null.
	 */
	private Cursor cursor;
	Context context;
	FragmentManager fragmentManager;

	//With these data structures, I'll manage the selected 
	//entries (checkboxes)
	SparseBooleanArray selectedIds = new SparseBooleanArray();
	/**
	 * Maps row position to entry id; DeleteBulkListener reads the ids from it by index.
	 */
	SparseIntArray selectedEntryIds = new SparseIntArray();
	/**
	 * Maps row position to the row's Reminder, from which the two entries to compare are taken.
	 */
	SparseArray selectedEntries = new SparseArray();

	//Values related to current item
	int itemId;
	/**
	 * Set by the constructor; shown in the delete dialog and stored in each row's Reminder.
	 */
	String itemName;
	
	/**
	 * Validation method<br/><br/>
	 * 
	 * Checks to see if some entries have been selected or not, by
	 * the user. If no entries were selected, displays an alert dialog
	 * indicating the same thing.
	 * 
	 * @param message Dialog message
	 * @param dialogTheme A {@link ThemeUtils} dialog theme
	 * @return false if some entries have in fact been selected,
	 * true otherwise.
	 */
	private boolean alertIfNoneSelected(String message, int dialogTheme) {
		// Starts true so that any path that does not confirm a selection stops the caller. The
		// result is false only when the cursor is set, both id maps match in size and at least one
		// row is checked.
		boolean displayedAlert = true;
		
		//Did the user select any entries?
		if (cursor != null && selectedIds != null 
		 && selectedEntryIds != null
		 && selectedIds.size() == selectedEntryIds.size()) {
			
			// An empty selection shows the caller's message with an OK button whose listener does
			// nothing.
			if (selectedIds.size() <= 0) {				
				new AlertDialog.Builder(context, dialogTheme)				
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.ok),
					new CancelOkListener(this))				  
				.show();
			} else {
				displayedAlert = false;
			}
		}
		
		return displayedAlert;
	}

	/**
	 * Compare exactly <b><i>two</i></b> entries, 
	 * <b>only</b>.<br/> Anything else generates an error.
	 *
	 */
	void compareSelectedEntries() {
		//Decide theme
		int dialogTheme = ThemeUtils.getDialogTheme(context, 1);
		
		//Did user select any entries?
		String errorMsg = context
			.getString(R.string.sel_two_entrys_to_compare);
		// For example, with three rows checked no alert is shown here, the size check below fails
		// and the same message appears with a different listener.
		boolean displayedAlert = alertIfNoneSelected(
			errorMsg, dialogTheme);
				
		if (!displayedAlert) {
			//Two entries & only two entries have to be selected
			if (selectedIds.size() != 2) {
				//Display an alert
				new AlertDialog.Builder(context, dialogTheme)				
				.setMessage(errorMsg)
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.ok),
					new CompareErrorListener(this))
				.show();
			} else {
				// SparseArray orders values by key, so valueAt(0) is the checked row with the
				// lower position; under ItemDetailFragment's date and time descending sort that is
				// the later entry.
				Reminder firstEntry = (Reminder) selectedEntries.valueAt(0);
				Reminder secondEntry = (Reminder) selectedEntries.valueAt(1);
				
				//Time to compare!!!
				TimeSpanText compareTimes = 
					new TimeSpanText(context, firstEntry, secondEntry);
				// Built as HTML so Html.fromHtml renders the duration in bold in the toast.
				String msg = new StringBuilder(context
					.getString(R.string.duration_bet_entrys))
					.append(":<br/><b>")
					.append(compareTimes.getFullText())
					.append("</b>").toString();
				
				//Show message
				Toast.makeText(context, Html.fromHtml(msg), 
					Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Deletes <i>one or more</i> entries.<br/><br/>
	 * 
	 * If <i>all</i> entries have been selected, the <i>item 
	 * as well as</i> the entries will be deleted. If <i>some 
	 * but not all</i> entries have been selected, only those entries 
	 * will be deleted. <br/><br/>
	 * 
	 * Otherwise, if <i>no</i> entries are selected, an 
	 * alert is shown.
	 */
	void deleteSelectedEntries() {
		//Decide theme
		int dialogTheme = ThemeUtils.getDialogTheme(context, 1);
		
		//Did user select any entries?
		String errorMsg = context.getString(R.string.no_entrys_sel_to_delete);
		boolean displayedAlert = alertIfNoneSelected(
			errorMsg, dialogTheme);
				
		if (!displayedAlert) {
			//Variables related to result
			AlertDialog.Builder builder;
			// Counts the item's stored entries in the database; comparing that with the number of
			// checked rows decides whether the deletion would leave the item empty.
			int entryCount = EntryDao.countEntriesByItem(context, itemId);
			int selectedCount = selectedIds.size();
			
			//Strings for use in html message
			String strEntries = context.getString(R.string.entrys);
			String strNumberOfEntries = " <b>" + selectedCount + "</b> ";
			
			// For example, 3 of 3 checked deletes the item itself; 2 of 3 deletes only those
			// entries through DeleteBulkListener. If more rows were checked than entries are
			// stored, no dialog is shown.
			if (selectedCount == entryCount) {
				//No more entries for current item, user's going to delete
				//item itself
				String strItem = context.getString(R.string.item);
				String strItemName = " <b>'" + itemName + "'</b>";
				
				// Show alert
				StringBuilder msgBuilder = new StringBuilder(context
					.getString(R.string.selected_for_deletion, 
						strNumberOfEntries, strEntries)).append("<br/><br/>")				
				.append(context.getString(R.string.deleting_selected_info_2, 
					strEntries, strItem, strItemName)).append("<br/><br/>")
				.append(context.getString(R.string.proceed));							
				
				// Yes hands over to DeleteSelectedListener, which deletes the whole item; No only
				// dismisses the dialog.
				builder = new AlertDialog.Builder(context, dialogTheme)				
					.setMessage(Html.fromHtml(msgBuilder.toString()))
					.setCancelable(false)
					.setPositiveButton(context.getString(R.string.yes),
						new DeleteSelectedListener(this, strItem)
					)
					.setNegativeButton(context.getString(R.string.no), null
					);
				
				builder.show();
			} else if (selectedCount < entryCount) {
				// Show alert
				StringBuilder msgBuilder = new StringBuilder(context
					.getString(R.string.selected_for_deletion, 
						strNumberOfEntries, strEntries))
				.append("<br/><br/>").append(context.getString(R.string.proceed));
				
				// DeleteBulkListener receives the selected count and reads that many ids from
				// selectedEntryIds.
				builder = new AlertDialog.Builder(context, dialogTheme)				
					.setMessage(Html.fromHtml(msgBuilder.toString()))
					.setCancelable(false)
					.setPositiveButton(context.getString(R.string.yes),
						new DeleteBulkListener(this, selectedCount,
						strEntries))
					.setNegativeButton(context.getString(R.string.no), null
					);
				
				builder.show();				
			}			
		}
	}
	
	/**
	 * Fills a new or recycled row from the cursor's current row. Columns are looked up by name, so
	 * the cursor must include _id, itemid, date, time, notes, timestamp and reminder. The
	 * displayed number is position plus one, so position 0 shows (1).
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		//What's my position?
		int position = cursor.getPosition();
				
		//Retrieve the views
		EntryViewHolder holder = (EntryViewHolder) view.getTag();
		
		/* 
		 * Populate row data
		 */
		int entryId = cursor
			.getInt(cursor.getColumnIndex("_id"));
		int itemId = cursor
			.getInt(cursor.getColumnIndex("itemid"));
		String date = cursor
			.getString(cursor.getColumnIndex("date"));
		// The formatted date and time are for display; the raw values are kept as well and go into
		// the row's Reminder.
		String dateToDisp = TimeFormatter.formatDateString(date);
		String time = cursor
			.getString(cursor.getColumnIndex("time"));
		String timeToDisp = TimeFormatter.formatClockDisplay(time);
		String notes = cursor
			.getString(cursor.getColumnIndex("notes"));
		String timestamp = cursor
			.getString(cursor.getColumnIndex("timestamp"));
		int reminder = cursor
			.getInt(cursor.getColumnIndex("reminder"));
		
		//i) Entry #
		holder.entryNumber.setText("(" + (position + 1) + ")");
	
		//Format entry time
		StringBuilder timeBuilder = new StringBuilder(String.valueOf(timeToDisp));
		timeBuilder.append(" at ").append(dateToDisp);
		holder.entryTime.setText(timeBuilder.toString());
				
		// Uses the context given to the constructor rather than the bindView parameter.
		ElapsedSinceText etime = new ElapsedSinceText(this.context, 
				dateToDisp, timeToDisp);
		String disptime = etime.getDateOnlyText();
		// True selects the "to go" colour and label; false selects the "ago" ones.
		boolean toGo = etime.isReversed();
		
		//When, when?
		if (toGo) {
			int togoColor = this.context.getResources()
				.getColor(R.color.Yellow);
			
			//Night mode
			if (AppConfig.mode == 2) {
				togoColor = this.context.getResources()
					.getColor(R.color.nightYellow);				
			}
			
			holder.timeSince.setTextColor(togoColor);
			holder.statusLabel.setText(this.context.getString(R.string.togo));
			
			//But hey, do I have a reminder for this entry?
			if (reminder > 0) {
				// The reminder icon appears only for upcoming entries with a positive reminder
				// value; every other branch hides it, which matters because rows are reused.
				holder.reminderIcon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the icon's space so the row layout does not shift.
				holder.reminderIcon.setVisibility(View.INVISIBLE);
			}			
		} else {
			int agoColor = this.context.getResources()
				.getColor(R.color.Brown);
			
			//Night mode
			if (AppConfig.mode == 2) {
				agoColor = this.context.getResources()
					.getColor(R.color.nightBrown);				
			}
			
			holder.timeSince.setTextColor(agoColor);
			holder.statusLabel.setText(this.context.getString(R.string.ago));
			holder.reminderIcon.setVisibility(View.INVISIBLE);
 		}		
		
		holder.timeSince.setText(disptime);
		
		//This entry's notes, if any
		if (notes != null && !notes.isEmpty()) {
			holder.notes.setText(notes);
			holder.notes.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the notes line entirely when notes are null or empty.
			holder.notes.setVisibility(View.GONE);
		}	
				
		//User to be able to 'check' this entry
		holder.checkBox.setFocusable(false);
		// The line above makes the checkbox unfocusable so a tap on the row still reaches the
		// list's item click handler. A new listener is attached before the checked state is
		// restored, so a change caused by that restore is reported with this row's position and
		// id, not the position the recycled view last showed.
		holder.checkBox.setOnCheckedChangeListener(
			new EntryCheckListener(this, holder, position, entryId));
		
		//Restore id of checked entry
		holder.checkBox.setChecked(selectedIds.get(position));
		
		//Position and id of this entry, stored for delete
		Reminder rem = new Reminder(entryId, itemId, dateToDisp, 
			date, timeToDisp, time, reminder, notes, timestamp, itemName);
		// EntryCheckListener reads this Reminder from the tag to mark it selected and to store it
		// for comparing.
		holder.checkBox.setTag(rem);
	}
	
	/**
	 * Clear all selected entries
	 */
	void clearSelection() {
		//Remove all selected entries
		selectedIds.clear();
		// All three maps are cleared together because compare and delete expect them to hold the
		// same positions.
		selectedEntryIds.clear();
		selectedEntries.clear();
	}
	
	/**
	 * Initializes rows for display in ListView.
	 * @param context View(item) context
	 * @param cursor
	 * @param flags
	 * @param manager Used to pop the back stack after the item
	 * has been deleted.
	 * @param itemId
	 * @param itemName
	 */
	public EntryListAdapter(Context context, 
		Cursor cursor, 
		int flags, 
		FragmentManager manager,
		int itemId,
		String itemName) {
		
		// ItemDetailFragment passes a null cursor and flags 0, and swaps a cursor in once its
		// loader finishes.
		super(context, cursor, flags);
		this.context = context;
		this.fragmentManager = manager;
		this.itemId = itemId;
		this.itemName = itemName;
	}
			
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		//Get the layout
		LayoutInflater inflater = (LayoutInflater) 
		  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View retView = inflater.inflate(R.layout.row_entry_allentries, parent, false);
		
		//Access the list row elements
		EntryViewHolder holder = new EntryViewHolder();
		
		holder.entryNumber = (TextView) retView.findViewById(R.id.entry_no);
		holder.entryTime = (TextView) retView.findViewById(R.id.entry_time);
		holder.timeSince = (TextView) retView.findViewById(R.id.time_since);
		holder.statusLabel = (TextView) retView.findViewById(R.id.itsbeen);
		
		/*
		 * The notes line:What happened during this
		 * entry
		 */
		holder.notes = (TextView) retView.findViewById(R.id.entry_notes_oneline);
		
		//And the checkbox
		holder.checkBox = (CheckBox) retView.findViewById(R.id.entry_checkbox);
		
		//And the reminder icon
		holder.reminderIcon = (ImageView) retView.findViewById(R.id.reminder_icon);
		
		// The holder is kept on the row so bindView can reach the child views without looking them
		// up again.
		retView.setTag(holder);
		// This is the cursor that alertIfNoneSelected checks for null.
		this.cursor = cursor;
		
		return retView;
	}
}
