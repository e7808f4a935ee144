/*
 * Opens the SDK's single SQLite file at version 1. onCreate and onUpgrade are empty, so every
 * table exists only once some store creates it through execSQL.
 */
package com.fenreno.mobile.ad.base.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's one database. Each store creates its own table through execSQL.
 */
public final class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fenreno_ads.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Reset to null by the tests so that each test gets a new helper.
     */
    private static volatile DbHelper instance;

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    // Keeping the application context means the shared helper never holds an
                    // Activity.
                    instance = new DbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void execSQL(String sql) {
        // The first call opens the file, creating it if needed, on the calling thread.
        getWritableDatabase().execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
