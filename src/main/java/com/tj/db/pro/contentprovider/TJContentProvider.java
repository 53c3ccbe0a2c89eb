/*
 * Exposes the items, entries and categories SQLite tables through one content authority, mapping
 * each collection URI to its table through a UriMatcher built once in the static block. onCreate
 * must run first, because every operation opens the database through the helper it creates.
 * Insert, update and delete write to the matched table and then notify observers of the request
 * URI. Query registers that same URI on the cursor it returns, so those notifications reach open
 * cursors. A URI outside the three registered paths raises IllegalArgumentException.
 */
package com.tj.db.pro.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.tj.db.dao.DatabaseHelper;

public class TJContentProvider extends ContentProvider {

	public static final Uri ITEMS_URI = Uri
			.parse("content://com.tj.db.pro.contentprovider/tjitems");

	public static final Uri ENTRIES_URI = Uri
			.parse("content://com.tj.db.pro.contentprovider/tjentries");

	public static final Uri CATEGORIES_URI = Uri
			.parse("content://com.tj.db.pro.contentprovider/tjcategories");

	/**
	 * Match codes returned by URI_MATCHER. The values only need to be distinct; an unregistered
	 * URI yields NO_MATCH and falls into each switch's default.
	 */
	private static final int ITEMS = 10;
	private static final int ENTRIES = 30;
	private static final int CATEGORIES = 50;

	private static final UriMatcher URI_MATCHER;

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.tj.db.pro.contentprovider", "tjitems", ITEMS);
		URI_MATCHER.addURI("com.tj.db.pro.contentprovider", "tjentries",
				ENTRIES);
		URI_MATCHER.addURI("com.tj.db.pro.contentprovider", "tjcategories",
				CATEGORIES);
	}

	private DatabaseHelper dbHelper;

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		int count = 0;
		int match = URI_MATCHER.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (match) {
		case ITEMS:
			count = db.delete("items", where, selectionArgs);
			break;
		case ENTRIES:
			count = db.delete("entries", where, selectionArgs);
			break;
		case CATEGORIES:
			count = db.delete("categories", where, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Notifies with the collection URI the caller passed, which is the URI query registers on
		// its cursors. It runs even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = URI_MATCHER.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id;
		String base;
		switch (match) {
		case ITEMS:
			id = db.insert("items", null, values);
			base = "tjitems";
			break;
		case ENTRIES:
			id = db.insert("entries", null, values);
			base = "tjentries";
			break;
		case CATEGORIES:
			id = db.insert("categories", null, values);
			base = "tjcategories";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.parse("content://com.tj.db.pro.contentprovider/" + base + "/" + id);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String order) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// The table is chosen by exact equality with the public URI constants; the switch below
		// only rejects URIs the matcher does not know.
		if (uri.equals(ITEMS_URI)) {
			qb.setTables("items");
		} else if (uri.equals(ENTRIES_URI)) {
			qb.setTables("entries");
		} else if (uri.equals(CATEGORIES_URI)) {
			qb.setTables("categories");
		}

		int match = URI_MATCHER.match(uri);

		switch (match) {
		case ITEMS:
			break;
		case ENTRIES:
			break;
		case CATEGORIES:
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, // selectionArgs
				null, // groupBy
				null, // having
				order);
		// Ties the cursor to the request URI, so notifyChange calls from insert, update and delete
		// make it refresh.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		int count = 0;
		int match = URI_MATCHER.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (match) {
		case ITEMS:
			count = db.update("items", values, where, selectionArgs);
			break;
		case ENTRIES:
			count = db.update("entries", values, where, selectionArgs);
			break;
		case CATEGORIES:
			count = db.update("categories", values, where, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
