/*
 * Static helpers over the favourites table, each taking the shared DatabaseHelper. A row is
 * identified by line id, stop id, city and phone. Because the table itself has no key, adding
 * deletes any row with that key and inserts the new one in one transaction. Reads go through
 * query, which builds the SQL from a where clause, an optional tail and bound values, maps every
 * column onto a BusLineCollected and then looks up each row's line in the city's line table. The
 * isDeleted and upload flags split rows into those shown, those still to be sent and those deleted
 * before or after upload.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.util.PubFun;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite stops of bus lines, in table collected. A row belongs to a phone ("0" when not logged
 * in) and a city. Deleting from the list only sets isDeleted; LoadService later removes the row,
 * after telling the server when the row had been uploaded (upload 1).
 */
public class BusLineCollectedDB {
    /**
     * Public so BusDbHelper can update and read this table directly.
     */
    public static final String TABLE = "collected";

    /**
     * Runs from DatabaseHelper.onCreate; there is no primary key, so the four-column key stays
     * unique only through addBusLineCollected.
     */
    public static void init(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "lineId VARCHAR,"
                + "stopId VARCHAR,"
                + "stopName VARCHAR,"
                + "cityCode VARCHAR,"
                + "phone VARCHAR,"
                + "direction INTEGER,"
                + "jingdu DOUBLE,"
                + "weidu DOUBLE,"
                + "busOrder INTEGER,"
                + "openService INTEGER,"
                + "earilierStop INTEGER,"
                + "soundPath VARCHAR,"
                + "vibrationCounts INTEGER,"
                + "queryTimes INTEGER,"
                + "lastQueryTime VARCHAR,"
                + "upload INTEGER,"
                + "isDeleted INTEGER)";
        db.execSQL(sql);
    }

