/*
 * Deletes the first count item ids held in the adapter's checkedItemIds when the dialog's confirm
 * button is pressed, then reports the outcome with a toast.
 */
package com.tj.activities.manage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.db.dao.ItemDao;

class DeleteSelectedListener implements DialogInterface.OnClickListener {

	final ManageItemsAdapter adapter;
	private final int count;
	private final String itemsLabel;
	private final Dialog dialog;
	
	DeleteSelectedListener(ManageItemsAdapter adapter, int count, String itemsLabel, Dialog dialog){
		
		this.adapter = adapter;
		this.count = count;
		this.itemsLabel = itemsLabel;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		
		boolean result = false;
		
		// Stops at the first delete that does not report exactly one row, so items deleted before
		// it stay deleted and the error toast is shown.
		for(int i=0; i<this.count; i++){
			int itemId = adapter.checkedItemIds.valueAt(i);
			
			if(ItemDao.deleteItem(adapter.context, itemId) == 1){
				result = true;
			}else{
				result = false;
				break;
			}
		}
		
		if(result){
			String deleted = adapter.context.getString(R.string.deleted, this.count, this.itemsLabel);
			Toast.makeText(adapter.context, deleted, Toast.LENGTH_SHORT).show();
			// Only the success path dismisses the dialog; on failure it stays open.
			dialog.dismiss();
		}else{
			String error = adapter.context.getString(R.string.error_deleting, this.itemsLabel);
			Toast.makeText(adapter.context, error, Toast.LENGTH_SHORT).show();
		}
		
		// clear the selection anyways
		adapter.clearSelection();
	}

}
