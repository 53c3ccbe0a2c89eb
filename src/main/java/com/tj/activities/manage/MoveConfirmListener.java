/*
 * Runs when a move is confirmed: it moves every checked item id to categoryId through ItemDao.
 * Only when the returned count equals the number selected at confirmation time does it show a
 * toast, clear the selection and close the manage dialog.
 */
package com.tj.activities.manage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.db.dao.ItemDao;

class MoveConfirmListener implements DialogInterface.OnClickListener {

	private final int categoryId;
	private final int movedCount;
	private final String categoryName;
	private final Dialog dialog;
	final ManageItemsAdapter adapter;

	MoveConfirmListener(ManageItemsAdapter adapter, int categoryId, int movedCount, String categoryName,
			Dialog dialog) {
		this.adapter = adapter;
		this.categoryId = categoryId;
		this.movedCount = movedCount;
		this.categoryName = categoryName;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {									
		int moved = ItemDao.moveItems(adapter.context, categoryId, adapter.checkedItemIds);
		// If fewer or more items were moved than expected, nothing is shown and the manage dialog
		// stays open with the selection kept.
		if (movedCount == moved) {
			String msg = adapter.context.getString(R.string.moved, movedCount, categoryName);
			Toast.makeText(adapter.context, msg, Toast.LENGTH_SHORT).show();
			adapter.clearSelection();
			dialog.dismiss();
		}		
	}
}
