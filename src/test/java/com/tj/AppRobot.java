package com.tj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.ListView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.TJStartActivity;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.model.Item;
import com.tj.model.Reminder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

    /** Runs the activity that the given one started. */
    public static TJActivity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        TJActivity main = Robolectric.buildActivity(TJActivity.class, next).setup().get();
        idle();
        return main;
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

    /** Picks a menu item as the action bar does: the activity first, then its fragments. */
    public static void menu(Activity activity, int id) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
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
}
