/*
 * Opens or creates the clean_lite_db SQLite database at version 1 with a single ps_history table,
 * whose rows hold an auto-increment id, a stop time and a package name.
 */
package com.talrobex.clean.lite.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        super(context, "clean_lite_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table ps_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,stopTime LONG,packageName TEXT)");
    }

    /**
     * Empty, so raising the version number leaves an existing schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
