/*
 * Checks the navigation drawer's rows, the list each row opens, and the theme row, which flips the
 * stored mode and restarts the activity. Rows are read through the drawer's adapter as
 * NavigationItem objects, and separators have empty names and the separator icon. The theme test
 * changes the static AppConfig.mode, so an @After method resets it to 1 for later tests.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.format.AppConfig;
import com.tj.model.Item;
import com.tj.model.NavigationItem;
import com.tj.model.Reminder;
import com.tj.settings.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2 the navigation drawer and J3 the theme switch. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @After
    public void dayMode() {
        // Mode 1 is the day theme, as the theme test shows; left at 2, later tests would start in
        // the night theme.
        AppConfig.mode = 1;
    }

    private static String names(ListAdapter rows) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            // A '|' follows each name, so a separator shows as an empty segment, giving "||" in
            // the expected string.
            names.append(((NavigationItem) rows.getItem(i)).getName()).append('|');
        }
        return names.toString();
    }

    @Test
    public void drawerListsFixedRowsThenCategoriesAndShowsTheChosenList() {
        TJActivity main = AppRobot.startMain();
        ListAdapter rows = AppRobot.drawer(main).getAdapter();
        assertEquals("All items|Favorites|Uncategorized|Switch theme||New category||Personal|", names(rows));
        assertEquals(R.id.navigation_separator, ((NavigationItem) rows.getItem(4)).getIcon());
        assertEquals(R.id.navigation_separator, ((NavigationItem) rows.getItem(6)).getIcon());

        // Entries at the same index in titles, positions and counts belong together. Position 4 is
        // a separator, and choosing it leaves Favorites, the list already on screen. The one
        // sample item appears in every list except Uncategorized.
        String[] titles = {"Uncategorized", "Personal", "Favorites", "Favorites", "All items"};
        int[] positions = {2, 7, 1, 4, 0};
        int[] counts = {0, 1, 1, 1, 1};
        for (int i = 0; i < positions.length; i++) {
            AppRobot.chooseDrawerRow(main, positions[i]);
            assertEquals(titles[i], main.getTitle().toString());
            assertEquals(counts[i], AppRobot.itemsList(main).getAdapter().getCount());
        }
    }

    @Test
    public void drawerLoadsOnlyOnCategoryChanges() {
        TJActivity main = AppRobot.startMain();
        // A new item with an entry loads nothing more into the drawer
        int itemId = ItemDao.insertItem(main, new Item("Walk", 0, 1));
        EntryDao.insertEntry(main, new Reminder(itemId, "12 / 18 / 2026", "11 : 46 am", 0, ""));
        AppRobot.idle();
        // The drawer still holds the 7 fixed rows plus Personal.
        assertEquals(8, AppRobot.drawer(main).getAdapter().getCount());
    }

    @Test
    public void switchThemeFlipsModeSavesItAndRestartsInTheOtherTheme() {
        TJActivity main = AppRobot.startMain();
        // The test starts in day mode, so the first switch goes to night (2) and the second goes
        // back to day (1); the arrays are indexed by switch.
        int[] modes = {2, 1};
        int[] themes = {R.style.TJTheme_Night, R.style.TJTheme_Day};
        int[] icons = {R.drawable.theme_icon_night, R.drawable.theme_icon};
        for (int i = 0; i < modes.length; i++) {
            AppRobot.chooseDrawerRow(main, 3);
            assertTrue(main.isFinishing());
            assertEquals(modes[i], AppConfig.mode);
            assertEquals(modes[i], PreferenceStore.getThemeValue(main, 0));
            // The activity the switch started must carry the chosen theme, and its theme row at
            // position 3 must show the matching icon.
            main = AppRobot.follow(main);
            assertEquals(themes[i], (int) shadowOf(main).callGetThemeResId());
            assertEquals(icons[i], ((NavigationItem) AppRobot.drawer(main).getAdapter().getItem(3)).getIcon());
        }
    }
}
