/*
 * Checks when the rate prompt appears as launches are counted. It also checks what the prompt's
 * Rate, Maybe later and Never buttons do, and what the menu's Rate it action does. promptOf
 * compares the latest dialog before and after a start, so each check sees only the prompt that
 * start showed.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.dialog.RateDialog;
import com.tj.settings.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J23: the rate prompt by launch count, its three buttons, and menu Rate it. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    /** Runs the given start; returns the rate prompt it shows, or null. */
    private static Dialog promptOf(Runnable start) {
        Dialog before = AppRobot.latestDialog();
        start.run();
        Dialog shown = AppRobot.latestDialog();
        // The same dialog as before means nothing new was shown; a new dialog without the rate
        // view is some other dialog and also yields null.
        return shown != before && shown.findViewById(R.id.rate_timejot) != null ? shown : null;
    }

    private static Dialog relaunch() {
        // The new activity is created from the launcher intent, so it counts as a launch like a
        // real start.
        return promptOf(() -> AppRobot.follow(AppRobot.launch(AppRobot.launcherIntent())));
    }

    @Test
    public void thirdLaunchPromptsRateOpensStore() {
        TJActivity main = AppRobot.startMain();
        String store = "market://details?id=" + main.getPackageName();
        // startMain was launch 1; this relaunch is launch 2 and shows nothing, and the next is
        // launch 3, which prompts.
        assertNull(relaunch());
        Dialog prompt = relaunch();
        assertEquals(3, PreferenceStore.getLaunchCount(main, 0));
        prompt.findViewById(R.id.rate_timejot).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(store, AppRobot.nextStarted().getDataString());
        assertEquals(main.getString(R.string.thankyou), ShadowToast.getTextOfLatestToast());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rateit));
        assertEquals(store, AppRobot.nextStarted().getDataString());

        // With no app-store client nothing starts and no thanks are shown
        shadowOf(main.getApplication()).checkActivities(true);
        ShadowToast.reset();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rateit));
        assertNull(AppRobot.nextStarted());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promptOnThirdSeventhAndSevenfoldFromEleventhUntilNever() {
        TJActivity main = AppRobot.startMain();
        List<Long> shownAt = new ArrayList<>();
        for (long launch = 2; launch <= 28; launch++) {
            // Calling showRatePromptIfDue directly counts a launch each time without recreating
            // the activity; startMain took count 1, so the loop starts at 2.
            Dialog prompt = promptOf(() -> RateDialog.showRatePromptIfDue(main));
            if (launch <= 21) {
                // Counts are checked only up to 21, the launch at which Never is pressed.
                assertEquals(launch, PreferenceStore.getLaunchCount(main, 0));
            }
            if (prompt != null) {
                shownAt.add(launch);
                // Maybe later keeps the prompts coming, and Never at launch 21 stops them. Neither
                // button starts an activity.
                prompt.findViewById(launch < 21 ? R.id.maybe_later : R.id.never).performClick();
                assertFalse(prompt.isShowing());
                assertNull(AppRobot.nextStarted());
            }
        }
        // Never, pressed at the 21st launch, keeps the 28th from prompting
        assertEquals(List.of(3L, 7L, 14L, 21L), shownAt);
    }
}
