/*
 * Stores ads in two SQLite tables. ad_type maps a source to an ad slot cid and a closable flag; a
 * source is a site code, a line, a stop, or a coordinate with a radius. The ad table holds the ads
 * for each cid. init creates both tables, the insert methods add rows and removeTable empties a
 * table. queryAd and queryLocationAd first resolve a "cid,isClose" string through queryCid or
 * queryLocationCid, then load every ad with that cid into an AdCatelog.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zt.publicmodule.core.model.Ad;
import com.zt.publicmodule.core.model.AdCatelog;
import com.zt.publicmodule.core.model.AdType;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields Ad and AdType share names with imported model classes: Java reads them as the
 * table-name strings where an expression is expected and as the model classes where a type is
 * expected, so query(Ad, ...) targets the table.
 */
public class AdDB {
    /**
     * 广告表
     */
    public static final String Ad = "ad";

    /**
     * 广告类型
     */
    public static final String AdType = "ad_type";


    /**
     * 初始化广告表
     *
     * @param db 广告数据库
     */
    public static void init(SQLiteDatabase db) {

        // 广告类型
        String ADTYPE = "CREATE TABLE IF NOT EXISTS " + AdType + " ( "
                + "cid VARCHAR," + //广告类型
                "isClose VARCHAR," + //是否可关闭
                "codeName VARCHAR," + // 站点名称
                "lineNumber VARCHAR," +// 路名
                "stopName VARCHAR," +// 站名
                "jingdu DOUBLE," +//经度
                "weidu DOUBLE," +//纬度
                "radius INTEGER," +//半径
                "type VARCHAR)";// 1:站点 2：路名 3：站名 4：坐标



        // 广告表
        String ADSOURCE = "CREATE TABLE IF NOT EXISTS " + Ad + " ( "
                + "id VARCHAR," + // 广告ID
                "cid VARCHAR," + // 广告位ID，queryAd按它查
                "showType VARCHAR," +
                "pic VARCHAR," + // 图片URL
                "picX VARCHAR," + //对应图片x
                "link VARCHAR)";// Ad链接

        // IF NOT EXISTS lets init run again without error, but existing tables keep their old
        // columns and rows.
        db.execSQL(ADTYPE);
        db.execSQL(ADSOURCE);

    }

    /**
     * 向广告关系表插入数据
     *
     * @param databaseHelper
     * @param adType
     */
    public static void insertAdType(DatabaseHelper databaseHelper, AdType adType) {
        ContentValues values = new ContentValues();
        values.put("cid", adType.getCid());
        values.put("isClose", adType.getIsClose());
        values.put("codeName", adType.getCodeName());
        // Wrapping the value in commas lets queryCid match a whole element with LIKE '%,code,%'.
        // For example, "1,12" is stored as ",1,12,", so code "12" matches while "2" does not. A
        // null value is stored as ",null,".
        values.put("lineNumber", "," + adType.getLineNumber() + ",");
        values.put("stopName", "," + adType.getStopName() + ",");
        values.put("jingdu", adType.getJingdu());
        values.put("weidu", adType.getWeidu());
        values.put("radius", adType.getRadius());
        values.put("type", adType.getType());

        // Each call adds a new row with no duplicate check; removeTable is the only way shown here
        // to clear rows before reloading.
        databaseHelper.getWritableDatabase().insert(AdDB.AdType, null, values);
    }


    /**
     * 插入数据至广告表
     *
     * @param databaseHelper
     * @param ad
     */
    public static void insertAd(DatabaseHelper databaseHelper, Ad ad) {
        ContentValues values = new ContentValues();
        values.put("id", ad.getAdId());
        values.put("cid", ad.getCid());
        values.put("showType", ad.getShowType());
        values.put("pic", ad.getPic());
        values.put("picX", ad.getPicX());
        values.put("link", ad.getLink());
        // Ad rows are linked to ad_type rows only through the shared cid value.
        databaseHelper.getWritableDatabase().insert(AdDB.Ad, null, values);
    }


