/*
 * Handles the yes button of the single-item delete dialog by deleting the fragment's current item
 * and showing a toast.
 */
package com.tj.activities.manage;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.db.dao.ItemDao;

/**
 * Listener for Delete Confirmation Dialog Box
 * Item data is removed from Database, then the
 * current Fragment is popped from the back stack
 *
 */

class DeleteItemListener implements DialogInterface.OnClickListener {
	
	final ItemViewFragment fragment;
	
	DeleteItemListener(ItemViewFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		Activity activity = fragment.getActivity();
		
		// A return of exactly 1 counts as success; any other count shows the error toast.
		if(ItemDao.deleteItem(activity, fragment.item.getId()) == 1){
			String deleted = fragment.getString(R.string.deleted, fragment.getString(R.string.item), fragment.item.getName());
			Toast.makeText(activity, deleted, Toast.LENGTH_SHORT).show();
		}else{
			// something went wrong
			String error = fragment.getString(R.string.error_deleting, activity.getString(R.string.item));
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
		}
		// The pop runs after either outcome, and only when the back stack has entries.
		FragmentManager fm = fragment.getFragmentManager();
		if(fm.getBackStackEntryCount() > 0){
			fm.popBackStack();
		}
	}
}
