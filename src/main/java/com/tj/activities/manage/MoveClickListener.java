/*
 * Sends a click on the dialog's done button to the adapter's move confirmation, together with the
 * category list the spinner was built from, so the spinner position can be mapped back to a
 * category.
 */
package com.tj.activities.manage;

import android.app.Dialog;
import android.view.View;

import com.tj.model.Category;

import java.util.List;

class MoveClickListener implements View.OnClickListener {

	final ManageItemsAdapter adapter;

	private final Dialog dialog;
	private final List<Category> categories;

	MoveClickListener(ManageItemsAdapter adapter, Dialog dialog,
			List<Category> categories) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.categories = categories;

	}

	@Override
	public void onClick(View v) {
		adapter.showMoveConfirmation(dialog, categories);
	}
}
