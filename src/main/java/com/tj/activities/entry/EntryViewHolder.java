/*
 * Caches the child views of one entry row; newView fills it and stores it as the row's tag, and
 * bindView reads it back to fill the row.
 */
package com.tj.activities.entry;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class EntryViewHolder {
	TextView entryNumber;
	TextView timeSince;
	TextView statusLabel;
	TextView entryTime;
	TextView notes;
	CheckBox checkBox;
	ImageView reminderIcon;
}
