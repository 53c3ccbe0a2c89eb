/*
 * Click listener for the rate dialog's never button. It stores the don't-show-again flag before
 * dismissing, and RateDialog.showRatePromptIfDue returns early whenever that flag is set, so the
 * prompt stops appearing.
 */
package com.tj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tj.settings.PreferenceStore;

class NeverClickListener implements View.OnClickListener {
    private final Context context;
    private final Dialog dialog;

    NeverClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PreferenceStore.setDontShowAgain(context, true);
        dialog.dismiss();
    }
}
