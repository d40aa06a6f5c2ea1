/*
 * Opens the local SQLite database and defines its single gestures table.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

    public static final String DB_NAME = "boluolicai.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    public static final int VERSION = 12;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table gestures(_id integer ,user_name String, password String)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so every stored row is lost. A lower
        // version is not handled here and falls to SQLiteOpenHelper's onDowngrade, which throws by
        // default.
        if (newVersion > oldVersion) {
            String sql = "drop table gestures";
            db.execSQL(sql);
            onCreate(db);
        }
    }
}
