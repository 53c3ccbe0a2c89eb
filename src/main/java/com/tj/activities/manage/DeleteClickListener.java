/*
 * Sends a click on the dialog's delete button to the adapter, which asks for confirmation before
 * anything is deleted.
 */
package com.tj.activities.manage;

import android.app.Dialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	private final Dialog dialog;
	final ManageItemsAdapter adapter;

	DeleteClickListener(ManageItemsAdapter adapter, Dialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;

	}

	@Override
	public void onClick(View v) {
		adapter.showDeleteConfirmation(dialog);
	}
}
