/*
 * Turns the categories, items and reminders read through the DAO classes into a JSON array, and
 * back again. toJson puts an uncategorized entry first, then one object per category; each holds
 * an items array, and each item holds a reminders array. importFromJson walks the same nesting and
 * inserts rows top-down, passing each new category id to its items and each new item id to its
 * reminders. The one-letter keys below are the file format shared by both directions, so changing
 * one makes earlier backups unreadable.
 */
package com.tj.activities.backup.sync;

import android.content.Context;
import android.database.Cursor;

import com.rvg.timejotpro.R;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.ItemDao;
import com.tj.db.dao.ReminderDao;
import com.tj.model.Category;
import com.tj.model.Item;
import com.tj.model.Reminder;
import com.tj.time.TimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupJsonConverter {

    /**
     * Key strings written into every backup file. Export and import use these same fields, so each
     * value has to stay fixed and distinct from the others.
     */
    private final String categoryNameKey = "r";
    private final String categoryTimeKey = "g";
    private final String itemsKey = "q";
    private final String itemNameKey = "e";
    private final String itemTimeKey = "t";
    private final String favoriteKey = "p";
    private final String remindersKey = "m";
    private final String reminderTimeStampKey = "s";
    private final String reminderDateKey = "j";
    private final String reminderClockKey = "y";
    private final String reminderNotesKey = "f";
    private final String reminderFlagKey = "z";
    private Context context;

    public BackupJsonConverter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Takes ownership of the cursor and closes it here, whether or not it had rows. Each row's id
     * is used only to fetch that item's reminders and is not written, so items get new ids when
     * imported.
     */
    private JSONArray itemsToJson(Cursor items) throws JSONException {

        JSONArray jsonItems = new JSONArray();

        if (items != null && items.getCount() > 0) {
            items.moveToFirst();

            while (!items.isAfterLast()) {

                JSONObject jsonItem = new JSONObject();
                int id = Integer.parseInt(items.getString(items
                        .getColumnIndex("_id")));
                String name = items.getString(items
                        .getColumnIndex("name"));
                String time = items.getString(items
                        .getColumnIndex("timestamp"));
                int favorite = Integer.parseInt(
                        items.getString(items.getColumnIndex("favorite")));

                try {
                    jsonItem.put(itemNameKey, name);
                    jsonItem.put(itemTimeKey, time);
                    jsonItem.put(favoriteKey, favorite);
                } catch (JSONException e) {

                    throw e;
                }

                // Runs one reminder query per item; the returned cursor is closed inside
                // remindersToJson.
                Cursor allReminders = ReminderDao.queryRemindersByItem(this.context, id);
                JSONArray reminders = remindersToJson(allReminders);

                try {
                    jsonItem.put(remindersKey, reminders);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonItems.put(jsonItem);
                items.moveToNext();
            }
        }

        if (items != null) {
            items.close();
        }

        return jsonItems;
    }

    /**
     * Closes the cursor it is given, as itemsToJson does. The integer reminder column is read with
     * getInt, while date, time, notes and timestamp are copied as strings.
     */
    private JSONArray remindersToJson(Cursor reminders) throws JSONException {

        JSONArray jsonReminders = new JSONArray();

        if (reminders != null && reminders.getCount() > 0) {
            reminders.moveToFirst();

            while (!reminders.isAfterLast()) {

                JSONObject jsonReminder = new JSONObject();
                String date = reminders.getString(reminders
                        .getColumnIndex("date"));
                String time = reminders.getString(reminders
                        .getColumnIndex("time"));
                String notes = reminders.getString(reminders
                        .getColumnIndex("notes"));
                String reminderTimeStamp = reminders.getString(reminders
                        .getColumnIndex("timestamp"));
                int reminder = reminders.getInt(reminders
                        .getColumnIndex("reminder"));

                try {
                    jsonReminder.put(reminderDateKey, date);
                    jsonReminder.put(reminderClockKey, time);
                    jsonReminder.put(reminderFlagKey, reminder);
                    jsonReminder.put(reminderNotesKey, notes);
                    jsonReminder.put(reminderTimeStampKey, reminderTimeStamp);
                } catch (JSONException e) {

                    throw e;
                }
                jsonReminders.put(jsonReminder);
                reminders.moveToNext();
            }
        }

        if (reminders != null) {
            reminders.close();
        }

        return jsonReminders;
    }

    /**
     * Builds by hand the entry for items stored under category id -2. Its name is the localized
     * uncategorized string, and its time is the current time from TimeFormatter rather than a
     * stored value.
     */
    private JSONObject uncategorizedToJson() throws JSONException {

        JSONObject jsonCategory = new JSONObject();
        String uncategorized = context.getString(R.string.uncategorized);
        String uncategorizedTime = TimeFormatter.currentTimeSeconds();

        try {
            jsonCategory.put(categoryNameKey, uncategorized);
            jsonCategory.put(categoryTimeKey, uncategorizedTime);
        } catch (JSONException e) {

            throw e;
        }

        // -2 is the category id of items without a category
        Cursor items = ItemDao.queryItemsByCategory(this.context, -2);
        JSONArray jsonItems = itemsToJson(items);

        try {
            jsonCategory.put(itemsKey, jsonItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonCategory;
    }

    /**
     * Position 0 of the result is always the uncategorized entry, so a restore inserts
     * uncategorized items first. Each category then follows in cursor order, and the category
     * cursor is closed at the end.
     */
    public JSONArray toJson() throws JSONException {

        Cursor cursor = CategoryDao.queryCategories(this.context);

        JSONArray json = new JSONArray();
        JSONObject uncategorizedJson = uncategorizedToJson();
        json.put(uncategorizedJson);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                JSONObject jsonCategory = new JSONObject();
                // The category id only selects that category's items; like item ids, it does not
                // go into the backup.
                int id = Integer.parseInt(
                        cursor.getString(cursor.getColumnIndex("_id")));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String time = cursor.getString(cursor.getColumnIndex("timestamp"));

                try {
                    jsonCategory.put(categoryNameKey, name);
                    jsonCategory.put(categoryTimeKey, time);
                } catch (JSONException e) {

                    throw e;
                }

                Cursor items = ItemDao.queryItemsByCategory(this.context, id);
                JSONArray jsonItems = itemsToJson(items);
                try {
                    jsonCategory.put(itemsKey, jsonItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                json.put(jsonCategory);

                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return json;
    }

    /**
     * Returns false as soon as one insert fails, and rows inserted before that point stay in the
     * database, so a failed restore can leave part of the backup applied. A missing key or a wrong
     * value type raises JSONException, which is passed on to the caller.
     */
    public boolean importFromJson(String backupContents) throws JSONException {

        try {
            JSONArray parsedBackup = new JSONArray(backupContents);

            for (int i = 0; i < parsedBackup.length(); i++) {

                JSONObject category = parsedBackup.getJSONObject(i);
                String name = category.getString(categoryNameKey);
                String timestamp = category.getString(categoryTimeKey);
                JSONArray items = category.getJSONArray(itemsKey);

                // -2 marks items with no category. A name equal to the current uncategorized
                // string maps to -2; any other name becomes a newly inserted category.
                int categoryId = -2;
                if (!name.equals(context.getString(R.string.uncategorized))) {
                    Category entity = new Category(name);
                    categoryId = CategoryDao.insertCategory(context, entity, timestamp);
                }

                // Continues for the -2 marker or a positive row id from insertCategory. Any other
                // id counts as a failed insert and ends the import with false.
                if (categoryId == -2 || categoryId > 0) {

                    for (int j = 0; j < items.length(); j++) {

                        JSONObject item = items.getJSONObject(j);
                        String itemName = item.getString(itemNameKey);
                        String itemTimestamp = item.getString(itemTimeKey);
                        int favorite = item.getInt(favoriteKey);
                        JSONArray reminders = item.getJSONArray(remindersKey);

                        Item entity = new Item(itemName, favorite, categoryId);
                        int itemId = ItemDao.insertItemWithTimestamp(context, entity, itemTimestamp);

                        if (itemId > 0) {

                            for (int k = 0; k < reminders.length(); k++) {

                                JSONObject jsonReminder = reminders.getJSONObject(k);
                                String reminderTimeStamp = jsonReminder.getString(reminderTimeStampKey);
                                String date = jsonReminder.getString(reminderDateKey);
                                String time = jsonReminder.getString(reminderClockKey);
                                String notes = jsonReminder.getString(reminderNotesKey);

                                // The reminder is attached to the item id just inserted, not to
                                // any id from the file.
                                Reminder reminderEntity = new Reminder(itemId, date, time, 0, notes);
                                int rowId = ReminderDao.insertReminderWithTimestamp(this.context, reminderEntity, reminderTimeStamp);

                                // A zero or negative row id counts as a failed reminder insert.
                                if (rowId <= 0) {
                                    return false;
                                }
                            }

                        } else {
                            return false;
                        }
                    }

                } else {
                    return false;
                }

            }
        } catch (JSONException e) {
            throw e;
        }

        return true;
    }

}
