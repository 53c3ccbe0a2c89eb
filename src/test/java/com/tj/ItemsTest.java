/*
 * Exercises the items screens end to end under Robolectric. It covers list rows and drawer
 * filters, adding an item with a reminder, and managing checked items by email, move and delete.
 * It also covers viewing and editing one item. Tests start the app through AppRobot, seed data
 * directly through the DAOs, then idle so the screen reloads before rows are read. Helpers share
 * the main field, so the app must be started before any helper reads rows or views, and AppConfig
 * statics are put back after each test.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.entry.ItemDetailFragment;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.db.pro.contentprovider.TJContentProvider;
import com.tj.format.AppConfig;
import com.tj.model.Category;
import com.tj.model.Item;
import com.tj.model.Reminder;
import com.tj.settings.PreferenceStore;
import com.tj.time.TimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * J6 items lists, J7 new item, J8 managing checked items, J9 item view, J10 item edit: each from
 * the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    /**
     * The application context is used for DAO calls, strings and colours, whichever activity
     * instance is current.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the alarm service, read to see which reminder alarms a save scheduled.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    /**
     * Set when a test starts the app and replaced whenever a test relaunches it.
     */
    private TJActivity main;

    /**
     * Statics outlive a single test in the same JVM, so a sort order loaded by a relaunch or a
     * changed mode would otherwise carry into the next test.
     */
    @After
    public void resetStatics() {
        AppConfig.mode = 1;
        AppConfig.sortOrder = "1";
    }

    /** Starts the app and adds the category Work, the drawer's last row; returns its id. */
    private int startWithWork() {
        main = AppRobot.startMain();
        // The category is added behind the screen's back; idling lets pending work run so the
        // drawer and lists show it.
        int id = CategoryDao.insertCategory(ctx, new Category("Work"), null);
        AppRobot.idle();
        return id;
    }

    private void showList(int drawerRow) {
        // Drawer rows are chosen by position as a tap would choose them. As the assertions show,
        // row 1 lists favourites, row 2 uncategorized items and the last row the newest category.
        AppRobot.drawer(main).performItemClick(null, drawerRow, 0);
        AppRobot.idle();
    }

    /**
     * Positions count child views of the list. In these tests row 0 holds the seeded Sample item,
     * so the items a test adds start at row 1.
     */
    private View row(int position) {
        return AppRobot.itemsList(main).getChildAt(position);
    }

    private static String shown(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String shown(int id) {
        return shown(main.getWindow().getDecorView(), id);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < AppRobot.itemsList(main).getCount(); i++) {
            // Column 3 of the list's cursor holds the item name. It is read for every adapter
            // position, not only the rows on screen.
            names.add(((Cursor) AppRobot.itemsList(main).getItemAtPosition(i)).getString(3));
        }
        return names;
    }

    private static int colour(View row) {
        // The elapsed-time colour tells past from future: Brown and Yellow in the day theme,
        // nightBrown and nightYellow with theme value 2.
        return ((TextView) row.findViewById(R.id.timesince)).getCurrentTextColor();
    }

    /** Checks rows 1 and 2 and opens the manage dialog. */
    private Dialog manageTwo() {
        ((CheckBox) row(1).findViewById(R.id.item_checkbox)).setChecked(true);
        ((CheckBox) row(2).findViewById(R.id.item_checkbox)).setChecked(true);
        // The boxes are set directly, so managing acts on whatever items sit at rows 1 and 2 at
        // that moment.
        AppRobot.menu(main, R.id.manageitems);
        return AppRobot.latestDialog();
    }

    private void pickDate(int year, int month, int day) {
        // Idling lets the date picker show before it is fetched as the latest dialog.
        main.findViewById(R.id.date_button).performClick();
        AppRobot.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is 1-based and is turned into the picker's 0-based month. So
        // pickDate(2090, 3, 4) picks 4 March 2090, shown as "03 / 04 / 2090" and stored as "2090 /
        // 03 / 04".
        picker.updateDate(year, month - 1, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
    }

    /**
     * The name is typed before the click so that the save or update reads it; idling afterwards
     * lets the list or view refresh.
     */
    private void click(int button, String name) {
        ((EditText) main.findViewById(R.id.name_value)).setText(name);
        main.findViewById(button).performClick();
        AppRobot.idle();
    }

    private int heart() {
        // Reads which drawable resource the favourite button's background was made from:
        // action_heart for a favourite, action_heart_empty otherwise.
        return shadowOf(main.findViewById(R.id.fav_button).getBackground()).getCreatedFromResId();
    }

    /** Opens by its arrow the view of "Gym", a favourite in Work with a past and a future entry. */
    private int openGym() {
        // Gym is a favourite in Work whose addItem entry is the past one; the 2090 reminder adds
        // the future one, giving two entries.
        int id = AppRobot.addItem("Gym", 1, startWithWork(), false);
        EntryDao.insertEntry(ctx, new Reminder(id, "03 / 04 / 2090", "09 : 30 pm", 0, ""));
        // The arrow on row 1 opens Gym's item view; a tap on the row body opens a different
        // screen.
        row(1).findViewById(R.id.itemdetailsarrow).performClick();
        AppRobot.idle();
        return id;
    }

    @Test
    public void listRowsShowLatestEntryAndFavouriteOpenEntriesOrItemAndRefresh() {
        main = AppRobot.startMain();
        // Judging by the rows below, the second argument of addItem marks a favourite and the
        // fourth gives the item a future entry rather than the past one on 01 / 02 / 2001 at 10 :
        // 05 am.
        int past = AppRobot.addItem("Past", 0, -2, false);
        AppRobot.addItem("Future", 1, -2, true);
        // A past entry is shown as its date and time followed by "ago"; a future one is followed
        // by "to go".
        assertEquals("01 / 02 / 2001 at 10 : 05 am ago", shown(row(1), R.id.lasttime) + " " + shown(row(1), R.id.itsbeen));
        assertEquals(ctx.getColor(R.color.Brown), colour(row(1)));
        assertEquals(View.GONE, row(1).findViewById(R.id.favorite_icon).getVisibility());
        assertEquals("to go", shown(row(2), R.id.itsbeen));
        assertEquals(ctx.getColor(R.color.Yellow), colour(row(2)));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.favorite_icon).getVisibility());

        // A click on the row body puts an ItemDetailFragment in the container and titles the
        // screen with the item's name.
        AppRobot.itemsList(main).performItemClick(row(1), 1, past);
        AppRobot.idle();
        assertEquals("Past", main.getTitle().toString());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ItemDetailFragment);
        // This entry is added while the item screen is open, so Past's row can only change if the
        // list reloads on the way back.
        EntryDao.insertEntry(ctx, new Reminder(past, "03 / 04 / 2090", "09 : 30 pm", 0, ""));
        AppRobot.menu(main, android.R.id.home);
        // Past's newest entry is now in 2090, so its row turns to "to go".
        assertEquals("to go", shown(row(1), R.id.itsbeen));
        row(2).findViewById(R.id.itemdetailsarrow).performClick();
        AppRobot.idle();
        assertEquals("Future", shown(R.id.name_value));

        // The row of the favourite "Future", bound again to an item without entries, shows that item alone
        AppRobot.menu(main, android.R.id.home);
        ItemDao.insertItem(ctx, new Item("Empty", 0, -2));
        AppRobot.idle();
        // Passing row 2 as the view to reuse checks that the texts and heart left over from Future
        // are cleared, not kept.
        View reused = AppRobot.itemsList(main).getAdapter().getView(names().indexOf("Empty"), row(2), AppRobot.itemsList(main));
        assertEquals("Empty||", shown(reused, R.id.itemname) + "|" + shown(reused, R.id.lasttime) + "|" + shown(reused, R.id.itsbeen));
        assertEquals(View.GONE, reused.findViewById(R.id.favorite_icon).getVisibility());
    }

    @Test
    public void eachListFiltersItsItemsInTheSortOrderOfTheSettings() {
        // Theme value 2 switches row colours to the night palette checked below.
        PreferenceStore.setThemeValue(ctx, 2);
        int work = startWithWork();
        AppRobot.addItem("beta", 0, work, false);
        AppRobot.addItem("Alpha", 1, -2, true);
        AppRobot.addItem("gamma", 0, -2, false);
        // Under sort order "1" the list keeps insertion order, with Sample item first.
        assertEquals(Arrays.asList("Sample item", "beta", "Alpha", "gamma"), names());
        assertEquals(ctx.getColor(R.color.nightBrown), colour(row(1)));
        assertEquals(ctx.getColor(R.color.nightYellow), colour(row(2)));
        showList(1);
        assertEquals(Arrays.asList("Sample item", "Alpha"), names());
        showList(2);
        assertEquals(Arrays.asList("Alpha", "gamma"), names());
        // The last drawer row is Work, which holds only beta.
        showList(AppRobot.drawer(main).getCount() - 1);
        assertEquals(Arrays.asList("beta"), names());

        // The sort order is read from the settings when the app starts
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_sortOrder", "2").commit();
        // A relaunch makes the app read the new setting: order "2" sorts by name ignoring case, so
        // Alpha, beta, gamma, Sample item.
        main = AppRobot.follow(AppRobot.launch(AppRobot.launcherIntent()));
        assertEquals(Arrays.asList("Alpha", "beta", "gamma", "Sample item"), names());
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_sortOrder", "3").commit();
        // Order "3" is the reverse: by name descending, ignoring case.
        main = AppRobot.follow(AppRobot.launch(AppRobot.launcherIntent()));
        assertEquals(Arrays.asList("Sample item", "gamma", "beta", "Alpha"), names());
    }

    @Test
    public void newItemWithReminderIsSavedScheduledAndListed() {
        main = AppRobot.startMain();
        AppRobot.menu(main, R.id.add);
        // The heart is switched on before saving, so the new item is stored with favourite 1.
        main.findViewById(R.id.fav_button).performClick();
        pickDate(2090, 3, 4);
        main.findViewById(R.id.time_button).performClick();
        AppRobot.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 21 : 30 is shown as "09 : 30 pm" and stored as "21 : 30".
        picker.updateTime(21, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        AppRobot.pauseAndResume(main); // the picks stay
        assertEquals("03 / 04 / 2090 09 : 30 pm", shown(R.id.date_value) + " " + shown(R.id.time_value));
        // The box can be clicked only because the picked date lies in the future.
        main.findViewById(R.id.reminder_checkbox).performClick();
        // The name is typed with spaces around it and is saved trimmed, as "Dentist".
        click(R.id.add_button, " Dentist ");

        assertEquals("Dentist", shown(row(1), R.id.itemname));
        // Uncategorized items are stored under category -2.
        Item item = ItemDao.getByCategory(ctx, -2).get(0);
        assertEquals(1, item.getFavorite());
        Cursor entry = ctx.getContentResolver().query(TJContentProvider.ENTRIES_URI,
                new String[] {"date", "time", "reminder"}, "itemid=" + item.getId(), null, null);
        entry.moveToFirst();
        // The form shows the date month first, while the entries table stores it year first;
        // reminder 1 records the ticked box.
        assertEquals("2090 / 03 / 04 21 : 30 1", entry.getString(0) + " " + entry.getString(1) + " " + entry.getInt(2));
        entry.close();
        // Calendar months are 0-based, so 2 is March. Calendar.set leaves the current milliseconds
        // in place, which is why both times are compared in whole seconds.
        Calendar at = Calendar.getInstance();
        at.set(2090, 2, 4, 21, 30, 0);
        assertEquals(at.getTimeInMillis() / 1000, alarms.getNextScheduledAlarm().triggerAtTime / 1000);
    }

    @Test
    public void newItemChecksReminderBoxAndCategoryChoice() {
        int work = startWithWork();
        // Adding from a category's list preselects that category in the spinner.
        showList(AppRobot.drawer(main).getCount() - 1);
        AppRobot.menu(main, R.id.add);
        Spinner spinner = (Spinner) main.findViewById(R.id.categories_spinner);
        assertEquals("Work", spinner.getSelectedItem());

        // The reminder can be ticked only while the date and time are to come
        CheckBox reminder = (CheckBox) main.findViewById(R.id.reminder_checkbox);
        // The box stays disabled until a future date is picked.
        assertFalse(reminder.isEnabled());
        pickDate(2090, 3, 4);
        assertTrue(reminder.isEnabled());
        reminder.setChecked(true);
        pickDate(2001, 3, 4);
        assertFalse(reminder.isChecked() || reminder.isEnabled());
        // Even a tick set in code does not stick while the date is past.
        reminder.setChecked(true);
        assertFalse(reminder.isChecked());

        // An empty field gets its own error and nothing is saved
        TextView date = (TextView) main.findViewById(R.id.date_value);
        date.setText("");
        // A name of only a space is refused like an empty one, and each empty field gets its own
        // error.
        click(R.id.add_button, " ");
        assertEquals("Name cannot be empty", ((EditText) main.findViewById(R.id.name_value)).getError());
        assertEquals("Date cannot be empty", date.getError());
        assertNull(((TextView) main.findViewById(R.id.time_value)).getError());

        // Uncategorized chosen on a category's list, no reminder: stored at -2, no alarm
        pickDate(2001, 3, 4);
        spinner.setSelection(0);
        AppRobot.pauseAndResume(main); // the choice stays
        click(R.id.add_button, "Walk");
        // The screen returns to the Work list it was opened from, even though the item went to
        // uncategorized.
        assertEquals("Work", main.getTitle().toString());
        assertEquals("Walk", ItemDao.getByCategory(ctx, -2).get(0).getName());
        assertTrue(ItemDao.getByCategory(ctx, work).isEmpty());
        // No alarm is set because the reminder box was never ticked.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        showList(2);
        assertEquals(Arrays.asList("Walk"), names());
    }

    @Test
    public void checkedItemsAreEmailedMovedAndDeleted() {
        int work = startWithWork();
        int old = AppRobot.addItem("Old", 0, -2, false);
        // Old now has two past entries: this one on 01 /03 / 2001 and the 01 / 02 / 2001 one from
        // addItem.
        EntryDao.insertEntry(ctx, new Reminder(old, "01 / 03 / 2001", "11 : 00 pm", 0, ""));
        AppRobot.addItem("Soon", 0, -2, true);
        AppRobot.menu(main, R.id.manageitems);
        // With nothing checked, managing shows a message instead of the dialog, and
        // AppRobot.confirm returns its text.
        assertEquals(ctx.getString(R.string.no_items_sel_to_manage), AppRobot.confirm());

        manageTwo().findViewById(R.id.emailButton).performClick();
        // The email is wrapped in a chooser too, and the inner intent holds the text.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // Each item is numbered, then lists its entries newest first, each after "\n\r" and eight
        // spaces, with the elapsed time in brackets. The elapsed text changes with the clock, so
        // the pattern accepts any.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).matches("1\\) Old\n\r {8}- 01 / 03 / 2001 at 11 : 00 pm \\(.+ ago\\)"
                + "\n\r {8}- 01 / 02 / 2001 at 10 : 05 am \\(.+ ago\\)\n\r\n2\\) Soon\n\r {8}- 03 / 04 / 2090 at 09 : 30 pm \\(.+ to go\\)\n\r\n"));

        // A fresh dialog is opened because the email click left the earlier one behind; spinner
        // position 2 picks Work, as the confirmation text shows.
        Dialog dialog = manageTwo();
        ((Spinner) dialog.findViewById(R.id.categories_spinner)).setSelection(2);
        AppRobot.idle();
        dialog.findViewById(R.id.donebutton).performClick();
        // Once confirmed, both items move, the dialog closes and the rows' checks are cleared.
        assertEquals("Move 2 items to Work \n\nProceed?", AppRobot.confirm());
        assertEquals("Moved 2 to Work", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(2, ItemDao.getByCategory(ctx, work).size());
        assertFalse(((CheckBox) row(1).findViewById(R.id.item_checkbox)).isChecked());

        manageTwo().findViewById(R.id.deletebutton).performClick();
        assertTrue(AppRobot.confirm().startsWith("Selected for deletion: 2 items"));
        assertEquals("Deleted: 2 items", ShadowToast.getTextOfLatestToast());
        // Only the row at position 0 is left.
        assertEquals(1, AppRobot.itemsList(main).getCount());
        // Deleting an item deletes its entries as well.
        assertTrue(EntryDao.getEntriesByItem(ctx, old, "Old", -1).isEmpty());
    }

    @Test
    public void itemViewShowsTheItemAndDeleteRemovesItWithItsEntries() {
        int id = openGym();
        // The view shows the name, the category Work and 2 entries: the addItem one and the 2090
        // one.
        assertEquals("Gym Work 2", shown(R.id.name_value) + " " + shown(R.id.category_value) + " " + shown(R.id.no_of_entries_value));
        TextView elapsed = (TextView) main.findViewById(R.id.time_since_latest_value);
        // The latest entry is decades ahead, so the elapsed time counts years and uses the future
        // colour.
        assertTrue(elapsed.getText().toString().contains(" years, "));
        assertEquals(ctx.getColor(R.color.Yellow), elapsed.getCurrentTextColor());
        assertEquals("03 / 04 / 2090 at 09 : 30 pm", shown(R.id.time_latest_value));
        // The item's timestamp is stored as text, parsed to a long and shown through TimeFormatter
        // as the creation date.
        String seconds = ItemDao.getItem(ctx, id).getTimestamp();
        assertEquals(TimeFormatter.formatTimestamp(Long.parseLong(seconds)), shown(R.id.createdon_value));
        assertEquals(R.drawable.action_heart, heart());

        main.findViewById(R.id.delete_button).performClick();
        // Deleting from the view asks first with a singular count, then returns to a list with one
        // row.
        assertTrue(AppRobot.confirm().startsWith("Selected for deletion: 1 item"));
        assertEquals("Deleted: item Gym", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppRobot.itemsList(main).getCount());
        assertNull(ItemDao.getItem(ctx, id));
        assertTrue(EntryDao.getEntriesByItem(ctx, id, "Gym", -1).isEmpty());
    }

    @Test
    public void itemEditStartsFromTheItemChecksTheNameAndSaves() {
        int id = openGym();
        // The edit form starts from the stored item: its name, its category and its heart.
        main.findViewById(R.id.edit_button).performClick();
        AppRobot.idle();
        Spinner spinner = (Spinner) main.findViewById(R.id.categories_spinner);
        assertEquals("Gym", shown(R.id.name_value));
        assertEquals("Work", spinner.getSelectedItem());
        assertEquals(R.drawable.action_heart, heart());
        // An empty name is refused, and the stored name stays Gym.
        click(R.id.update_button, "");
        assertEquals("Name cannot be empty", ((EditText) main.findViewById(R.id.name_value)).getError());
        assertEquals("Gym", ItemDao.getItem(ctx, id).getName());

        // Turning the heart off, choosing Uncategorized and renaming are saved in one update, and
        // the view then shows the new values.
        main.findViewById(R.id.fav_button).performClick();
        spinner.setSelection(0);
        AppRobot.idle();
        click(R.id.update_button, "Swim");
        assertEquals(0, ItemDao.getItem(ctx, id).getFavorite());
        assertEquals("Swim " + ctx.getString(R.string.uncategorized), shown(R.id.name_value) + " " + shown(R.id.category_value));
        assertEquals(R.drawable.action_heart_empty, heart());
    }
}
