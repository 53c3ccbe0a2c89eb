/*
 * Works on the same entries table as EntryDao, with the same column order and newest-first sort,
 * so EntryDao can count through the query here.
 */
package com.tj.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tj.db.pro.contentprovider.TJContentProvider;
import com.tj.model.Reminder;

/**
 * Entries as they are stored, for backup and restore: no conversion of date and time.
 */
public class ReminderDao {

    /**
     * The caller must close the returned cursor.
     */
    public static Cursor queryRemindersByItem(Context ctx, int itemId) {
        return ctx.getContentResolver().query(TJContentProvider.ENTRIES_URI, EntryTable.columns,
                "itemid=?", new String[] {String.valueOf(itemId)}, "date DESC, time DESC");
    }

    /**
     * The caller supplies the timestamp, where EntryDao.insertEntry stamps the current time;
     * returns the new id, or -1 when the insert gives no uri.
     */
    public static int insertReminderWithTimestamp(Context ctx, Reminder reminder, String timestamp) {
        ContentValues values = new ContentValues();
        values.put("itemid", reminder.getItemId());
        values.put("date", reminder.getDate());
        values.put("time", reminder.getTime());
        values.put("notes", reminder.getNotes());
        values.put("reminder", reminder.getReminder());
        values.put("timestamp", timestamp);
        return CategoryDao.insertedId(ctx.getContentResolver().insert(TJContentProvider.ENTRIES_URI, values));
    }
}
