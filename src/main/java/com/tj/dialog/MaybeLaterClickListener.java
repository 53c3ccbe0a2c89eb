/*
 * Click listener for the rate dialog's later button. It only dismisses, so the launch-count prompt
 * can appear again.
 */
package com.tj.dialog;

import android.app.Dialog;
import android.view.View;

class MaybeLaterClickListener implements View.OnClickListener {
    private final Dialog dialog;

    MaybeLaterClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
