/*
 * Keeps one list row's checkbox in step with the adapter's selection: the Item tagged on the box
 * gets the new state. The row's cursor position is added to or removed from both sparse arrays
 * that the adapter reads.
 */
package com.tj.activities.manage;

import android.widget.CompoundButton;

import com.tj.model.Item;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final ItemViewHolder holder;
	private final int position;
	private final int itemId;
	final ManageItemsAdapter adapter;

	ItemCheckListener(ManageItemsAdapter managerAdapter, ItemViewHolder holder, int position, int itemId) {
		this.adapter = managerAdapter;
		this.holder = holder;
		this.position = position;
		this.itemId = itemId;		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		Item item = (Item) holder.checkBox.getTag();
		item.setChecked(button.isChecked());
		if (button.isChecked()) {
			// Keys are list positions, so checking the same row again overwrites its value rather
			// than adding a duplicate; deleting an absent key does nothing.
			adapter.checkedItems.append(position, true);
			adapter.checkedItemIds.append(position, itemId);
		} else if (!button.isChecked()) {					
			adapter.checkedItems.delete(position);
			adapter.checkedItemIds.delete(position);
		}					
	}
}