    /**
     * 清空广告表
     *
     * @param databaseHelper
     * @param tableName
     */
    public static void removeTable(DatabaseHelper databaseHelper, String tableName) {
        // The table name is concatenated directly into the SQL, so pass one of the table constants
        // of this class.
        String sql = "delete from " + tableName;
        databaseHelper.getWritableDatabase().execSQL(sql);
    }


    /**
     * 根据来源类型和与来源参数查找广告ID
     *
     * @param databaseHelper
     * @param type
     * @param code
     */
    public static String queryCid(DatabaseHelper databaseHelper, String type, String code) {
        // Both parts start empty, so a lookup that finds nothing returns ",".
        String cid = "";
        String isClose = "";
        Cursor cursor = null;
        try {
            // Type "1" matches codeName exactly, while "2" and "3" search the comma-wrapped lists.
            // Any other type, including "4", returns ",". A null type throws inside the try, is
            // printed, and also returns ",".
            if (type.equals("1")) {
                String sql = "select * from " + AdType
                        + " where codeName =?";
                cursor = databaseHelper.getReadableDatabase().rawQuery(sql,
                        new String[]{code});
                // Only the first matching row is used, in whatever order SQLite returns the rows.
                if (cursor != null && cursor.moveToFirst()) {
                    cid = cursor.getString(cursor.getColumnIndex("cid"));
                    isClose = cursor.getString(cursor.getColumnIndex("isClose"));
                }
            } else if (type.equals("2")) {
                String sql = "select * from " + AdType
                        + " where lineNumber LIKE ?";
                cursor = databaseHelper.getReadableDatabase().rawQuery(sql,
                        new String[]{"%," + code + ",%"});
                if (cursor != null && cursor.moveToFirst()) {
                    cid = cursor.getString(cursor.getColumnIndex("cid"));
                    isClose = cursor.getString(cursor.getColumnIndex("isClose"));
                }
            } else if (type.equals("3")) {
                String sql = "select * from " + AdType
                        + " where stopName LIKE ?";
                cursor = databaseHelper.getReadableDatabase().rawQuery(sql,
                        new String[]{"%," + code + ",%"});
                if (cursor != null && cursor.moveToFirst()) {
                    cid = cursor.getString(cursor.getColumnIndex("cid"));
                    isClose = cursor.getString(cursor.getColumnIndex("isClose"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The result packs both columns into one string, for example cid "7" and isClose "1" give
        // "7,1".
        return cid + "," + isClose;
    }


    /**
     * 根据来源参数查询广告
     *
     * @param databaseHelper
     * @param type
     * @param code
     * @return
     */
    public static com.zt.publicmodule.core.model.AdCatelog queryAd(DatabaseHelper databaseHelper, String type, String code) {
        SQLiteDatabase database = null;
        com.zt.publicmodule.core.model.AdCatelog catelog = new com.zt.publicmodule.core.model.AdCatelog();
        Cursor cursor = null;
        List<Ad> list = new ArrayList<Ad>();
        Ad ad;
        try {
            String data = queryCid(databaseHelper, type, code);
            // "," means no slot was found; the catalog is then returned with no ad list set.
            if (!data.equals(",")) {
                // If isClose is empty, split drops the trailing empty field, so index 1 throws and
                // the catch returns the catalog with no ad list.
                String cid = data.split(",")[0];
                catelog.setCloseable(data.split(",")[1]);
                database = databaseHelper.getReadableDatabase();

                cursor = database.query(Ad, null, "cid=?",
                        new String[]{cid}, null, null, null);
                // Collects every ad row with this cid, in the order the cursor returns them.
                while (cursor != null && cursor.moveToNext()) {
                    ad = new Ad();
                    ad.setAdId(cursor.getString(cursor.getColumnIndex("id")));
                    ad.setLink(cursor.getString(cursor.getColumnIndex("link")));
                    ad.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                    ad.setPicX(cursor.getString(cursor.getColumnIndex("picX")));
                    ad.setShowType(cursor.getString(cursor.getColumnIndex("showType")));
                    list.add(ad);
                }
                catelog.setAdlist(list);
            }
        } catch (Exception e) {
            // Any exception returns the catalog as built so far, and the finally block still
            // closes the cursor.
            return catelog;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return catelog;
    }


    /**
     * 根据位置参数查找广告ID
     *
     * @param databaseHelper
     * @param jingdu         经度
     * @param weidu          纬度
     * @return
     */
    public static String queryLocationCid(DatabaseHelper databaseHelper, double jingdu, double weidu) {
        String cid = "";
        String isClose = "";
        Cursor cursor = null;
        // LatLng takes latitude first, so weidu comes before jingdu here and for each row below.
        LatLng myGeoPoint = new LatLng(weidu, jingdu);
        try {
            // Only rows of type "4" hold coordinates and a radius.
            String sql = "select * from " + AdType + " where type=?";
            cursor = databaseHelper.getReadableDatabase().rawQuery(sql,
                    new String[]{"4"});
            // 取第一个半径范围内包含当前位置的坐标广告
            while (cursor != null && cursor.moveToNext()) {
                double jd = cursor.getDouble(cursor.getColumnIndex("jingdu"));
                double wd = cursor.getDouble(cursor.getColumnIndex("weidu"));
                int radius = cursor.getInt(cursor.getColumnIndex("radius"));
                LatLng geoPoint = new LatLng(wd, jd);
                // The distance in meters is truncated to int before the comparison. For example,
                // 500.9 m becomes 500, which still matches a radius of 500.
                int distance = (int) AMapUtils.calculateLineDistance(myGeoPoint, geoPoint);
                // The first row in cursor order whose radius covers the position wins, even if a
                // later one is closer.
                if (radius >= distance) {
                    cid = cursor.getString(cursor.getColumnIndex("cid"));
                    isClose = cursor.getString(cursor.getColumnIndex("isClose"));
                    break;
                }
            }


        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns the same "cid,isClose" format as queryCid, or "," when no area contains the
        // position or an error occurs.
        return cid + "," + isClose;
    }

    /**
     * 根据位置参数查询广告
     *
     * @param databaseHelper
     * @param jingdu         经度
     * @param weidu          纬度
     * @return
     */
    public static com.zt.publicmodule.core.model.AdCatelog queryLocationAd(DatabaseHelper databaseHelper, double jingdu, double weidu) {
        SQLiteDatabase database = null;
        com.zt.publicmodule.core.model.AdCatelog catelog = new com.zt.publicmodule.core.model.AdCatelog();
        Cursor cursor = null;
        List<Ad> list = new ArrayList<Ad>();
        Ad ad;
        try {
            // Uses the same steps as queryAd, but resolves the slot from the coordinate instead of
            // a code.
            String data = queryLocationCid(databaseHelper, jingdu, weidu);
            if (!data.equals(",")) {
                String cid = data.split(",")[0];
                catelog.setCloseable(data.split(",")[1]);
                database = databaseHelper.getReadableDatabase();
                cursor = database.query(Ad, null, "cid=?",
                        new String[]{cid}, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    ad = new Ad();
                    ad.setAdId(cursor.getString(cursor.getColumnIndex("id")));
                    ad.setLink(cursor.getString(cursor.getColumnIndex("link")));
                    ad.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                    ad.setPicX(cursor.getString(cursor.getColumnIndex("picX")));
                    ad.setShowType(cursor.getString(cursor.getColumnIndex("showType")));
                    list.add(ad);
                }
                catelog.setAdlist(list);
            }
        } catch (Exception e) {
            // On any exception the catalog as built so far is returned; the cursor is still closed
            // in finally.
            return catelog;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return catelog;
    }
}
