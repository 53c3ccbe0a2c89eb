/*
 * Maps entry rows to Reminder objects and back. Reads query with EntryTable.columns and pass the
 * cursor to readEntries, which converts the stored date and time for display, attaches the item's
 * name and closes the cursor; writes go through toValues, which converts the other way. Because
 * stored dates run year first, sorting the strings by date and then by time orders entries in
 * time.
 */
package com.tj.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tj.db.pro.contentprovider.TJContentProvider;
import com.tj.model.Reminder;
import com.tj.time.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries, read and written through the content provider. Insert and update take the date and
 * time in their display forms and store them as "yyyy / MM / dd" and "HH : mm"; the entries read
 * back carry both forms.
 */
public class EntryDao {

    private static final String NEWEST_FIRST = "date DESC, time DESC";

    /**
     * Indexes follow EntryTable.columns: 0 id, 1 itemid, 2 date, 3 time, 4 notes, 5 timestamp, 6
     * reminder.
     */
    private static List<Reminder> readEntries(Cursor cursor, String itemName) {
        List<Reminder> entries = new ArrayList<Reminder>();
        while (cursor.moveToNext()) {
            String date = cursor.getString(2);
            String time = cursor.getString(3);
            entries.add(new Reminder(cursor.getInt(0), cursor.getInt(1),
                    TimeFormatter.formatDateString(date), date,
                    TimeFormatter.formatClockDisplay(time), time, cursor.getInt(6),
                    cursor.getString(4), cursor.getString(5), itemName));
        }
        cursor.close();
        return entries;
    }

    // A negative limit reads all of the item's entries
    public static List<Reminder> getEntriesByItem(Context ctx, int itemId, String itemName, int limit) {
        // The limit rides on the sort clause: a limit of 3 gives "date DESC, time DESC LIMIT 3",
        // which reads the three newest entries.
        String order = limit < 0 ? NEWEST_FIRST : NEWEST_FIRST + " LIMIT " + limit;
        return readEntries(ctx.getContentResolver().query(TJContentProvider.ENTRIES_URI,
                EntryTable.columns, "itemid=?", new String[] {String.valueOf(itemId)}, order), itemName);
    }

    public static Reminder getEntry(Context ctx, int entryId, String itemName) {
        List<Reminder> entries = readEntries(ctx.getContentResolver().query(
                TJContentProvider.ENTRIES_URI, EntryTable.columns, "_id=?",
                new String[] {String.valueOf(entryId)}, null), itemName);
        // Null when no entry has that id.
        return entries.isEmpty() ? null : entries.get(0);
    }

    /**
     * Counts through ReminderDao's query, which matches the same entries by item id.
     */
    public static int countEntriesByItem(Context ctx, int itemId) {
        Cursor cursor = ReminderDao.queryRemindersByItem(ctx, itemId);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Holds neither item id nor timestamp, so an update keeps both, while insertEntry adds them.
     */
    private static ContentValues toValues(Reminder entry) {
        ContentValues values = new ContentValues();
        values.put("date", TimeFormatter.toSortableDate(entry.getDate()));
        values.put("time", TimeFormatter.formatClock(entry.getTime()));
        values.put("notes", entry.getNotes());
        values.put("reminder", entry.getReminder());
        return values;
    }

    public static int insertEntry(Context ctx, Reminder entry) {
        ContentValues values = toValues(entry);
        values.put("itemid", entry.getItemId());
        // A new entry is stamped with the current time in seconds; ReminderDao sets a given
        // timestamp instead.
        values.put("timestamp", TimeFormatter.currentTimeSeconds());
        return CategoryDao.insertedId(ctx.getContentResolver().insert(TJContentProvider.ENTRIES_URI, values));
    }

    /**
     * Returns the number of rows changed, 0 when the entry's id is -1 or matches no row.
     */
    public static int updateEntry(Context ctx, Reminder entry) {
        return ctx.getContentResolver().update(TJContentProvider.ENTRIES_URI, toValues(entry),
                "_id=?", new String[] {String.valueOf(entry.getId())});
    }

    public static int deleteEntry(Context ctx, int entryId) {
        return ctx.getContentResolver().delete(TJContentProvider.ENTRIES_URI, "_id=?",
                new String[] {String.valueOf(entryId)});
    }
}
