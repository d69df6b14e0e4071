/*
 * Stores settings as key/value text rows in the pref_setting table. Each key is prefixed with a
 * namespace name so several Preferences objects can share the table. Booleans, ints and longs are
 * written as decimal strings and parsed back on read, with booleans stored as 1 or 0. A write
 * replaces a key by deleting its row and inserting a new one.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Preferences {
    private static final String PREFERENCES_NAME= "preferencesdata";
    private static final String TABLE_NAME= "pref_setting";
    private String preferencesName;
    private DatabaseHelper databaseHelper;

    /**
     * Drops and recreates pref_setting, so each run erases every stored setting in all namespaces.
     */
    public static void init(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS pref_setting;";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS " + "pref_setting (" + " key VARCHAR,value VARCHAR)";
        db.execSQL(sql);
    }

    public Preferences(DatabaseHelper databaseHelper) {
        this(databaseHelper, "preferencesdata");
    }

    /**
     * The name becomes the key prefix: name "user" with key "city" is stored as user.city.
     */
    public Preferences(DatabaseHelper databaseHelper, String preferencesName) {
        this.preferencesName = "preferencesdata";
        this.preferencesName = preferencesName;
        this.databaseHelper = databaseHelper;
    }

    public boolean contains(String key) {
        // A missing key falls back to the null default, so only a row whose value reads as
        // non-null counts as present.
        return this.getPrefString(key, null) != null;
    }

    public void setPrefBoolean(String key, boolean value) {
        this.setPrefInt(key, value ? 1 : 0);
    }

    public boolean getPrefBoolean(String key, boolean defaultValue) {
        // Only a stored 1 reads as true. A 0, or any other integer such as 2, reads as false.
        return this.getPrefInt(key, defaultValue ? 1 : 0) == 1;
    }

    public void setPrefInt(String key, int value) {
        this.setPrefString(key, String.valueOf(value));
    }

    public int getPrefInt(String key, int defaultValue) {
        String value = this.getPrefString(key, String.valueOf(defaultValue));
        // A stored value that is not a decimal int makes parseInt throw NumberFormatException to
        // the caller.
        return Integer.parseInt(value);
    }

    public void setPrefLong(String key, long value) {
        this.setPrefString(key, String.valueOf(value));
    }

    public long getPrefLong(String key, long defaultValue) {
        String value = this.getPrefString(key, String.valueOf(defaultValue));
        return Long.parseLong(value);
    }

    public void setPrefString(String key, String value) {
        // Deleting first keeps one row per key, since the table has no unique constraint. The
        // delete and insert are separate statements, not one transaction.
        this.removePref(key);
        String realKey = this.preferencesName + "." + key;
        ContentValues cv = new ContentValues();
        cv.put("key", realKey);
        cv.put("value", value);
        this.databaseHelper.getWritableDatabase().insert("pref_setting", null, cv);
    }

    public String getPrefString(String key, String defaultValue) {
        String value = defaultValue;
        String realKey = this.preferencesName + "." + key;
        Cursor cursor = this.databaseHelper.getReadableDatabase().rawQuery("select value from pref_setting where key = ?", new String[]{realKey});
        try {
            // If duplicate rows exist for the key, only the first one returned is used.
            if (cursor != null && cursor.moveToNext()) {
                value = cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return value;
    }

    public void removePref(String key) {
        String realKey = this.preferencesName + "." + key;
        if (this.databaseHelper != null) {
            this.databaseHelper.getWritableDatabase().delete("pref_setting", "key=?", new String[]{realKey});
        }

    }
}
