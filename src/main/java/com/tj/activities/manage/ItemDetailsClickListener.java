/*
 * Opens the details screen for one item. The selection is cleared first, then the adapter's
 * context, which must be a TJActivity, is asked to show fragment 202 for itemId.
 */
package com.tj.activities.manage;

import android.view.View;

import com.tj.activities.TJActivity;

class ItemDetailsClickListener implements View.OnClickListener {

	private final int itemId;
	final ManageItemsAdapter adapter;

	ItemDetailsClickListener(ManageItemsAdapter manager, int itemId) {
		this.adapter = manager;
		this.itemId = itemId;
	}

	@Override
	public void onClick(View view) {							
		adapter.clearSelection();
		TJActivity tjActivity = (TJActivity) adapter.context;
		tjActivity.showFragment(202, null, true, itemId, null, -1, -1, null);
	}
}
