package com.tj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Window;
import android.widget.ListView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.TJStartActivity;
import com.tj.activities.backup.DropboxFragment;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.model.Item;
import com.tj.model.Reminder;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Starts the app as its launcher does and drives it from the tests. */
public final class AppRobot {

    private AppRobot() {
    }

    /** Background work (loaders, tasks) runs at once on the calling thread. */
    public static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), TJStartActivity.class);
        return intent;
    }

    public static TJStartActivity launch(Intent intent) {
        runTasksInline();
        return Robolectric.buildActivity(TJStartActivity.class, intent).setup().get();
    }

    /** First run: the launcher shows the help screen; OK opens the main screen. */
    public static TJActivity startMain() {
        TJStartActivity start = launch(launcherIntent());
        if (start.findViewById(R.id.helpOK) != null) {
            start.findViewById(R.id.helpOK).performClick();
        }
        return follow(start);
    }

    /** The controller of the main screen that follow ran last. */
    public static ActivityController<TJActivity> mainController;

    /** Runs the activity that the given one started. */
    public static TJActivity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        mainController = Robolectric.buildActivity(TJActivity.class, next).setup();
        idle();
        return mainController.get();
    }

    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static ListView itemsList(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    public static ListView drawer(Activity activity) {
        return (ListView) activity.findViewById(R.id.left_drawer);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Registers an activity for the Dropbox callback scheme, which the app computes from its
     * hidden key; the key is only passed on, never shown.
     */
    public static void allowDropboxCallback() throws Exception {
        Field key = DropboxFragment.class.getDeclaredField("appKey");
        key.setAccessible(true);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("db-" + key.get(null));
        ComponentName callback = new ComponentName(RuntimeEnvironment.getApplication(), "DropboxCallback");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(callback);
        pm.addIntentFilterForActivity(callback, filter);
    }

    /** Menu Backup or Restore, then the Dropbox button of that screen. */
    public static void openDropbox(TJActivity main, int menuId) {
        menu(main, menuId);
        main.findViewById(menuId == R.id.action_backup ? R.id.action_backup_dropbox
                : R.id.action_restore_dropbox).performClick();
        idle();
    }

    /** The activity goes to the background and comes back, as around the Dropbox sign-in. */
    public static void pauseAndResume(Activity activity) {
        ReflectionHelpers.callInstanceMethod(activity, "performPause");
        ReflectionHelpers.callInstanceMethod(activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        idle();
    }

    /** From the app's start, opens the Dropbox screen behind the callback check and links. */
    public static TJActivity linkedDropbox(int menuId) throws Exception {
        TJActivity main = startMain();
        allowDropboxCallback();
        openDropbox(main, menuId);
        main.findViewById(R.id.action_link_dropbox).performClick();
        pauseAndResume(main);
        return main;
    }

    /** The fragment the main screen shows, once pending transactions have run. */
    public static android.app.Fragment shown(TJActivity main) {
        main.getFragmentManager().executePendingTransactions();
        return main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Picks a menu item as the action bar does (the activity first, then its fragments) and
     * returns the screen shown afterwards.
     */
    public static android.view.View menu(TJActivity main, int itemId) {
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
        idle();
        return shown(main).getView();
    }

    /** Clicks the drawer row at the given position and lets the screen settle. */
    public static void chooseDrawerRow(Activity activity, int position) {
        shadowOf(drawer(activity)).performItemClick(position);
        idle();
    }

    /** Presses Yes (or OK) on the latest alert; returns its message. */
    public static String confirm() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /** Stores an item with one entry, past (01 / 02 / 2001 10 : 05 am) or to come (03 / 04 / 2090 09 : 30 pm). */
    public static int addItem(String name, int favorite, int categoryId, boolean toCome) {
        int id = ItemDao.insertItem(RuntimeEnvironment.getApplication(), new Item(name, favorite, categoryId));
        EntryDao.insertEntry(RuntimeEnvironment.getApplication(), new Reminder(id, toCome ? "03 / 04 / 2090" : "01 / 02 / 2001",
                toCome ? "09 : 30 pm" : "10 : 05 am", 0, name + " notes"));
        idle();
        return id;
    }

    /** The intent of the activity the app started last (from any of its contexts). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
