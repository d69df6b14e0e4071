/*
 * Keeps transfer searches in one SQLite table, with static methods that fetch the database from
 * the given DatabaseHelper on each call and hold no state of their own. init must have created the
 * table before any other method runs. addTransfer either merges a search into the row with the
 * same start and end names or inserts it. queryAllTransfer reads every row back into Transfer
 * objects, updateTransTime bumps one row found by id, and deleteAll empties the table.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.model.Transfer;
import com.zt.publicmodule.core.util.PubFun;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer searches, in table transfer: one row per start and end name, with how often and when
 * it was last searched.
 */
public class TransferDB {
    private static final String TABLE = "transfer";

    /**
     * IF NOT EXISTS lets this run on every open without touching existing rows; lastQueryTime is a
     * VARCHAR, so any ordering on it compares text.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " startPosition VARCHAR, startLat DOUBLE, startLng DOUBLE,"
                + " endPosition VARCHAR, endLat DOUBLE, endLng DOUBLE,"
                + " queryTimes INTEGER, lastQueryTime VARCHAR)");
    }

    /**
     * A search already saved under the same start and end names gets the new points and time and
     * one more count; any other is added.
     */
    public static void addTransfer(DatabaseHelper databaseHelper, Transfer trans) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String[] names = new String[]{trans.getStartPosition(), trans.getEndPosition()};
        // The count is read and the row written inside one transaction, so they commit together;
        // if anything throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // whole step back.
        db.beginTransaction();
        try {
            int queryTimes = 0;
            // Only the first matching row's count is read; with no match queryTimes stays 0.
            Cursor cursor = db.query(TABLE, new String[]{"queryTimes"}, "startPosition=? and endPosition=?", names, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    queryTimes = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("startPosition", trans.getStartPosition());
            values.put("startLat", trans.getStartLat());
            values.put("startLng", trans.getStartLng());
            values.put("endPosition", trans.getEndPosition());
            values.put("endLat", trans.getEndLat());
            values.put("endLng", trans.getEndLng());
            values.put("lastQueryTime", trans.getLastQueryTime());
            // The choice rests on the stored count alone, so a matching row whose queryTimes is 0
            // is handled as absent and a second row is inserted.
            if (queryTimes > 0) {
                // The stored count plus one is written, not the one in trans: a stored 3 becomes
                // 4. The update hits every row with these two names.
                values.put("queryTimes", queryTimes + 1);
                db.update(TABLE, values, "startPosition=? and endPosition=?", names);
            } else {
                // A new row takes trans's own count as it is.
                values.put("queryTimes", trans.getQueryTimes());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Latest search first.
     */
    public static List<Transfer> queryAllTransfer(DatabaseHelper databaseHelper) {
        List<Transfer> list = new ArrayList<Transfer>();
        // "desc" sorts the time strings as text, so latest comes first only when they are written
        // in a fixed-width, year-first form.
        Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "lastQueryTime desc");
        try {
            while (cursor.moveToNext()) {
                Transfer trans = new Transfer();
                // The query asked for all columns (null), so each one is looked up by name rather
                // than by position.
                trans.setId(cursor.getInt(cursor.getColumnIndex("id")));
                trans.setStartPosition(cursor.getString(cursor.getColumnIndex("startPosition")));
                trans.setStartLat(cursor.getDouble(cursor.getColumnIndex("startLat")));
                trans.setStartLng(cursor.getDouble(cursor.getColumnIndex("startLng")));
                trans.setEndPosition(cursor.getString(cursor.getColumnIndex("endPosition")));
                trans.setEndLat(cursor.getDouble(cursor.getColumnIndex("endLat")));
                trans.setEndLng(cursor.getDouble(cursor.getColumnIndex("endLng")));
                trans.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
                trans.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
                list.add(trans);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * A saved search run again: one more count, and now as its time.
     */
    public static void updateTransTime(DatabaseHelper databaseHelper, Transfer trans) {
        // The time is the current date and time joined by a space, the same column addTransfer
        // fills. The row is chosen by id alone, so trans needs an id read back by
        // queryAllTransfer; if no row has that id nothing changes.
        databaseHelper.getWritableDatabase().execSQL("update " + TABLE + " set queryTimes=queryTimes+1, lastQueryTime=? where id=?",
                new Object[]{PubFun.getCurrentDate() + " " + PubFun.getCurrentTime(), trans.getId()});
    }

    public static void deleteAll(DatabaseHelper databaseHelper) {
        // Every row is removed but the table stays; AUTOINCREMENT keeps later ids from reusing the
        // deleted ones.
        databaseHelper.getWritableDatabase().delete(TABLE, null, null);
    }
}
