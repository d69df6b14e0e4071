/*
 * Stores bus stops per city in SQLite tables named busstop plus a city code, with columns
 * stopName, stopId, weidu and jingdu. changeCity creates a city's table and stopName index, and
 * init renames a legacy busstop table. The constructor sets the static city code used by every
 * instance's queries. insertOrUpdateBusStop merges a list by stopId in one transaction, treating
 * stopName "--" as removal.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.model.BusStop;

import java.util.ArrayList;
import java.util.List;

public class BusStopDB {
    /**
     * Static, so the latest constructor call decides which city table every instance reads and
     * writes.
     */
    private static String cityCode;

    public BusStopDB(String cityCode) {
        BusStopDB.cityCode = cityCode;
    }

    /**
     * Moves busstop to busstop218, which queries reach with city code "218" because table names
     * ignore ASCII case. It fails when busstop is absent or the target name is taken.
     */
    public static void init(SQLiteDatabase db) {
        String sql = "ALTER TABLE busstop RENAME TO busstop218";
        db.execSQL(sql);

    }

    public static void changeCity(DatabaseHelper databaseHelper, String cityCode) {
        // For cityCode "A1" this creates busstopA1 with no primary key. Avoiding duplicate stopIds
        // therefore depends on insertOrUpdateBusStop looking each stopId up before inserting.
        String sql = "CREATE TABLE IF NOT EXISTS " + "busstop" + cityCode + "(stopName VARCHAR , stopId VARCHAR ,weidu DOUBLE ,jingdu DOUBLE)";
        databaseHelper.getReadableDatabase().execSQL(sql);
        sql = "create index if not exists busstop_" + cityCode + "_stopName_idx on busstop" + cityCode + " (stopName ASC );";
        databaseHelper.getReadableDatabase().execSQL(sql);

    }

    /**
     * Returns the first row with this stopId, or null. The query runs outside the try, so its
     * errors reach the caller, while errors during column reads are swallowed.
     */
    public BusStop queryBusStopByStopId(DatabaseHelper databaseHelper, String stopId) {
        Cursor cur = databaseHelper.getReadableDatabase().query("busstop" + cityCode, null, "stopId=?", new String[]{stopId}, null, null, null);
        BusStop busStop = null;
        try {
            if (cur != null && cur.moveToFirst()) {
                busStop = new BusStop();
                busStop.setStopId(cur.getString(cur.getColumnIndex("stopId")));
                busStop.setStopName(cur.getString(cur.getColumnIndex("stopName")));
                busStop.setJingdu(cur.getDouble(cur.getColumnIndex("jingdu")));
                busStop.setWeidu(cur.getDouble(cur.getColumnIndex("weidu")));
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return busStop;
    }

    /**
     * Loads the whole city table into memory in cursor order. An empty table gives an empty list.
     */
    public ArrayList<BusStop> queryAllBusStop(DatabaseHelper databaseHelper) {
        ArrayList<BusStop> busStopList = new ArrayList<>();
        String sql = "select * from busstop" + cityCode;
        Cursor cur = databaseHelper.getReadableDatabase().rawQuery(sql, null);
        try {
            while (cur != null && cur.moveToNext()) {
                BusStop busStop = new BusStop();
                busStop.setStopId(cur.getString(cur.getColumnIndex("stopId")));
                busStop.setStopName(cur.getString(cur.getColumnIndex("stopName")));
                busStop.setJingdu(cur.getDouble(cur.getColumnIndex("jingdu")));
                busStop.setWeidu(cur.getDouble(cur.getColumnIndex("weidu")));
                busStopList.add(busStop);

            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return busStopList;
    }

    /**
     * Exact name match. When several stops share a name, only one of them is returned.
     */
    public BusStop queryBusStopByStopName(DatabaseHelper databaseHelper, String stopName) {
        Cursor cur = databaseHelper.getReadableDatabase().query("busstop" + cityCode, null, "stopName=?", new String[]{stopName}, null, null, null);
        BusStop busStop = null;
        try {
            if (null != cur && cur.moveToFirst()) {
                busStop = new BusStop();
                busStop.setStopId(cur.getString(cur.getColumnIndex("stopId")));
                busStop.setStopName(cur.getString(cur.getColumnIndex("stopName")));
                busStop.setJingdu(cur.getDouble(cur.getColumnIndex("jingdu")));
                busStop.setWeidu(cur.getDouble(cur.getColumnIndex("weidu")));
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return busStop;
    }

    /**
     * Substring match: "station" becomes %station%. SQLite LIKE ignores ASCII case by default, so
     * "Station" matches too.
     */
    public List<BusStop> queryBusStopByLikeName(DatabaseHelper databaseHelper, String stopName) {
        List<BusStop> busStopList = new ArrayList<>();
        String sql = "select * from busstop" + cityCode + " where stopName LIKE ?";
        Cursor cur = databaseHelper.getReadableDatabase().rawQuery(sql, new String[]{"%" + stopName + "%"});
        try {
            while (cur != null && cur.moveToNext()) {
                BusStop busStop = new BusStop();
                busStop.setStopId(cur.getString(cur.getColumnIndex("stopId")));
                busStop.setStopName(cur.getString(cur.getColumnIndex("stopName")));
                busStop.setJingdu(cur.getDouble(cur.getColumnIndex("jingdu")));
                busStop.setWeidu(cur.getDouble(cur.getColumnIndex("weidu")));
                busStopList.add(busStop);
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return busStopList;
    }

    /**
     * One transaction per batch. Any exception, such as a null stopName, rolls the whole batch
     * back and is rethrown to the caller.
     */
    public void insertOrUpdateBusStop(DatabaseHelper databaseHelper, List<BusStop> list) {
        databaseHelper.getReadableDatabase().beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                BusStop busStop = list.get(i);

                // The lookup uses the transaction's connection, so a stopId repeated in the list
                // is inserted once and then updated.
                BusStop tmpBusStop = queryBusStopByStopId(databaseHelper, busStop.getStopId());

                ContentValues cv = new ContentValues();
                cv.put("stopId", busStop.getStopId());
                cv.put("stopName", busStop.getStopName());
                cv.put("jingdu", busStop.getJingdu());
                cv.put("weidu", busStop.getWeidu());

                if (tmpBusStop != null) {
                    //删除
                    if (busStop.getStopName().equals("--")) {
                        deleteBusStop(databaseHelper, busStop.getStopId());
                    } else {//更新
                        // Rewrites every column on all rows carrying this stopId, including stopId
                        // with its own value.
                        databaseHelper.getReadableDatabase().update("busstop" + cityCode, cv, "stopId=?",
                                new String[]{busStop.getStopId()});
                    }
                } else {
                    // 不存在的记录在插入时不添加被删除的记录
                    if (!busStop.getStopName().equals("--")) {
                        // insertOrThrow turns a failed insert into an exception that rolls back
                        // the batch instead of being dropped.
                        databaseHelper.getReadableDatabase().insertOrThrow("busstop" + cityCode, null, cv);
                    }

                }
            }
            // Marked only after the loop, so any exception leaves the whole batch uncommitted.
            databaseHelper.getReadableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            databaseHelper.getReadableDatabase().endTransaction();
        }

    }

    /**
     * Removes every row with this stopId. The merge calls it for "--" entries, and it can also be
     * called on its own.
     */
    public void deleteBusStop(DatabaseHelper databaseHelper, String stopId) {
        databaseHelper.getReadableDatabase().delete("busstop" + cityCode, "stopId=?", new String[]{stopId});
    }
}
