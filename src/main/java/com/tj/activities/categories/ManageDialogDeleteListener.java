/*
 * Delete button handler for the manage-category dialog: asks the adapter to show its confirmation
 * alert, passing the manage dialog along so it is dismissed only after the user confirms. Nothing
 * is deleted on this click.
 */
package com.tj.activities.categories;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tj.model.Category;

class ManageDialogDeleteListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    private final Dialog dialog;
    private final Context context;
    private final Category category;

    ManageDialogDeleteListener(CategoryAdapter adapter, Dialog dialog, Context context, Category category) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.context = context;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        adapter.confirmDelete(dialog, context, category);
    }
}
