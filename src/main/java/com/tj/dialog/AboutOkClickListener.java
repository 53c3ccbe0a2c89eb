/*
 * Click listener for the About dialog's OK button; it only dismisses the dialog it was constructed
 * with.
 */
package com.tj.dialog;

import android.app.Dialog;
import android.view.View;

class AboutOkClickListener implements View.OnClickListener {
    private final Dialog dialog;

    AboutOkClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
