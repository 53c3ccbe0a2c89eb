/*
 * Click handler for a category row's options icon: opens the adapter's manage dialog for the
 * category it was built with, using the adapter's context.
 */
package com.tj.activities.categories;

import android.view.View;

import com.tj.model.Category;

class CategoryOptionsListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    private final Category category;

    CategoryOptionsListener(CategoryAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        adapter.showManageDialog(adapter.context, category);
    }
}
