/*
 * Handles confirmation of deleting one entry from an item that still has others: deletes by the id
 * of the fragment's loaded entry through EntryDao, toasts the outcome and pops one back-stack
 * entry to return.
 */
package com.tj.activities.entry;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.db.dao.EntryDao;

class DeleteEntryBackstackListener 
	implements DialogInterface.OnClickListener {
	
	final EntryDetailFragment fragment;
	private final Activity activity;
	/**
	 * Holds the third constructor argument, shown in the success toast; EntryDetailFragment passes
	 * the entry word string here.
	 */
	private final String entriesLabel;
	
	DeleteEntryBackstackListener(EntryDetailFragment fragment, 
		Activity activity, String entriesLabel) {
		
		this.fragment = fragment;
		this.activity = activity;
		this.entriesLabel = entriesLabel;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {			
		if (EntryDao.deleteEntry(activity, 
			fragment.entry.getId()) == 1) {
			// "1" fills the count slot because exactly one entry is deleted.
			String msg = fragment.getString(R.string.deleted,
				"1", entriesLabel);
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else {
			String msg = activity.getString(R.string.error_deleting, 
				fragment.getString(R.string.entry));
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
		
		//Return to previous fragment
		FragmentManager manager = fragment.getFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			// Pops whether or not the delete succeeded; popBackStack is asynchronous, so the pop
			// happens after onClick returns.
			manager.popBackStack();
		}
	}
}
