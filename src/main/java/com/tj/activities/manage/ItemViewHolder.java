/*
 * Groups the widgets of one item row, including its selection checkbox and favorite button, in a
 * package-private holder with no behaviour.
 */
package com.tj.activities.manage;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	
	TextView nameView;
	ImageButton detailsButton;
	TextView lastTimeView;
	TextView timeSinceView;
	TextView itsBeenView;
	CheckBox checkBox;
	ImageView favoriteIcon;
	
}
