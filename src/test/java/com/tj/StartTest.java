/*
 * Checks the first launch of the start activity. It seeds one default category holding the default
 * item with one entry, and it waits on the help screen until OK is tapped, which opens the main
 * screen. A second launch skips help, starts the main activity straight away and adds no category.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.TJStartActivity;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.ItemDao;
import com.tj.model.Category;
import com.tj.model.Item;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J1: the first run seeds the defaults and shows help; later starts open the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunSeedsDefaultsShowsHelpThenMainScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        TJStartActivity start = AppRobot.launch(AppRobot.launcherIntent());
        // On the first run the help screen is shown, so its OK button exists.
        assertNotNull(start.findViewById(R.id.helpOK));
        // No activity has been started yet, because the start screen waits for OK.
        assertNull(shadowOf(start).getNextStartedActivity());

        List<Category> categories = CategoryDao.getCategories(ctx);
        assertEquals(1, categories.size());
        assertEquals(ctx.getString(R.string.default_category_name), categories.get(0).getName());
        List<Item> items = ItemDao.getByCategory(ctx, categories.get(0).getId());
        assertEquals(ctx.getString(R.string.default_name), items.get(0).getName());
        assertEquals(1, items.get(0).getEntries().size());
        // The seeded entry carries the default notes text.
        assertEquals(ctx.getString(R.string.default_notes), items.get(0).getEntries().get(0).getNotes());

        start.findViewById(R.id.helpOK).performClick();
        TJActivity main = AppRobot.follow(start);
        assertEquals(ctx.getString(R.string.all_items), main.getTitle().toString());
        // The main list shows just the one seeded item.
        assertEquals(1, AppRobot.itemsList(main).getAdapter().getCount());
        assertTrue(ACRA.getErrorReporter() != null);

        // The second start goes straight to the main screen and seeds nothing more
        TJStartActivity again = AppRobot.launch(AppRobot.launcherIntent());
        // On a later start the help layout is not shown at all.
        assertNull(again.findViewById(R.id.helpOK));
        assertEquals(TJActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Still one category, so the second start seeded nothing more.
        assertEquals(1, CategoryDao.countCategories(ctx));
    }
}
