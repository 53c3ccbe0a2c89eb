/*
 * Tests an item's entries screen, the new and edit entry forms, entry details and reminders on the
 * main activity, plus the date and time texts they show. A fixed Joda clock of 15 June 2026
 * 10:20:30 makes every elapsed text exact, and tearDown puts back the system clock and the static
 * AppConfig formats. Each test seeds entries for item 1 through EntryDao and starts the activity
 * with chosen format preferences. It then taps rows, selects menu items and clicks views, calling
 * AppRobot.idle() after each action. Helpers read rows, forms and the newest stored entry back as
 * '|'-joined strings, so one assertion covers a whole row.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.entry.ItemDetailFragment;
import com.tj.activities.manage.CategoryItemsFragment;
import com.tj.activities.reminder.ReminderScheduler;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.db.dao.ReminderDao;
import com.tj.format.AppConfig;
import com.tj.model.Reminder;
import com.tj.time.ElapsedSinceText;
import com.tj.time.TimeFormatter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11-J15 (an item's entries, new entry, entry details, edit entry, reminders) and their date rules. */
@RunWith(RobolectricTestRunner.class)
public class EntriesTest {

    // Whole seconds of 5 Jan 2099 17:07 local, the entries' reminder (an alarm keeps the millis of now)
    private static final long AT = new DateTime(2099, 1, 5, 17, 7).getMillis() / 1000;
    /**
     * Entries seeded by add() belong to this item, which is first in the items list.
     */
    private static final int ITEM = 1; // the first run's item
    /**
     * The application context stays the same when main is replaced by a recreated or newly
     * launched activity.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private TJActivity main;

    /** The app's clock: 15 June 2026 10:20:30. */
    @Before
    public void fixClock() {
        // Joda's current time is fixed here, so code that reads the time through Joda sees this
        // instant.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 15, 10, 20, 30).getMillis());
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        // Tests set these statics directly, so "1" is restored, giving later tests month-first
        // dates and 12-hour times.
        AppConfig.dateFormat = "1";
        AppConfig.timeFormat = "1";
    }

    private void start(String dateFormat, String timeFormat) {
        // commit() writes at once, so the activity started next reads these formats.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_dateFormat", dateFormat)
                .putString("pref_timeFormat", timeFormat).commit();
        main = AppRobot.startMain();
    }

    private int add(String date, String time, int reminder, String notes) {
        // Returns the new entry's id.
        return EntryDao.insertEntry(ctx, new Reminder(ITEM, date, time, reminder, notes));
    }

    /** The newest stored entry: "date|time|reminder|notes". */
    private String newest() {
        Cursor c = ReminderDao.queryRemindersByItem(ctx, ITEM);
        c.moveToFirst();
        // Columns 2, 3, 6 and 4 are read in that order so the string runs date, time, reminder,
        // notes; the first row of the cursor is taken as the newest.
        String row = c.getString(2) + "|" + c.getString(3) + "|" + c.getInt(6) + "|" + c.getString(4);
        c.close();
        return row;
    }

    private ListView tap(ListView list, int position) {
        // Clicks the row with its child view and id, as a user would; the list is fetched again
        // because the tap can replace the fragment that shows it.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        AppRobot.idle();
        return AppRobot.itemsList(main);
    }

    private void menu(int id) {
        // Passes a selection of this id straight to the activity's menu handler without opening
        // the menu.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        AppRobot.idle();
    }

