/*
 * Drives the Help and About menu actions on a started main screen. It checks that each opens a
 * dialog with the expected title and that About shows the app name with the installed version
 * name. About's rate button must open the store listing for this package and thank the user, and
 * the OK button on each dialog closes it.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** J22: Help and About from the menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    @Test
    public void helpAndAboutOpenAndClose() throws Exception {
        TJActivity main = AppRobot.startMain();
        // The menu handler is called directly with a fake menu item, so no menu has to be inflated
        // or opened.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        // The latest dialog is read right after the menu call, so it is the one that call showed.
        Dialog help = AppRobot.latestDialog();
        assertTrue(help.isShowing());
        assertEquals(main.getString(R.string.using_timejotpro), shadowOf(help).getTitle().toString());
        // Clicking OK must dismiss the dialog, not merely hide its content.
        help.findViewById(R.id.helpOK).performClick();
        assertFalse(help.isShowing());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        Dialog about = AppRobot.latestDialog();
        assertEquals(main.getString(R.string.action_about), shadowOf(about).getTitle().toString());
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        // The version line is the app name, one space, then the installed versionName, so the
        // check tracks the build and holds no fixed string.
        assertEquals(main.getString(R.string.app_name) + " " + version,
                ((TextView) about.findViewById(R.id.TimeJotVersion)).getText().toString());
        about.findViewById(R.id.about_rate).performClick();
        // The rate button must start an intent whose data is the market details URI for this exact
        // package name.
        assertEquals("market://details?id=" + main.getPackageName(), AppRobot.nextStarted().getDataString());
        assertEquals(main.getString(R.string.thankyou), ShadowToast.getTextOfLatestToast());
        // Help and About both use the helpOK id for their close button.
        about.findViewById(R.id.helpOK).performClick();
        assertFalse(about.isShowing());
    }
}
