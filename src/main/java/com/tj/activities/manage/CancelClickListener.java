/*
 * Closes the manage dialog when its cancel button is pressed and does nothing else.
 */
package com.tj.activities.manage;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final ManageItemsAdapter adapter;
	private final Dialog dialog;

	CancelClickListener(ManageItemsAdapter adapter, Dialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
