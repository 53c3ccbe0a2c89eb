/*
 * Runs a Dropbox backup from the backup screen against the local folder box that the base class
 * sets up, then checks the uploaded file and how the app responds. When linked, the backup uploads
 * one file whose name holds a number and whose content matches the JSON the converter builds. It
 * then empties the temporary backup folder and restarts the main activity. When unlinked, the
 * backup only shows the authentication error and writes nothing.
 */
package com.tj;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.backup.sync.BackupJsonConverter;
import com.tj.activities.backup.sync.TempBackupStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J20: Dropbox backup uploads the JSON to the stand-in's folder. */
public class DropboxBackupTest extends DropboxStorage {

    @Test
    public void backupUploadsJsonWithProgressThenRestarts() throws Exception {
        TJActivity main = AppRobot.linkedDropbox(R.id.action_backup);
        main.findViewById(R.id.action_backup_dropbox).performClick();
        AppRobot.idle();

        ProgressDialog progress = (ProgressDialog) AppRobot.latestDialog();
        // The progress dialog ends closed but at 100.
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
        assertEquals("Backup file successfully uploaded", ShadowToast.getTextOfLatestToast());
        File[] uploaded = box.listFiles();
        assertEquals(1, uploaded.length);
        // The name is "tjb_", then digits, then "_dbv1", the same form the restore test uploads.
        assertTrue(uploaded[0].getName().matches("tjb_\\d+_dbv1"));
        // the same JSON as a backup to storage, but for the time it stamps on "uncategorized"
        String stamp = "\"g\":\"\\d+\"";
        // Both sides drop their first match of "g":"digits", the one field that can differ between
        // the two builds; everything else must match exactly.
        assertEquals(new BackupJsonConverter(main).toJson().toString().replaceFirst(stamp, ""),
                new String(Files.readAllBytes(uploaded[0].toPath()), UTF_8).replaceFirst(stamp, ""));
        // The local copy made for the upload is removed afterwards.
        assertEquals(0, new File(new TempBackupStore(main).getBackupDir()).list().length);
        assertTrue(main.isFinishing());
        assertEquals(TJActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlinkedUploadFailsWithAuthenticationMessage() throws Exception {
        TJActivity main = AppRobot.startMain();
        // Without this, the screen closes at once with the manifest error.
        AppRobot.allowDropboxCallback();
        AppRobot.openDropbox(main, R.id.action_backup);
        // the panel's button, hidden while unlinked
        main.findViewById(R.id.action_backup_dropbox).performClick();
        AppRobot.idle();

        assertEquals(main.getString(R.string.dropbox_authentication_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, box.list().length);
        assertEquals(0, new File(new TempBackupStore(main).getBackupDir()).list().length);
        // A failed upload keeps the screen open instead of restarting it.
        assertFalse(main.isFinishing());
    }
}
