/*
 * Runs when the user confirms a category delete. It deletes the category through CategoryDao and
 * shows a success toast only when exactly one row was removed, or an error toast otherwise. It
 * then clears the activity's drawer adapter, dismisses the manage dialog and shows the fragment
 * for the all-items label. The drawer refresh and fragment switch happen whatever the delete
 * result was, and the context must be a TJActivity for those casts.
 */
package com.tj.activities.categories;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.model.Category;
import com.tj.activities.TJActivity;
import com.tj.db.dao.CategoryDao;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final CategoryAdapter adapter;
    private final Context context;
    private final Category category;
    private final String categoryLabel;
    private final Dialog dialog;

    ConfirmDeleteListener(CategoryAdapter adapter, Context context, Category category, String categoryLabel, Dialog dialog) {
        this.adapter = adapter;
        this.context = context;
        this.category = category;
        this.categoryLabel = categoryLabel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface,
                        int which) {
        int rowsAffected = CategoryDao
                .delete(context, category);

        // A count of 0, or of more than 1, is reported with the error toast.
        if (rowsAffected == 1) {
            String message = context.getString(
                    R.string.deleted,
                    categoryLabel, category.getName());
            Toast.makeText(context, message,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(
                    context,
                    context.getString(R.string.error_deleting,
                            categoryLabel),
                    Toast.LENGTH_SHORT).show();
        }

        ((TJActivity) context).drawerAdapter.clear();
        ((TJActivity) context).drawerAdapter.notifyDataSetChanged();
        dialog.dismiss();
        ((TJActivity) context).showFragment(200, null, false,
                -1, null, -1, -2, context.getString(R.string.all_items));
    }
}
