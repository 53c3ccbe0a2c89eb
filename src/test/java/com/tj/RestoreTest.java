/*
 * Checks the Restore menu under Robolectric in three ways. First, a restore from the app's backup
 * folder after a backup through the menu. Second, the basic button importing the newest legacy
 * backup. Third, the messages for a missing folder, a file whose reading fails, and bad JSON. data
 * turns the database into text with the converter backups use, so a round trip is checked by
 * comparing that text before and after. A successful restore shows the success toast and finishes
 * the activity, so a test follows to the next screen before using the menu again.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.backup.DropboxBackupFragment;
import com.tj.activities.backup.sync.BackupJsonConverter;
import com.tj.activities.backup.sync.BackupStore;
import com.tj.activities.backup.sync.LegacyBackupStore;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.db.pro.contentprovider.TJContentProvider;
import com.tj.model.Category;
import com.tj.model.Item;
import com.tj.model.Reminder;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J18: menu Restore imports the newest backup from storage or from the legacy folder. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Creates the folder first, so a file can be written where no backup has been made yet.
     */
    private static void write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    /** The data as a backup holds it, less the uncategorized time, which is always now. */
    private String data() throws Exception {
        // Uses the same converter as a backup, so the text matches what a backup file holds.
        JSONArray json = new BackupJsonConverter(ctx).toJson();
        json.getJSONObject(0).remove("g");
        return json.toString();
    }

    private void assertRestoredAndClosed(TJActivity main) {
        assertEquals(ctx.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        // Restore closes the current screen; a caller follows it to the new one before using the
        // app again.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backupThenRestoreIntoEmptyDatabaseGivesSameData() throws Exception {
        TJActivity main = AppRobot.startMain();
        // BackupTest.addLooseItem seeds an item and returns its id; the backup is then written
        // through the menu's sdcard button.
        int oldId = BackupTest.addLooseItem(ctx);
        AppRobot.menu(main, R.id.action_backup).findViewById(R.id.action_backup_sdcard).performClick();
        // The reminder comes back off
        String expected = data().replace("\"z\":1", "\"z\":0");
        // Older by its name's time, though it sorts last by text: it must not be read
        File dir = new File(new BackupStore(ctx).getBackupDir());
        write(dir, "tjb_99_dbv1", "not json");
        write(dir, ".nomedia", ""); // a marker file, no backup
        ContentResolver resolver = ctx.getContentResolver();
        // All three tables are emptied, entries first, so the restore writes into an empty
        // database.
        resolver.delete(TJContentProvider.ENTRIES_URI, null, null);
        resolver.delete(TJContentProvider.ITEMS_URI, null, null);
        resolver.delete(TJContentProvider.CATEGORIES_URI, null, null);

        main = AppRobot.follow(main);
        AppRobot.menu(main, R.id.action_restore).findViewById(R.id.action_restore_sdcard).performClick();
        assertRestoredAndClosed(main);
        assertEquals(expected, data());
        // Restored rows get new ids above the old ones, not the ids the backup held.
        assertTrue(ItemDao.getByCategory(ctx, -2).get(0).getId() > oldId);

        // The restarted screen's drawer lists each category once
        ListView drawer = AppRobot.drawer(AppRobot.follow(main));
        List<Category> categories = CategoryDao.getCategories(ctx);
        // The drawer has 7 fixed rows before the categories, so its count is 7 plus the stored
        // categories, and from row 7 on each name must be new to the set.
        assertEquals(7 + categories.size(), drawer.getAdapter().getCount());
        Set<String> names = new HashSet<>();
        for (int i = 7; i < drawer.getAdapter().getCount(); i++) {
            assertTrue(names.add(((Category) drawer.getAdapter().getItem(i)).getName()));
        }
    }

    @Test
    public void basicButtonImportsNewestLegacyBackup() throws Exception {
        TJActivity main = AppRobot.startMain();
        // The legacy folder path is read from a private field of LegacyBackupStore.
        File dir = new File((String) ReflectionHelpers.getField(new LegacyBackupStore(ctx), "backupDir"));
        // Two legacy files: the one with the larger number in its name, 1000, must be the one
        // imported, while 900 holds only an empty array.
        write(dir, "tjb_900_dbv1", "[]");
        write(dir, "tjb_1000_dbv1", "[{\"r\":\"Trips\",\"g\":\"1600000000\",\"q\":[{\"e\":\"Flight\","
                + "\"t\":\"1600000100\",\"p\":1,\"m\":[{\"j\":\"2020 / 09 / 13\",\"y\":\"14 : 05\","
                + "\"z\":1,\"f\":\"gate 4\",\"s\":\"1600000200\"}]}]}]");
        AppRobot.menu(main, R.id.action_restore).findViewById(R.id.action_restore_basic).performClick();
        assertRestoredAndClosed(main);

        List<Category> categories = CategoryDao.getCategories(ctx);
        // The seeded category plus Trips make two, with Trips second.
        assertEquals(2, categories.size());
        assertEquals("Trips", categories.get(1).getName());
        Item item = ItemDao.getByCategory(ctx, categories.get(1).getId()).get(0);
        assertEquals("Flight", item.getName());
        assertEquals(1, item.getFavorite());
        // The item keeps the timestamp from the backup rather than taking the restore time.
        assertEquals("1600000100", item.getTimestamp());
        Reminder entry = EntryDao.getEntriesByItem(ctx, item.getId(), item.getName(), -1).get(0);
        assertEquals("gate 4", entry.getNotes());
        // The backup's ticked reminder comes back off, as in the round trip above.
        assertEquals(0, entry.getReminder());
    }

    @Test
    public void missingFolderUnreadableFileAndBadJsonEachShowTheirMessage() throws Exception {
        TJActivity main = AppRobot.startMain();
        View screen = AppRobot.menu(main, R.id.action_restore);
        View restore = screen.findViewById(R.id.action_restore_sdcard);
        restore.performClick();
        // Before any backup folder exists, the restore fails to find the directory.
        assertEquals(ctx.getString(R.string.error_finding_directory), ShadowToast.getTextOfLatestToast());

        // A file that opens but whose reading fails
        File dir = new File(new BackupStore(ctx).getBackupDir());
        dir.mkdirs();
        File unreadable = new File(dir, "tjb_5_dbv1");
        // A link to /proc/self/mem opens but fails when read, which gives the reading error rather
        // than the missing-directory one.
        Files.createSymbolicLink(unreadable.toPath(), new File("/proc/self/mem").toPath());
        restore.performClick();
        assertEquals(ctx.getString(R.string.error_reading_file), ShadowToast.getTextOfLatestToast());

        // With the link gone, tjb_6_dbv1 is the newest file and the one read next.
        unreadable.delete();
        write(dir, "tjb_6_dbv1", "{broken");
        restore.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ctx.getString(R.string.error_restore)));
        // A failed parse leaves the activity open and the database untouched, still holding its
        // one category.
        assertFalse(main.isFinishing());
        assertEquals(1, CategoryDao.countCategories(ctx));

        screen.findViewById(R.id.action_restore_dropbox).performClick();
        Fragment shown = AppRobot.shown(main);
        assertTrue(shown instanceof DropboxBackupFragment);
        // The Dropbox button shows the Dropbox fragment with its process_dropbox_backup argument
        // false.
        assertFalse(shown.getArguments().getBoolean("process_dropbox_backup"));
    }
}
