/*
 * Static helpers over the bus tables, each taking the shared DatabaseHelper. init creates the
 * history and place tables when DatabaseHelper builds the database. Saving a history entry or a
 * place deletes any earlier row for it and inserts a new one in a single transaction. The entry
 * then gets the newest rowid, and reads that order by rowid descending list it first; places also
 * carry a count of how often they were chosen. Transfers and favourite rows go to TransferDB and
 * BusLineCollectedDB, and removing a favourite only sets its isDeleted flag, which every favourite
 * query here filters out.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.PoiInfo;
import com.zt.publicmodule.core.model.Transfer;
import com.zt.publicmodule.core.util.GetRingStore;
import com.zt.publicmodule.core.util.PubFun;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * What the bus pages keep: the search history of lines and stops (table bus_history), the places
 * searched for transfers (search_poi), the transfer history (TransferDB) and the favourites
 * (BusLineCollectedDB). Histories list the latest first.
 */
public class BusDbHelper {
    private static final String HISTORY = "bus_history";
    private static final String POI = "search_poi";

    /**
     * Runs from DatabaseHelper.onCreate, and IF NOT EXISTS makes a repeat harmless. Neither table
     * has a key, so one row per entry holds only because the add methods delete before inserting.
     */
    public static void init(SQLiteDatabase db) {
        // type 1: a line (startName, endName are its end stops); 0: a stop (longitude, latitude)
        db.execSQL("CREATE TABLE IF NOT EXISTS " + HISTORY + " (id VARCHAR, cityCode VARCHAR, type INTEGER,"
                + " name VARCHAR, startName VARCHAR, endName VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + POI + " (id VARCHAR, name VARCHAR, address VARCHAR,"
                + " lat DOUBLE, lng DOUBLE, queryTimes INTEGER)");
    }

    /******************************************
     * 查询历史
     ****************************************/
    /**
     * Saves the line or stop as the latest search, replacing an earlier entry for it.
     */
    public static void addBusHistory(DatabaseHelper databaseHelper, String cityCode, BusEntity busEntity) {
        ContentValues values = new ContentValues();
        values.put("id", busEntity.getId());
        values.put("cityCode", cityCode);
        // Stored as 1 for true and 0 for false, and read back with == 1 in queryBusLineHistory.
        values.put("type", busEntity.type() ? 1 : 0);
        values.put("name", busEntity.getName());
        values.put("startName", busEntity.getStartName());
        values.put("endName", busEntity.getEndName());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Delete and insert commit together; if anything throws before setTransactionSuccessful,
        // endTransaction rolls both back and the earlier entry stays.
        db.beginTransaction();
        try {
            // Matches on id, city and type, so a line and a stop sharing an id keep separate rows
            // while a repeated search replaces its own row. The new row gets a rowid above the
            // others and so comes first.
            db.delete(HISTORY, "id=? and cityCode=? and type=?", new String[]{busEntity.getId(), cityCode, busEntity.type() ? "1" : "0"});
            db.insert(HISTORY, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<BusEntity> queryBusLineHistory(DatabaseHelper databaseHelper, String cityCode) {
        List<BusEntity> list = new ArrayList<BusEntity>();
        // Reads only this city's rows, newest first; the list is empty, not null, when there are
        // none, and the cursor is closed even if reading fails.
        Cursor cursor = databaseHelper.getReadableDatabase().query(HISTORY, null, "cityCode=?", new String[]{cityCode}, null, null, "rowid desc");
        try {
            while (cursor.moveToNext()) {
                BusEntity busEntity = new BusEntity();
                busEntity.setId(cursor.getString(cursor.getColumnIndex("id")));
                busEntity.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
                busEntity.setType(cursor.getInt(cursor.getColumnIndex("type")) == 1);
                busEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                busEntity.setStartName(cursor.getString(cursor.getColumnIndex("startName")));
                busEntity.setEndName(cursor.getString(cursor.getColumnIndex("endName")));
                list.add(busEntity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static boolean deleteHistory(DatabaseHelper databaseHelper) {
        // Clears the history of every city, not just the current one; the result is always true.
        databaseHelper.getWritableDatabase().delete(HISTORY, null, null);
        return true;
    }

    public static BusLine queryBusLineById(DatabaseHelper databaseHelper, String cityCode, String lineId) {
        // Reads from a BusLineDB for the given city rather than from the history table.
        return new BusLineDB(cityCode).queryBusLineByLineId(databaseHelper, lineId);
    }

    /******************************************
     * 换乘地点与换乘历史
     ****************************************/
    /**
     * Saves the chosen place as the latest, counting how often it was chosen.
     */
    public static void addSearchPoi(DatabaseHelper databaseHelper, PoiInfo poiInfo) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Starts at 0, so a first choice stores 1; a place stored with 2 is written back with
            // 3.
            int queryTimes = 0;
            // Read inside the same transaction as the rewrite, so the count and the new row form
            // one unit.
            Cursor cursor = db.query(POI, new String[]{"queryTimes"}, "id=?", new String[]{poiInfo.getId()}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    queryTimes = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("id", poiInfo.getId());
            values.put("name", poiInfo.getName());
            values.put("address", poiInfo.getAddress());
            values.put("lat", poiInfo.getLat());
            values.put("lng", poiInfo.getLng());
            values.put("queryTimes", queryTimes + 1);
            // Delete and insert rather than update, so the place gets a new rowid and moves to the
            // top of queryPoiAll.
            db.delete(POI, "id=?", new String[]{poiInfo.getId()});
            db.insert(POI, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<PoiInfo> queryPoiAll(DatabaseHelper databaseHelper) {
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        // Returns every place, most recently chosen first; queryTimes is returned but plays no
        // part in the order.
        Cursor cursor = databaseHelper.getReadableDatabase().query(POI, null, null, null, null, null, "rowid desc");
        try {
            while (cursor.moveToNext()) {
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
                poiInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                poiInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                poiInfo.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                poiInfo.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                poiInfo.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
                list.add(poiInfo);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static boolean deletePoiAll(DatabaseHelper databaseHelper) {
        databaseHelper.getWritableDatabase().delete(POI, null, null);
        return true;
    }

    public static void addTransfer(DatabaseHelper databaseHelper, Transfer trans) {
        TransferDB.addTransfer(databaseHelper, trans);
    }

    public static List<Transfer> queryAllTransfer(DatabaseHelper databaseHelper) {
        return TransferDB.queryAllTransfer(databaseHelper);
    }

    public static boolean deleteTransAll(DatabaseHelper databaseHelper) {
        // The result is always true.
        TransferDB.deleteAll(databaseHelper);
        return true;
    }

    /******************************************
     * 收藏与提醒 (phone "0" when not logged in)
     ****************************************/
    public static void addCollected(DatabaseHelper databaseHelper, BusLineCollected collected) {
        BusLineCollectedDB.addBusLineCollected(databaseHelper, collected);
    }

    /**
     * Saves or removes the stop as a favourite. Returns 1 when saved, 2 when refused because its
     * reminder is on, 3 when removed.
     */
    public static int troggleBusLineCollected(Context context, DatabaseHelper databaseHelper, String cityCode, BusLine busLine, BusStop busStop, String phone) {
        // Looks among rows not marked deleted, by line id, stop id, city and phone; a soft-deleted
        // row counts as absent, so the stop is saved again.
        BusLineCollected collected = querySingleCollect(databaseHelper, busLine.getLineId(), busStop.getStopId(), cityCode, phone);
        if (collected == null) {
            // A new favourite starts with the reminder off, not uploaded, used once and stamped
            // with the current date and time joined by a space.
            collected = new BusLineCollected();
            collected.setBusLine(busLine);
            collected.setCityCode(cityCode);
            collected.setCurrentStopName(busStop.getStopName());
            collected.setDirection(busLine.getDirection());
            collected.setIsDeleted(0);
            collected.setJingdu(busStop.getJingdu());
            collected.setLastQueryTime(PubFun.getCurrentDate() + " " + PubFun.getCurrentTime());
            collected.setLineId(busLine.getLineId());
            collected.setOpenService(false);
            collected.setOrder(busStop.getOrder());
            collected.setPhone(phone);
            collected.setQueryTimes(1);
            collected.setEarilierStop(0);
            collected.setSoundPath(GetRingStore.getDefaultRingtoneUri(context, 4));
            collected.setStopId(busStop.getStopId());
            collected.setUpload(0);
            collected.setVibrationCounts(0);
            collected.setWeidu(busStop.getWeidu());
            // addBusLineCollected first removes any row with the same line, stop, city and phone,
            // including a soft-deleted one, so the stop ends with one row holding fresh values.
            addCollected(databaseHelper, collected);
            return 1;
        }
        // A stop with its reminder on is kept: the caller has to switch the reminder off, for
        // example through updateCollect, before removal can succeed.
        if (collected.isOpenService()) {
            return 2;
        }
        deleteSingleCollected(databaseHelper, collected);
        return 3;
    }

    /**
     * Marks the favourite deleted; it leaves the lists at once.
     */
    public static void deleteSingleCollected(DatabaseHelper databaseHelper, BusLineCollected collected) {
        // Only isDeleted changes; the upload flag stays as it was and later decides whether the
        // row goes to queryDeletedAndUploaded or queryNotUploadAndDeleted.
        ContentValues values = new ContentValues();
        values.put("isDeleted", 1);
        // There is no isDeleted condition, so an already deleted row matches too and stays the
        // same; when no row matches, nothing changes.
        databaseHelper.getWritableDatabase().update(BusLineCollectedDB.TABLE, values, "lineId=? and stopId=? and cityCode=? and phone=?",
                new String[]{collected.getLineId(), collected.getStopId(), collected.getCityCode(), collected.getPhone()});
    }

    /**
     * Saves the reminder switch and the stop order of the favourite.
     */
    public static void updateCollect(DatabaseHelper databaseHelper, BusLineCollected collected) {
        // Only these two columns change; every other stored value of the row stays.
        ContentValues values = new ContentValues();
        values.put("openService", collected.isOpenService() ? 1 : 0);
        values.put("busOrder", collected.getOrder());
        databaseHelper.getWritableDatabase().update(BusLineCollectedDB.TABLE, values, "lineId=? and stopId=? and cityCode=? and phone=?",
                new String[]{collected.getLineId(), collected.getStopId(), collected.getCityCode(), collected.getPhone()});
    }

    public static boolean isExistCollect(DatabaseHelper databaseHelper, String lineId, String stopName, String cityCode, String phone) {
        // The second argument is compared with the stopName column, whereas querySingleCollect in
        // this class compares a stop id.
        return BusLineCollectedDB.querySingleCollect(databaseHelper, lineId, stopName, cityCode, phone) != null;
    }

    public static boolean isExistRemind(DatabaseHelper databaseHelper, String lineId, String stopName, String cityCode, String phone) {
        // Uses the same stop-name match as isExistCollect and is true only when a shown favourite
        // exists and its reminder is on.
        BusLineCollected collected = BusLineCollectedDB.querySingleCollect(databaseHelper, lineId, stopName, cityCode, phone);
        return collected != null && collected.isOpenService();
    }

    public static BusLineCollected querySingleCollect(DatabaseHelper databaseHelper, String lineId, String stopId, String cityCode, String phone) {
        // Rows come in save order (rowid), and the empty tail sets no limit; when several match,
        // the earliest saved is returned.
        List<BusLineCollected> list = BusLineCollectedDB.query(databaseHelper, "lineId=? and stopId=? and cityCode=? and phone=? and isDeleted=0", "",
                new String[]{lineId, stopId, cityCode, phone});
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<BusLineCollected> queryaAllCollected(DatabaseHelper databaseHelper, String cityCode, String phone) {
        // Returns all shown favourites of the phone in the city, in save order, each with its line
        // attached by BusLineCollectedDB.query.
        return BusLineCollectedDB.query(databaseHelper, "cityCode=? and phone=? and isDeleted=0", "", new String[]{cityCode, phone});
    }

    /**
     * At most count favourites, skipping the first offset.
     */
    public static List<BusLineCollected> queryaCollectedPage(DatabaseHelper databaseHelper, String cityCode, String phone, int count, int offset) {
        // The tail goes right after order by rowid, hence its leading space, and count and offset
        // bind to its two placeholders after the where values. With count 10 and offset 20 this
        // gives rows 21 to 30 in save order.
        return BusLineCollectedDB.query(databaseHelper, "cityCode=? and phone=? and isDeleted=0", " limit ? offset ?",
                new String[]{cityCode, phone, String.valueOf(count), String.valueOf(offset)});
    }

    /**
     * Stop ids of the favourites on this line.
     */
    public static Vector<String> queryLineCollencts(DatabaseHelper databaseHelper, String cityCode, String lineId, String phone) {
        Vector<String> stopIds = new Vector<String>();
        // Reads only the stopId column and attaches no line, unlike the favourite queries above;
        // no order is set, and the Vector is empty when the line has no favourites.
        Cursor cursor = databaseHelper.getReadableDatabase().query(BusLineCollectedDB.TABLE, new String[]{"stopId"},
                "cityCode=? and lineId=? and phone=? and isDeleted=0", new String[]{cityCode, lineId, phone}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                stopIds.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return stopIds;
    }
}
