/*
 * Keeps per-city bus line records in SQLite tables named busLine plus a city code. The static
 * changeCity creates such a table with its lineName index, and init renames a legacy busline
 * table. Instance queries read the table name from a static city code that each constructor call
 * overwrites. Lookups turn cursor rows into BusLine objects, returning either one match or all
 * matches. insertOrUpdateBusLine merges a list into the table by lineId inside one transaction and
 * deletes existing rows whose new lineNo is "--".
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.model.BusLine;

import java.util.ArrayList;
import java.util.List;

public class BusLineDB {
    /**
     * Shared by every instance and read by each query to build the table name. Before any
     * constructor runs it is null, and the concatenation then yields the name busLinenull.
     */
    private static String cityCode;

    /**
     * Overwrites the shared city code, so queries through instances created earlier also switch to
     * this city's table.
     */
    public BusLineDB(String cityCode) {
        BusLineDB.cityCode = cityCode;
    }

    /**
     * Renames the legacy busline table to busline218. SQLite compares table names without regard
     * to ASCII case, so instance queries reach this data when the city code is "218". ALTER TABLE
     * fails if busline is missing or busline218 already exists.
     */
    public static void init(SQLiteDatabase db) {
        String sql = "ALTER TABLE busline RENAME TO busline218";
        db.execSQL(sql);
    }

    /**
     * Uses the cityCode argument, not the static field. For example, "A1" gives table busLineA1
     * and index busline_A1_lineName_idx. Both statements use IF NOT EXISTS, so repeated calls keep
     * existing rows.
     */
    public static void changeCity(DatabaseHelper databaseHelper, String cityCode) {
        String sql = "CREATE TABLE IF NOT EXISTS " + "busLine" + cityCode + " (" + "startStopName VARCHAR , " + "endStopName VARCHAR , " + "firstTime VARCHAR , " + "intervalTime VARCHAR , " + "lastTime VARCHAR , " + "lineId VARCHAR , " + "lineName VARCHAR , " + "lineNo VARCHAR , " + "direction INTEGER)";

        databaseHelper.getReadableDatabase().execSQL(sql);
        sql = "create index if not exists busline_" + cityCode + "_lineName_idx on busLine" + cityCode + " (lineName ASC );";
        databaseHelper.getReadableDatabase().execSQL(sql);
    }

    /**
     * Returns the row whose lineId matches, or null when none does. An exception from the query
     * itself is printed and yields null. One thrown while reading columns returns the partly
     * filled object. insertOrUpdateBusLine treats a null result as "insert".
     */
    public BusLine queryBusLineByLineId(DatabaseHelper databaseHelper, String lineId) {
        Cursor cursor = null;
        BusLine busLine = null;

        try {
            cursor = databaseHelper.getReadableDatabase().query("busLine" + cityCode, null, "lineId=?", new String[]{lineId}, null, null, null);
            // moveToFirst is false on an empty result, which leaves busLine null. Any further
            // matching rows are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                busLine = new BusLine();
                busLine.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                busLine.setEndStopName(cursor.getString(cursor.getColumnIndex("endStopName")));
                busLine.setFirstTime(cursor.getString(cursor.getColumnIndex("firstTime")));
                busLine.setIntervalTime(cursor.getString(cursor.getColumnIndex("intervalTime")));
                busLine.setLastTime(cursor.getString(cursor.getColumnIndex("lastTime")));
                busLine.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                busLine.setLineName(cursor.getString(cursor.getColumnIndex("lineName")));
                busLine.setLineNo(cursor.getString(cursor.getColumnIndex("lineNo")));
                busLine.setStartStopName(cursor.getString(cursor.getColumnIndex("startStopName")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return busLine;
    }

    /**
     * Same mapping keyed by exact lineName. Names need not be unique, so only one matching row
     * comes back, and exceptions are swallowed silently.
     */
    public BusLine queryBusLineByLineName(DatabaseHelper databaseHelper, String lineName) {
        Cursor cursor = null;
        BusLine busLine = null;

        try {
            cursor = databaseHelper.getReadableDatabase().query("busLine" + cityCode, null, "lineName=?", new String[]{lineName}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                busLine = new BusLine();
                busLine.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                busLine.setEndStopName(cursor.getString(cursor.getColumnIndex("endStopName")));
                busLine.setFirstTime(cursor.getString(cursor.getColumnIndex("firstTime")));
                busLine.setIntervalTime(cursor.getString(cursor.getColumnIndex("intervalTime")));
                busLine.setLastTime(cursor.getString(cursor.getColumnIndex("lastTime")));
                busLine.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                busLine.setLineName(cursor.getString(cursor.getColumnIndex("lineName")));
                busLine.setLineNo(cursor.getString(cursor.getColumnIndex("lineNo")));
                busLine.setStartStopName(cursor.getString(cursor.getColumnIndex("startStopName")));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return busLine;
    }

    /**
     * The direction is bound as a string. SQLite applies the INTEGER column's affinity to it, so
     * direction 1 matches the stored 1. The query runs before the try, so a query error reaches
     * the caller while read errors are swallowed.
     */
    public BusLine queryBusLine(DatabaseHelper databaseHelper, String lineNo, int direction) {
        Cursor cursor = databaseHelper.getReadableDatabase().query("busLine" + cityCode, null, "lineNo=? and direction=?", new String[]{lineNo, String.valueOf(direction)}, null, null, null);
        BusLine busLine = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                busLine = new BusLine();
                busLine.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                busLine.setEndStopName(cursor.getString(cursor.getColumnIndex("endStopName")));
                busLine.setFirstTime(cursor.getString(cursor.getColumnIndex("firstTime")));
                busLine.setIntervalTime(cursor.getString(cursor.getColumnIndex("intervalTime")));
                busLine.setLastTime(cursor.getString(cursor.getColumnIndex("lastTime")));
                busLine.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                busLine.setLineName(cursor.getString(cursor.getColumnIndex("lineName")));
                busLine.setLineNo(cursor.getString(cursor.getColumnIndex("lineNo")));
                busLine.setStartStopName(cursor.getString(cursor.getColumnIndex("startStopName")));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return busLine;
    }

    /**
     * Collects every row with this lineNo into a new list. No match gives an empty list, and an
     * error mid-loop keeps the rows read so far. The result is never null.
     */
    public List<BusLine> queryValidBusLine(DatabaseHelper databaseHelper, String lineNo) {
        List<BusLine> validBusLineList = new ArrayList<>();
        String sql = "select * from " + "busLine" + cityCode + " where lineNo=?";
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(sql, new String[]{lineNo});
        try {
            while (cursor != null && cursor.moveToNext()) {
                BusLine busLine = new BusLine();
                busLine.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                busLine.setEndStopName(cursor.getString(cursor.getColumnIndex("endStopName")));
                busLine.setFirstTime(cursor.getString(cursor.getColumnIndex("firstTime")));
                busLine.setIntervalTime(cursor.getString(cursor.getColumnIndex("intervalTime")));
                busLine.setLastTime(cursor.getString(cursor.getColumnIndex("lastTime")));
                busLine.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                busLine.setLineName(cursor.getString(cursor.getColumnIndex("lineName")));
                busLine.setLineNo(cursor.getString(cursor.getColumnIndex("lineNo")));
                busLine.setStartStopName(cursor.getString(cursor.getColumnIndex("startStopName")));
                validBusLineList.add(busLine);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return validBusLineList;
    }

    /**
     * Matches lineName containing the argument anywhere. For "12" the pattern is %12%, so 12, 112
     * and 120 all match. A % or _ in the argument acts as a wildcard.
     */
    public List<BusLine> queryBusLineByLikeName(DatabaseHelper databaseHelper, String lineName) {
        List<BusLine> busLineList = new ArrayList<>();
        String sql = "select * from " + "busLine" + cityCode + " where lineName LIKE ?";
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(sql, new String[]{"%" + lineName + "%"});
        try {
            while (cursor != null && cursor.moveToNext()) {
                BusLine busLine = new BusLine();
                busLine.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                busLine.setEndStopName(cursor.getString(cursor.getColumnIndex("endStopName")));
                busLine.setFirstTime(cursor.getString(cursor.getColumnIndex("firstTime")));
                busLine.setIntervalTime(cursor.getString(cursor.getColumnIndex("intervalTime")));
                busLine.setLastTime(cursor.getString(cursor.getColumnIndex("lastTime")));
                busLine.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                busLine.setLineName(cursor.getString(cursor.getColumnIndex("lineName")));
                busLine.setLineNo(cursor.getString(cursor.getColumnIndex("lineNo")));
                busLine.setStartStopName(cursor.getString(cursor.getColumnIndex("startStopName")));
                busLineList.add(busLine);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return busLineList;
    }

    /**
     * Applies the whole list in one transaction. Any exception, such as a null lineNo reaching
     * equals, skips setTransactionSuccessful, so endTransaction rolls back the entire batch. The
     * error is then rethrown to the caller.
     */
    public void insertOrUpdateBusLine(DatabaseHelper databaseHelper, List<BusLine> busLineList) {
        // All writes share this transaction. The per-entry lookup runs on the same connection and
        // sees rows inserted earlier in the batch.
        databaseHelper.getReadableDatabase().beginTransaction();

        try {
            for (int i = 0; i < busLineList.size(); ++i) {
                BusLine busLine = busLineList.get(i);
                // Decides insert versus update by lineId. If a lineId appears twice in the list,
                // the first entry inserts and the second updates that row.
                BusLine tmpBusLine = this.queryBusLineByLineId(databaseHelper, busLine.getLineId());
                ContentValues values = new ContentValues();
                values.put("direction", busLine.getDirection());
                values.put("endStopName", busLine.getEndStopName());
                values.put("firstTime", busLine.getFirstTime());
                values.put("intervalTime", busLine.getIntervalTime());
                values.put("lastTime", busLine.getLastTime());
                values.put("lineId", busLine.getLineId());
                values.put("lineName", busLine.getLineName());
                values.put("lineNo", busLine.getLineNo());
                values.put("startStopName", busLine.getStartStopName());
                if (tmpBusLine != null) {
                    // The "--" check applies only to rows that already exist. A new entry carrying
                    // "--" takes the insert branch.
                    if (busLine.getLineNo().equals("--")) {
                        deleteBusLine(databaseHelper, busLine.getLineId());
                    } else {
                        databaseHelper.getReadableDatabase().update("busLine" + cityCode, values, "lineId=?", new String[]{busLine.getLineId()});
                    }
                } else {
                    // insertOrThrow raises on failure, so a rejected row aborts the loop and rolls
                    // back the batch.
                    databaseHelper.getReadableDatabase().insertOrThrow("busLine" + cityCode, null, values);
                }
            }

            // Reached only after every entry was applied. Without this mark, endTransaction rolls
            // back.
            databaseHelper.getReadableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            databaseHelper.getReadableDatabase().endTransaction();
        }
    }

    /**
     * Deletes every row with this lineId in the current city's table. No match leaves the table
     * unchanged.
     */
    public void deleteBusLine(DatabaseHelper databaseHelper, String lineId) {
        databaseHelper.getReadableDatabase().delete("busLine" + cityCode, "lineId=?", new String[]{lineId});
    }
}
