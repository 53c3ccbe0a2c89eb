/*
 * Checks that choices made in the settings screen's date, time and sort lists are kept in
 * AppConfig, shown as the list summaries, and applied to the items list when the user goes back.
 * The helpers tap a settings row and its dialog choice, read the summaries, and rebuild the
 * options menu to see whether the settings item is offered. A relaunch then checks that the
 * choices are loaded again.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.format.AppConfig;
import com.tj.model.Item;
import com.tj.model.Reminder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** J16: the settings lists change the format and order the items list shows on return. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * AppConfig's fields are static, so they outlive the test; putting back "1" keeps later tests
     * from starting with these choices.
     */
    @After
    public void resetConfig() {
        AppConfig.dateFormat = "1";
        AppConfig.timeFormat = "1";
        AppConfig.sortOrder = "1";
    }

    /** Taps the settings row and then the choice in its list dialog. */
    private static void choose(TJActivity main, int row, int choice) {
        ListView prefs = AppRobot.itemsList(main);
        // Position and id are both the row index; the view is built fresh from the adapter.
        prefs.performItemClick(prefs.getAdapter().getView(row, null, prefs), row, row);
        AppRobot.idle();
        // The latest dialog is the list the row tap just opened.
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
        AppRobot.idle();
    }

    private static String rowText(ListView list, int row, int viewId) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(viewId)).getText().toString();
    }

    /** The summaries of the date, time and sort lists. */
    private static String summaries(TJActivity main) {
        // The cast holds only while the settings fragment fills the container.
        PreferenceFragment f = (PreferenceFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        String shown = "";
        for (String key : new String[] {"pref_dateFormat", "pref_timeFormat", "pref_sortOrder"}) {
            // Each summary is followed by ";", so three summaries read "a;b;c;".
            shown += f.findPreference(key).getSummary() + ";";
        }
        return shown;
    }

    private static String config() {
        return AppConfig.dateFormat + AppConfig.timeFormat + AppConfig.sortOrder;
    }

    private static boolean settingsShown(TJActivity main) {
        // The menu is built and prepared through the activity's own panel callbacks, the way the
        // framework would, before the item's visibility is read.
        RoboMenu menu = new RoboMenu(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu.findItem(R.id.action_settings).isVisible();
    }

    @Test
    public void changedFormatAndOrderShowOnReturn() {
        TJActivity main = AppRobot.startMain();
        // "Zulu" is listed before the default item only in Z-A order, which the later row checks
        // rely on.
        int id = ItemDao.insertItem(main, new Item("Zulu", 0, -2));
        // After the changes, 11:46 pm on 12/18/2020 should read "2020 / 12 / 18 at 23 : 46", in
        // year-first and 24-hour form.
        EntryDao.insertEntry(main, new Reminder(id, "12 / 18 / 2020", "11 : 46 pm", 0, ""));

        assertTrue(settingsShown(main));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        AppRobot.idle();
        assertEquals(main.getString(R.string.action_settings), main.getTitle().toString());
        assertEquals("Current selection (month/day/year);Current selection (12-hour);"
                + "Current selection (Default);", summaries(main));
        // The settings item is hidden while the settings screen is open.
        assertFalse(settingsShown(main));

        choose(main, 0, 2);
        choose(main, 1, 1);
        choose(main, 2, 2);
        assertEquals("Current selection (year/month/day);Current selection (24-hour);"
                + "Current selection (Z-A);", summaries(main));
        // config() joins date, time and sort values, so choices 2, 1 and 2 are expected to store
        // "3", "2" and "3".
        assertEquals("323", config());

        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AppRobot.idle();
        ListView list = AppRobot.itemsList(main);
        assertEquals("Zulu", rowText(list, 0, R.id.itemname));
        assertEquals("2020 / 12 / 18 at 23 : 46", rowText(list, 0, R.id.lasttime));
        assertEquals(main.getString(R.string.default_name), rowText(list, 1, R.id.itemname));
        assertFalse(main.isItemsReloadPending());
        assertTrue(settingsShown(main));

        // The next start loads the choices again
        resetConfig();
        AppRobot.launch(AppRobot.launcherIntent());
        // resetConfig() set every field to "1", so "323" can only come from the stored choices
        // being loaded at start.
        assertEquals("323", config());
    }
}
