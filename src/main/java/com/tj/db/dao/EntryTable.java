package com.tj.db.dao;

/**
 * The columns of the entries table.
 */
public class EntryTable {

    public static final String[] columns = {"_id", "itemid", "date", "time", "notes",
            "timestamp", "reminder"};
}
