/*
 * Arms and disarms one wake-up alarm per entry, each delivered to AlarmReceiver as a broadcast. An
 * alarm is identified by the entry id used as request code, together with the AlarmReceiver
 * component and the open_from_notification action. For that reason scheduleReminder and
 * cancelReminder must build matching intents. Extras are not part of that match, which lets
 * cancelReminder leave them out.
 */
package com.tj.activities.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tj.time.TimeFormatter;

import java.util.Calendar;

/**
 * Schedules and cancels reminder alarms for timetracker entries using {@link AlarmManager}.
 */
public class ReminderScheduler {
    private Context context;

    public ReminderScheduler(Context context) {
        this.context = context;
    }

    /**
     * Cancels a previously scheduled reminder alarm. Does not delete the entry itself.
     */
    public void cancelReminder(int entryId) {
        final Intent intent = new Intent(context, AlarmReceiver.class);
        // The action and request code must equal those used in scheduleReminder; otherwise the
        // PendingIntent built here refers to a different alarm and the entry's alarm stays armed.
        intent.setAction("open_from_notification");
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, entryId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Schedules a one-shot alarm at the entry's date and time.
     */
    public void scheduleReminder(int itemId, String itemName, String notes, String entryDate,
                                 String entryTime, int entryId) {
        final String safeNotes = notes == null ? "" : notes;
        final Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction("open_from_notification");
        alarmIntent.putExtra("item_id", itemId);
        alarmIntent.putExtra("item_name", itemName);
        alarmIntent.putExtra("entry_id", entryId);
        alarmIntent.putExtra("entry_notes", safeNotes);
        // Scheduling again for the same entry id yields an equal PendingIntent, so the new alarm
        // replaces the old one and its extras are updated in place.
        final PendingIntent sender = PendingIntent.getBroadcast(context, entryId, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The reordered array is read as year, month, day. A non-numeric part in either the date
        // or the time makes parseInt throw NumberFormatException.
        String[] dateParts = TimeFormatter.reorderDateFields(entryDate);
        final int year = Integer.parseInt(dateParts[0]);
        final int month = Integer.parseInt(dateParts[1]);
        final int day = Integer.parseInt(dateParts[2]);

        String[] timeParts = TimeFormatter.parseClock(entryTime);
        final int hourOfDay = Integer.parseInt(timeParts[0]);
        final int minute = Integer.parseInt(timeParts[1]);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar months start at 0, so month 3 from the date string becomes 2. Seconds are
        // zeroed, but milliseconds keep the current clock's value, so the trigger lands within the
        // first second of the minute.
        calendar.set(year, month - 1, day, hourOfDay, minute, 0);

        final AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time and wakes the device; a trigger time already in the
        // past fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }
}
