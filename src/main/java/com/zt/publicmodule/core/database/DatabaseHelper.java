package com.zt.publicmodule.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. getHelper hands out a shared helper and counts the users; close
 * only closes the database when the last user has closed it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "wbus.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper helper;
    private static int usageCounter = 0;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first call also creates the line and stop tables of the current city.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
            String cityCode = new SettingPreference(helper).getCityCode();
            BusLineDB.changeCity(helper, cityCode);
            BusStopDB.changeCity(helper, cityCode);
        }
        usageCounter++;
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Preferences.init(db);
        AdDB.init(db);
        BusLineCollectedDB.init(db);
        BusDbHelper.init(db);
        TransferDB.init(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void close() {
        synchronized (DatabaseHelper.class) {
            if (usageCounter > 0) {
                usageCounter--;
            }
            if (usageCounter == 0) {
                super.close();
            }
        }
    }
}