    private Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The texts of the given views, joined by "|". */
    private static String texts(View view, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            // The separator is added only before the second and later texts, so a single id gives
            // its text alone.
            joined.append(joined.length() > 0 ? "|" : "").append(((TextView) view.findViewById(id)).getText());
        }
        return joined.toString();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        AppRobot.idle();
    }

    /** Answers the latest alert with Yes/OK; returns its message. */
    private static String answer() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the button is clicked.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
        return message;
    }

    /** Picks a date, then a time unless hour < 0, in the form's pickers; returns where they started. */
    private static String pick(View form, int year, int month, int day, int hour, int minute) {
        click(form, R.id.date_button);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker p = date.getDatePicker();
        // DatePicker months run from 0, so the +1 here and the -1 below keep both the returned
        // start and the month argument in 1 to 12.
        String start = p.getYear() + "/" + (p.getMonth() + 1) + "/" + p.getDayOfMonth();
        date.updateDate(year, month - 1, day);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
        if (hour < 0) {
            return start;
        }
        click(form, R.id.time_button);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time part is not padded, e.g. "17:7" for 17:07, as the edit test expects.
        start += " " + shadowOf(time).getHourOfDay() + ":" + shadowOf(time).getMinute();
        time.updateTime(hour, minute);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
        return start;
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // Gives the alarm due next, or null when none is set, which the edit test checks after
        // clearing a reminder.
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /** A row of the entries: "number|time|elapsed|label colour|notes or -|alarm". */
    private String row(ListView list, int position) {
        View r = list.getChildAt(position);
        // Yellow marks entries still ahead and brown marks entries already past, as the first
        // test's rows show; any other colour adds nothing.
        int colour = ((TextView) r.findViewById(R.id.time_since)).getCurrentTextColor();
        // Notes read "-" when the one-line notes view is hidden, and "|alarm" is added only when
        // the reminder icon is visible.
        boolean notes = r.findViewById(R.id.entry_notes_oneline).getVisibility() == View.VISIBLE;
        return texts(r, R.id.entry_no, R.id.entry_time, R.id.time_since, R.id.itsbeen)
                + (colour == ctx.getColor(R.color.Yellow) ? " yellow" : colour == ctx.getColor(R.color.Brown) ? " brown" : "")
                + "|" + (notes ? texts(r, R.id.entry_notes_oneline) : "-")
                + (r.findViewById(R.id.reminder_icon).getVisibility() == View.VISIBLE ? "|alarm" : "");
    }

    private void checkRows(ListView list, int... positions) {
        for (int p : positions) {
            // Ticks each row's check box; the menu actions below act on the ticked rows.
            list.getChildAt(p).findViewById(R.id.entry_checkbox).performClick();
        }
    }

    @Test
    public void j11EntriesNewestFirstAreComparedAndDeleted() {
        start("1", "1");
        // These three entries join the sample item's own entry, stamped at the fixed clock, and
        // the rows sort by newest date first, from 2099 down to 2020.
        add("01 / 05 / 2099", "05 : 07 pm", 1, "dentist");
        add("03 / 01 / 2098", "09 : 00 am", 0, "");
        add("01 / 02 / 2020", "03 : 04 pm", 1, "");
        ListView list = tap(AppRobot.itemsList(main), 0);
        String name = main.getString(R.string.default_name);
        assertEquals(name, main.getTitle().toString());
        assertEquals(4, list.getAdapter().getCount());
        // From 15 June 2026, adding 72 years and 6 months reaches 15 Dec 2098, and 21 more days
        // reach 5 Jan 2099.
        assertEquals("(1)|05 : 07 pm at 01 / 05 / 2099|72 years, 6 months, 21 days|to go yellow|dentist|alarm", row(list, 0));
        assertEquals("(2)|09 : 00 am at 03 / 01 / 2098|71 years, 8 months, 13 days|to go yellow|-", row(list, 1));
        assertEquals("(3)|10 : 20 am at 06 / 15 / 2026|0 hrs, 0 mins|ago brown|" + main.getString(R.string.default_notes), row(list, 2));
        // 2 Jan 2020 plus 6 years and 5 months is 2 June 2026, and 12 whole days follow before 15
        // June 10:20.
        assertEquals("(4)|03 : 04 pm at 01 / 02 / 2020|6 years, 5 months, 12 days|ago brown|-", row(list, 3));

        menu(R.id.delete);
        // Delete with nothing ticked only warns.
        assertEquals(main.getString(R.string.no_entrys_sel_to_delete), answer());
        checkRows(list, 0, 3);
        menu(R.id.duration);
        // With rows 0 and 3 ticked, the span runs from 2 Jan 2020 15:04 to 5 Jan 2099 17:07: 79
        // years to 2 Jan 2099, then 3 days, 2 hrs and 3 mins.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(":\n79 years, 0 months, 3 days, 2 hrs, 3 mins"));
        checkRows(list, 1);
        menu(R.id.duration);
        // With three rows ticked the compare is refused, because it needs two.
        assertEquals(main.getString(R.string.sel_two_entrys_to_compare), answer());

        // Three of four: just those; then the last one: the item too, back to the items
        menu(R.id.delete);
        // Deleting the three ticked rows leaves only the sample entry, now numbered (1).
        assertTrue(answer().contains(" 3 entries"));
        assertEquals(1, EntryDao.countEntriesByItem(ctx, ITEM));
        assertEquals("(1)|10 : 20 am at 06 / 15 / 2026", texts(list.getChildAt(0), R.id.entry_no, R.id.entry_time));
        checkRows(list, 0);
        menu(R.id.delete);
        // Deleting the last entry asks about the item by name, removes the item too, and goes back
        // to the now empty items list.
        assertTrue(answer().contains("'" + name + "'"));
        assertNull(ItemDao.getItem(ctx, ITEM));
        assertTrue(shown() instanceof CategoryItemsFragment);
        assertEquals(0, AppRobot.itemsList(main).getAdapter().getCount());
    }

    @Test
    public void j12NewEntryFromThePickersIsSavedWithItsReminder() {
        // Format "2" gives day-first dates and 24-hour times, so the form opens at "15 / 06 /
        // 2026" and "10 : 20".
        start("2", "2");
        tap(AppRobot.itemsList(main), 0);
        menu(R.id.add);
        View form = shown().getView();
        CheckBox reminder = (CheckBox) form.findViewById(R.id.reminder_checkbox);
        assertEquals(main.getString(R.string.default_name) + "|15 / 06 / 2026|10 : 20",
                texts(form, R.id.new_entry_name_edit, R.id.date_value, R.id.time_value));
        // The box is disabled at the current time; only a future date and time enable it, as the
        // picks below show.
        assertFalse(reminder.isEnabled());

        TextView date = (TextView) form.findViewById(R.id.date_value);
        // With the date cleared, Add fails with an error on the field, and the count stays at the
        // sample item's single entry.
        date.setText("");
        click(form, R.id.add_button);
        assertEquals(main.getString(R.string.empty_error, main.getString(R.string.date)), date.getError().toString());
        assertEquals(1, EntryDao.countEntriesByItem(ctx, ITEM));

        // The pickers start now; a future pick allows the reminder, a past one clears it
        assertEquals("2026/6/15 10:20", pick(form, 2099, 1, 5, 17, 7));
        // A pick clears the earlier error.
        assertNull(date.getError());
        AppRobot.pauseAndResume(main); // the picks stay
        assertEquals("05 / 01 / 2099|17 : 07", texts(form, R.id.date_value, R.id.time_value));
        reminder.performClick();
        assertTrue(reminder.isChecked());
        // An hour of -1 skips the time picker, and the past 2020 date unticks the box and disables
        // it again.
        pick(form, 2020, 1, 5, -1, 0);
        assertFalse(reminder.isChecked() || reminder.isEnabled());
        // Going back to 2099, with the time still 17:07, enables the box again, and it must be
        // ticked again.
        pick(form, 2099, 1, 5, -1, 0);
        reminder.performClick();
        ((EditText) form.findViewById(R.id.notes_value)).setText(" dentist ");
        click(form, R.id.add_button);

        // Stored dates are year-first whatever the display format and times are 24-hour; the
        // reminder flag is 1 and the notes are trimmed.
        assertEquals("2099 / 01 / 05|17 : 07|1|dentist", newest());
        // The alarm is due at the entry's time, 5 Jan 2099 17:07.
        assertEquals(AT, alarm().triggerAtTime / 1000);
        assertTrue(shown() instanceof ItemDetailFragment);
        // After adding, the entries list shows again with the new entry first.
        assertEquals("17 : 07 at 05 / 01 / 2099", texts(AppRobot.itemsList(main).getChildAt(0), R.id.entry_time));
    }

    @Test
    public void j13DetailsShowTheEntryAndDeleteGoesBack() {
        start("1", "1");
        int id = add("01 / 05 / 2099", "05 : 07 pm", 1, "dentist");
        // The first tap opens the item's entries and the second opens the newest entry, the 2099
        // one, in details.
        tap(tap(AppRobot.itemsList(main), 0), 0);
        View details = shown().getView();
        String name = main.getString(R.string.default_name);
        // The created-on text is built from the entry's stored timestamp with the same formatter,
        // so its value need not be known ahead.
        String created = TimeFormatter.formatTimestamp(Long.parseLong(EntryDao.getEntry(ctx, id, null).getTimestamp()));
        // The full text adds 6 hrs, 46 mins: 17:07:00 less 10:20:30 is 6 h 46 m 30 s, and the
        // seconds are dropped.
        assertEquals(name + "|01 / 05 / 2099|05 : 07 pm|dentist|72 years, 6 months, 21 days, 6 hrs, 46 mins  to go|" + created,
                texts(details, R.id.name_value, R.id.date_value, R.id.time_value, R.id.notes_value,
                        R.id.time_since, R.id.createdon_value));
        assertTrue(((CheckBox) details.findViewById(R.id.reminder_checkbox)).isChecked());

        // One of two entries: just that one, back to the entries; the last: the item too, back two
        click(details, R.id.delete_button);
        // The sample entry is still there, so only this entry goes and the entries list shows
        // again.
        answer();
        assertTrue(shown() instanceof ItemDetailFragment);
        assertNull(EntryDao.getEntry(ctx, id, null));
        // Opens the one entry left, so its delete also removes the item.
        tap(AppRobot.itemsList(main), 0);
        click(shown().getView(), R.id.delete_button);
        assertTrue(answer().contains("'" + name + "'"));
        assertNull(ItemDao.getItem(ctx, ITEM));
        assertTrue(shown() instanceof CategoryItemsFragment);
    }

    @Test
    public void j14EditStartsAtTheStoredEntryAndSavesTheChange() {
        // Format "3" gives year-first dates, with 12-hour times from format "1".
        start("3", "1");
        int id = add("2099 / 01 / 05", "05 : 07 pm", 1, "dentist");
        // Schedules the alarm that the edit must later cancel.
        new ReminderScheduler(ctx).scheduleReminder(ITEM, "item", "dentist", "2099 / 01 / 05", "05 : 07 pm", id);
        tap(tap(AppRobot.itemsList(main), 0), 0);
        click(shown().getView(), R.id.edit_button);
        // Turned, the form shows the entry again with its box ticked
        AppRobot.mainController.recreate();
        main = AppRobot.mainController.get();
        AppRobot.idle();
        View form = shown().getView();
        CheckBox reminder = (CheckBox) form.findViewById(R.id.reminder_checkbox);
        assertEquals("2099 / 01 / 05|05 : 07 pm|dentist", texts(form, R.id.date_value, R.id.time_value, R.id.notes_value));
        assertTrue(reminder.isChecked());
        // The pickers start at the stored entry, 2099/1/5 17:7, not at the current time.
        assertEquals("2099/1/5 17:7", pick(form, 2098, 2, 3, 0, 30));
        ((EditText) form.findViewById(R.id.notes_value)).setText("vet");
        AppRobot.pauseAndResume(main); // the edits stay
        // Unticks the reminder, so the update stores 0 and no alarm is left.
        reminder.performClick();
        click(form, R.id.update_button);

        // The 00:30 pick is stored as 24-hour "00 : 30" and shown in details as "12 : 30 am".
        assertEquals("2098 / 02 / 03|00 : 30|0|vet", newest());
        assertNull(alarm());
        View details = shown().getView();
        assertEquals("2098 / 02 / 03|12 : 30 am|vet", texts(details, R.id.date_value, R.id.time_value, R.id.notes_value));
        assertFalse(((CheckBox) details.findViewById(R.id.reminder_checkbox)).isChecked());
    }

    @Test
    public void j15AlarmPostsNotificationThatOpensTheEntries() throws Exception {
        start("1", "1");
        String name = main.getString(R.string.default_name);
        int id = add("01 / 05 / 2099", "05 : 07 pm", 1, "dentist");
        // Schedules the reminder under the entry's id, which is also the id the notification is
        // read by below.
        new ReminderScheduler(ctx).scheduleReminder(ITEM, name, "dentist", "01 / 05 / 2099", "05 : 07 pm", id);
        assertEquals(AT, alarm().triggerAtTime / 1000);

        // Sends the alarm's pending intent directly, running what the alarm would run when it
        // fires.
        alarm().operation.send();
        AppRobot.idle();
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        assertEquals(name, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("dentist", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("open_from_notification", open.getAction());
        // Launches an activity with the notification's intent and follows it to the activity it
        // starts, which opens on the item's entries.
        main = AppRobot.follow(AppRobot.launch(open));
        assertTrue(shown() instanceof ItemDetailFragment);
        assertEquals(name, main.getTitle().toString());
        // Two rows: the sample entry and the reminder's entry.
        assertEquals(2, AppRobot.itemsList(main).getAdapter().getCount());
    }

    /** ElapsedSinceText of a shown date and time: "short|full|ago" or "...|to go". */
    private String since(String date, String time) {
        // isReversed() is true for times ahead of the clock.
        ElapsedSinceText e = new ElapsedSinceText(ctx, date, time);
        return e.getDateOnlyText() + "|" + e.getFullText() + (e.isReversed() ? "|to go" : "|ago");
    }

    @Test
    public void datesUnderEachDateFormat() {
        AppConfig.timeFormat = "1";
        String[][] shown = {{"01 / 05 / 2099", "06 / 15 / 2026"}, {"05 / 01 / 2099", "15 / 06 / 2026"},
            {"2099 / 01 / 05", "2026 / 06 / 15"}};
        // For each date format, formatDateString turns a year-first date into the display form and
        // toSortableDate turns it back; the elapsed texts are the same under every format.
        for (int i = 0; i < 3; i++) {
            AppConfig.dateFormat = String.valueOf(i + 1);
            assertEquals(shown[i][0], TimeFormatter.formatDateString("2099 / 1 / 5"));
            assertEquals("2099 / 01 / 05", TimeFormatter.toSortableDate(shown[i][0]));
            assertEquals(shown[i][1], new TimeFormatter().getDateText());
            assertEquals("72 years, 6 months, 21 days|72 years, 6 months, 21 days, 6 hrs, 46 mins|to go",
                    since(shown[i][0], "05 : 07 pm"));
            // 14 Apr 09:19 to 15 June 10:20:30 is 2 months, 1 day, 1 hr and 1 min, with the 30
            // seconds dropped.
            assertEquals("2 months, 1 day|2 months, 1 day, 1 hr, 1 min|ago",
                    since(TimeFormatter.formatDateString("2026 / 4 / 14"), "09 : 19 am"));
            // 14 June 08:10 to 15 June 10:20:30 is 1 day, 2 hrs and 10 mins.
            assertEquals("1 day, 2 hrs|1 day, 2 hrs, 10 mins|ago",
                    since(TimeFormatter.formatDateString("2026 / 6 / 14"), "08 : 10 am"));
        }
    }

    @Test
    public void clocksUnderEachTimeFormat() {
        AppConfig.dateFormat = "1";
        // Stored times are unpadded 24-hour "h : m". In each row of shown, format 1 is 12-hour and
        // format 2 is padded 24-hour, and the last column is the current time, 10:20.
        String[] stored = {"0 : 5", "9 : 30", "12 : 0", "23 : 59"};
        String[][] shown = {{"12 : 05 am", "09 : 30 am", "12 : 00 pm", "11 : 59 pm", "10 : 20 am"},
            {"00 : 05", "09 : 30", "12 : 00", "23 : 59", "10 : 20"}};
        for (int f = 0; f < 2; f++) {
            AppConfig.timeFormat = String.valueOf(f + 1);
            for (int i = 0; i < stored.length; i++) {
                assertEquals(shown[f][i], TimeFormatter.formatClockDisplay(stored[i]));
                // formatClock takes either display form back to the padded 24-hour form in the
                // second row of shown.
                assertEquals(shown[1][i], TimeFormatter.formatClock(shown[f][i]));
            }
            assertEquals(shown[f][4], new TimeFormatter().getTimeText());
            // 12:05 am to 10:20:30 is 10 hrs, 15 mins ago, and noon is 1 hr, 39 mins ahead of
            // 10:20:30, with the 30 seconds dropped.
            assertEquals("10 hrs, 15 mins|10 hrs, 15 mins|ago", since("06 / 15 / 2026", shown[f][0]));
            assertEquals("1 hr, 39 mins|1 hr, 39 mins|to go", since("06 / 15 / 2026", shown[f][2]));
        }
    }
}
