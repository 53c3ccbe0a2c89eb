package com.tj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.TJStartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    /** The intent of the activity the app started last (from any of its contexts). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
