/*
 * Checks under Robolectric that the Feedback menu action starts a chooser wrapping a mailto send
 * intent whose subject ends with the app's version name, the SDK level and the device maker and
 * model.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;

/** J24: Feedback from the menu: a chooser over a mailto intent naming version, SDK and device. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackSendsMailWithVersionSdkAndDevice() throws Exception {
        // The shadowed build values are set before the app starts, so the device part of the
        // subject is known in advance: here it must read "Maker Model 9".
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("Model 9");
        TJActivity main = AppRobot.startMain();
        // The menu handler is called directly with a fake menu item carrying only the feedback id,
        // with no real menu inflated.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_feedback));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in its EXTRA_INTENT extra, and the assertions
        // below inspect that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The version is read from the package manager, so the check follows whatever versionName
        // the build declares.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        // Worked example: with versionName X and SDK_INT 30 the subject must end with "(vX_30,
        // Maker Model 9)"; the subject is passed as the assertion message so a failure prints it.
        assertTrue(subject, subject.endsWith("(v" + version + "_" + Build.VERSION.SDK_INT + ", Maker Model 9)"));
    }
}
