/*
 * Runs when the user confirms deleting some but not all of an item's entries: deletes each
 * selected id through EntryDao, stops at the first failure, toasts the result and clears the
 * selection.
 */
package com.tj.activities.entry;

import android.content.DialogInterface;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.db.dao.EntryDao;

class DeleteBulkListener implements DialogInterface.OnClickListener {
	final EntryListAdapter adapter;
	private final int count;
	private final String entriesLabel;
	
	DeleteBulkListener(EntryListAdapter adapter, int count, String entriesLabel) {
		this.adapter = adapter;
		// Equals the selection size when the dialog was built; the loop reads that many ids by
		// index from selectedEntryIds.
		this.count = count;
		this.entriesLabel = entriesLabel;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Tell user how many entries were deleted
		boolean success = false;
		
		//Delete all selected entries
		for (int i = 0; i < count; i++) {
			int entryId = adapter.selectedEntryIds.valueAt(i);
			
			// Any result other than 1 ends the loop with success false, and entries already
			// deleted stay deleted. For example, with 3 selected and the second failing, the first
			// is gone, the third is never tried and the error toast is shown.
			if (EntryDao.deleteEntry(adapter.context, entryId) != 1) {
				success = false;
				break;
			}
			success = true;
		}
		
		if (success) {
			String deletedEntries = adapter.context.getString(R.string.deleted, 
				count, entriesLabel);
			Toast.makeText(adapter.context, deletedEntries, Toast.LENGTH_SHORT)
				.show();					
		} else {
			String failedMsg = adapter.context.getString(R.string.error_deleting, 
				entriesLabel);
			Toast.makeText(adapter.context, failedMsg, Toast.LENGTH_SHORT)
				.show();
		}
		
		// Cleared in both outcomes.
		adapter.clearSelection();
	}	
}
