/*
 * Runs the backup screen from the main menu under Robolectric and checks both outcomes of its
 * storage button. On success the written file is parsed and compared field by field with rows
 * stored directly through the DAOs, and the screen must then show a toast and restart the main
 * activity. On a write error it must show a toast and stay, and its Dropbox button must open the
 * Dropbox backup screen.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.backup.DropboxBackupFragment;
import com.tj.activities.backup.sync.BackupStore;
import com.tj.db.dao.ItemDao;
import com.tj.db.dao.ReminderDao;
import com.tj.model.Item;
import com.tj.model.Reminder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J17: menu Backup writes every category, item and entry as JSON to the backup folder. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * The same application context that the app's DAOs and provider use, so rows added here show
     * up in the backup.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Adds an uncategorized favourite item with one entry; returns its id. */
    static int addLooseItem(Context ctx) {
        // Fixed timestamps let the JSON be compared exactly; category id -2 leaves the item
        // uncategorized.
        int id = ItemDao.insertItemWithTimestamp(ctx, new Item("Loose", 1, -2), "1700000000");
        // Stored without conversion, so the same date and time strings must come back in the file.
        ReminderDao.insertReminderWithTimestamp(ctx,
                new Reminder(id, "2026 / 01 / 02", "09 : 30", 1, "note"), "1700000100");
        return id;
    }

    @Test
    public void storageButtonWritesAllCategoriesAndCloses() throws Exception {
        TJActivity main = AppRobot.startMain();
        addLooseItem(ctx);
        // Read before the backup so the message and the file listing use the same folder.
        String dir = new BackupStore(ctx).getBackupDir();
        View screen = AppRobot.menu(main, R.id.action_backup);
        assertEquals(ctx.getString(R.string.backup_message, dir),
                ((TextView) screen.findViewById(R.id.ext_backup_message)).getText().toString());

        screen.findViewById(R.id.action_backup_sdcard).performClick();
        File[] files = new File(dir).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("tjb_\\d+_dbv1"));
        JSONArray json = new JSONArray(new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
        // Two groups: the uncategorized one first, then the default category seeded at first
        // start, whose default item has one entry.
        assertEquals(2, json.length());
        JSONObject loose = json.getJSONObject(0);
        // Keys as read below: r group name and q its items; for each item e name, p favorite, t
        // timestamp and m entries; for each entry j date, y time, f notes and s timestamp.
        assertEquals(ctx.getString(R.string.uncategorized), loose.getString("r"));
        JSONObject item = loose.getJSONArray("q").getJSONObject(0);
        assertEquals("Loose", item.getString("e"));
        assertEquals(1, item.getInt("p"));
        assertEquals("1700000000", item.getString("t"));
        JSONObject entry = item.getJSONArray("m").getJSONObject(0);
        assertEquals("2026 / 01 / 02", entry.getString("j"));
        assertEquals("09 : 30", entry.getString("y"));
        assertEquals("note", entry.getString("f"));
        assertEquals("1700000100", entry.getString("s"));
        JSONObject seeded = json.getJSONObject(1);
        assertEquals(ctx.getString(R.string.default_category_name), seeded.getString("r"));
        assertEquals(ctx.getString(R.string.default_name),
                seeded.getJSONArray("q").getJSONObject(0).getString("e"));
        assertEquals(1, seeded.getJSONArray("q").getJSONObject(0).getJSONArray("m").length());

        assertEquals(ctx.getString(R.string.backup_success, dir), ShadowToast.getTextOfLatestToast());
        // Success leaves the screen by restarting: the main activity finishes and starts a new
        // TJActivity.
        assertTrue(main.isFinishing());
        assertEquals(TJActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writeFailureShowsMessageAndStaysDropboxOpensItsScreen() throws Exception {
        TJActivity main = AppRobot.startMain();
        // A file where the folder should be: the folder cannot be made
        File dir = new File(new BackupStore(ctx).getBackupDir());
        // createNewFile must succeed, so nothing existed at that path before.
        assertTrue(dir.createNewFile());
        View screen = AppRobot.menu(main, R.id.action_backup);
        screen.findViewById(R.id.action_backup_sdcard).performClick();
        // startsWith because the exception's message, when there is one, is appended after a line
        // break.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ctx.getString(R.string.error_writing_file)));
        assertFalse(main.isFinishing());

        screen.findViewById(R.id.action_backup_dropbox).performClick();
        Fragment shown = AppRobot.shown(main);
        assertTrue(shown instanceof DropboxBackupFragment);
        assertTrue(shown.getArguments().getBoolean("process_dropbox_backup"));
    }
}
