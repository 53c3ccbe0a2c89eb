package com.tj.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: categories, their items and the items' entries. Timestamps are seconds
 * as text; entries keep their date as "yyyy / MM / dd" and their time as "HH : mm".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tj.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table categories (_id integer primary key autoincrement, "
                + "name text not null, timestamp text)");
        db.execSQL("create table items (_id integer primary key autoincrement, "
                + "name text not null, favorite integer default 0, categoryid integer default -2, "
                + "timestamp text)");
        db.execSQL("create table entries (_id integer primary key autoincrement, "
                + "itemid integer not null, date text, time text, notes text, timestamp text, "
                + "reminder integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
