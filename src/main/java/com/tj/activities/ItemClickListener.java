/*
 * Relays navigation drawer taps to TJActivity.onDrawerItemSelected, passing only the tapped
 * position; the view and row id are ignored.
 */
package com.tj.activities;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    
    final TJActivity activity;
    
    ItemClickListener(TJActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.onDrawerItemSelected(position);
    }

}
