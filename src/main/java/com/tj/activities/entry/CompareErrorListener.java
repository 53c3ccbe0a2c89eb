/*
 * Listener for the OK button of the wrong-count compare alert; clicking only dismisses the dialog,
 * and the adapter is never read.
 */
package com.tj.activities.entry;

import android.content.DialogInterface;

class CompareErrorListener implements DialogInterface.OnClickListener {
	final EntryListAdapter adapter;
	
	CompareErrorListener(EntryListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing;
	}
}
