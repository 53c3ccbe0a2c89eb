/*
 * Checks the content provider through the app's ContentResolver. For each of the items, entries
 * and categories URIs it inserts, reads, updates and deletes one row, and counts the change
 * notifications. A path the provider does not know must be refused with IllegalArgumentException.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tj.db.pro.contentprovider.TJContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J25: the provider's insert, query, update and delete, each with its change notification. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private List<Uri> watch(Uri uri) {
        List<Uri> changes = new ArrayList<>();
        // The observer also watches descendant URIs, so a notification on a row URI under the
        // table still counts. Its handler is on the main looper, so onChange runs only once that
        // looper is idled.
        resolver.registerContentObserver(uri, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri changed) {
                // Only the number of calls is checked, so the watched URI is recorded rather than
                // the changed one.
                changes.add(uri);
            }
        });
        return changes;
    }

    private int count(Uri uri, String selection, String[] args) {
        Cursor c = resolver.query(uri, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void eachUriSupportsCrudWithNotifications() {
        Uri[] uris = {TJContentProvider.ITEMS_URI, TJContentProvider.ENTRIES_URI, TJContentProvider.CATEGORIES_URI};
        // The column written for each URI, in the same order as uris.
        String[] columns = {"name", "notes", "name"};
        for (int i = 0; i < uris.length; i++) {
            List<Uri> changes = watch(uris[i]);
            ContentValues values = new ContentValues();
            values.put(columns[i], "first");
            if (i == 1) {
                // Entry rows are also given an itemid, here 7.
                values.put("itemid", 7);
            }
            // The new id is the last segment of the returned URI; a URI ending in /5 gives "5".
            String id = resolver.insert(uris[i], values).getLastPathSegment();
            assertTrue(Integer.parseInt(id) > 0);
            String[] args = {id};
            assertEquals(1, count(uris[i], "_id=?", args));

            values.put(columns[i], "second");
            assertEquals(1, resolver.update(uris[i], values, "_id=?", args));
            Cursor c = resolver.query(uris[i], new String[] {columns[i]}, "_id=?", args, null);
            c.moveToFirst();
            assertEquals("second", c.getString(0));
            c.close();

            assertEquals(1, resolver.delete(uris[i], "_id=?", args));
            // The whole table counts 0 afterwards, so it held only the inserted row.
            assertEquals(0, count(uris[i], null, null));
            // Idling the main looper delivers the queued onChange calls before they are counted.
            shadowOf(Looper.getMainLooper()).idle();
            // One notification each for insert, update and delete; queries add none.
            assertEquals(3, changes.size());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUriIsRefused() {
        resolver.query(Uri.parse("content://com.tj.db.pro.contentprovider/other"), null, null, null, null);
    }
}
