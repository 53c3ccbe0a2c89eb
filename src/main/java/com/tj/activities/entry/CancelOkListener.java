/*
 * Listener for the OK button of the empty-selection alert; clicking only dismisses the dialog, and
 * the stored adapter is never read.
 */
package com.tj.activities.entry;

import android.content.DialogInterface;

class CancelOkListener implements DialogInterface.OnClickListener {
	
	final EntryListAdapter adapter;
	
	CancelOkListener(EntryListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing;
	}
}
