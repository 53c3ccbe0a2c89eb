/*
 * Hosts the main screen: a navigation drawer whose category rows come from a loader, an action bar
 * with an overflow menu, and one fragment container whose content showFragment swaps by numeric
 * code. Drawer taps arrive at onDrawerItemSelected and menu taps at onOptionsItemSelected, and
 * both resolve to a showFragment code plus the id and name arguments that fragment reads from its
 * Bundle. The theme lives in AppConfig.mode, which onCreate applies and setupDrawer uses to pick
 * the drawer icon, so changing it needs restartActivity. Date and time picker callbacks are
 * relayed to the visible picker fragment.
 */
package com.tj.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.rvg.timejotpro.R;
import com.tj.activities.categories.CategoryAdapter;
import com.tj.activities.categories.CategoryNavigationLoader;
import com.tj.activities.datetime.ActivityCallbacks;
import com.tj.activities.datetime.DatePickerCallbacks;
import com.tj.activities.datetime.OnDrawerToggleListener;
import com.tj.activities.datetime.TimeDatePicker;
import com.tj.activities.backup.BackupFragment;
import com.tj.activities.backup.DropboxBackupFragment;
import com.tj.activities.backup.RestoreFragment;
import com.tj.activities.entry.EntryDetailFragment;
import com.tj.activities.entry.EntryEditFragment;
import com.tj.activities.entry.EntryNewFragment;
import com.tj.activities.entry.ItemDetailFragment;
import com.tj.activities.manage.CategoryEditFragment;
import com.tj.activities.manage.CategoryItemsFragment;
import com.tj.activities.manage.ItemFragment;
import com.tj.activities.manage.ItemViewFragment;
import com.tj.activities.category.ReportFragment;
import com.tj.dialog.AboutHelpDialogs;
import com.tj.dialog.RateDialog;
import com.tj.format.AppConfig;
import com.tj.format.AppInfo;
import com.tj.model.Category;
import com.tj.settings.PreferenceStore;
import com.tj.settings.SettingsFragment;
import com.tj.settings.ThemeUtils;
import com.tj.time.AppRater;

import java.util.List;

