/*
 * Launch screen that loads saved preferences into AppConfig's static fields and then either shows
 * first-run help or goes straight to TJActivity. On a first run it seeds sample data and shows a
 * help layout whose OK button, through HelpOkListener, stores the first-run flag and calls
 * launchMain. launchMain forwards notification item details to TJActivity when this activity was
 * started with the open_from_notification action.
 */
package com.tj.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.rvg.timejotpro.R;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.format.AppConfig;
import com.tj.model.Category;
import com.tj.model.Item;
import com.tj.model.Reminder;
import com.tj.settings.PreferenceStore;
import com.tj.time.TimeFormatter;

public class TJStartActivity extends Activity {

    //Set up data if needed
    private void setupDefaults() {

        // Seeding runs only when no category exists, so showing the help screen again doesn't
        // insert the samples a second time.
        if (CategoryDao.countCategories(this) > 0) {
            //Skip inserting default data if it already exists
            return;
        }

        TimeFormatter timeFormat = new TimeFormatter();

        // Date and time come from one formatter so the sample entry is stamped with the current
        // moment.
        final String time = timeFormat.getTimeText();
        final String date = timeFormat.getDateText();
        String sampleNotes = getResources().getString(R.string.default_notes);
        String defaultItemName = getResources().getString(R.string.default_name);

        Category newCategory = new Category(getString(R.string.default_category_name));
        // Inserts run in dependency order: the new category's id links the item, and the item's id
        // links the sample entry.
        int category_id = CategoryDao.insertCategory(this, newCategory, null);

        Item newItem = new Item(defaultItemName, 1, category_id);
        int item_id = ItemDao.insertItem(this, newItem);

        Reminder newEntry = new Reminder(item_id, date, time, 0, sampleNotes);
        EntryDao.insertEntry(this, newEntry);

    }

    void launchMain(boolean isQuickClick) {
        Intent intent = new Intent(TJStartActivity.this, TJActivity.class);

        // The quick path from the help OK button keeps the normal transition; the direct launch
        // from onCreate suppresses it.
        if (!isQuickClick) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        String intentAction = getIntent().getAction();
        // Only the notification action triggers forwarding, and item_id and item_name are copied
        // under the keys that TJActivity.onCreate reads. Without extras TJActivity opens normally.
        if (intentAction != null && intentAction.equals("open_from_notification")) {
            Bundle intentExtras = getIntent().getExtras();
            if (intentExtras != null) {
                int item_id = intentExtras.getInt("item_id");
                String item_name = intentExtras.getString("item_name");
                intent.putExtra("open_from_notification", true);
                intent.putExtra("item_id_tjactivity", item_id);
                intent.putExtra("item_name_tjactivity", item_name);
            }
        }

        startActivity(intent);
    }

    void loadPreferences(Context context) {
        // Each format and sort setting falls back to "1" when it was never saved, and the theme
        // falls back to mode 1. These static fields must be set before TJActivity reads them.
        AppConfig.dateFormat = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_dateFormat", "1");
        AppConfig.timeFormat = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_timeFormat", "1");
        AppConfig.sortOrder = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_sortOrder", "1");

        //Check theme
        AppConfig.mode = PreferenceStore.getThemeValue(context, 1);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Check whether it's the first time for the app
        loadPreferences(this);
        // Defaults to true when the flag was never stored, as on the first launch.
        boolean isFirstRun = PreferenceStore.isFirstRun(this, true);

        if (isFirstRun) {
            setupDefaults();
            setContentView(R.layout.dialog_help);
            setTitle(getString(R.string.using_timejotpro));

            //Set ok click
            Button okButton = (Button) findViewById(R.id.helpOK);
            View.OnClickListener onOkClick = new HelpOkListener(this);
            okButton.setOnClickListener(onOkClick);

        } else {
            launchMain(false);
        }
    }
}
