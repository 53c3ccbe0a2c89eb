/*
 * Reads and writes category rows through the content provider, and deletes a category in cascade:
 * its items go first through ItemDao.deleteItem, which removes each item's entries before the
 * item, and only then the category row goes. Inserted ids come from the last segment of the
 * returned row uri, through a helper that EntryDao, ItemDao and ReminderDao also use. Each method
 * that opens its own cursor closes it before returning, while queryCategories hands its cursor to
 * the caller.
 */
package com.tj.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tj.db.pro.contentprovider.TJContentProvider;
import com.tj.model.Category;
import com.tj.time.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories, read and written through the content provider.
 */
public class CategoryDao {

    /**
     * A uri ending in 42 gives 42; a null uri gives -1.
     */
    static int insertedId(Uri uri) {
        return uri == null ? -1 : Integer.parseInt(uri.getLastPathSegment());
    }

    /**
     * Columns come back as 0 _id, 1 name, 2 timestamp, ordered by id; the caller must close the
     * cursor.
     */
    public static Cursor queryCategories(Context ctx) {
        return ctx.getContentResolver().query(TJContentProvider.CATEGORIES_URI,
                new String[] {"_id", "name", "timestamp"}, null, null, "_id");
    }

    public static int countCategories(Context ctx) {
        Cursor cursor = queryCategories(ctx);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static List<Category> getCategories(Context ctx) {
        List<Category> categories = new ArrayList<Category>();
        Cursor cursor = queryCategories(ctx);
        while (cursor.moveToNext()) {
            Category category = new Category(cursor.getString(1));
            category.setId(cursor.getInt(0));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    /**
     * Returns null when no category has that id.
     */
    public static String getCategoryName(Context ctx, int categoryId) {
        String name = null;
        Cursor cursor = ctx.getContentResolver().query(TJContentProvider.CATEGORIES_URI,
                new String[] {"name"}, "_id=?", new String[] {String.valueOf(categoryId)}, null);
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    // A null timestamp stands for now
    public static int insertCategory(Context ctx, Category category, String timestamp) {
        ContentValues values = new ContentValues();
        values.put("name", category.getName());
        values.put("timestamp", timestamp == null ? TimeFormatter.currentTimeSeconds() : timestamp);
        // The id is also stored in the category, so the category holds -1 too when the insert
        // gives no uri.
        int id = insertedId(ctx.getContentResolver().insert(TJContentProvider.CATEGORIES_URI, values));
        category.setId(id);
        return id;
    }

    /**
     * Only the name changes; returns the number of rows updated, 0 when the id matches none.
     */
    public static int update(Context ctx, Category category) {
        ContentValues values = new ContentValues();
        values.put("name", category.getName());
        return ctx.getContentResolver().update(TJContentProvider.CATEGORIES_URI, values,
                "_id=?", new String[] {String.valueOf(category.getId())});
    }

    // Deletes the category with its items and their entries
    public static int delete(Context ctx, Category category) {
        Cursor items = ItemDao.queryItemsByCategory(ctx, category.getId());
        while (items.moveToNext()) {
            ItemDao.deleteItem(ctx, items.getInt(items.getColumnIndex("_id")));
        }
        items.close();
        return ctx.getContentResolver().delete(TJContentProvider.CATEGORIES_URI, "_id=?",
                new String[] {String.valueOf(category.getId())});
    }
}
