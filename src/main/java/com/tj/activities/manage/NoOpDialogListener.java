/*
 * An OK button listener that does nothing; the alert dialog it is attached to closes on its own
 * when the button is pressed.
 */
package com.tj.activities.manage;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	
	final ManageItemsAdapter adapter;
	NoOpDialogListener(ManageItemsAdapter managerAdapter) {
		super();
		this.adapter = managerAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//do nothing
	}
}
