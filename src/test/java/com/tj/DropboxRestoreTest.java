/*
 * Writes backup files into the local folder box from the base class and runs a Dropbox restore
 * from the restore screen. The first test checks which file is picked and what it imports. The
 * second runs twice on one screen, first with no backup and then with a file that is not JSON,
 * checking the error toast each time.
 */
package com.tj;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.ItemDao;
import com.tj.model.Category;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J21: Dropbox restore imports the newest backup in the stand-in's folder. */
public class DropboxRestoreTest extends DropboxStorage {

    @Test
    public void restoreImportsNewestBackupThenRestarts() throws Exception {
        // The newest by the time in the name is not the last by name
        upload("tjb_20000_dbv1", "[{\"r\":\"Trips\",\"g\":\"1\",\"q\":[{\"e\":\"Paris\",\"t\":\"1\",\"p\":1,\"m\":[]}]}]");
        // 20000 is larger than 3000, yet "tjb_3000" sorts after "tjb_20000" as text, so picking by
        // name would import Old instead of Trips.
        upload("tjb_3000_dbv1", "[{\"r\":\"Old\",\"g\":\"1\",\"q\":[]}]");
        upload(".marker", ""); // no backup
        TJActivity main = AppRobot.linkedDropbox(R.id.action_restore);
        main.findViewById(R.id.action_restore_dropbox).performClick();
        AppRobot.idle();

        assertEquals(main.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        // the default category and the newest backup's, not the older one's
        List<Category> categories = CategoryDao.getCategories(main);
        // Two categories, one of them Trips; importing Old from the older file would make a third.
        assertEquals(2, categories.size());
        Category trips = categories.stream().filter(c -> c.getName().equals("Trips")).findFirst().get();
        // The backup's Paris item sits in Trips.
        assertEquals("Paris", ItemDao.getByCategory(main, trips.getId()).get(0).getName());
        assertTrue(main.isFinishing());
        assertEquals(TJActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restoreReportsMissingBackupAndUnreadableFile() throws Exception {
        // box starts empty, so this first restore finds no backup.
        TJActivity main = AppRobot.linkedDropbox(R.id.action_restore);
        main.findViewById(R.id.action_restore_dropbox).performClick();
        AppRobot.idle();
        assertEquals(main.getString(R.string.error_finding_directory), ShadowToast.getTextOfLatestToast());

        upload("tjb_1000_dbv1", "not json");
        main.findViewById(R.id.action_restore_dropbox).performClick();
        AppRobot.idle();
        assertEquals(main.getString(R.string.error_reading_file), ShadowToast.getTextOfLatestToast());
        // The unreadable file changes nothing: one category remains and the screen is not
        // restarted.
        assertEquals(1, CategoryDao.countCategories(main));
        assertFalse(main.isFinishing());
    }

    private void upload(String name, String json) throws Exception {
        Files.write(new File(box, name).toPath(), json.getBytes(UTF_8));
    }
}
