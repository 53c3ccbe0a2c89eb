/*
 * Click listener for the rate dialog's rate button. It opens the rating flow through AppRater and
 * then dismisses, but it sets no opt-out flag, so later prompts still follow the launch count.
 */
package com.tj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tj.time.AppRater;

class RateOnClickListener implements View.OnClickListener {
    private final Context context;
    private final Dialog dialog;

    RateOnClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppRater.rateApp(context);
        dialog.dismiss();
    }
}
