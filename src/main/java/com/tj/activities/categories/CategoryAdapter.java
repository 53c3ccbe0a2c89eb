/*
 * Drawer list adapter that turns NavigationItem entries into separator rows, static icon rows and
 * category rows with an options icon. Tapping that icon opens a manage dialog whose buttons are
 * bound to small listener classes. Those listeners call back into confirmDelete and the static
 * saveCategory, which change the category through CategoryDao and then clear and notify the
 * activity's drawerAdapter. Those paths cast the context to TJActivity, so that activity must be
 * the adapter's context.
 */
package com.tj.activities.categories;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.model.Category;
import com.tj.model.NavigationItem;
import com.tj.activities.TJActivity;
import com.tj.db.dao.CategoryDao;
import com.tj.settings.ThemeUtils;

public class CategoryAdapter extends ArrayAdapter {
	
	private LayoutInflater inflater;
	Context context;

    public CategoryAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Row kind is picked in order: a non-category whose icon is R.id.navigation_separator gets the
     * separator layout, any other non-category the static layout, and a category the dynamic
     * layout. Each call inflates a new row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NavigationItem navigationItem = (NavigationItem) getItem(position);
        View rowView;
        if (!navigationItem.isCategory()) {
            // The icon field doubles as the separator marker, so this test must come before
            // loadElementView, which would otherwise set that id as the row's drawable.
            if (navigationItem.getIcon() == R.id.navigation_separator) {
                rowView = inflater.inflate(R.layout.drawer_separator, parent, false);
                return rowView;
            }
            rowView = loadElementView(convertView, parent, navigationItem);
        } else {
            // Items flagged isCategory must be Category instances for this cast to succeed.
            rowView = loadCategoryView(convertView, parent, (Category) navigationItem, position);
        }
        return rowView;
    }

    private View loadCategoryView(View convertView, ViewGroup parent, Category navigationItem, int position) {
        View rowView;
        rowView = inflater.inflate(R.layout.drawer_element_dynamic, parent, false);
    	TextView nameView = (TextView) rowView.findViewById(R.id.categoryname);
    	ImageView options = (ImageView) rowView.findViewById(R.id.categoryoptions);
    	// The listener keeps this row's Category, so the manage dialog opened from it edits that
    	// same object.
    	options.setOnClickListener(new CategoryOptionsListener(this, navigationItem));
        nameView.setText(navigationItem.getName());
        return rowView;
    }

    private View loadElementView(View convertView, ViewGroup parent, NavigationItem navigationItem) {
        View rowView;
        rowView = inflater.inflate(R.layout.drawer_element_static, parent, false);
		TextView nameView = (TextView) rowView.findViewById(R.id.elementname);
		nameView.setText(navigationItem.getName());
		nameView.setCompoundDrawablesWithIntrinsicBounds(navigationItem.getIcon(), 0, 0, 0);
        return rowView;
    }

	/**
	 * Shows a non-cancelable yes/no alert over the manage dialog. Only yes acts, through
	 * ConfirmDeleteListener, which also dismisses the manage dialog. No has a null listener, so it
	 * just closes the alert and leaves the manage dialog open.
	 */
	void confirmDelete(Dialog dialog, Context context, Category category) {

        int theme = ThemeUtils.getDialogTheme(context, 1);

        String categoryLabel = context.getString(R.string.category);

		// The count is fixed at a bold 1 because a single category is deleted here; the <b> and
		// <br/> tags are rendered by Html.fromHtml when the builder is set up.
		String message = this.context.getString(R.string.selected_for_deletion, " <b>1</b> ", categoryLabel);

        message += "<br/><br/>"
                + this.context.getString(R.string.deleting_selected_info_1, categoryLabel,
                context.getString(R.string.items) + ", "
                        + context.getString(R.string.entrys));
        message += "<br/><br/>" + this.context.getString(R.string.proceed);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);

        builder.setMessage(Html.fromHtml(message)).setCancelable(false)
                .setPositiveButton(this.context.getString(R.string.yes), new ConfirmDeleteListener(this, context, category, categoryLabel, dialog))
                .setNegativeButton(this.context.getString(R.string.no), null).show();
	}

    final void showManageDialog(final Context c, final Category category) {

        int theme = ThemeUtils.getDialogTheme(c, 0);

        final Dialog dialog = new Dialog(c, theme);

        dialog.setContentView(R.layout.dialog_managecategory);
        dialog.setTitle("Manage: " + category.getName());
        // Keeps the soft keyboard hidden when the dialog opens, even though the name field is
        // editable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Button emailButton = (Button) dialog.findViewById(R.id.emailButton);
        emailButton.setOnClickListener(new EmailCategoryListener(this, dialog, c, category));


        Button deleteButton = (Button) dialog.findViewById(R.id.deletebutton);
        deleteButton.setOnClickListener(new ManageDialogDeleteListener(this, dialog, c, category));

        EditText nameField = (EditText) dialog.findViewById(R.id.newname);
        nameField.setText(category.getName());

        Button doneButton = (Button) dialog.findViewById(R.id.donebutton);

        doneButton.setOnClickListener(new SaveCategoryListener(this, nameField, dialog, c, category));

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelbutton);

        cancelButton.setOnClickListener(new DismissListener(this, dialog));

        dialog.show();
    }

    /**
     * Checks the trimmed name in order: empty fails with the empty-name error, and a name equal to
     * the uncategorized string, ignoring case, fails with its own error. For example, if that
     * string were Uncategorized, the input '  UNCATEGORIZED ' is rejected. On failure the error
     * shows on the field and the dialog stays open.
     */
    static void saveCategory(EditText nameField, Dialog dialog, Context c, Category category) {
        boolean isValid = true;

        String catName = nameField.getText()
                .toString().trim();

        // Check for cat name error
        if ((catName == null) || catName.isEmpty()) {
            nameField.setError(c.getString(
                    R.string.empty_error,
                    c.getString(R.string.name)));
            isValid = false;
        } else if (catName.equalsIgnoreCase(c
                .getString(R.string.uncategorized))) {
            nameField.setError(c.getString(R.string.name_equals_uncategorized));
            isValid = false;
        }


        if (isValid) {
            category.setName(catName);
            long updated = CategoryDao.update(c, category);

            // Only -1 counts as failure. On success the activity's drawer adapter is emptied and
            // notified; on failure a toast is shown. The dialog closes in both cases.
            if (updated != -1) {
                ((TJActivity) c).drawerAdapter.clear();
                ((TJActivity) c).drawerAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(c, c.getString(R.string.error_updating, c.getString(R.string.category)), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 covers both separator and static rows, and type 1 covers category rows; values must
     * stay below getViewTypeCount's 2 for list row recycling.
     */
    @Override
    public int getItemViewType(int position) {
        NavigationItem navigationItem = (NavigationItem) getItem(position);

        if (!navigationItem.isCategory())
            return 0;
        else
            return 1;
    }
}
