/*
 * Runs when the user confirms deleting every entry of an item: deletes the item through ItemDao,
 * toasts the outcome, clears the adapter's selection and returns to the previous fragment. Only a
 * return value of 1 counts as success.
 */
package com.tj.activities.entry;

import android.content.DialogInterface;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.db.dao.ItemDao;

class DeleteSelectedListener implements DialogInterface.OnClickListener {
	
	final EntryListAdapter adapter;
	/**
	 * Holds the second constructor argument; only the failure toast uses it, while the success
	 * toast uses the adapter's itemName.
	 */
	private final String itemLabel;
	
	DeleteSelectedListener(EntryListAdapter adapter, String itemLabel) {
		this.adapter = adapter;
		this.itemLabel = itemLabel;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {				
		if (ItemDao.deleteItem(adapter.context, 
		  adapter.itemId) == 1) {
			String deletedMsg = adapter.context.getString(R.string.deleted,
				adapter.context.getString(R.string.item), 
				adapter.itemName);
			Toast.makeText(adapter.context, deletedMsg, Toast.LENGTH_SHORT)
				.show();
		} else {
			String errorMsg = adapter.context.getString(R.string.error_deleting, 
				itemLabel);
			Toast.makeText(adapter.context, errorMsg, Toast.LENGTH_SHORT)
				.show();
		}
		
		// Cleared whatever the outcome, so stale positions do not carry over.
		adapter.clearSelection();
		
		//Return to previous fragment
		if (adapter.fragmentManager.getBackStackEntryCount() > 0) {
			// Pops synchronously, so the previous fragment is back before onClick returns; with an
			// empty back stack nothing is popped.
			adapter.fragmentManager.popBackStackImmediate();
		}	
	}
}
