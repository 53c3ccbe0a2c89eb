/*
 * Handles confirmation of deleting an item's last entry: deletes the whole item through ItemDao,
 * toasts the outcome and leaves the entry screen by popping the back stack twice.
 */
package com.tj.activities.entry;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.db.dao.ItemDao;

class DeleteEntryListener implements DialogInterface.OnClickListener {
	
	final EntryDetailFragment fragment;
	private final Activity activity;
	
	DeleteEntryListener(EntryDetailFragment fragment, Activity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {				
		// Only a return value of 1 counts as success.
		if (ItemDao.deleteItem(activity, 
		  fragment.itemId) == 1) {
			String msg = fragment.getString(R.string.deleted,
				fragment.getString(R.string.item), 
				fragment.itemName);
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else {
			String msg = activity.getString(R.string.error_deleting, 
				fragment.getString(R.string.item));
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
		
		//Pop the back stack twice
		FragmentManager manager = fragment.getFragmentManager();
		// Both pops happen only when at least two back-stack entries exist; with one or none
		// nothing is popped. popBackStackImmediate runs each pop at once, so the second acts on
		// the stack the first left behind.
		if (manager.getBackStackEntryCount() > 1) {
			manager.popBackStackImmediate();
			manager.popBackStackImmediate();
		}
	}
}
