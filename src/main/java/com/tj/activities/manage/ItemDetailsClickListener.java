package com.tj.activities.manage;

import android.view.View;

import com.tj.activities.TJActivity;

class ItemDetailsClickListener implements View.OnClickListener {

	private final int entryId;
	final ManageItemsAdapter adapter;

	ItemDetailsClickListener(ManageItemsAdapter manager, int entryId) {
		this.adapter = manager;
		this.entryId = entryId;
	}

	@Override
	public void onClick(View view) {							
		adapter.clearSelection();
		TJActivity tjActivity = (TJActivity) adapter.context;
		tjActivity.showFragment(202, null, true, entryId, null, -1, -1, null);
	}
}
