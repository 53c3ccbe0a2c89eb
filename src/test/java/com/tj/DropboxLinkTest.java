/*
 * Links and unlinks Dropbox through the backup and restore screens. It checks that the tokens are
 * kept in the "prefs" shared preferences and that the status text, its colour, the link button and
 * the panel all follow the link state. The second test does not allow the callback and expects the
 * screen to close with an error.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J19: Dropbox link and unlink through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DropboxLinkTest {

    @Test
    public void linkSavesTokensNewScreenStartsLinkedUnlinkClears() throws Exception {
        TJActivity main = AppRobot.startMain();
        // Without this call the screen closes at once, as the second test shows.
        AppRobot.allowDropboxCallback();
        AppRobot.openDropbox(main, R.id.action_backup);
        assertLinkState(main, false, R.id.backup_panel);

        main.findViewById(R.id.action_link_dropbox).performClick();
        // The tokens are read only after the screen pauses and resumes following the click.
        AppRobot.pauseAndResume(main);
        SharedPreferences prefs = main.getSharedPreferences("prefs", 0);
        assertNotNull(prefs.getString("ACCESS_KEY", null));
        assertNotNull(prefs.getString("ACCESS_SECRET", null));
        assertLinkState(main, true, R.id.backup_panel);

        // A new screen loads the saved tokens
        AppRobot.openDropbox(main, R.id.action_restore);
        assertLinkState(main, true, R.id.restore_panel);

        // On a linked screen the same button unlinks, and it empties the whole preferences file,
        // not just the two keys.
        main.findViewById(R.id.action_link_dropbox).performClick();
        assertTrue(prefs.getAll().isEmpty());
        assertLinkState(main, false, R.id.restore_panel);
    }

    /** Nothing handles the callback scheme on a plain run: the screen reports it and closes. */
    @Test
    public void withoutCallbackHandlerScreenShowsErrorAndCloses() {
        TJActivity main = AppRobot.startMain();
        AppRobot.openDropbox(main, R.id.action_backup);
        // Only the start of the toast is compared, since the fixed message may be followed by more
        // text.
        assertTrue(ShadowToast.getTextOfLatestToast()
                .startsWith(main.getString(R.string.manifest_not_set_correctly)));
        assertTrue(main.isFinishing());
        assertEquals(TJActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * One flag chooses every expected value. Linked means the success text on green, the unlink
     * label and a visible panel. Unlinked means the connection-required text on red, the link
     * label and an invisible panel, which still takes up its layout space.
     */
    private static void assertLinkState(TJActivity main, boolean linked, int panel) {
        TextView status = (TextView) main.findViewById(R.id.link_dropbox_message);
        assertEquals(main.getString(linked ? R.string.dropbox_connection_successful
                : R.string.dropbox_connection_required), status.getText().toString());
        assertEquals(main.getResources().getColor(linked ? R.color.green : R.color.PomegranateRed),
                ((ColorDrawable) status.getBackground()).getColor());
        assertEquals(main.getString(linked ? R.string.unlink_dropbox : R.string.link_dropbox),
                ((TextView) main.findViewById(R.id.action_link_dropbox)).getText().toString());
        assertEquals(linked ? View.VISIBLE : View.INVISIBLE, main.findViewById(panel).getVisibility());
    }
}
