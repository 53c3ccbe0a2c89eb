/*
 * Done button handler for the manage-category dialog. It hands the name field, dialog, context and
 * category to the adapter's static saveCategory, which validates the trimmed name, writes the
 * rename and closes the dialog only when validation passes.
 */
package com.tj.activities.categories;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.tj.model.Category;

class SaveCategoryListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    private final EditText nameField;
    private final Dialog dialog;
    private final Context context;
    private final Category category;

    SaveCategoryListener(CategoryAdapter adapter, EditText nameField, Dialog dialog, Context context, Category category) {
        this.adapter = adapter;
        this.nameField = nameField;
        this.dialog = dialog;
        this.context = context;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        CategoryAdapter.saveCategory(nameField, dialog, context, category);
    }
}
