/*
 * Click listener for the About dialog's rate button. It hands the stored context to
 * AppRater.rateApp and leaves the dialog open.
 */
package com.tj.dialog;

import android.content.Context;
import android.view.View;

import com.tj.time.AppRater;

class AboutRateClickListener implements View.OnClickListener {
    private final Context context;

    AboutRateClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AppRater.rateApp(context);
    }
}
