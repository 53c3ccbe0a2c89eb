/*
 * Sends a click on the email button to the adapter, which builds a message from the selected items
 * and closes the dialog.
 */
package com.tj.activities.manage;

import android.app.Dialog;
import android.view.View;

class EmailClickListener implements View.OnClickListener {

	final ManageItemsAdapter adapter;
	private final Dialog dialog;

	EmailClickListener(ManageItemsAdapter managerAdapter, Dialog dialog) {
		this.adapter = managerAdapter;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		adapter.emailEntries(dialog);
	}
}