public class TJActivity extends Activity implements
        LoaderManager.LoaderCallbacks<List<Category>>,
        OnDrawerToggleListener,
        DatePickerCallbacks, ActivityCallbacks {

    //drawer variables
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Filled by onLoadFinished and emptied by onLoaderReset; onDrawerItemSelected reads a category
     * from it for any position that the fixed cases 0 to 6 don't handle.
     */
    public CategoryAdapter drawerAdapter;
    private DrawerLayout drawerLayout;
    private ListView drawerList;

    private LoaderManager.LoaderCallbacks<List<Category>> mCallbacks;
    /**
     * Set through onResult or setItemsReloadPending and read by isItemsReloadPending; nothing in
     * this class clears it.
     */
    private boolean mItemsReloadPending = false;

    /**
     * True only when hasPlayServices reported success during onCreate; it gates the tracker lookup
     * there and the stop report in onStop.
     */
    private boolean analyticsEnabled = false;

    public boolean reservedFlag = false;

    // Handle selection of drawer items
      void onDrawerItemSelected(int position) {

        // Positions 0, 1 and 2 all open the category-items screen with category id -2 and differ
        // only in the name passed. For example, position 1 builds a CategoryItemsFragment with
        // category_id -2 and category_name set to the favorites string. None of them goes on the
        // back stack, so each replaces the root content.
        switch (position) {
        case 0:
            showFragment(200, null, false, -1, null, -1, -2, getString(R.string.all_items));
            break;
        case 1:
            showFragment(200, null, false, -1, null, -1, -2, getString(R.string.favorites));
            break;
        case 2:
            showFragment(200, null, false, -1, null, -1, -2, getString(R.string.uncategorized));
            break;
        case 3:
            //Switch theme
            switch (AppConfig.mode) {
            case 1:
                AppConfig.mode = 2;
                break;
            case 2:
                AppConfig.mode = 1;
                break;
            }
            PreferenceStore.setThemeValue(this, AppConfig.mode);
            restartActivity();
        // Positions 4 and 6 open nothing; they only reach the drawer close below.
        case 4:
        case 6:
            break;
        case 5:
            // The report screen goes on the back stack so Back returns to the list.
            showFragment(100, null, true, -1, null, -1, -1, null);
            break;
        default:
            // Any other position indexes the adapter directly and opens that category's items with
            // its real id and name.
            Category selectedCategory = (Category) drawerAdapter.getItem(position);
            showFragment(200, null, false, -1, null, -1, selectedCategory.getId(), selectedCategory.getName());
        }

        // Runs after each handled selection so the drawer doesn't stay open over the new content.
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Must run after setContentView because it looks up the drawer views in the inflated layout.
     * It wires the adapter and the click listener, starts the category loader, enables the action
     * bar home button and installs the toggle as the drawer listener.
     */
    private void setupDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerAdapter = new CategoryAdapter(this, 0);
        drawerList.setAdapter(drawerAdapter);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerList.setOnItemClickListener(new ItemClickListener(this));


        // The drawer category loader is tied to this activity.
        mCallbacks = this;
        LoaderManager lm = getLoaderManager();
        // initLoader reuses an existing loader with id 1 across configuration changes instead of
        // starting a new load; the results arrive in onLoadFinished.
        lm.initLoader(1, null, mCallbacks);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions between the navigation drawer and the action bar app icon.
        int iconID;
        // Mode 2 uses the dark drawer icon; every other mode uses the default icon.
        if (AppConfig.mode == 2) {
            iconID = R.drawable.ic_drawer_dark;
        } else {
            iconID = R.drawable.ic_drawer;
        }

        // The toggle calls back into this activity on open and close so the options menu is
        // rebuilt for the new drawer state.
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout, iconID, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private boolean hasPlayServices() {
        // Check that Google Play services is available
        int checkResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Only SUCCESS yields true. The listed failure codes and any other result all return
        // false, so analytics stays off whenever Play services isn't fully usable.
        switch (checkResult) {
        case ConnectionResult.SUCCESS:
            return true;
        case ConnectionResult.SERVICE_DISABLED:
        case ConnectionResult.SERVICE_INVALID:
        case ConnectionResult.SERVICE_MISSING:
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            return false;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below. The theme is applied before setContentView because views take the
        // theme that is active when they are inflated, and setupDrawer must follow setContentView.
        super.onCreate(savedInstanceState);

        //Set your theme as the first thing.
        ThemeUtils.applyTheme(this, AppConfig.mode);

        // Keeps the soft keyboard hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Set the layout
        setContentView(R.layout.activity_tj);

        //setup drawer
        setupDrawer();

        //show rate prompt
        RateDialog.showRatePromptIfDue(this);

        // Only on a fresh start. After recreation the fragment manager restores the current
        // fragment and back stack itself, so showing the list again would stack a duplicate.
        if (savedInstanceState == null) {
            //Show all items fragment as main content
            showFragment(200, null, false,
                    -1, null, -1,
                    -2,
                    getString(R.string.all_items));

            //See if we need to start the timer fragment if the main activity was invoked via a notification
            Intent mainIntent = getIntent();
            // These extras come from TJStartActivity.launchMain, which sets
            // open_from_notification, item_id_tjactivity and item_name_tjactivity only when it was
            // itself started with the notification action.
            Bundle intentExtras = mainIntent.getExtras();
            if (intentExtras != null) {
                boolean launchedfromnotification =
                        intentExtras.getBoolean("open_from_notification");

                if (launchedfromnotification) {
                    // The item detail screen (code 300) goes on the back stack above the all-items
                    // list, so Back returns to the list. The flag is reset afterwards on this
                    // intent because restartActivity relaunches with the same intent and would
                    // otherwise open the detail again.
                    showFragment(300, null, true,
                            intentExtras.getInt("item_id_tjactivity"),
                            intentExtras.getString("item_name_tjactivity"),
                            -1, -1, null);

                    //Clear the notification flag so it is handled only once
                    mainIntent.putExtra("open_from_notification", false);
                }
            }
        }

        //Let's see if we can use Google Analytics
        analyticsEnabled = hasPlayServices();

        // getTracker creates and caches the app tracker on its first call; the returned tracker
        // isn't kept here.
        if (analyticsEnabled) {
            //Use the app analytics tracker
            ((TJApplication) getApplication()).getTracker(TrackerType.APP_TRACKER);
        }
    }

    /**
     * Builds the fragment for fragmentCode, packs only the arguments that fragment reads, and
     * replaces whatever is in fragment_container. Callers here pass -1 or null for parameters the
     * chosen code ignores. fragmentCode must be one of the listed codes, since any other value
     * leaves fragment null.
     */
    public void showFragment(int fragmentCode, String fragmentTag, boolean addToBackstack, int itemid, String itemname, int entryid, int categoryid, String categoryName) {

        //Get the fragment manager
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();

        Fragment fragment = null;

        Bundle args;

        switch (fragmentCode) {
        // Only code 200 reads categoryid and categoryName together; code 203 reads categoryid
        // alone.
        case 200:
            fragment = new CategoryItemsFragment();
            args = new Bundle();
            args.putInt("category_id", categoryid);
            args.putString("category_name", categoryName);
            fragment.setArguments(args);
            break;
        case 201:
            fragment = new ItemFragment();
            args = new Bundle();
            args.putInt("item_id", itemid);
            fragment.setArguments(args);
            break;
        case 202:
            fragment = new ItemViewFragment();
            args = new Bundle();
            args.putInt("item_id", itemid);
            fragment.setArguments(args);
            break;
        case 203:
            fragment = new CategoryEditFragment();
            args = new Bundle();
            args.putInt("category_id", categoryid);
            fragment.setArguments(args);
            break;
        case 300:
            fragment = new ItemDetailFragment();
            args = new Bundle();
            args.putInt("item_id", itemid);
            args.putString("item_name", itemname);
            fragment.setArguments(args);
            break;
        case 301:
            // Edit and detail screens for an entry both carry the entry id plus its parent item's
            // id and name.
            fragment = new EntryEditFragment();
            args = new Bundle();
            args.putInt("entry_id", entryid);
            args.putInt("item_id", itemid);
            args.putString("item_name", itemname);
            fragment.setArguments(args);
            break;
        case 302:
            fragment = new EntryDetailFragment();
            args = new Bundle();
            args.putInt("entry_id", entryid);
            args.putInt("item_id", itemid);
            args.putString("item_name", itemname);
            fragment.setArguments(args);
            break;
        case 303:
            fragment = new EntryNewFragment();
            args = new Bundle();
            args.putInt("item_id", itemid);
            args.putString("item_name", itemname);
            fragment.setArguments(args);
            break;
        // The report, settings, backup and restore screens take no arguments.
        case 100:
            fragment = new ReportFragment();
            break;
        case 400:
            fragment = new SettingsFragment();
            break;
        case 401:
            fragment = new BackupFragment();
            break;
        case 404:
            fragment = new RestoreFragment();
            break;
        // Codes 402 and 403 build the same fragment and differ only in process_dropbox_backup,
        // which is true for 402 and false for 403.
        case 402:
            fragment = new DropboxBackupFragment();
            args = new Bundle();
            args.putBoolean("process_dropbox_backup", true);
            fragment.setArguments(args);
            break;
        case 403:
            fragment = new DropboxBackupFragment();
            args = new Bundle();
            args.putBoolean("process_dropbox_backup", false);
            fragment.setArguments(args);
            break;
        }

        // add fragment to the back stack
        if (addToBackstack) {
            //A named fragment is added with its tag
            if (fragmentTag != null) {
                // A tag lets the fragment be found later with findFragmentByTag.
                // addToBackStack(null) records the replace, so Back, or the home button through
                // popBackStack, restores the previous fragment.
                transaction.replace(R.id.fragment_container, fragment, fragmentTag)
                        .addToBackStack(null).commit();
            } else {
                transaction.replace(R.id.fragment_container, fragment)
                        .addToBackStack(null).commit();
            }
        } else {
            // Without the back stack the replace can't be undone by Back, which is how the
            // drawer's top-level category screens are shown.
            transaction.replace(R.id.fragment_container, fragment).commit();
        }
    }

    public void onItemsLoaded(Loader<List<Category>> loader, List<Category> loadedItems) {
        // Appends rather than replaces; onLoaderReset clears the adapter when the loader's data
        // goes away.
        drawerAdapter.addAll(loadedItems);
    }

    @Override
    public Loader<List<Category>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored because this activity starts only loader 1.
        return (Loader) new CategoryNavigationLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<Category>> data, List<Category> loadedItems) {
        onItemsLoaded(data, loadedItems);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        drawerAdapter.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tj_overflow, menu);
        // Returning true makes the inflated overflow menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add, delete, manageitems and duration items return false, so the framework passes
        // them on to the fragments' own onOptionsItemSelected. Every other item counts as handled.
        boolean selected = true;

        // Close the drawers and pass the event to the drawer toggle
        drawerLayout.closeDrawers();
        // Lets the toggle react to the home icon; its result is ignored and the switch below still
        // runs.
        drawerToggle.onOptionsItemSelected(item);

        switch (item.getItemId()) {
        case R.id.add:
            selected = false;
            break;
        case R.id.delete:
            selected = false;
            break;
        case R.id.manageitems:
            selected = false;
            break;
        case R.id.duration:
            selected = false;
            break;
        case android.R.id.home:
            FragmentManager fm = getFragmentManager();
            int backStackCount = fm.getBackStackEntryCount();
            // Home pops one fragment off the back stack; with an empty stack it does nothing more.
            if (backStackCount > 0) {
                fm.popBackStack();
            }
            break;
        case R.id.action_settings:
            showFragment(400,
                    null, true, -1, null, -1, -1, null);
            break;
        case R.id.action_backup:
            showFragment(401,
                    null, true, -1, null, -1, -1, null);
            break;
        case R.id.action_restore:
            showFragment(404,
                    null, true, -1, null, -1, -1, null);
            break;
        case R.id.action_help:
            AboutHelpDialogs.showHelp(this);
            break;
        case R.id.action_feedback:
            int sdk = Build.VERSION.SDK_INT;
            String versionName = AppInfo.getVersionName(this);

            // The subject carries the app version and SDK level joined by an underscore, then the
            // manufacturer and model, so each feedback mail identifies the build and device.
            String subjectText = "TimeJot Pro feedback (v"
                    + versionName
                    + "_"
                    + sdk +
                    ", " + Build.MANUFACTURER + " " + Build.MODEL
                    + ")";

            // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "feedback@app.example", null));
            i.putExtra(Intent.EXTRA_SUBJECT, subjectText);

            startActivity(Intent.createChooser(i, "Send Feedback:"));
            break;
        case R.id.action_rateit:
            AppRater.rateApp(this);
            break;
        case R.id.action_about:
            AboutHelpDialogs.showAbout(this);
            break;
        default:
            break;
        }
        return selected;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer's open or closed state once the activity
        // has finished restoring its state.
        drawerToggle.syncState();
    }

    public void updateNavigation(int fragmentContext) {
        // Takes a showFragment code. Only the category list (200) shows the drawer icon; any other
        // code switches to the up arrow, which the home case in onOptionsItemSelected handles by
        // popping the back stack.
        if (fragmentContext == 200) {
            drawerToggle.setDrawerIndicatorEnabled(true);
        } else {
            drawerToggle.setDrawerIndicatorEnabled(false);
            //Enable home button
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        GoogleAnalytics
                .getInstance(this).reportActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The stop is reported only when Play services passed the check in onCreate.
        if (analyticsEnabled) {
            GoogleAnalytics
                    .getInstance(this).reportActivityStop(this);
        }
        super.onStop();
    }

    //Setter/getter methods for the flag that the items list must reload
    public void setItemsReloadPending(boolean pending) {
        mItemsReloadPending = pending;
    }

    public boolean isItemsReloadPending() {
        return mItemsReloadPending;
    }

    //Forward the date picker callbacks to the visible picker fragment
    @Override
    public void onDateSelected(String text) {
        Fragment f = getFragmentManager()
                .findFragmentByTag("TimeDatePickerBaseFragment");
        // The picker only receives the call when a fragment with this tag exists and is visible;
        // otherwise the selection is dropped. The cast requires the tagged fragment to implement
        // TimeDatePicker.
        if (f != null && f.isVisible()) {
            ((TimeDatePicker) f).setDateText(text);
        }
    }

    @Override
    public void onDateDone() {
        Fragment f = getFragmentManager()
                .findFragmentByTag("TimeDatePickerBaseFragment");
        if (f != null && f.isVisible()) {
            ((TimeDatePicker) f).refreshDisplay();
        }
    }

    @Override
    public void onTimeSelected(String text) {
        Fragment f = getFragmentManager()
                .findFragmentByTag("TimeDatePickerBaseFragment");
        if (f != null && f.isVisible()) {
            ((TimeDatePicker) f).setTimeText(text);
        }
    }

    @Override
    public void onResult(boolean value) {
        // A fragment's boolean result becomes the reload-pending flag that isItemsReloadPending
        // returns.
        setItemsReloadPending(value);
    }

    @Override
    public void onTimeDone() {
        // Finishing a time pick refreshes the picker the same way as finishing a date pick.
        onDateDone();
    }

    //Restart the activity without animation, e.g. after a theme change
    public void restartActivity() {
        // Reuses the current intent with its extras, so the restarted activity sees the same
        // launch data. overridePendingTransition(0, 0) after finish hides the closing animation,
        // and FLAG_ACTIVITY_NO_ANIMATION hides the opening one.
        Intent myIntent = getIntent();
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);

        startActivity(myIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

}
