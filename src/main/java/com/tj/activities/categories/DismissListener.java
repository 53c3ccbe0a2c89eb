/*
 * Cancel button handler for the manage-category dialog: closes the dialog without saving any edit
 * in its name field.
 */
package com.tj.activities.categories;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    private final Dialog dialog;

    DismissListener(CategoryAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
