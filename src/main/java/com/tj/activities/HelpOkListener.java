/*
 * Handles the OK button on the first-run help screen. It stores the first-run flag from the
 * launching intent's setfirstrun extra, or false when there are no extras, then opens the main
 * activity with its normal transition.
 */
package com.tj.activities;

import android.os.Bundle;
import android.view.View;

import com.tj.settings.PreferenceStore;

class HelpOkListener implements View.OnClickListener {

    final TJStartActivity activity;
        
    HelpOkListener(TJStartActivity activity) {
        this.activity=activity;
    }
        
        @Override
        public void onClick(View v) {
            boolean setFirstRun = false;
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                setFirstRun = extras.getBoolean("setfirstrun");
            }
            PreferenceStore.setFirstRun(activity, setFirstRun);
            activity.launchMain(true);
        }



}
