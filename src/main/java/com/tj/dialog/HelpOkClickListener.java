/*
 * Click listener for the Help dialog's OK button, the only way to close that non-cancelable
 * dialog.
 */
package com.tj.dialog;

import android.app.Dialog;
import android.view.View;

class HelpOkClickListener implements View.OnClickListener {
    private final Dialog dialog;

    HelpOkClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