    /**
     * Stores the favourite, replacing any row with the same line, stop, city and phone.
     */
    public static void addBusLineCollected(DatabaseHelper databaseHelper, BusLineCollected collected) {
        ContentValues values = new ContentValues();
        values.put("lineId", collected.getLineId());
        values.put("stopId", collected.getStopId());
        // stopName takes the current stop name and busOrder takes the order; query maps them back
        // the same way.
        values.put("stopName", collected.getCurrentStopName());
        values.put("cityCode", collected.getCityCode());
        values.put("phone", collected.getPhone());
        values.put("direction", collected.getDirection());
        values.put("jingdu", collected.getJingdu());
        values.put("weidu", collected.getWeidu());
        values.put("busOrder", collected.getOrder());
        // The boolean is kept as 1 or 0; query reads 1 as true and anything else as false.
        values.put("openService", collected.isOpenService() ? 1 : 0);
        values.put("earilierStop", collected.getEarilierStop());
        values.put("soundPath", collected.getSoundPath());
        values.put("vibrationCounts", collected.getVibrationCounts());
        values.put("queryTimes", collected.getQueryTimes());
        values.put("lastQueryTime", collected.getLastQueryTime());
        values.put("upload", collected.getUpload());
        values.put("isDeleted", collected.getIsDeleted());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Removes the old row for this key whether shown or soft-deleted, so a re-added
            // favourite replaces it; if anything throws before setTransactionSuccessful, both
            // steps roll back.
            deleteRow(db, collected);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every favourite of the phone in the city, as at log out.
     */
    public static void deleteCollected(DatabaseHelper databaseHelper, String phone, String cityCode) {
        // Removes rows outright, shown and soft-deleted alike and whatever their upload flag;
        // other cities and phones are not touched.
        databaseHelper.getWritableDatabase().delete(TABLE, "phone=? and cityCode=?", new String[]{phone, cityCode});
    }

    public static void deleteMultiLineCollected(DatabaseHelper databaseHelper, List<BusLineCollected> list) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // One transaction covers the whole list, so either every row is removed or, on an
        // exception, none is; an empty list changes nothing.
        db.beginTransaction();
        try {
            for (BusLineCollected collected : list) {
                deleteRow(db, collected);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void deleteRow(SQLiteDatabase db, BusLineCollected collected) {
        // Matches only the four key columns, so the flags and other values play no part.
        db.delete(TABLE, "lineId=? and stopId=? and cityCode=? and phone=?",
                new String[]{collected.getLineId(), collected.getStopId(), collected.getCityCode(), collected.getPhone()});
    }

    /**
     * Number of favourites shown in the list (not deleted).
     */
    public static int queryCollectedCount(DatabaseHelper databaseHelper, String phone, String cityCode) {
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("select count(*) from " + TABLE
                + " where phone=? and cityCode=? and isDeleted=0", new String[]{phone, cityCode});
        try {
            // count(*) returns one row even when nothing matches, giving 0; the fallback also
            // gives 0 if no row comes back.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deleted here but already on the server: the server must be told.
     */
    public static List<BusLineCollected> queryDeletedAndUploaded(DatabaseHelper databaseHelper, String phone, String cityCode) {
        return query(databaseHelper, "phone=? and cityCode=? and isDeleted=1 and upload=1", "", new String[]{phone, cityCode});
    }

    /**
     * Deleted before they ever reached the server.
     */
    public static List<BusLineCollected> queryNotUploadAndDeleted(DatabaseHelper databaseHelper, String phone, String cityCode) {
        return query(databaseHelper, "phone=? and cityCode=? and isDeleted=1 and upload=0", "", new String[]{phone, cityCode});
    }

    /**
     * Returns shown favourites not yet sent to the server. With the two queries above, this covers
     * three of the four combinations of isDeleted and upload; shown and uploaded rows are read
     * with the rest by queryLineCollectedHistoryAll.
     */
    public static List<BusLineCollected> queryNotUploadCollected(DatabaseHelper databaseHelper, String phone, String cityCode) {
        return query(databaseHelper, "phone=? and cityCode=? and isDeleted=0 and upload=0", "", new String[]{phone, cityCode});
    }

    public static List<BusLineCollected> queryLineCollectedHistoryAll(DatabaseHelper databaseHelper, String phone, String cityCode) {
        // Returns every shown favourite, uploaded or not, in save order.
        return query(databaseHelper, "phone=? and cityCode=? and isDeleted=0", "", new String[]{phone, cityCode});
    }

    /**
     * The favourite of this line at the stop with this name, or null.
     */
    public static BusLineCollected querySingleCollect(DatabaseHelper databaseHelper, String lineId, String stopName, String cityCode, String phone) {
        // Compares stopName, not stopId, so if two stops on the line share the name, the earliest
        // saved is returned.
        List<BusLineCollected> list = query(databaseHelper, "lineId=? and stopName=? and cityCode=? and phone=? and isDeleted=0", "",
                new String[]{lineId, stopName, cityCode, phone});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Counts one more use of the favourite and stamps the time.
     */
    public static void updateCollectedTime(DatabaseHelper databaseHelper, String lineId, String stopName, String cityCode, String phone) {
        // The count is raised inside SQL, so no read comes first; the stamp has the date, a space
        // and the time. Deleted rows and unmatched keys are left unchanged.
        databaseHelper.getWritableDatabase().execSQL("update " + TABLE
                        + " set queryTimes=queryTimes+1, lastQueryTime=? where lineId=? and stopName=? and cityCode=? and phone=? and isDeleted=0",
                new Object[]{PubFun.getCurrentDate() + " " + PubFun.getCurrentTime(), lineId, stopName, cityCode, phone});
    }

    /**
     * Rows matching where (with ? for each value), in the order they were saved, after the given
     * tail (a limit or ""). Each row gets its line from the city's line table, or a line holding
     * only id and direction when the table does not have it.
     */
    static List<BusLineCollected> query(DatabaseHelper databaseHelper, String where, String tail, String[] args) {
        List<BusLineCollected> list = new ArrayList<BusLineCollected>();
        // where and tail are pasted into the SQL, so values belong in args, one per ? in order
        // across both parts; for example, a where with four ? and a tail with two need six args.
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("select * from " + TABLE + " where " + where
                + " order by rowid" + tail, args);
        try {
            while (cursor.moveToNext()) {
                // Every column is mapped onto the object, so a column added in init also needs a
                // line here and one in addBusLineCollected.
                BusLineCollected collected = new BusLineCollected();
                collected.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                collected.setStopId(cursor.getString(cursor.getColumnIndex("stopId")));
                collected.setCurrentStopName(cursor.getString(cursor.getColumnIndex("stopName")));
                collected.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
                collected.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                collected.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                collected.setJingdu(cursor.getDouble(cursor.getColumnIndex("jingdu")));
                collected.setWeidu(cursor.getDouble(cursor.getColumnIndex("weidu")));
                collected.setOrder(cursor.getInt(cursor.getColumnIndex("busOrder")));
                collected.setOpenService(cursor.getInt(cursor.getColumnIndex("openService")) == 1);
                collected.setEarilierStop(cursor.getInt(cursor.getColumnIndex("earilierStop")));
                collected.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                collected.setVibrationCounts(cursor.getInt(cursor.getColumnIndex("vibrationCounts")));
                collected.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
                collected.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
                collected.setUpload(cursor.getInt(cursor.getColumnIndex("upload")));
                collected.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
                list.add(collected);
            }
        } finally {
            cursor.close();
        }
        // Lines are looked up after the cursor is closed, one BusLineDB lookup per row in that
        // row's city, so N favourites cost N more lookups.
        for (BusLineCollected collected : list) {
            BusLine busLine = new BusLineDB(collected.getCityCode()).queryBusLineByLineId(databaseHelper, collected.getLineId());
            // When the lookup gives null, a bare line holding only the id and direction is
            // attached, so every returned row has a line set.
            if (busLine == null) {
                busLine = new BusLine();
                busLine.setLineId(collected.getLineId());
                busLine.setDirection(collected.getDirection());
            }
            collected.setBusLine(busLine);
        }
        return list;
    }
}
