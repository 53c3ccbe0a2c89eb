/*
 * Records a row's checkbox changes in the adapter's three selection maps, keyed by the row
 * position captured when bindView created the listener, and marks the row's Reminder as selected
 * or not.
 */
package com.tj.activities.entry;

import android.widget.CompoundButton;

import com.tj.model.Reminder;

class EntryCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final EntryViewHolder holder;
	private final int position;
	private final int entryId;
	
	final EntryListAdapter adapter;
	
	EntryCheckListener(EntryListAdapter adapter, EntryViewHolder holder,
		int position, int entryId) {
		this.adapter = adapter;
		
		this.holder = holder;
		this.position = position;
		this.entryId = entryId;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		//Is it checked? If so, store the position
		Reminder rem = (Reminder) holder.checkBox.getTag();
		// Takes the Reminder from the checkbox tag that bindView sets.
		rem.setSelected(button.isChecked());
		
		if (button.isChecked()) {
			// append on a position already present replaces its value, so each position is stored
			// at most once.
			adapter.selectedIds.append(position, true);
			adapter.selectedEntryIds.append(position, entryId);
			adapter.selectedEntries.append(
				position, rem);
		} else if (!button.isChecked()){
			// Deleting a position that is not stored does nothing.
			adapter.selectedIds.delete(position);
			adapter.selectedEntryIds.delete(position);
			adapter.selectedEntries.delete(position);
		}
	}
}
