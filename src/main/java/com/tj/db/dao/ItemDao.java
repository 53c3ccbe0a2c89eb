/*
 * Maps item rows to Item objects and back through the content provider. Every Item read carries
 * all of its entries, fetched with one more EntryDao query per item, so reading a category costs
 * one query plus one per item. Deletion removes an item's entries before the item, and moving
 * rewrites only the category id of each listed item.
 */
package com.tj.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import com.tj.db.pro.contentprovider.TJContentProvider;
import com.tj.model.Item;
import com.tj.time.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Items, read and written through the content provider; uncategorized items carry category id -2.
 */
public class ItemDao {

    /**
     * Read order matters: readItems takes 0 id, 1 name, 2 favorite, 3 category id, 4 timestamp by
     * index.
     */
    private static final String[] COLUMNS = {"_id", "name", "favorite", "categoryid", "timestamp"};

    /**
     * Ordered by id; the caller must close the cursor, as CategoryDao.delete does.
     */
    public static Cursor queryItemsByCategory(Context ctx, int categoryId) {
        return ctx.getContentResolver().query(TJContentProvider.ITEMS_URI, COLUMNS,
                "categoryid=?", new String[] {String.valueOf(categoryId)}, "_id");
    }

    private static List<Item> readItems(Context ctx, Cursor cursor) {
        List<Item> items = new ArrayList<Item>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            // Item's constructor takes the timestamp before the entries and the category id last,
            // hence the shuffled indexes; a limit of -1 loads every entry, newest first.
            items.add(new Item(id, name, cursor.getInt(2), cursor.getString(4),
                    EntryDao.getEntriesByItem(ctx, id, name, -1), cursor.getInt(3)));
        }
        cursor.close();
        return items;
    }

    public static List<Item> getByCategory(Context ctx, int categoryId) {
        return readItems(ctx, queryItemsByCategory(ctx, categoryId));
    }

    public static Item getItem(Context ctx, int itemId) {
        List<Item> items = readItems(ctx, ctx.getContentResolver().query(TJContentProvider.ITEMS_URI,
                COLUMNS, "_id=?", new String[] {String.valueOf(itemId)}, null));
        // Null when no item has that id.
        return items.isEmpty() ? null : items.get(0);
    }

    public static int insertItem(Context ctx, Item item) {
        return insertItemWithTimestamp(ctx, item, TimeFormatter.currentTimeSeconds());
    }

    /**
     * No timestamp here, so updateItem keeps the stored one while each insert sets it.
     */
    private static ContentValues toValues(Item item) {
        ContentValues values = new ContentValues();
        values.put("name", item.getName());
        values.put("favorite", item.getFavorite());
        values.put("categoryid", item.getCategoryId());
        return values;
    }

    public static int insertItemWithTimestamp(Context ctx, Item item, String timestamp) {
        ContentValues values = toValues(item);
        values.put("timestamp", timestamp);
        return CategoryDao.insertedId(ctx.getContentResolver().insert(TJContentProvider.ITEMS_URI, values));
    }

    public static int updateItem(Context ctx, Item item) {
        return ctx.getContentResolver().update(TJContentProvider.ITEMS_URI, toValues(item), "_id=?",
                new String[] {String.valueOf(item.getId())});
    }

    // Deletes the item with its entries
    public static int deleteItem(Context ctx, int itemId) {
        String[] args = {String.valueOf(itemId)};
        ctx.getContentResolver().delete(TJContentProvider.ENTRIES_URI, "itemid=?", args);
        return ctx.getContentResolver().delete(TJContentProvider.ITEMS_URI, "_id=?", args);
    }

    // Moves the items whose ids are the values of itemIds; returns how many moved
    public static int moveItems(Context ctx, int categoryId, SparseIntArray itemIds) {
        ContentValues values = new ContentValues();
        values.put("categoryid", categoryId);
        int moved = 0;
        // Only the values of the array are ids: a map {5=12, 9=30} moves items 12 and 30; an id
        // matching no row adds 0 to the count.
        for (int i = 0; i < itemIds.size(); i++) {
            moved += ctx.getContentResolver().update(TJContentProvider.ITEMS_URI, values, "_id=?",
                    new String[] {String.valueOf(itemIds.valueAt(i))});
        }
        return moved;
    }
}
